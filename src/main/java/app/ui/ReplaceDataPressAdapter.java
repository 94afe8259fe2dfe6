package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse presses to the view's replace-data handler; other mouse events are ignored.
 */
final class ReplaceDataPressAdapter extends MouseAdapter
{
  private MainFrame view;

  ReplaceDataPressAdapter(MainFrame view)
  {
    this.view = view;
  }

  public final void mousePressed(MouseEvent e)
  {
    // This acts on press, so it fires even if the button is released elsewhere.
    view.handleReplacePress(e);
  }
}

package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse presses to the view's list handler; other mouse events are ignored.
 */
final class ListPressAdapter extends MouseAdapter
{
  private MainFrame view;

  ListPressAdapter(MainFrame view)
  {
    this.view = view;
  }

  public final void mousePressed(MouseEvent e)
  {
    view.handleListPress(e);
  }
}

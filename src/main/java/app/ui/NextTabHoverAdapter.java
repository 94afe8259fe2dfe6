package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Routes hover enter/exit on the next-tab arrow to the view's highlight handlers and a press to
 * its navigation handler.
 */
final class NextTabHoverAdapter extends MouseAdapter
{
  private MainFrame view;

  NextTabHoverAdapter(MainFrame view)
  {
    this.view = view;
  }

  public final void mouseEntered(MouseEvent e)
  {
    view.nextTabMouseEntered(e);
  }

  public final void mouseExited(MouseEvent e) {
    view.nextTabMouseExited(e);
  }

  /**
   * This acts on press, not click, so releasing away from the arrow still moves to the next tab.
   */
  public final void mousePressed(MouseEvent e) {
    view.showNextTab(e);
  }
}

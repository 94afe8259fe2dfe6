/*
 * Sends mouse enter, exit and press events on one component to three separate MainFrame handlers.
 * Other mouse events keep MouseAdapter's empty defaults.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HoverClickAdapter extends MouseAdapter
{
  private MainFrame view;

  HoverClickAdapter(MainFrame view)
  {
    this.view = view;
  }

  public final void mouseEntered(MouseEvent e)
  {
    view.selBtnMouseEntered(e);
  }

  public final void mouseExited(MouseEvent e)
  {
    view.selBtnMouseExited(e);
  }

  /**
   * A press, not a full click, starts the action, so it fires even if the mouse is released
   * elsewhere.
   */
  public final void mousePressed(MouseEvent e) {
    view.selBtnActionPerformed(e);
  }
}

/*
 * Sends mouse enter, exit and press events on one component to three separate MainFrame handlers.
 * Other mouse events keep MouseAdapter's empty defaults.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HoverExitAdapter extends MouseAdapter
{
  private MainFrame view;

  HoverExitAdapter(MainFrame view)
  {
    this.view = view;
  }

  public final void mouseEntered(MouseEvent e)
  {
    view.addBtnMouseEntered(e);
  }

  public final void mouseExited(MouseEvent e)
  {
    view.addBtnMouseExited(e);
  }

  public final void mousePressed(MouseEvent e) {
    view.addBtnMousePressed(e);
  }
}

/*
 * Turns a mouse press on the watched component into a call to the MainFrame's handlePanelPress.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PanelPressAdapter extends MouseAdapter
{
  private MainFrame view;

  PanelPressAdapter(MainFrame view)
  {
    this.view = view;
  }

  public final void mousePressed(MouseEvent e)
  {
    view.handlePanelPress(e);
  }
}

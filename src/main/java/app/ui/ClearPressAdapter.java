/*
 * Turns a mouse press on the watched component into a call to the MainFrame's
 * clearBtnActionPerformed.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ClearPressAdapter extends MouseAdapter
{
  private MainFrame view;

  ClearPressAdapter(MainFrame view)
  {
    this.view = view;
  }

  public final void mousePressed(MouseEvent e)
  {
    view.clearBtnActionPerformed(e);
  }
}

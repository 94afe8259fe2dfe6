/*
 * Turns a mouse press on the watched component into a call to the MainFrame's handleExpandPress.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ExpandPressAdapter extends MouseAdapter
{
  private MainFrame view;

  ExpandPressAdapter(MainFrame view)
  {
    this.view = view;
  }

  public final void mousePressed(MouseEvent e)
  {
    view.handleExpandPress(e);
  }
}

/*
 * Turns a mouse press on the watched component into a call to the MainFrame's handleCollapsePress.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CollapsePressAdapter extends MouseAdapter
{
  private MainFrame view;

  CollapsePressAdapter(MainFrame view)
  {
    this.view = view;
  }

  public final void mousePressed(MouseEvent e)
  {
    view.handleCollapsePress(e);
  }
}

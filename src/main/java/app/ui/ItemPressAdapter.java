/*
 * Turns a mouse press on the watched component into a call to the MainFrame's handleItemPress.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ItemPressAdapter extends MouseAdapter
{
  private MainFrame view;

  ItemPressAdapter(MainFrame view)
  {
    this.view = view;
  }

  public final void mousePressed(MouseEvent e)
  {
    view.handleItemPress(e);
  }
}

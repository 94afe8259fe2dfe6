/*
 * Forwards each mouse press, not release, to the owning frame's orderField4ButtonPress method,
 * with the original event passed along.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// ---------------------------------+
//  OrderField4PressListener.java   |
// ---------------------------------+
final class OrderField4PressListener extends MouseAdapter {
  private MainFrame owner;
  OrderField4PressListener(MainFrame owner) {
    this.owner = owner;
  }
  @Override
  public final void mousePressed(MouseEvent e) {
    owner.orderField4ButtonPress(e);
  }
}

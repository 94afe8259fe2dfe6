/*
 * Forwards each mouse press, not release, to the owning frame's orderField3ButtonPress method,
 * with the original event passed along.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// ---------------------------------+
//  OrderField3PressListener.java   |
// ---------------------------------+
final class OrderField3PressListener extends MouseAdapter {
  private MainFrame owner;
  OrderField3PressListener(MainFrame owner) {
    this.owner = owner;
  }
  @Override
  public final void mousePressed(MouseEvent e) {
    owner.orderField3ButtonPress(e);
  }
}

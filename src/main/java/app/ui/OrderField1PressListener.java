/*
 * Forwards each mouse press, not release, to the owning frame's orderField1ButtonPress method,
 * with the original event passed along.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// ---------------------------------+
//  OrderField1PressListener.java   |
// ---------------------------------+
final class OrderField1PressListener extends MouseAdapter {
  private MainFrame owner;
  OrderField1PressListener(MainFrame owner) {
    this.owner = owner;
  }
  @Override
  public final void mousePressed(MouseEvent e) {
    owner.orderField1ButtonPress(e);
  }
}

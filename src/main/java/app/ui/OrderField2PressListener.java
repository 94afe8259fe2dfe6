/*
 * Forwards each mouse press, not release, to the owning frame's orderField2ButtonPress method,
 * with the original event passed along.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// ---------------------------------+
//  OrderField2PressListener.java   |
// ---------------------------------+
final class OrderField2PressListener extends MouseAdapter {
  private MainFrame owner;
  OrderField2PressListener(MainFrame owner) {
    this.owner = owner;
  }
  @Override
  public final void mousePressed(MouseEvent e) {
    owner.orderField2ButtonPress(e);
  }
}

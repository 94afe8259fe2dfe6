/*
 * Forwards each mouse press, not release, to the owning frame's orderField5ButtonPress method,
 * with the original event passed along.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// ---------------------------------+
//  OrderField5PressListener.java   |
// ---------------------------------+
final class OrderField5PressListener extends MouseAdapter {
  private MainFrame owner;
  OrderField5PressListener(MainFrame owner) {
    this.owner = owner;
  }
  @Override
  public final void mousePressed(MouseEvent e) {
    owner.orderField5ButtonPress(e);
  }
}

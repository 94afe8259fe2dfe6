/*
 * Forwards each mouse press, not release, to the owning frame's orderField6ButtonPress method,
 * with the original event passed along.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// ---------------------------------+
//  OrderField6PressListener.java   |
// ---------------------------------+
final class OrderField6PressListener extends MouseAdapter {
  private MainFrame owner;
  OrderField6PressListener(MainFrame owner) {
    this.owner = owner;
  }
  @Override
  public final void mousePressed(MouseEvent e) {
    owner.orderField6ButtonPress(e);
  }
}

/*
 * Forwards each mouse press, not release, to the owning frame's orderMethodDButtonPress method,
 * with the original event passed along.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// ---------------------------------+
//  OrderMethodDPressListener.java  |
// ---------------------------------+
final class OrderMethodDPressListener extends MouseAdapter {
  private MainFrame owner;
  OrderMethodDPressListener(MainFrame owner) {
    this.owner = owner;
  }
  @Override
  public final void mousePressed(MouseEvent e) {
    owner.orderMethodDButtonPress(e);
  }
}

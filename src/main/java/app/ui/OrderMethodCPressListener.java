/*
 * Forwards each mouse press, not release, to the owning frame's orderMethodCButtonPress method,
 * with the original event passed along.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// ---------------------------------+
//  OrderMethodCPressListener.java  |
// ---------------------------------+
final class OrderMethodCPressListener extends MouseAdapter {
  private MainFrame owner;
  OrderMethodCPressListener(MainFrame owner) {
    this.owner = owner;
  }
  @Override
  public final void mousePressed(MouseEvent e) {
    owner.orderMethodCButtonPress(e);
  }
}

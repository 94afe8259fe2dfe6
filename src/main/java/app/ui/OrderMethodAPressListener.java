/*
 * Forwards each mouse press, not release, to the owning frame's orderMethodAButtonPress method,
 * with the original event passed along.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// ---------------------------------+
//  OrderMethodAPressListener.java  |
// ---------------------------------+
final class OrderMethodAPressListener extends MouseAdapter {
  private MainFrame owner;
  OrderMethodAPressListener(MainFrame owner) {
    this.owner = owner;
  }
  @Override
  public final void mousePressed(MouseEvent e) {
    owner.orderMethodAButtonPress(e);
  }
}

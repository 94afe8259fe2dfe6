/*
 * Forwards each mouse press, not release, to the owning frame's orderMethodEButtonPress method,
 * with the original event passed along.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// ---------------------------------+
//  OrderMethodEPressListener.java  |
// ---------------------------------+
final class OrderMethodEPressListener extends MouseAdapter {
  private MainFrame owner;
  OrderMethodEPressListener(MainFrame owner) {
    this.owner = owner;
  }
  @Override
  public final void mousePressed(MouseEvent e) {
    owner.orderMethodEButtonPress(e);
  }
}

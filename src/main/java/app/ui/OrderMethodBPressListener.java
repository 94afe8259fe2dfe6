/*
 * Forwards each mouse press, not release, to the owning frame's orderMethodBButtonPress method,
 * with the original event passed along.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// ---------------------------------+
//  OrderMethodBPressListener.java  |
// ---------------------------------+
final class OrderMethodBPressListener extends MouseAdapter {
  private MainFrame owner;
  OrderMethodBPressListener(MainFrame owner) {
    this.owner = owner;
  }
  @Override
  public final void mousePressed(MouseEvent e) {
    owner.orderMethodBButtonPress(e);
  }
}

/*
 * Forwards each mouse release to the owning frame's cancelSOM1 method with the original event;
 * presses and clicks keep MouseAdapter's empty defaults.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// ---------------------------------+
//  CancelSOM1Listener.java         |
// ---------------------------------+
final class CancelSOM1Listener extends MouseAdapter {
  private MainFrame owner;
  CancelSOM1Listener(MainFrame owner) {
    this.owner = owner;
  }
  @Override
  public final void mouseReleased(MouseEvent e) {
    owner.cancelSOM1(e);
  }
}

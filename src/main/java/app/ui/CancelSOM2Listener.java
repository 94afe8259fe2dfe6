/*
 * Forwards each mouse release to the owning frame's cancelSOM2 method with the original event;
 * presses and clicks keep MouseAdapter's empty defaults.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// ---------------------------------+
//  CancelSOM2Listener.java         |
// ---------------------------------+
final class CancelSOM2Listener extends MouseAdapter {
  private MainFrame owner;
  CancelSOM2Listener(MainFrame owner) {
    this.owner = owner;
  }
  @Override
  public final void mouseReleased(MouseEvent e) {
    owner.cancelSOM2(e);
  }
}

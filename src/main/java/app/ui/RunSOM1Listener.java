/*
 * Forwards each mouse release to the owning frame's runSOM1 method with the original event;
 * presses and clicks keep MouseAdapter's empty defaults.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// ---------------------------------+
//  RunSOM1Listener.java            |
// ---------------------------------+
final class RunSOM1Listener extends MouseAdapter {
  private MainFrame owner;
  RunSOM1Listener(MainFrame owner) {
    this.owner = owner;
  }
  @Override
  public final void mouseReleased(MouseEvent e) {
    owner.runSOM1(e);
  }
}

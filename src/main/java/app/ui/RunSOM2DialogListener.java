/*
 * Forwards each mouse release to the owning frame's runSOM2Dialog method with the original event;
 * presses and clicks keep MouseAdapter's empty defaults.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// ---------------------------------+
//  RunSOM2DialogListener.java      |
// ---------------------------------+
final class RunSOM2DialogListener extends MouseAdapter {
  private MainFrame owner;
  RunSOM2DialogListener(MainFrame owner) {
    this.owner = owner;
  }
  @Override
  public final void mouseReleased(MouseEvent e) {
    owner.runSOM2Dialog(e);
  }
}

/*
 * Forwards each mouse release to the owning frame's runSOMEDialog method with the original event;
 * presses and clicks keep MouseAdapter's empty defaults.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// ---------------------------------+
//  RunSOMEDialogListener.java      |
// ---------------------------------+
final class RunSOMEDialogListener extends MouseAdapter {
  private MainFrame owner;
  RunSOMEDialogListener(MainFrame owner) {
    this.owner = owner;
  }
  @Override
  public final void mouseReleased(MouseEvent e) {
    owner.runSOMEDialog(e);
  }
}

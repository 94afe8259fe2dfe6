/*
 * Forwards each mouse release to the owning frame's showTreeRunSOME method with the original
 * event; presses and clicks keep MouseAdapter's empty defaults.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// ---------------------------------+
//  ShowTreeRunSOMEListener.java    |
// ---------------------------------+
final class ShowTreeRunSOMEListener extends MouseAdapter {
  private MainFrame owner;
  ShowTreeRunSOMEListener(MainFrame owner) {
    this.owner = owner;
  }
  @Override
  public final void mouseReleased(MouseEvent e) {
    owner.showTreeRunSOME(e);
  }
}

/*
 * Forwards each mouse release to the owning frame's showTreeViewerProcessLog method with the
 * original event; presses and clicks keep MouseAdapter's empty defaults.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// ---------------------------------+
//  ShowTreeViewerProcessLogListener.java |
// ---------------------------------+
final class ShowTreeViewerProcessLogListener extends MouseAdapter {
  private MainFrame owner;
  ShowTreeViewerProcessLogListener(MainFrame owner) {
    this.owner = owner;
  }
  @Override
  public final void mouseReleased(MouseEvent e) {
    owner.showTreeViewerProcessLog(e);
  }
}

/*
 * Routes each action event from its component to the owning frame's showTreeViewerHelp method,
 * passing the event through unchanged.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ---------------------------------+
//  ShowTreeViewerHelpListener.java |
// ---------------------------------+
final class ShowTreeViewerHelpListener implements ActionListener {
  private MainFrame owner;
  ShowTreeViewerHelpListener(MainFrame owner) {
    this.owner = owner;
  }
  public final void actionPerformed(ActionEvent e) {
    owner.showTreeViewerHelp(e);
  }
}

/*
 * Routes each action event from its component to the owning frame's showC1DotHelp method, passing
 * the event through unchanged.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ---------------------------------+
//  ShowC1DotHelpListener.java      |
// ---------------------------------+
final class ShowC1DotHelpListener implements ActionListener {
  private MainFrame owner;
  ShowC1DotHelpListener(MainFrame owner) {
    this.owner = owner;
  }
  public final void actionPerformed(ActionEvent e) {
    owner.showC1DotHelp(e);
  }
}

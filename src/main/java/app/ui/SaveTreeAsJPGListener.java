/*
 * Routes each action event from its component to the owning frame's saveTreeAsJPG method, passing
 * the event through unchanged.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ---------------------------------+
//  SaveTreeAsJPGListener.java      |
// ---------------------------------+
final class SaveTreeAsJPGListener implements ActionListener {
  private MainFrame owner;
  SaveTreeAsJPGListener(MainFrame owner) {
    this.owner = owner;
  }
  public final void actionPerformed(ActionEvent e) {
    owner.saveTreeAsJPG(e);
  }
}

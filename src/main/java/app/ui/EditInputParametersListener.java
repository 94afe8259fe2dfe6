/*
 * Routes each action event from its component to the owning frame's editInputParameters method,
 * passing the event through unchanged.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ---------------------------------+
//  EditInputParametersListener.java|
// ---------------------------------+
final class EditInputParametersListener implements ActionListener {
  private MainFrame owner;
  EditInputParametersListener(MainFrame owner) {
    this.owner = owner;
  }
  public final void actionPerformed(ActionEvent e) {
    owner.editInputParameters(e);
  }
}

/*
 * Routes each action event from its component to the owning frame's showHyperSOMEOptions method,
 * passing the event through unchanged.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ---------------------------------+
//  ShowHyperSOMEOptionsListener.java|
// ---------------------------------+
final class ShowHyperSOMEOptionsListener implements ActionListener {
  private MainFrame owner;
  ShowHyperSOMEOptionsListener(MainFrame owner) {
    this.owner = owner;
  }
  public final void actionPerformed(ActionEvent e) {
    owner.showHyperSOMEOptions(e);
  }
}

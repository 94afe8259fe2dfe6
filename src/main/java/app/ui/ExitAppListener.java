/*
 * Routes each action event from its component to the owning frame's exitApp method, passing the
 * event through unchanged.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ---------------------------------+
//  ExitAppListener.java            |
// ---------------------------------+
final class ExitAppListener implements ActionListener {
  private MainFrame owner;
  ExitAppListener(MainFrame owner) {
    this.owner = owner;
  }
  public final void actionPerformed(ActionEvent e) {
    owner.exitApp(e);
  }
}

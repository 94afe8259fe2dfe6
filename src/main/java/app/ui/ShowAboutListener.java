/*
 * Routes each action event from its component to the owning frame's showAbout method, passing the
 * event through unchanged.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ---------------------------------+
//  ShowAboutListener.java          |
// ---------------------------------+
final class ShowAboutListener implements ActionListener {
  private MainFrame owner;
  ShowAboutListener(MainFrame owner) {
    this.owner = owner;
  }
  public final void actionPerformed(ActionEvent e) {
    owner.showAbout(e);
  }
}

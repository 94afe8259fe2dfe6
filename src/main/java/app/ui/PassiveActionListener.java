/*
 * An action listener with an empty handler, so no action event changes anything; its frame
 * reference is stored and never read.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ---------------------------------+
//  PassiveActionListener.java      |
// ---------------------------------+
final class PassiveActionListener implements ActionListener {
  private MainFrame owner;
  PassiveActionListener(MainFrame owner) {
    this.owner = owner;
  }
  public final void actionPerformed(ActionEvent e) {
  }
}

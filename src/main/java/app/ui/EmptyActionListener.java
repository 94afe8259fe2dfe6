/*
 * An action listener that does nothing when an action fires; it stores the frame it was built with
 * but never reads it.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ---------------------------------+
//  EmptyActionListener.java        |
// ---------------------------------+
final class EmptyActionListener implements ActionListener {
  private MainFrame owner;
  EmptyActionListener(MainFrame owner) {
    this.owner = owner;
  }
  public final void actionPerformed(ActionEvent e) {
  }
}

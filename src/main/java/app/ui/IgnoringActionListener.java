/*
 * An action listener whose actionPerformed body is empty, so events have no effect; the owner
 * field is stored but unused.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ---------------------------------+
//  IgnoringActionListener.java     |
// ---------------------------------+
final class IgnoringActionListener implements ActionListener {
  private MainFrame owner;
  IgnoringActionListener(MainFrame owner) {
    this.owner = owner;
  }
  public final void actionPerformed(ActionEvent e) {
  }
}

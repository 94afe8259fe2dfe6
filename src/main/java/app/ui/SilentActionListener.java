/*
 * An action listener that swallows every action event with an empty handler; the frame passed in
 * is kept but never read.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ---------------------------------+
//  SilentActionListener.java       |
// ---------------------------------+
final class SilentActionListener implements ActionListener {
  private MainFrame owner;
  SilentActionListener(MainFrame owner) {
    this.owner = owner;
  }
  public final void actionPerformed(ActionEvent e) {
  }
}

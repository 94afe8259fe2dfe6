/*
 * Action listener with an empty handler that reacts to no action event; the frame reference it
 * keeps is never used.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ---------------------------------+
//  DormantActionListener.java      |
// ---------------------------------+
final class DormantActionListener implements ActionListener {
  private MainFrame owner;
  DormantActionListener(MainFrame owner) {
    this.owner = owner;
  }
  public final void actionPerformed(ActionEvent e) {
  }
}

/*
 * Action listener that does nothing on any event; the frame it receives at construction is kept
 * but never read.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ---------------------------------+
//  InertActionListener.java        |
// ---------------------------------+
final class InertActionListener implements ActionListener {
  private MainFrame owner;
  InertActionListener(MainFrame owner) {
    this.owner = owner;
  }
  public final void actionPerformed(ActionEvent e) {
  }
}

/*
 * An action listener whose handler is empty, so every action event is ignored; the frame passed in
 * is stored but never read.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ---------------------------------+
//  BlankActionListener.java        |
// ---------------------------------+
final class BlankActionListener implements ActionListener {
  private MainFrame owner;
  BlankActionListener(MainFrame owner) {
    this.owner = owner;
  }
  public final void actionPerformed(ActionEvent e) {
  }
}

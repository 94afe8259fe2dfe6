/*
 * Ignores every action event because its handler is empty; the stored frame reference is never
 * read.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ---------------------------------+
//  IdleActionListener.java         |
// ---------------------------------+
final class IdleActionListener implements ActionListener {
  private MainFrame owner;
  IdleActionListener(MainFrame owner) {
    this.owner = owner;
  }
  public final void actionPerformed(ActionEvent e) {
  }
}

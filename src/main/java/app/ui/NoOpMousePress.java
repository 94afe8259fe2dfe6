/*
 * Mouse adapter whose press handler is empty, so it reacts to no mouse event; the stored frame is
 * never used.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// ---------------------------------+
//  NoOpMousePress.java             |
// ---------------------------------+
final class NoOpMousePress extends MouseAdapter {
  private MainFrame owner;
  NoOpMousePress(MainFrame owner) {
    this.owner = owner;
  }
  @Override
  public final void mousePressed(MouseEvent e) {
  }
}

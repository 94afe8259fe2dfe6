/*
 * Forwards each mouse press, not release, to the owning frame's penColorButtonPress method, with
 * the original event passed along.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// ---------------------------------+
//  PenColorPressListener.java      |
// ---------------------------------+
final class PenColorPressListener extends MouseAdapter {
  private MainFrame owner;
  PenColorPressListener(MainFrame owner) {
    this.owner = owner;
  }
  @Override
  public final void mousePressed(MouseEvent e) {
    owner.penColorButtonPress(e);
  }
}

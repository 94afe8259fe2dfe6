/*
 * Forwards each mouse press, not release, to the owning frame's selectionColorButtonPress method,
 * with the original event passed along.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// ---------------------------------+
//  SelectionColorPressListener.java|
// ---------------------------------+
final class SelectionColorPressListener extends MouseAdapter {
  private MainFrame owner;
  SelectionColorPressListener(MainFrame owner) {
    this.owner = owner;
  }
  @Override
  public final void mousePressed(MouseEvent e) {
    owner.selectionColorButtonPress(e);
  }
}

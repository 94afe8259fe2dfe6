/*
 * Forwards each mouse press, not release, to the owning frame's fillColorButtonPress method, with
 * the original event passed along.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// ---------------------------------+
//  FillColorPressListener.java     |
// ---------------------------------+
final class FillColorPressListener extends MouseAdapter {
  private MainFrame owner;
  FillColorPressListener(MainFrame owner) {
    this.owner = owner;
  }
  @Override
  public final void mousePressed(MouseEvent e) {
    owner.fillColorButtonPress(e);
  }
}

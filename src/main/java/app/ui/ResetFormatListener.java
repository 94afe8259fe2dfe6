/*
 * Forwards each mouse press, not release, to the owning frame's resetFormatToDefault method,
 * passing the event along unchanged.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// ---------------------------------+
//  ResetFormatListener.java        |
// ---------------------------------+
final class ResetFormatListener extends MouseAdapter {
  private MainFrame owner;
  ResetFormatListener(MainFrame owner) {
    this.owner = owner;
  }
  @Override
  public final void mousePressed(MouseEvent e) {
    owner.resetFormatToDefault(e);
  }
}

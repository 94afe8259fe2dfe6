/*
 * Forwards each mouse press, not release, to the owning frame's showAppHelp method, passing the
 * event along unchanged.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// ---------------------------------+
//  ShowAppHelpListener.java        |
// ---------------------------------+
final class ShowAppHelpListener extends MouseAdapter {
  private MainFrame owner;
  ShowAppHelpListener(MainFrame owner) {
    this.owner = owner;
  }
  @Override
  public final void mousePressed(MouseEvent e) {
    owner.showAppHelp(e);
  }
}

/*
 * Sends each mouse release to the owning frame's purgeMouseRelease method, and overrides
 * mousePressed with an empty body, so a press alone does nothing.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// ---------------------------------+
//  PurgeReleaseListener.java       |
// ---------------------------------+
final class PurgeReleaseListener extends MouseAdapter {
  private MainFrame owner;
  PurgeReleaseListener(MainFrame owner) {
    this.owner = owner;
  }
  @Override
  final public void mouseReleased(MouseEvent e) {
    owner.purgeMouseRelease(e);
  }
  @Override
  final public void mousePressed(MouseEvent e) {
  }
}

/*
 * Sends each mouse release to the owning frame's imgRunStopMouseRelease method, and overrides
 * mousePressed with an empty body, so presses have no effect here.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// ---------------------------------+
//  ImgRunStopReleaseListener.java  |
// ---------------------------------+
final class ImgRunStopReleaseListener extends MouseAdapter {
  private MainFrame owner;
  ImgRunStopReleaseListener(MainFrame owner) {
    this.owner = owner;
  }
  @Override
  final public void mouseReleased(MouseEvent e) {
    owner.imgRunStopMouseRelease(e);
  }
  @Override
  final public void mousePressed(MouseEvent e) {
  }
}

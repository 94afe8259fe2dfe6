/*
 * Forwards each mouse release to the owning frame's imgResumeMouseRelease method; presses and
 * clicks keep MouseAdapter's empty defaults.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// ---------------------------------+
//  ImgResumeReleaseListener.java   |
// ---------------------------------+
final class ImgResumeReleaseListener extends MouseAdapter {
  private MainFrame owner;
  ImgResumeReleaseListener(MainFrame owner) {
    this.owner = owner;
  }
  @Override
  public final void mouseReleased(MouseEvent e) {
    owner.imgResumeMouseRelease(e);
  }
}

/*
 * Forwards each mouse press, not release, to the owning frame's showStatsFromTreeButtonPress
 * method, with the original event passed along unchanged.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// ---------------------------------+
//  ShowStatsFromTreePressListener.java |
// ---------------------------------+
final class ShowStatsFromTreePressListener extends MouseAdapter {
  private MainFrame owner;
  ShowStatsFromTreePressListener(MainFrame owner) {
    this.owner = owner;
  }
  @Override
  public final void mousePressed(MouseEvent e) {
    owner.showStatsFromTreeButtonPress(e);
  }
}

/*
 * Forwards each mouse press, not release, to the owning frame's showClusterTreeMap method, with
 * the original event passed along.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// ---------------------------------+
//  ShowClusterTreeMapListener.java |
// ---------------------------------+
final class ShowClusterTreeMapListener extends MouseAdapter {
  private MainFrame owner;
  ShowClusterTreeMapListener(MainFrame owner) {
    this.owner = owner;
  }
  @Override
  public final void mousePressed(MouseEvent e) {
    owner.showClusterTreeMap(e);
  }
}

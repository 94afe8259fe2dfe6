/*
 * Calls the owning frame's showTreeWidth method each time the watched component loses focus;
 * gaining focus is left to FocusAdapter's empty default.
 */
package app.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

// ---------------------------------+
//  ShowTreeWidthFocusListener.java |
// ---------------------------------+
final class ShowTreeWidthFocusListener extends FocusAdapter {
  private MainFrame owner;
  ShowTreeWidthFocusListener(MainFrame owner) {
    this.owner = owner;
  }
  @Override
  public final void focusLost(FocusEvent e) {
    owner.showTreeWidth(e);
  }
}

/*
 * Calls the owning frame's kclusterField method each time the watched component loses focus;
 * gaining focus is left to FocusAdapter's empty default.
 */
package app.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

// ---------------------------------+
//  KclusterFieldFocusListener.java |
// ---------------------------------+
final class KclusterFieldFocusListener extends FocusAdapter {
  private MainFrame owner;
  KclusterFieldFocusListener(MainFrame owner) {
    this.owner = owner;
  }
  @Override
  public final void focusLost(FocusEvent e) {
    owner.kclusterField(e);
  }
}

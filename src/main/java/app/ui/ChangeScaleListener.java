/*
 * Hands every state change from the component it is registered on straight to the owning frame's
 * changeScale method, passing the event unchanged.
 */
package app.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// ---------------------------------+
//  ChangeScaleListener.java        |
// ---------------------------------+
final class ChangeScaleListener implements ChangeListener {
  private MainFrame owner;
  ChangeScaleListener(MainFrame owner) {
    this.owner = owner;
  }
  public final void stateChanged(ChangeEvent e) {
    owner.changeScale(e);
  }
}

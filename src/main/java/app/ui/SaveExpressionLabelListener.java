/*
 * Forwards each mouse release to the owning frame's saveExpressionLabel method with the original
 * event; presses and clicks keep MouseAdapter's empty defaults.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// ---------------------------------+
//  SaveExpressionLabelListener.java|
// ---------------------------------+
final class SaveExpressionLabelListener extends MouseAdapter {
  private MainFrame owner;
  SaveExpressionLabelListener(MainFrame owner) {
    this.owner = owner;
  }
  @Override
  public final void mouseReleased(MouseEvent e) {
    owner.saveExpressionLabel(e);
  }
}

/*
 * Forwards each mouse release to the owning frame's saveExpressionLabelAs method with the original
 * event; presses and clicks keep MouseAdapter's empty defaults.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// ---------------------------------+
//  SaveExpressionLabelAsListener.java |
// ---------------------------------+
final class SaveExpressionLabelAsListener extends MouseAdapter {
  private MainFrame owner;
  SaveExpressionLabelAsListener(MainFrame owner) {
    this.owner = owner;
  }
  @Override
  public final void mouseReleased(MouseEvent e) {
    owner.saveExpressionLabelAs(e);
  }
}

package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event unchanged to the view's general action handler.
 */
final class ActionHandler2
  implements ActionListener
{
  private MainFrame view;

  ActionHandler2(MainFrame view)
  {
    this.view = view;
  }

  public final void actionPerformed(ActionEvent e)
  {
    view.handleAction(e);
  }
}

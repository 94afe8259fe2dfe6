/*
 * Hands every action event straight to the MainFrame's handleToggle, passing the event through
 * unchanged.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleActionListener
  implements ActionListener
{
  private MainFrame view;

  ToggleActionListener(MainFrame view)
  {
    this.view = view;
  }

  public final void actionPerformed(ActionEvent e)
  {
    view.handleToggle(e);
  }
}

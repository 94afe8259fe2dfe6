/*
 * Hands every action event straight to the MainFrame's handleClear, passing the event through
 * unchanged.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearActionListener
  implements ActionListener
{
  private MainFrame view;

  ClearActionListener(MainFrame view)
  {
    this.view = view;
  }

  public final void actionPerformed(ActionEvent e)
  {
    view.handleClear(e);
  }
}

/*
 * Receives action events and ignores them, so registering it makes a component's actions do
 * nothing.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InactiveActionListener
  implements ActionListener
{
  private MainFrame view;

  InactiveActionListener(MainFrame view)
  {
    this.view = view;
  }

  public final void actionPerformed(ActionEvent e)
  {
  }
}

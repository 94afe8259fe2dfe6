package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Accepts action events and does nothing with them; the view reference is unused.
 */
final class IdleActionListener
  implements ActionListener
{
  private Dataset view;

  IdleActionListener(Dataset view)
  {
    this.view = view;
  }

  public final void actionPerformed(ActionEvent e)
  {
  }
}

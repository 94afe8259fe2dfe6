package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event unchanged to the view's open-results handler.
 */
final class OpenResultsListener
  implements ActionListener
{
  private MainFrame view;

  OpenResultsListener(MainFrame view)
  {
    this.view = view;
  }

  public final void actionPerformed(ActionEvent e)
  {
    // The command and source are never checked; every action opens results.
    view.openResults(e);
  }
}

package app.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards every change event from the source it is attached to into the view.
 */
final class ViewChangeHandler
  implements ChangeListener
{
  private MainFrame view;

  ViewChangeHandler(MainFrame view)
  {
    this.view = view;
  }

  public final void stateChanged(ChangeEvent e)
  {
    // Nothing is filtered here: every intermediate or repeated change reaches the view.
    view.handleViewChange(e);
  }
}

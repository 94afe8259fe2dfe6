package app.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards every change event to the view's zoom handler, passing the event unchanged.
 */
final class ZoomChangeHandler
  implements ChangeListener
{
  private Dataset view;

  ZoomChangeHandler(Dataset view)
  {
    this.view = view;
  }

  public final void stateChanged(ChangeEvent e)
  {
    view.handleZoomChange(e);
  }
}

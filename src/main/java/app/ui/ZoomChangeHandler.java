/*
 * Hands every change event straight to the MainFrame's handleZoomChange, passing the event through
 * unchanged.
 */
package app.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ZoomChangeHandler
  implements ChangeListener
{
  private MainFrame view;

  ZoomChangeHandler(MainFrame view)
  {
    this.view = view;
  }

  public final void stateChanged(ChangeEvent e)
  {
    view.handleZoomChange(e);
  }
}

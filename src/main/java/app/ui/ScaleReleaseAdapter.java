package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Only mouse releases are forwarded to the view's scale handler; presses and clicks are ignored.
 */
final class ScaleReleaseAdapter extends MouseAdapter
{
  private MainFrame view;

  ScaleReleaseAdapter(MainFrame view)
  {
    this.view = view;
  }

  public final void mouseReleased(MouseEvent e)
  {
    // A drag on the scale reaches the view once, when the button is released.
    view.handleScaleRelease(e);
  }
}

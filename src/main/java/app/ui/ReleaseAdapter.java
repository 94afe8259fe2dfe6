package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Only mouse releases are forwarded; presses and clicks are ignored.
 */
final class ReleaseAdapter extends MouseAdapter
{
  private MainFrame view;

  ReleaseAdapter(MainFrame view)
  {
    this.view = view;
  }

  public final void mouseReleased(MouseEvent e)
  {
    view.handleMouseRelease(e);
  }
}

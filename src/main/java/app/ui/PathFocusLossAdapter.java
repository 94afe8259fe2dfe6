package app.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Losing focus triggers the view's output-folder check with the focus event.
 */
final class PathFocusLossAdapter extends FocusAdapter
{
  private MainFrame view;

  PathFocusLossAdapter(MainFrame view)
  {
    this.view = view;
  }

  public final void focusLost(FocusEvent e)
  {
    // This fires on every focus loss, including temporary ones such as a menu opening.
    view.checkPathField(e);
  }
}

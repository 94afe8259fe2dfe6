package app.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Losing focus triggers the view's file-open handler with the focus event.
 */
final class FocusLossAdapter extends FocusAdapter
{
  private MainFrame view;

  FocusLossAdapter(MainFrame view)
  {
    this.view = view;
  }

  public final void focusLost(FocusEvent e)
  {
    view.openFile(e);
  }
}

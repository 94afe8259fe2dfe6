package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Routes hover enter/exit to the view's highlight handlers and a press to its navigation handler.
 */
final class HoverPressAdapter extends MouseAdapter
{
  private MainFrame view;

  HoverPressAdapter(MainFrame view)
  {
    this.view = view;
  }

  public final void mouseEntered(MouseEvent e)
  {
    view.tockSelTbMouseEntered(e);
  }

  public final void mouseExited(MouseEvent e) {
    view.tockSelTbMouseExited(e);
  }

  public final void mousePressed(MouseEvent e) {
    view.tockNav(e);
  }
}

/*
 * Maps a mouse press to the MainFrame's sortBtnActionPerformed and the matching release to
 * saveActionPerformed. One click therefore runs both, with the press handler first.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PressReleaseAdapter extends MouseAdapter
{
  private MainFrame view;

  PressReleaseAdapter(MainFrame view)
  {
    this.view = view;
  }

  public final void mousePressed(MouseEvent e)
  {
    view.sortBtnActionPerformed(e);
  }

  public final void mouseReleased(MouseEvent e) {
    view.saveActionPerformed(e);
  }
}

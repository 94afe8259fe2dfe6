/*
 * Receives key presses and ignores them; the other key events keep KeyAdapter's empty defaults.
 */
package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyIdleAdapter extends KeyAdapter
{
  private MainFrame view;

  KeyIdleAdapter(MainFrame view)
  {
    this.view = view;
  }

  public final void keyPressed(KeyEvent e)
  {
  }
}

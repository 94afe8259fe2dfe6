package app.ui;

import app.gui.MainWindow;

/**
 * Builds and shows the main window on the event thread, then opens the input dialog, which also
 * builds the loading window that opening a results file uses.
 */
final class MainFrameStarter implements Runnable
{
  public final void run()
  {
    MainFrame frame = new MainFrame();
    // A null component centers the frame on the screen before it is first shown.
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
    MainWindow.showMainWindow(frame);
  }
}

/*
 * Builds the main window, sets its icon from the /imgs/icon.jpg resource, centers it relative to
 * MainWindow.session and shows it.
 */
package app.gui;

import javax.swing.ImageIcon;

final class MainFrameLauncher implements Runnable {
    public final void run()
    {
        MainWindow window = new MainWindow((byte) 0);
        window.setIconImage(new ImageIcon(getClass().getResource("/imgs/icon.jpg")).getImage());
        window.setLocationRelativeTo(MainWindow.session);
        window.setVisible(true);
    }
}

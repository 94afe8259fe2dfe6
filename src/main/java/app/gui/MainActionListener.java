package app.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards main-window actions to MainWindow.fileChooserActionPerformed with the owning window.
 */
final class MainActionListener implements ActionListener {
    private MainWindow frame;
                               
    MainActionListener(MainWindow window)
    {
        frame = window;
    }
    
    public final void actionPerformed(ActionEvent event)
    {
        MainWindow.fileChooserActionPerformed(frame, event);
    }
}

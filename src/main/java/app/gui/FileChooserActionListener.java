package app.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the file chooser's actions to MainWindow.fileChooserActionPerformed with the owning
 * window.
 */
final class FileChooserActionListener implements ActionListener {
    private MainWindow frame;
                               
    FileChooserActionListener(MainWindow window)
    {
        frame = window;
    }
    
    /**
     * Forwards every action the chooser fires, approve and cancel alike, without looking at the
     * command.
     */
    public final void actionPerformed(ActionEvent event)
    {
        MainWindow.fileChooserActionPerformed(frame, event);
    }
}

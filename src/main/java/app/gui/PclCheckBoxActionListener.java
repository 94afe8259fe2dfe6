/*
 * Hooks the PCL check box to MainWindow. Each action event goes, together with the window stored
 * at construction, to the static pclCheckBoxActionPerformed.
 */
package app.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards actions to MainWindow.pclCheckBoxActionPerformed with the owning window.
 */
final class PclCheckBoxActionListener implements ActionListener {
    private MainWindow frame;
    
    PclCheckBoxActionListener(MainWindow window)
    {
        frame = window;
    }
    
    public final void actionPerformed(ActionEvent event)
    {
        MainWindow.pclCheckBoxActionPerformed(frame, event);
    }
}

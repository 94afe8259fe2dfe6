/*
 * Hooks the GDS check box to MainWindow. Each action event goes, together with the window stored
 * at construction, to the static gdsCheckBoxActionPerformed.
 */
package app.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards actions to MainWindow.gdsCheckBoxActionPerformed with the owning window.
 */
final class GdsCheckBoxActionListener implements ActionListener {
    private MainWindow frame;
    
    GdsCheckBoxActionListener(MainWindow window)
    {
        frame = window;
    }
    
    public final void actionPerformed(ActionEvent event)
    {
        MainWindow.gdsCheckBoxActionPerformed(frame, event);
    }
}

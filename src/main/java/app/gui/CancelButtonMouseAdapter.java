/*
 * Bridges a Swing mouse listener to a static handler: each press event goes, together with the
 * window captured at construction, to MainWindow.cancelButtonClicked.
 */
package app.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse presses to MainWindow.cancelButtonClicked with the owning window.
 */
final class CancelButtonMouseAdapter extends MouseAdapter 
{
    private MainWindow frame;
    
    CancelButtonMouseAdapter(MainWindow window)
    {
        frame = window;
    }
    
    @Override
    public final void mousePressed(MouseEvent event)
    {
        MainWindow.cancelButtonClicked(frame, event);
    }
}

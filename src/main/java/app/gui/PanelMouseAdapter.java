package app.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse presses to MainWindow.acceptButtonClicked with the owning window.
 */
final class PanelMouseAdapter extends MouseAdapter
{
    private MainWindow frame;
    
    PanelMouseAdapter(MainWindow window)
    {
        frame = window;
    }
    
    @Override
    public final void mousePressed(MouseEvent event)
    {
        MainWindow.acceptButtonClicked(frame, event);
    }
}

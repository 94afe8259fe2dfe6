package app.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse presses to MainWindow.noButtonClicked with the owning window.
 */
final class NoButtonMouseAdapter extends MouseAdapter
{
    private MainWindow frame;
    
    NoButtonMouseAdapter(MainWindow window)
    {
        frame = window;
    }
    
    @Override
    public final void mousePressed(MouseEvent event)
    {
        // Acts on the press, not on a full click, so release position never matters.
        MainWindow.noButtonClicked(frame, event);
    }
}

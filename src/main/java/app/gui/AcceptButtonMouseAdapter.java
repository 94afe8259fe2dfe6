package app.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse presses to MainWindow.acceptButtonClicked with the owning window.
 */
final class AcceptButtonMouseAdapter extends MouseAdapter
{
    private MainWindow frame;
    
    AcceptButtonMouseAdapter(MainWindow window)
    {
        frame = window;
    }
    
    @Override
    public final void mousePressed(MouseEvent event)
    {
        // Acts on the press itself, so releasing elsewhere afterwards does not cancel it.
        MainWindow.acceptButtonClicked(frame, event);
    }
}

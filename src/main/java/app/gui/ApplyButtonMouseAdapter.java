package app.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse presses to MainWindow.applyButtonClicked with the owning window.
 */
final class ApplyButtonMouseAdapter extends MouseAdapter {
    private MainWindow frame;
    
    ApplyButtonMouseAdapter(MainWindow window)
    {
        frame = window;
    }
    
    @Override
    public final void mousePressed(MouseEvent event)
    {
        // Acts on the press, not on a full click, so release position never matters.
        MainWindow.applyButtonClicked(frame, event);
    }
}

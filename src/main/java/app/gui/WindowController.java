package app.gui;

/**
 * Shows the loading window; hideWindow hides it and stops the main window's worker.
 */
public final class WindowController implements Runnable
{
    private MainWindow frame;
    
    public WindowController(MainWindow window, MainWindow ui)
    {
        frame = window;
    }
    
    public final void run()
    {
        MainWindow.loadingFrame.pack();
        MainWindow.loadingFrame.setLocationRelativeTo(MainWindow.session);
        MainWindow.loadingFrame.setVisible(true);
    }
    
    public final void hideWindow()
    {
        MainWindow.loadingFrame.setVisible(false);
        frame.worker.stop();
    }
}

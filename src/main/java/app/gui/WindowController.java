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
        // Waits until the worker has shown the loading window, so it can't show it after this
        // hides it, nor be stopped halfway through building it.
        try
        {
            frame.worker.join();
        }
        catch(InterruptedException ex) {}
        MainWindow.loadingFrame.setVisible(false);
        frame.worker.stop();
    }
}

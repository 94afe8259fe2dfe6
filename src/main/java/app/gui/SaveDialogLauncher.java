/*
 * Creates the save dialog, centers it over the stored MainFrame and shows it.
 */
package app.gui;

final class SaveDialogLauncher implements Runnable {
    public final void run()
    {
        SaveDialog saveDialog = new SaveDialog();
        saveDialog.setLocationRelativeTo(SaveDialog.dataset);
        saveDialog.setVisible(true);
    }
}

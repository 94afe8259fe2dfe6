/*
 * Acts on a save chooser's approve and cancel events. On approve it writes either the static image
 * as PNG or the static text as a file, then records the directory. Both approve and cancel close
 * the dialog.
 */
package app.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JOptionPane;

final class SaveDialogActionListener implements ActionListener {
    private SaveDialog dialog;
    
    SaveDialogActionListener(SaveDialog saveDialog)
    {
        dialog = saveDialog;
    }
    
    public final void actionPerformed(ActionEvent event)
    {
        // JFileChooser fires "ApproveSelection" when the user confirms a file and
        // "CancelSelection" when they cancel.
        if(event.getActionCommand() == "ApproveSelection")
        {
            String data = SaveDialog.content;
            String name = SaveDialog.chooser.getSelectedFile().toString();
            if(SaveDialog.pngMode)
            {
                SaveDialog.savePng(name);
                // The folder is remembered after a PNG save so the next dialog opens there.
                SaveDialog.lastDirectory = SaveDialog.chooser.getCurrentDirectory();
            }
            else
            {
                try
                {
                    // .txt is added unless the name ends with it, so dots elsewhere in the path
                    // are left alone.
                    if(!name.endsWith(".txt"))
                        name = name.concat(".txt");
                    // The text is written in the default charset, which the results reader uses.
                    SaveDialog.writer = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(name)));
                    // The finally block closes the stream, flushing its buffer, even when the
                    // write throws.
                    try
                    {
                        SaveDialog.writer.write(data.getBytes());
                    }
                    finally
                    {
                        SaveDialog.writer.close();
                    }
                }
                catch(IOException ex)
                {
                    JOptionPane.showMessageDialog(dialog, "Can't write " + name, "Save Error", JOptionPane.ERROR_MESSAGE);
                }
                // The directory is remembered even when the write failed.
                if(SaveDialog.chooser != null)
                    SaveDialog.lastDirectory = SaveDialog.chooser.getCurrentDirectory();
            }
            dialog.dispose();
        }
        
        if(event.getActionCommand() == "CancelSelection")
            dialog.dispose();
    }
}

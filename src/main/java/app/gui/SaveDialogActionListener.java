package app.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;

final class SaveDialogActionListener implements ActionListener {
    private SaveDialog dialog;
    
    SaveDialogActionListener(SaveDialog saveDialog)
    {
        dialog = saveDialog;
    }
    
    public final void actionPerformed(ActionEvent event)
    {
        ActionEvent event2;
        // Compared with == against the string literals; this matches only when the chooser sends
        // those same interned constants.
        if((event2 = event).getActionCommand() == "ApproveSelection")
        {
            String data = SaveDialog.content;
            String name = SaveDialog.chooser.getSelectedFile().toString();
            String data2 = data;
            if(SaveDialog.pngMode)
            {
                SaveDialog.savePng(name);
                SaveDialog.lastDirectory = SaveDialog.chooser.getCurrentDirectory();
            }
            else
            {
                try
                {
                    // Keeps only text before the first dot when the second token is not txt, so a
                    // dotted folder name truncates the path.
                    StringTokenizer nameParser = new StringTokenizer(name, ".");
                    if(nameParser.countTokens() > 1)
                    {
                        String first = nameParser.nextToken();
                        String second = nameParser.nextToken();
                        if(!second.equals("txt"))
                            name = first.concat(".txt");
                    }
                    else
                    {
                        name = name.concat(".txt");
                    }
                    // writeBytes keeps only the low byte of each char, so non-Latin-1 text is
                    // altered. Write errors are swallowed and the dialog still closes.
                    SaveDialog.writer = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(name)));
                    SaveDialog.writer.writeBytes(data2);
                    SaveDialog.writer.close();
                }
                catch(IOException ex) {}
                if(SaveDialog.chooser != null)
                    SaveDialog.lastDirectory = SaveDialog.chooser.getCurrentDirectory();
            }
            dialog.dispose();
        }
        
        if((event2 = event).getActionCommand() == "CancelSelection")
            dialog.dispose();
    }
}

/*
 * Shows a save file chooser in its own frame and writes either the stored text or the static image
 * as PNG. openSaveDialog puts the text and owning frame in static fields and queues
 * SaveDialogLauncher, which builds the dialog on the event queue. The constructor wires the
 * chooser to SaveDialogActionListener, which reads those same static fields. pngMode and image
 * must be set before the dialog is built, because the constructor picks the file filter from
 * pngMode. savePng clears pngMode afterwards.
 */
package app.gui;

import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import app.ui.MainFrame;

public final class SaveDialog extends JFrame
{
    static DataOutputStream writer;
    static String content;
    /**
     * Directory of the last approved save, kept across dialogs so the next one opens there.
     */
    static File lastDirectory;
    public static boolean pngMode;
    public static BufferedImage image;
    static MainFrame dataset;
    /**
     * Replaced by every new dialog; the listener reads whichever chooser was built last.
     */
    static JFileChooser chooser;
    
    static
    {
        SaveDialog.pngMode = false;
    }
    
    public SaveDialog()
    {
        SaveDialog.chooser = new JFileChooser();
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("Save File");
        // C:\ is only the start folder before any save has been approved; lastDirectory overrides
        // it below.
        SaveDialog.chooser.setCurrentDirectory(new File("C:\\"));
        SaveDialog.chooser.setDialogType(JFileChooser.SAVE_DIALOG);
        SaveDialog.chooser.addActionListener(new SaveDialogActionListener(this));
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The chooser fills the frame with default gaps, preferring 508 by 319 pixels and free to
        // grow to 32767.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addContainerGap().addComponent(SaveDialog.chooser, GroupLayout.DEFAULT_SIZE, 508, 32767)
                .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addContainerGap().addComponent(SaveDialog.chooser, GroupLayout.DEFAULT_SIZE, 319, 32767)
                .addContainerGap()));
        pack();
        setIconImage(new ImageIcon(getClass().getResource("/imgs/icon.jpg")).getImage());
        if(SaveDialog.pngMode)
            SaveDialog.chooser.setFileFilter(new PngFileFilter(this));
        else
            SaveDialog.chooser.setFileFilter(new TxtFileFilter(this));
        if(SaveDialog.lastDirectory != null) 
            SaveDialog.chooser.setCurrentDirectory(SaveDialog.lastDirectory);
    }
    
    /**
     * Adds a .png suffix unless the name ends with it. A write error is reported, and pngMode is
     * reset even after a failure.
     */
    static void savePng(String name)
    {
        try
        {
            if(!name.endsWith(".png"))
                name = name.concat(".png");
            ImageIO.write(SaveDialog.image, "png", new File(name));
        }
        catch(IOException ex)
        {
            JOptionPane.showMessageDialog(SaveDialog.dataset, "Can't write " + name, "Save Error", JOptionPane.ERROR_MESSAGE);
        }
        SaveDialog.pngMode = false;
    }
    
    public static void openSaveDialog(String data, MainFrame ui)
    {
        SaveDialog.content = data;
        SaveDialog.dataset = ui;
        EventQueue.invokeLater(new SaveDialogLauncher());
    }
}

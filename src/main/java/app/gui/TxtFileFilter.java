/*
 * Limits a save chooser's listing to directories and to names ending in txt, ignoring case; the
 * dialog passed to the constructor is not kept.
 */
package app.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class TxtFileFilter extends FileFilter
{
    private final String[] extensions = new String[]{"txt"};
    public TxtFileFilter(SaveDialog saveDialog) {
    }
    
    @Override
    public final boolean accept(File file)
    {
        boolean matched = false;
        for(String ext : extensions)
        {
            // Lower-casing lets .TXT match. The plain suffix test also accepts a name like
            // "notetxt" that has no dot.
            matched = file.getName().toLowerCase().endsWith(ext);
            if(matched || file.isDirectory())
                return true;
        }
        return false;
    }

    @Override
    public final String getDescription()
    {
        return "TXT (*.txt)";
    }
}

/*
 * Limits a save chooser's listing to directories and to names ending in png, ignoring case; the
 * dialog passed to the constructor is not kept.
 */
package app.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class PngFileFilter extends FileFilter
{
    private final String[] extensions = new String[]{"png"};
    public PngFileFilter(SaveDialog saveDialog) {
    }
    
    @Override
    public final boolean accept(File file)
    {
        boolean matched = false;
        for(String ext : extensions)
        {
            // Lower-casing lets .PNG match. The plain suffix test also accepts a name like
            // "notepng" that has no dot.
            matched = file.getName().toLowerCase().endsWith(ext);
            if(matched || file.isDirectory())
                return true;
        }
        return false;
    }

    @Override
    public final String getDescription()
    {
        return "PNG (*.PNG)";
    }
}

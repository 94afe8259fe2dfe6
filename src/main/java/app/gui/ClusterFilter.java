/*
 * Marks which rows of the loaded data pass the filter window's fold-change and mean thresholds. It
 * then shows how many rows passed and their value range. applyFilter fills the static selected
 * map, which getSelected returns and resetSelected replaces with an empty map. Until one of those
 * two methods has run, the map is null. The filtered flag and the accept button record that a
 * filter was applied.
 */
package app.gui;

import java.util.HashMap;

import javax.swing.JOptionPane;

import app.ui.MainFrame;

public final class ClusterFilter
{
    private static HashMap selected;
    public static boolean filtered = false;

    public static void applyFilter(MainWindow window, MainFrame dataset)
    {
        // A field is only parsed when its box is checked; a non-numeric entry is reported and
        // leaves the last filter as it was.
        float foldChangeLimit = 0;
        float meanLimit = 0;
        try
        {
            if(window.foldChangeCheckBox.isSelected())
                foldChangeLimit = Float.valueOf(window.foldChangeField.getText());
            if(window.meanCheckBox.isSelected())
                meanLimit = Float.valueOf(window.meanField.getText());
        }
        catch(NumberFormatException ex)
        {
            JOptionPane.showMessageDialog(MainWindow.filterFrame, "Not a number: " + ex.getMessage(), "Filter", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Each call builds a new map, keyed and valued by the index of every row that passes.
        ClusterFilter.selected = new HashMap();
        float minAll = Float.MAX_VALUE;
        float maxAll = -Float.MAX_VALUE;
        for(int i = 0; i < dataset.runOptions.samples.length; i++)
        {
            float min = Float.MAX_VALUE;
            float max = -Float.MAX_VALUE;
            float sum = 0;
            // Statistics come from each sample's copy array, not its current values.
            for(int j = 0; j < dataset.runOptions.samples[i].getCopy().length; j++)
            {
                float value = dataset.runOptions.samples[i].getCopy()[j];
                if(value < min)
                    min = value;
                if(value > max)
                    max = value;
                sum += value;
            }
            float average = sum / dataset.runOptions.samples[i].getCopy().length;
            
            // In log2 mode the values are logs, so 2^(max-min) is the ratio: max 3, min 1 gives 4,
            // the same as 8/2 in linear mode. A linear min of 0 makes the ratio infinite, or NaN
            // when max is also 0.
            float foldChange;
            if(window.log2CheckBox.isSelected())
                foldChange = (float)Math.pow(2.0D, max - min);
            else
                foldChange = max / min;
            // NaN passes because a NaN comparison is never true.
            if((!window.foldChangeCheckBox.isSelected() || !(foldChange < foldChangeLimit)) &&
                    (!window.meanCheckBox.isSelected() || !(average < meanLimit)))
            {                
                // A row is kept when its fold change and mean reach each checked limit; an
                // unchecked box imposes nothing. minAll and maxAll span only the kept rows.
                ClusterFilter.selected.put(i, i);
                if(min < minAll)
                    minAll = min;
                if(max > maxAll)
                    maxAll = max;
            }
        }
        MainWindow.originalRowsValue.setText(String.valueOf(ClusterFilter.selected.size()));
        // With no row kept, the sentinel extremes are replaced by 0 so the labels don't show
        // ±Float.MAX_VALUE.
        if(ClusterFilter.selected.isEmpty()) 
        {
            maxAll = 0;
            minAll = 0;
        }
        MainWindow.originalMaxValue.setText(String.valueOf(Math.abs(maxAll) > 0 ? MainWindow.valueFormat.format(maxAll) : maxAll));
        MainWindow.originalMinValue.setText(String.valueOf(Math.abs(minAll) > 0 ? MainWindow.valueFormat.format(minAll) : minAll));
        // Set even when no row passes; the accept button is enabled either way.
        ClusterFilter.filtered = true;
        MainWindow.acceptButton.setEnabled(true);
    }
    
    public static HashMap getSelected()
    {
        return ClusterFilter.selected;
    }
    
    public static void resetSelected()
    {
        ClusterFilter.selected = new HashMap();
    }
}

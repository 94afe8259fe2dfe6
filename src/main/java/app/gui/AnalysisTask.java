/*
 * Loads the chosen input file using the main window's check-box settings. If at least two samples
 * come back, it shows the file's size and value range. run reads and writes MainWindow's static
 * session and widgets, so those must already exist. It builds a fresh RunOptions, hands it to
 * Run.loadSamples, then hides the loading window through the loader. A failed or single-sample
 * load stops early with the GDS box cleared. Otherwise the info table, summaryValues and the
 * labels all get the same four figures, the summary frame is shown and the results table is
 * blanked.
 */
package app.gui;

import java.util.HashMap;

import app.ui.MainFrame;
import launch.Run;
import launch.RunOptions;

public final class AnalysisTask implements Runnable {
    private MainWindow window;
    
    public AnalysisTask(MainWindow window, MainWindow ui)
    {
        this.window = window;
    }
    
    public final void run()
    {
        // Each run gets a new RunOptions, so nothing from an earlier file carries over; samples
        // starts null and is set only by the load below.
        MainWindow.session.runOptions = new RunOptions();
        MainWindow.session.runOptions.inputPath = MainWindow.session.selectedFile.toString();
        MainWindow.session.runOptions.samples = null;
        MainWindow.session.runOptions.log2 = MainWindow.session.log2CheckBox.isSelected();
        MainWindow.session.runOptions.gds = MainWindow.gdsCheckBox.isSelected();
        MainWindow.session.runOptions.pcl = MainWindow.pclCheckBox.isSelected();
        Run run = new Run();
        
        run.running = true;
        
        // The cache is replaced and the previous results are cleared before loading, and a
        // collection is requested so memory held by the last file can be reclaimed first.
        MainWindow.session.runOptions.cache = new HashMap();
        MainWindow.session.clearResults();
        System.gc();
        MainWindow.session.runOptions.samples = run.loadSamples(MainWindow.session.runOptions);
        MainWindow.session.showFile(MainWindow.session.runOptions.getFileName());
        // hideWindow joins the worker thread before hiding the loading frame, so this returns only
        // after that thread has finished.
        MainWindow.loader.hideWindow();
        run.running = false;
        // Both early exits uncheck the session's GDS box and leave the labels, tables and summary
        // frame untouched.
        if(MainWindow.session.runOptions.samples == null)
        {
            MainWindow.session.gdsCheckBox.setSelected(false);
            return;
        }
        // A file that yields one sample is handled the same as a failed load.
        if(MainWindow.session.runOptions.samples.length <= 1)
        {
            MainWindow.session.gdsCheckBox.setSelected(false);
            return;
        }

        MainWindow.session.fileNameLabel.setText(MainWindow.session.selectedFile.toString());
        MainWindow.session.folderLabel.setText(MainWindow.session.selectedFile.getParent());

        // maxValue and minValue are read only after prepare() has run on the options.
        MainWindow.session.runOptions.prepare();
        // Column 1 rows hold the sample count, values per sample, maximum and minimum. With pcl
        // checked one sample is left out, so 101 loaded samples show as 100. The column count is
        // taken from the first sample only.
        MainWindow.session.originalInfoTable.setValueAt(MainWindow.session.runOptions.samples.length - (MainWindow.session.runOptions.pcl ? 1 : 0), 0, 1);
        MainWindow.session.originalInfoTable.setValueAt(MainWindow.session.runOptions.samples[0].getValues().length, 1, 1);
        // Nonzero extremes go through valueFormat; zero, and NaN (whose abs comparison is false),
        // are shown unformatted.
        MainWindow.session.originalInfoTable.setValueAt(Math.abs(MainWindow.session.runOptions.maxValue) > 0 ? MainWindow.valueFormat.format(MainWindow.session.runOptions.maxValue) : MainWindow.session.runOptions.maxValue, 2, 1);
        MainWindow.session.originalInfoTable.setValueAt(Math.abs(MainWindow.session.runOptions.minValue) > 0 ? MainWindow.valueFormat.format(MainWindow.session.runOptions.minValue) : MainWindow.session.runOptions.minValue, 3, 1);
        MainWindow.session.originalInfoTable.doLayout();

        MainWindow.session.summaryValues[0] = MainWindow.session.runOptions.samples.length - (MainWindow.session.runOptions.pcl ? 1 : 0);
        MainWindow.session.summaryValues[1] = MainWindow.session.runOptions.samples[0].getValues().length;
        MainWindow.session.summaryValues[2] = MainWindow.session.runOptions.maxValue;
        MainWindow.session.summaryValues[3] = MainWindow.session.runOptions.minValue;
        MainWindow.rowsValue.setText(String.valueOf(MainWindow.session.runOptions.samples.length - (MainWindow.session.runOptions.pcl ? 1 : 0)));
        MainWindow.columnsValue.setText(String.valueOf(MainWindow.session.runOptions.samples[0].getValues().length));
        MainWindow.maxValue.setText(String.valueOf(Math.abs(MainWindow.session.runOptions.maxValue) > 0 ? 
            MainWindow.valueFormat.format(MainWindow.session.runOptions.maxValue) : MainWindow.session.runOptions.maxValue));
        MainWindow.minValue.setText(String.valueOf(Math.abs(MainWindow.session.runOptions.minValue) > 0 ? 
            MainWindow.valueFormat.format(MainWindow.session.runOptions.minValue) : MainWindow.session.runOptions.minValue));
        window.summaryFrame.pack();
        window.summaryFrame.setVisible(true);
        window.summaryFrame.setLocationRelativeTo(MainWindow.session);
        MainWindow.session.lastGds = MainWindow.gdsCheckBox.isSelected();
        MainWindow.session.lastPcl = MainWindow.pclCheckBox.isSelected();
        MainWindow.session.resultsTable.getModel().setValueAt("", 0, 0);
        MainWindow.session.resultsTable.getModel().setValueAt("", 0, 1);
        MainWindow.session.resultsTable.getModel().setValueAt("", 1, 0);
        MainWindow.session.resultsTable.getModel().setValueAt("", 1, 1);
        MainWindow.session.resultsTable.getModel().setValueAt("", 2, 0);
        MainWindow.session.resultsTable.getModel().setValueAt("", 2, 1);
        MainWindow.session.resultsTable.getModel().setValueAt("", 3, 0);
        MainWindow.session.resultsTable.getModel().setValueAt("", 3, 1);
        MainWindow.session.resultsTable.getModel().setValueAt("", 4, 0);
        MainWindow.session.resultsTable.getModel().setValueAt("", 4, 1);
        // Files with 5000 or more samples preset the limit field to 20; smaller files leave it as
        // it was.
        if(MainWindow.session.runOptions.samples.length >= 5000) 
            MainFrame.limitField.setText("20");
    }
}

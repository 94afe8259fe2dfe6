package app.gui;

import java.util.HashMap;

import app.ui.Dataset;
import launch.Run;
import launch.RunOptions;

/**
 * Loads the chosen input file off the event thread, then fills summary tables and labels from the
 * loaded samples.
 */
public final class AnalysisTask implements Runnable {
    private MainWindow mainFrame;
    
    public AnalysisTask(MainWindow window, MainWindow ui)
    {
        mainFrame = window;
    }
    
    public final void run()
    {
        MainWindow.session.options = new RunOptions();
        MainWindow.session.options.inputPath = MainWindow.session.inputFile.toString();
        MainWindow.session.options.samples = null;
        MainWindow.session.options.log2 = MainWindow.session.log2CheckBox.isSelected();
        MainWindow.session.options.gds = MainWindow.gdsCheckBox.isSelected();
        MainWindow.session.options.pcl = MainWindow.pclCheckBox.isSelected();
        Run run = new Run();
        
        run.running = true;
        
        // Fresh cache and cleared results before loading, so nothing from the previous file
        // carries over.
        MainWindow.session.options.cache = new HashMap();
        MainWindow.session.clearResults();
        System.gc();
        MainWindow.session.options.samples = run.execute(MainWindow.session.options);
        MainWindow.session.showFile(MainWindow.session.options.getFileName());
        MainWindow.loader.clear();
        run.running = false;
        // Null or a single sample ends the run without updating summaries, and unticks the gds
        // box.
        if(MainWindow.session.options.samples == null)
        {
            MainWindow.session.gdsCheckBox.setSelected(false);
            return;
        }
        if(MainWindow.session.options.samples.length <= 1)
        {
            MainWindow.session.gdsCheckBox.setSelected(false);
            return;
        }

        MainWindow.session.fileNameLabel.setText(MainWindow.session.inputFile.toString());
        MainWindow.session.folderLabel.setText(MainWindow.session.inputFile.getParent());

        // prepare must run before reading maxValue and minValue below.
        MainWindow.session.options.prepare();
        // With pcl input one sample is not a data row, so the shown count is one less.
        MainWindow.session.originalInfoTable.setValueAt(MainWindow.session.options.samples.length - (MainWindow.session.options.pcl ? 1 : 0), 0, 1);
        MainWindow.session.originalInfoTable.setValueAt(MainWindow.session.options.samples[0].getValues().length, 1, 1);
        MainWindow.session.originalInfoTable.setValueAt(Math.abs(MainWindow.session.options.maxValue) > 0 ? MainWindow.valueFormat.format(MainWindow.session.options.maxValue) : MainWindow.session.options.maxValue, 2, 1);
        MainWindow.session.originalInfoTable.setValueAt(Math.abs(MainWindow.session.options.minValue) > 0 ? MainWindow.valueFormat.format(MainWindow.session.options.minValue) : MainWindow.session.options.minValue, 3, 1);
        MainWindow.session.originalInfoTable.doLayout();

        MainWindow.session.summaryValues[0] = MainWindow.session.options.samples.length - (MainWindow.session.options.pcl ? 1 : 0);
        MainWindow.session.summaryValues[1] = MainWindow.session.options.samples[0].getValues().length;
        MainWindow.session.summaryValues[2] = MainWindow.session.options.maxValue;
        MainWindow.session.summaryValues[3] = MainWindow.session.options.minValue;
        MainWindow.rowsValue.setText(String.valueOf(MainWindow.session.options.samples.length));
        MainWindow.columnsValue.setText(String.valueOf(MainWindow.session.options.samples[0].getValues().length));
        MainWindow.maxValue.setText(String.valueOf(Math.abs(MainWindow.session.options.maxValue) > 0 ? 
            MainWindow.valueFormat.format(MainWindow.session.options.maxValue) : MainWindow.session.options.maxValue));
        MainWindow.minValue.setText(String.valueOf(Math.abs(MainWindow.session.options.minValue) > 0 ? 
            MainWindow.valueFormat.format(MainWindow.session.options.minValue) : MainWindow.session.options.minValue));
        mainFrame.summaryFrame.pack();
        mainFrame.summaryFrame.setVisible(true);
        mainFrame.summaryFrame.setLocationRelativeTo(MainWindow.session);
        MainWindow.session.lastGds = MainWindow.gdsCheckBox.isSelected();
        MainWindow.session.lastPcl = MainWindow.pclCheckBox.isSelected();
        // Blanks the five result rows so scores from an earlier file are not shown.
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
        // Inputs of 5000 samples or more get 20 in the limit field.
        if(MainWindow.session.options.samples.length >= 5000) 
            Dataset.limitField.setText("20");
    }
}

/*
 * Loads a cluster results text file into the main frame and rebuilds its views. run() applies the
 * options, reads the file line by line, groups consecutive rows with the same first-column label
 * into ClusterResult objects, and makes a SampleData of name and float values for each data row.
 * The frame then draws the results, and run() fills the name list, sets the zoom by row count and
 * widens the window. Data and widgets live on frame; owner serves as the dialog parent and the
 * window that is resized.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.swing.JTree;

import app.gui.MainWindow;
import cluster2.ClusterResult;
import cluster2.SampleData;
import launch.Run;
import launch.RunOptions;

// --------------------------------------+
//  ClusterFileLoader.java               |
// --------------------------------------+
final class ClusterFileLoader implements Runnable {
  private File file;
  private RunOptions settings;
  private MainFrame owner;
  private MainFrame frame;
  public ClusterFileLoader(MainFrame frame, File file, RunOptions settings, MainFrame owner) {
    this.frame = frame;
    this.file = file;
    this.settings = settings;
    this.owner = owner;
  }
  public final void run() {
    // Options are applied and the display cleared before parsing, so earlier results are gone even
    // if this load fails.
    this.frame.runOptions = this.settings;
    this.frame.viewToggle.setSelected(false);
    this.frame.clearDisplay();
    BufferedReader buff = null;
    try {
      // Reset so that a file with no header line leaves no column names behind.
      this.frame.runOptions.columnNames = null;
      this.frame.runOptions.inputPath = this.file.toString();
      // The instance is not kept; only MainWindow's static readingRowValue and loader are used
      // below.
      new MainWindow();
      buff = new BufferedReader(new FileReader(this.file));
      String x;
      String[] data = null;
      // H and D gather the row indices and comma-joined text of the current cluster and move into
      // V and T when the label changes; L gathers row ids for RL; F and S hold each row's values
      // and name by row index.
      ArrayList V = new ArrayList();
      ArrayList T = new ArrayList();
      ArrayList D = new ArrayList();
      ArrayList H = new ArrayList();
      ArrayList F = new ArrayList();
      ArrayList S = new ArrayList();
      ArrayList L = new ArrayList();
      ArrayList RL = new ArrayList();
      Run r = new Run();
      // An empty last_term means no cluster has started yet, so the first row does not push an
      // empty group.
      String last_term = "";
      // t is the zero-based index of the current data row; s counts non-blank lines read by the
      // loop and drives the progress label.
      int t = -1;
      int s = 0;
      while ((x = buff.readLine()) != null) {
        if (x.length() == 0)
          continue;
        t++;
        s++;
        // split by tab first - split by space if necessary - split by comma if necessary
        data = x.split("\t");
        // If the first field is as long as the whole line, that delimiter was absent.
        if (data[0].length() == x.length()) {
          data = x.split(" ");
        }
        if (data[0].length() == x.length()) {
          data = x.split(",");
        }
        if (s % 1000 == 0) {
          MainWindow.readingRowValue.setText(String.valueOf(s));
        }
        // Only the first non-blank line can start a header, and lines read inside this block do
        // not advance t or s.
        if (s == 1 && data[0].equals("#")) {
          if (data[0].equals("#")) {
            this.frame.detectClusterFileType(data);
            String header = buff.readLine();
            data = header.split("\t");
            if (data[0].length() == header.length()) {
              data = header.split(" ");
            }
            if (data[0].length() == header.length()) {
              data = header.split(",");
            }
            // When the next line does not start with CLUST, its values from column 2 are parsed as
            // integers, and the following line supplies the column names.
            if (!data[0].equals("CLUST")) {
              if (data.length < 2) {
                data = header.split(" ");
              }
              this.frame.runOptions.headerValues = new int[data.length - 2];
              for (int y=2; y<this.frame.runOptions.headerValues.length+2; y++) {
                this.frame.runOptions.headerValues[y-2] = Integer.valueOf(data[y]).intValue();
              }
              header = buff.readLine();
            }
            // This line is split again by tab, falling back to space only when fewer than two
            // fields result.
            data = header.split("\t");
            if (data.length < 2) {
              data = header.split(" ");
            }
          }
          // Names come from field 2 onward, so "CLUST\tID\tc1\tc2" gives {"c1","c2"}.
          this.frame.runOptions.columnNames = new String[data.length - 2];
          for (int y=2; y<this.frame.runOptions.columnNames.length+2; y++) {
            this.frame.runOptions.columnNames[y-2] = data[y];
          }
          this.frame.runOptions.hasHeader = true;
          // Back to -1 so that the first data row gets index 0.
          t = -1;
          continue;
        }
        int p = 0;
        String term = data[p];
        p++;
        // Grouping works only on consecutive rows; a label that appears again later starts a new
        // group.
        if (!(term.equals(last_term)) && last_term.length() > 0) {
          T.add(D);
          V.add(H);
          if (this.frame.runOptions.hasRowIds) {
            RL.add(L);
          }
          H = new ArrayList();
          D = new ArrayList();
          L = new ArrayList();
        }
        H.add(Integer.valueOf(t));
        StringBuffer sb = new StringBuffer();
        if (this.frame.runOptions.hasRowIds) {
          p++;
          L.add(data[1]);
        }
        // Example: skipColumns 2 moves p from 1 to 4, while 0 or 1 skips nothing.
        if (this.frame.runOptions.skipColumns > 1) {
          p+=this.frame.runOptions.skipColumns+1;
        }
        ArrayList a = new ArrayList();
        boolean first = true;
        // The first remaining field is the row's name and the rest must parse as floats: for
        // "1\tgeneA\t0.5\t0.7" without row ids, S gets "geneA", f is {0.5, 0.7} and D gets
        // "geneA,0.5,0.7".
        for (int y=p; y<data.length; y++) {
          String c = data[y];
          if (!first) {
            a.add(c);
          } else {
            S.add(c);
          }
          sb.append(c+",");
          first = false;
        }
        float[] f = new float[a.size()];
        for (int i=0; i<f.length; i++) {
          f[i] = Float.valueOf(a.get(i).toString()).floatValue();
        }
        F.add(f);
        D.add(sb.substring(0,sb.length()-1));
        last_term = term;
      }
      // Flushes the last group; with no data rows H is empty and nothing is added.
      if (H.size() > 0) {
        T.add(D);
        V.add(H);
        if (this.frame.runOptions.hasRowIds) {
          RL.add(L);
        }
        D = new ArrayList();
        H = new ArrayList();
        L = new ArrayList();
      }
      // Each group becomes one ClusterResult with row indices as terms, text rows as values and,
      // when present, ids as sortedIds.
      this.frame.clusterResults = new ClusterResult[T.size()]; // cluster results
      for (int p=0; p<this.frame.clusterResults.length; p++) {
        this.frame.clusterResults[p] = new ClusterResult();
        this.frame.clusterResults[p].terms = (ArrayList)(V.get(p));
        this.frame.clusterResults[p].values = (ArrayList)(T.get(p));
        if (this.frame.runOptions.hasRowIds) {
          this.frame.clusterResults[p].sortedIds = (ArrayList)(RL.get(p));
        }
      }
      // One sample per data row, so F and S line up with t.
      this.frame.runOptions.samples = new SampleData[t+1];
      for (int p=0; p<this.frame.runOptions.samples.length; p++) {
        this.frame.runOptions.samples[p] = new SampleData((float[])F.get(p),S.get(p).toString());
      }
      // Gives each row its id, which must parse as an integer or the load ends in the error
      // dialog.
      if (this.frame.runOptions.hasRowIds) {
        for (int p=0; p<this.frame.clusterResults.length; p++) {
          for (int z=0; z<this.frame.clusterResults[p].terms.size(); z++) {
            int term = Integer.valueOf(this.frame.clusterResults[p].terms.get(z).toString()).intValue();
            int row = Integer.valueOf(this.frame.clusterResults[p].sortedIds.get(z).toString()).intValue();
            this.frame.runOptions.samples[term].setRowIndex(row);
          }
        }
      }
      this.frame.readOriginalSegmentedTerms(r);
      this.frame.runOptions.prepare();
      this.frame.drawClusterResults(this.frame.clusterResults);
      // Names are listed sorted, and empty names are left out of the combo box.
      String[] names = new String[this.frame.runOptions.samples.length];
      for (int p=0; p<this.frame.runOptions.samples.length; p++) {
        names[p] = this.frame.runOptions.samples[p].getName();
      }
      Arrays.sort(names);
      for (int p=0; p<names.length; p++) {
        if (names[p].length() > 0) {
          this.frame.nameComboBox.addItem(names[p]);
        }
      }
      this.frame.resultsControl.setEnabled(true);
      this.frame.resultsOption.setEnabled(true);
      // A temporary JTree over treeRoot supplies the model for clusterTree.
      JTree n = new JTree(this.frame.treeRoot);
      this.frame.clusterTree.setModel(n.getModel());
      this.frame.refreshDisplay();
      this.frame.viewSelector.setSelectedIndex(1);
      // Up to 200 rows show at full scale; larger sets start at half scale with the slider at 71.
      if (this.frame.runOptions.samples.length <= 200) {
        ViewScale.scale = 1.0;
        this.frame.scaleSlider.setValue(100);
        this.frame.scaleField.setText("1.0");
      } else {
        ViewScale.scale = 0.5;
        this.frame.scaleSlider.setValue(71);
        this.frame.scaleField.setText("0.5");
      }
      this.frame.showSummary(this.frame.runOptions.getSummary());
      MainWindow.loader.hideWindow();
      // Example: a panel 800 pixels wide with 3 values per row gives 800/(5+3) = 100, with a floor
      // of 1; if samples is empty, this index throws into the catch below.
      this.frame.columnWidth = Math.max(1,this.frame.displayPanel.getWidth()/(5+this.frame.runOptions.samples[0].getValues().length));
      // The window is widened to at least the content width plus 20, but never narrowed.
      int x_v = Math.max(this.frame.contentWidth+20,this.owner.getWidth());
      this.owner.setSize(x_v,this.owner.getHeight());
    } catch (Exception ex) {
      System.err.println("Error opening AutoSOME cluster results.");
      JOptionPane.showMessageDialog(this.owner,"Error opening AutoSOME cluster results.","Input Error",JOptionPane.ERROR_MESSAGE);
      MainWindow.loader.hideWindow();
    } finally {
      try {
        if (buff != null)
          buff.close();
      } catch (IOException ex) {}
    }
  }
}

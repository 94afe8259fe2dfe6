/*
 * Builds the application window and holds the state that its many listener classes call back into:
 * the run options and loaded samples, the current cluster array, the per-cluster chosen flags, and
 * the colour and view settings. Cluster members are stored as row indices into runOptions.samples
 * and resolved through sampleOf, so reordering or purging clusters changes only the arrays here
 * and never the samples. Runs are started on new threads with RunWorker; runClustering turns a
 * job's outcome into showResults. showResults fills the tree, the name list and the score table,
 * and redraws the heat map through ImageSource. Whenever the cluster array is replaced, purged or
 * reordered, chosen is rebuilt.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import app.about.AboutFrame;
import app.gui.MainWindow;
import app.gui.SaveDialog;
import cluster2.ClusterResult;
import cluster2.ClusterSorter;
import cluster2.SampleData;
import launch.Run;
import launch.RunOptions;

/**
 * The main window: the Input tab loads and filters a table and starts runs, the Clusters tab shows
 * the clusters as a heat map and the Tree tab as a tree.
 */
public class MainFrame extends JFrame
{
  /**
   * These are the default low, high and selection colours that Reset restores.
   */
  static final Color LOW = new Color(0, 160, 0);
  static final Color HIGH = new Color(220, 0, 0);
  static final Color SELECTION = Color.YELLOW;

  /**
   * Shared with the loading and run code. samples stays null until input is loaded, and several
   * handlers refuse to act while it is null.
   */
  public RunOptions runOptions = new RunOptions();
  /**
   * Null while no clusters are shown.
   */
  public ClusterResult[] clusterResults;
  public File selectedFile;
  public boolean replaceData = false;
  public boolean directoryMode = false;
  /**
   * These are the format flags that readFile reuses for a replacement file.
   */
  public boolean lastGds = false;
  public boolean lastPcl = false;
  public double[] summaryValues = new double[4];

  public JTable originalInfoTable;
  public JTable summaryTable;
  public JTable resultsTable;
  public static JTextField limitField;
  public JTextField minField;
  public JTextField maxField;
  public JTextField pathField;
  public JTextField kField;
  public JCheckBox log2CheckBox;
  public JCheckBox gdsCheckBox;
  public JLabel fileNameLabel;
  public JLabel folderLabel;
  public JLabel summaryLabel;
  public JTabbedPane viewSelector;
  public JPanel displayPanel;
  /**
   * Pixel width of one value column, set by the zoom slider.
   */
  public int columnWidth = 10;
  /**
   * Written by ImageSource.draw with the width of the image it last drew.
   */
  public int contentWidth = 0;
  public JSlider scaleSlider;
  public JTextField scaleField;
  public JSlider zoomSlider;
  public JCheckBox viewToggle;
  public JComboBox nameComboBox;
  public JButton resultsControl;
  public JButton resultsOption;
  public DefaultMutableTreeNode treeRoot = new DefaultMutableTreeNode("Clusters");
  public JTree clusterTree;
  public JProgressBar progressBar;
  JScrollPane treePane;
  JTextField widthField;
  JButton openButton;
  JButton folderButton;
  JLabel runStopLabel;

  Color lowColor = LOW;
  Color highColor = HIGH;
  Color selectionColor = SELECTION;
  /**
   * When true, ImageSource draws each cluster's members sorted by mean, without changing the
   * stored term order.
   */
  boolean orderByMean = false;
  /**
   * Holds one flag per cluster index and is null until results exist. It is replaced whenever
   * cluster indices shift.
   */
  boolean[] chosen;
  ImageSource imageSource = new ImageSource(this);
  ImagePanel imagePanel;
  JScrollPane imagePane;
  /**
   * Grows for the whole session; the Log button shows it.
   */
  StringBuffer log = new StringBuffer();
  /**
   * The last output folder that was accepted. A rejected path falls back to it, and file choosers
   * open in it.
   */
  String lastPath = "";
  int lastK = 2;
  int lastTreeWidth = 250;
  /**
   * The running flag of this shared Run is the guard that keeps a second job from starting.
   */
  Run run = new Run();
  /**
   * True after a job returned no clusters; only then does Resume start a job.
   */
  boolean stopped = false;
  javax.swing.JDialog reclusterDialog;
  JTextField reclusterField;
  JComboBox reclusterMethod;
  JButton reclusterButton;
  /**
   * Snapshot of the clusters in the order they arrived. Cluster order 6 looks positions up in it
   * with indexOf.
   */
  ClusterResult[] inputOrder = new ClusterResult[0];
  JLabel nextTab;
  /**
   * Row labels of the results table, matched by index with run.scores.
   */
  static final String[] SCORE_NAMES = {"Precision", "Recall", "F-measure", "NMI", "ARI"};

  public static void main(String[] args)
  {
    // The starter runs on the Swing event dispatch thread through invokeLater.
    EventQueue.invokeLater(new MainFrameStarter());
  }

  public MainFrame()
  {
    setTitle("Clustering");
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    setIconImage(new javax.swing.ImageIcon(getClass().getResource("/imgs/icon.jpg")).getImage());

    JMenuBar menuBar = new JMenuBar();
    JMenu fileMenu = new JMenu("File");
    fileMenu.add(menuItem("Open Input", new EditInputParametersListener(this)));
    fileMenu.add(menuItem("Open Results", new OpenResultsListener(this)));
    fileMenu.add(menuItem("Save Tree as JPG", new SaveTreeAsJPGListener(this)));
    fileMenu.add(menuItem("Clear", new ClearActionListener(this)));
    fileMenu.add(menuItem("Exit", new ExitAppListener(this)));
    JMenu optionsMenu = new JMenu("Options");
    optionsMenu.add(menuItem("SOM Options", new ShowHyperSOMEOptionsListener(this)));
    JMenu helpMenu = new JMenu("Help");
    helpMenu.add(menuItem("Help", new ShowTreeViewerHelpListener(this)));
    helpMenu.add(menuItem("Input Formats", new ShowC1DotHelpListener(this)));
    helpMenu.add(menuItem("About", new ShowAboutListener(this)));
    menuBar.add(fileMenu);
    menuBar.add(optionsMenu);
    menuBar.add(helpMenu);
    setJMenuBar(menuBar);

    JToolBar toolBar = new JToolBar();
    runStopLabel = new JLabel(" \u25B6 Run / Stop ");
    runStopLabel.addMouseListener(new ImgRunStopReleaseListener(this));
    toolBar.add(runStopLabel);
    nextTab = new JLabel("  \u2192  ");
    nextTab.addMouseListener(new NextTabHoverAdapter(this));
    toolBar.add(nextTab);
    JLabel helpLabel = new JLabel(" ? ");
    helpLabel.addMouseListener(new ShowAppHelpListener(this));
    toolBar.add(helpLabel);
    progressBar = new JProgressBar();
    toolBar.add(progressBar);

    viewSelector = new JTabbedPane();
    viewSelector.addTab("Input", inputTab());
    viewSelector.addTab("Clusters", clustersTab());
    viewSelector.addTab("Tree", treeTab());
    // Every tab switch redraws the heat map.
    viewSelector.addChangeListener(new ViewChangeHandler(this));

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(toolBar, BorderLayout.NORTH);
    getContentPane().add(viewSelector, BorderLayout.CENTER);
    summaryLabel = new JLabel(" ");
    summaryLabel.addMouseListener(new NoOpMousePress(this));
    getContentPane().add(summaryLabel, BorderLayout.SOUTH);
    setSize(1000, 700);
  }

  private JPanel inputTab()
  {
    // Two-column grid, filled row by row in the order of the add calls. Inserting or removing one
    // component shifts every later label/control pair.
    JPanel files = new JPanel(new GridLayout(0, 2, 4, 4));
    openButton = new JButton("Open");
    openButton.addMouseListener(new HoverClickAdapter(this));
    files.add(openButton);
    fileNameLabel = new JLabel("No input");
    files.add(fileNameLabel);
    files.add(new JLabel("Input folder:"));
    folderLabel = new JLabel("");
    files.add(folderLabel);
    files.add(new JLabel("Output folder:"));
    JPanel pathPanel = new JPanel(new BorderLayout());
    pathField = new JTextField(System.getProperty("user.home"));
    lastPath = pathField.getText();
    pathField.addFocusListener(new PathFocusLossAdapter(this));
    pathField.addActionListener(new BlankActionListener(this));
    pathPanel.add(pathField, BorderLayout.CENTER);
    folderButton = new JButton("...");
    folderButton.addMouseListener(new HoverExitAdapter(this));
    pathPanel.add(folderButton, BorderLayout.EAST);
    files.add(pathPanel);
    JButton replaceButton = new JButton("Replace Data");
    replaceButton.addMouseListener(new ReplaceDataPressAdapter(this));
    files.add(replaceButton);
    log2CheckBox = new JCheckBox("Log2 transform the input");
    log2CheckBox.addActionListener(new DormantActionListener(this));
    files.add(log2CheckBox);
    // This blank cell keeps the GEO check box in the right-hand column.
    files.add(new JLabel(""));
    gdsCheckBox = new JCheckBox("GEO series matrix");
    gdsCheckBox.addActionListener(new EmptyActionListener(this));
    files.add(gdsCheckBox);
    files.add(new JLabel("Colour minimum / maximum:"));
    JPanel range = new JPanel(new GridLayout(1, 2));
    minField = new JTextField();
    minField.addActionListener(new IdleActionListener(this));
    maxField = new JTextField();
    maxField.addActionListener(new IgnoringActionListener(this));
    range.add(minField);
    range.add(maxField);
    files.add(range);
    files.add(new JLabel("Clusters k:"));
    kField = new JTextField(String.valueOf(runOptions.clusterCount));
    kField.addFocusListener(new KclusterFieldFocusListener(this));
    kField.addActionListener(new InactiveActionListener(this));
    files.add(kField);
    files.add(new JLabel("Ensemble runs:"));
    limitField = new JTextField(String.valueOf(runOptions.ensembleRuns));
    limitField.addActionListener(new InertActionListener(this));
    limitField.addKeyListener(new KeyIdleAdapter(this));
    files.add(limitField);

    JPanel tables = new JPanel(new GridLayout(1, 3, 6, 6));
    // Both info tables start from these rows. copy gives each table its own row arrays, so an edit
    // in one table doesn't show in the other.
    Object[][] rows = {{"Rows", ""}, {"Columns", ""}, {"Maximum", ""}, {"Minimum", ""}};
    originalInfoTable = new JTable(new ReadOnlyTableModel(this, copy(rows), new Object[] {"Input", "Value"}));
    summaryTable = new JTable(new NonEditableTableModel(this, copy(rows), new Object[] {"Filtered", "Value"}));
    // Five blank rows, one for each entry of SCORE_NAMES.
    Object[][] scores = {{"", ""}, {"", ""}, {"", ""}, {"", ""}, {"", ""}};
    resultsTable = new JTable(new NonEditableTableModel(this, scores, new Object[] {"Score", "Value"}));
    tables.add(new JScrollPane(originalInfoTable));
    tables.add(new JScrollPane(summaryTable));
    tables.add(new JScrollPane(resultsTable));
    tables.setPreferredSize(new Dimension(900, 120));

    JPanel runs = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JButton runButton = new JButton("Run");
    runButton.addMouseListener(new RunSOM1Listener(this));
    runs.add(runButton);
    JButton cancelButton = new JButton("Cancel");
    cancelButton.addMouseListener(new CancelSOM1Listener(this));
    runs.add(cancelButton);
    JButton resumeButton = new JButton("Resume");
    resumeButton.addMouseListener(new ImgResumeReleaseListener(this));
    runs.add(resumeButton);
    JButton mapButton = new JButton("Map Run");
    mapButton.addMouseListener(new RunSOMEDialogListener(this));
    runs.add(mapButton);
    resultsOption = new JButton("Re-cluster");
    // Re-cluster and Save Results stay disabled until results are shown.
    resultsOption.setEnabled(false);
    resultsOption.addMouseListener(new RunSOM2DialogListener(this));
    runs.add(resultsOption);

    JPanel tab = new JPanel(new BorderLayout(6, 6));
    tab.add(files, BorderLayout.NORTH);
    tab.add(tables, BorderLayout.CENTER);
    tab.add(runs, BorderLayout.SOUTH);
    return tab;
  }

  private JPanel clustersTab()
  {
    JPanel controls = new JPanel(new GridLayout(0, 1));
    JPanel row1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    row1.add(new JLabel("Scale"));
    // The slider runs from 10 to 200 and is read as hundredths. changeScale squares the value, so
    // the view scale spans 0.01 to 4.
    scaleSlider = new JSlider(10, 200, 100);
    scaleSlider.addChangeListener(new ChangeScaleListener(this));
    scaleSlider.addMouseListener(new ScaleReleaseAdapter(this));
    row1.add(scaleSlider);
    scaleField = new JTextField("1.0", 4);
    scaleField.addActionListener(new NoOpActionListener(this));
    row1.add(scaleField);
    row1.add(new JLabel("Zoom"));
    // Pixels per value column, from 1 to 40, starting at the current columnWidth.
    zoomSlider = new JSlider(1, 40, columnWidth);
    zoomSlider.addChangeListener(new ZoomChangeHandler(this));
    row1.add(zoomSlider);
    viewToggle = new JCheckBox("Names");
    viewToggle.addActionListener(new ToggleActionListener(this));
    row1.add(viewToggle);
    nameComboBox = new JComboBox();
    nameComboBox.addActionListener(new SilentActionListener(this));
    row1.add(nameComboBox);
    JButton findButton = new JButton("Find");
    findButton.addMouseListener(new ItemPressAdapter(this));
    row1.add(findButton);
    controls.add(row1);

    JPanel row2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    row2.add(button("Low", new PenColorPressListener(this)));
    row2.add(button("High", new FillColorPressListener(this)));
    row2.add(button("Selection", new SelectionColorPressListener(this)));
    row2.add(button("Reset", new ResetFormatListener(this)));
    row2.add(new JLabel(" Members:"));
    row2.add(button("A", new OrderMethodAPressListener(this)));
    row2.add(button("B", new OrderMethodBPressListener(this)));
    row2.add(button("C", new OrderMethodCPressListener(this)));
    row2.add(button("D", new OrderMethodDPressListener(this)));
    row2.add(button("E", new OrderMethodEPressListener(this)));
    controls.add(row2);

    row2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    row2.add(new JLabel(" Clusters:"));
    row2.add(button("1", new OrderField1PressListener(this)));
    row2.add(button("2", new OrderField2PressListener(this)));
    row2.add(button("3", new OrderField3PressListener(this)));
    row2.add(button("4", new OrderField4PressListener(this)));
    row2.add(button("5", new OrderField5PressListener(this)));
    row2.add(button("6", new OrderField6PressListener(this)));
    controls.add(row2);

    JPanel row3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    resultsControl = new JButton("Save Results");
    resultsControl.setEnabled(false);
    resultsControl.addMouseListener(new PressReleaseAdapter(this));
    row3.add(resultsControl);
    row3.add(button("Save Image", new SaveExpressionLabelListener(this)));
    row3.add(button("Save Image As", new SaveExpressionLabelAsListener(this)));
    row3.add(button("Purge", new PurgeReleaseListener(this)));
    row3.add(button("Clear", new ClearPressAdapter(this)));
    row3.add(button("Tree", new ShowClusterTreeMapListener(this)));
    controls.add(row3);

    displayPanel = new JPanel(new BorderLayout());
    imagePanel = new ImagePanel(imageSource);
    imagePanel.addMouseListener(new PanelPressAdapter(this));
    imagePane = new JScrollPane(imagePanel);
    displayPanel.add(imagePane, BorderLayout.CENTER);

    JPanel tab = new JPanel(new BorderLayout());
    tab.add(controls, BorderLayout.NORTH);
    tab.add(displayPanel, BorderLayout.CENTER);
    return tab;
  }

  private JPanel treeTab()
  {
    // The tree is bound to the current treeRoot. Code that replaces treeRoot must also install a
    // new model, as showResults and purge do.
    clusterTree = new JTree(treeRoot);
    clusterTree.addTreeSelectionListener(new TreeSelectionHandler(this));
    treePane = new JScrollPane(clusterTree);
    treePane.setPreferredSize(new Dimension(lastTreeWidth, 400));
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    buttons.add(button("Expand", new ExpandPressAdapter(this)));
    buttons.add(button("Collapse", new CollapsePressAdapter(this)));
    buttons.add(button("Stats", new ShowStatsFromTreePressListener(this)));
    buttons.add(button("Log", new ShowTreeViewerProcessLogListener(this)));
    buttons.add(button("Run on Selection", new ShowTreeRunSOMEListener(this)));
    buttons.add(new JLabel("Width"));
    widthField = new JTextField(String.valueOf(lastTreeWidth), 5);
    widthField.addFocusListener(new ShowTreeWidthFocusListener(this));
    widthField.addActionListener(new PassiveActionListener(this));
    buttons.add(widthField);
    JPanel tab = new JPanel(new BorderLayout());
    tab.add(buttons, BorderLayout.NORTH);
    tab.add(treePane, BorderLayout.WEST);
    return tab;
  }

  private static JMenuItem menuItem(String text, java.awt.event.ActionListener listener)
  {
    JMenuItem item = new JMenuItem(text);
    item.addActionListener(listener);
    return item;
  }

  private static JButton button(String text, java.awt.event.MouseListener listener)
  {
    JButton button = new JButton(text);
    button.addMouseListener(listener);
    return button;
  }

  /**
   * Shallow copy: each row array is cloned, but the cell objects are shared.
   */
  private static Object[][] copy(Object[][] rows)
  {
    Object[][] out = new Object[rows.length][];
    for (int i = 0; i < rows.length; i++)
      out[i] = rows[i].clone();
    return out;
  }

  /**
   * Opens in lastPath and returns null when the dialog is cancelled.
   */
  private File chooseFile(boolean save)
  {
    JFileChooser chooser = new JFileChooser(lastPath);
    int answer = save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
    return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
  }

  void addLog(String text)
  {
    log.append(text).append('\n');
  }

  // ---------------------------------------------------------------- members the other files use

  public final void clearResults()
  {
    // Drops the clusters and choices and disables the buttons that need results. The drawn image
    // stays until clearDisplay runs.
    clusterResults = null;
    chosen = null;
    resultsControl.setEnabled(false);
    resultsOption.setEnabled(false);
  }

  public final void clearDisplay()
  {
    // The shared image is reset to one pixel and the bounds to one entry, so clicks on the empty
    // panel hit no cluster.
    ImageSource.image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
    imageSource.clusterTops = new int[1];
    imagePanel.setSource(imageSource);
    imagePanel.revalidate();
    nameComboBox.removeAllItems();
    // A fresh root needs a fresh model, because the tree still holds the old one.
    treeRoot = new DefaultMutableTreeNode("Clusters");
    clusterTree.setModel(new DefaultTreeModel(treeRoot));
    summaryLabel.setText(" ");
    displayPanel.repaint();
  }

  public final void showFile(String name)
  {
    setTitle("Clustering - " + name);
    gdsCheckBox.setSelected(runOptions.gds);
  }

  /** Reads file with the last load's formats; MainWindow shows the new extremes. */
  public final void readFile(File file, RunOptions options)
  {
    // The replacement file is read with the format flags of the last load and the current Log2
    // box.
    options.inputPath = file.toString();
    options.gds = lastGds;
    options.pcl = lastPcl;
    options.log2 = log2CheckBox.isSelected();
    // Loaded through a separate Run instance, not the frame's run.
    options.samples = new Run().loadSamples(options);
    // When no rows come back, an error is shown and prepare and the summary update are skipped.
    if (options.samples == null || options.samples.length == 0) {
      JOptionPane.showMessageDialog(this, "Can't read " + file + " as a table.", "Input Error", JOptionPane.ERROR_MESSAGE);
      return;
    }
    options.prepare();
    addLog("Replaced data with " + file + ": " + options.getSummary());
    MainWindow.updateSummary(this);
  }

  /** The words after "#" on a results file's first line. */
  public final void detectClusterFileType(String[] data)
  {
    // Reset before scanning, so values from an earlier results file don't carry over.
    runOptions.hasRowIds = false;
    runOptions.skipColumns = 0;
    // Element 0 is skipped, and each later element is split on single spaces. ROWIDS sets
    // hasRowIds, and an all-digit word sets skipColumns, with the last such number winning. For
    // example, {"#", "ROWIDS 3"} gives hasRowIds true and skipColumns 3.
    for (int i = 1; i < data.length; i++) {
      String[] words = data[i].trim().split(" ");
      for (int j = 0; j < words.length; j++) {
        if (words[j].equals("ROWIDS"))
          runOptions.hasRowIds = true;
        else if (words[j].matches("\\d+"))
          runOptions.skipColumns = Integer.parseInt(words[j]);
      }
    }
  }

  /** A node a cluster, its member names as leaves. */
  public final void readOriginalSegmentedTerms(Run run)
  {
    // Only rebuilds treeRoot; the caller installs a model for it.
    treeRoot = new DefaultMutableTreeNode("Clusters");
    for (int i = 0; i < clusterResults.length; i++) {
      // Node i stands for cluster i, which handleTreeSelection relies on. Leaves follow the terms
      // order, so member orderings show in the tree.
      DefaultMutableTreeNode node = new DefaultMutableTreeNode("Cluster " + (i + 1) + " (" + clusterResults[i].terms.size() + ")");
      for (int j = 0; j < clusterResults[i].terms.size(); j++)
        node.add(new DefaultMutableTreeNode(sampleOf(clusterResults[i], j).getName()));
      treeRoot.add(node);
    }
  }

  public final void drawClusterResults(ClusterResult[] results)
  {
    clusterResults = results;
    // Cloned so that later in-place reordering of clusterResults leaves this snapshot unchanged.
    inputOrder = (ClusterResult[])results.clone();
    chosen = new boolean[results.length];
    // The colour range fields are reset to the data's extremes, so the colours span the data.
    minField.setText(String.valueOf(runOptions.minValue));
    maxField.setText(String.valueOf(runOptions.maxValue));
    // Only redraws the image; refreshDisplay makes the panel show it.
    imageSource.draw();
  }

  public final void refreshDisplay()
  {
    imageSource.draw();
    // The source is handed to the panel again and the panel is revalidated, so the scroll pane
    // picks up a new image size.
    imagePanel.setSource(imageSource);
    imagePanel.revalidate();
    displayPanel.repaint();
  }

  public final void showSummary(String text)
  {
    summaryLabel.setText(text);
    addLog(text);
  }

  // ---------------------------------------------------------------- menus

  final void editInputParameters(ActionEvent e)
  {
    // Clearing both flags makes the input window do a plain open.
    replaceData = false;
    directoryMode = false;
    MainWindow.showMainWindow(this);
  }

  final void openResults(ActionEvent e)
  {
    File file = chooseFile(false);
    // The loader runs on its own thread with fresh run options.
    if (file != null)
      new Thread(new ClusterFileLoader(this, file, new RunOptions(), this)).start();
  }

  final void saveTreeAsJPG(ActionEvent e)
  {
    File file = chooseFile(true);
    if (file == null)
      return;
    // The extension check ignores case: "Tree.JPG" is kept as it is and "tree" becomes "tree.jpg".
    if (!file.getName().toLowerCase().endsWith(".jpg"))
      file = new File(file.getPath() + ".jpg");
    writeTreeImage(file);
  }

  final void writeTreeImage(File file)
  {
    // The image matches the tree component's current size, at least 1x1, so only rows laid out now
    // are painted. The white fill gives collapsed space a background in the RGB JPEG.
    BufferedImage tree = new BufferedImage(Math.max(1, clusterTree.getWidth()), Math.max(1, clusterTree.getHeight()), BufferedImage.TYPE_INT_RGB);
    Graphics2D g = tree.createGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, tree.getWidth(), tree.getHeight());
    clusterTree.paint(g);
    g.dispose();
    try {
      ImageIO.write(tree, "jpg", file);
    } catch (IOException ex) {
      JOptionPane.showMessageDialog(this, "Can't write " + file, "Save Error", JOptionPane.ERROR_MESSAGE);
    }
  }

  final void handleClear(ActionEvent e)
  {
    clearResults();
    clearDisplay();
  }

  final void exitApp(ActionEvent e)
  {
    System.exit(0);
  }

  final void showHyperSOMEOptions(ActionEvent e)
  {
    JTextField iterations = new JTextField(String.valueOf(runOptions.iterations));
    JTextField gridSize = new JTextField(String.valueOf(runOptions.gridSize));
    JCheckBox circular = new JCheckBox("Circular grid", runOptions.circularGrid);
    JTextField density = new JTextField(String.valueOf(runOptions.densityScale));
    JCheckBox mean = new JCheckBox("Mean vectors", runOptions.meanVectors);
    JCheckBox cosine = new JCheckBox("Cosine similarity", runOptions.cosineSimilarity);
    JTextField pValue = new JTextField(String.valueOf(runOptions.pValue));
    JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
    panel.add(new JLabel("Iterations:"));
    panel.add(iterations);
    panel.add(new JLabel("Grid size (0 = from the rows):"));
    panel.add(gridSize);
    panel.add(new JLabel("Density scale:"));
    panel.add(density);
    panel.add(new JLabel("P-value of the tree cut:"));
    panel.add(pValue);
    panel.add(circular);
    panel.add(mean);
    panel.add(cosine);
    // Cancel leaves every option unchanged.
    if (JOptionPane.showConfirmDialog(this, panel, "SOM Options", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
      return;
    try {
      // All four numbers are parsed before any option is assigned. One bad field therefore leaves
      // every option as it was, check boxes included.
      int newIterations = Integer.parseInt(iterations.getText().trim());
      int newGridSize = Integer.parseInt(gridSize.getText().trim());
      double newDensity = Double.parseDouble(density.getText().trim());
      double newPValue = Double.parseDouble(pValue.getText().trim());
      runOptions.iterations = newIterations;
      runOptions.gridSize = newGridSize;
      runOptions.densityScale = newDensity;
      runOptions.pValue = newPValue;
      runOptions.circularGrid = circular.isSelected();
      runOptions.meanVectors = mean.isSelected();
      runOptions.cosineSimilarity = cosine.isSelected();
    } catch (NumberFormatException ex) {
      JOptionPane.showMessageDialog(this, "Not a number: " + ex.getMessage() + "; the options stay as they were.", "SOM Options", JOptionPane.ERROR_MESSAGE);
    }
  }

  final void showTreeViewerHelp(ActionEvent e)
  {
    JOptionPane.showMessageDialog(this, "The Clusters tab draws each sample as a row of coloured cells, one a column:\n"
        + "low values in the Low colour, high values in the High colour, between the minimum and maximum fields.\n"
        + "White lines part the clusters; click a cluster to frame it and see its size and mean.\n"
        + "The Tree tab lists the clusters with their members; choose clusters there to frame them.", "Help", JOptionPane.INFORMATION_MESSAGE);
  }

  final void showC1DotHelp(ActionEvent e)
  {
    JOptionPane.showMessageDialog(this, "Plain table: tab (or space, or comma) separated, the name first, then the values;\n"
        + "a first line whose values are not numbers is the header.\n"
        + "PCL: header ID NAME GWEIGHT columns..., values from the fourth column, an EWEIGHT line second.\n"
        + "GEO series matrix: lines starting with ! are skipped, the ID_REF line is the header.\n"
        + "Results: # and words, then CLUST NAME columns..., then cluster, row id, name and values a line.", "Input Formats", JOptionPane.INFORMATION_MESSAGE);
  }

  final void showAbout(ActionEvent e)
  {
    new AboutFrame().launch();
  }

  // ---------------------------------------------------------------- input tab

  final void selBtnMouseEntered(MouseEvent e)
  {
    openButton.setForeground(Color.BLUE);
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
  }

  final void selBtnMouseExited(MouseEvent e)
  {
    openButton.setForeground(Color.BLACK);
    setCursor(Cursor.getDefaultCursor());
  }

  final void selBtnActionPerformed(MouseEvent e)
  {
    // The Open button does the same as the Open Input menu item.
    editInputParameters(null);
  }

  final void addBtnMouseEntered(MouseEvent e)
  {
    folderButton.setForeground(Color.BLUE);
  }

  final void addBtnMouseExited(MouseEvent e)
  {
    folderButton.setForeground(Color.BLACK);
  }

  final void addBtnMousePressed(MouseEvent e)
  {
    // An output folder is only chosen once input exists. directoryMode tells the input window what
    // is being asked.
    if (runOptions.samples == null) {
      JOptionPane.showMessageDialog(this, "Open an input file first.", "Output Folder", JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    replaceData = false;
    directoryMode = true;
    MainWindow.showMainWindow(this);
  }

  final void checkPathField(FocusEvent e)
  {
    // Runs when focus leaves the field. An existing folder becomes lastPath; anything else is
    // reported and replaced with lastPath.
    if (new File(pathField.getText()).isDirectory()) {
      lastPath = pathField.getText();
    } else {
      JOptionPane.showMessageDialog(this, pathField.getText() + " is not a folder.", "Output Folder", JOptionPane.ERROR_MESSAGE);
      pathField.setText(lastPath);
    }
  }

  final void handleReplacePress(MouseEvent e)
  {
    // replaceData makes the input window replace the loaded data.
    replaceData = true;
    directoryMode = false;
    MainWindow.showMainWindow(this);
  }

  final void kclusterField(FocusEvent e)
  {
    try {
      int k = Integer.parseInt(kField.getText().trim());
      // Only whole numbers of 2 or more are accepted. For example, "1" or "x" puts lastK back into
      // the field.
      if (k >= 2) {
        runOptions.clusterCount = k;
        lastK = k;
        return;
      }
    } catch (NumberFormatException ex) {
    }
    kField.setText(String.valueOf(lastK));
  }

  final void runSOM1(MouseEvent e)
  {
    if (runOptions.samples == null) {
      JOptionPane.showMessageDialog(this, "Open an input file first.", "Run", JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    // A click while a job runs is ignored without a message.
    if (run.running)
      return;
    try {
      // Ensemble runs are at least 1, so "0" becomes 1. Unparsable text puts the previous count
      // back and the run goes ahead.
      runOptions.ensembleRuns = Math.max(1, Integer.parseInt(limitField.getText().trim()));
    } catch (NumberFormatException ex) {
      limitField.setText(String.valueOf(runOptions.ensembleRuns));
    }
    // running is set on the event thread before the worker starts, so a second click in between is
    // rejected.
    run.running = true;
    new Thread(new RunWorker(this, RunWorker.RUN, 0, 0)).start();
  }

  final void cancelSOM1(MouseEvent e)
  {
    if (run.running) {
      // Clearing running is the only stop signal sent from here.
      run.running = false;
      showSummary("Stopping after the current ensemble run.");
    }
  }

  final void imgResumeMouseRelease(MouseEvent e)
  {
    // Resume acts only after a stopped job and while nothing runs.
    if (stopped && !run.running) {
      run.running = true;
      new Thread(new RunWorker(this, RunWorker.RESUME, 0, 0)).start();
    }
  }

  final void imgRunStopMouseRelease(MouseEvent e)
  {
    // The toolbar label toggles: it stops a running job, otherwise it starts one.
    if (run.running)
      cancelSOM1(e);
    else
      runSOM1(e);
  }

  final void runSOMEDialog(MouseEvent e)
  {
    // A missing input and a running job share one message.
    if (runOptions.samples == null || run.running) {
      JOptionPane.showMessageDialog(this, "Open an input file first, and let a running job end.", "Map Run", JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    String answer = JOptionPane.showInputDialog(this, "Iterations of the distance-preserving map:", String.valueOf(runOptions.iterations));
    if (answer == null)
      return;
    try {
      int iterations = Integer.parseInt(answer.trim());
      // running is set only after the number parses, so bad input leaves no job marked as running.
      run.running = true;
      new Thread(new RunWorker(this, RunWorker.MAP, iterations, 0)).start();
    } catch (NumberFormatException ex) {
      JOptionPane.showMessageDialog(this, answer + " is not a whole number.", "Map Run", JOptionPane.ERROR_MESSAGE);
    }
  }

  final void runSOM2Dialog(MouseEvent e)
  {
    // The Input tab's button and the dialog's button share this handler; the event source tells
    // them apart.
    if (e.getSource() == reclusterButton) {
      int k;
      try {
        k = Integer.parseInt(reclusterField.getText().trim());
      } catch (NumberFormatException ex) {
        k = 0;
      }
      // k must lie between 2 and the row count. With 50 rows, 1 and 51 are rejected; unparsable
      // text becomes 0 and is rejected too.
      if (k < 2 || k > runOptions.samples.length) {
        JOptionPane.showMessageDialog(reclusterDialog, "k must be a whole number from 2 to the number of rows.", "Re-cluster", JOptionPane.ERROR_MESSAGE);
        return;
      }
      reclusterDialog.setVisible(false);
      run.running = true;
      // The combo index is passed as the method: 0 k-means, 1 single, 2 complete and 3 average
      // linkage.
      new Thread(new RunWorker(this, RunWorker.RECLUSTER, k, reclusterMethod.getSelectedIndex())).start();
      return;
    }
    if (!resultsOption.isEnabled() || run.running)
      return;
    // run.dataset stays null until this session's Run has produced one.
    if (run.dataset == null) {
      JOptionPane.showMessageDialog(this, "Re-clustering starts from a run of this session: run first.", "Re-cluster", JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    // The dialog is built once and reused. It is not modal, and its k field is reset to
    // clusterCount each time it opens.
    if (reclusterDialog == null) {
      reclusterDialog = new javax.swing.JDialog(this, "Re-cluster", false);
      JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
      panel.add(new JLabel("Clusters k:"));
      reclusterField = new JTextField();
      panel.add(reclusterField);
      panel.add(new JLabel("Method:"));
      reclusterMethod = new JComboBox(new String[] {"k-means", "Single linkage", "Complete linkage", "Average linkage"});
      panel.add(reclusterMethod);
      reclusterButton = button("Re-cluster", new RunSOM2DialogListener(this));
      panel.add(reclusterButton);
      panel.add(button("Cancel", new CancelSOM2Listener(this)));
      reclusterDialog.getContentPane().add(panel);
      reclusterDialog.pack();
    }
    reclusterField.setText(String.valueOf(runOptions.clusterCount));
    reclusterDialog.setLocationRelativeTo(this);
    reclusterDialog.setVisible(true);
  }

  final void cancelSOM2(MouseEvent e)
  {
    reclusterDialog.setVisible(false);
  }

  /** Runs a job of RunWorker on the calling thread, then shows its clusters. */
  final void runClustering(int mode, int value, int linkage)
  {
    ClusterResult[] results;
    try {
      if (mode == RunWorker.RUN) {
        addLog("Run on " + runOptions.getFileName() + ": " + runOptions.ensembleRuns + " ensemble runs, " + runOptions.iterations
            + " iterations, grid " + (runOptions.gridSize == 0 ? "from the rows" : String.valueOf(runOptions.gridSize))
            + (runOptions.circularGrid ? " circular" : " square") + ", density scale " + runOptions.densityScale
            + (runOptions.meanVectors ? ", mean vectors" : "") + (runOptions.cosineSimilarity ? ", cosine similarity" : "")
            + ", p-value " + runOptions.pValue);
        results = run.cluster(runOptions, progressBar);
      } else if (mode == RunWorker.RESUME) {
        addLog("Resumed the run");
        results = run.resume(runOptions, progressBar);
      } else if (mode == RunWorker.MAP) {
        addLog("Map run on " + runOptions.getFileName() + ": " + value + " iterations, p-value " + runOptions.pValue);
        results = run.mapCluster(runOptions, progressBar, value);
      } else {
        addLog("Re-cluster into " + value + " with " + reclusterMethod.getItemAt(linkage));
        results = run.recluster(runOptions, value, linkage);
      }
    } catch (RuntimeException ex) {
      run.running = false;
      showSummary("The run failed: " + ex);
      return;
    } finally {
      // MAP and RECLUSTER always clear running here. RUN and RESUME clear it here only when they
      // fail.
      if (mode == RunWorker.MAP || mode == RunWorker.RECLUSTER)
        run.running = false;
    }
    // A null result marks the job as stopped, which is what enables Resume.
    stopped = results == null;
    if (stopped) {
      showSummary("The run stopped between ensemble runs; Resume continues it.");
      return;
    }
    showResults(results);
  }

  /** Shows new clusters as a results file is shown, with their scores. */
  final void showResults(ClusterResult[] results)
  {
    // clusterResults must be set first, because readOriginalSegmentedTerms reads it.
    // drawClusterResults then snapshots the order and resets the choices.
    clusterResults = results;
    readOriginalSegmentedTerms(run);
    drawClusterResults(results);
    nameComboBox.removeAllItems();
    String[] names = new String[runOptions.samples.length];
    for (int i = 0; i < names.length; i++)
      names[i] = runOptions.samples[i].getName();
    // Names are sorted alphabetically, and duplicates are kept.
    java.util.Arrays.sort(names);
    for (int i = 0; i < names.length; i++)
      nameComboBox.addItem(names[i]);
    resultsControl.setEnabled(true);
    resultsOption.setEnabled(true);
    clusterTree.setModel(new DefaultTreeModel(treeRoot));
    refreshDisplay();
    viewSelector.setSelectedIndex(1);
    for (int i = 0; i < SCORE_NAMES.length; i++) {
      resultsTable.getModel().setValueAt(SCORE_NAMES[i], i, 0);
      // Scores are matched to rows by index. With no scores the value cells are left blank.
      resultsTable.getModel().setValueAt(run.scores == null ? "" : String.valueOf(run.scores[i]), i, 1);
    }
    showSummary(runOptions.getSummary() + "  Clusters: " + results.length);
  }

  final void showAppHelp(MouseEvent e)
  {
    JOptionPane.showMessageDialog(this, "Open a table with Open, filter it if you like, then Run.\n"
        + "Ensemble runs sets how many clusterings are combined into the consensus; k is used by Re-cluster.\n"
        + "The results show on the Clusters and Tree tabs and can be saved and opened again.", "Help", JOptionPane.INFORMATION_MESSAGE);
  }

  final void nextTabMouseEntered(MouseEvent e)
  {
    nextTab.setForeground(Color.BLUE);
  }

  final void nextTabMouseExited(MouseEvent e)
  {
    nextTab.setForeground(Color.BLACK);
  }

  final void showNextTab(MouseEvent e)
  {
    // Wraps around: with three tabs, index 2 goes back to 0.
    viewSelector.setSelectedIndex((viewSelector.getSelectedIndex() + 1) % viewSelector.getTabCount());
  }

  final void handleViewChange(ChangeEvent e)
  {
    refreshDisplay();
  }

  // ---------------------------------------------------------------- clusters tab

  final void handlePanelPress(MouseEvent e)
  {
    // A click on a separator line counts for the cluster above it. A click below the last band
    // does nothing.
    int index = imageSource.clusterAt(e.getY());
    if (index < 0)
      return;
    // A click chooses exactly one cluster and replaces any earlier choice.
    chosen = new boolean[clusterResults.length];
    chosen[index] = true;
    double[] stats = clusterStats(index);
    showSummary("Cluster " + (index + 1) + ": " + (int)stats[0] + " members, mean " + stats[1]);
    refreshDisplay();
  }

  final void changeScale(ChangeEvent e)
  {
    double value = scaleSlider.getValue() / 100.0;
    // The slider value is squared, so 50 gives 0.25 and 200 gives 4. The field shows the scale to
    // two decimals; the redraw waits for the mouse release.
    ViewScale.scale = value * value;
    scaleField.setText(String.valueOf(Math.round(ViewScale.scale * 100) / 100.0));
  }

  final void handleScaleRelease(MouseEvent e)
  {
    refreshDisplay();
  }

  final void handleZoomChange(ChangeEvent e)
  {
    // Zoom redraws at once.
    columnWidth = zoomSlider.getValue();
    refreshDisplay();
  }

  final void handleToggle(ActionEvent e)
  {
    refreshDisplay();
  }

  final void handleItemPress(MouseEvent e)
  {
    Object name = nameComboBox.getSelectedItem();
    // The search runs in cluster order and the first match wins. The null checks are part of the
    // loop condition.
    for (int i = 0; clusterResults != null && name != null && i < clusterResults.length; i++)
      for (int j = 0; j < clusterResults[i].terms.size(); j++)
        if (sampleOf(clusterResults[i], j).getName().equals(name)) {
          chosen = new boolean[clusterResults.length];
          chosen[i] = true;
          refreshDisplay();
          // Scrolls to the band using the bounds from the redraw just done.
          imagePanel.scrollRectToVisible(new java.awt.Rectangle(0, imageSource.clusterTops[i], 1, imageSource.clusterTops[i + 1] - imageSource.clusterTops[i]));
          showSummary(name + " is in cluster " + (i + 1));
          return;
        }
  }

  final void penColorButtonPress(MouseEvent e)
  {
    lowColor = chooseColor("Low colour", lowColor);
    refreshDisplay();
  }

  final void fillColorButtonPress(MouseEvent e)
  {
    highColor = chooseColor("High colour", highColor);
    refreshDisplay();
  }

  final void selectionColorButtonPress(MouseEvent e)
  {
    selectionColor = chooseColor("Selection colour", selectionColor);
    refreshDisplay();
  }

  // the colour picked in a chooser, or current when it is cancelled
  private Color chooseColor(String title, Color current)
  {
    // A cancelled chooser returns null, which keeps the current colour.
    Color color = JColorChooser.showDialog(this, title, current);
    return color == null ? current : color;
  }

  final void resetFormatToDefault(MouseEvent e)
  {
    lowColor = LOW;
    highColor = HIGH;
    selectionColor = SELECTION;
    scaleSlider.setValue(100);
    // The direct assignments make the defaults hold before the final redraw.
    ViewScale.scale = 1.0;
    zoomSlider.setValue(10);
    columnWidth = 10;
    refreshDisplay();
  }

  final void orderMethodAButtonPress(MouseEvent e)
  {
    for (int i = 0; clusterResults != null && i < clusterResults.length; i++) {
      // Row ids are filled in first so they line up with the terms. The TreeMap then sorts both by
      // row index; for example, terms 7, 2, 5 become 2, 5, 7, with their ids moved along.
      // Duplicate indices collapse to one entry.
      withRowIds(clusterResults[i]);
      java.util.TreeMap byIndex = new java.util.TreeMap();
      for (int j = 0; j < clusterResults[i].terms.size(); j++)
        byIndex.put(Integer.valueOf(clusterResults[i].terms.get(j).toString()), clusterResults[i].sortedIds.get(j));
      clusterResults[i].terms = new ArrayList(byIndex.keySet());
      clusterResults[i].sortedIds = new ArrayList(byIndex.values());
    }
    memberOrder(false);
  }

  final void orderMethodBButtonPress(MouseEvent e)
  {
    for (int i = 0; clusterResults != null && i < clusterResults.length; i++)
      new ClusterSorter().sortByScore(withRowIds(clusterResults[i]), runOptions);
    memberOrder(false);
  }

  final void orderMethodCButtonPress(MouseEvent e)
  {
    for (int i = 0; clusterResults != null && i < clusterResults.length; i++)
      new ClusterSorter().sortByVariance(withRowIds(clusterResults[i]), runOptions);
    memberOrder(false);
  }

  final void orderMethodDButtonPress(MouseEvent e)
  {
    // Only clusters whose ranks match their terms one for one are sorted by weight.
    for (int i = 0; clusterResults != null && i < clusterResults.length; i++)
      if (clusterResults[i].ranks.size() == clusterResults[i].terms.size())
        new ClusterSorter().sortByWeight(clusterResults[i], runOptions);
    memberOrder(false);
  }

  final void orderMethodEButtonPress(MouseEvent e)
  {
    // This sets only the drawing order; sortBtnActionPerformed writes it into the clusters.
    memberOrder(true);
  }

  final void orderField1ButtonPress(MouseEvent e)
  {
    orderClusters(1);
  }

  final void orderField2ButtonPress(MouseEvent e)
  {
    orderClusters(2);
  }

  final void orderField3ButtonPress(MouseEvent e)
  {
    orderClusters(3);
  }

  final void orderField4ButtonPress(MouseEvent e)
  {
    orderClusters(4);
  }

  final void orderField5ButtonPress(MouseEvent e)
  {
    orderClusters(5);
  }

  final void orderField6ButtonPress(MouseEvent e)
  {
    orderClusters(6);
  }

  final void sortBtnActionPerformed(MouseEvent e)
  {
    // Acts only while mean order is on. It writes that order into terms and sortedIds, then
    // switches the flag off.
    if (!orderByMean || clusterResults == null)
      return;
    for (int i = 0; i < clusterResults.length; i++) {
      withRowIds(clusterResults[i]);
      // The identity map leads each drawn sample object back to its position, so its term and row
      // id move with it.
      java.util.IdentityHashMap position = new java.util.IdentityHashMap();
      SampleData[] members = new SampleData[clusterResults[i].terms.size()];
      for (int j = 0; j < members.length; j++) {
        members[j] = sampleOf(clusterResults[i], j);
        position.put(members[j], Integer.valueOf(j));
      }
      members = imageSource.byMean(members);
      ArrayList terms = new ArrayList();
      ArrayList rowIds = new ArrayList();
      for (int j = 0; j < members.length; j++) {
        int from = ((Integer)position.get(members[j])).intValue();
        terms.add(clusterResults[i].terms.get(from));
        rowIds.add(clusterResults[i].sortedIds.get(from));
      }
      clusterResults[i].terms = terms;
      clusterResults[i].sortedIds = rowIds;
    }
    orderByMean = false;
  }

  final void saveActionPerformed(MouseEvent e)
  {
    if (clusterResults != null)
      SaveDialog.openSaveDialog(resultsText(), this);
  }

  /** The results file text: "#" and its words, the header, then a line a member. */
  final String resultsText()
  {
    // The header names the first two columns CLUST and NAME. Missing column names fall back to C1,
    // C2 and so on.
    StringBuffer text = new StringBuffer("#\tROWIDS\nCLUST\tNAME");
    int columns = runOptions.samples[0].getValues().length;
    for (int j = 0; j < columns; j++)
      text.append('\t').append(runOptions.columnNames != null && j < runOptions.columnNames.length ? runOptions.columnNames[j] : "C" + (j + 1));
    text.append('\n');
    for (int i = 0; i < clusterResults.length; i++) {
      for (int j = 0; j < clusterResults[i].terms.size(); j++) {
        SampleData sample = sampleOf(clusterResults[i], j);
        // Each member line holds the 1-based cluster number, the sample's row index, then its
        // tabbed values.
        text.append(i + 1).append('\t').append(sample.getRowIndex()).append('\t').append(sample.toTabbedValues()).append('\n');
      }
    }
    return text.toString();
  }

  final void saveExpressionLabel(MouseEvent e)
  {
    String name = runOptions.getFileName();
    // The last extension is stripped only when the name has a dot after its first character. For
    // example, "a.b.txt" gives "a.b.png", ".cfg" gives ".cfg.png", and an empty name gives
    // "clusters.png".
    if (name.indexOf('.') > 0)
      name = name.substring(0, name.lastIndexOf('.'));
    File file = new File(pathField.getText(), (name.length() > 0 ? name : "clusters") + ".png");
    try {
      ImageIO.write(ImageSource.image, "png", file);
      showSummary("Image saved as " + file);
    } catch (IOException ex) {
      JOptionPane.showMessageDialog(this, "Can't write " + file, "Save Error", JOptionPane.ERROR_MESSAGE);
    }
  }

  final void saveExpressionLabelAs(MouseEvent e)
  {
    // The static fields are set before the dialog opens, so the dialog saves this image as a PNG.
    SaveDialog.pngMode = true;
    SaveDialog.image = ImageSource.image;
    SaveDialog.openSaveDialog("", this);
  }

  final void purgeMouseRelease(MouseEvent e)
  {
    if (clusterResults == null)
      return;
    // Only clusters of two or more members are kept. Indices shift, so chosen is rebuilt, but
    // inputOrder keeps the old snapshot.
    ArrayList kept = new ArrayList();
    for (int i = 0; i < clusterResults.length; i++)
      if (clusterResults[i].terms.size() > 1)
        kept.add(clusterResults[i]);
    clusterResults = (ClusterResult[])kept.toArray(new ClusterResult[kept.size()]);
    chosen = new boolean[clusterResults.length];
    readOriginalSegmentedTerms(run);
    clusterTree.setModel(new DefaultTreeModel(treeRoot));
    refreshDisplay();
    showSummary(clusterResults.length + " clusters of more than one member kept");
  }

  final void clearBtnActionPerformed(MouseEvent e)
  {
    handleClear(null);
  }

  final void showClusterTreeMap(MouseEvent e)
  {
    // Index 2 is the Tree tab. Each expansion can add rows, and getRowCount is read again on each
    // pass, so newly shown rows are expanded too.
    viewSelector.setSelectedIndex(2);
    for (int i = 0; i < clusterTree.getRowCount(); i++)
      clusterTree.expandRow(i);
  }

  /** The sample that member j of cluster stands for. */
  final SampleData sampleOf(ClusterResult cluster, int j)
  {
    // Terms hold row indices whose string form parses as an int, and these index
    // runOptions.samples.
    return runOptions.samples[Integer.valueOf(cluster.terms.get(j).toString()).intValue()];
  }

  // sortedIds follow the terms as row ids; a results file without them gets each sample's row index
  private ClusterResult withRowIds(ClusterResult cluster)
  {
    // Row ids are rebuilt from the samples whenever their count differs from the term count.
    if (cluster.sortedIds.size() != cluster.terms.size()) {
      cluster.sortedIds = new ArrayList();
      for (int j = 0; j < cluster.terms.size(); j++)
        cluster.sortedIds.add(Integer.valueOf(sampleOf(cluster, j).getRowIndex()));
    }
    return cluster;
  }

  private void memberOrder(boolean byMean)
  {
    // The flag is kept even when there are no clusters, so it applies to the next ones shown.
    orderByMean = byMean;
    if (clusterResults == null)
      return;
    readOriginalSegmentedTerms(run);
    clusterTree.setModel(new DefaultTreeModel(treeRoot));
    refreshDisplay();
  }

  /** 1 largest first, 2 smallest first, 3 highest mean, 4 highest variance, 5 first member's name, 6 input order. */
  final void orderClusters(int order)
  {
    if (clusterResults == null)
      return;
    ClusterKey[] keys = new ClusterKey[clusterResults.length];
    for (int i = 0; i < keys.length; i++) {
      double[] stats = clusterStats(i);
      // Keys sort highest first. For order 2, sizes 3 and 8 give keys -3 and -8, so the smaller
      // cluster comes first. For order 6, positions 0, 1 and 2 give keys 0, -1 and -2; a cluster
      // missing from inputOrder gets key 1 and goes first.
      double key = order == 1 ? stats[0] : order == 2 ? -stats[0] : order == 3 ? stats[1] : order == 4 ? stats[4] : 0;
      if (order == 6)
        key = -java.util.Arrays.asList(inputOrder).indexOf(clusterResults[i]);
      // Only order 5 uses names, with all keys 0. For the other orders equal keys compare equal,
      // and the stable sort keeps the current order.
      String name = order == 5 ? sampleOf(clusterResults[i], 0).getName() : "";
      keys[i] = new ClusterKey(key, name, clusterResults[i]);
    }
    java.util.Arrays.sort(keys);
    for (int i = 0; i < keys.length; i++)
      clusterResults[i] = keys[i].cluster;
    // The choices are reset because cluster indices have moved.
    chosen = new boolean[clusterResults.length];
    memberOrder(orderByMean);
  }

  /** Size, mean, minimum, maximum and variance (over n - 1) of the values of cluster i's members. */
  final double[] clusterStats(int i)
  {
    double sum = 0;
    // The maximum starts at -Double.MAX_VALUE, because Double.MIN_VALUE is the smallest positive
    // double.
    double min = Double.MAX_VALUE;
    double max = -Double.MAX_VALUE;
    int count = 0;
    for (int j = 0; j < clusterResults[i].terms.size(); j++) {
      float[] values = sampleOf(clusterResults[i], j).getValues();
      for (int k = 0; k < values.length; k++) {
        sum += values[k];
        min = Math.min(min, values[k]);
        max = Math.max(max, values[k]);
        count++;
      }
    }
    // Statistics cover every value of every member: 2 members of 3 columns give 6 values.
    double mean = sum / count;
    double squares = 0;
    for (int j = 0; j < clusterResults[i].terms.size(); j++) {
      float[] values = sampleOf(clusterResults[i], j).getValues();
      for (int k = 0; k < values.length; k++)
        squares += (values[k] - mean) * (values[k] - mean);
    }
    // Sample variance: values 1, 2 and 3 give mean 2, squares 2 and variance 1. A single value
    // gives 0.
    return new double[] {clusterResults[i].terms.size(), mean, min, max, count > 1 ? squares / (count - 1) : 0};
  }

  // ---------------------------------------------------------------- tree tab

  final void handleTreeSelection(TreePath[] paths)
  {
    chosen = new boolean[clusterResults.length];
    for (int i = 0; i < paths.length; i++) {
      // getIndex returns -1 for leaves and the root, so selecting a member doesn't choose its
      // cluster.
      int index = treeRoot.getIndex((DefaultMutableTreeNode)paths[i].getLastPathComponent());
      if (index >= 0 && index < chosen.length)
        chosen[index] = true;
    }
    refreshDisplay();
  }

  final void handleExpandPress(MouseEvent e)
  {
    for (int i = 0; i < clusterTree.getRowCount(); i++)
      clusterTree.expandRow(i);
  }

  final void handleCollapsePress(MouseEvent e)
  {
    // Rows collapse from the bottom up, so collapsing one doesn't shift rows still to be visited.
    // Row 0 is left open.
    for (int i = clusterTree.getRowCount() - 1; i > 0; i--)
      clusterTree.collapseRow(i);
  }

  final void showStatsFromTreeButtonPress(MouseEvent e)
  {
    StringBuffer text = new StringBuffer();
    for (int i = 0; chosen != null && i < chosen.length; i++)
      if (chosen[i]) {
        double[] stats = clusterStats(i);
        text.append("Cluster " + (i + 1) + ": size " + (int)stats[0] + ", mean " + stats[1] + ", min " + stats[2]
            + ", max " + stats[3] + ", variance " + stats[4] + "\n");
      }
    if (text.length() == 0)
      text.append("Choose clusters in the tree first.");
    // The stats also go into the session log.
    addLog(text.toString());
    JOptionPane.showMessageDialog(this, text.toString(), "Stats", JOptionPane.INFORMATION_MESSAGE);
  }

  final void showTreeViewerProcessLog(MouseEvent e)
  {
    JTextArea text = new JTextArea(log.toString(), 20, 70);
    text.setEditable(false);
    JOptionPane.showMessageDialog(this, new JScrollPane(text), "Log", JOptionPane.INFORMATION_MESSAGE);
  }

  final void showTreeRunSOME(MouseEvent e)
  {
    // The map serves as a set, so a row in two chosen clusters is listed once.
    java.util.HashMap rows = new java.util.HashMap();
    for (int i = 0; chosen != null && i < chosen.length; i++)
      if (chosen[i])
        for (int j = 0; j < clusterResults[i].terms.size(); j++) {
          Integer row = Integer.valueOf(clusterResults[i].terms.get(j).toString());
          rows.put(row, row);
        }
    if (rows.isEmpty()) {
      JOptionPane.showMessageDialog(this, "Choose clusters in the tree first.", "Run on Selection", JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    runOptions.filteredRows = rows;
    // The normal run checks then apply, including the input and running guards.
    runSOM1(e);
  }

  final void showTreeWidth(FocusEvent e)
  {
    try {
      int width = Integer.parseInt(widthField.getText().trim());
      // Only positive widths are applied; anything else puts the last width back.
      if (width > 0) {
        lastTreeWidth = width;
        treePane.setPreferredSize(new Dimension(width, treePane.getHeight()));
        treePane.getParent().revalidate();
        return;
      }
    } catch (NumberFormatException ex) {
    }
    widthField.setText(String.valueOf(lastTreeWidth));
  }
}

/*
 * Builds and drives the windows around loading a data file. This JFrame holds a format panel and
 * an embedded JFileChooser, and the same constructor also builds a summary frame that asks whether
 * to filter, a filter frame comparing two sets of row and value statistics, and a loading frame
 * with an indeterminate bar and a row counter. Many widgets and the session are static, so the
 * MainWindow(byte) constructor must run before any static handler touches them, and session must
 * be set beforehand because that constructor reads session.directoryMode. Mouse adapters and
 * action listeners forward each event, with the window instance, to the static handler methods.
 * Approving a file starts a WindowController thread and then reads the file inline, hands it to an
 * AnalysisTask thread, or records a directory path; accepting a filter copies ClusterFilter's
 * selection and the label texts into the session's summaryTable and summaryValues.
 */
package app.gui;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import app.ui.MainFrame;
import launch.RunOptions;

public final class MainWindow extends JFrame {

	private JButton yesButton;
	private JButton noButton;
	private JButton cancelButton;
	/**
	 * Static and shared by every window. In this class it is only ever disabled (at construction,
	 * in updateSummary, on Cancel and after Accept), and acceptButtonClicked commits nothing while
	 * it is disabled.
	 */
	public static JButton acceptButton;
	private JButton applyButton;
	/**
	 * The PCL and GDS boxes act as a pair in which at most one is checked, enforced by their two
	 * action handlers; both may also be left unchecked.
	 */
	public static JCheckBox pclCheckBox;
	public static JCheckBox gdsCheckBox;
	public JCheckBox log2CheckBox;
	public JCheckBox foldChangeCheckBox;
	public JCheckBox meanCheckBox;
	/**
	 * Embedded in the content pane rather than shown as a dialog. Its approve and cancel buttons
	 * reach fileChooserActionPerformed through the listener added in the constructor.
	 */
	JFileChooser fileChooser;
	JFrame summaryFrame;
	/**
	 * Static, so each MainWindow(byte) construction rebinds it to a new frame, and the static
	 * handlers then act on the newest one.
	 */
	public static JFrame filterFrame;
	public static JFrame loadingFrame;
	private JLabel successLabel;
	static JLabel maxValue;
	private JLabel originalDataTitle;
	private JLabel filteredDataTitle;
	private static JLabel readingRowLabel;
	static JLabel originalRowsValue;
	public static JLabel readingRowValue;
	private JLabel originalRowsLabel;
	static JLabel originalMinValue;
	private JLabel originalMaxLabel;
	private JLabel originalMinLabel;
	static JLabel originalMaxValue;
	static JLabel filteredColumnsValue;
	static JLabel filteredRowsValue;
	private JLabel filteredColumnsLabel;
	private JLabel filteredRowsLabel;
	static JLabel filteredMinValue;
	private JLabel filteredMaxLabel;
	private JLabel filteredMinLabel;
	static JLabel filteredMaxValue;
	static JLabel rowsValue;
	private JLabel columnsLabel;
	static JLabel columnsValue;
	static JLabel minValue;
	private JLabel loadingLabel;
	private JLabel questionLabel;
	private JLabel maxLabel;
	private JLabel minLabel;
	private JPanel formatPanel;
	private JPanel summaryPanel;
	private JPanel questionPanel;
	private JPanel loadingPanel;
	private JPanel originalPanel;
	private JPanel buttonPanel;
	private JPanel filteredPanel;
	private JPanel applyPanel;
	private JPanel meanPanel;
	private JPanel foldPanel;
	private JProgressBar loadingBar;
	private JSeparator topSeparator;
	private JSeparator bottomSeparator;
	public JTextField foldChangeField;
	public JTextField meanField;
	private JLabel rowsLabel;
	private JToolBar toolBar;

	/**
	 * Remembered across windows: set on each approval and applied at the end of MainWindow(byte),
	 * where it overrides the fixed starting directory.
	 */
	static File lastDirectory;
	/**
	 * The single dataset that every handler reads and writes. It is replaced by showMainWindow,
	 * updateSummary and nothing else in this class.
	 */
	static MainFrame session;
	/**
	 * With pattern "#" alone the output has no fraction digits and rounds half-even, so 2.5
	 * formats as "2". The end of MainWindow(byte) switches this shared instance to two decimals
	 * for all later callers.
	 */
	public static DecimalFormat valueFormat = new DecimalFormat("#");
	/**
	 * Thread running the current WindowController. It is replaced when a file is approved.
	 */
	Thread worker;
	/**
	 * Static, so hideWindow() always reaches the controller that was created most recently, either
	 * by the no-argument constructor or by a file approval.
	 */
	public static WindowController loader;

	/**
	 * Builds no widgets. It only starts a WindowController thread and passes this instance as both
	 * arguments. loader is assigned inside the expression before start(), so it is already set
	 * when the thread begins.
	 */
	public MainWindow() {

		worker = new Thread(loader = new WindowController(this, this));
		worker.start();
	}

	/**
	 * Stores the dataset in the static session first, so it is in place before MainFrameLauncher
	 * runs on the event dispatch thread. The call returns without waiting for that to happen.
	 */
	public static void showMainWindow(MainFrame dataset) {
		session = dataset;
		EventQueue.invokeLater(new MainFrameLauncher());
	}

	/**
	 * Writes runOptions' row count, column count (taken from the first sample) and max/min into
	 * both label columns, and disables Accept. The labels are static, so MainWindow(byte) must
	 * already have run or the first setText throws.
	 */
	public static void updateSummary(MainFrame dataset) {

		session = dataset;
		acceptButton.setEnabled(false);
		// Only the samples == null case is guarded. A non-null but empty samples array would throw
		// at samples[0], so callers must pass a dataset with at least one row.
		if (session.runOptions.samples != null) {
			filteredRowsValue.setText(String.valueOf(session.runOptions.samples.length));
			filteredColumnsValue.setText(String.valueOf(session.runOptions.samples[0]
					.getValues().length));
			// Only values with a nonzero magnitude go through valueFormat. Zero and NaN fail
			// Math.abs(x) > 0 and are printed as the raw double, so 0 shows "0.0" while 12.5 shows
			// "12.50" once a MainWindow(byte) has switched the format to two decimals.
			filteredMaxValue
					.setText(String.valueOf(Math.abs(session.runOptions.maxValue) > 0 ? valueFormat
							.format(session.runOptions.maxValue) : session.runOptions.maxValue));
			filteredMinValue
					.setText(String.valueOf(Math.abs(session.runOptions.minValue) > 0 ? valueFormat
							.format(session.runOptions.minValue) : session.runOptions.minValue));

			// The original column repeats the same runOptions values, because at this point no
			// filter has been applied.
			originalRowsValue.setText(String.valueOf(session.runOptions.samples.length));
			originalMaxValue
					.setText(String.valueOf(Math.abs(session.runOptions.maxValue) > 0 ? valueFormat
							.format(session.runOptions.maxValue) : session.runOptions.maxValue));
			originalMinValue
					.setText(String.valueOf(Math.abs(session.runOptions.minValue) > 0 ? valueFormat
							.format(session.runOptions.minValue) : session.runOptions.minValue));
		}
	}

	/**
	 * Only hides the summary frame. The session, the labels and ClusterFilter are left untouched.
	 */
	static void noButtonClicked(MainWindow window, MouseEvent event) {
		window.summaryFrame.setVisible(false);
	}

	static void yesButtonClicked(MainWindow window, MouseEvent event) {
		window.summaryFrame.setVisible(false);
		// pack() runs while the filter frame still holds its earlier label texts.
		// setLocationRelativeTo(window) then centres the frame over the open-file window.
		filterFrame.pack();
		filterFrame.setLocationRelativeTo(window);
		filterFrame.setVisible(true);
		// Showing the filter window clears ClusterFilter.filtered and seeds both label columns from
		// the summary labels, so the counts at Accept reflect only filtering done in this session
		// of the window.
		ClusterFilter.filtered = false;
		filteredRowsValue.setText(rowsValue.getText());
		filteredColumnsValue.setText(columnsValue.getText());
		filteredMaxValue.setText(maxValue.getText());
		filteredMinValue.setText(minValue.getText());
		originalRowsValue.setText(rowsValue.getText());
		originalMaxValue.setText(maxValue.getText());
		originalMinValue.setText(minValue.getText());
	}

	/**
	 * Puts the second statistics column back to the summary values and closes the window without
	 * committing anything. ClusterFilter's selection is not reset here; the next Yes click clears
	 * ClusterFilter.filtered.
	 */
	static void cancelButtonClicked(MainWindow window, MouseEvent event) {
		originalRowsValue.setText(rowsValue.getText());
		originalMaxValue.setText(maxValue.getText());
		originalMinValue.setText(minValue.getText());
		filterFrame.setVisible(false);
		acceptButton.setEnabled(false);
	}

	/**
	 * The button reports clicks through a mouse adapter rather than an action listener, so this
	 * isEnabled check is what keeps a disabled Accept from committing.
	 */
	static void acceptButtonClicked(MainWindow window, MouseEvent event) {
		if (acceptButton.isEnabled()) {
			filterFrame.setVisible(false);
			// The order matters here. filteredRows is fetched from ClusterFilter before resetSelected()
			// runs, and everything below reads ClusterFilter.filtered as it stands after that commit.
			session.runOptions.filteredRows = ClusterFilter.getSelected();
			ClusterFilter.resetSelected();
			// The row count is the filtered row count when a filter took effect, otherwise the
			// full row count, minus one for the EWEIGHT row of a PCL file. For example, 101 rows of
			// a PCL file and no filter give 100.
			session.summaryTable.setValueAt((ClusterFilter.filtered ? session.runOptions.filteredRows.size()
					: session.runOptions.samples.length) - (session.runOptions.pcl ? 1 : 0), 0, 1);
			// The column count always comes from the first sample, whether or not a filter removed
			// any rows.
			session.summaryTable.setValueAt(session.runOptions.samples[0].getValues().length, 1, 1);
			// summaryTable rows 0 to 3 hold rows, columns, max and min in column 1. summaryValues
			// mirrors them numerically in indexes 0 to 3, with max and min stored as label text in
			// the table.
			session.summaryTable.setValueAt(originalMaxValue.getText(), 2, 1);
			session.summaryTable.setValueAt(originalMinValue.getText(), 3, 1);
			session.summaryValues[0] = (ClusterFilter.filtered ? session.runOptions.filteredRows.size()
					: session.runOptions.samples.length) - (session.runOptions.pcl ? 1 : 0);
			session.summaryValues[1] = session.runOptions.samples[0].getValues().length;
			// The labels hold valueFormat output, which follows the default locale ("3,14" with a
			// comma decimal separator), so the same format reads them back.
			session.summaryValues[2] = valueFormat.parse(originalMaxValue.getText(), new ParsePosition(0)).doubleValue();
			session.summaryValues[3] = valueFormat.parse(originalMinValue.getText(), new ParsePosition(0)).doubleValue();
			// After the commit, the second column is reset to the summary values so that the next
			// filter starts from them.
			originalRowsValue.setText(rowsValue.getText());
			originalMaxValue.setText(maxValue.getText());
			originalMinValue.setText(minValue.getText());
			acceptButton.setEnabled(false);
		}
	}

	/**
	 * Apply has no enabled guard, so every click reruns the filter with the current settings of
	 * this window.
	 */
	static void applyButtonClicked(MainWindow window, MouseEvent event) {
		// A fresh ClusterFilter is constructed before each static filter call. The instance itself is
		// discarded; only the side effects of its constructor can matter.
		new ClusterFilter();
		ClusterFilter.applyFilter(window, session);
	}

	/**
	 * JFileChooser reports its two buttons as the action commands "ApproveSelection" and
	 * "CancelSelection". Any other command falls through both branches and leaves the window open.
	 */
	static void fileChooserActionPerformed(MainWindow window, ActionEvent event) {
		if (event.getActionCommand().equals("ApproveSelection")) {
			// A new loading controller thread starts before the file is read, and loader is
			// reassigned so that hideWindow() below reaches this controller and not the one made by
			// the no-argument constructor.
			window.worker = new Thread(loader = new WindowController(window, window));
			window.worker.start();
			window.setVisible(false);
			// Stored before reading so that the next MainWindow(byte) opens in this folder.
			lastDirectory = window.fileChooser.getCurrentDirectory();
			session.selectedFile = window.fileChooser.getSelectedFile();
			// There are three paths. Replace mode reads the file here on the calling thread.
			// Normal mode hands loading to an AnalysisTask thread. Directory mode only records the
			// path and always resets directoryMode afterwards.
			if (session.replaceData) {
				// Replace mode swaps in a fresh RunOptions before reading, so the min/max fields
				// below show only the new file's values.
				session.runOptions = new RunOptions();
				session.readFile(session.selectedFile, session.runOptions);
				loader.hideWindow();
				// Cleared after the read, so a later approval takes the normal path unless the
				// flag is set again.
				session.replaceData = false;
				// These fields get the raw doubles through String.valueOf, not valueFormat, so 0.5
				// shows "0.5" and not "0.50".
				session.minField.setText(String.valueOf(session.runOptions.minValue));
				session.maxField.setText(String.valueOf(session.runOptions.maxValue));
			} else if (!session.directoryMode) {
				new Thread(new AnalysisTask(window, window)).start();
			} else {
				// A chosen directory goes into the path field as is; for a chosen file, its parent
				// folder is used.
				if (session.selectedFile.isDirectory()) {
					session.pathField.setText(session.selectedFile.toString());
					loader.hideWindow();
				} else {
					session.pathField.setText(session.selectedFile.getParent());
					loader.hideWindow();
				}
				session.directoryMode = false;
				// Directory mode reads session.runOptions.samples, so data must already be loaded when this
				// path runs. At 5000 or more rows the count field is set to "20".
				if (session.runOptions.samples.length >= 5000) {
					MainFrame.limitField.setText("20");
				}
			}
			// Runs on every approval path. In replace mode it lands on the freshly created
			// RunOptions, otherwise on the existing one.
			session.runOptions.filteredRows = new HashMap<>();
			// The window is disposed on approval and on cancel alike, so it is not reused after a
			// choice.
			window.dispose();
		}
		if (event.getActionCommand().equals("CancelSelection")) {
			// Cancelling clears both mode flags, so the next window starts in normal file mode.
			session.replaceData = false;
			session.directoryMode = false;
			window.dispose();
		}
	}

	/**
	 * Checking PCL clears GDS. Unchecking it changes nothing, so both boxes can end up clear.
	 */
	static void pclCheckBoxActionPerformed(MainWindow window, ActionEvent event) {
		if (pclCheckBox.isSelected()) {
			gdsCheckBox.setSelected(false);
		}
	}

	static void gdsCheckBoxActionPerformed(MainWindow window, ActionEvent event) {
		if (gdsCheckBox.isSelected()) {
			pclCheckBox.setSelected(false);
		}
	}

	/**
	 * Builds every widget of the four frames, assigning the shared static ones anew, so that
	 * static handlers act on this instance's components afterwards. session must be non-null here,
	 * and the icon must be found on the classpath because it is reused for three frames.
	 */
	public MainWindow(byte type) {

		summaryFrame = new JFrame();
		ImageIcon icon = new javax.swing.ImageIcon(getClass().getResource(
				"/imgs/icon.jpg"));
		summaryFrame.setIconImage(icon.getImage());
		successLabel = new JLabel();
		questionLabel = new JLabel();
		summaryPanel = new JPanel();
		columnsValue = new JLabel();
		rowsValue = new JLabel();
		columnsLabel = new JLabel();
		rowsLabel = new JLabel();
		minValue = new JLabel();
		maxLabel = new JLabel();
		minLabel = new JLabel();
		maxValue = new JLabel();
		questionPanel = new JPanel();
		noButton = new JButton();
		yesButton = new JButton();
		filterFrame = new JFrame();
		filterFrame.setIconImage(icon.getImage());
		originalDataTitle = new JLabel();
		originalPanel = new JPanel();
		originalRowsValue = new JLabel();
		originalRowsLabel = new JLabel();
		originalMinValue = new JLabel();
		originalMaxLabel = new JLabel();
		originalMinLabel = new JLabel();
		originalMaxValue = new JLabel();
		buttonPanel = new JPanel();
		cancelButton = new JButton();
		acceptButton = new JButton();
		filteredPanel = new JPanel();
		filteredColumnsValue = new JLabel();
		filteredRowsValue = new JLabel();
		filteredColumnsLabel = new JLabel();
		filteredRowsLabel = new JLabel();
		filteredMinValue = new JLabel();
		filteredMaxLabel = new JLabel();
		filteredMinLabel = new JLabel();
		filteredMaxValue = new JLabel();
		filteredDataTitle = new JLabel();
		applyPanel = new JPanel();
		applyButton = new JButton();
		topSeparator = new JSeparator();
		bottomSeparator = new JSeparator();
		meanPanel = new JPanel();
		meanCheckBox = new JCheckBox();
		meanField = new JTextField();
		foldPanel = new JPanel();
		log2CheckBox = new JCheckBox();
		foldChangeCheckBox = new JCheckBox();
		foldChangeField = new JTextField();
		toolBar = new JToolBar();
		loadingFrame = new JFrame();
		loadingFrame.setIconImage(icon.getImage());
		loadingPanel = new JPanel();
		loadingBar = new JProgressBar();
		loadingLabel = new JLabel();
		// readingRowLabel is static, so every window instance shares one label.
		readingRowLabel = new JLabel();
		readingRowValue = new JLabel();
		fileChooser = new JFileChooser();
		// The selection mode is fixed once here from session.directoryMode; changing the flag
		// later does not affect this chooser.
		if (!session.directoryMode)
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		else
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		formatPanel = new JPanel();
		pclCheckBox = new javax.swing.JCheckBox();
		gdsCheckBox = new javax.swing.JCheckBox();

		summaryFrame.setTitle("Data Summary");

		successLabel.setFont(new java.awt.Font("Tahoma", 1, 12));
		successLabel.setForeground(new java.awt.Color(51, 51, 51));
		successLabel.setHorizontalAlignment(SwingConstants.CENTER);
		successLabel.setText("Input Successfully Loaded");

		questionLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
		questionLabel.setHorizontalAlignment(SwingConstants.CENTER);
		questionLabel
				.setText("Do you want to filter your data before clustering?");

		summaryPanel.setLayout(new java.awt.GridBagLayout());

		columnsValue.setFont(new java.awt.Font("Tahoma", 0, 12));
		columnsValue.setText("jLabel5");

		// The summary panel is a two-column grid: column 0 holds captions and column 1 holds
		// values, with rows 0 to 3 for rows, columns, maximum and minimum.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		summaryPanel.add(columnsValue, gridBagConstraints);

		rowsValue.setFont(new java.awt.Font("Tahoma", 0, 12));
		rowsValue.setText("jLabel3");

		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		summaryPanel.add(rowsValue, gridBagConstraints1);

		columnsLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
		columnsLabel.setForeground(new java.awt.Color(51, 51, 51));
		columnsLabel.setText("Columns:");

		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints2.insets = new Insets(5, 0, 0, 12);
		summaryPanel.add(columnsLabel, gridBagConstraints2);

		rowsLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
		rowsLabel.setForeground(new java.awt.Color(51, 51, 51));
		rowsLabel.setText("Rows:");

		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 0;
		gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints3.insets = new Insets(0, 0, 0, 27);
		summaryPanel.add(rowsLabel, gridBagConstraints3);

		minValue.setFont(new java.awt.Font("Tahoma", 0, 12));
		minValue.setText("jLabel6");

		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 1;
		gridBagConstraints4.gridy = 3;
		gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints4.insets = new Insets(0, 0, 7, 0);
		summaryPanel.add(minValue, gridBagConstraints4);

		maxLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
		maxLabel.setForeground(new java.awt.Color(51, 51, 51));
		maxLabel.setText("Maximum:");

		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 2;
		gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints5.insets = new Insets(0, 0, 0, 12);
		summaryPanel.add(maxLabel, gridBagConstraints5);

		minLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
		minLabel.setForeground(new java.awt.Color(51, 51, 51));
		minLabel.setText("Minimum:");

		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 3;
		gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints6.insets = new Insets(0, 0, 7, 12);
		summaryPanel.add(minLabel, gridBagConstraints6);

		maxValue.setFont(new java.awt.Font("Tahoma", 0, 12));
		maxValue.setText("jLabel10");

		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 1;
		gridBagConstraints7.gridy = 2;
		gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints7.insets = new Insets(5, 0, 5, 0);
		summaryPanel.add(maxValue, gridBagConstraints7);

		questionPanel.setLayout(new java.awt.GridBagLayout());

		noButton.setText("No");
		// Each button routes through its own adapter class.
		noButton.addMouseListener(new NoButtonMouseAdapter(this));

		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 1;
		gridBagConstraints8.gridy = 0;
		gridBagConstraints8.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints8.insets = new Insets(0, 21, 9, 55);
		questionPanel.add(noButton, gridBagConstraints8);

		yesButton.setText("Yes");
		yesButton.addMouseListener(new YesButtonMouseAdapter(this));

		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.gridx = 0;
		gridBagConstraints9.gridy = 0;
		gridBagConstraints9.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints9.insets = new Insets(0, 55, 9, 22);
		questionPanel.add(yesButton, gridBagConstraints9);

		// Each of the four rows stretches from a preferred width of 273 up to Short.MAX_VALUE with
		// the frame. Vertically they stack with fixed gaps of 23, 18, 11 and 18.
		GroupLayout layout = new GroupLayout(summaryFrame.getContentPane());
		summaryFrame.getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.LEADING)
				.add(layout
						.createSequentialGroup()
						.add(layout
								.createParallelGroup(GroupLayout.LEADING)

								.add(GroupLayout.TRAILING, layout
										.createSequentialGroup()
										.addContainerGap()
										.add(questionLabel,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												273, Short.MAX_VALUE))
								.add(GroupLayout.TRAILING, layout
										.createSequentialGroup()
										.addContainerGap()
										.add(questionPanel,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												273, Short.MAX_VALUE))
								.add(layout
										.createSequentialGroup()
										.addContainerGap()
										.add(successLabel,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												273, Short.MAX_VALUE))
								.add(layout
										.createSequentialGroup()
										.addContainerGap()
										.add(summaryPanel,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												273, Short.MAX_VALUE)))
						.addContainerGap()));
		layout.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.LEADING)
				.add(layout
						.createSequentialGroup()
						.add(23, 23, 23)
						.add(successLabel)
						.add(18, 18, 18)
						.add(summaryPanel,
								GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE)
						.add(11, 11, 11)
						.add(questionLabel)
						.add(18, 18, 18)
						.add(questionPanel, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE).addContainerGap()));

		filterFrame.setTitle("Filter Data");

		originalDataTitle.setFont(new java.awt.Font("Tahoma", 1, 12));
		originalDataTitle.setForeground(new java.awt.Color(51, 51, 51));
		originalDataTitle.setHorizontalAlignment(SwingConstants.CENTER);
		originalDataTitle.setText("Original Data");

		// Unlike the other two panels, this grid has no Columns row: it uses grid rows 0, 2 and 3,
		// and GridBagLayout collapses the empty row 1.
		originalPanel.setLayout(new java.awt.GridBagLayout());

		originalRowsValue.setFont(new java.awt.Font("Tahoma", 0, 12));
		originalRowsValue.setText("jLabel3");

		GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.gridx = 1;
		gridBagConstraints10.gridy = 0;
		gridBagConstraints10.anchor = GridBagConstraints.NORTHWEST;
		originalPanel.add(originalRowsValue, gridBagConstraints10);

		originalRowsLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
		originalRowsLabel.setForeground(new java.awt.Color(51, 51, 51));
		originalRowsLabel.setText("Rows:");

		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.gridx = 0;
		gridBagConstraints11.gridy = 0;
		gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints11.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints11.insets = new Insets(0, 0, 0, 27);
		originalPanel.add(originalRowsLabel, gridBagConstraints11);

		originalMinValue.setFont(new java.awt.Font("Tahoma", 0, 12));
		originalMinValue.setText("jLabel6");

		GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
		gridBagConstraints12.gridx = 1;
		gridBagConstraints12.gridy = 3;
		gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints12.insets = new Insets(0, 0, 7, 0);
		originalPanel.add(originalMinValue, gridBagConstraints12);

		originalMaxLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
		originalMaxLabel.setForeground(new java.awt.Color(51, 51, 51));
		originalMaxLabel.setText("Maximum:");

		GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
		gridBagConstraints13.gridx = 0;
		gridBagConstraints13.gridy = 2;
		gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints13.insets = new Insets(0, 0, 0, 12);
		originalPanel.add(originalMaxLabel, gridBagConstraints13);

		originalMinLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
		originalMinLabel.setForeground(new java.awt.Color(51, 51, 51));
		originalMinLabel.setText("Minimum:");

		GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
		gridBagConstraints14.gridx = 0;
		gridBagConstraints14.gridy = 3;
		gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints14.insets = new Insets(0, 0, 7, 12);
		originalPanel.add(originalMinLabel, gridBagConstraints14);

		originalMaxValue.setFont(new java.awt.Font("Tahoma", 0, 12));
		originalMaxValue.setText("jLabel10");

		GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
		gridBagConstraints15.gridx = 1;
		gridBagConstraints15.gridy = 2;
		gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints15.insets = new Insets(5, 0, 5, 0);
		originalPanel.add(originalMaxValue, gridBagConstraints15);

		// Accept sits in grid column 0 and Cancel in column 1, with the same insets as Yes and No
		// in the summary frame.
		buttonPanel.setLayout(new java.awt.GridBagLayout());

		cancelButton.setText("Cancel");
		cancelButton.addMouseListener(new CancelButtonMouseAdapter(this));

		GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
		gridBagConstraints16.gridx = 1;
		gridBagConstraints16.gridy = 0;
		gridBagConstraints16.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints16.insets = new Insets(0, 21, 9, 55);
		buttonPanel.add(cancelButton, gridBagConstraints16);

		acceptButton.setText("Accept");
		acceptButton.setEnabled(false);
		acceptButton.addMouseListener(new AcceptButtonMouseAdapter(this));

		GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
		gridBagConstraints17.gridx = 0;
		gridBagConstraints17.gridy = 0;
		gridBagConstraints17.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints17.insets = new Insets(0, 55, 9, 22);
		buttonPanel.add(acceptButton, gridBagConstraints17);

		filteredPanel.setLayout(new java.awt.GridBagLayout());

		filteredColumnsValue.setFont(new java.awt.Font("Tahoma", 0, 12));
		// updateSummary and yesButtonClicked overwrite these placeholder texts before the values
		// matter.
		filteredColumnsValue.setText("jLabel5");

		GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
		gridBagConstraints18.gridx = 1;
		gridBagConstraints18.gridy = 1;
		gridBagConstraints18.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints18.insets = new Insets(5, 0, 0, 0);
		filteredPanel.add(filteredColumnsValue, gridBagConstraints18);

		filteredRowsValue.setFont(new java.awt.Font("Tahoma", 0, 12));
		filteredRowsValue.setText("jLabel3");

		GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
		gridBagConstraints19.gridx = 1;
		gridBagConstraints19.gridy = 0;
		gridBagConstraints19.anchor = GridBagConstraints.NORTHWEST;
		filteredPanel.add(filteredRowsValue, gridBagConstraints19);

		filteredColumnsLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
		filteredColumnsLabel.setForeground(new java.awt.Color(51, 51, 51));
		filteredColumnsLabel.setText("Columns:");

		GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
		gridBagConstraints20.gridx = 0;
		gridBagConstraints20.gridy = 1;
		gridBagConstraints20.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints20.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints20.insets = new Insets(5, 0, 0, 12);
		filteredPanel.add(filteredColumnsLabel, gridBagConstraints20);

		filteredRowsLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
		filteredRowsLabel.setForeground(new java.awt.Color(51, 51, 51));
		filteredRowsLabel.setText("Rows:");

		GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
		gridBagConstraints21.gridx = 0;
		gridBagConstraints21.gridy = 0;
		gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints21.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints21.insets = new Insets(0, 0, 0, 27);
		filteredPanel.add(filteredRowsLabel, gridBagConstraints21);

		filteredMinValue.setFont(new java.awt.Font("Tahoma", 0, 12));
		filteredMinValue.setText("jLabel6");

		GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
		gridBagConstraints22.gridx = 1;
		gridBagConstraints22.gridy = 3;
		gridBagConstraints22.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints22.insets = new Insets(0, 0, 7, 0);
		filteredPanel.add(filteredMinValue, gridBagConstraints22);

		filteredMaxLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
		filteredMaxLabel.setForeground(new java.awt.Color(51, 51, 51));
		filteredMaxLabel.setText("Maximum:");

		GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
		gridBagConstraints23.gridx = 0;
		gridBagConstraints23.gridy = 2;
		gridBagConstraints23.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints23.insets = new Insets(0, 0, 0, 12);
		filteredPanel.add(filteredMaxLabel, gridBagConstraints23);

		filteredMinLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
		filteredMinLabel.setForeground(new java.awt.Color(51, 51, 51));
		filteredMinLabel.setText("Minimum:");

		GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
		gridBagConstraints24.gridx = 0;
		gridBagConstraints24.gridy = 3;
		gridBagConstraints24.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints24.insets = new Insets(0, 0, 7, 12);
		filteredPanel.add(filteredMinLabel, gridBagConstraints24);

		filteredMaxValue.setFont(new java.awt.Font("Tahoma", 0, 12));
		filteredMaxValue.setText("jLabel10");

		GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
		gridBagConstraints25.gridx = 1;
		gridBagConstraints25.gridy = 2;
		gridBagConstraints25.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints25.insets = new Insets(5, 0, 5, 0);
		filteredPanel.add(filteredMaxValue, gridBagConstraints25);

		filteredDataTitle.setFont(new java.awt.Font("Tahoma", 1, 12));
		filteredDataTitle.setForeground(new java.awt.Color(51, 51, 51));
		filteredDataTitle.setHorizontalAlignment(SwingConstants.CENTER);
		// In the vertical layout, the "Original Data" title sits above filteredPanel and this
		// title sits above originalPanel. The originalX labels are therefore the ones shown as
		// filtered data, and acceptButtonClicked commits their max and min.
		filteredDataTitle.setText("Filtered Data (after removal)");

		applyPanel.setLayout(new java.awt.GridBagLayout());

		applyButton.setText("Apply");
		applyButton.addMouseListener(new ApplyButtonMouseAdapter(this));

		GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
		gridBagConstraints26.gridx = 0;
		gridBagConstraints26.gridy = 0;
		gridBagConstraints26.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints26.insets = new Insets(7, 0, 7, 0);
		applyPanel.add(applyButton, gridBagConstraints26);

		meanPanel.setBorder(BorderFactory
				.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

		meanCheckBox.setText("Remove all rows with mean value below:");

		meanField.setHorizontalAlignment(SwingConstants.CENTER);

		// The check box and a 36-pixel field share one baseline, with a flexible gap of at least 8
		// between them.
		GroupLayout layout1 = new GroupLayout(meanPanel);
		meanPanel.setLayout(layout1);
		layout1
				.setHorizontalGroup(layout1
						.createParallelGroup(GroupLayout.LEADING)
						.add(layout1
								.createSequentialGroup()
								.addContainerGap()
								.add(meanCheckBox)
								.addPreferredGap(LayoutStyle.RELATED,
										8,
										Short.MAX_VALUE).add(meanField,
										GroupLayout.PREFERRED_SIZE, 36,
										GroupLayout.PREFERRED_SIZE)
								.addContainerGap()));
		layout1
				.setVerticalGroup(layout1
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								layout1.createSequentialGroup().addContainerGap()
										.add(
												layout1.createParallelGroup(
														GroupLayout.BASELINE)
														.add(meanField,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.add(meanCheckBox))
								.addContainerGap()));

		foldPanel.setBorder(BorderFactory
				.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

		log2CheckBox.setText("Data are already Log2 scaled");

		// The fold-change filter starts checked with a threshold of "4", while the mean filter
		// starts unchecked with an empty field.
		foldChangeCheckBox.setSelected(true);
		foldChangeCheckBox.setText("Remove rows with fold change less than: ");

		foldChangeField.setHorizontalAlignment(SwingConstants.CENTER);
		foldChangeField.setText("4");

		GroupLayout layout2 = new GroupLayout(foldPanel);
		foldPanel.setLayout(layout2);
		layout2
				.setHorizontalGroup(layout2
						.createParallelGroup(GroupLayout.LEADING)
						.add(layout2
								.createSequentialGroup()
								.addContainerGap()
								.add(layout2
										.createParallelGroup(
												GroupLayout.LEADING)
										.add(log2CheckBox)
										.add(
												layout2
														.createSequentialGroup()
														.add(foldChangeCheckBox)
														.addPreferredGap(0)
														.add(
																foldChangeField,
																GroupLayout.DEFAULT_SIZE,
																36,
																Short.MAX_VALUE)))
								.addContainerGap()));
		layout2
				.setVerticalGroup(layout2
						.createParallelGroup(GroupLayout.LEADING)
						.add(layout2
								.createSequentialGroup()
								.addContainerGap()
								.add(log2CheckBox)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.UNRELATED)
								.add(layout2.createParallelGroup(
										GroupLayout.BASELINE)
										.add(foldChangeCheckBox)
										.add(foldChangeField,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE))
								.addContainerGap(
										GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)));

		GroupLayout layout3 = new GroupLayout(filterFrame.getContentPane());
		filterFrame.getContentPane().setLayout(layout3);
		layout3
				.setHorizontalGroup(layout3
						.createParallelGroup(GroupLayout.LEADING)
						.add(layout3
								.createSequentialGroup()
								.add(layout3
										.createParallelGroup(GroupLayout.LEADING)
										.add(layout3
												.createSequentialGroup()
												.addContainerGap()
												.add(originalDataTitle,
														GroupLayout.DEFAULT_SIZE,
														283, Short.MAX_VALUE))
										.add(layout3
												.createSequentialGroup()
												.addContainerGap()
												.add(filteredPanel,
														GroupLayout.DEFAULT_SIZE,
														283, Short.MAX_VALUE))
										.add(layout3
												.createSequentialGroup()
												.addContainerGap()
												.add(buttonPanel,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE))
										.add(GroupLayout.TRAILING,
												layout3.createSequentialGroup()
														.addContainerGap().add(
																bottomSeparator,
																GroupLayout.DEFAULT_SIZE,
																283,
																Short.MAX_VALUE))
										.add(layout3
												.createSequentialGroup()
												.addContainerGap()
												.add(layout3
														.createParallelGroup(
																GroupLayout.TRAILING)
														.add(
																GroupLayout.LEADING,
																originalPanel,
																GroupLayout.DEFAULT_SIZE,
																283,
																Short.MAX_VALUE)
														.add(
																GroupLayout.LEADING,
																filteredDataTitle,
																GroupLayout.DEFAULT_SIZE,
																283,
																Short.MAX_VALUE)))
										.add(
												layout3.createSequentialGroup()
														.addContainerGap()
														.add(layout3
																.createParallelGroup(
																		GroupLayout.LEADING)
																.add(
																		GroupLayout.TRAILING,
																		foldPanel,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		Short.MAX_VALUE)
																.add(
																		topSeparator,
																		GroupLayout.DEFAULT_SIZE,
																		283,
																		Short.MAX_VALUE)))
										.add(
												layout3.createSequentialGroup()
														.addContainerGap().add(
																meanPanel,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE))
										.add(
												layout3.createSequentialGroup()
														.addContainerGap().add(
																applyPanel,
																GroupLayout.DEFAULT_SIZE,
																283,
																Short.MAX_VALUE)))
								.addContainerGap()));
		// Top to bottom: the 27-px title, filteredPanel, an 18-px gap, the separator, foldPanel
		// (the only part that takes extra height), meanPanel, applyPanel, a 13-px gap, the 28-px
		// title, the 91-px originalPanel, the separator, and the buttons.
		layout3
				.setVerticalGroup(layout3
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								layout3.createSequentialGroup()
										.addContainerGap().add(
												originalDataTitle,
												GroupLayout.PREFERRED_SIZE, 27,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.UNRELATED)
										.add(filteredPanel,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.add(18, 18, 18).add(topSeparator,
												GroupLayout.PREFERRED_SIZE, 17,
												GroupLayout.PREFERRED_SIZE).add(
												2, 2, 2).add(foldPanel,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(meanPanel,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.UNRELATED)
										.add(applyPanel,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.add(13, 13, 13).add(filteredDataTitle,
												GroupLayout.PREFERRED_SIZE, 28,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(originalPanel,
												GroupLayout.PREFERRED_SIZE, 91,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.UNRELATED)
										.add(bottomSeparator,
												GroupLayout.PREFERRED_SIZE, 13,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(buttonPanel,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addContainerGap()));

		toolBar.setRollover(true);

		// The loading frame stays above other windows and keeps a fixed size. Its indeterminate
		// bar shows activity without a progress value.
		loadingFrame.setAlwaysOnTop(true);
		loadingFrame.setResizable(false);

		loadingPanel.setLayout(new java.awt.GridBagLayout());

		loadingBar.setIndeterminate(true);

		GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
		gridBagConstraints27.gridx = 0;
		gridBagConstraints27.gridy = 0;
		// ipadx widens the bar by 136 pixels beyond its preferred width, and the 45-px side insets
		// centre it in the panel.
		gridBagConstraints27.ipadx = 136;
		gridBagConstraints27.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints27.insets = new Insets(11, 45, 11, 45);
		loadingPanel.add(loadingBar, gridBagConstraints27);

		loadingLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
		loadingLabel.setHorizontalAlignment(SwingConstants.CENTER);
		loadingLabel.setText("Loading Input...");

		readingRowLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		readingRowLabel.setText("Reading Row: ");

		// The row counter starts at "0". readingRowValue is public static, which lets code outside
		// this class reach it.
		readingRowValue.setText("0");

		GroupLayout layout4 = new GroupLayout(loadingFrame.getContentPane());
		loadingFrame.getContentPane().setLayout(layout4);
		layout4
				.setHorizontalGroup(layout4
						.createParallelGroup(GroupLayout.LEADING)
						.add(layout4
								.createSequentialGroup()
								.addContainerGap()
								.add(layout4
										.createParallelGroup(
												GroupLayout.LEADING)
										.add(loadingPanel,
												GroupLayout.DEFAULT_SIZE, 236,
												Short.MAX_VALUE)
										.add(
												layout4.createSequentialGroup()
														.add(
																readingRowLabel,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																128,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(
																org.jdesktop.layout.LayoutStyle.RELATED)
														.add(
																readingRowValue,
																GroupLayout.DEFAULT_SIZE,
																102,
																Short.MAX_VALUE))
										.add(loadingLabel,
												GroupLayout.DEFAULT_SIZE, 236,
												Short.MAX_VALUE))
								.addContainerGap()));
		layout4.setVerticalGroup(layout4.createParallelGroup(
				GroupLayout.LEADING).add(GroupLayout.TRAILING,
				layout4
						.createSequentialGroup()
						.addContainerGap()
						.add(loadingLabel)
						.add(18, 18, 18)
						.add(
								layout4.createParallelGroup(
										GroupLayout.BASELINE).add(
										readingRowValue).add(readingRowLabel))
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED,
								GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(
								loadingPanel,
								javax.swing.GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								javax.swing.GroupLayout.PREFERRED_SIZE)
						.addContainerGap()));

		// Closing this window with the title bar disposes it without an action event, so
		// replaceData and directoryMode keep whatever values they had.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Open File");

		// This is only the starting folder; the lastDirectory check at the end of the constructor
		// replaces it once a folder has been remembered.
		fileChooser.setCurrentDirectory(new File("C:\\"));
		fileChooser.addActionListener(new FileChooserActionListener(this));

		formatPanel
				.setBorder(javax.swing.BorderFactory
						.createTitledBorder(
								javax.swing.BorderFactory
										.createLineBorder(new java.awt.Color(0,
												102, 255)),
								"Data Format (Optional)",
								javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
								javax.swing.border.TitledBorder.DEFAULT_POSITION,
								new java.awt.Font("Tahoma", 1, 11),
								new java.awt.Color(0, 102, 255)));

		pclCheckBox.setFont(new java.awt.Font("Tahoma", 1, 11));
		pclCheckBox.setForeground(new java.awt.Color(0, 153, 0));
		pclCheckBox.setText("PCL (Pre-CLuster) File");
		pclCheckBox.addActionListener(new PclCheckBoxActionListener(this));

		gdsCheckBox.setFont(new java.awt.Font("Tahoma", 1, 11));
		gdsCheckBox.setForeground(new java.awt.Color(180, 0, 0));
		gdsCheckBox.setText("Gene Expression Omnibus Series Matrix File");
		gdsCheckBox.addActionListener(new GdsCheckBoxActionListener(this));

		// GDS is placed above PCL, both indented 23 pixels, with a trailing gap of at least 347
		// that keeps the panel wide.
		GroupLayout layout5 = new GroupLayout(formatPanel);
		formatPanel.setLayout(layout5);
		layout5
				.setHorizontalGroup(layout5
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								layout5.createSequentialGroup().add(23, 23, 23)
										.add(
												layout5.createParallelGroup(
														GroupLayout.LEADING)
														.add(gdsCheckBox).add(
																pclCheckBox))
										.addContainerGap(347, Short.MAX_VALUE)));
		layout5
				.setVerticalGroup(layout5
						.createParallelGroup(GroupLayout.LEADING)
						.add(GroupLayout.TRAILING,
								layout5
										.createSequentialGroup()
										.add(gdsCheckBox)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED,
												3, Short.MAX_VALUE).add(
												pclCheckBox).addContainerGap()));

		// The format panel sits above the chooser. The chooser is 343 pixels tall, has a preferred
		// width of 651 and grows horizontally with the window.
		GroupLayout layout6 = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout6);
		layout6.setHorizontalGroup(layout6.createParallelGroup(
				GroupLayout.LEADING).add(
				layout6
						.createSequentialGroup()
						.addContainerGap()
						.add(
								layout6.createParallelGroup(
										GroupLayout.LEADING)
										.add(GroupLayout.TRAILING, formatPanel,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE).add(
												fileChooser,
												GroupLayout.DEFAULT_SIZE, 651,
												Short.MAX_VALUE))
						.addContainerGap()));
		layout6
				.setVerticalGroup(layout6
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								layout6
										.createSequentialGroup()
										.addContainerGap()
										.add(formatPanel,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.UNRELATED)
										.add(fileChooser,
												GroupLayout.PREFERRED_SIZE, 343,
												GroupLayout.PREFERRED_SIZE)
										.addContainerGap(
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));

		// This sizes only the open-file window. The filter frame is packed when Yes is clicked.
		pack();
		
		// Raising the minimum to 2 also raises the maximum from 0 to 2, so 3.14159 becomes "3.14"
		// and 7 becomes "7.00". The change stays on the shared static format for every later
		// caller.
		valueFormat.setMinimumFractionDigits(2);
		if(lastDirectory!=null)
			fileChooser.setCurrentDirectory(lastDirectory);
	}
}

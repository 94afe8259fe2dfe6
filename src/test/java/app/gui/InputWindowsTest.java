/*
 * Drives the main frame and the input windows through real Swing events. start builds and shows a
 * MainFrame on the event thread, choose approves a file in the newest showing chooser of a titled
 * window, and summaryShown and dismiss poll the open windows until a summary or a dialog appears.
 * The helpers share no state beyond the windows themselves, and every wait goes through await,
 * which fails the test if its condition never holds. Each test writes a tab-separated file into a
 * fresh folder, loads it through the chooser, and then checks the tables, the accepted filter, or
 * clusters that are saved and opened again.
 */
package app.gui;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.ui.MainFrame;
import cluster2.ClusterResult;

/** The main window and the input windows as the program joins them; needs a display (Xvfb). */
class InputWindowsTest
{
	@TempDir
	File dir;

	/**
	 * Polls at most 200 times, 50 ms apart, so about ten seconds. The final check turns a timeout
	 * into a failed assertion instead of letting the test go on with a missing window.
	 */
	static void await(BooleanSupplier done) throws Exception
	{
		for(int i = 0; i < 200 && !done.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Depth-first search through the component tree that returns the first match. A null text
	 * matches any component of the type.
	 */
	static <T extends Component> T find(Container root, Class<T> type, String text)
	{
		for(Component c : root.getComponents())
		{
			// The cast to AbstractButton holds only when type is a button class or text is null.
			if(type.isInstance(c) && (text == null || text.equals(((AbstractButton)c).getText())))
				return type.cast(c);
			if(c instanceof Container)
			{
				T found = find((Container)c, type, text);
				if(found != null)
					return found;
			}
		}
		// A JMenu holds its items in its popup rather than as children, so they are searched here.
		// Here text is compared directly, so a menu search must pass a text.
		if(root instanceof javax.swing.JMenu)
			for(Component c : ((javax.swing.JMenu)root).getMenuComponents())
				if(type.isInstance(c) && text.equals(((AbstractButton)c).getText()))
					return type.cast(c);
		return null;
	}

	static void press(Container root, String text) throws Exception
	{
		// A press and then a release at (1,1) through the button's own listeners, as a user's
		// click would send them. Each invokeAndWait returns only after the handlers ran, so a
		// handler that opens a modal dialog blocks the caller until the dialog closes.
		Component button = find(root, AbstractButton.class, text);
		EventQueue.invokeAndWait(() -> button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false)));
		EventQueue.invokeAndWait(() -> button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false)));
	}

	/** Approves file in the newest visible chooser of a window titled title, once it shows. */
	static void choose(String title, File file) throws Exception
	{
		// Held in a list so the lambda can fill it. add(0, c) puts the chooser found latest in
		// window order first, and get(0) then takes it.
		List<JFileChooser> chooser = new ArrayList<>();
		await(() -> {
			// A Frame or a Dialog title matches, and only showing windows count.
			for(Window w : Window.getWindows())
				if(w.isShowing() && w instanceof java.awt.Frame && title.equals(((java.awt.Frame)w).getTitle())
						|| w.isShowing() && w instanceof java.awt.Dialog && title.equals(((java.awt.Dialog)w).getTitle()))
				{
					JFileChooser c = find(w, JFileChooser.class, null);
					if(c != null)
						chooser.add(0, c);
				}
			return !chooser.isEmpty();
		});
		// Both calls run on the event thread. Approving ends the chooser's dialog with the chosen
		// file.
		EventQueue.invokeAndWait(() -> {
			chooser.get(0).setSelectedFile(file);
			chooser.get(0).approveSelection();
		});
	}

	static MainFrame start() throws Exception
	{
		// A one-element array lets the event-thread lambda hand the frame back.
		MainFrame[] frame = new MainFrame[1];
		EventQueue.invokeAndWait(() -> {
			frame[0] = new MainFrame();
			frame[0].setVisible(true);
			MainWindow.showMainWindow(frame[0]);
		});
		// the input window is built by a later event; once it is, its chooser is the one shown
		EventQueue.invokeAndWait(() -> {});
		return frame[0];
	}

	/** The input window whose summary shows after a file is read. */
	static MainWindow summaryShown() throws Exception
	{
		// Any showing summary counts; if several windows show one, the last in window order wins.
		MainWindow[] window = new MainWindow[1];
		await(() -> {
			for(Window w : Window.getWindows())
				if(w instanceof MainWindow && ((MainWindow)w).summaryFrame != null && ((MainWindow)w).summaryFrame.isShowing())
					window[0] = (MainWindow)w;
			return window[0] != null;
		});
		return window[0];
	}

	@Test
	void loadingFillsTheTablesAndAnAcceptedFilterSetsTheSummary() throws Exception
	{
		File input = new File(dir, "table.txt");
		// Four data rows and three value columns with a largest value of 8, which the four checks
		// after loading expect. The flat rows keep one value, while up1 rises fourfold and up2
		// eightfold.
		Files.writeString(input.toPath(), "name\tA\tB\tC\nflat1\t2\t2\t2\nup1\t1\t2\t4\nflat2\t3\t3\t3\nup2\t1\t3\t8\n");
		MainFrame frame = start();
		choose("Open File", input);
		MainWindow[] window = {summaryShown()};
		assertEquals("4", String.valueOf(frame.originalInfoTable.getValueAt(0, 1)));
		assertEquals("3", String.valueOf(frame.originalInfoTable.getValueAt(1, 1)));
		assertEquals(8.0, frame.summaryValues[2]);
		assertEquals(input.toString(), frame.fileNameLabel.getText());

		press(window[0].summaryFrame, "Yes");
		// A fold change of 1.5 keeps only up1 and up2. filteredRows is keyed by the 0-based data
		// row, hence keys 1 and 3, and the summary then shows 2 rows and 8.00.
		window[0].foldChangeField.setText("1.5");
		press(MainWindow.filterFrame, "Apply");
		press(MainWindow.filterFrame, "Accept");
		assertEquals(2, frame.runOptions.filteredRows.size());
		assertTrue(frame.runOptions.filteredRows.containsKey(1) && frame.runOptions.filteredRows.containsKey(3));
		assertEquals("2", String.valueOf(frame.summaryTable.getValueAt(0, 1)));
		assertEquals("8.00", String.valueOf(frame.summaryTable.getValueAt(2, 1)));
	}

	/** Waits for a shown dialog titled title and closes it. */
	static void dismiss(String title) throws Exception
	{
		// Takes the last showing JDialog with the title. Disposing it on the event thread unblocks
		// a press waiting on that modal dialog.
		JDialog[] dialog = new JDialog[1];
		await(() -> {
			for(Window w : Window.getWindows())
				if(w instanceof JDialog && w.isShowing() && title.equals(((JDialog)w).getTitle()))
					dialog[0] = (JDialog)w;
			return dialog[0] != null;
		});
		EventQueue.invokeAndWait(dialog[0]::dispose);
	}

	@Test
	void aBadThresholdKeepsTheLastFilterAndAcceptReadsLocaleNumbers() throws Exception
	{
		// valueFormat is static, so it is restored in finally to keep later tests on the usual
		// format.
		DecimalFormat format = MainWindow.valueFormat;
		// the labels as a German locale writes them, "-1,00"
		MainWindow.valueFormat = new DecimalFormat("#", DecimalFormatSymbols.getInstance(Locale.GERMANY));
		try
		{
			File input = new File(dir, "table.txt");
			// Row means are -2, 5/3 and 4, so a mean threshold of 0 keeps up1 and up2. The lowest
			// value among those kept rows is -1.
			Files.writeString(input.toPath(), "name\tA\tB\tC\nlow\t-2\t-2\t-2\nup1\t-1\t2\t4\nup2\t1\t3\t8\n");
			MainFrame frame = start();
			choose("Open File", input);
			MainWindow window = summaryShown();
			press(window.summaryFrame, "Yes");
			window.foldChangeCheckBox.setSelected(false);
			window.meanCheckBox.setSelected(true);
			window.meanField.setText("0");
			press(MainWindow.filterFrame, "Apply");
			// A non-numeric threshold brings up the Filter error and leaves the filter from the
			// last Apply in place, so Accept still sees two rows.
			window.meanField.setText("x");
			// the error message is modal, so Apply is pressed from another thread
			new Thread(() -> assertDoesNotThrow(() -> press(MainWindow.filterFrame, "Apply"))).start();
			dismiss("Filter");
			press(MainWindow.filterFrame, "Accept");
			assertEquals(2, frame.runOptions.filteredRows.size());
			assertEquals(-1.0, frame.summaryValues[3]);
		}
		finally
		{
			MainWindow.valueFormat = format;
		}
	}

	/**
	 * One string per cluster, each member turned into its sample's tab-joined values and followed
	 * by ';'. Terms are sample indices stored as objects, so they are parsed from text.
	 */
	static List<String> members(MainFrame frame)
	{
		List<String> clusters = new ArrayList<>();
		for(ClusterResult cluster : frame.clusterResults)
		{
			StringBuilder names = new StringBuilder();
			for(Object term : cluster.terms)
				names.append(frame.runOptions.samples[Integer.parseInt(term.toString())].toTabbedValues()).append(';');
			clusters.add(names.toString());
		}
		return clusters;
	}

	@Test
	void savedResultsOpenAgainAsTheSameClusters() throws Exception
	{
		File results = new File(dir, "results.txt");
		// After the ROWIDS and WEIGHT lines, each row gives cluster, row id, name and values. The
		// WEIGHT values 1 and 2 become headerValues, the non-ASCII name checks that characters
		// survive, and sample 1 is g3 with row id 2.
		Files.writeString(results.toPath(), "#\tROWIDS\nWEIGHT\t\t1\t2\nCLUST\tNAME\tA\tB\n1\t0\tg\u03b11\t1\t2\n1\t2\tg3\t1.5\t2\n2\t1\tg2\t8\t9\n");
		MainFrame frame = start();
		// The menu is used only once loadingFrame exists.
		await(() -> MainWindow.loadingFrame != null);
		JMenuItem open = find(frame.getJMenuBar().getMenu(0), JMenuItem.class, "Open Results");
		// invokeLater, because Open Results shows a modal chooser and invokeAndWait would block
		// until it closed.
		EventQueue.invokeLater(open::doClick);
		choose("Open", results);
		await(() -> frame.clusterResults != null && frame.viewSelector.getSelectedIndex() == 1);
		List<String> first = members(frame);
		assertEquals(List.of("g\u03b11\t1.0\t2.0;g3\t1.5\t2.0;", "g2\t8.0\t9.0;"), first);
		assertEquals(2, frame.runOptions.samples[1].getRowIndex());
		assertEquals("[1, 2]", java.util.Arrays.toString(frame.runOptions.headerValues));

		// a folder that isn't there is reported; a dot in a folder name stays
		press(frame, "Save Results");
		new Thread(() -> assertDoesNotThrow(() -> choose("Save File", new File(dir, "none/saved")))).start();
		dismiss("Save Error");
		// The saved name gains ".txt" while the folder "out.1" keeps its dot, so the file is
		// awaited at out.1/saved.txt.
		new File(dir, "out.1").mkdir();
		press(frame, "Save Results");
		choose("Save File", new File(dir, "out.1/saved"));
		File saved = new File(dir, "out.1/saved.txt");
		await(saved::exists);
		EventQueue.invokeLater(open::doClick);
		choose("Open", saved);
		// the name list is cleared before the path is set and refilled once the samples are read
		await(() -> saved.toString().equals(frame.runOptions.inputPath) && frame.nameComboBox.getItemCount() > 0);
		assertEquals(first, members(frame));
	}
}

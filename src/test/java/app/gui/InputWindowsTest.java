package app.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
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

	static void await(BooleanSupplier done) throws Exception
	{
		for(int i = 0; i < 200 && !done.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(done.getAsBoolean());
	}

	static <T extends Component> T find(Container root, Class<T> type, String text)
	{
		for(Component c : root.getComponents())
		{
			if(type.isInstance(c) && (text == null || text.equals(((AbstractButton)c).getText())))
				return type.cast(c);
			if(c instanceof Container)
			{
				T found = find((Container)c, type, text);
				if(found != null)
					return found;
			}
		}
		if(root instanceof javax.swing.JMenu)
			for(Component c : ((javax.swing.JMenu)root).getMenuComponents())
				if(type.isInstance(c) && text.equals(((AbstractButton)c).getText()))
					return type.cast(c);
		return null;
	}

	static void press(Container root, String text) throws Exception
	{
		Component button = find(root, AbstractButton.class, text);
		EventQueue.invokeAndWait(() -> button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false)));
		EventQueue.invokeAndWait(() -> button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false)));
	}

	/** Approves file in the visible chooser of a window titled title, once it shows. */
	static void choose(String title, File file) throws Exception
	{
		List<JFileChooser> chooser = new ArrayList<>();
		await(() -> {
			for(Window w : Window.getWindows())
				if(w.isShowing() && w instanceof java.awt.Frame && title.equals(((java.awt.Frame)w).getTitle())
						|| w.isShowing() && w instanceof java.awt.Dialog && title.equals(((java.awt.Dialog)w).getTitle()))
				{
					JFileChooser c = find(w, JFileChooser.class, null);
					if(c != null && chooser.isEmpty())
						chooser.add(c);
				}
			return !chooser.isEmpty();
		});
		EventQueue.invokeAndWait(() -> {
			chooser.get(0).setSelectedFile(file);
			chooser.get(0).approveSelection();
		});
	}

	static MainFrame start() throws Exception
	{
		MainFrame[] frame = new MainFrame[1];
		EventQueue.invokeAndWait(() -> {
			frame[0] = new MainFrame();
			frame[0].setVisible(true);
			MainWindow.showMainWindow(frame[0]);
		});
		return frame[0];
	}

	@Test
	void loadingFillsTheTablesAndAnAcceptedFilterSetsTheSummary() throws Exception
	{
		File input = new File(dir, "table.txt");
		Files.writeString(input.toPath(), "name\tA\tB\tC\nflat1\t2\t2\t2\nup1\t1\t2\t4\nflat2\t3\t3\t3\nup2\t1\t3\t8\n");
		MainFrame frame = start();
		choose("Open File", input);
		MainWindow[] window = new MainWindow[1];
		await(() -> {
			for(Window w : Window.getWindows())
				if(w instanceof MainWindow && ((MainWindow)w).summaryFrame != null && ((MainWindow)w).summaryFrame.isShowing())
					window[0] = (MainWindow)w;
			return window[0] != null;
		});
		assertEquals("4", String.valueOf(frame.originalInfoTable.getValueAt(0, 1)));
		assertEquals("3", String.valueOf(frame.originalInfoTable.getValueAt(1, 1)));
		assertEquals(8.0, frame.summaryValues[2]);
		assertEquals(input.toString(), frame.fileNameLabel.getText());

		press(window[0].summaryFrame, "Yes");
		window[0].foldChangeField.setText("1.5");
		press(MainWindow.filterFrame, "Apply");
		press(MainWindow.filterFrame, "Accept");
		assertEquals(2, frame.runOptions.filteredRows.size());
		assertTrue(frame.runOptions.filteredRows.containsKey(1) && frame.runOptions.filteredRows.containsKey(3));
		assertEquals("2", String.valueOf(frame.summaryTable.getValueAt(0, 1)));
		assertEquals("8.00", String.valueOf(frame.summaryTable.getValueAt(2, 1)));
	}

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
		Files.writeString(results.toPath(), "#\tROWIDS\nCLUST\tNAME\tA\tB\n1\t0\tg1\t1\t2\n1\t2\tg3\t1.5\t2\n2\t1\tg2\t8\t9\n");
		MainFrame frame = start();
		await(() -> MainWindow.loadingFrame != null);
		JMenuItem open = find(frame.getJMenuBar().getMenu(0), JMenuItem.class, "Open Results");
		EventQueue.invokeLater(open::doClick);
		choose("Open", results);
		await(() -> frame.clusterResults != null && frame.viewSelector.getSelectedIndex() == 1);
		List<String> first = members(frame);
		assertEquals(List.of("g1\t1.0\t2.0;g3\t1.5\t2.0;", "g2\t8.0\t9.0;"), first);
		assertEquals(2, frame.runOptions.samples[1].getRowIndex());

		press(frame, "Save Results");
		choose("Save File", new File(dir, "saved.txt"));
		File saved = new File(dir, "saved.txt");
		await(saved::exists);
		EventQueue.invokeLater(open::doClick);
		choose("Open", saved);
		await(() -> frame.clusterResults != null && frame.runOptions.inputPath.equals(saved.toString()));
		assertEquals(first, members(frame));
	}
}

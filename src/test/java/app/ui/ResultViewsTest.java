/*
 * Builds a MainFrame holding six two-value samples and the fixed clusters {a1 a2 a3}, {b1 b2} and
 * {c1}. It calls the ordering, statistics and scale handlers directly on the event thread and
 * reads the result back through order, which writes each cluster's member names followed by '|'.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import cluster2.ClusterResult;
import cluster2.SampleData;

/** The Clusters and Tree tab handlers on the clusters {a1 a2 a3} {b1 b2} {c1}; needs a display (Xvfb). */
class ResultViewsTest
{
	/**
	 * Row means: a1 1.5, a2 3.5, a3 5, b1 5, b2 6, c1 4.5. Cluster sizes are 3, 2 and 1, and the
	 * cluster means over all values are 10/3, 5.5 and 4.5.
	 */
	static final float[][] VALUES = {{1, 2}, {3, 4}, {10, 0}, {5, 5}, {6, 6}, {0, 9}};
	static final String[] NAMES = {"a1", "a2", "a3", "b1", "b2", "c1"};

	static MainFrame frame() throws Exception
	{
		MainFrame[] frame = new MainFrame[1];
		EventQueue.invokeAndWait(() -> {
			frame[0] = new MainFrame();
			frame[0].runOptions.samples = new SampleData[VALUES.length];
			for(int i = 0; i < VALUES.length; i++)
			{
				frame[0].runOptions.samples[i] = new SampleData(VALUES[i], NAMES[i]);
				// The row index equals the sample index, so sortedIds can be read as sample
				// positions.
				frame[0].runOptions.samples[i].setRowIndex(i);
			}
			frame[0].runOptions.prepare();
			ClusterResult[] clusters = {cluster(0, 1, 2), cluster(3, 4), cluster(5)};
			frame[0].clusterResults = clusters;
			// clusterResults is set before drawing, and the tests read the same array back.
			frame[0].drawClusterResults(clusters);
		});
		return frame[0];
	}

	static ClusterResult cluster(Integer... terms)
	{
		// Terms are boxed Integers in raw lists, and order parses them through toString.
		return new ClusterResult(new ArrayList(), new ArrayList(), new ArrayList(Arrays.asList(terms)));
	}

	static String order(MainFrame frame)
	{
		StringBuilder text = new StringBuilder();
		for(ClusterResult cluster : frame.clusterResults)
		{
			for(Object term : cluster.terms)
				text.append(NAMES[Integer.parseInt(term.toString())]);
			text.append('|');
		}
		return text.toString();
	}

	@Test
	void memberOrders() throws Exception
	{
		MainFrame frame = frame();
		EventQueue.invokeAndWait(() -> frame.orderMethodCButtonPress(null));
		assertEquals("a3a1a2|b1b2|c1|", order(frame));
		EventQueue.invokeAndWait(() -> frame.orderMethodBButtonPress(null));
		assertEquals("a3a2a1|b2b1|c1|", order(frame));
		EventQueue.invokeAndWait(() -> frame.orderMethodAButtonPress(null));
		assertEquals("a1a2a3|b1b2|c1|", order(frame));
		// After A the ids come back in the original member order.
		assertEquals("[0, 1, 2]", frame.clusterResults[0].sortedIds.toString());

		// E orders by mean (a2 3.5, a3 5, a1 1.5) and Save Results keeps that order
		EventQueue.invokeAndWait(() -> {
			frame.orderMethodEButtonPress(null);
			frame.sortBtnActionPerformed(null);
		});
		assertEquals("a3a2a1|b2b1|c1|", order(frame));
		// sortedIds now follows the E order, largest mean first.
		assertEquals("[2, 1, 0]", frame.clusterResults[0].sortedIds.toString());
	}

	@Test
	void clusterOrders() throws Exception
	{
		MainFrame frame = frame();
		String[] expected = {"a1a2a3|b1b2|c1|", "c1|b1b2|a1a2a3|", "b1b2|c1|a1a2a3|", "c1|a1a2a3|b1b2|", "a1a2a3|b1b2|c1|"};
		// Each order number is paired with the expected string at the same position in expected.
		int[] orders = {1, 2, 3, 4, 6};
		for(int i = 0; i < orders.length; i++)
		{
			int order = orders[i];
			EventQueue.invokeAndWait(() -> frame.orderClusters(order));
			assertEquals(expected[i], order(frame), "order " + order);
		}
		// Only the name changes, and order 5 then places c's cluster first.
		frame.runOptions.samples[5].setName("0c");
		EventQueue.invokeAndWait(() -> frame.orderClusters(5));
		assertEquals("c1|a1a2a3|b1b2|", order(frame));
	}

	@Test
	void statsOfAClusterByHand() throws Exception
	{
		MainFrame frame = frame();
		// values 1 2 3 4 10 0: mean 20/6, squares 63 1/3 over 5
		assertArrayEquals(new double[] {3, 10.0 / 3, 0, 10, 38.0 / 3}, frame.clusterStats(0), 1e-9);
		// b1 and b2 give 5, 5, 6 and 6: count 2, mean 5.5, min 5, max 6, and squared deviations 4
		// × 0.25 = 1 over 3 gives 1/3.
		assertArrayEquals(new double[] {2, 5.5, 5, 6, 1.0 / 3}, frame.clusterStats(1), 1e-9);
	}

	@Test
	void scaleSliderSquaresItsValue() throws Exception
	{
		MainFrame frame = frame();
		// 0.71 squared is 0.5041, within 0.01 of 0.5, and the field shows it rounded to "0.5". 100
		// squares to exactly 1.
		EventQueue.invokeAndWait(() -> frame.scaleSlider.setValue(71));
		assertEquals(0.5, ViewScale.scale, 0.01);
		assertEquals("0.5", frame.scaleField.getText());
		EventQueue.invokeAndWait(() -> frame.scaleSlider.setValue(100));
		assertEquals(1.0, ViewScale.scale, 1e-9);
	}
}

/*
 * Runs the command-line tools' main methods with System.out sent into a buffer, on files written
 * to a temporary folder, and checks the printed lines. threeClasses uses a fixed seed, so every
 * run sees the same 120 rows.
 */
package clustering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import clustering.agglomerative.agglomerative;
import clustering.kmeans.runKMeans;
import clustering.mst.MSTCluster;
import clustering.mst.runMST;

class ToolsTest
{
	@TempDir
	File dir;

	/** Three well-separated classes of 40 rows, "class<TAB>values". */
	static String threeClasses()
	{
		Random random = new Random(3);
		StringBuilder text = new StringBuilder();
		for(int c = 1; c <= 3; c++)
			for(int i = 0; i < 40; i++)
			{
				text.append(c);
				for(int j = 0; j < 5; j++)
					text.append('\t').append(c * 10 + random.nextGaussian());
				text.append('\n');
			}
		return text.toString();
	}

	interface Tool { void run() throws Exception; }

	static String output(Tool tool) throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The stream is restored in finally, so a tool that throws still leaves System.out as it
		// was.
		System.setOut(new PrintStream(bytes, true));
		try
		{
			tool.run();
		}
		finally
		{
			System.setOut(out);
		}
		return bytes.toString();
	}

	File write(String name, String text) throws Exception
	{
		File file = new File(dir, name);
		Files.writeString(file.toPath(), text);
		return file;
	}

	@Test
	void agglomerativeScoresThreeClassesPerfectly() throws Exception
	{
		String path = write("three.txt", threeClasses()).getPath();
		String[] lines = output(() -> agglomerative.main(new String[] {path, "3"})).trim().split("\n");
		// 120 rows and the 3 requested clusters, then four scores of 1.0 for a perfect split.
		assertEquals("120 3", lines[0]);
		assertEquals("1.0 1.0 1.0 1.0", lines[1]);

		// complete linkage joins 11-12, 3-5, 24-26, then 16 to 11-12; 3-5 joins them at 13, not 15
		String chain = write("chain.txt", "1\t3\n2\t24\n1\t5\n1\t16\n2\t26\n1\t12\n1\t11\n").getPath();
		lines = output(() -> agglomerative.main(new String[] {chain, "2"})).trim().split("\n");
		// Only the first three scores are checked for this chain.
		assertTrue(lines[1].startsWith("1.0 1.0 1.0 "), lines[1]);
	}

	@Test
	void kMeansPrintsEachRunAndTheAverage() throws Exception
	{
		String path = write("three.txt", threeClasses()).getPath();
		String[] lines = output(() -> runKMeans.main(new String[] {path})).trim().split("\n");
		String[] run = lines[2].trim().split("\t");
		String[] average = lines[lines.length - 1].split("\t");
		assertEquals("ave", average[0]);
		for(int i = 0; i < 4; i++)
		{
			assertTrue(Double.parseDouble(run[i]) > 0.5);
			assertEquals(Double.parseDouble(run[i]), Double.parseDouble(average[i + 1]), 1e-9);
		}
	}

	@Test
	void runMSTPrintsItsDataset() throws Exception
	{
		String path = write("points.txt", "7\t0.1\t0.2\n9\t0.5\t0.6\n").getPath();
		assertEquals("2\n7 0 100 100 100 0 0\n9 1 100 100 100 1 0\n", output(() -> runMST.main(new String[] {path})));
	}

	@Test
	void mstClusterPrintsItsTree() throws Exception
	{
		String text = output(() -> MSTCluster.main(new String[0]));
		// 4999 edges is what a spanning tree over 5000 points has.
		assertTrue(text.startsWith("4999 edges, total weight "), text);
	}
}

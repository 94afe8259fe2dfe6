/*
 * Checks Run.loadSamples on a plain table with a header, comma-separated rows with log2, a bad
 * value, a missing file, a PCL file and a GEO series matrix. It reads the returned samples and the
 * column names and flags left in RunOptions.
 */
package launch;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cluster2.SampleData;

class RunTest
{
	@TempDir
	File dir;

	RunOptions options(String text) throws Exception
	{
		File file = new File(dir, "input.txt");
		Files.writeString(file.toPath(), text);
		RunOptions options = new RunOptions();
		options.inputPath = file.getPath();
		return options;
	}

	@Test
	void plainTableWithHeader() throws Exception
	{
		RunOptions options = options("name\tA\tB\ng1\t1\t2\ng2\t3\t4\n");
		SampleData[] samples = new Run().loadSamples(options);
		assertEquals(2, samples.length);
		assertTrue(options.hasHeader);
		assertArrayEquals(new String[] {"A", "B"}, options.columnNames);
		assertEquals("g2", samples[1].getName());
		assertEquals(1, samples[1].getRowIndex());
		// The row index counts data rows from 0, not counting the header.
		assertArrayEquals(new float[] {3, 4}, samples[1].getValues());

		options = options("g1,2,8\n");
		options.log2 = true;
		// Commas also separate values here, and log2 turns 2 and 8 into 1 and 3.
		assertArrayEquals(new float[] {1, 3}, new Run().loadSamples(options)[0].getValues());

		// A non-numeric value and a missing file both yield null rather than an exception.
		assertNull(new Run().loadSamples(options("g1\t1\t2\ng2\tx\t4\n")));
		RunOptions missing = new RunOptions();
		missing.inputPath = new File(dir, "none.txt").getPath();
		assertNull(new Run().loadSamples(missing));
	}

	@Test
	void pclKeepsTheWeightRowFirst() throws Exception
	{
		// The values start after GWEIGHT, and the EWEIGHT row is kept as sample 0.
		RunOptions options = options("ID\tNAME\tGWEIGHT\tc1\tc2\nEWEIGHT\t\t\t1\t1\ng1\tgene one\t1\t5\t6\n");
		options.pcl = true;
		SampleData[] samples = new Run().loadSamples(options);
		assertEquals(2, samples.length);
		assertEquals("EWEIGHT", samples[0].getName());
		assertArrayEquals(new String[] {"c1", "c2"}, options.columnNames);
		assertArrayEquals(new float[] {5, 6}, samples[1].getValues());
	}

	@Test
	void geoSeriesMatrix() throws Exception
	{
		// "!" lines are skipped and quotes are stripped. An empty cell and "null" are both read as
		// 0, and the end marker adds no sample.
		RunOptions options = options("!Series_title\t\"a study\"\n\"ID_REF\"\t\"GSM1\"\t\"GSM2\"\n\"p1\"\t1.5\tnull\n\"p2\"\t\t2\n!series_matrix_table_end\n");
		options.gds = true;
		SampleData[] samples = new Run().loadSamples(options);
		assertEquals(2, samples.length);
		assertArrayEquals(new String[] {"GSM1", "GSM2"}, options.columnNames);
		assertEquals("p1", samples[0].getName());
		assertArrayEquals(new float[] {1.5f, 0}, samples[0].getValues());
		assertArrayEquals(new float[] {0, 2}, samples[1].getValues());
	}
}

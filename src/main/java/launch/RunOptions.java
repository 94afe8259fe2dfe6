package launch;

import java.io.File;
import java.util.HashMap;

import cluster2.SampleData;

/**
 * The settings and data of one clustering session: the loaded samples, the input format, and the
 * SOM, MST and ensemble parameters of a run.
 */
public final class RunOptions
{
	public SampleData[] samples;
	public String inputPath;
	public HashMap cache = new HashMap();
	/* The rows kept by the last accepted filter; an empty map means all rows */
	public HashMap filteredRows = new HashMap();
	public float maxValue;
	public float minValue;

	public boolean log2 = false;
	public boolean gds = false;
	public boolean pcl = false;
	public boolean hasHeader = false;
	public boolean hasRowIds = false;
	public String[] columnNames;
	public int[] headerValues;
	public int skipColumns = 0;

	public int iterations = 1000;
	public int gridSize = 0;
	public int minGridSize = 30;
	public int maxGridSize = 100;
	public boolean circularGrid = true;
	public double densityScale = 1.5;
	public boolean meanVectors = false;
	public boolean cosineSimilarity = false;
	public boolean groupedMode = false;
	public int clusterCount = 2;
	public int ensembleRuns = 25;
	public double pValue = 0.1;

	/**
	 * The first argument is the input file; a number sets clusterCount and the words pcl, gds and
	 * log2 set those formats.
	 */
	public final void parse(String[] args)
	{
		if(args.length == 0)
		{
			System.err.println("usage: FILE [K] [pcl] [gds] [log2]");
			System.exit(1);
		}
		inputPath = args[0];
		for(int i = 1; i < args.length; i++)
		{
			// Any all-digit word sets clusterCount, so a later number replaces an earlier one.
			// Words that match nothing are ignored. Digits past the int range make parseInt throw.
			if(args[i].matches("\\d+"))
				clusterCount = Integer.parseInt(args[i]);
			else if(args[i].equals("pcl"))
				pcl = true;
			else if(args[i].equals("gds"))
				gds = true;
			else if(args[i].equals("log2"))
				log2 = true;
		}
	}

	/** Finds the smallest and largest value over all samples. */
	public final void prepare()
	{
		// Starts from -Float.MAX_VALUE, not Float.MIN_VALUE, which is the smallest positive float;
		// otherwise all-negative data would keep a wrong maximum. With no values, the two bounds
		// stay crossed.
		maxValue = -Float.MAX_VALUE;
		minValue = Float.MAX_VALUE;
		for(int i = 0; i < samples.length; i++)
		{
			float[] values = samples[i].getValues();
			for(int j = 0; j < values.length; j++)
			{
				if(values[j] > maxValue)
					maxValue = values[j];
				if(values[j] < minValue)
					minValue = values[j];
			}
		}
	}

	public final String getFileName()
	{
		return inputPath == null ? "" : new File(inputPath).getName();
	}

	public final String getSummary()
	{
		// Needs at least one sample. The column count is read from the first sample only.
		return "Rows: " + samples.length + "  Columns: " + samples[0].getValues().length
			+ "  Minimum: " + minValue + "  Maximum: " + maxValue + "  File: " + getFileName();
	}
}

package launch;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import cluster2.SampleData;

/**
 * Loads the input table of a session.
 */
public final class Run
{
	public boolean running = false;

	/**
	 * Reads the plain, PCL or GEO series matrix table at options.inputPath, one sample a row, and
	 * returns null when the file can't be read as a table.
	 */
	public final SampleData[] loadSamples(RunOptions options)
	{
		ArrayList samples = new ArrayList();
		options.hasHeader = false;
		options.columnNames = null;
		int first = options.pcl ? 3 : 1;
		try
		{
			BufferedReader in = new BufferedReader(new FileReader(options.inputPath));
			String line;
			boolean top = true;
			while((line = in.readLine()) != null)
			{
				if(line.trim().length() == 0 || (options.gds && line.startsWith("!")))
					continue;
				if(options.gds)
					line = line.replace("\"", "");
				String[] data = split(line);
				boolean header = top && (options.pcl || (options.gds && data[0].equals("ID_REF")) || !numeric(data, first));
				top = false;
				if(header)
				{
					options.hasHeader = true;
					options.columnNames = new String[Math.max(0, data.length - first)];
					for(int i = 0; i < options.columnNames.length; i++)
						options.columnNames[i] = data[i + first];
					continue;
				}
				float[] values = new float[data.length - first];
				for(int i = 0; i < values.length; i++)
				{
					String value = data[i + first].trim();
					if(options.gds && (value.length() == 0 || value.equals("null")))
						values[i] = 0;
					else
						values[i] = Float.parseFloat(value);
					if(options.log2)
						values[i] = (float)(Math.log(values[i]) / Math.log(2.0));
				}
				SampleData sample = new SampleData(values, data[0]);
				sample.setRowIndex(samples.size());
				samples.add(sample);
			}
			in.close();
		}
		catch(IOException ex)
		{
			System.err.println("Can't read " + options.inputPath + ": " + ex.getMessage());
			return null;
		}
		catch(NumberFormatException ex)
		{
			System.err.println("Not a table: " + options.inputPath + ": " + ex.getMessage());
			return null;
		}
		return (SampleData[])samples.toArray(new SampleData[samples.size()]);
	}

	// split by tab first - split by space if necessary - split by comma if necessary
	private static String[] split(String line)
	{
		String[] data = line.split("\t", -1);
		if(data[0].length() == line.length())
			data = line.split(" ");
		if(data[0].length() == line.length())
			data = line.split(",");
		return data;
	}

	private static boolean numeric(String[] data, int first)
	{
		try
		{
			for(int i = first; i < data.length; i++)
				Float.parseFloat(data[i]);
			return true;
		}
		catch(NumberFormatException ex)
		{
			return false;
		}
	}
}

package launch;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.JProgressBar;

import app.cluster.GradientClusterer;
import app.cluster.model.Network;
import cluster2.ClusterDataset;
import cluster2.ClusterResult;
import cluster2.Clusterer;
import cluster2.FloatVector;
import cluster2.SampleData;
import clustering.agglomerative.agglomerative;
import clustering.kmeans.runKMeans;
import clustering.mst.MSTCluster;
import som.SomTrainer;

/**
 * Loads the input table of a session and clusters it: each ensemble run maps the samples with a
 * SOM, turns the map into a density cartogram and cuts its minimum spanning tree; the runs are
 * then combined into one consensus.
 */
public final class Run
{
	public boolean running = false;
	/* The last run's clustered dataset, which re-clustering into k starts from */
	public ClusterDataset dataset;
	/* One-hot cluster rows of each finished ensemble run, a row a sample */
	ArrayList runs = new ArrayList();
	/* Precision, recall, F-measure, NMI and ARI of the last result, or null without class labels */
	public double[] scores;

	/**
	 * Starts a new ensemble run on the accepted filter's rows (all rows when none), leaving out the
	 * EWEIGHT row of a PCL file; returns null when cancelled.
	 */
	public final ClusterResult[] cluster(RunOptions options, JProgressBar bar)
	{
		keepRunRows(options);
		// Only a fresh cluster call drops earlier runs; resume keeps adding to them.
		runs = new ArrayList();
		return resume(options, bar);
	}

	/** Continues the ensemble until it has options.ensembleRuns runs, or running goes false. */
	public final ClusterResult[] resume(RunOptions options, JProgressBar bar)
	{
		running = true;
		// This counts across the whole loop and is not reset by a successful run, so the fourth
		// failure is rethrown.
		int failures = 0;
		while(running && runs.size() < options.ensembleRuns)
		{
			try
			{
				runOnce(options, bar);
			}
			catch(ArrayIndexOutOfBoundsException ex)
			{
				// the cartogram can carry a node off its grid; the next run starts from another map
				if(++failures > 3)
					throw ex;
			}
		}
		// Running was set false from outside before enough runs finished.
		if(runs.size() < options.ensembleRuns)
			return null;
		running = false;
		return finish(consensus(options), options);
	}

	// SOM, density cartogram, tree cut; keeps the run's one-hot rows
	private void runOnce(RunOptions options, JProgressBar bar)
	{
		SomTrainer som = new SomTrainer(options);
		som.run();
		Object[] d = som.buildRenderData(1.0);
		ArrayList[] faces = (ArrayList[])d[0];
		float[] intensities = (float[])d[1];
		float[][] points = new Network(faces, intensities, intensities, faces, true, true, 64, 64).solve();
		ClusterDataset result = cutTree(points, (ArrayList)d[2], options, bar);
		result.fillAssignments(options);
		runs.add(result.assignments);
		dataset = result;
	}

	/** One run on the distance-preserving map instead of the SOM. */
	public final ClusterResult[] mapCluster(RunOptions options, JProgressBar bar, int iterations)
	{
		keepRunRows(options);
		running = true;
		// Each sample is its own bin, given as {i, i}.
		float[][] points = new GradientClusterer(bar, iterations, 0).fit(options.samples);
		ArrayList bins = new ArrayList();
		for(int i = 0; i < options.samples.length; i++)
			bins.add(new int[] {i, i});
		dataset = cutTree(points, bins, options, bar);
		running = false;
		return finish(dataset.clusters, options);
	}

	/**
	 * Re-clusters the last run's dataset into k clusters: linkage 0 is k-means, 1 single, 2 complete
	 * and 3 average linkage.
	 */
	public final ClusterResult[] recluster(RunOptions options, int k, int linkage)
	{
		if(linkage == 0)
			return finish(new runKMeans().buildResults(dataset, k, false, options), options);
		return finish(new agglomerative().clusterData(dataset, k, linkage, false, options), options);
	}

	// cuts the minimum spanning tree of the map's points into clusters
	private static ClusterDataset cutTree(float[][] points, ArrayList bins, RunOptions options, JProgressBar bar)
	{
		MSTCluster mst = new MSTCluster(false);
		mst.cluster(bar, points, bins, options.pValue, 10, true, options);
		Clusterer clusterer = new Clusterer(mst.getResult(), options);
		clusterer.buildClusters(true);
		// The result's clusters are replaced by the ones the clusterer built from it.
		mst.getResult().clusters = clusterer.getClusters();
		return mst.getResult();
	}

	/**
	 * Joins the samples along the minimum spanning tree of their side-by-side run rows, keeping the
	 * edges that at most half of the runs split.
	 */
	final ClusterResult[] consensus(RunOptions options)
	{
		int n = options.samples.length;
		FloatVector[] vectors = new FloatVector[n];
		int width = 0;
		for(int r = 0; r < runs.size(); r++)
			width += ((double[][])runs.get(r))[0].length;
		for(int i = 0; i < n; i++)
		{
			double[] values = new double[width];
			int at = 0;
			for(int r = 0; r < runs.size(); r++)
			{
				double[] assigned = ((double[][])runs.get(r))[i];
				System.arraycopy(assigned, 0, values, at, assigned.length);
				at += assigned.length;
			}
			vectors[i] = new FloatVector(values);
		}
		ArrayList[] groups = new ArrayList[n];
		for(int i = 0; i < n; i++)
		{
			groups[i] = new ArrayList();
			groups[i].add(Integer.valueOf(i));
		}
		// A single sample has no tree edges to cut, so it forms one cluster alone.
		if(n == 1)
			return new ClusterResult[] {new ClusterResult(new ArrayList(), new ArrayList(), groups[0])};
		double[][] tree = new MSTCluster(false).computeMst(vectors);
		boolean[] flags = new boolean[tree.length];
		for(int i = 0; i < tree.length; i++)
			flags[i] = tree[i][2] * tree[i][2] / 2 <= runs.size() / 2.0 + 1e-6;
		ClusterDataset combined = new ClusterDataset(vectors, tree, groups, null, 0, n);
		Clusterer clusterer = new Clusterer(combined, flags, options);
		clusterer.buildClusters(true);
		return clusterer.getClusters();
	}

	// largest first, each member's row index in sortedIds; scores when labelled 1 to n
	private ClusterResult[] finish(ClusterResult[] clusters, RunOptions options)
	{
		Arrays.sort(clusters);
		for(int i = 0; i < clusters.length; i++)
		{
			clusters[i].sortedIds = new ArrayList();
			for(int j = 0; j < clusters[i].terms.size(); j++)
				clusters[i].sortedIds.add(Integer.valueOf(options.samples[Integer.valueOf(clusters[i].terms.get(j).toString()).intValue()].getRowIndex()));
		}
		// Cleared first so an unscorable result never keeps the previous result's scores.
		scores = null;
		java.util.BitSet labels = new java.util.BitSet();
		for(int i = 0; i < options.samples.length; i++)
		{
			// A name such as "3" or "3,x" gives class 3; any other name means no scores.
			if(!options.samples[i].getName().matches("\\d+(,.*)?"))
				return clusters;
			labels.set(Integer.parseInt(options.samples[i].getName().split(",")[0]));
		}
		// the evaluator needs every class label from 1 to the highest
		if(labels.get(0) || labels.nextClearBit(1) != labels.length())
			return clusters;
		ClusterDataset scored = new ClusterDataset();
		scored.clusters = clusters;
		new Clusterer(scored, options).computeScores(false);
		scores = new double[] {scored.precisionSum, scored.recallSum, scored.fSum, scored.nmiSum, scored.ariSum};
		return clusters;
	}

	// the accepted filter's rows, without the EWEIGHT row of a PCL file, become the samples
	private static void keepRunRows(RunOptions options)
	{
		TreeSet rows = new TreeSet();
		if(options.filteredRows != null && !options.filteredRows.isEmpty())
			rows.addAll(options.filteredRows.keySet());
		else
			for(int i = 0; i < options.samples.length; i++)
				rows.add(Integer.valueOf(i));
		if(options.pcl)
			rows.remove(Integer.valueOf(0));
		// Cleared so the next call uses every current sample, since old indices would not match
		// the trimmed array.
		options.filteredRows = new java.util.HashMap();
		if(rows.size() == options.samples.length)
			return;
		SampleData[] kept = new SampleData[rows.size()];
		int k = 0;
		for(Iterator i = rows.iterator(); i.hasNext();)
			kept[k++] = options.samples[((Integer)i.next()).intValue()];
		options.samples = kept;
		// The EWEIGHT row is already gone, so a later call must not drop row 0 again.
		options.pcl = false;
		options.prepare();
	}

	/**
	 * Reads the plain, PCL or GEO series matrix table at options.inputPath, one sample a row, and
	 * returns null when the file can't be read as a table.
	 */
	public final SampleData[] loadSamples(RunOptions options)
	{
		ArrayList samples = new ArrayList();
		options.hasHeader = false;
		options.columnNames = null;
		// PCL rows carry three leading columns before the values; other formats carry one, the
		// name.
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
				// Only the first non-blank line can be a header; a PCL file always has one.
				boolean header = top && (options.pcl || (options.gds && data[0].equals("ID_REF")) || !numeric(data, first));
				top = false;
				if(header)
				{
					options.hasHeader = true;
					// A header shorter than the leading columns gives no names instead of a
					// negative size.
					options.columnNames = new String[Math.max(0, data.length - first)];
					for(int i = 0; i < options.columnNames.length; i++)
						options.columnNames[i] = data[i + first];
					continue;
				}
				float[] values = new float[data.length - first];
				for(int i = 0; i < values.length; i++)
				{
					String value = data[i + first].trim();
					// An empty GEO cell or one reading "null" becomes 0.
					if(options.gds && (value.length() == 0 || value.equals("null")))
						values[i] = 0;
					else
						values[i] = Float.parseFloat(value);
					if(options.log2)
						values[i] = (float)(Math.log(values[i]) / Math.log(2.0));
				}
				SampleData sample = new SampleData(values, data[0]);
				// This is the position among the data rows, before any filtering.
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
		// The -1 keeps trailing empty fields for tabs. The space and comma splits drop them, and
		// each is tried only when no earlier separator occurs, for example "a b" gives a single
		// tab field.
		String[] data = line.split("\t", -1);
		if(data[0].length() == line.length())
			data = line.split(" ");
		if(data[0].length() == line.length())
			data = line.split(",");
		return data;
	}

	/**
	 * This returns true only when every field from the first value column onward parses as a
	 * float.
	 */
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

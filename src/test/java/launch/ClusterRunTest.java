package launch;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import javax.swing.JProgressBar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.cluster.GradientClusterer;
import app.cluster.model.Network;
import cluster2.ClusterResult;
import cluster2.SampleData;
import som.SomTrainer;

class ClusterRunTest
{
	@TempDir
	File dir;

	RunOptions threeGroups() throws Exception
	{
		return threeGroups(10, 20, 30);
	}

	/** Three well-separated groups of 40 rows named "group,geneN" near the given means. */
	RunOptions threeGroups(int... means) throws Exception
	{
		// A fixed seed keeps the groups, and the clusters found, reproducible.
		Random random = new Random(11);
		StringBuilder text = new StringBuilder();
		for(int c = 1; c <= 3; c++)
			for(int i = 0; i < 40; i++)
			{
				text.append(c).append(",gene").append(i);
				for(int j = 0; j < 6; j++)
					text.append('\t').append(means[c - 1] + 0.2 * random.nextGaussian());
				text.append('\n');
			}
		File file = new File(dir, "groups.txt");
		Files.writeString(file.toPath(), text.toString());
		RunOptions options = new RunOptions();
		options.inputPath = file.getPath();
		options.samples = new Run().loadSamples(options);
		// prepare must follow loadSamples, since it scans the loaded samples for the minimum and
		// maximum.
		options.prepare();
		options.ensembleRuns = 5;
		return options;
	}

	/** Checks that no cluster mixes groups and that the clusters hold rows rows. */
	static void assertPure(RunOptions options, ClusterResult[] clusters, int rows)
	{
		int total = 0;
		for(ClusterResult cluster : clusters)
		{
			// A cluster's group is taken from its first member, and every other member must match
			// it.
			String group = options.samples[Integer.parseInt(cluster.terms.get(0).toString())].getName().split(",")[0];
			for(Object term : cluster.terms)
				assertEquals(group, options.samples[Integer.parseInt(term.toString())].getName().split(",")[0]);
			total += cluster.terms.size();
		}
		// The total catches rows lost from the clusters.
		assertEquals(rows, total);
	}

	static int[] sizes(ClusterResult[] clusters)
	{
		int[] sizes = new int[clusters.length];
		for(int i = 0; i < sizes.length; i++)
			sizes[i] = clusters[i].terms.size();
		return sizes;
	}

	@Test
	void threeGroupsGiveThreeClustersOfForty() throws Exception
	{
		RunOptions options = threeGroups();
		Run run = new Run();
		// each ensemble run starts from a random map: an outlying row may still stand apart, so a
		// few tries are allowed, while every try must keep the groups apart
		ClusterResult[] clusters = run.cluster(options, new JProgressBar());
		for(int i = 0; i < 2 && clusters.length != 3; i++)
		{
			assertPure(options, clusters, 120);
			clusters = run.cluster(options, new JProgressBar());
		}
		assertArrayEquals(new int[] {40, 40, 40}, sizes(clusters));
		assertArrayEquals(new double[] {1, 1, 1, 1, 1}, run.scores, 1e-9);
		int first = Integer.parseInt(clusters[0].terms.get(0).toString());
		// sortedIds hold row indexes from getRowIndex, not positions in samples.
		assertEquals(options.samples[first].getRowIndex(), Integer.parseInt(clusters[0].sortedIds.get(0).toString()));
	}

	@Test
	void mapRunKeepsTheGroupsApart() throws Exception
	{
		// near 0, 5 and 11 like log2 data: the largest distance is small, about 27
		RunOptions options = threeGroups(0, 5, 11);
		Run run = new Run();
		ClusterResult[] clusters = run.mapCluster(options, new JProgressBar(), 1000);
		// about one map in fifteen leaves a group's outermost row apart as its own cluster
		for(int i = 0; i < 2 && clusters.length != 3; i++)
		{
			assertPure(options, clusters, 120);
			clusters = run.mapCluster(options, new JProgressBar(), 1000);
		}
		assertArrayEquals(new int[] {40, 40, 40}, sizes(clusters));
		assertPure(options, clusters, 120);
		assertArrayEquals(new double[] {1, 1, 1, 1, 1}, run.scores, 1e-9);
		// without a progress bar the map keeps three coordinates, four rows a sample
		float[][] points = new GradientClusterer().fit(options.samples);
		// 120 samples × 4 rows gives 480 points.
		assertEquals(480, points.length);
	}

	@Test
	void cartogramRunsTheSecondPassWhenNotFast() throws Exception
	{
		RunOptions options = threeGroups();
		float[][] points = null;
		// as in a run, a map whose nodes leave the grid is followed by another
		for(int tries = 0; points == null && tries < 3; tries++)
		{
			SomTrainer som = new SomTrainer(options);
			som.run();
			Object[] d = som.buildRenderData(1.0);
			try
			{
				points = new Network((ArrayList[])d[0], (float[])d[1], (float[])d[1], (ArrayList[])d[0], false, true, 64, 64).solve();
			}
			catch(ArrayIndexOutOfBoundsException ex)
			{
				continue;
			}
		}
		// the fast pass leaves the third coordinate at 1; the second pass fills it
		boolean filled = false;
		for(float[] point : points)
			filled |= point[2] != 1f;
		assertTrue(filled);
	}

	@Test
	void reclusteringGivesKClustersForEachMethod() throws Exception
	{
		RunOptions options = threeGroups();
		options.ensembleRuns = 1;
		Run run = new Run();
		run.cluster(options, new JProgressBar());
		for(int linkage = 0; linkage < 4; linkage++)
		{
			ClusterResult[] clusters = run.recluster(options, 3, linkage);
			assertEquals(3, clusters.length);
			assertEquals(120, clusters[0].terms.size() + clusters[1].terms.size() + clusters[2].terms.size());
		}
	}

	@Test
	void consensusKeepsPairsThatMostRunsJoin()
	{
		RunOptions options = new RunOptions();
		options.samples = new SampleData[4];
		for(int i = 0; i < 4; i++)
			options.samples[i] = new SampleData(new float[] {i}, "s" + i);
		Run run = new Run();
		// two runs give {0,1} {2,3}; the third {0} {1,2,3}: only 1 and 2 are split by most runs
		run.runs.add(new double[][] {{1, 0}, {1, 0}, {0, 1}, {0, 1}});
		run.runs.add(new double[][] {{0, 1}, {0, 1}, {1, 0}, {1, 0}});
		run.runs.add(new double[][] {{1, 0}, {0, 1}, {0, 1}, {0, 1}});
		ClusterResult[] clusters = run.consensus(options);
		assertEquals(2, clusters.length);
		ArrayList<String> members = new ArrayList<>();
		for(ClusterResult cluster : clusters)
			members.add(new java.util.TreeSet<>(cluster.terms).toString());
		assertTrue(members.contains("[0, 1]") && members.contains("[2, 3]"), members.toString());
	}

	@Test
	void runKeepsTheAcceptedRowsWithoutThePclWeightRow() throws Exception
	{
		RunOptions options = threeGroups();
		options.pcl = true;
		options.filteredRows = new HashMap();
		// Rows 0 and 40 to 119 are accepted. Row 0 is dropped as the pcl weight row, leaving 80,
		// the first with row index 40.
		options.filteredRows.put(0, 0);
		for(int i = 40; i < 120; i++)
			options.filteredRows.put(i, i);
		Run run = new Run();
		ClusterResult[] clusters = run.cluster(options, new JProgressBar());
		assertEquals(80, options.samples.length);
		assertEquals(40, options.samples[0].getRowIndex());
		// The accepted rows are used once and then cleared.
		assertTrue(options.filteredRows.isEmpty());
		assertPure(options, clusters, 80);
		// labels 2 and 3 alone don't run from 1, so the clusters show without scores
		assertNull(run.scores);
	}

	@Test
	void cancelStopsBetweenEnsembleRunsAndResumeFinishes() throws Exception
	{
		RunOptions options = threeGroups();
		Run run = new Run();
		JProgressBar bar = new JProgressBar();
		int[] cancels = {0};
		// Only the first change of the bar clears running, so cluster returns null after one
		// ensemble run, and resume fills the rest up to 5.
		bar.addChangeListener(e -> {
			if(cancels[0]++ == 0)
				run.running = false;
		});
		assertNull(run.cluster(options, bar));
		assertEquals(1, run.runs.size());
		ClusterResult[] clusters = run.resume(options, new JProgressBar());
		assertEquals(5, run.runs.size());
		assertPure(options, clusters, 120);
	}
}

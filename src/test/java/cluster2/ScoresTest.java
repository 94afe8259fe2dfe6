/*
 * Checks the scores from Clusterer.computeScores against hand-worked values on tiny labelled sets.
 * A cycle of fixed edges must build a single cluster, and ClusterDataset.sortClusters must order
 * the edge rows. Each sample name carries its true class before the comma, and the scores are read
 * from the fields of the ClusterDataset.
 */
package cluster2;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import launch.RunOptions;

class ScoresTest
{
	static ClusterResult cluster(Integer... terms)
	{
		// Only terms is set, the one field the scoring reads here.
		ClusterResult cluster = new ClusterResult();
		cluster.terms = new ArrayList(Arrays.asList(terms));
		return cluster;
	}

	/**
	 * Classes {0,1,2} and {3,4,5}, clusters {0,1} and {2,3,4,5}: worked out by hand,
	 * F 0.828571, precision 0.875, recall 0.833333, NMI 0.479139, ARI 1.2 / 3.7.
	 */
	@Test
	void computeScoresStoresEachScoreInItsField()
	{
		RunOptions options = new RunOptions();
		options.samples = new SampleData[6];
		for(int i = 0; i < 6; i++)
			options.samples[i] = new SampleData(new float[] {i}, (i < 3 ? 1 : 2) + ",gene" + i);
		ClusterDataset data = new ClusterDataset();
		data.clusters = new ClusterResult[] {cluster(0, 1), cluster(2, 3, 4, 5)};
		new Clusterer(data, options).computeScores(false);
		assertEquals(0.828571, data.fSum, 1e-6);
		assertEquals(0.875, data.precisionSum, 1e-6);
		assertEquals(0.833333, data.recallSum, 1e-6);
		assertEquals(0.479139, data.nmiSum, 1e-6);
		// Contingency {{2,0},{1,3}}: agreeing pairs 1+3 = 4, cluster pairs 1+6 = 7, class pairs
		// 3+3 = 6, all pairs 15. Expected 7·6/15 = 2.8 and max 6.5 give (4−2.8)/(6.5−2.8).
		assertEquals(1.2 / 3.7, data.ariSum, 1e-9);

		// classes of 500 and clusters of 600 and 400 over 1000 rows: the pair counts' product
		// passes the int range; ARI from the contingency table {{500, 100}, {0, 400}}
		options.samples = new SampleData[1000];
		Integer[] first = new Integer[600];
		Integer[] second = new Integer[400];
		for(int i = 0; i < 1000; i++)
		{
			options.samples[i] = new SampleData(new float[] {i}, (i < 500 ? 1 : 2) + ",gene" + i);
			if(i < 600)
				first[i] = i;
			else
				second[i - 600] = i;
		}
		data.clusters = new ClusterResult[] {cluster(first), cluster(second)};
		new Clusterer(data, options).computeScores(false);
		// Class pairs 249500 times cluster pairs 259500 is 64,745,250,000. Over 499500 that gives
		// an expected 129620.27; with agreeing pairs 209500 and max 254500, ARI is about 0.63966.
		assertEquals(0.6396537212937358, data.ariSum, 1e-9);
	}

	@Test
	void aCycleOfFixedEdgesGivesOneClusterWithEachItemOnce()
	{
		RunOptions options = new RunOptions();
		options.samples = new SampleData[3];
		FloatVector[] vectors = new FloatVector[3];
		ArrayList[] groups = new ArrayList[3];
		for(int i = 0; i < 3; i++)
		{
			options.samples[i] = new SampleData(new float[] {i}, (i < 2 ? 1 : 2) + ",gene" + i);
			vectors[i] = new FloatVector(new double[] {i});
			groups[i] = new ArrayList(Arrays.asList(i));
		}
		// Each matrix row is an edge as from, to and weight; here they run 0-1, 1-2 and 2-0,
		// closing a cycle.
		ClusterDataset data = new ClusterDataset(vectors, new double[][] {{0, 1, 1}, {1, 2, 1}, {2, 0, 1}}, groups, null, 0, 3);
		Clusterer clusterer = new Clusterer(data, new boolean[] {true, true, true}, options);
		clusterer.buildClusters(true);
		assertEquals(1, clusterer.getClusters().length);
		assertEquals(List.of("0", "1", "2"), clusterer.getClusters()[0].terms);
		// one cluster over classes {0,1} {2}: one pair agrees, as many as chance gives
		clusterer.computeScores(false);
		// Agreeing 1, cluster pairs 3, class pairs 1, all pairs 3: expected 1 and max 2 give
		// (1−1)/(2−1) = 0.
		assertEquals(0, data.ariSum, 1e-9);
	}

	@Test
	void sortClustersOrdersEdgesByWeight()
	{
		ClusterDataset data = new ClusterDataset();
		data.matrix = new double[][] {{0, 1, 3}, {1, 2, 1}, {2, 3, 2}};
		// Rows are ordered by weight, ascending: 1, 2, 3.
		data.sortClusters();
		assertArrayEquals(new double[] {1, 2, 1}, data.matrix[0]);
		assertArrayEquals(new double[] {2, 3, 2}, data.matrix[1]);
		assertArrayEquals(new double[] {0, 1, 3}, data.matrix[2]);
	}
}

package cluster2;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import launch.RunOptions;

class ScoresTest
{
	static ClusterResult cluster(Integer... terms)
	{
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
		assertEquals(1.2 / 3.7, data.ariSum, 1e-9);
	}

	@Test
	void sortClustersOrdersEdgesByWeight()
	{
		ClusterDataset data = new ClusterDataset();
		data.matrix = new double[][] {{0, 1, 3}, {1, 2, 1}, {2, 3, 2}};
		data.sortClusters();
		assertArrayEquals(new double[] {1, 2, 1}, data.matrix[0]);
		assertArrayEquals(new double[] {2, 3, 2}, data.matrix[1]);
		assertArrayEquals(new double[] {0, 1, 3}, data.matrix[2]);
	}
}

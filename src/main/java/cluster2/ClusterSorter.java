/*
 * Reorders a cluster's members, given as sample indices in terms, together with their parallel
 * sortedIds scores. Each method wraps every member in a comparable entry, sorts the array and
 * writes new lists back into the same cluster. sortedIds, and ranks for sortByWeight, must be at
 * least as long as terms.
 */
package cluster2;

import java.util.ArrayList;
import java.util.Arrays;

import launch.RunOptions;

public final class ClusterSorter
{
  /**
   * Sorts members by descending sortedIds value. Arrays.sort on objects is stable, so members with
   * equal scores keep their current order.
   */
  public final ClusterResult sortByScore(ClusterResult cluster, RunOptions options)
  {
    ScoreEntry[] sorter = new ScoreEntry[cluster.terms.size()];
    for (int i = 0; i < sorter.length; i++) {
      int idx = Integer.valueOf(cluster.terms.get(i).toString()).intValue();
      sorter[i] = new ScoreEntry(this, options.samples[idx].getName(), idx, Integer.valueOf(cluster.sortedIds.get(i).toString()).intValue());
    }
    Arrays.sort(sorter);
    ArrayList newTerms = new ArrayList();
    ArrayList newScores = new ArrayList();
    for (int i = 0; i < sorter.length; i++) {
      newTerms.add(Integer.valueOf(sorter[i].id));
      newScores.add(Integer.valueOf(sorter[i].score));
    }
    cluster.terms = newTerms;
    cluster.sortedIds = newScores;
    return cluster;
  }

  /**
   * Sorts members by the sample variance of their value vectors, highest first, and records in
   * ranks the position each member had before this sort.
   */
  public final ClusterResult sortByVariance(ClusterResult cluster, RunOptions options) {
    VarianceEntry[] sorter = new VarianceEntry[cluster.terms.size()];
    for (int i = 0; i < sorter.length; i++) {
      int idx = Integer.valueOf(cluster.terms.get(i).toString()).intValue();
      sorter[i] = new VarianceEntry(this, options.samples[idx].getValues(), idx, Integer.valueOf(cluster.sortedIds.get(i).toString()).intValue(), i);
    }

    // Each comparison recomputes the variance of both vectors, so the cost grows with vector
    // length times the number of comparisons. A one-value vector gives NaN, which sorts ahead of
    // every number.
    Arrays.sort(sorter);
    ArrayList newTerms = new ArrayList();
    ArrayList newScores = new ArrayList();
    ArrayList newRanks = new ArrayList();
    for (int i = 0; i < sorter.length; i++) {
      newTerms.add(Integer.valueOf(sorter[i].id));
      newScores.add(Integer.valueOf(sorter[i].score));
      newRanks.add(Integer.valueOf(sorter[i].order));
    }
    cluster.terms = newTerms;
    cluster.sortedIds = newScores;
    cluster.ranks = newRanks;
    return cluster;
  }
  /**
   * Sorts members by ascending ranks value. Run right after sortByVariance, this puts terms and
   * sortedIds back in the order they had before that sort. ranks itself is not rewritten.
   */
  public final ClusterResult sortByWeight(ClusterResult cluster, RunOptions options) {
    SortKeyEntry[] sorter = new SortKeyEntry[cluster.terms.size()];
    for (int i = 0; i < sorter.length; i++) {
      int idx = Integer.valueOf(cluster.terms.get(i).toString()).intValue();
      int rank = Integer.valueOf(cluster.ranks.get(i).toString()).intValue();
      // The sort key is the earlier variance rank.
      sorter[i] = new SortKeyEntry(this, options.samples[idx].getName(), idx, Integer.valueOf(cluster.sortedIds.get(i).toString()).intValue(), rank);
    }
    Arrays.sort(sorter);
    ArrayList newTerms = new ArrayList();
    ArrayList newScores = new ArrayList();
    for (int i = 0; i < sorter.length; i++) {
      newTerms.add(Integer.valueOf(sorter[i].index));
      newScores.add(Integer.valueOf(sorter[i].score));
    }
    cluster.terms = newTerms;
    cluster.sortedIds = newScores;
    return cluster;
  }
}

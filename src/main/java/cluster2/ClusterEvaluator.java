/*
 * Scores a clustering against reference classes using three measures: the class-weighted
 * F-measure, normalised mutual information and the adjusted Rand index. The constructor turns each
 * cluster's member indices into class labels by parsing the first comma-separated field of the
 * sample's name. Each metric then builds its own cluster-by-class count table from those labels,
 * so the three can be called in any order. Labels must run from 1 to the number of classes.
 */
package cluster2;

import java.util.ArrayList;

import launch.RunOptions;

public final class ClusterEvaluator
{
  private ArrayList[] classes;
  private ArrayList[] clusterLists;
  private ArrayList[] memberLists;

  public ClusterEvaluator(ArrayList[] classes, ClusterResult[] clusters, RunOptions options)
  {
    this.classes = classes;
    this.clusterLists = new ArrayList[clusters.length];
    this.memberLists = new ArrayList[clusters.length];
    for (int j = 0; j < clusters.length; j++) {
      this.clusterLists[j] = new ArrayList();
      // memberLists shares each cluster's terms list.
      this.memberLists[j] = clusters[j].terms;
      for (int k = 0; k < clusters[j].terms.size(); k++) {
        // the first comma-separated field is the record's class label
        double[] info = new double[1];
        // A name whose first field is not an integer throws NumberFormatException here.
        info[0] = Integer.valueOf(options.samples[Integer.valueOf(clusters[j].terms.get(k).toString()).intValue()].getName().split(",")[0]).intValue();

        this.clusterLists[j].add(info);
      }
    }
  }

  public final double[] computeFScore()
  {
    double fCurrent = 0.0D;
    int articleCount = 0;
    int[][] contingency = new int[this.clusterLists.length][this.classes.length];
    for (int i = 0; i < this.clusterLists.length; i++) {
      for (int j = 0; j < this.clusterLists[i].size(); j++) {
        articleCount++;
        double[] info = (double[])this.clusterLists[i].get(j);
        // Label 1 goes to column 0; a label of 0 or above the class count throws
        // ArrayIndexOutOfBoundsException.
        contingency[i][((int)info[0] - 1)] += 1;
      }
    }

    double overallPrecision = 0.0D;
    double overallRecall = 0.0D;
    for (int i = 0; i < this.classes.length; i++) {
      double fMax = 0.0D;
      double pMax = 0.0D;
      double rMax = 0.0D;
      for (int j = 0; j < this.clusterLists.length; j++) {
        // Empty clusters are skipped so that precision never divides by zero.
        if (this.clusterLists[j].size() == 0) continue;
        double f = 0.0D;
        double p = (double) contingency[j][i] / this.clusterLists[j].size();
        double r = (double) contingency[j][i] / this.classes[i].size();

        // When a cluster holds none of the class, p and r are 0 and f is NaN. NaN fails the
        // comparison below, so that cluster is never picked. Example: a 4-item cluster with 3
        // members of a 5-member class gives p 0.75, r 0.6 and f about 0.667.
        f = 2.0D * p * r / (p + r);
        if (f > fMax) {
          pMax = p;
          rMax = r;
          fMax = f;
        }
      }
      // Each class counts by its share of all clustered items. The weights add up to 1 only when
      // the class sizes total articleCount.
      fCurrent += (double) this.classes[i].size() / articleCount * fMax;
      overallPrecision += (double) this.classes[i].size() / articleCount * pMax;
      overallRecall += (double) this.classes[i].size() / articleCount * rMax;
    }
    double[] fScore = new double[3];
    fScore[0] = fCurrent;
    fScore[1] = overallPrecision;
    fScore[2] = overallRecall;
    return fScore;
  }
  public final double computeNmi() {
    double nmiCurrent = 0.0D;
    int totalTerms = 0;
    int[][] counts = new int[this.clusterLists.length][this.classes.length];
    for (int i = 0; i < this.clusterLists.length; i++) {
      for (int k = 0; k < this.clusterLists[i].size(); k++) {
        totalTerms++;
        double[] info = (double[])this.clusterLists[i].get(k);
        counts[i][((int)info[0] - 1)] += 1;
      }
    }
    double mutualInformation = 0.0D;
    for (int l = 0; l < this.clusterLists.length; l++) {
      if (this.clusterLists[l].size() == 0) continue;
      for (int u = 0; u < this.classes.length; u++) {
        // For an empty cell, 0 times log(0) gives NaN, and the check below turns it into 0.
        double term = counts[l][u] * (Math.log((double) counts[l][u] * totalTerms / ((double) this.classes[u].size() * this.clusterLists[l].size())) / Math.log(2.0D));
        if (Double.isNaN(term)) {
          term = 0.0D;
        }
        mutualInformation += term;
      }
    }
    double classEntropy = 0.0D;
    for (int s = 0; s < this.classes.length; s++) {
      // Each term is n times log2(n/N), which is never positive, so both entropies come out zero
      // or negative. Their product below is therefore non-negative.
      classEntropy += this.classes[s].size() * (Math.log((double) this.classes[s].size() / totalTerms) / 
        Math.log(2.0D));
    }
    double clusterEntropy = 0.0D;
    for (int p = 0; p < this.clusterLists.length; p++) {
      if (this.clusterLists[p].size() == 0) continue;
      clusterEntropy += this.clusterLists[p].size() * (
        Math.log((double) this.clusterLists[p].size() / totalTerms) / 
        Math.log(2.0D));
    }
    // Mutual information divided by the geometric mean of the two entropies. It is NaN when either
    // entropy is zero, for example when every item sits in one cluster.
    nmiCurrent = mutualInformation / Math.sqrt(classEntropy * clusterEntropy);
    return nmiCurrent;
  }
  public final double computeAdjustedRandIndex() {
    double ariCurrent = 0.0D;
    int totalTerms = 0;
    int[][] counts = new int[this.clusterLists.length][this.classes.length];
    for (int i = 0; i < this.clusterLists.length; i++) {
      for (int k = 0; k < this.clusterLists[i].size(); k++) {
        totalTerms++;
        double[] info = (double[])this.clusterLists[i].get(k);
        counts[i][((int)info[0] - 1)] += 1;
      }
    }
    int classPairs = 0;
    int clusterPairs = 0;
    int classAreas = 0;
    // reciprocal of the number of pairs over all terms
    double pairTotal = Math.pow(pairCount(totalTerms) / 2, -1.0D);

    for (int l = 0; l < this.clusterLists.length; l++) {
      clusterPairs += pairCount(this.clusterLists[l].size()) / 2;
    }
    for (int p = 0; p < this.classes.length; p++) {
      classPairs += pairCount(this.classes[p].size()) / 2;
    }
    for (int l = 0; l < this.clusterLists.length; l++) {
      for (int s = 0; s < this.classes.length; s++) {
        classAreas += pairCount(counts[l][s]) / 2;
      }
    }
    // Compares the same-cluster-and-same-class pair count with its expected value, then divides by
    // the gap between the mean of the two marginal pair totals and that expected value.
    ariCurrent = (classAreas - (double) clusterPairs * classPairs * pairTotal) / (0.5D * (clusterPairs + classPairs) - (double) clusterPairs * classPairs * pairTotal);

    return ariCurrent;
  }
  // twice the number of unordered pairs among n items
  private static int pairCount(int n) {
    // Halving this gives the number of unordered pairs; for n = 5 it returns 20, i.e. 10 pairs.
    return n * (n - 1);
  }
}

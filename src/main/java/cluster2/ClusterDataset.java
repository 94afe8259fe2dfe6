/*
 * Holds the inputs and working results of one clustering run in public fields: sample vectors, a
 * matrix, groups, the resulting clusters and a document-by-cluster assignment table.
 * fillAssignments builds that table from clusters and must run before computeColumnSums or
 * normalizeRows, which both read it. After fillAssignments each row has a single 1.0 in its
 * cluster's column. The metric sums start at zero and are not updated by this class.
 */
package cluster2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import launch.RunOptions;

public final class ClusterDataset
  implements Serializable
{
  public FloatVector[] vectors;
  public double[][] matrix;
  public ArrayList[] groups;
  public String[] labels;
  public double[][] assignments;
  public double[] columnSums;
  public double scale;
  public ClusterResult[] clusters;
  public boolean[] active;
  private int clusterCount = 0;
  public String[][] names;
  public String[][] alternateNames;

  public double precisionSum = 0.0D; public double recallSum = 0.0D; public double fSum = 0.0D;
  public double nmiSum = 0.0D; public double ariSum = 0.0D;

  public ClusterDataset(FloatVector[] vectors, double[][] matrix, ArrayList[] groups, float[][] indices, double scale, int clusterCount)
  {
    this.vectors = vectors;
    this.matrix = matrix;
    this.groups = groups;
    this.scale = scale;
    // One flag per matrix row, all starting false.
    this.active = new boolean[this.matrix.length];
    for (int i = 0; i < this.active.length; i++) {
      this.active[i] = false;
    }
    this.clusterCount = clusterCount;
  }

  public ClusterDataset() {
  }
  /**
   * Builds a one-hot table with one row per clustered document and one column per cluster, and
   * takes each row's label from the matching sample. The row count is the total of all cluster
   * sizes, so member indices must run from 0 to that total minus one, each used once. An index
   * outside that range throws, and an index that never appears leaves its row all zero and its
   * label null.
   */
  public final void fillAssignments(RunOptions options) {
    int nDocs = 0;
    for (int i = 0; i < this.clusters.length; i++) {
      nDocs += this.clusters[i].terms.size();
    }
    this.assignments = new double[nDocs][this.clusters.length];
    this.labels = new String[nDocs];
    for (int i = 0; i < this.clusters.length; i++) {
      for (int j = 0; j < this.clusters[i].terms.size(); j++) {
        // Member ids are kept as objects and parsed from their text form; text that is not an
        // integer throws NumberFormatException.
        int row = Integer.valueOf(this.clusters[i].terms.get(j).toString()).intValue();
        this.labels[row] = options.samples[row].toString();
        this.assignments[row][i] = 1.0D;
      }
    }
  }

  /**
   * Needs at least one row, since the column count is read from row 0. Only positive entries are
   * added, so after fillAssignments each sum equals that cluster's size; for example, a column
   * with ones in three rows sums to 3.0.
   */
  public final void computeColumnSums() {
    this.columnSums = new double[this.assignments[0].length];
    for (int columnIdx = 0; columnIdx < this.columnSums.length; columnIdx++) {
      for (int rowIdx = 0; rowIdx < this.assignments.length; rowIdx++) {
        if (this.assignments[rowIdx][columnIdx] <= 0.0D) continue;
        this.columnSums[columnIdx] += this.assignments[rowIdx][columnIdx];
      }
    }
  }

  // keeps only the largest value of each row (the last one on ties)
  public final void normalizeRows() {
    for (int i = 0; i < this.assignments.length; i++) {
      double mdx = 0.0D;
      int select = 0;
      for (int j = 0; j < this.assignments[i].length; j++) {
        // Using >= means a later equal value replaces an earlier one; with rows {0, 1, 1} the loop
        // ends with select 2.
        if (!(this.assignments[i][j] >= mdx)) continue;
        mdx = this.assignments[i][j];
        select = j;
      }
      for (int j = 0; j < this.assignments[i].length; j++) {
        this.assignments[i][j] = 0.0D;
      }
      // If every entry is negative, mdx stays 0.0 and column 0 is set to 0.0.
      this.assignments[i][select] = mdx;
    }
  }

  public final void sortClusters() {
    WeightedItem[] sorted = new WeightedItem[this.matrix.length];
    for (int i = 0; i < sorted.length; i++) {
      sorted[i] = new WeightedItem(this, this.matrix[i]);
    }
    // Order comes from WeightedItem's compareTo; rows are swapped in place in matrix.
    Arrays.sort(sorted);
    for (int i = 0; i < sorted.length; i++)
      this.matrix[i] = sorted[i].values;
  }

  /**
   * Returns the count given to the full constructor; the empty constructor leaves it at 0.
   */
  public final int getNumClusters()
  {
    return this.clusterCount;
  }
}

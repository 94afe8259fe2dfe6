package app.ui;

import cluster2.ClusterResult;

/**
 * Pairs a cluster with the key the window orders clusters by: higher keys first, then names.
 */
final class ClusterKey implements Comparable
{
  private double key;
  private String name;
  ClusterResult cluster;

  ClusterKey(double key, String name, ClusterResult cluster)
  {
    this.key = key;
    this.name = name;
    this.cluster = cluster;
  }

  /**
   * Descending by key, then ascending by name; a NaN key falls through to the name comparison.
   */
  public final int compareTo(Object other)
  {
    ClusterKey o = (ClusterKey)other;
    if (key > o.key) return -1;
    if (key < o.key) return 1;
    return name.compareTo(o.name);
  }
}

package cluster2;

/**
 * Wraps an index and rank for sorting on key; the name argument is not stored.
 */
final class SortKeyEntry
  implements Comparable
{
  private int key;
  public int rank;
  public int index;

  public SortKeyEntry(ClusterSorter sorter, String name, int index, int rank, int key)
  {
    this.rank = rank;
    this.index = index;
    this.key = key;
  }

  // ascending by key
  public final int compareTo(Object other)
  {
    // Widened to double; int keys compare exactly, so ties return 0.
    double d = ((SortKeyEntry)other).key;
    if (this.key < d) return -1;
    if (this.key == d) return 0;
    return 1;
  }
}

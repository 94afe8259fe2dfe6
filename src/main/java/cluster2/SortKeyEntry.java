package cluster2;

/**
 * Wraps an index and score for sorting on key; the name argument is not stored.
 */
final class SortKeyEntry
  implements Comparable
{
  private int key;
  public int score;
  public int index;

  public SortKeyEntry(ClusterSorter sorter, String name, int index, int score, int key)
  {
    this.score = score;
    this.index = index;
    this.key = key;
  }

  // ascending by key
  public final int compareTo(Object other)
  {
    int d = ((SortKeyEntry)other).key;
    if (this.key < d) return -1;
    if (this.key == d) return 0;
    return 1;
  }
}

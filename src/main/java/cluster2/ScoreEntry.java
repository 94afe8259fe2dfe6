/*
 * Pairs a sample id with an integer score for sorting by descending score; the sorter and name
 * arguments are not stored.
 */
package cluster2;

final class ScoreEntry
  implements Comparable
{
  public int score;
  public int id;

  public ScoreEntry(ClusterSorter sorter, String name, int id, int score)
  {
    this.score = score;
    this.id = id;
  }

  // descending by score
  public final int compareTo(Object other)
  {
    // Equal scores return 0, so Arrays.sort keeps such entries in their input order.
    int d = ((ScoreEntry)other).score;
    if (this.score > d) return -1;
    if (this.score == d) return 0;
    return 1;
  }
}

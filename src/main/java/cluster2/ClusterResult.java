/*
 * Holds one cluster as parallel lists of ids, values, member terms, per-member scores (sortedIds)
 * and ranks. It also keeps a size snapshot that orders clusters from largest to smallest.
 */
package cluster2;

import java.io.Serializable;
import java.util.ArrayList;

public final class ClusterResult
  implements Serializable, Comparable
{
  /**
   * Set only by the constructors that take terms. It is not updated when terms is replaced or
   * grows later, and it is 0 after the empty constructor.
   */
  private int size;
  public ArrayList ids = new ArrayList();
  public ArrayList values = new ArrayList();
  public ArrayList terms = new ArrayList();
  public ArrayList sortedIds = new ArrayList();
  public ArrayList ranks = new ArrayList();

  public ClusterResult()
  {
  }

  public ClusterResult(ArrayList ids, ArrayList values, ArrayList terms, ArrayList doc)
  {
    this.ids = ids;
    this.values = values;
    this.terms = terms;
    this.size = terms.size();
  }

  public ClusterResult(ArrayList ids, ArrayList values, ArrayList terms)
  {
    this.ids = ids;
    this.values = values;
    this.terms = terms;
    this.size = terms.size();
  }

  /**
   * Adds only to ids, so neither terms nor the size used for ordering changes.
   */
  public final void addEntry(Object id)
  {
    this.ids.add(id);
  }

  // larger clusters sort first
  public final int compareTo(Object other)
  {
    int otherSize = ((ClusterResult)other).size;
    if (this.size > otherSize) return -1;
    if (this.size == otherSize) return 0;
    return 1;
  }
}

/*
 * Pairs a float weight with a SampleData item so that arrays of them sort by descending weight;
 * the owner argument is not stored.
 */
package app.ui;

import cluster2.SampleData;

final class WeightedItem
  implements Comparable
{
  private float weight;
  SampleData item;

  public WeightedItem(ImageSource owner, float entry, SampleData v)
  {
    this.weight = entry;
    this.item = v;
  }

  // orders by descending weight
  public final int compareTo(Object other)
  {
    // Equal weights return 0, so Arrays.sort keeps such items in their input order.
    float otherEntry = ((WeightedItem)other).weight;
    if (this.weight > otherEntry) return -1;
    if (this.weight == otherEntry) return 0;
    return 1;
  }
}

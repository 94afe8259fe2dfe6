package cluster2;

/**
 * Orders by the variance of a record's vector; the order field keeps the pre-sort position.
 */
final class VarianceEntry
  implements Comparable
{
  private float[] values;
  public int score;
  public int id;
  public int order;

  public VarianceEntry(ClusterSorter sorter, float[] values, int id, int score, int order)
  {
    this.values = values;
    this.score = score;
    this.id = id;
    this.order = order;
  }
  // sample variance (divides by n - 1)
  private static float computeVariance(float[] numArray) { float variance = 0.0F;
    float sum = 0.0F;
    for (int i = 0; i < numArray.length; i++) {
      sum += numArray[i];
    }
    // An empty array gives NaN for the average and the variance.
    float average = sum / numArray.length;
    for (int j = 0; j < numArray.length; j++) {
      variance = (float)(variance + Math.pow(numArray[j] - average, 2.0D));
    }
    // A single value divides 0 by 0, giving NaN; compareTo orders NaN consistently.
    variance /= (numArray.length - 1);
    return variance;
  }

  // higher variance sorts first
  public final int compareTo(Object other)
  {
    float[] otherValues = ((VarianceEntry)other).values;
    // Float.compare puts NaN above every number, so NaN variances sort first and consistently.
    return Float.compare(computeVariance(otherValues), computeVariance(this.values));
  }
}

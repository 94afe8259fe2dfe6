/*
 * Wraps a public rows-by-columns float array; the network argument is unused.
 */
package app.cluster.model;

public final class FloatMatrix
{
  public float[][] data = null;

  public FloatMatrix(final Network network, final int rows,
      final int columns)
  {
    data = new float[rows][columns];
  }
}

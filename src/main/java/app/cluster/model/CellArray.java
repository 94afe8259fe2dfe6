/*
 * Holds count newly created WeightCell objects in a public array; the network argument is not
 * used.
 */
package app.cluster.model;

public final class CellArray
{
  public WeightCell[] cells = null;

  public CellArray(final Network network, final int count)
  {
    cells = new WeightCell[count];

    for (int i = 0; i < count; i++)
    {
      cells[i] = new WeightCell();
    }
  }
}

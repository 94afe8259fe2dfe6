/*
 * Stores a depth-1 block of end2 by end3 floats, addressed either by 1-based (i, j, k) or by a
 * 0-based linear index in row-major order. The linear methods add linearOffset before decoding the
 * index. shift changes that offset by k alone, so shifting affects linear access but not get and
 * put. The network and the start bounds are not read.
 */
package app.cluster.model;

public final class Tensor3D
{

  private int originI = 1;
  private int originJ = 1;
  private int originK = 1;

  int depth = 1;
  int height;
  int width;

  private int linearOffset = 0;
  private float[][][] values;

  public Tensor3D(final Network network, final int start1,
      final int end1, final int start2, final int end2,
      final int start3, final int end3)
  {
    this.height = end2;
    this.width = end3;
    this.values = new float[depth][height][width];
  }

  public final float get(final int i, final int j,
      final int k)
  {

    return values[(i - originI)][(j - originJ)][(k - originK)];
  }

  public final float getLinear(int index)
  {
    index += linearOffset;

    // For example, with width 4, height 3 and offset 0, index 9 gives column 1, row 2 and layer 0.
    int column = index % width;
    int row = index / width % height;
    int layer = index / width / height;

    return values[layer][row][column];
  }

  public final void addLinear(int index, final float value)
  {
    index += linearOffset;

    int column = index % width;
    int row = index / width % height;
    int layer = index / width / height;

    values[layer][row][column] += value;
  }

  public final void setLinear(int index, final float value)
  {
    index += linearOffset;

    int column = index % width;
    int row = index / width % height;
    int layer = index / width / height;

    values[layer][row][column] = value;
  }

  public final void put(final int i, final int j,
      final int k, final float value)
  {

    values[(i - originI)][(j - originJ)][(k - originK)] = value;
  }

  /**
   * Swaps two linearly addressed cells. Both indices receive linearOffset: the first inside
   * getLinear and setLinear, the second just below.
   */
  public final void exchangeLinear(final int firstIndex, int secondIndex)
  {
    float first = getLinear(firstIndex);

    secondIndex += linearOffset;

    int column = secondIndex % width;
    int row = secondIndex / width % height;
    int layer = secondIndex / width / height;

    float second = values[layer][row][column];

    values[layer][row][column] = first;

    setLinear(firstIndex, second);
  }

  public final void shift(final int i, final int j, final int k) {
    // i and j are ignored.
    this.linearOffset += k;
  }
}

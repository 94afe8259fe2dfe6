/*
 * Stores one row of columnEnd floats addressed by 1-based indices. The network and the other
 * bounds are not read, so get and set accept only row 1 and columns 1 to columnEnd.
 */
package app.cluster.model;

public final class RowBuffer
{
	private int start1;
	private int start2;
	private float[][] data;

	public RowBuffer(final Network network, final int rowStart,
			final int rowEnd, final int columnStart, final int columnEnd)
	{
		this.data = new float[1][columnEnd];
		this.start1 = 1;
		this.start2 = 1;
	}

	public final float get(final int row, final int column)
	{
		return this.data[(row - this.start1)][(column - this.start2)];
	}

	public final void set(final int row, final int column,
			final float value)
	{
		this.data[(row - this.start1)][(column - this.start2)] = value;
	}
}

/*
 * Deforms a regular 3-D grid so that areas of high measured value spread out, and carries each
 * sample point along with it. solve sizes the grid from the sample bounds. initDensity turns the
 * per-set measurements into a density that it stores as cosine coefficients. updateDensity smooths
 * that density until no interior node is negative, then moves every node along the velocity, minus
 * gradient over density, that diffuse computes. mapPointsToGrid interpolates each point's new
 * position from the moved nodes. These steps share the grid fields and must run in that order;
 * unless fastMode returns early, a second pass on nextSamples and nextValues completes result.
 */
package app.cluster.model;

import java.util.ArrayList;

public final class Network {

	/**
	 * Approximates the error function. tau approximates erfc(|x|) as t times the exponential of a
	 * fitted polynomial in t, with t = 1/(1 + |x|/2). The sign of x then picks 1 - tau or tau - 1,
	 * so erf(-x) = -erf(x). At x = 0, t is 1 and the polynomial terms sum to about 1.26551226, so
	 * the exponent is about 3e-8, tau is about 1 and the result is about 0. updateDensity uses it
	 * for the cell weights of its smoothing kernel.
	 */
	private static double erf(double x) {
		double t = 1 / (1 + 0.5 * Math.abs(x));
		double tau = t * Math.exp(-x * x - 1.26551223 + t * (1.00002368 + t * (0.37409196 + t * (0.09678418 + t * (-0.18628806
				+ t * (0.27886807 + t * (-1.13520398 + t * (1.48851587 + t * (-0.82215223 + t * 0.17087277)))))))));
		if (x >= 0) {
			return 1 - tau;
		} else {
			return tau - 1;
		}
	}

	/**
	 * solve sets this from resolution before any use, so the default is never read by the solving
	 * steps.
	 */
	private int gridExponent = 14;// Power of 2 for the size of the grid

	// default values of diffusion data
	private double sigmaBase = 0.39;
	/**
	 * The smoothing kernel's width is sigmaBase times sigmaGrowth to the power attempts, so it
	 * grows by a fifth each round: 0.39 at first, 0.468 after one round, about 0.562 after two.
	 */
	private double sigmaGrowth = 1.2;

	/**
	 * Holds one value per sample set, read through setOrder in initDensity; solve swaps in
	 * nextValues before the second pass.
	 */
	private float[] measurements;
	/**
	 * Measurements and sample sets for the second pass; they become measurements and sampleSets
	 * once a first pass without fastMode ends.
	 */
	private float[] nextValues;
	private ArrayList[] nextSamples;
	/**
	 * Element 0 of each list is a float[][] whose rows hold one point's x, y and z in input units;
	 * only that element is read.
	 */
	private ArrayList[] sampleSets;
	/**
	 * The sample bounds start in input units. After sizing the grid, solve turns them into grid
	 * units, and initDensity compares node indices against them.
	 */
	private float sampleMinX;
	private float sampleMinY;
	private float sampleMinZ;
	private float sampleMaxX;
	private float sampleMaxY;
	private float sampleMaxZ;
	/**
	 * Smallest interior density after a smoothing round; updateDensity keeps smoothing while it is
	 * negative.
	 */
	private float minDensity;
	/**
	 * Grid extents in input units. gridMinZ is always set to 0, and mapPointsToGrid's conversion
	 * back to input units uses 0 for the lower z bound.
	 */
	private float gridMinX;
	private float gridMinY;
	private float gridMinZ;
	private float gridMaxX;
	private float gridMaxY;
	private float gridMaxZ;
	/**
	 * Size of one cell in input units. The choice of extents makes cellX and cellY equal when
	 * countX equals countY; cellZ is gridMaxZ / countZ.
	 */
	private float cellX;
	private float cellY;
	private float cellZ;
	/**
	 * Number of cells per axis. Every grid array has count + 1 nodes per axis, and the radix-2
	 * transforms need each count to be a power of two.
	 */
	private int countX;
	private int countY;
	private int countZ;

	/**
	 * When false, solve runs two passes; the constructor leaves it false.
	 */
	private boolean onePass;

	/**
	 * Holds one FloatMatrix per z layer, countZ + 1 in all, each (countX + 1) by (countY + 1).
	 * densityGrids switches between spatial values and cosine coefficients, and diffuse reads it
	 * as coefficients.
	 */
	private FloatMatrix[] densityGrids;
	/**
	 * After diffuse these hold the velocity components, minus gradient over density, at each node
	 * for the current time; gradZ is always zero.
	 */
	private FloatMatrix[] gradX;
	private FloatMatrix[] gradY;
	private FloatMatrix[] gradZ;
	/**
	 * Rises after every smoothing round and whenever the time step gets too small, so each retry
	 * of updateDensity smooths with a wider kernel. It is never reset, so its value carries into
	 * the second pass.
	 */
	private int attempts = 0;

	/**
	 * Indexed by truncated sample coordinates, it holds each set's measurement at the cell of that
	 * set's first point; initDensity samples it at every grid node.
	 */
	private float[][][] densityField;
	private float[] densityValues;
	private boolean secondPass;
	/**
	 * Number of sample sets in the current pass; it sizes offsets, cellArrays, cellIndex and
	 * setOrder.
	 */
	private int setCount;
	private int[] offsets;
	/**
	 * Holds the x and y of each point from the first pass, indexed by running point number; the
	 * second pass copies them into result beside its own mapped x.
	 */
	private float[][] coords2D;
	/**
	 * Output rows of three floats, four rows per sample set, indexed by running point number, so
	 * all sets together may hold at most setCount * 4 points.
	 */
	private float[][] result;
	/**
	 * Holds the diffused density at each node for the current time, which diffuse produces and
	 * then uses as the divisor of the gradients.
	 */
	private FloatMatrix[] spectrum;
	/**
	 * Velocity at each node's committed position, set before the first step and resampled after
	 * each committed step.
	 */
	private FloatMatrix[] flowX;
	private FloatMatrix[] flowY;
	private FloatMatrix[] flowZ;
	/**
	 * Node positions in grid units: start holds the committed position and end holds the corrected
	 * position for the step in progress. mapPointsToGrid reads the final start positions.
	 */
	private FloatMatrix[] startX;
	private FloatMatrix[] startY;
	private FloatMatrix[] startZ;
	private FloatMatrix[] endX;
	private FloatMatrix[] endY;
	private FloatMatrix[] endZ;
	/**
	 * Maps a position in the set order to a set index; solve fills it with the identity.
	 */
	private int[] setOrder;
	/**
	 * Truncated x, y and z of the first point of each set, used as indices into densityField.
	 */
	private int[][] cellIndex;
	/**
	 * Per-set point coordinates in grid units; initDensity releases them at its end.
	 */
	private CellArray[] cellArrays;
	private static String label = null;

	/**
	 * In fast mode the grid has two z cells, solve returns after one pass, and result gets 1 as
	 * its third value.
	 */
	private boolean fastMode;

	/**
	 * Resolutions for the first and second pass; each sets gridExponent to twice its base-2
	 * logarithm.
	 */
	private int resolution;
	private int resolution2;
	private int spareCount;
	/**
	 * countZ of the first pass, at least 16; the second pass uses it as countX.
	 */
	private int fixedSize;

	/**
	 * Builds the starting density grid from the measurements and leaves it as cosine coefficients
	 * for updateDensity. Each set's measurement goes into densityField at the cell of the set's
	 * first point. Every node inside the sample bounds adds the field value at a cell derived from
	 * the node's position, while nodes outside add avg, the mean of the finite measurements. The
	 * last row and column are then folded into the first and copied back, and the grid is
	 * transformed. cellArrays, offsets and setOrder are released, so solve must rebuild them
	 * before another call.
	 */
	private void initDensity() {
		double n = 0;
		double sum = 0.0;
		float[] d = new float[measurements.length];
		for (int i = 0; i < measurements.length; i++) {
			d[i] = measurements[i];
			// Infinite measurements are left out of sum and counted down in n.
			if ((d[i] == Double.MAX_VALUE) || Double.isInfinite(d[i])) {
				n--;
			} else {
				sum += d[i];
			}
		}
		// n gains one per set here, so it ends as setCount minus the number of infinite
		// measurements. When measurements has one entry per set, avg is therefore the mean of the
		// remaining values.
		double[] nbin = new double[setCount];
		for (int i = 0; i < setCount; i++) {
			n++;
			nbin[i] = 0.0;
			nbin[i] += 1.0;
		}
		float[] normalized = new float[setCount];
		densityValues = new float[setCount];
		for (int i = 0; i < setCount; i++) {
			// Every bin count is 1, so normalized equals the set's measurement. Sets whose first
			// points share a cell overwrite each other, and the later set wins.
			normalized[i] = (float) (d[setOrder[i]] / nbin[i]);
			densityField[cellIndex[i][0]][cellIndex[i][1]][cellIndex[i][2]] = normalized[i];
			if (secondPass) {
				for (int n3 = cellIndex[i][0]; n3 < cellIndex[i][0]; n3++) {
					densityField[n3][cellIndex[i][1]][cellIndex[i][2]] = normalized[i];
				}
			}
			densityValues[i] = normalized[i];
		}
		float avg = (float) (sum / n);
		// Layers run up to countZ inclusive, but i and j stop before countX and countY; the fold
		// below fills the last row and column.
		for (int k = 0; k <= countZ; k++) {
			for (int i = 0; i < countX; i++) {
				for (int j = 0; j < countY; j++) {
					// The sample bounds are in grid units by now, so nodes outside the sampled box
					// receive only the mean.
					if ((i < sampleMinX) || (i > sampleMaxX) || (j < sampleMinY) || (j > sampleMaxY)) {
						densityGrids[k].data[i][j] += avg;
						continue;
					}
					float x1 = densityGrids[k].data[i][j], x2 = k, x3 = j, x4 = i;
					Network net = this;
					// The node's position in input units is gridMin plus index times cell size; z
					// uses a lower bound of 0.
					float indX = (float) x4, indY = (float) x3, indX0 = net.cellX * x4, indY0 = net.cellY * x3, indZ = net.cellZ * x2;
					float ind0 = indX0 + net.gridMinX, ind1 = indY0 + net.gridMinY, ind2 = indZ;
					// Picks a densityField cell. An integral x with a fractional y steps x down
					// one and rounds y up; the reverse case steps y down and floors x; otherwise x
					// is floored and y is rounded up. For x 3.0 and y 2.4 the cell is (2, 3).
					if ((Math.floor(ind0) - ind0 == 0) && (Math.floor(ind1) < ind1)) {
						ind0--;
						ind1 = (float) Math.ceil(ind1);
					} else if ((Math.floor(ind1) - ind1 == 0) && (Math.floor(ind0) < ind0)) {
						ind1--;
						ind0 = (float) Math.floor(ind0);
					} else {
						ind0 = (float) Math.floor(ind0);
						ind1 = (float) Math.ceil(ind1);
					}
					// Nodes within one grid unit of a sample bound snap to the first or the
					// second-to-last cell of densityField along that axis, overriding the rounding
					// above.
					if (Math.abs(indX - net.sampleMinX) < 1) {
						ind0 = 0;
					}

					if (Math.abs(indY - net.sampleMinY) < 1) {
						ind1 = 0;
					}

					if (Math.abs(indX - net.sampleMaxX) < 1) {
						ind0 = (net.densityField.length - 1) - 1;
					}
					if (Math.abs(indY - net.sampleMaxY) < 1) {
						ind1 = (net.densityField[0].length - 1) - 1;
					}
					// z is floored and clamped to the last layer of densityField.
					ind2 = (int) Math.floor(ind2);
					if (ind2 >= net.densityField[0][0].length) {
						ind2 = (int) (net.densityField[0][0].length - 1);
					}

					// The field value is added to whatever the node already holds.
					densityGrids[k].data[i][j] = x1 + net.densityField[(int) ind0][(int) ind1][(int) ind2];

					// A sum of exactly 100 or an infinite value is replaced by avg.
					if ((densityGrids[k].data[i][j] == 100) || (densityGrids[k].data[i][j] == Double.MAX_VALUE)
							|| Double.isInfinite(densityGrids[k].data[i][j])) {
						densityGrids[k].data[i][j] = avg;
					}
				}
			}
		}
		// Makes each layer periodic. The three other corners add into [0][0], and the last row and
		// column add into the first ones, which are then copied back. With countX 4, row 4 ends
		// equal to row 0, so both ends of each line of count + 1 values agree.
		for (int k = 0; k <= countZ; k++) {
			densityGrids[k].data[0][0] += (densityGrids[k].data[0][countY] + densityGrids[k].data[countX][0]
					+ densityGrids[k].data[countX][countY]);
			for (int i = 1; i < countX; i++) {
				densityGrids[k].data[i][0] += densityGrids[k].data[i][countY];
			}
			for (int i = 1; i < countY; i++) {
				densityGrids[k].data[0][i] += densityGrids[k].data[countX][i];
			}
			for (int i = 0; i < countX; i++) {
				densityGrids[k].data[i][countY] = densityGrids[k].data[i][0];
			}
			for (int i = 0; i <= countY; i++) {
				densityGrids[k].data[countX][i] = densityGrids[k].data[0][i];
			}
		}
		// Forward transform: from here densityGrids holds cosine coefficients, and updateDensity
		// inverts it first.
		Network.this.transformGrid(densityGrids, 1, 1);
		for (int i = 0; i < setCount; i++) {
			cellArrays[i].cells = null;
			cellArrays[i] = null;
		}

		cellArrays = null;
		offsets = null;
		setOrder = null;
	}

	/**
	 * Forward real FFT in place on data[1..n]; data[0] is not used and isign is not read. The n
	 * values are treated as n/2 complex pairs, transformed with bit reversal and butterflies, then
	 * separated into the spectrum of the real input. n must be a power of two. On return data[1]
	 * holds the sum of all values and data[2] their alternating sum; the other bins follow as
	 * real, imaginary pairs. For n 2 and inputs a, b the result is a + b, a - b.
	 */
	private void realFft(float[] data, long n, int isign) {
		long i, i1, i2, i3, i4, n2p3;
		float c1 = 0.5f, c2, h1r, h1i, h2r, h2i;
		double wr, wi, wpr, wpi, wtemp, theta;
		float tmp, tmpi;
		long mmax, m, istep, j, len;
		// direction of the inner complex transform
		int sign = 1;
		c2 = -0.5f;

		// complex transform of the n/2 packed pairs: bit reversal
		len = (n >> 1) << 1;
		// j walks the bit-reversed counterpart of i, so each complex pair (i, i + 1) is swapped
		// once, when j is past i.
		j = 1;
		for (i = 1; i < len; i += 2) {
			if (j > i) {
				tmp = data[(int) j];
				data[(int) j] = data[(int) i];
				data[(int) i] = tmp;
				tmp = data[(int) j + 1];
				data[(int) j + 1] = data[(int) i + 1];
				data[(int) i + 1] = tmp;
			}
			m = len >> 1;
			while (m >= 2 && j > m) {
				j -= m;
				m >>= 1;
			}
			j += m;
		}

		// Butterfly stages double mmax from 2 until it covers len. wr and wi advance by a
		// recurrence with wpr = cos(theta) - 1 and wpi = sin(theta), so no sine is computed inside
		// the loop.
		mmax = 2;
		while (len > mmax) {
			istep = mmax << 1;
			theta = sign * (6.28318530717959 / mmax);
			wtemp = Math.sin(0.5 * theta);
			wpr = -2.0 * wtemp * wtemp;
			wpi = Math.sin(theta);
			wr = 1.0;
			wi = 0.0;
			for (m = 1; m < mmax; m += 2) {
				for (i = m; i <= len; i += istep) {
					j = i + mmax;
					tmp = (float) (wr * data[(int) j] - wi * data[(int) j + 1]);
					tmpi = (float) (wr * data[(int) j + 1] + wi * data[(int) j]);
					data[(int) j] = data[(int) i] - tmp;
					data[(int) j + 1] = data[(int) i + 1] - tmpi;
					data[(int) i] += tmp;
					data[(int) i + 1] += tmpi;
				}

				wtemp = wr;
				wr = wr * wpr - wi * wpi + wr;
				wi = wi * wpr + wtemp * wpi + wi;

			}
			mmax = istep;
		}

		// separate the transforms of the even and odd samples
		theta = Math.PI / (n >> 1);
		wtemp = Math.sin(0.5f * theta);
		wpr = -2.0 * wtemp * wtemp;
		wpi = Math.sin(theta);
		// The twiddle starts at angle theta, because bin 1 is handled after the loop.
		wr = 1.0 + wpr;
		wi = wpi;
		// i3 and i4 mirror i1 and i2 from the far end: with n 8 and i 2 they are 3, 4 and 7, 8.
		n2p3 = n + 3;
		for (i = 2; i <= (n >> 2); i++) {
			i1 = i + i - 1;
			i2 = 1 + i1;
			i3 = n2p3 - i2;
			i4 = 1 + i3;
			h1r = c1 * (data[(int) i1] + data[(int) i3]);
			h1i = c1 * (data[(int) i2] - data[(int) i4]);
			h2r = -c2 * (data[(int) i2] + data[(int) i4]);
			h2i = c2 * (data[(int) i1] - data[(int) i3]);
			data[(int) i1] = (float) (h1r + wr * h2r - wi * h2i);
			data[(int) i2] = (float) (h1i + wr * h2i + wi * h2r);
			data[(int) i3] = (float) (h1r - wr * h2r + wi * h2i);
			data[(int) i4] = (float) (-h1i + wr * h2i + wi * h2r);
			wtemp = wr;
			wr = wr * wpr - wi * wpi + wr;
			wi = wi * wpr + wtemp * wpi + wi;
		}
		// The first bin pair becomes the sum and the difference of the two packed halves.
		tmp = data[1];
		data[1] = tmp + data[2];
		data[2] = tmp - data[2];

	}

	/**
	 * Computes the cosine transform of the n + 1 values data[0..n] in place, built on one real FFT
	 * of size n, so n must be a power of two. isign 1 leaves the result unscaled, -1 multiplies it
	 * by 2/n so it inverts the forward result, and any other isign leaves data untouched. For n 2,
	 * [1, 2, 3] becomes [4, -1, 0], and isign -1 turns [4, -1, 0] back into [1, 2, 3].
	 */
	private void cosineTransform(float[] data, int n, int isign) {
		int i, n2p2;
		double wr, wi, wpr, wpi, wtemp, theta;
		float y1, y2, y3;
		// yi is 1-based with one extra slot, so yi[1..n+1] mirrors data[0..n].
		float[] yi = new float[n + 2];
		wr = 1.0;
		wi = 0.0;
		for (i = 1; i <= (n + 1); i++) {
			yi[i] = data[i - 1];
		}
		theta = Math.PI / n;
		wtemp = Math.sin(0.5f * theta);
		wpr = -2.0 * wtemp * wtemp;
		wpi = Math.sin(theta);
		// y1 collects the odd-frequency sum, starting from half the difference of the two end
		// values.
		y1 = (float) (0.5 * (yi[1] - yi[n + 1]));
		yi[1] = (float) (0.5 * (yi[1] + yi[n + 1]));
		n2p2 = n + 2;
		// Folds mirrored pairs into the real FFT's input and adds their sine-weighted difference
		// into y1.
		for (i = 2; i <= (n >> 1); i++) {
			wtemp = wr;
			wr = wr * wpr - wi * wpi + wr;
			wi = wi * wpr + wtemp * wpi + wi;
			y2 = (float) (0.5 * (yi[i] + yi[n2p2 - i]));
			y3 = yi[i] - yi[n2p2 - i];
			yi[i] = (float) (y2 - wi * y3);
			yi[n2p2 - i] = (float) (y2 + wi * y3);
			y1 = (float) (y1 + wr * y3);
		}
		realFft(yi, n, 1);
		// Unpacks the result: the alternating-sum bin moves to the end, y1 takes slot 2, and a
		// running sum rebuilds the even slots from 4 on.
		yi[n + 1] = yi[2];
		yi[2] = y1;
		for (i = 4; i <= n; i += 2) {
			y1 += yi[i];
			yi[i] = y1;
		}
		if (isign == 1) {
			for (i = 1; i <= (n + 1); i++) {
				data[i - 1] = yi[i];
			}
		} else if (isign == -1) {
			for (i = 1; i <= (n + 1); i++) {
				data[i - 1] = (float) (2.0 * yi[i] / (double) (n));
			}
		}

	}

	/**
	 * Computes the sine transform of data[0..n-1] in place on one real FFT of size n. data[0] is
	 * read as zero and data[n] is set to zero, so data needs n + 1 slots. Scaling by isign follows
	 * cosineTransform. For n 2, [a, b, c] becomes [0, b, 0].
	 */
	private void sineTransform(float[] data, int n, int isign) {
		int i, n2p2, n2p1;
		double wr, wi, wpr, wpi, wtemp, theta;
		float sum, y1, y2;
		n2p2 = n + 2;
		float[] yi = new float[n + 1];
		wr = 1.0;
		wi = 0.0;
		for (i = 1; i <= n; i++) {
			yi[i] = data[i - 1];
		}
		theta = Math.PI / n;
		wtemp = Math.sin(0.5f * theta);
		wpr = -2.0 * wtemp * wtemp;
		wpi = Math.sin(theta);
		// The first value is forced to zero, since the sine of angle 0 is zero.
		yi[1] = 0.0f;
		n2p1 = (n >> 1) + 1;
		for (i = 2; i <= n2p1; i++) {
			wtemp = wr;
			wr = wr * wpr - wi * wpi + wr;
			wi = wi * wpr + wtemp * wpi + wi;
			y1 = (float) (wi * (yi[i] + yi[n2p2 - i]));
			y2 = (float) (0.5 * (yi[i] - yi[n2p2 - i]));
			yi[i] = y1 + y2;
			yi[n2p2 - i] = y1 - y2;
		}
		realFft(yi, n, 1);
		yi[1] = (float) (0.5f * yi[1]);
		sum = 0.0f;
		// A running sum over the odd slots turns the real FFT output into sine coefficients,
		// shifting each pair by one slot.
		yi[2] = 0.0f;
		for (i = 1; i <= n - 1; i += 2) {
			sum = sum + yi[i];
			yi[i] = yi[i + 1];
			yi[i + 1] = sum;
		}
		if (isign == 1) {
			for (i = 1; i <= n; i++) {
				data[i - 1] = yi[i];
			}
		} else if (isign == -1) {
			for (i = 1; i <= n; i++) {
				data[i - 1] = (float) (2.0f * yi[i] / (n));
			}
		}
		data[n] = 0.0f;
	}

	/**
	 * Applies cosineTransform along all three axes of every layer: along y on each row data[i],
	 * along x through sline, then along z through tline across the layers. typex drives x and z
	 * and typey drives y; 1 is forward and -1 is the scaled inverse. Each row must hold countY + 1
	 * values.
	 */
	private void transformGrid(FloatMatrix[] matrix, int typex, int typey) {
		int i, j, k;
		float[] sline = new float[countX + 1];
		for (k = 0; k <= countZ; k++) {
			for (i = 0; i <= countX; i++) {
				cosineTransform(matrix[k].data[i], countY, typey);
			}
			for (j = 0; j <= countY; j++) {
				for (i = 0; i <= countX; i++) {
					sline[i] = matrix[k].data[i][j];
				}
				cosineTransform(sline, countX, typex);
				for (i = 0; i <= countX; i++) {
					matrix[k].data[i][j] = sline[i];
				}
			}
		}
		for (i = 0; i <= countX; i++) {
			for (j = 0; j <= countY; j++) {
				float[] tline = new float[countZ + 1];
				for (k = 0; k <= countZ; k++) {
					tline[k] = matrix[k].data[i][j];
				}
				cosineTransform(tline, countZ, typex);
				for (k = 0; k <= countZ; k++) {
					matrix[k].data[i][j] = tline[k];
				}
			}
		}
	}

	/**
	 * Complex FFT in place over the three dimensions ns[1..3] of a Tensor3D, read as one 1-based
	 * linear array of interleaved real and imaginary floats; ns[0] and ndim are not read.
	 * Dimensions are taken from the last, the fastest-varying, to the first, with nprev the
	 * product of those already done. For each dimension it bit-reverses along that axis, then runs
	 * butterflies with isign as the sign of the exponent. Every size must be a power of two.
	 */
	private static void complexFft3d(Tensor3D data, int[] ns, int ndim, int isign) {
		int idim;
		long nprev, n, nrem, ntot, ip1, ip2, ip3, i1, i2, i3, i2rev, i3rev, ibit, ifp1, ifp2, k1, k2;
		float theta, wtemp, wpr, wpi, wr, wi, wsave;
		double tempr, tempi;

		ntot = 1;
		for (idim = 1; idim <= 3; idim++) {
			ntot *= (ns[idim]);
		}
		nprev = 1;
		for (idim = 3; idim >= 1; idim--) {
			n = ns[idim];
			// nrem counts the entries of the dimensions not yet done, ip1 is the stride of one
			// step along this axis in floats, ip2 the span of the axis, and ip3 the whole array.
			nrem = ntot / (n * nprev);
			ip1 = nprev << 1;
			ip2 = ip1 * n;
			ip3 = ip2 * nrem;

			// bit reversal along this dimension
			i2rev = 1;
			for (i2 = 1; i2 <= ip2; i2 += ip1) {
				if (i2 < i2rev) {
					for (i1 = i2; i1 <= i2 + ip1 - 2; i1 += 2) {
						for (i3 = i1; i3 <= ip3; i3 += ip2) {
							i3rev = i2rev + i3 - i2;
							data.exchangeLinear((int) i3, (int) i3rev);
							data.exchangeLinear((int) i3 + 1, (int) i3rev + 1);
						}
					}
				}
				// Advances i2rev to the next bit-reversed position in steps of ip1.
				ibit = ip2 >> 1;
				while (ibit >= ip1 && i2rev > ibit) {
					i2rev -= ibit;
					ibit >>= 1;
				}
				i2rev += ibit;
			}

			for (ifp1 = ip1; ifp1 < ip2; ifp1 = ifp2) {
				ifp2 = ifp1 << 1;
				// Angle for this stage, with ifp2 / ip1 points in each butterfly group.
				theta = (float) (isign * 2 * Math.PI / (ifp2 / ip1));
				wtemp = (float) Math.sin(0.5 * theta);
				wpr = (float) (-2.0 * wtemp * wtemp);
				wpi = (float) Math.sin(theta);
				wr = 1.0f;
				wi = 0.0f;
				for (i3 = 1; i3 <= ifp1; i3 += ip1) {
					for (i1 = i3; i1 <= i3 + ip1 - 2; i1 += 2) {
						for (i2 = i1; i2 <= ip3; i2 += ifp2) {
							k1 = i2;
							k2 = k1 + ifp1;
							tempr = wr * data.getLinear((int) k2) - wi * data.getLinear((int) k2 + 1);
							tempi = wr * data.getLinear((int) k2 + 1) + wi * data.getLinear((int) k2);
							data.setLinear((int) k2, (float) (data.getLinear((int) k1) - tempr));
							data.setLinear((int) k2 + 1, (float) (data.getLinear((int) k1 + 1) - tempi));
							data.addLinear((int) k1, (float) tempr);
							data.addLinear((int) k1 + 1, (float) tempi);
						}
					}
					wsave = wr;
					wr = wr * wpr - wi * wpi + wr;
					wi = wi * wpr + wsave * wpi + wi;
				}
			}

			nprev *= n;
		}
	}

	/**
	 * Real 2-D transform of an n2 by n3 block, handled as a 3-D one with a first dimension of 1 on
	 * top of complexFft3d with n3/2 complex columns. Forward (isign 1) leaves n3/2 complex bins
	 * per row in data, plus one more bin per row in files as a real, imaginary pair at 2 * row - 1
	 * and 2 * row. Inverse (isign -1) reads that layout back. A size mismatch prints an error and
	 * exits the JVM. No scaling is applied.
	 */
	private void realFft3d(Tensor3D data, RowBuffer files, int n1, int n2, int n3, int isign) {
		int i1, i2, i3, j1, j2, j3, jj, ii;
		float h1r, h1i, h2r, h2i;
		int[] nn = new int[4];
		// n1 is not read; the product is checked against n2 * n3 alone.
		if (data.depth * data.height * data.width != n2 * 1 * n3) {
			System.err.println("rlft3: problem with dimensions or contiguity of data array\n");
			System.exit(1);
		}
		final float c1 = 0.5f;
		// c2 and theta follow isign, so the same unscrambling loop serves both directions.
		final float c2 = -0.5f * isign;
		final double theta = isign * 2 * (Math.PI / n3);
		double wtemp = (float) Math.sin(0.5 * theta);
		final double wpr = -2.0 * wtemp * wtemp;
		final double wpi = (float) Math.sin(theta);
		nn[1] = 1;
		nn[2] = n2;
		nn[3] = n3 >> 1;
		if (isign == 1) {
			// The shift around complexFft3d is undone right after the call.
			data.shift(0, 0, -1);
			complexFft3d(data, nn, 3, isign);
			data.shift(0, 0, 1);

			// Copies the first complex bin of each row into files before the unscrambling
			// overwrites it.
			for (i1 = 1; i1 <= 1; i1++) {
				jj = 0;
				for (i2 = 1; i2 <= n2; i2++) {
					jj++;
					files.set(i1, jj, data.get(i1, i2, 1));
					jj++;
					files.set(i1, jj, data.get(i1, i2, 2));
				}
			}
		}
		for (i1 = 1; i1 <= 1; i1++) {
			// i1 is fixed at 1, so j1 is always 1.
			j1 = (i1 != 1 ? 1 - i1 + 2 : 1);
			double wr = 1.0;
			double wi = 0.0;
			// ii is the float index of complex column i3. Each column pairs with its mirror j3, so
			// only the first n3/4 + 1 columns are visited.
			for (i3 = 1, ii = 1; i3 <= (n3 >> 2) + 1; i3++, ii += 2) {
				for (i2 = 1; i2 <= n2; i2++) {
					// Column 1 pairs with the files column, where row i2 mirrors to row n2 - i2 +
					// 2, stored at twice that minus 1. With n2 4 and i2 2 the mirror row is 4,
					// stored at 7.
					if (((ii) - 1) == 0) {
						j2 = (i2 != 1 ? ((n2 - i2) << 1) + 3 : 1);
						h1r = c1 * (data.get(i1, i2, 1) + files.get(j1, j2));
						h1i = c1 * (data.get(i1, i2, 2) - files.get(j1, j2 + 1));
						h2i = c2 * (data.get(i1, i2, 1) - files.get(j1, j2));
						h2r = -c2 * (data.get(i1, i2, 2) + files.get(j1, j2 + 1));
						data.put(i1, i2, 1, h1r + h2r);
						data.put(i1, i2, 2, h1i + h2i);
						files.set(j1, j2, h1r - h2r);
						files.set(j1, j2 + 1, h2i - h1i);
					} else {
						// Other columns pair with column j3 of mirror row j2: with n3 8 and ii 3,
						// j3 is 7.
						j2 = (i2 != 1 ? n2 - i2 + 2 : 1);
						j3 = n3 + 3 - (ii + 1);
						h1r = c1 * (data.get(i1, i2, ((ii - 1) + 1)) + data.get(j1, j2, j3));
						h1i = c1 * (data.get(i1, i2, ((ii - 1) + 2)) - data.get(j1, j2, j3 + 1));
						h2i = c2 * (data.get(i1, i2, (ii - 1) + 1) - data.get(j1, j2, j3));
						h2r = -c2 * (data.get(i1, i2, (ii - 1) + 2) + data.get(j1, j2, j3 + 1));
						data.put(i1, i2, (ii - 1) + 1, (float) (h1r + wr * h2r - wi * h2i));
						data.put(i1, i2, (ii - 1) + 2, (float) (h1i + wr * h2i + wi * h2r));
						data.put(j1, j2, j3, (float) (h1r - wr * h2r + wi * h2i));
						data.put(j1, j2, j3 + 1, (float) (-h1i + wr * h2i + wi * h2r));
					}
				}
				wr = (wtemp = wr) * wpr - wi * wpi + wr;
				wi = wi * wpr + wtemp * wpi + wi;
			}
		}
		// In the inverse direction the unscrambling runs first and the complex transform second.
		if (isign == -1) {
			data.shift(0, 0, -1);
			complexFft3d(data, nn, 3, isign);
			data.shift(0, 0, 1);
		}
	}

	/**
	 * Computes the velocity field at a given time from the density coefficients in densityGrids.
	 * Each coefficient at (i, j, k) is damped by exp(-((πi/countX)² + (πj/countY)² + (πk/countZ)²)
	 * · time) into spectrum, and derivative coefficients go into gradX, gradY and gradZ. Inverse
	 * transforms, with a sine along the differentiated axis, turn these into density and gradient
	 * values. Each velocity component then becomes minus gradient over density. With countX 64, i
	 * 32 and time 0.1, the x term alone damps by about 0.78.
	 */
	private void diffuse(float time) {
		int i, j, k;
		for (k = 0; k <= countZ; k++) {
			for (i = 0; i <= countX; i++) {
				for (j = 0; j <= countY; j++) {
					spectrum[k].data[i][j] = (float) Math.exp(-(Math.PI * i / countX * (Math.PI * i / countX)
							+ Math.PI * j / countY * (Math.PI * j / countY) + Math.PI * k / countZ * (Math.PI * k / countZ))
							* time) * densityGrids[k].data[i][j];
				}
			}
		}
		for (k = 0; k <= countZ; k++) {
			for (i = 0; i <= countX; i++) {
				for (j = 0; j <= countY; j++) {
					// A cosine term differentiates into minus its wavenumber times a sine term,
					// which is why these are inverted with a sine transform along their own axis.
					gradX[k].data[i][j] = (float) -(Math.PI * i / countX) * spectrum[k].data[i][j];
					gradY[k].data[i][j] = (float) -(Math.PI * j / countY) * spectrum[k].data[i][j];
					gradZ[k].data[i][j] = (float) -(Math.PI * k / countZ) * spectrum[k].data[i][j];
				}
			}
		}
		// spectrum becomes the diffused density at each node, the divisor in the last loop.
		transformGrid(spectrum, -1, -1);
		int typex = -1;
		int typey = -1;
		Network net = this;

		// x gradient: sine transform along x
		FloatMatrix[] matrix = gradX;
		float[] sline = new float[net.countX + 1];
		for (k = 0; k <= net.countZ; k++) {
			for (i = 0; i <= net.countX; i++) {
				net.cosineTransform(matrix[k].data[i], net.countY, typey);
			}
			for (j = 0; j <= net.countY; j++) {
				for (i = 0; i <= net.countX; i++) {
					sline[i] = matrix[k].data[i][j];
				}
				net.sineTransform(sline, net.countX, typex);
				for (i = 0; i <= net.countX; i++) {
					matrix[k].data[i][j] = sline[i];
				}
			}
		}
		for (i = 0; i <= net.countX; i++) {
			for (j = 0; j <= net.countY; j++) {
				float[] tline = new float[net.countZ + 1];
				for (k = 0; k <= net.countZ; k++) {
					tline[k] = matrix[k].data[i][j];
				}
				net.cosineTransform(tline, net.countZ, typex);
				for (k = 0; k <= net.countZ; k++) {
					matrix[k].data[i][j] = tline[k];
				}
			}
		}

		// y gradient: sine transform along y
		matrix = gradY;
		sline = new float[net.countX + 1];
		for (k = 0; k <= net.countZ; k++) {
			for (i = 0; i <= net.countX; i++) {
				net.sineTransform(matrix[k].data[i], net.countY, typey);
			}
			for (j = 0; j <= net.countY; j++) {
				for (i = 0; i <= net.countX; i++) {
					sline[i] = matrix[k].data[i][j];
				}
				net.cosineTransform(sline, net.countX, typex);
				for (i = 0; i <= net.countX; i++) {
					matrix[k].data[i][j] = sline[i];
				}
			}
		}
		for (i = 0; i <= net.countX; i++) {
			for (j = 0; j <= net.countY; j++) {
				float[] tline = new float[net.countZ + 1];
				for (k = 0; k <= net.countZ; k++) {
					tline[k] = matrix[k].data[i][j];
				}
				net.cosineTransform(tline, net.countZ, typex);
				for (k = 0; k <= net.countZ; k++) {
					matrix[k].data[i][j] = tline[k];
				}
			}
		}

		// z gradient: sine transform along z
		matrix = gradZ;
		sline = new float[net.countX + 1];
		for (k = 0; k <= net.countZ; k++) {
			for (i = 0; i <= net.countX; i++) {
				net.cosineTransform(matrix[k].data[i], net.countY, typey);
			}
			for (j = 0; j <= net.countY; j++) {
				for (i = 0; i <= net.countX; i++) {
					sline[i] = matrix[k].data[i][j];
				}
				net.cosineTransform(sline, net.countX, typex);
				for (i = 0; i <= net.countX; i++) {
					matrix[k].data[i][j] = sline[i];
				}
			}
		}
		for (i = 0; i <= net.countX; i++) {
			for (j = 0; j <= net.countY; j++) {
				float[] tline = new float[net.countZ + 1];
				for (k = 0; k <= net.countZ; k++) {
					tline[k] = matrix[k].data[i][j];
				}
				net.sineTransform(tline, net.countZ, typex);
				for (k = 0; k <= net.countZ; k++) {
					matrix[k].data[i][j] = tline[k];
				}
			}
		}
		for (k = 0; k <= countZ; k++) {
			for (i = 0; i <= countX; i++) {
				for (j = 0; j <= countY; j++) {
					// Velocity is minus gradient over density. In the second pass the y velocity
					// is zero, so points move along x only. The z velocity is always zero, so
					// nodes stay in their layer.
					gradX[k].data[i][j] = -gradX[k].data[i][j] / spectrum[k].data[i][j];
					gradY[k].data[i][j] = !secondPass ? -gradY[k].data[i][j] / spectrum[k].data[i][j] : 0f;
					gradZ[k].data[i][j] = 0f;
				}
			}
		}
	}

	/**
	 * Trilinear interpolation in grid units; x of 2.25 puts weight 0.75 on node 2 and 0.25 on
	 * node 3. At an upper edge, where the index equals count, that axis drops out so count + 1 is
	 * never read. Each coordinate must stay below count + 1. A negative one truncates toward zero
	 * and extrapolates.
	 */
	private float interpolate(FloatMatrix[] f, float x, float y, float z) {
		float dif1 = (x - (int) (x));
		float dif2 = (y - (int) (y));
		float dif3 = (z - (int) (z));
		int v0 = (int) x;
		int v1 = (int) y;
		int v2 = (int) z;
		if ((v0 == countX) && (v1 == countY) && (v2 == countZ)) {
			return f[v2].data[v0][v1];
		}
		if ((v0 == countX) && (v2 == countZ)) {
			return (1 - dif2) * f[v2].data[v0][v1] + dif2 * f[v2].data[v0][v1 + 1];
		}
		if ((v1 == countY) && (v2 == countZ)) {
			return (1 - dif1) * f[v2].data[v0][v1] + dif1 * f[v2].data[v0 + 1][v1];
		}
		if ((v0 == countX) && (v1 == countY)) {
			return (1 - dif3) * f[v2].data[v0][v1] + dif3 * f[v2 + 1].data[v0][v1];
		}
		if (v0 == countX) {
			return (1 - dif2) * (1 - dif3) * f[v2].data[v0][v1] + dif2 * (1 - dif3) * f[v2].data[v0][v1 + 1]
					+ dif3 * (1 - dif2) * f[v2 + 1].data[v0][v1] + dif3 * dif2 * f[v2 + 1].data[v0][v1 + 1];
		}
		if (v1 == countY) {
			return (1 - dif1) * (1 - dif3) * f[v2].data[v0][v1] + dif1 * (1 - dif3) * f[v2].data[v0 + 1][v1]
					+ dif3 * (1 - dif1) * f[v2 + 1].data[v0][v1] + dif3 * dif1 * f[v2 + 1].data[v0 + 1][v1];
		}
		if (v2 == countZ) {
			return (1 - dif1) * (1 - dif2) * f[v2].data[v0][v1] + dif1 * (1 - dif2) * f[v2].data[v0 + 1][v1]
					+ dif2 * (1 - dif1) * f[v2].data[v0][v1 + 1] + dif2 * dif1 * f[v2].data[v0 + 1][v1 + 1];
		}
		return (1 - dif1) * (1 - dif2) * (1 - dif3) * f[v2].data[v0][v1] + (1 - dif1) * dif2 * (1 - dif3) * f[v2].data[v0][v1 + 1]
				+ dif1 * (1 - dif2) * (1 - dif3) * f[v2].data[v0 + 1][v1]
				+ dif1 * dif2 * (1 - dif3) * f[v2].data[v0 + 1][v1 + 1] + (1 - dif1) * (1 - dif2) * dif3 * f[v2 + 1].data[v0][v1]
				+ (1 - dif1) * dif2 * dif3 * f[v2 + 1].data[v0][v1 + 1] + dif1 * (1 - dif2) * dif3 * f[v2 + 1].data[v0 + 1][v1]
				+ dif1 * dif2 * dif3 * f[v2 + 1].data[v0 + 1][v1 + 1];
	}

	/**
	 * Smooths the density, then moves every grid node along the velocity field until motion dies
	 * out. Each call runs at least one smoothing round: the spatial density is convolved via
	 * realFft3d with a kernel of width sigmaBase · sigmaGrowth^attempts, and rounds repeat with a
	 * wider kernel while any interior value is negative. Integration then updates startX, startY
	 * and startZ in grid units. The method returns false when a Newton solve fails or the time
	 * step gets too small, and solve then calls it again.
	 */
	private boolean updateDensity() {
		float maxnorm2 = 0;
		// Starting time step; it shrinks tenfold on a rejected step and grows by a fifth after
		// each committed one.
		float tau = 0.0001f;
		float time = 0;
		int i, j, k, step;
		step = 0;
		// Starts at the largest float so that the loop condition cannot end integration before the
		// first committed step.
		maxnorm2 = Float.MAX_VALUE;
		boolean fastUpdate = true;
		do {
			transformGrid(densityGrids, -1, -1);

			// Only values below -1e10 end the process here; other negative values are handled by
			// further smoothing.
			for (i = 0; i < countZ; i++) {
				for (j = 0; j < countX; j++) {
					for (k = 0; k < countY; k++) {
						if (densityGrids[i].data[j][k] < -10e9) {
							System.err.println("ERROR: Negative density in DENSITYFILE.");
							System.exit(1);
						}
					}
				}
			}
			Network net = this;
			// Buffers for one slice: depth 1, countX rows and countY columns, plus 2 * countX
			// floats for the extra bin column of realFft3d.
			Tensor3D ctemp = new Tensor3D(net, 1, 1, 1, net.countX, 1, net.countY);
			Tensor3D btemp = new Tensor3D(net, 1, 1, 1, net.countX, 1, net.countY);
			Tensor3D atemp = new Tensor3D(net, 1, 1, 1, net.countX, 1, net.countY);
			RowBuffer cdata = new RowBuffer(net, 1, 1, 1, 2 * net.countX);
			RowBuffer bdata = new RowBuffer(net, 1, 1, 1, 2 * net.countX);
			RowBuffer adata = new RowBuffer(net, 1, 1, 1, 2 * net.countX);
			int rowOffset, columnOffset;
			for (i = 0; i <= net.countZ; i++) {
				for (j = 1; j <= net.countX; j++) {
					for (k = 1; k <= net.countY; k++) {
						// Offsets past half the size wrap to negatives, so the kernel is centred
						// on index 0 of a periodic grid. With countX 64, j 40 gives rowOffset =
						// 39 - 64 = -25.
						rowOffset = (j > net.countX / 2 ? (j - 1) - net.countX : (j - 1));
						columnOffset = (k > net.countY / 2 ? (k - 1) - net.countY : (k - 1));
						atemp.put(1, j, k, net.densityGrids[i].data[j - 1][k - 1]);
						// Each erf difference is twice the mass of a Gaussian of the current width
						// over the unit interval around the offset. Half their product, divided by
						// countX * countY, is the kernel weight. At offset 0 with width 0.39, each
						// erf argument is about plus or minus 0.91.
						btemp.put(1, j, k, (float) (0.5
								* (erf((rowOffset + 0.5) / (Math.sqrt(2) * (net.sigmaBase * Math.pow(net.sigmaGrowth, net.attempts))))
										- erf((rowOffset - 0.5) / (Math.sqrt(2) * (net.sigmaBase * Math.pow(net.sigmaGrowth, net.attempts)))))
								* (erf((columnOffset + 0.5) / (Math.sqrt(2) * (net.sigmaBase * Math.pow(net.sigmaGrowth, net.attempts))))
										- erf((columnOffset - 0.5) / (Math.sqrt(2) * (net.sigmaBase * Math.pow(net.sigmaGrowth, net.attempts)))))
								/ (net.countX * net.countY)));
					}
				}
				// Transforms the density slice and the kernel, multiplies their spectra bin by
				// bin, and inverts the product, which convolves the slice with the kernel on a
				// periodic grid.
				net.realFft3d(atemp, adata, 1, net.countX, net.countY, 1);
				net.realFft3d(btemp, bdata, 1, net.countX, net.countY, 1);

				// Complex product of the packed bins, with real parts at 2k - 1 and imaginary
				// parts at 2k.
				for (j = 1; j <= net.countX; j++) {
					for (k = 1; k <= (net.countY / 2); k++) {
						ctemp.put(1, j, 2 * k - 1,
								(atemp.get(1, j, 2 * k - 1) * btemp.get(1, j, 2 * k - 1) - atemp.get(1, j, 2 * k) * btemp.get(1, j, 2 * k)));
						ctemp.put(1, j, 2 * k, (atemp.get(1, j, 2 * k) * btemp.get(1, j, 2 * k - 1)
								+ atemp.get(1, j, 2 * k - 1) * btemp.get(1, j, 2 * k)));
					}
				}
				// The same product for the extra bin column kept in the RowBuffers.
				for (j = 1; j <= net.countX; j++) {
					cdata.set(1, j * 2 - 1, (adata.get(1, j * 2 - 1) * bdata.get(1, j * 2 - 1) - adata.get(1, j * 2) * bdata.get(1, j * 2)));
					cdata.set(1, j * 2, (adata.get(1, j * 2) * bdata.get(1, j * 2 - 1) + adata.get(1, j * 2 - 1) * bdata.get(1, j * 2)));
				}
				net.realFft3d(ctemp, cdata, 1, net.countX, net.countY, -1);

				for (j = 1; j <= net.countX; j++) {
					for (k = 1; k <= net.countY; k++) {
						net.densityGrids[i].data[j - 1][k - 1] = ctemp.get(1, j, k);
					}
				}
			}
			// Second sweep: for each x, the slice over z and y is convolved the same way, with the
			// kernel divided by countZ * countY.
			Tensor3D ctemp2 = new Tensor3D(net, 1, 1, 1, net.countZ, 1, net.countY);
			Tensor3D btemp2 = new Tensor3D(net, 1, 1, 1, net.countZ, 1, net.countY);
			Tensor3D atemp2 = new Tensor3D(net, 1, 1, 1, net.countZ, 1, net.countY);
			RowBuffer cdata2 = new RowBuffer(net, 1, 1, 1, 2 * net.countZ);
			RowBuffer bdata2 = new RowBuffer(net, 1, 1, 1, 2 * net.countZ);
			RowBuffer adata2 = new RowBuffer(net, 1, 1, 1, 2 * net.countZ);
			for (i = 0; i <= net.countX; i++) {
				for (j = 1; j <= net.countZ; j++) {
					for (k = 1; k <= net.countY; k++) {
						rowOffset = (j > net.countZ / 2 ? (j - 1) - net.countZ : (j - 1));
						columnOffset = (k > net.countY / 2 ? (k - 1) - net.countY : (k - 1));
						atemp2.put(1, j, k, net.densityGrids[j - 1].data[i][k - 1]);
						btemp2.put(1, j, k, (float) (0.5
								* (erf((rowOffset + 0.5) / (Math.sqrt(2) * (net.sigmaBase * Math.pow(net.sigmaGrowth, net.attempts))))
										- erf((rowOffset - 0.5) / (Math.sqrt(2) * (net.sigmaBase * Math.pow(net.sigmaGrowth, net.attempts)))))
								* (erf((columnOffset + 0.5) / (Math.sqrt(2) * (net.sigmaBase * Math.pow(net.sigmaGrowth, net.attempts))))
										- erf((columnOffset - 0.5) / (Math.sqrt(2) * (net.sigmaBase * Math.pow(net.sigmaGrowth, net.attempts)))))
								/ (net.countZ * net.countY)));
					}
				}
				net.realFft3d(atemp2, adata2, 1, net.countZ, net.countY, 1);
				net.realFft3d(btemp2, bdata2, 1, net.countZ, net.countY, 1);

				for (j = 1; j <= net.countZ; j++) {
					for (k = 1; k <= (net.countY / 2); k++) {
						ctemp2.put(1, j, 2 * k - 1,
								(atemp2.get(1, j, 2 * k - 1) * btemp2.get(1, j, 2 * k - 1) - atemp2.get(1, j, 2 * k) * btemp2.get(1, j, 2 * k)));
						ctemp2.put(1, j, 2 * k, (atemp2.get(1, j, 2 * k) * btemp2.get(1, j, 2 * k - 1)
								+ atemp2.get(1, j, 2 * k - 1) * btemp2.get(1, j, 2 * k)));
					}
				}
				for (j = 1; j <= net.countZ; j++) {
					cdata2.set(1, j * 2 - 1, (adata2.get(1, j * 2 - 1) * bdata2.get(1, j * 2 - 1) - adata2.get(1, j * 2) * bdata2.get(1, j * 2)));
					cdata2.set(1, j * 2, (adata2.get(1, j * 2) * bdata2.get(1, j * 2 - 1) + adata2.get(1, j * 2 - 1) * bdata2.get(1, j * 2)));
				}
				net.realFft3d(ctemp2, cdata2, 1, net.countZ, net.countY, -1);
				for (j = 1; j <= net.countZ; j++) {
					for (k = 1; k <= net.countY; k++) {
						net.densityGrids[j].data[i][k - 1] = ctemp2.get(1, j, k);
					}
				}
			}
			// minDensity looks only at interior nodes, those with indices below each count.
			net.minDensity = net.densityGrids[0].data[0][0];
			for (k = 0; k < net.countZ; k++) {
				for (i = 0; i < net.countX; i++) {
					for (j = 0; j < net.countY; j++) {
						if (net.densityGrids[k].data[i][j] < net.minDensity) {
							net.minDensity = net.densityGrids[k].data[i][j];
						}
					}
				}
			}
			// Back to coefficients for diffuse and for the next round, which inverts first.
			net.transformGrid(net.densityGrids, 1, 1);
			net.attempts++;
		} while (minDensity < 0);
		time = 0;
		float indX;
		float indY;
		float indZ;
		float px;
		float py;
		float pz;
		int x0;
		int y0;
		int z0;
		int x1;
		int y1;
		int z1;
		float m11;
		float m22;
		float m33;
		float m12;
		float m13;
		float m21;
		float m23;
		float m31;
		float m32;
		float dot;
		float dx1;
		float dx2;
		float dx3;
		float f1;
		float f2;
		float f3;
		float dp;
		float deltaX;
		float deltaY;
		float deltaZ;
		int iter1;
		boolean converged;
		Network net = this;

		// Every node starts at its own index, so positions are in grid units.
		for (k = 0; k <= net.countZ; k++) {
			for (i = 0; i <= net.countX; i++) {
				for (j = 0; j <= net.countY; j++) {
					net.startX[k].data[i][j] = i;
					net.startY[k].data[i][j] = j;
					net.startZ[k].data[i][j] = k;
				}
			}
		}
		// The velocity at time 0 seeds flow, the velocity at each node's start position.
		diffuse(0.0f);
		for (k = 0; k <= net.countZ; k++) {
			for (i = 0; i <= net.countX; i++) {
				for (j = 0; j <= net.countY; j++) {
					net.flowX[k].data[i][j] = net.gradX[k].data[i][j];
					net.flowY[k].data[i][j] = net.gradY[k].data[i][j];
					net.flowZ[k].data[i][j] = net.gradZ[k].data[i][j];
				}
			}
		}
		step = 1;
		do {
			// dt holds the velocity at the predicted position; its fourth slot is not read.
			float[] dt = new float[4];

			fastUpdate = true;

			// Gradients for the end of the step; every node's predictor and Newton solve read this
			// field.
			diffuse(time + tau);

			nodes: for (k = 0; k <= net.countZ; k++) {
				for (i = 0; i <= net.countX; i++) {
					for (j = 0; j <= net.countY; j++) {
						// RUNGE KUTTA METHOD
						// k1
						dt[0] = net.interpolate(net.gradX, net.startX[k].data[i][j] + tau * net.flowX[k].data[i][j],
								net.startY[k].data[i][j] + tau * net.flowY[k].data[i][j], net.startZ[k].data[i][j] + tau * net.flowZ[k].data[i][j]);
						dt[1] = net.interpolate(net.gradY, net.startX[k].data[i][j] + tau * net.flowX[k].data[i][j],
								net.startY[k].data[i][j] + tau * net.flowY[k].data[i][j], net.startZ[k].data[i][j] + tau * net.flowZ[k].data[i][j]);
						dt[2] = net.interpolate(net.gradZ, net.startX[k].data[i][j] + tau * net.flowX[k].data[i][j],
								net.startY[k].data[i][j] + tau * net.flowY[k].data[i][j], net.startZ[k].data[i][j] + tau * net.flowZ[k].data[i][j]);
						// Predictor: start plus tau times the mean of the start velocity and the
						// velocity at the Euler end point.
						indX = (float) (net.startX[k].data[i][j] + 0.5 * tau * (net.flowX[k].data[i][j] + dt[0]));
						indY = (float) (net.startY[k].data[i][j] + 0.5 * tau * (net.flowY[k].data[i][j] + dt[1]));
						indZ = (float) (net.startZ[k].data[i][j] + 0.5 * tau * (net.flowZ[k].data[i][j] + dt[2]));
						// k2: Newton iteration for the implicit midpoint step
						float[] coor = { net.endX[k].data[i][j], net.endY[k].data[i][j], net.endZ[k].data[i][j] };
						px = indX;
						py = indY;
						pz = indZ;
						converged = false;
						iter1 = 1;
						// Solves p - tau/2 · v(p) = start + tau/2 · flow for p by Newton steps,
						// starting at the predictor. More than 50 iterations, or any coordinate
						// above count + 1, leaves converged false, and updateDensity then returns
						// false.
						while (true) {
							if (iter1 > 50) {
								coor[0] = px;
								coor[1] = py;
								coor[2] = pz;
								break;
							}
							if ((px > net.countX + 1) || (py > net.countY + 1) || (pz > net.countZ + 1)) {
								break;
							}
							dx1 = (float) (px - 0.5 * tau * net.interpolate(net.gradX, px, py, pz) - net.startX[k].data[i][j]
									- 0.5 * tau * net.flowX[k].data[i][j]);
							dx2 = (float) (py - 0.5 * tau * net.interpolate(net.gradY, px, py, pz) - net.startY[k].data[i][j]
									- 0.5 * tau * net.flowY[k].data[i][j]);
							dx3 = (float) (pz - 0.5 * tau * net.interpolate(net.gradZ, px, py, pz) - net.startZ[k].data[i][j]
									- 0.5 * tau * net.flowZ[k].data[i][j]);
							x0 = (int) px;
							y0 = (int) py;
							z0 = (int) pz;
							// The next node wraps to 0 at the upper edge, so x1 stays within the
							// count + 1 nodes: with countX 64, an x0 of 64 gives an x1 of 0.
							x1 = (x0 == net.countX ? 0 : x0 + 1);
							y1 = (y0 == net.countY ? 0 : y0 + 1);
							z1 = (z0 == net.countZ ? 0 : z0 + 1);
							// The weights come from the node's start position relative to the cell
							// that contains p.
							f1 = net.startX[k].data[i][j] - x0;
							f2 = net.startY[k].data[i][j] - y0;
							f3 = net.startZ[k].data[i][j] - z0;
							// Entries of the Jacobian I - tau/2 · dv/dp, estimated from
							// differences of the gradient grids across the cell of p.
							m11 = (float) (1.0 - 0.5 * tau * ((1 - f2) * (net.gradX[z0].data[x1][y0] - net.gradX[z0].data[x0][y0])
									+ f2 * (net.gradX[z0].data[x1][y1] - net.gradX[z0].data[x0][y1])
									+ (1 - f3) * (net.gradX[z0].data[x1][y0] - net.gradX[z0].data[x0][y0])
									+ f3 * (net.gradX[z1].data[x1][y0] - net.gradX[z1].data[x0][y0])));
							m12 = (float) (-0.5 * tau * ((1 - f1) * (net.gradX[z0].data[x0][y1] - net.gradX[z0].data[x0][y0])
									+ f1 * (net.gradX[z0].data[x1][y1] - net.gradX[z0].data[x1][y0])
									+ (1 - f3) * (net.gradX[z0].data[x0][y1] - net.gradX[z0].data[x0][y0])
									+ f3 * (net.gradX[z1].data[x0][y1] - net.gradX[z1].data[x1][y0])));
							m13 = (float) (-0.5 * tau * ((1 - f1) * (net.gradX[z1].data[x0][y0] - net.gradX[z0].data[x0][y0])
									+ f1 * (net.gradX[z1].data[x1][y1] - net.gradX[z1].data[x1][y0])
									+ (1 - f2) * (net.gradX[z1].data[x0][y0] - net.gradX[z0].data[x0][y0])
									+ f2 * (net.gradX[z0].data[x0][y1] - net.gradX[z1].data[x0][y1])));
							m21 = (float) (-0.5 * tau * ((1 - f2) * (net.gradY[z0].data[x1][y0] - net.gradY[z0].data[x0][y0])
									+ f2 * (net.gradY[z0].data[x1][y1] - net.gradY[z0].data[x0][y1])
									+ (1 - f3) * (net.gradY[z0].data[x1][y0] - net.gradY[z0].data[x0][y0])
									+ f3 * (net.gradY[z1].data[x1][y0] - net.gradY[z1].data[x0][y0])));
							m22 = (float) (1.0 - 0.5 * tau * ((1 - f1) * (net.gradY[z0].data[x0][y1] - net.gradY[z0].data[x0][y0])
									+ f1 * (net.gradY[z0].data[x1][y1] - net.gradY[z0].data[x1][y0])
									+ (1 - f3) * (net.gradY[z0].data[x0][y1] - net.gradY[z0].data[x0][y0])
									+ f3 * (net.gradY[z1].data[x0][y1] - net.gradY[z1].data[x1][y0])));
							m23 = (float) (-0.5 * tau * ((1 - f1) * (net.gradY[z1].data[x0][y0] - net.gradY[z0].data[x0][y0])
									+ f1 * (net.gradY[z1].data[x1][y1] - net.gradY[z1].data[x1][y0])
									+ (1 - f2) * (net.gradY[z1].data[x0][y0] - net.gradY[z0].data[x0][y0])
									+ f2 * (net.gradY[z0].data[x0][y1] - net.gradY[z1].data[x0][y1])));
							m33 = (float) (1.0 - 0.5 * tau * ((1 - f1) * (net.gradZ[z1].data[x0][y0] - net.gradZ[z0].data[x0][y0])
									+ f1 * (net.gradZ[z1].data[x1][y0] - net.gradZ[z0].data[x1][y0])
									+ (1 - f2) * (net.gradZ[z1].data[x0][y0] - net.gradZ[z0].data[x0][y0])
									+ f2 * (net.gradZ[z1].data[x0][y1] - net.gradZ[z0].data[x0][y1])));
							m32 = (float) (-0.5 * tau * ((1 - f1) * (net.gradZ[z0].data[x0][y1] - net.gradZ[z0].data[x0][y0])
									+ f1 * (net.gradZ[z0].data[x1][y1] - net.gradZ[z0].data[x1][y0])
									+ (1 - f3) * (net.gradZ[z0].data[x0][y1] - net.gradZ[z0].data[x0][y0])
									+ f3 * (net.gradZ[z1].data[x0][y1] - net.gradZ[z1].data[x0][y0])));
							m31 = (float) (-0.5 * tau * ((1 - f2) * (net.gradZ[z0].data[x1][y0] - net.gradZ[z0].data[x0][y0])
									+ f1 * (net.gradZ[z0].data[x1][y1] - net.gradZ[z0].data[x0][y1])
									+ (1 - f3) * (net.gradZ[z0].data[x1][y0] - net.gradZ[z0].data[x0][y0])
									+ f3 * (net.gradZ[z1].data[x1][y0] - net.gradZ[z1].data[x0][y0])));
							// Stops once the squared residual is under 0.001.
							dot = dx1 * dx1 + dx2 * dx2 + dx3 * dx3;
							if (dot < 0.001) {
								coor[0] = px;
								coor[1] = py;
								coor[2] = pz;
								converged = true;
								break;
							}
							// dp is the Jacobian's determinant; the deltas are minus its inverse
							// times the residual, computed by the adjugate formula.
							dp = m11 * m22 * m33 + m12 * m23 * m31 + m13 * m21 * m32 - m11 * m23 * m32 - m12 * m21 * m33 - m13 * m22 * m31;
							deltaX = -(dx1 * (m22 * m33 - m23 * m32) + dx2 * (m13 * m32 - m12 * m33) + dx3 * (m12 * m23 - m13 * m22)) / dp;
							deltaY = -(dx1 * (m23 * m31 - m21 * m33) + dx2 * (m11 * m33 - m13 * m31) + dx3 * (m13 * m21 - m11 * m23)) / dp;
							deltaZ = -(dx1 * (m21 * m32 - m22 * m31) + dx2 * (m12 * m31 - m11 * m32) + dx3 * (m11 * m22 - m12 * m21)) / dp;
							dot = deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ;
							// Stops once the squared Newton step is under 0.001; otherwise p moves
							// by the step and iterates.
							if (dot < 0.001) {
								coor[0] = px;
								coor[1] = py;
								coor[2] = pz;
								converged = true;
								break;
							} else {
								px += deltaX;
								py += deltaY;
								pz += deltaZ;
								iter1++;
							}
						}

						net.endX[k].data[i][j] = coor[0];
						net.endY[k].data[i][j] = coor[1];
						net.endZ[k].data[i][j] = coor[2];

						// A node that did not converge ends the call with false, and solve's next
						// call smooths once more with a wider kernel.
						if (!converged) {
							return false;
						}
						// The corrected end point must lie within squared distance 0.001 of the
						// predictor. Otherwise tau shrinks tenfold and the whole step starts over:
						// fastUpdate stays false, so none of its end points are committed.
						if (((indX - net.endX[k].data[i][j]) * (indX - net.endX[k].data[i][j])
								+ (indY - net.endY[k].data[i][j]) * (indY - net.endY[k].data[i][j])
								+ (indZ - net.endZ[k].data[i][j]) * (indZ - net.endZ[k].data[i][j])) > 0.001) {
							// Below 1e-5 the step gives up instead of shrinking: attempts rises
							// and the call returns false.
							if (tau < 1.0e-5) {
								net.attempts++;
								return false;
							}
							tau /= 10.0f;
							fastUpdate = false;
							break nodes;
						}
					}
				}
			}
			// A step is committed only if every node passed. Then time advances, maxnorm2 becomes
			// the largest squared move, end positions become start positions, and flow is
			// resampled there from the gradients at time + tau.
			if (fastUpdate) {
				time += tau;
				maxnorm2 = 0;
				for (k = 0; k <= net.countZ; k++) {
					for (i = 0; i <= net.countX; i++) {
						for (j = 0; j <= net.countY; j++) {
							if (((net.startX[k].data[i][j] - net.endX[k].data[i][j]) * (net.startX[k].data[i][j] - net.endX[k].data[i][j])
									+ (net.startY[k].data[i][j] - net.endY[k].data[i][j]) * (net.startY[k].data[i][j] - net.endY[k].data[i][j])
									+ (net.startZ[k].data[i][j] - net.endZ[k].data[i][j]) * (net.startZ[k].data[i][j] - net.endZ[k].data[i][j])) > maxnorm2) {
								maxnorm2 = (net.startX[k].data[i][j] - net.endX[k].data[i][j]) * (net.startX[k].data[i][j] - net.endX[k].data[i][j])
										+ (net.startY[k].data[i][j] - net.endY[k].data[i][j]) * (net.startY[k].data[i][j] - net.endY[k].data[i][j])
										+ (net.startZ[k].data[i][j] - net.endZ[k].data[i][j]) * (net.startZ[k].data[i][j] - net.endZ[k].data[i][j]);
							}
							net.startX[k].data[i][j] = net.endX[k].data[i][j];
							net.startY[k].data[i][j] = net.endY[k].data[i][j];
							net.startZ[k].data[i][j] = net.endZ[k].data[i][j];
							net.flowX[k].data[i][j] = net.interpolate(net.gradX, net.endX[k].data[i][j], net.endY[k].data[i][j], net.endZ[k].data[i][j]);
							net.flowY[k].data[i][j] = net.interpolate(net.gradY, net.endX[k].data[i][j], net.endY[k].data[i][j], net.endZ[k].data[i][j]);
							net.flowZ[k].data[i][j] = net.interpolate(net.gradZ, net.endX[k].data[i][j], net.endY[k].data[i][j], net.endZ[k].data[i][j]);
						}
					}
				}
				// A committed step grows tau by a fifth; rejected steps neither count nor advance
				// time.
				tau = (float) (tau * 1.2);
				step++;
			}
		} while ((step < 3000) && (time < 1e8) && (maxnorm2 > 1.0e-100));
		// Running out of steps or time only prints a warning; the positions reached are still
		// used.
		if (maxnorm2 > 1.0e-100) {
			System.err.println("WARNING: Insufficient convergence within 3000 steps, time 1.0E8");
		}
		return true;
	}

	/**
	 * Moves each sample point with the deformed grid and writes the outcome into coords2D or
	 * result. A point is converted to grid units, and its cell (n, m, l) is found and clamped to
	 * the last cell. The moved positions in startX, startY and startZ are interpolated along the
	 * edges of that cell. Two line intersections, t1 in the x-y plane and t2 in the z-y plane,
	 * give the new position, which is converted back to input units. Points are numbered in set
	 * order, so both passes must see the same points in the same order.
	 */
	private void mapPointsToGrid() {
		// best takes each point's input coordinates; gc is the same object, so the conversion
		// below rewrites them in place.
		WeightCell best = new WeightCell();
		result = new float[setCount * 4][3];
		StringBuffer identifier = new StringBuffer();
		int point = 0;
		for (int s = 0; s < sampleSets.length; s++) {
			float[][] keys = (float[][]) sampleSets[s].get(0);
			for (int i = 0; i < keys.length; i++, point++) {
				best.value = keys[i][0];
				best.step = keys[i][1];
				best.total = keys[i][2];
				WeightCell gc = best;
				Network net = this;
				WeightCell rowLow = new WeightCell();
				WeightCell rowHigh = new WeightCell();
				WeightCell colLow = new WeightCell();
				WeightCell colHigh = new WeightCell();
				WeightCell colUpper = new WeightCell();
				WeightCell depthLow = new WeightCell();
				WeightCell depthHigh = new WeightCell();
				WeightCell im = new WeightCell();
				// convert to grid coordinates
				gc.value = (gc.value - net.gridMinX) * net.countX / (net.gridMaxX - net.gridMinX);
				gc.step = (gc.step - net.gridMinY) * net.countY / (net.gridMaxY - net.gridMinY);
				// gridMinZ is 0, so z is only scaled by countZ / gridMaxZ.
				gc.total = gc.total * net.countZ / net.gridMaxZ;
				int n = (int) gc.value;
				int m = (int) gc.step;
				int l = (int) gc.total;
				// Clamping keeps n + 1, m + 1 and l + 1 inside the nodes: a point at gridMaxX gets
				// n = countX - 1 and fx = 1.
				if (n >= net.countX) {
					n = net.countX - 1;
				}
				if (m >= net.countY) {
					m = net.countY - 1;
				}
				if (l >= net.countZ) {
					l = net.countZ - 1;
				}
				WeightCell mapped;
				// A negative cell index skips interpolation, and gc is used as converted above.
				if ((n >= 0) && (n <= net.countX) && (m >= 0) && (m <= net.countY)) {
					float fx = gc.value - n;
					float fy = gc.step - m;
					float fz = gc.total - l;
					// Interpolated moved positions along the cell edges: rowLow and rowHigh run
					// along x at rows m and m + 1, colLow and colHigh along y at columns n and n +
					// 1, colUpper along y in layer l + 1, and depthLow and depthHigh along z.
					rowLow.value = (1 - fx) * net.startX[l].data[n][m] + fx * net.startX[l].data[n + 1][m];
					rowLow.step = (1 - fx) * net.startY[l].data[n][m] + fx * net.startY[l].data[n + 1][m];
					rowHigh.value = (1 - fx) * net.startX[l].data[n][m + 1] + fx * net.startX[l].data[n + 1][m + 1];
					rowHigh.step = (1 - fx) * net.startY[l].data[n][m + 1] + fx * net.startY[l].data[n + 1][m + 1];
					colLow.value = (1 - fy) * net.startX[l].data[n][m] + fy * net.startX[l].data[n][m + 1];
					colLow.step = (1 - fy) * net.startY[l].data[n][m] + fy * net.startY[l].data[n][m + 1];
					colLow.total = (1 - fy) * net.startZ[l].data[n][m] + fy * net.startZ[l].data[n][m + 1];
					colHigh.value = (1 - fy) * net.startX[l].data[n + 1][m] + fy * net.startX[l].data[n + 1][m + 1];
					colHigh.step = (1 - fy) * net.startY[l].data[n + 1][m] + fy * net.startY[l].data[n + 1][m + 1];
					colUpper.step = (1 - fy) * net.startY[l + 1].data[n][m] + fy * net.startY[l + 1].data[n][m + 1];
					colUpper.total = (1 - fy) * net.startZ[l + 1].data[n][m] + fy * net.startZ[l + 1].data[n][m + 1];
					depthLow.step = (1 - fz) * net.startY[l].data[n][m] + fz * net.startY[l + 1].data[n][m];
					depthLow.total = (1 - fz) * net.startZ[l].data[n][m] + fz * net.startZ[l + 1].data[n][m];
					depthHigh.step = (1 - fz) * net.startY[l].data[n][m + 1] + fz * net.startY[l + 1].data[n][m + 1];
					depthHigh.total = (1 - fz) * net.startZ[l].data[n][m + 1] + fz * net.startZ[l + 1].data[n][m + 1];
					// t1 is the parameter at which the line from rowLow to rowHigh meets the line
					// through colLow and colHigh, found by Cramer's rule; t2 does the same in z
					// and y with the depth and column lines.
					float det1 = (rowHigh.value - rowLow.value) * (colLow.step - colHigh.step)
							+ (rowLow.step - rowHigh.step) * (colLow.value - colHigh.value);
					float t1 = ((colLow.value - rowLow.value) * (colLow.step - colHigh.step)
							+ (rowLow.step - colLow.step) * (colLow.value - colHigh.value)) / det1;
					float det2 = (depthHigh.total - depthLow.total) * (colLow.step - colUpper.step)
							+ (depthLow.step - depthHigh.step) * (colLow.total - colUpper.total);
					float t2 = ((colLow.total - depthLow.total) * (colLow.step - colUpper.step)
							+ (depthLow.step - colLow.step) * (colLow.total - colUpper.total)) / det2;
					// Maps grid units back to input units: x = gridMinX + (pos / countX) ·
					// (gridMaxX - gridMinX). z starts at 0, so it is scaled by gridMaxZ / countZ.
					im.value = (1 - (rowLow.value + t1 * (rowHigh.value - rowLow.value)) / net.countX) * net.gridMinX
							+ (rowLow.value + t1 * (rowHigh.value - rowLow.value)) / net.countX * net.gridMaxX;
					im.step = (1 - (rowLow.step + t1 * (rowHigh.step - rowLow.step)) / net.countY) * net.gridMinY
							+ (rowLow.step + t1 * (rowHigh.step - rowLow.step)) / net.countY * net.gridMaxY;
					im.total = (1 - (depthLow.total + t2 * (depthHigh.total - depthLow.total)) / net.countZ) * 0.0f
							+ (depthLow.total + t2 * (depthHigh.total - depthLow.total)) / net.countZ * net.gridMaxZ;
					mapped = im;
				} else {
					mapped = gc;
				}
				best = mapped;
				// First pass: fast mode writes x, y and 1 to result, otherwise x and y wait in
				// coords2D. Second pass: result gets the first pass's x and y with this pass's
				// mapped x as the third value.
				if (!secondPass) {
					if (fastMode) {
						result[point][0] = best.value;
						result[point][1] = best.step;
						result[point][2] = 1f;
					} else {
						coords2D[point][0] = best.value;
						coords2D[point][1] = best.step;
					}
				} else {
					result[point][0] = coords2D[point][0];
					result[point][1] = coords2D[point][1];
					result[point][2] = best.value;
				}
			}
		}
		return;

	}

	/**
	 * fastMode follows the argument, and onePass ends false, so solve may run a second pass.
	 */
	public Network(ArrayList[] sampleSets, float[] measurements, float[] nextValues, ArrayList[] nextSamples, boolean fastMode, boolean firstRun,
			int resolution, int resolution2) {
		StringBuffer identifier = new StringBuffer();
		secondPass = false;
		this.fastMode = false;
		this.onePass = true;
		this.spareCount = 0;
		this.fixedSize = 0;
		// Stores the caller's arrays and lists themselves; solve replaces measurements and
		// sampleSets with the next ones between passes.
		this.sampleSets = sampleSets;
		this.measurements = measurements;
		this.nextValues = nextValues;
		this.nextSamples = nextSamples;
		this.fastMode = fastMode;
		this.onePass = false;
		this.resolution = resolution;
		this.resolution2 = resolution2;
	}

	/**
	 * Runs the whole pipeline once or twice and returns result. Each pass finds the sample bounds
	 * and sizes a padded grid around the samples. It then allocates every grid array and calls
	 * initDensity, updateDensity until it returns true, and mapPointsToGrid. Fast mode returns
	 * after the first pass. Otherwise the second pass reruns on nextSamples and nextValues, with
	 * gridExponent from resolution2, countX set to fixedSize and countZ set to countY. secondPass
	 * stays true afterwards, so a later call on the same object starts in second-pass mode.
	 */
	public final float[][] solve() {
		// Twice log2 of resolution, truncated: resolution 128 gives about 14, making countX and
		// countY 128.
		gridExponent = (int) (Math.log(resolution) / Math.log(2) / 0.5);
		for (int pass = 0; pass < (onePass ? 1 : 2); pass++) {
			Network net = this;

			// An empty sampleSets makes the write to offsets[0] below throw
			// ArrayIndexOutOfBoundsException.
			net.setCount = net.sampleSets.length;
			net.offsets = new int[net.setCount];
			net.cellArrays = new CellArray[net.setCount];
			if (!net.secondPass) {
				net.coords2D = new float[net.setCount * 4][2];
			}
			// Maximums start at Float.MIN_VALUE, the smallest positive float, and minimums start
			// at Float.MAX_VALUE.
			net.sampleMinZ = net.sampleMinY = net.sampleMinX = Float.MAX_VALUE;
			net.sampleMaxZ = net.sampleMaxY = net.sampleMaxX = Float.MIN_VALUE;
			net.offsets[0] = 1;
			for (int s = 0; s < net.sampleSets.length; s++) {
				// Element 0 of each list must be a float[][] whose rows hold at least three
				// values.
				float[][] sampleData = (float[][]) net.sampleSets[s].get(0);
				for (int k = 0; k < sampleData.length; k++) {
					float x = sampleData[k][0];
					float y = sampleData[k][1];
					float z = sampleData[k][2];
					net.sampleMinX = x < net.sampleMinX ? x : net.sampleMinX;
					net.sampleMaxX = x > net.sampleMaxX ? x : net.sampleMaxX;
					net.sampleMinY = y < net.sampleMinY ? y : net.sampleMinY;
					net.sampleMaxY = y > net.sampleMaxY ? y : net.sampleMaxY;
					net.sampleMinZ = z < net.sampleMinZ ? z : net.sampleMinZ;
					net.sampleMaxZ = z > net.sampleMaxZ ? z : net.sampleMaxZ;
				}
				net.cellArrays[s] = new CellArray(net, sampleData.length);
			}
			// Truncated coordinates index densityField, so they must be non-negative and no larger
			// than the maximums.
			net.densityField = new float[1 + (int) (net.sampleMaxX)][1 + (int) (net.sampleMaxY)][1 + (int) (net.sampleMaxZ)];
			net.cellIndex = new int[net.setCount][3];
			// z is measured from 0 to one past the largest z, and this extended maximum feeds the
			// aspect ratio, gridMaxZ and cellZ.
			net.sampleMaxZ = net.sampleMaxZ + 1;
			// (int)(0.5 * 14) is 7, so both counts are 128 when the exponent is 14.
			net.countX = (int) (Math.pow(2.0, (int) (0.5 * net.gridExponent)));
			net.countY = (int) (Math.pow(2.0, (int) (0.5 * net.gridExponent)));
			double floorLog, ceilLog, logRatio, twiceLogRatio;
			int roundedLog;
			// round the log2 aspect ratio of x against z to the nearer integer
			floorLog = Math.floor(Math.log((net.sampleMaxX - net.sampleMinX) / (net.sampleMaxZ - net.sampleMinZ)) / Math.log(2));
			ceilLog = Math.ceil(Math.log((net.sampleMaxX - net.sampleMinX) / (net.sampleMaxZ - net.sampleMinZ)) / Math.log(2));
			logRatio = Math.log((net.sampleMaxX - net.sampleMinX) / (net.sampleMaxZ - net.sampleMinZ)) / Math.log(2);
			twiceLogRatio = logRatio + logRatio;
			// Example: a log2 ratio of 2.3 has floor 2 and ceil 3, whose sum 5 exceeds 4.6, so
			// roundedLog is 2.
			if ((floorLog + ceilLog) > twiceLogRatio) {
				roundedLog = (int) floorLog;
			} else {
				roundedLog = (int) ceilLog;
			}
			// With gridExponent 14 and roundedLog 2: 2^ceil(6) = 64, then halved to 32.
			net.countZ = (int) (Math.pow(2.0, (int) (Math.ceil(0.5 * (net.gridExponent - roundedLog)))));
			net.countZ = net.countZ / 2;
			// In the second pass, x gets fixedSize cells from the first pass, and z gets as many
			// cells as y.
			if (net.secondPass) {
				net.countX = net.fixedSize;
				net.countZ = net.countY;
			} else {
				// fixedSize is set only in the first pass, and is at least 16.
				net.fixedSize = (net.countZ > 16) ? net.countZ : 16;
			}
			if (net.fastMode) {
				net.countZ = 2;
			}
			// The axis with the larger sample range per cell is padded by half its range on each
			// side. The other axis is centred on its samples and sized to keep cells square. For x
			// from 0 to 10 with equal counts, x runs from -5 to 15 and y spans 20 around its
			// centre.
			if ((net.sampleMaxX - net.sampleMinX) / net.countX > (net.sampleMaxY - net.sampleMinY) / net.countY) {
				net.gridMaxX = (float) (0.5 * (3.0 * net.sampleMaxX + -1.0 * net.sampleMinX));
				net.gridMinX = (float) (0.5 * (-1.0 * net.sampleMaxX + 3.0 * net.sampleMinX));
				net.gridMaxY = (float) (0.5 * (net.sampleMaxY + net.sampleMinY + (net.gridMaxX - net.gridMinX) * (net.countY) / (net.countX)));
				net.gridMinY = (float) (0.5 * (net.sampleMaxY + net.sampleMinY - (net.gridMaxX - net.gridMinX) * (net.countY) / (net.countX)));
				net.gridMaxZ = (float) net.sampleMaxZ;
				net.gridMinZ = 0;
			} else {
				net.gridMaxY = (float) (0.5 * (3.0 * net.sampleMaxY + -1.0 * net.sampleMinY));
				net.gridMinY = (float) (0.5 * (-1.0 * net.sampleMaxY + 3.0 * net.sampleMinY));
				net.gridMaxX = (float) (0.5 * (net.sampleMaxX + net.sampleMinX + (net.gridMaxY - net.gridMinY) * (net.countX) / (net.countY)));
				net.gridMinX = (float) (0.5 * (net.sampleMaxX + net.sampleMinX - (net.gridMaxY - net.gridMinY) * (net.countX) / (net.countY)));
				net.gridMaxZ = (float) net.sampleMaxZ;
				net.gridMinZ = 0;
			}
			net.setOrder = new int[net.setCount];
			net.cellX = (net.gridMaxX - net.gridMinX) / net.countX;
			net.cellY = (net.gridMaxY - net.gridMinY) / net.countY;
			net.cellZ = net.gridMaxZ / net.countZ;
			if (Math.abs(net.cellX / net.cellY - 1.0f) > 0.001) {
				System.err.println("WARNING: Area elements are not square: " + net.cellX + " : " + net.cellY + "\n");
			}
			int m = 0;
			int n = 0;
			boolean first = true;
			// For each set, the first point's truncated coordinates go into cellIndex, and every
			// point's coordinates in grid units go into its CellArray; m counts sets and n counts
			// points within a set.
			for (int s = 0; s < net.sampleSets.length; s++) {
				net.setOrder[s] = s;
				float[][] sampleData = (float[][]) net.sampleSets[s].get(0);
				for (int k = 0; k < sampleData.length; k++) {
					float x = sampleData[k][0];
					float y = sampleData[k][1];
					float z = sampleData[k][2];
					if (first) {
						net.cellIndex[m][0] = (int) x;
						net.cellIndex[m][1] = (int) y;
						net.cellIndex[m][2] = (int) z;
						m++;
						first = false;
					}
					net.cellArrays[s].cells[n].value = (x - net.gridMinX) / net.cellX;
					net.cellArrays[s].cells[n].step = (y - net.gridMinY) / net.cellY;
					net.cellArrays[s].cells[n].total = z / net.cellZ;
					n++;
				}
				n = 0;
				first = true;
			}
			// The bounds are now in grid units, for the node comparisons in initDensity.
			net.sampleMinX = (net.sampleMinX - net.gridMinX) / net.cellX;
			net.sampleMinY = (net.sampleMinY - net.gridMinY) / net.cellY;
			net.sampleMaxX = (net.sampleMaxX - net.gridMinX) / net.cellX;
			net.sampleMaxY = (net.sampleMaxY - net.gridMinY) / net.cellY;
			net.sampleMaxZ = net.sampleMaxZ / net.cellZ;
			net.sampleMinZ = net.sampleMinZ / net.cellZ;

			// Every grid array is rebuilt each pass, since the counts may differ between passes.
			gradZ = new FloatMatrix[countZ + 1];
			gradX = new FloatMatrix[countZ + 1];
			gradY = new FloatMatrix[countZ + 1];
			spectrum = new FloatMatrix[countZ + 1];
			densityGrids = new FloatMatrix[countZ + 1];
			flowX = new FloatMatrix[countZ + 1];
			flowY = new FloatMatrix[countZ + 1];
			flowZ = new FloatMatrix[countZ + 1];
			startX = new FloatMatrix[countZ + 1];
			endX = new FloatMatrix[countZ + 1];
			startY = new FloatMatrix[countZ + 1];
			endY = new FloatMatrix[countZ + 1];
			startZ = new FloatMatrix[countZ + 1];
			endZ = new FloatMatrix[countZ + 1];
			for (int k = 0; k <= countZ; k++) {
				gradX[k] = new FloatMatrix(this, countX + 1, countY + 1);
				gradY[k] = new FloatMatrix(this, countX + 1, countY + 1);
				gradZ[k] = new FloatMatrix(this, countX + 1, countY + 1);
				spectrum[k] = new FloatMatrix(this, countX + 1, countY + 1);
				densityGrids[k] = new FloatMatrix(this, countX + 1, countY + 1);
				flowX[k] = new FloatMatrix(this, countX + 1, countY + 1);
				flowY[k] = new FloatMatrix(this, countX + 1, countY + 1);
				flowZ[k] = new FloatMatrix(this, countX + 1, countY + 1);
				startX[k] = new FloatMatrix(this, countX + 1, countY + 1);
				endX[k] = new FloatMatrix(this, countX + 1, countY + 1);
				startY[k] = new FloatMatrix(this, countX + 1, countY + 1);
				endY[k] = new FloatMatrix(this, countX + 1, countY + 1);
				startZ[k] = new FloatMatrix(this, countX + 1, countY + 1);
				endZ[k] = new FloatMatrix(this, countX + 1, countY + 1);
			}
			// The three steps share the grid fields and must run in this order.
			initDensity();

			// Each failed call has raised attempts, so the next call smooths with a wider kernel;
			// densityGrids keeps its smoothed state between calls.
			while (!updateDensity()) {
			}

			mapPointsToGrid();

			// Fast mode returns after one pass, with x, y and 1 in result.
			if (fastMode) {
				return result;
			} else {
				// Prepares the second pass: new inputs, secondPass set, and gridExponent taken
				// from resolution2.
				measurements = nextValues;
				sampleSets = nextSamples;
				secondPass = true;
				gridExponent = (int) (Math.log(resolution2) / Math.log(2) / 0.5);
			}
		}
		return result;
	}

}

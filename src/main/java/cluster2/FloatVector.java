/*
 * Wraps a float array built from int, double or float input. The int and double constructors copy
 * each element and convert it to float. The float constructor keeps the caller's array, and
 * getValues returns the held array itself, so any writes to it show through.
 */
package cluster2;

import java.io.Serializable;

public final class FloatVector
  implements Serializable
{
  float[] values;

  public FloatVector(int[] in)
  {
    this.values = new float[in.length];
    for (int i = 0; i < this.values.length; i++) {
      this.values[i] = in[i];
    }
  }

  public FloatVector(double[] in) {
    this.values = new float[in.length];
    for (int i = 0; i < this.values.length; i++) {
      // The narrowing cast rounds each double to the nearest float.
      this.values[i] = (float)in[i];
    }
  }

  public FloatVector(float[] in) {
    this.values = in;
  }

  public final float[] getValues() {
    return this.values;
  }
}

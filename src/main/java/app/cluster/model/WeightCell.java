/*
 * Mutable value, step and total floats, all starting at zero.
 */
package app.cluster.model;

public final class WeightCell
{
  public float value;
  public float step = 0.0F;

  public float total = 0.0F;

  public WeightCell()
  {
    this.value = (this.step = 0.0F);
  }
}

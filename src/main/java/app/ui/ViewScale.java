package app.ui;

/**
 * The heat map's row scale, shared by the window and its image.
 */
public final class ViewScale
{
  /**
   * A mutable static holds one value for the whole JVM, not one per window.
   */
  public static double scale = 1.0;
}

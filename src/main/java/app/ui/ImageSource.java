/*
 * Renders the frame's current clusters into one static BufferedImage and records where each
 * cluster's band starts, so that clicks can later be mapped back to a cluster. draw() reads the
 * cluster list, samples, column width, colour fields and toggles from MainFrame. It sizes the
 * image to one row per member plus one separator pixel per cluster, colours each cell by
 * interpolating between the frame's low and high colours, and fills clusterTops as it goes.
 * clusterAt() searches those bounds, so it reflects only the latest draw(). MainFrame also calls
 * byMean() to reorder members for good.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import cluster2.ClusterResult;
import cluster2.SampleData;

/**
 * Draws the window's clusters as a heat map into the shared image: a row a sample, a line between
 * clusters, names when the names toggle is on and the chosen clusters framed.
 */
public final class ImageSource
{
  /**
   * Static, so MainFrame reads and saves it directly. Each draw replaces the whole image rather
   * than painting over the old one.
   */
  public static BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
  /**
   * Base row height in pixels, before the view scale is applied.
   */
  static final int ROW_HEIGHT = 12;
  /**
   * Extra width reserved for names when the names toggle is on. Names start 4 pixels right of the
   * last column.
   */
  static final int NAME_WIDTH = 160;
  private MainFrame frame;
  /* The first row (in pixels) of each cluster, and one past the last */
  int[] clusterTops = new int[1];

  public ImageSource(MainFrame frame)
  {
    this.frame = frame;
  }

  /**
   * The row height is rounded and never drops below 1 pixel. At scale 0.25 a 12-pixel row becomes
   * 3; at scale 0.01 it rounds to 0 and is raised to 1.
   */
  static int rowHeight()
  {
    return Math.max(1, (int)Math.round(ROW_HEIGHT * ViewScale.scale));
  }

  public final void draw()
  {
    ClusterResult[] clusters = frame.clusterResults;
    SampleData[] samples = frame.runOptions.samples;
    // With nothing to draw, the image shrinks to one blank pixel and clusterTops to a single
    // entry, so clusterAt finds no cluster.
    if (clusters == null || samples == null || samples.length == 0) {
      image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
      clusterTops = new int[1];
      return;
    }
    int rows = 0;
    for (int i = 0; i < clusters.length; i++)
      rows += clusters[i].terms.size();
    int height = rowHeight();
    // The column count is taken from the first sample alone.
    int columns = samples[0].getValues().length;
    int width = Math.max(1, columns * frame.columnWidth + (frame.viewToggle.isSelected() ? NAME_WIDTH : 0));
    // The height is one row per member plus one pixel per cluster for the separator line. For
    // example, 3 clusters holding 10 members at row height 12 give 123 pixels.
    image = new BufferedImage(width, Math.max(1, rows * height + clusters.length), BufferedImage.TYPE_INT_RGB);
    frame.contentWidth = width;
    Graphics2D g = image.createGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, image.getWidth(), image.getHeight());
    // The colour range comes from the text fields. Text that doesn't parse as a float falls back
    // to the run options' extremes.
    float min = parse(frame.minField.getText(), frame.runOptions.minValue);
    float max = parse(frame.maxField.getText(), frame.runOptions.maxValue);
    // There is one entry per cluster plus a closing bound, so cluster i spans from clusterTops[i]
    // up to clusterTops[i + 1].
    clusterTops = new int[clusters.length + 1];
    int y = 0;
    for (int i = 0; i < clusters.length; i++) {
      clusterTops[i] = y;
      SampleData[] members = new SampleData[clusters[i].terms.size()];
      for (int j = 0; j < members.length; j++)
        members[j] = frame.sampleOf(clusters[i], j);
      // Mean order changes only the drawing order here; the cluster's terms keep their order.
      if (frame.orderByMean)
        members = byMean(members);
      for (int j = 0; j < members.length; j++) {
        float[] values = members[j].getValues();
        for (int k = 0; k < values.length; k++) {
          g.setColor(color(values[k], min, max));
          g.fillRect(k * frame.columnWidth, y, frame.columnWidth, height);
        }
        if (frame.viewToggle.isSelected()) {
          g.setColor(Color.BLACK);
          g.drawString(members[j].getName(), columns * frame.columnWidth + 4, y + height - 1);
        }
        y += height;
      }
      g.setColor(Color.GRAY);
      g.drawLine(0, y, width, y);
      // Steps past the separator pixel so the next cluster starts below it. The separator counts
      // as part of the cluster above.
      y++;
      // chosen may be null or shorter than the cluster list. The frame's outline covers the whole
      // band, separator included.
      if (frame.chosen != null && i < frame.chosen.length && frame.chosen[i]) {
        g.setColor(frame.selectionColor);
        g.drawRect(0, clusterTops[i], width - 1, y - clusterTops[i] - 1);
      }
    }
    clusterTops[clusters.length] = y;
    g.dispose();
  }

  // members ordered by their mean value, highest first
  final SampleData[] byMean(SampleData[] members)
  {
    // Each member is paired with the average of its values, and Arrays.sort uses WeightedItem's
    // ordering. The input array is left unchanged and a new array is returned.
    WeightedItem[] items = new WeightedItem[members.length];
    for (int i = 0; i < items.length; i++) {
      float sum = 0;
      float[] values = members[i].getValues();
      for (int k = 0; k < values.length; k++)
        sum += values[k];
      // A sample with no values gives a float 0/0 here, which is NaN.
      items[i] = new WeightedItem(this, sum / values.length, members[i]);
    }
    Arrays.sort(items);
    SampleData[] sorted = new SampleData[items.length];
    for (int i = 0; i < items.length; i++)
      sorted[i] = items[i].item;
    return sorted;
  }

  /** The cluster drawn at pixel row y, or -1. */
  final int clusterAt(int y)
  {
    // This is a linear scan over the bounds. A y before the first draw, or past the last bound,
    // gives -1.
    for (int i = 0; i + 1 < clusterTops.length; i++)
      if (y >= clusterTops[i] && y < clusterTops[i + 1])
        return i;
    return -1;
  }

  private Color color(float value, float min, float max)
  {
    // This is the interpolation factor. With min 0 and max 10, a value of 2.5 gives t = 0.25.
    // Equal or inverted bounds use the midpoint, and values outside the range are clamped to the
    // end colours.
    float t = max > min ? (value - min) / (max - min) : 0.5f;
    t = Math.max(0, Math.min(1, t));
    Color low = frame.lowColor;
    Color high = frame.highColor;
    // Each channel is interpolated linearly and truncated to int; for example, red channels of 0
    // and 220 at t = 0.25 give 55.
    return new Color((int)(low.getRed() + t * (high.getRed() - low.getRed())),
        (int)(low.getGreen() + t * (high.getGreen() - low.getGreen())),
        (int)(low.getBlue() + t * (high.getBlue() - low.getBlue())));
  }

  private static float parse(String text, float fallback)
  {
    try {
      return Float.parseFloat(text);
    } catch (NumberFormatException ex) {
      return fallback;
    }
  }
}

/*
 * Shows the shared static ImageSource.image at the panel's top-left corner and sets the panel's
 * preferred size to that image's width and height.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public final class ImagePanel extends JPanel
{
  private ImageSource source;

  public ImagePanel(ImageSource source)
  {
    this.source = source;
    // The size comes from the static image rather than from the argument, so that image must
    // already be loaded or this line throws.
    setPreferredSize(new Dimension(ImageSource.image.getWidth(), ImageSource.image.getHeight()));
    repaint();
  }

  public final void paintComponent(Graphics g) {
    g.drawImage(ImageSource.image, 0, 0, this);
  }

  public final void setSource(ImageSource image)
  {
    this.source = image;
    // The stored object changes, but the size and painting still come from the static
    // ImageSource.image, now measured again.
    setPreferredSize(new Dimension(ImageSource.image.getWidth(), ImageSource.image.getHeight()));
    repaint();
  }
}

// Stand-in for fendato.report.painter.ImagePainter of the fendato.report engine, which no registry
// serves: paints an image scaled into its box.
package fendato.report.painter;

import fendato.report.Painter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class ImagePainter implements Painter {
  private Image m_image;

  public ImagePainter(Image image) {
    m_image = image;
  }

  public Image getImage() {
    return m_image;
  }

  public void paint(Graphics g, int x, int y, int width, int height) {
    g.drawImage(m_image, x, y, width, height, null);
  }

  public Dimension getPreferredSize() {
    return new Dimension(m_image.getWidth(null), m_image.getHeight(null));
  }

  public boolean isScalable() {
    return true;
  }
}

// Stand-in for fendato.report.Size of the fendato.report engine, which no registry serves: a width
// and a height, in inches for pages and elements, in pixels for text measures.
package fendato.report;

import java.awt.Dimension;

public class Size {
  public float width;
  public float height;

  public Size() {
  }

  public Size(float width, float height) {
    this.width = width;
    this.height = height;
  }

  /** A size in pixels at the given resolution, kept in inches: 612 x 792 at 72 gives 8.5 x 11. */
  public Size(int width, int height, int resolution) {
    this((float) width / resolution, (float) height / resolution);
  }

  /** Both values rounded to whole units. */
  public Dimension getDimension() {
    return new Dimension(Math.round(width), Math.round(height));
  }

  public boolean equals(Object obj) {
    return obj instanceof Size && ((Size) obj).width == width && ((Size) obj).height == height;
  }

  public int hashCode() {
    return Float.floatToIntBits(width) * 31 + Float.floatToIntBits(height);
  }

  public String toString() {
    return "[" + width + "x" + height + "]";
  }
}

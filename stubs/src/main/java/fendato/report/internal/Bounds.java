// Stand-in for fendato.report.internal.Bounds of the fendato.report engine, which no registry
// serves: a box in page pixels with fractional position and size.
package fendato.report.internal;

import java.awt.Rectangle;

public class Bounds {
  public float x;
  public float y;
  public float width;
  public float height;

  public Bounds() {
  }

  public Bounds(float x, float y, float width, float height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public Rectangle getRectangle() {
    return new Rectangle((int) x, (int) y, (int) Math.ceil(width), (int) Math.ceil(height));
  }

  public String toString() {
    return "[" + x + "," + y + "," + width + "," + height + "]";
  }
}

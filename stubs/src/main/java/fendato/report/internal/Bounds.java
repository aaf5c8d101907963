// Stand-in for fendato.report.internal.Bounds of the fendato.report engine, which no registry
// serves: a box in page pixels with fractional position and size.
package fendato.report.internal;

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

  public String toString() {
    return "[" + x + "," + y + "," + width + "," + height + "]";
  }
}

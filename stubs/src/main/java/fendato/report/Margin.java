// Stand-in for fendato.report.Margin of the fendato.report engine, which no registry serves: the
// four page margins in inches.
package fendato.report;

public class Margin {
  public double top;
  public double left;
  public double bottom;
  public double right;

  public Margin() {
  }

  public Margin(double top, double left, double bottom, double right) {
    this.top = top;
    this.left = left;
    this.bottom = bottom;
    this.right = right;
  }

  public String toString() {
    return "[" + top + "," + left + "," + bottom + "," + right + "]";
  }
}

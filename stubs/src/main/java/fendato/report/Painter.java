// Stand-in for fendato.report.Painter of the fendato.report engine, which no registry serves:
// something that paints itself into a box of a report page.
package fendato.report;

import java.awt.Dimension;
import java.awt.Graphics;

public interface Painter {
  void paint(Graphics g, int x, int y, int width, int height);

  /** The natural size in pixels. */
  Dimension getPreferredSize();

  /** True if the painter fills any box it is given; false if it is drawn at its preferred size. */
  boolean isScalable();
}

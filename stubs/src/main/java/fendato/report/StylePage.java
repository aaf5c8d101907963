// Stand-in for fendato.report.StylePage of the fendato.report engine, which no registry serves: one
// laid-out page of a report, the pieces placed in pixels, that paints itself on any Graphics.
package fendato.report;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Vector;

public class StylePage {
  private Dimension m_size;
  private int m_resolution;
  private Vector m_paintables = new Vector();

  /** size: the whole page in pixels at resolution pixels per inch. */
  public StylePage(Dimension size, int resolution) {
    m_size = new Dimension(size);
    m_resolution = resolution;
  }

  public Dimension getPageDimension() {
    return new Dimension(m_size);
  }

  public int getPageResolution() {
    return m_resolution;
  }

  public void addPaintable(Paintable p) {
    m_paintables.addElement(p);
  }

  public int getPaintableCount() {
    return m_paintables.size();
  }

  public Paintable getPaintable(int i) {
    return (Paintable) m_paintables.elementAt(i);
  }

  /** Paints the pieces in the order they were added, each on its own copy of g. */
  public void print(Graphics g) {
    for (int i = 0; i < m_paintables.size(); i++) {
      Graphics pg = g.create();
      try {
        getPaintable(i).paint(pg);
      } finally {
        pg.dispose();
      }
    }
  }
}

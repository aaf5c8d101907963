// Stand-in for fendato.report.internal.PainterPaintable of the fendato.report engine, which no
// registry serves: the part of a painter that lands on one page.
package fendato.report.internal;

import fendato.report.Painter;

import java.awt.Dimension;
import java.awt.Graphics;

public class PainterPaintable extends BasePaintable {
  private Dimension m_size;
  private int m_fullHeight;
  private Painter m_painter;
  private int m_offset;

  /**
   * x, y, width, height: the box on this page; size: the painter's size on the page; fullHeight:
   * the height of the whole painter, of which this box shows the rows from offset on.
   */
  public PainterPaintable(int x, int y, int width, int height, Dimension size, int fullHeight, BaseElement element,
                          Painter painter, int offset) {
    super(element, x, y, width, height);
    m_size = size;
    m_fullHeight = fullHeight;
    m_painter = painter;
    m_offset = offset;
  }

  public Painter getPainter() {
    return m_painter;
  }

  public Dimension getPreferredSize() {
    return new Dimension(m_size);
  }

  public void paint(Graphics g) {
    Graphics cg = g.create();
    try {
      cg.clipRect(m_bounds.x, m_bounds.y, m_bounds.width, m_bounds.height);
      if (m_painter.isScalable()) {
        m_painter.paint(cg, m_bounds.x, m_bounds.y - m_offset, m_bounds.width, m_fullHeight);
      } else {
        Dimension d = m_painter.getPreferredSize();
        m_painter.paint(cg, m_bounds.x, m_bounds.y - m_offset, d.width, d.height);
      }
    } finally {
      cg.dispose();
    }
  }
}

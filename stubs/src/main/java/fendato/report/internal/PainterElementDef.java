// Stand-in for fendato.report.internal.PainterElementDef of the fendato.report engine, which no
// registry serves: a painter (image, component, ...) of a given size placed on the line, kept
// whole or split over pages by the sheet's painter layout.
package fendato.report.internal;

import fendato.report.Painter;
import fendato.report.ReportSheet;
import fendato.report.Size;

import java.awt.Dimension;
import java.awt.Insets;

public class PainterElementDef extends BaseElement {
  private Painter m_painter;
  private double m_width;
  private double m_height;

  /** width, height: the size on the page in inches. */
  public PainterElementDef(ReportSheet report, Painter painter, double width, double height) {
    super(report);
    m_painter = painter;
    m_width = width;
    m_height = height;
  }

  public Painter getPainter() {
    return m_painter;
  }

  /** The size given at construction. */
  public Size getPreferredSize() {
    return new Size((float) m_width, (float) m_height);
  }

  /** from: how many pixels of the painter's height earlier pages took. */
  public int layout(Flow flow, int from) {
    startLine(flow);
    int res = flow.getResolution();
    Insets pm = m_painterMargin;
    int w = (int) Math.round(m_width * res);
    int h = (int) Math.round(m_height * res);
    int bw = w + pm.left + pm.right;
    if (!flow.isLineEmpty() && bw > flow.getRemainingWidth()) {
      flow.newLine(0);
    }
    int space = flow.getBottom() - flow.getY() - pm.top - pm.bottom;
    int rest = h - from;
    if (rest <= space || h <= 0) {
      place(flow, w, rest, h, from, bw);
      return -1;
    }
    boolean empty = flow.isEmpty() && flow.isLineEmpty();
    if (m_painterLayout == PAINTER_BREAKABLE && space > 0 && (empty || space >= rest / 4)) {
      place(flow, w, space, h, from, bw);
      return from + space;
    }
    if (!empty) {
      return from;
    }
    // alone on the page and taller than it: drawn smaller so that it fits
    space = Math.max(space, 1);
    int sw = (int) ((long) w * space / h);
    place(flow, sw, space, space, 0, sw + pm.left + pm.right);
    return -1;
  }

  private void place(Flow flow, int w, int h, int fullHeight, int offset, int bw) {
    Insets pm = m_painterMargin;
    PainterPaintable p = new PainterPaintable(flow.getX() + pm.left, flow.getY() + pm.top, w, h, new Dimension(w, fullHeight),
                                              fullHeight, this, m_painter, offset);
    flow.add(p, bw, h + pm.top + pm.bottom, m_alignment);
  }
}

// Part of the stand-in for the fendato.report engine, which no registry serves: a line break or a
// page break of a report.
package fendato.report.internal;

import fendato.report.ReportSheet;

public class BreakElementDef extends BaseElement {
  private int m_lines;

  /** lines: the number of line breaks, 0 for a page break. */
  public BreakElementDef(ReportSheet report, int lines) {
    super(report);
    m_lines = lines;
  }

  public boolean isPageBreak() {
    return m_lines == 0;
  }

  public int layout(Flow flow, int from) {
    for (int i = 0; i < m_lines; i++) {
      flow.newLine(StyleCore.getLineHeight(m_font, m_spacing));
    }
    return -1;
  }
}

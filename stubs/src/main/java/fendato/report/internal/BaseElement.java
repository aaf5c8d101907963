// Stand-in for fendato.report.internal.BaseElement of the fendato.report engine, which no registry
// serves: an element of a report, holding the sheet's current look from when it was added, that
// lays itself out onto pages.
package fendato.report.internal;

import fendato.report.ReportSheet;
import fendato.report.StyleConstants;

import java.awt.Font;
import java.awt.Insets;

public abstract class BaseElement implements StyleConstants {
  protected ReportSheet m_report;
  protected Font m_font;
  protected int m_alignment;
  protected int m_spacing;
  protected double m_indent;
  protected Insets m_painterMargin;
  protected int m_painterLayout;
  protected int m_tableLayout;
  protected boolean m_wrap;

  protected BaseElement(ReportSheet report) {
    m_report = report;
    if (report != null) {
      m_font = report.getCurrentFont();
      m_alignment = report.getCurrentAlignment();
      m_spacing = report.getCurrentLineSpacing();
      m_indent = report.getCurrentIndent();
      m_painterMargin = report.getCurrentPainterMargin();
      m_painterLayout = report.getCurrentPainterLayout();
      m_tableLayout = report.getCurrentTableLayout();
      m_wrap = report.isHorizontalWrap();
    } else {
      m_font = ReportSheet.DEFAULT_FONT;
      m_alignment = H_LEFT;
      m_painterMargin = new Insets(0, 0, 0, 0);
    }
  }

  public ReportSheet getReport() {
    return m_report;
  }

  public Font getFont() {
    return m_font;
  }

  /**
   * Lays the element out into flow, from where it stopped on the page before (0: its start).
   * Returns -1 when it is all placed, else where it goes on on the next page.
   */
  public abstract int layout(Flow flow, int from);

  protected void startLine(Flow flow) {
    flow.setIndent((int) Math.round(m_indent * flow.getResolution()));
  }
}

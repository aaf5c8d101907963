// Stand-in for fendato.report.internal.TextElementDef of the fendato.report engine, which no
// registry serves: text running on from the cursor, broken at its line feeds and, with horizontal
// wrap, at the right edge. "{P}" in the text stands for the page number.
package fendato.report.internal;

import fendato.report.ReportSheet;

import java.awt.FontMetrics;

public class TextElementDef extends BaseElement {
  private String m_text;

  public TextElementDef(ReportSheet report, String text) {
    super(report);
    m_text = text == null ? "" : text;
  }

  /** from: the index in the text where this page goes on. */
  public int layout(Flow flow, int from) {
    startLine(flow);
    String text = m_text;
    int p = text.indexOf("{P}");
    if (p >= 0) {
      text = text.substring(0, p) + flow.getPageNumber() + text.substring(p + 3);
    }
    FontMetrics fm = StyleCore.getFontMetrics(m_font);
    int lh = StyleCore.getLineHeight(m_font, m_spacing);
    int pos = from;
    while (pos < text.length()) {
      if (text.charAt(pos) == '\n') {
        flow.newLine(lh);
        pos++;
        continue;
      }
      int end = text.indexOf('\n', pos);
      if (end < 0) {
        end = text.length();
      }
      int cut = m_wrap ? StyleCore.fit(text, pos, end, flow.getRemainingWidth(), fm) : end;
      if (cut < end && !flow.isLineEmpty() && text.substring(pos, cut).indexOf(' ') < 0 && text.charAt(cut) != ' ') {
        // not even the first word fits behind what stands on the line
        flow.newLine(lh);
        continue;
      }
      if (!flow.fits(lh) && !flow.isEmpty()) {
        return pos;
      }
      String piece = text.substring(pos, cut);
      int w = fm.stringWidth(piece);
      flow.add(new TextPaintable(this, piece, flow.getX(), flow.getY(), w, lh, fm.getAscent()), w, lh, m_alignment);
      pos = cut;
      if (pos < end) {
        while (pos < end && text.charAt(pos) == ' ') {
          pos++;
        }
        flow.newLine(lh);
      }
    }
    return -1;
  }
}

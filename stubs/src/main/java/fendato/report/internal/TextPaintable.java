// Stand-in for fendato.report.internal.TextPaintable of the fendato.report engine, which no
// registry serves: one line piece of a text element.
package fendato.report.internal;

import java.awt.Color;
import java.awt.Graphics;

public class TextPaintable extends BasePaintable {
  private String m_text;
  private int m_ascent;

  public TextPaintable(BaseElement element, String text, int x, int y, int width, int height, int ascent) {
    super(element, x, y, width, height);
    m_text = text;
    m_ascent = ascent;
  }

  public void paint(Graphics g) {
    g.setColor(Color.black);
    g.setFont(m_element.getFont());
    g.drawString(m_text, m_bounds.x, m_bounds.y + m_ascent);
  }
}

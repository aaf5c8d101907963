/*
 * A label that paints only the end of its text, led by "...", when the text is wider than its
 * bounds, and centers the line vertically.
 */
package com.garravan.kemro.kv.widgets;

import com.garravan.kemro.kv.util.KvConstants;

import rentaria.awt.config.KEConfig;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

public class KvShrinkLabel extends KvLabel
{

  static String FILLER = "...";
  private FontMetrics m_metrics;

  public KvShrinkLabel()
  {
    setFont(KvConstants.DEF_LABEL_FONT);
    setForeground(KvConstants.DEF_LABEL_FONT_COL);
  }

  public void paint(Graphics g)
  {
    Rectangle area = getBounds();
    // The metrics come from the current font and are reused until the font changes.
    if (m_metrics == null || !m_metrics.getFont().equals(getFont()))
    {
      m_metrics = getFontMetrics(getFont());
    }
    if (getText() != null)
    {
      String txt = cutText(getText(), area);

      // Paint the label text
      g.setFont(getFont());
      g.setColor(getForeground());

      int h = m_metrics.getHeight();

      area.x = 0;
      // Vertical centering: a height of 20 and a font height of 14 give y 3.
      area.y = (area.height - h) / 2;

      KEConfig.getRenderingToolkit().getLabelRenderer().drawText(g, txt, area, 0L);
    }
  }

  private String cutText(String txt, Rectangle area)
  {
    int width = area.width;

    int swidth = m_metrics.stringWidth(txt);
    if (swidth <= width)
    {
      return txt;
    }
    else
    {
      // Characters are taken from the end and their widths added to the filler's until one more
      // could pass the width, then the buffer is reversed; e.g. for a long text, width 50, a
      // 9-pixel filler and 6-pixel characters keep the last six characters, giving a result 45
      // pixels wide.
      StringBuffer out = new StringBuffer(txt.length());

      int currLen = m_metrics.stringWidth(FILLER);
      int i = getText().length() - 1;
      int l;
      do
      {
        char c = txt.charAt(i--);
        l = m_metrics.charWidth(c);
        currLen += l;

        out.append(c);

      }
      while (currLen < width - l && i > 0);

      out.append(FILLER);

      out.reverse();

      return out.toString();
    }

  }

}

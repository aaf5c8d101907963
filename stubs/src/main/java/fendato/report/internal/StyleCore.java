// Stand-in for fendato.report.internal.StyleCore of the fendato.report engine, which no registry
// serves: text measuring and line breaking shared by the report's elements, on the fonts of java.awt.
package fendato.report.internal;

import fendato.report.Size;
import fendato.report.StyleConstants;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

public class StyleCore {
  /** Measures text as a 72 dpi page does; no screen is needed. */
  private static final Graphics2D s_measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();

  public static synchronized FontMetrics getFontMetrics(Font font) {
    return s_measure.getFontMetrics(font);
  }

  /** Height of one line of font, plus spacing pixels. */
  public static int getLineHeight(Font font, int spacing) {
    return getFontMetrics(font).getHeight() + Math.max(spacing, 0);
  }

  /** Width of the widest line and the height of all lines of text, in pixels. */
  public static Size getTextSize(String text, Font font, int spacing) {
    Vector lines = breakLines(text, font, Float.MAX_VALUE, Float.MAX_VALUE, false);
    FontMetrics fm = getFontMetrics(font);
    int w = 0;
    for (int i = 0; i < lines.size(); i++) {
      w = Math.max(w, fm.stringWidth((String) lines.elementAt(i)));
    }
    return new Size(w, lines.size() * getLineHeight(font, spacing));
  }

  /**
   * Cuts text into lines at its line feeds and, with wrap, at the last blank that keeps a line
   * within width (the first line within firstWidth); a word longer than a line is cut where it
   * overflows. Every line holds at least one character.
   */
  public static Vector breakLines(String text, Font font, float firstWidth, float width, boolean wrap) {
    Vector lines = new Vector();
    FontMetrics fm = getFontMetrics(font);
    int pos = 0;
    int len = text.length();
    do {
      int end = text.indexOf('\n', pos);
      if (end < 0) {
        end = len;
      }
      do {
        float avail = lines.size() == 0 ? firstWidth : width;
        int cut = wrap ? fit(text, pos, end, avail, fm) : end;
        lines.addElement(text.substring(pos, cut));
        pos = cut;
        while (pos < end && text.charAt(pos) == ' ') {
          pos++;
        }
      } while (pos < end);
      pos = end + 1;
    } while (pos <= len);
    return lines;
  }

  /** End of the longest piece of text from pos to end that fits avail, broken at a blank if one is there. */
  static int fit(String text, int pos, int end, float avail, FontMetrics fm) {
    if (fm.stringWidth(text.substring(pos, end)) <= avail) {
      return end;
    }
    int cut = pos + 1;
    while (cut < end && fm.stringWidth(text.substring(pos, cut + 1)) <= avail) {
      cut++;
    }
    int blank = text.lastIndexOf(' ', cut);
    if (blank > pos && cut < end && text.charAt(cut) != ' ') {
      return blank;
    }
    return cut;
  }

  /** Draws lines one below the other from the top of box, aligned by the H_ bits of align. */
  public static void drawLines(Graphics g, Vector lines, Font font, int spacing, int x, int y, int width, int align) {
    g.setFont(font);
    FontMetrics fm = g.getFontMetrics(font);
    int lh = getLineHeight(font, spacing);
    for (int i = 0; i < lines.size(); i++) {
      String line = (String) lines.elementAt(i);
      int lx = x;
      if ((align & StyleConstants.H_RIGHT) != 0) {
        lx = x + width - fm.stringWidth(line);
      } else if ((align & StyleConstants.H_CENTER) != 0) {
        lx = x + (width - fm.stringWidth(line)) / 2;
      }
      g.drawString(line, lx, y + i * lh + fm.getAscent());
    }
  }
}

// Stand-in for fendato.report.Common of the fendato.report engine, which no registry serves: helpers
// to draw images and to break and draw text in a box.
package fendato.report;

import fendato.report.internal.Bounds;
import fendato.report.internal.StyleCore;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.util.Vector;

public class Common {
  public static boolean drawImage(Graphics g, Image img, int x, int y, int width, int height, ImageObserver obs) {
    return g.drawImage(img, x, y, width, height, obs);
  }

  /**
   * Breaks text into the lines that fit bounds, the first starting at x; with wrap the lines are
   * broken at blanks, else only at line feeds. The lines are added to lines and returned;
   * textBounds is set to the box they take.
   */
  public static String[] processText(String text, Bounds bounds, float x, boolean wrap, Font font, Bounds textBounds,
                                     Vector lines, int spacing) {
    Vector broken = StyleCore.breakLines(text, font, bounds.x + bounds.width - x, bounds.width, wrap);
    String[] ret = new String[broken.size()];
    broken.copyInto(ret);
    Size size = StyleCore.getTextSize(text, font, spacing);
    textBounds.x = x;
    textBounds.y = bounds.y;
    textBounds.width = Math.min(size.width, bounds.width);
    textBounds.height = ret.length * StyleCore.getLineHeight(font, spacing);
    for (int i = 0; i < ret.length; i++) {
      lines.addElement(ret[i]);
    }
    return ret;
  }

  /**
   * Draws the lines from processText (from lines if the array is null) in the graphics' font,
   * clipped to bounds, the first at textBounds.x; centered puts each line in the middle of bounds.
   */
  public static void paintText(Graphics g, String text, String[] astr, Bounds bounds, Bounds textBounds, boolean centered,
                               Vector lines, int spacing) {
    if (astr != null) {
      lines = new Vector();
      for (int i = 0; i < astr.length; i++) {
        lines.addElement(astr[i]);
      }
    }
    Graphics cg = g.create();
    try {
      cg.clipRect((int) bounds.x, (int) bounds.y, (int) Math.ceil(bounds.width), (int) Math.ceil(bounds.height));
      int align = centered ? StyleConstants.H_CENTER : StyleConstants.H_LEFT;
      Font font = g.getFont();
      if (lines.size() > 0 && !centered) {
        Vector first = new Vector();
        first.addElement(lines.elementAt(0));
        StyleCore.drawLines(cg, first, font, spacing, (int) textBounds.x, (int) bounds.y, (int) bounds.width, align);
        Vector rest = new Vector(lines.subList(1, lines.size()));
        StyleCore.drawLines(cg, rest, font, spacing, (int) bounds.x, (int) bounds.y + StyleCore.getLineHeight(font, spacing),
                            (int) bounds.width, align);
      } else {
        StyleCore.drawLines(cg, lines, font, spacing, (int) bounds.x, (int) bounds.y, (int) bounds.width, align);
      }
    } finally {
      cg.dispose();
    }
  }
}

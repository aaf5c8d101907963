// Part of the stand-in for the fendato.report engine, which no registry serves: the cursor that
// places the pieces of the elements line by line into a box of a page.
package fendato.report.internal;

import fendato.report.StyleConstants;
import fendato.report.StylePage;

import java.awt.Rectangle;
import java.util.Vector;

public class Flow implements StyleConstants {
  private StylePage m_page;
  private Rectangle m_box;
  private int m_pageNumber;
  private int m_indent;
  private int m_x;
  private int m_y;
  private int m_lineHeight;
  private int m_lineAlign = H_LEFT;
  private Vector m_line = new Vector();
  private Vector m_added = new Vector();

  public Flow(StylePage page, Rectangle box, int pageNumber) {
    m_page = page;
    m_box = box;
    m_pageNumber = pageNumber;
    m_x = box.x;
    m_y = box.y;
  }

  public int getPageNumber() {
    return m_pageNumber;
  }

  public int getResolution() {
    return m_page.getPageResolution();
  }

  public int getX() {
    return m_x;
  }

  public int getY() {
    return m_y;
  }

  public int getLeft() {
    return m_box.x;
  }

  public int getWidth() {
    return m_box.width;
  }

  public int getBottom() {
    return m_box.y + m_box.height;
  }

  public int getRemainingWidth() {
    return m_box.x + m_box.width - m_x;
  }

  /** True if a piece height pixels high still fits below the cursor. */
  public boolean fits(int height) {
    return m_y + height <= getBottom();
  }

  /** True while nothing is placed in the box. */
  public boolean isEmpty() {
    return m_added.size() == 0;
  }

  public boolean isLineEmpty() {
    return m_line.size() == 0;
  }

  /** Sets the left indent in pixels of the lines that start from now on. */
  public void setIndent(int indent) {
    m_indent = indent;
    if (isLineEmpty()) {
      m_x = m_box.x + indent;
    }
  }

  /** The pieces placed so far. */
  public Vector getAdded() {
    return m_added;
  }

  /** Places p at the cursor and moves the cursor width pixels right; align is the line's alignment. */
  public void add(BasePaintable p, int width, int height, int align) {
    m_page.addPaintable(p);
    m_line.addElement(p);
    m_added.addElement(p);
    m_lineAlign = align;
    m_x += width;
    m_lineHeight = Math.max(m_lineHeight, height);
  }

  /** Ends the line, aligning its pieces; an empty line moves the cursor blankHeight down. */
  public void newLine(int blankHeight) {
    if (isLineEmpty()) {
      m_y += blankHeight;
    } else {
      int free = m_box.x + m_box.width - m_x;
      int dx = (m_lineAlign & H_RIGHT) != 0 ? free : (m_lineAlign & H_CENTER) != 0 ? free / 2 : 0;
      if (dx > 0) {
        for (int i = 0; i < m_line.size(); i++) {
          ((BasePaintable) m_line.elementAt(i)).translate(dx, 0);
        }
      }
      m_y += m_lineHeight;
    }
    m_line.removeAllElements();
    m_lineHeight = 0;
    m_x = m_box.x + m_indent;
  }

  /** Ends the line if anything stands on it. */
  public void endLine() {
    if (!isLineEmpty()) {
      newLine(0);
    }
  }
}

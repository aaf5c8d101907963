/*
 * Draws a strip of slanted tabs along one edge of a rectangle and finds which tab a point falls
 * in. Alignments 2 and 3 give vertical strips and 0 and 1 give horizontal ones. drawTabs and
 * pickTab walk the tabs from the start index using the same polygon shape and the same step per
 * tab, so a layout change in one must be copied to the other. m_startInset offsets the first tab
 * in both. Scroll buttons for the strip are boxes with arrows, 13 pixels wide.
 */
package rentaria.awt.config.rtktwo;

import rentaria.awt.config.TabsRenderer;
import rentaria.awt.config.TabsRenderingState;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;

public class ETabsRenderer extends RTKBase implements TabsRenderer {

  /**
   * Fill colour for every tab except the selected one; the constructor sets it from the base class
   * down-background colour.
   */
  Color m_backTab;
  /**
   * Fill colour for the selected tab, also used to draw over its baseline edge so it opens onto
   * the content.
   */
  Color m_focusTab;

  public final void setInactiveTabColor(Color c) {

    m_backTab = c;
  }

  public final void setActiveTabColor(Color c) {

    m_focusTab = c;
  }

  public final Color getInactiveTabColor() {

    return m_backTab;
  }

  public final Color getActiveTabColor() {

    return m_focusTab;
  }

  /**
   * Gap before the first tab, and also the length of the short baseline segment drawn in that gap;
   * at 0 no segment is drawn.
   */
  private int m_startInset = 2;

  public ETabsRenderer() {

    m_backTab = m_down_back;
    m_focusTab = m_content_back;
  }

  /**
   * Returns the same inset whatever the alignment.
   */
  public int getStartInset(int alignment) {

    return m_startInset;
  }

  public void setStartInset(int startInset) {

    m_startInset = startInset;
  }

  public int getTabHExcess(int alignment) {
    switch (alignment) {
      case 2:
      case 3:
        return 9;
      default:
        return 7;
    }
  }

  public int getTabVExcess(int alignment) {
    switch (alignment) {
      case 2:
      case 3:
        return 7;
      default:
        return 8;
    }
  }

  public int getTabScrollWidth(Component comp) {
    return getPreferredScrollbarSpan(comp);
  }

  public int getTabScrollHeight(Component comp) {
    return getPreferredScrollbarSpan(comp);
  }

  public void drawTabScroll(Graphics g, Rectangle r, long state, int alignment, Component comp) {

    switch (alignment) {
      case 2:
      case 3:
        // vertical tab strips use rotated scroll buttons
        drawScrollbarButton(g, r, state | ALIGN_VERTICAL, comp);
        break;
      default:
        drawScrollbarButton(g, r, state, comp);
        break;
    }
  }

  public Color getTabContentColor(boolean active) {
    return RTKUtils.black;
  }

  /**
   * Returns one content rectangle per tab index; entries before the start index or beyond the
   * drawn span stay null.
   */
  public Rectangle[] drawTabs(Graphics g, Rectangle bounds, TabsRenderingState trs, long state, Component comp) {

    Dimension[] sizes = trs.getTabSizes();
    int size = trs.getTabCount();
    int start = trs.getStartIndex();
    int selected = trs.getSelectedIndex();
    int alignment = trs.getAlignment();
    int viewSize = trs.getViewSize();
    Rectangle[] rects = new Rectangle[size];
    Polygon p = new Polygon();
    Color bitgKey = m_border;
    Color bitgLight = m_border;
    Color bitgInactive = m_border;
    Color bitgDark = m_border;
    // Vertical strip: tabs stack downward, each with a flat edge at xEnd and a slant running back
    // to the baseline at xStart.
    if (alignment == 2 || alignment == 3) {
      int xStart;
      int xEnd;
      int rectTX;
      int dir;
      if (alignment == 2) {
        xStart = bounds.x + bounds.width - 1;
        xEnd = bounds.x + 5;
        rectTX = xEnd;
        dir = -3;
      } else {
        xStart = bounds.x;
        xEnd = bounds.x + bounds.width - 6;
        rectTX = xStart;
        dir = 3;
      }
      g.setColor(bitgInactive);
      if (m_startInset > 0) {
        g.drawLine(xStart, bounds.y, xStart, bounds.y + m_startInset);
      }
      int currentY = bounds.y + m_startInset;
      int maxY = bounds.y + viewSize - 1;
      int currentW = -1;
      int maxTX = -1;
      int rectTY = xEnd;
      // Clipping to viewSize cuts off a tab that runs past the visible span; the clip goes back to
      // bounds after the loop.
      g.setClip(bounds.x, bounds.y, bounds.width, viewSize);
      for (int i = start; i < size && currentY <= maxY; i++) {

        g.setColor(i == selected ? m_focusTab : m_backTab);
        // One Polygon is reused, and resetting npoints drops the previous tab's points.
        p.npoints = 0;
        p.addPoint(xStart, currentY);
        p.addPoint(xEnd, currentY);
        p.addPoint(xEnd, currentY + sizes[i].height + 2);
        // For height 16 the flat edge ends at currentY+18 and the slant meets xStart at
        // currentY+17+9 = currentY+26.
        p.addPoint(xStart, currentY + sizes[i].height + 1 + (sizes[i].height + 2) / 2);
        g.fillPolygon(p);
        if (i == selected) {
          // The selected tab draws its baseline edge in its own fill colour, leaving it open. Tabs
          // before it draw that edge in the border colour. Tabs after it draw nothing here,
          // because the trailing line after the loop covers them.
          g.drawLine(xStart, currentY, xStart, currentY + sizes[i].height + 1 + (sizes[i].height + 2) / 2);

          g.setColor(bitgKey);
          g.drawLine(xStart, currentY, xEnd, currentY);

          g.setColor(bitgLight);
          g.drawLine(xEnd, currentY, xEnd, currentY + sizes[i].height + 2);

          g.setColor(bitgDark);
          g.drawLine(xEnd, currentY + sizes[i].height + 2, xStart, currentY + sizes[i].height + 1 + (sizes[i].height + 2) / 2);
        } else {
          if (i < selected) {
            g.setColor(bitgInactive);
            g.drawLine(xStart, currentY + sizes[i].height + 1 + (sizes[i].height + 2) / 2, xStart, currentY);
          }
        }
        // rectTY equals xEnd, so the x term reduces to rectTX + 2.
        rects[i] = new Rectangle(rectTX + (xEnd - rectTY) + 2, currentY + 2, sizes[i].width, sizes[i].height);
        // The step is height + 2 + (height+2)/2, so height 16 advances 27 and the next tab starts
        // just past this slant.
        currentY = currentY + sizes[i].height + 2 + (sizes[i].height + 2) / 2;
        if (i == selected) {
          currentW = currentY;
        }
      }
      g.setClip(bounds);
      // currentW stays -1 if the selected tab was not drawn, and then the trailing line starts
      // after the last drawn tab.
      if (currentW >= 0) {
        currentY = Math.min(currentW, currentY);
      }
      // The trailing baseline runs to the end of bounds, not of viewSize; the clip has already
      // been reset to allow this.
      maxTX = bounds.y + bounds.height - 1;
      if (currentY < maxTX) {
        g.setColor(bitgInactive);
        g.drawLine(xStart, currentY, xStart, maxTX);
      }
    } else if (alignment == 0 || alignment == 1) {
      int xStart;
      int xEnd;
      int dir;
      int vexcess;
      int rectTY;
      if (alignment == 0) {
        xStart = bounds.y + bounds.height - 1;
        xEnd = bounds.y + 5;
        // For bounds.height 30 the content height is 30-1-5-4 = 20 here and 30-7-4 = 19 for
        // alignment 1.
        vexcess = xStart - xEnd - 4;
        rectTY = xEnd;
        dir = -3;
      } else {
        xStart = bounds.y;
        xEnd = bounds.y + bounds.height - 7;
        vexcess = xEnd - xStart - 4;
        rectTY = xStart;
        dir = 3;
      }
      g.setColor(bitgInactive);
      if (m_startInset > 0) {
        g.drawLine(bounds.x, xStart, bounds.x + m_startInset, xStart);
      }
      int curX = bounds.x + m_startInset;
      int maxX = bounds.x + viewSize - 1;
      int maxTY = -1;
      int rectTX = xEnd;
      g.setClip(bounds.x, bounds.y, viewSize, bounds.height);

      for (int i = start; i < size && curX <= maxX; i++) {

        g.setColor(i == selected ? m_focusTab : m_backTab);
        p.npoints = 0;
        p.addPoint(curX, xStart);
        p.addPoint(curX, xEnd);
        p.addPoint(curX + sizes[i].width + 2, xEnd);
        // For width 40 and height 16 the flat edge ends at curX+42 and the slant meets the
        // baseline at curX+51, which is the step taken at the end of the loop.
        p.addPoint(curX + sizes[i].width + 2 + (sizes[i].height + 2) / 2, xStart);
        g.fillPolygon(p);
        if (i == selected) {
          g.drawLine(curX, xStart, curX + sizes[i].width + 2 + (sizes[i].height + 2) / 2, xStart);
          g.setColor(bitgKey);
          g.drawLine(curX, xStart, curX, xEnd);

          g.setColor(bitgLight);
          g.drawLine(curX, xEnd, curX + sizes[i].width + 2, xEnd);

          g.setColor(bitgDark);
          g.drawLine(curX + sizes[i].width + 2, xEnd, curX + sizes[i].width + 2 + (sizes[i].height + 2) / 2 - 1, xStart);
        } else if (i < selected) {
          g.setColor(bitgInactive);
          g.drawLine(curX + sizes[i].width + 1 + (sizes[i].height + 2) / 2, xStart, curX, xStart);
        }
        // rectTX equals xEnd, so y reduces to rectTY + 2; the height is vexcess, not the tab's own
        // height.
        rects[i] = new Rectangle(curX + 2, rectTY + (xEnd - rectTX) + 2, sizes[i].width, vexcess);

        curX = curX + sizes[i].width + (sizes[i].height + 2) / 2 + 2;

        if (i == selected) {
          maxTY = curX;
        }
      }

      g.setClip(bounds);
      if (maxTY >= 0) {
        curX = Math.min(maxTY, curX);
      }
      // maxTY is reused as the right end of bounds for the trailing baseline.
      maxTY = bounds.x + bounds.width - 1;
      if (curX < maxTY) {
        g.setColor(bitgInactive);
        g.drawLine(curX, xStart, maxTY, xStart);
      }
    }
    return rects;
  }

  /*
   * returns -1 for no tab picked
   */
  public int pickTab(int x, int y, Rectangle bounds, TabsRenderingState trs, Component comp) {

    Dimension[] sizes = trs.getTabSizes();
    int size = trs.getTabCount();
    int start = trs.getStartIndex();
    int alignment = trs.getAlignment();

    Polygon p = new Polygon();
    if (alignment == 2 || alignment == 3) {
      int xStart;
      int xEnd;
      if (alignment == 2) {
        xStart = bounds.x + bounds.width - 1;
        xEnd = bounds.x + 5;
      } else {
        xStart = bounds.x;
        xEnd = bounds.x + bounds.width - 6;
      }
      int currentY = bounds.y + m_startInset;
      int maxY = bounds.y + bounds.height - 1;

      for (int i = start; i < size && currentY <= maxY; i++) {

        p.npoints = 0;
        p.addPoint(xStart, currentY);
        p.addPoint(xEnd, currentY);
        p.addPoint(xEnd, currentY + sizes[i].height + 2);
        p.addPoint(xStart, currentY + sizes[i].height + 2 + (sizes[i].height + 2) / 2);

        if (p.contains(x, y)) {
          return i;
        }
        currentY = currentY + sizes[i].height + (sizes[i].height + 2) / 2 + 2;
      }

    } else if (alignment == 0 || alignment == 1) {
      int xStart;
      int xEnd;
      if (alignment == 0) {
        xStart = bounds.y + bounds.height - 1;
        xEnd = bounds.y + 5;
      } else {
        xEnd = bounds.y + bounds.height - 6;
        xStart = bounds.y;
      }
      int currentX = bounds.x + m_startInset;
      int maxX = bounds.x + bounds.width - 1;

      for (int i = start; i < size && currentX <= maxX; i++) {

        p.npoints = 0;
        p.addPoint(currentX, xStart);
        p.addPoint(currentX, xEnd);
        p.addPoint(currentX + sizes[i].width + 2, xEnd);
        p.addPoint(currentX + sizes[i].width + 2 + (sizes[i].height + 2) / 2, xStart);

        if (p.contains(x, y)) {
          return i;
        }
        currentX = currentX + sizes[i].width + (sizes[i].height + 2) / 2 + 2;
      }
    }
    return -1;
  }

  /**
   * SCROLL_BUTTON_MINUS selects one pair of symbols and ALIGN_VERTICAL selects within the pair.
   * The box looks pressed only when both bits of mask 3 are set.
   */
  public void drawScrollbarButton(Graphics g, Rectangle bounds, long state, Component comp) {

    int orientation = (state & SCROLL_BUTTON_MINUS) == SCROLL_BUTTON_MINUS ? 1 : 0;
    boolean pressed = (state & 3L) == 3L;
    int dir = (state & ALIGN_VERTICAL) == ALIGN_VERTICAL ? 1 : 0;

    drawBox(g, bounds, pressed, true);
    g.setColor(m_arrowcolor);
    if (orientation != 0) {
      RTKUtils.drawSym(g, bounds, dir != 0 ? 0 : 2);
    } else {
      // shift the arrow by one pixel while drawing it
      if (dir != 0) {
        bounds.y++;
      } else {
        bounds.x++;
      }
      RTKUtils.drawSym(g, bounds, dir != 0 ? 1 : 3);
      if (dir != 0) {
        bounds.y--;
      } else {
        bounds.x--;
      }
    }
  }

  /**
   * The same span serves as both the width and the height of the tab scroll buttons.
   */
  public int getPreferredScrollbarSpan(Component comp) {
    return 13;
  }

}

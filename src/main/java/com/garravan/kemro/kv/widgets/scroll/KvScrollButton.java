/*
 * Arrow button of a scroll control for one of four directions, built on a repeat button. Mouse
 * handlers record pressed and hover flags, and paint turns them into render state. paint draws the
 * button body either through a scrollbar renderer or through the base button, then draws an arrow
 * on top, sized and placed from the current bounds.
 */
package com.garravan.kemro.kv.widgets.scroll;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvRepeatButton;

import rentaria.awt.config.KEConfig;
import rentaria.awt.config.ScrollbarRenderer;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class KvScrollButton extends KvRepeatButton {
  /** UP-Button */
  public final static int UP = 0;

  /** DOWN-Button */
  public final static int DOWN = 1;

  /** RIGHT-Button */
  public final static int RIGHT = 2;

  /** LEFT-Button */
  public final static int LEFT = 3;

  /** Type of the Button */
  private int m_type;

  /** Button pressed status */
  private boolean m_pressed;

  /** Mouse Over Status */
  private boolean m_over;

  /**
   * Button is in ScrollBar
   * -> ScrollBarRenderer is used to render button
   */
  private boolean isInScrollbar;

  /** ScrollbarRenderer - used for rendering of scrollbarbuttons */
  private ScrollbarRenderer m_scrollrenderer;

  public KvScrollButton(int type) {
    super();
    m_type = -1;
    m_pressed = false;
    m_over = false;
    // The scrollbar renderer is used unless KvConstants.SCROLL_BUT_PANEL is set; setIsInScrollbar
    // can change this later.
    isInScrollbar = !KvConstants.SCROLL_BUT_PANEL;
    init(type);
    setFocusingEnabled(false);
  }

  private void init(int type) {
    m_type = type;

    // New buttons start disabled, which also clears pressed and hover state through setEnabled.
    setEnabled(false);
    // Width and height constants are swapped for LEFT and RIGHT buttons.
    if (type == UP || type == DOWN) {
      setPreferredSize(KvConstants.SCROLL_BUT_W, KvConstants.SCROLL_BUT_H);
    } else {
      setPreferredSize(KvConstants.SCROLL_BUT_H, KvConstants.SCROLL_BUT_W);
    }
    setBackground(KvConstants.BUT_BG);
  }

  public int getType() {
    return m_type;
  }

  public void paint(Graphics g) {
    long status = 0;
    if (m_pressed) {
      // pressed render state
      status |= 2L;
    }
    if (m_over) {
      // mouse-over render state
      status |= 1L;
    }

    Rectangle r = getBounds();
    int x = 0;
    int y = 0;
    int width = r.width;
    int height = r.height;
    if (isInScrollbar) {
      ScrollbarRenderer renderer = getScrollbarRenderer();
      long flags = getRenderFlags();
      // In scrollbar mode the button shows as selected only while it is both pressed and under the
      // pointer.
      this.setSelected(m_over && m_pressed);
      // getBounds is in parent coordinates, so the origin is reset to draw in the button's own
      // space.
      r.x = 0;
      r.y = 0;
      renderer.drawScrollbarButton(g, r, flags, this);
    } else {
      super.paint(g);
    }
    // Arrow size grows with the smaller side: a 16 by 16 button gives min(12/5, 12/5) + 3 = 5.
    int size = (Math.min(((height - 4) / 5), ((width - 4) / 5))) + 3;

    // Anchor point per direction: for a 16 by 16 UP button x = 15/2 = 7 and y = 16/3 = 5, and for
    // DOWN y = 16 - 22/3 = 9; an unknown type leaves it at 0, 0.
    switch (m_type) {
      case UP:
        x += (width - 1) / 2;
        y += height / 3;
        break;
      case DOWN:
        x += (width - 1) / 2;
        y += height - (((height + 6) / 3));
        break;
      case RIGHT:
        x += (width - (((width + 6) / 3)));
        y += (height - 1) / 2;
        break;
      case LEFT:
        x += width / 3;
        y += (height - 1) / 2;
        break;
      default:
        break;
    }
    KvToolkit.getRenderingToolkit().getUtilsRenderer().drawArrow(g, x, y,
        size, status, m_type, this.isEnabled());
  }

  public void mousePressed(MouseEvent evt) {
    m_pressed = true;
    super.mousePressed(evt);
  }

  public void mouseReleased(MouseEvent evt) {
    m_pressed = false;
    super.mouseReleased(evt);
  }

  public void mouseEntered(MouseEvent evt) {
    m_over = true;
    super.mouseEntered(evt);
  }

  public void mouseExited(MouseEvent evt) {
    m_over = false;
    super.mouseExited(evt);
  }

  public void setEnabled(boolean enab) {
    // Disabling drops pressed and hover state, so a disabled button is not painted with stale
    // flags.
    if (!enab) {
      m_pressed = false;
      m_over = false;
      setSelected(false);
    }
    super.setEnabled(enab);
  }

  public void setIsInScrollbar(boolean isInScrollbar)
  {
    this.isInScrollbar = isInScrollbar;
  }

  public final void setScrollbarRenderer(ScrollbarRenderer renderer) {
    m_scrollrenderer = renderer;
  }


  public final ScrollbarRenderer getScrollbarRenderer() {
    // Fetched from KEConfig on first use and cached; setting null makes the next call fetch again.
    if (m_scrollrenderer == null)
      m_scrollrenderer = KEConfig.getRenderingToolkit().
          getScrollbarRenderer();
    return m_scrollrenderer;
  }

}

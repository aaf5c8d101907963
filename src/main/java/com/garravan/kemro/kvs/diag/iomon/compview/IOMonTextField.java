/*
 * Framed text field built on IOMonTextLabel: paint fills the background, lets paintItem draw the
 * content one pixel inside, then frames it red while forced or in the standard border color
 * otherwise. setSelected2 swaps in the selection colors, and the overridden color setters remember
 * requested colors so deselecting restores them.
 */
package com.garravan.kemro.kvs.diag.iomon.compview;

import com.garravan.kemro.kv.util.KvConstants;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class IOMonTextField extends IOMonTextLabel {
  private boolean m_force;
  private boolean m_selected;

  private Color originalBackground;
  private Color originalForeground;

  public IOMonTextField() {
    super();
    setColumns(5);
    Color fgc = KvConstants.COL_FONT;
    Color bgc = KvConstants.TEXT_FIELD_BG;

    setForeground(fgc);
    setBackground(bgc);
    setJustification(33);
    m_selected = false;
    originalBackground = this.getBackground();
    originalForeground = this.getForeground();

  }

  /**
   * While selected, the new color is only recorded and is applied once setSelected2(false) runs.
   */
  public void setBackground(Color bgCol) {
    originalBackground = bgCol;
    if (!m_selected) {
      super.setBackground(bgCol);
    }
  }

  public void setForeground(Color fgCol) {
    originalForeground = fgCol;
    if (!m_selected) {
      super.setForeground(fgCol);
    }
  }

  public void paint(Graphics g) {
    Rectangle r = getBounds();

    g.setColor(getBackground());
    g.fillRect(0, 0, (r.width - 1), (r.height - 1));

    r.x = 1;
    r.y = 1;
    r.width -= 2;
    r.height -= 2;

    paintItem(g, r);

    // Draw the frame
    r.width += 2;
    r.height += 2;

    if (m_force) {
      g.setColor(Color.red);
    }
    else {
      g.setColor(KvConstants.FIELD_BRD_COL);
    }

    g.drawRect(0, 0, (r.width - 1), (r.height - 1));

  }

  /**
   * Does not repaint; the new frame color appears at the next paint.
   */
  public void setForce(boolean force) {
    m_force = force;
  }

  public void setSelected2(boolean selected) {
    m_selected = selected;
    if (selected) {
      super.setBackground(KvConstants.COL_BG_SELECTED);
      super.setForeground(KvConstants.COL_FONT_SELECTED);
    }
    else {
      super.setBackground(originalBackground);
      super.setForeground(originalForeground);
    }

    repaint();
  }
}

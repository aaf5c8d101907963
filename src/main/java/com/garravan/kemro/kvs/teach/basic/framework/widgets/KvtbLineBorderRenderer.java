/*
 * Draws a line border as text-grid cells of 8 by 16 pixels. The renderer reports a thickness of
 * zero, paints the whole area in the background colour and outlines it in the foreground colour.
 * It then removes the sides whose flag bit is not set. Each corner cell either keeps its outline,
 * is cleared, or becomes a one-cell stub, depending on which of its two sides are present.
 */
package com.garravan.kemro.kvs.teach.basic.framework.widgets;

import com.garravan.espresso.awt.config.rtk.KvLineBorderRenderer;
import com.garravan.kemro.kvs.teach.basic.control.KvtbGraphics;
import com.garravan.kemro.kvs.teach.basic.control.KvtbGraphicsText;
import com.garravan.kemro.kvs.teach.basic.util.KvtbConstants;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class KvtbLineBorderRenderer extends KvLineBorderRenderer {

  public int getLineBorderThickness () {
    return 0;
  }

  public void drawLineBorder (Graphics g, Rectangle r, Color c, long flags, int w) {
    super.drawLineBorder (g, r, c, flags, w);
    // EL = left line, NL = top line, SL = bottom line, WL = right line
    boolean EL = (flags & 0x1000L) == 0x1000L;
    boolean NL = (flags & 0x800L) == 0x800L;
    boolean SL = (flags & 0x2000L) == 0x2000L;
    boolean WL = (flags & 0x4000L) == 0x4000L;
    Color memCol = g.getColor();
    KvtbGraphicsText gText=((KvtbGraphics)g).gText;
    int cWidth=8;
    int cHeight=16;
    int x1=r.x;
    int y1=r.y;
    // x2 and y2 are the origins of the last cell column and row. For example, r.x 0 with width 80
    // gives x2 72.
    int x2=r.x+r.width-cWidth;
    int y2=r.y+r.height-cHeight;
    g.setColor(KvtbConstants.COLOR_BACKGROUND);
    gText.clearRect(x1,y1,x2-x1+cWidth,y2-y1+cHeight);
    g.setColor(KvtbConstants.COLOR_FOREGROUND);
    gText.drawRect(x1,y1,x2-x1+cWidth,y2-y1+cHeight);
    // With all four sides present, the full outline is already right, so only the colour is
    // restored.
    if (EL&&NL&&WL&&SL) {
      g.setColor(memCol);
      return;
    }
    //top left corner
    if (!EL && !NL) {
      gText.clearRect(x1,y1,cWidth,cHeight);
    } else if (!EL && NL) {
      gText.drawLine(x1,y1,x1+cWidth-1,y1);
    } else if (EL &&!NL) {
      gText.drawLine(x1,y1,x1,y1+cHeight-1);
    }
    //top right corner
    if (!NL && !WL) {
      gText.clearRect(x2,y1,cWidth,cHeight);
    } else if (!NL && WL) {
      gText.drawLine(x2,y1,x2,y1+cHeight-1);
    } else if (NL && !WL) {
      gText.drawLine(x2,y1,x2+cWidth-1,y1);
    }
    //bottom right corner
    if (!WL && !SL) {
      gText.clearRect(x2,y2,cWidth,cHeight);
    } else if (!WL && SL) {
      gText.drawLine(x2,y2,x2+cWidth-1,y2);
    } else if (WL && !SL) {
      gText.drawLine(x2,y2,x2,y2+cHeight-1);
    }
    //bottom left corner
    if (!SL && !EL) {
      gText.clearRect(x1,y2,cWidth,cHeight);
    } else if (!SL && EL) {
      gText.drawLine(x1,y2,x1,y2+cHeight-1);
    } else if (SL && !EL) {
      gText.drawLine(x1,y2,x1+cWidth-1,y2);
    }
    // Clears the middle run of each missing side, leaving out the corner cells handled above.
    if (!EL) gText.clearRect(x1,y1+cHeight,cWidth,y2-y1-cHeight);
    if (!NL) gText.clearRect(x1+cWidth,y1,x2-x1-cWidth,cHeight);
    if (!WL) gText.clearRect(x2,y1+cHeight,cWidth,y2-y1-cHeight);
    if (!SL) gText.clearRect(x1+cWidth,y2,x2-x1-cWidth,cHeight);          
    g.setColor(memCol);
  }  
}

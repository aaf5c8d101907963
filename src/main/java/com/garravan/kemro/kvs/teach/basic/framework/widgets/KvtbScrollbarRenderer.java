/*
 * Adapts scrollbar rendering to a character grid of 8-pixel by 16-pixel cells. Each method lets
 * the superclass compute or draw first. It then snaps the rectangle to whole cells, rounding the
 * origin down and the size down to at least one cell, and paints over it on the text layer of
 * KvtbGraphics. computeScrollbarBoxes also adds two cells across the bar's thickness. Wherever a
 * drawing method changes the Graphics colour, it restores it afterwards.
 */
package com.garravan.kemro.kvs.teach.basic.framework.widgets;

import com.garravan.espresso.awt.config.rtk.vpl.KvScrollbarRendererVpl;
import com.garravan.kemro.kvs.teach.basic.control.KvtbGraphics;
import com.garravan.kemro.kvs.teach.basic.util.KvtbConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

public class KvtbScrollbarRenderer extends KvScrollbarRendererVpl {

    @Override
    public void computeScrollbarBoxes(int visibleAmount, int maxAvailable, int orientation, Rectangle track,
            Rectangle thumb, Rectangle boxes) {
        // The superclass fills track, thumb and boxes first; only boxes is then widened and
        // snapped, while track and thumb keep the superclass values.
        super.computeScrollbarBoxes(visibleAmount, maxAvailable, orientation, track, thumb, boxes);
        int charW = 8;
        int charH = 16;
        // bit 0x100 marks a vertical scrollbar
        boolean vertical = (orientation & 0x100L) == 0x100L;
        // The two extra cells go across the bar: a vertical bar grows 16 px wider, a horizontal
        // one 32 px taller. Example: vertical, width 10 becomes 26, then snaps to 24.
        if (vertical) {
            boxes.width = boxes.width + (charW * 2);
        } else {
            boxes.height = boxes.height + (charH * 2);
        }
        // Snapping divides and multiplies by the cell size, so x 13 becomes 8; integer division
        // truncates toward zero, so -5 becomes 0. Sizes below one cell are raised to one cell.
        boxes.x = (boxes.x / charW) * charW;
        boxes.y = (boxes.y / charH) * charH;
        boxes.width = boxes.width > charW ? (boxes.width / charW) * charW : charW;
        boxes.height = boxes.height > charH ? (boxes.height / charH) * charH : charH;
    }

    @Override
    public void drawScrollbarThumb(Graphics g, Rectangle dr, long colorMode, Component vp) {
        super.drawScrollbarThumb(g, dr, colorMode, vp);
        int charW = 8;
        int charH = 16;
        // Works on a clone, so the caller's rectangle keeps its values.
        Rectangle thumb = (Rectangle) dr.clone();
        thumb.x = (thumb.x / charW) * charW;
        thumb.y = (thumb.y / charH) * charH;
        thumb.width = thumb.width > charW ? (thumb.width / charW) * charW : charW;
        // A thumb wider than one cell gains one more cell after snapping: width 30 becomes 24,
        // then 32; width 5 becomes 8 and stays 8.
        if (thumb.width > charW) {
            thumb.width += charW;
        }

        thumb.height = thumb.height > charH ? (thumb.height / charH) * charH : charH;

        int heightCount = thumb.height / charH;
        int widthCount = thumb.width / charW;
        // the scrollable and selectable flags select a filled or a dense thumb, else a light one
        if ((colorMode & 0x100000000L) == 0x100000000L) {
            Color c = g.getColor();
            g.setColor(KvtbConstants.COLOR_FOREGROUND);
            ((KvtbGraphics) g).gText.fillRect(thumb.x, thumb.y, thumb.width, thumb.height);
            g.setColor(c);

        } else if ((colorMode & 0x200000000L) == 0x200000000L) {

            // Character code 177 is written down the left column, one per row, and along the top
            // row, one per column, all at cell-aligned positions; the first matching colorMode bit
            // decides the branch.
            for (int i = 0; i < heightCount; i++) {
                ((KvtbGraphics) g).gText.drawString(String.valueOf((char) 177), thumb.x, thumb.y + (i * charH));
            }
            for (int i = 0; i < widthCount; i++) {
                ((KvtbGraphics) g).gText.drawString(String.valueOf((char) 177), thumb.x + (i * charW), thumb.y);
            }

        } else {
            // Same pattern as above, with character code 176.
            for (int i = 0; i < heightCount; i++) {

                ((KvtbGraphics) g).gText.drawString(String.valueOf((char) 176), thumb.x, thumb.y + (i * charH));
            }
            for (int i = 0; i < widthCount; i++) {
                ((KvtbGraphics) g).gText.drawString(String.valueOf((char) 176), thumb.x + (i * charW), thumb.y);
            }
        }
    }

    @Override
    public void drawScrollbarButton(Graphics g, Rectangle dr, long colorMode, Component vp) {
        // The snapped button area is filled solid in the foreground colour, and the caller's
        // colour is restored afterwards.
        super.drawScrollbarButton(g, dr, colorMode, vp);
        int charW = 8;
        int charH = 16;
        Rectangle button = (Rectangle) dr.clone();
        button.x = (button.x / charW) * charW;
        button.y = (button.y / charH) * charH;
        button.width = button.width > charW ? (button.width / charW) * charW : charW;
        button.height = button.height > charH ? (button.height / charH) * charH : charH;
        Color c = g.getColor();
        g.setColor(KvtbConstants.COLOR_FOREGROUND);
        ((KvtbGraphics) g).gText.fillRect(button.x, button.y, button.width, button.height);
        g.setColor(c);
    }

    @Override
    public void drawScrollbarBase(Graphics g, Rectangle dr, long colorMode, Component vp) {
        // The snapped base area is cleared to the background colour after the superclass has drawn
        // it.
        super.drawScrollbarBase(g, dr, colorMode, vp);
        int charW = 8;
        int charH = 16;
        Rectangle base = (Rectangle) dr.clone();
        base.x = (base.x / charW) * charW;
        base.y = (base.y / charH) * charH;
        base.width = base.width > charW ? (base.width / charW) * charW : charW;
        base.height = base.height > charH ? (base.height / charH) * charH : charH;
        Color c = g.getColor();
        g.setColor(KvtbConstants.COLOR_BACKGROUND);
        ((KvtbGraphics) g).gText.fillRect(base.x, base.y, base.width, base.height);
        g.setColor(c);
    }

    protected void drawScrollbarThumMarker(Graphics g, Rectangle dr, long colorMode, Component vp) {
        super.drawScrollbarThumMarker(g, dr, colorMode, vp);
        int charW = 8;
        int charH = 16;
        Rectangle marker = (Rectangle) dr.clone();
        marker.x = (marker.x / charW) * charW;
        marker.y = (marker.y / charH) * charH;
        marker.width = marker.width > charW ? (marker.width / charW) * charW : charW;
        marker.height = marker.height > charH ? (marker.height / charH) * charH : charH;
        // Moves the origin to the snapped centre: x 16 with width 24 gives centre 28, which snaps
        // to 24.
        marker.x = ((marker.x + marker.width / 2) / charW) * charW;
        marker.y = ((marker.y + marker.height / 2) / charH) * charH;

        // Orientation is read from bit 0x100 of colorMode here; vertical bars get a '-' mark,
        // horizontal ones a '|'.
        boolean vertical = (colorMode & 0x100L) == 0x100L;
        if (vertical) {
            if (marker.height >= charH)
                ((KvtbGraphics) g).gText.drawString("-", marker.x, marker.y);
        } else {
            if (marker.width >= charW)
                ((KvtbGraphics) g).gText.drawString("|", marker.x, marker.y);
        }
    }
}

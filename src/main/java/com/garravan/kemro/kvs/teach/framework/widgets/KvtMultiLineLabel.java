/*
 * Displays label text wrapped over several lines. validate calls computeLines, which cuts the
 * trimmed text at BreakIterator line boundaries so each line fits the target width. That width is
 * the vis item's preferred width if positive, otherwise the current width. The results go into
 * lines and maxLineLen. getPreferredSize derives its size from those values unless the vis item
 * gives positive sizes. paint draws the lines centered vertically and positioned horizontally by
 * getAlignmentX. setVisItem stores the item and revalidates, so the lines follow the new width.
 */
package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.espresso.awt.config.rtk.KvRenderingToolkitInterface;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kvs.teach.framework.model.KvtMultiLineLabelVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;

import rentaria.awt.config.RenderingToolkit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.text.BreakIterator;
import java.util.Enumeration;
import java.util.Vector;

/**
 * 
 * A Label that splits long texts into multiple lines. Lines are preferably wrapped at word
 * boundaries.
 * 
 */
public class KvtMultiLineLabel extends KvtLabel
{   
    /**
     * Written only by computeLines and read by getPreferredSize and paint, so it reflects the text
     * as of the last validate.
     */
    protected Vector lines = new Vector();
    /**
     * Pixel width of the widest line before trailing spaces are stripped, so it can include them.
     */
    private int maxLineLen;
    private KvtMultiLineLabelVisItem visItem;    

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.Container#validate()
     */
    public void validate()
    {
        computeLines();
        super.validate();
    }

    /**
     * @see java.awt.Component#getPreferredSize()
     */
    public Dimension getPreferredSize()
    {
        Dimension d = new Dimension();
        Font font = getFont();
        FontMetrics fontmetrics = getFontMetrics(font);

        d.width = maxLineLen;
        int visItemWidth = getPreferredVisItemWidth();
        if (visItemWidth > 0)
        {
            d.width = visItemWidth;
        }
        // Example: 3 lines with a font height of 15 give 45 pixels, unless the vis item supplies a
        // positive height.
        d.height = lines.size() * fontmetrics.getHeight();
        int visItemHeight = getPreferredVisItemHeight();
        if (visItemHeight > 0)
        {
            d.height = visItemHeight;
        }
        
        if (d.width == 0) d.width = -1; // invalidate Default Size Computation
        if (d.height == 0) d.height = -1; // invalidate Default Size Computation
        return d;
    }
    
    // eventhandling for multiline labels
    protected int getPreferredVisItemWidth()
    {
        if (visItem != null)
        {
            return visItem.getPreferredWidth();
        } else return 0;
        
    }
    protected int getPreferredVisItemHeight()
    {
        if (visItem != null)
        {
            return visItem.getPreferredHeight();
        } else return 0;
    }
    
    /**
     * True only when the character before pos is a newline and pos lies inside the text, so a
     * boundary at the very end never counts.
     */
    private boolean isLineBreak(String text, int pos)
    {
        return pos > 0 && text.length() > pos && text.charAt(pos - 1) == '\n';
    }
    
    private void computeLines()
    {
        maxLineLen = 0;
        int lastPos, pos;

        String text = getText().trim();
        BreakIterator it;
        Font font = getFont();
        FontMetrics fontmetrics = getFontMetrics(font);

        // With a zero width and no positive vis-item width, nothing fits. The fallback below then
        // returns with lines left empty.
        int width = getSize().width;
        // eventhandling for multiline labels
        int visItemWidth = getPreferredVisItemWidth();
        if (visItemWidth > 0)
        {
            width = visItemWidth;
        }
        
        lines.removeAllElements();
        // Each pass cuts one line off the front of text until nothing remains.
        while (text.length() > 0)
        {
            it = BreakIterator.getLineInstance();
            it.setText(text);
            lastPos = 0;
            pos = it.first();
            // Advances through break opportunities while the prefix still fits and no newline
            // precedes the boundary; lastPos keeps the last fitting boundary.
            while (pos != BreakIterator.DONE
                   && !isLineBreak(text, pos)
                   && fontmetrics.stringWidth(text.substring(0, pos)) < width)
            {
                lastPos = pos;
                pos = it.next();
            }
            // A newline boundary whose prefix still fits ends the line right after the newline.
            if (pos != BreakIterator.DONE && isLineBreak(text, pos)
                && fontmetrics.stringWidth(text.substring(0, pos)) < width)
            {
                lastPos = pos;
            }
            // No break opportunity fits, as with one long word, so the line is cut per character.
            // If "abc" fits but "abcd" does not, the loop stops at 4 and steps back to 3.
            if (lastPos == 0)
            {
                pos = 0;
                while (pos < text.length() && fontmetrics.stringWidth(text.substring(0, pos)) < width)
                {
                    pos++;
                }
                pos--;
                // Not even one character fits; returning here leaves the rest of the text unplaced
                // and skips the trailing-space stripping below.
                if (pos <= 0)
                {
                    return;
                }
                lastPos = pos;
            }
            if (fontmetrics.stringWidth(text.substring(0, lastPos)) > maxLineLen)
            {
                maxLineLen = fontmetrics.stringWidth(text.substring(0, lastPos));
            }
            lines.addElement(text.substring(0, lastPos));
            // A stored line may still end in '\n'; paint's trim() removes it before drawing.
            text = text.substring(lastPos);
        }
        String lineText;
        for (int i = 0; i < lines.size(); i++)
        {
            lineText = (String) lines.elementAt(i);

            // Strips only trailing spaces; leading spaces on later lines are removed by paint's
            // trim().
            while (lineText.endsWith(" "))
            {
                lineText = lineText.substring(0, lineText.length() - 1);
            }
            lines.setElementAt(lineText, i);
        }
    }

    /**
     * @see com.garravan.kemro.kvs.teach.framework.widgets.KvtVisItemControl#setVisItem( com.garravan.kemro.kvs.teach.framework.model.KvtVisItem)
     */
    public void setVisItem(KvtVisItem visItem)
    {
        // The cast accepts only a KvtMultiLineLabelVisItem or null; any other item type throws
        // ClassCastException.
        super.setVisItem(visItem);
        // store visItem for getPreferredVisItemWidth/Height and recompute the lines
        this.visItem = (KvtMultiLineLabelVisItem) visItem;
        invalidate();
        validate();

    }

    /**
     * @see java.awt.Component#paint(java.awt.Graphics)
     */
    public void paint(Graphics g)
    {
        // Fills the whole area with the background first, since the lines are drawn as text only.
        Color c = getBackground();
        if (c != null)
        {
            Rectangle r = getBounds();
            Color help = g.getColor();

            g.setColor(c);
            g.fillRect(0, 0, r.width, r.height);
            g.setColor(help);
        }

        
        KvRenderingToolkitInterface renderer = KvToolkit.getRenderingToolkit();
        
        String elem;
        int posX, posY, lineWidth, height, width; 
        Font font = getFont();
        FontMetrics fontmetrics = getFontMetrics(font);
        lineWidth = getSize().width;
        height = fontmetrics.getHeight();
        posX = 0;
        posY = 0;
        // Centers the block vertically. Example: 2 lines of 15 pixels in a height of 60 start at
        // (60-30)/2 = 15.
        if (height * lines.size() < getBounds().height)
        {
            posY = (getBounds().height - height * lines.size()) / 2;
        }
        Enumeration e = lines.elements();
        while (e.hasMoreElements())
        {
            elem = (String) e.nextElement();
            elem = elem.trim();
            posX = 0;
            width = fontmetrics.stringWidth(elem);
            // do alignment
            if (getAlignmentX() == 2.0F)
            {
                posX += (lineWidth - width) / 2;
            }
            else if (getAlignmentX() == 1.0F)
            {
                posX += lineWidth - width;
            }
            // The target runs from the line's start to the right and bottom edges, and the
            // toolkit's label renderer draws into it.
            Rectangle dest = new Rectangle(posX, posY, lineWidth -posX, getBounds().height-posY);
            
            ((RenderingToolkit) renderer).getLabelRenderer().drawText(g, elem, dest, 0L);
            posY += height;
        }
    }
}

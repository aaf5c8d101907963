/*
 * Draws a vertical thermometer for a KvtTempBarVisItem and lets the user set the value by dragging
 * a marker. setVisItem loads enabled state, min, max and the two limits from the item's model,
 * plus the current value; visItemChanged refreshes parts of this by event type. paint maps the
 * value to a height between zeroLine and maxLine, colours it by the limits, and records the marker
 * triangle in xCoord/yCoord. mouse rebuilds the same geometry to turn a pointer y back into a
 * value and writes it to the item. Mouse listeners are attached only while the widget is enabled.
 */
package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtLimitAnalogItemModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtTempBarVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Thermometer widget for KV teach panel.
  */
public class KvtThermometer extends KvPanel
    implements KvtVisItemControl, MouseListener, MouseMotionListener {

    /**
     * Current value in model units; non-numeric data sets it to 0.
     */
    private double value;
    private double min         = 0.0;
    private double max         = 100.0;
    /**
     * In paint, values above limit1 draw in the warning colour and values above limit2 in the
     * error colour.
     */
    private double limit1      = 100.0;
    private double limit2      = 100.0;

    private Color c_ok       = Color.green;
    private Color c_warn     = Color.yellow;
    private Color c_err      = Color.red;


    // visItem holen
    private KvtTempBarVisItem m_visItem;

    /**
     * Marker triangle vertices, written by paint and read by mouse to decide whether a press grabs
     * the marker.
     */
    private int[] xCoord = new int[3];
    private int[] yCoord = new int[3];
    
    /**
     * Set by a press near the marker; cleared on release.
     */
    private boolean isDragging;

    /**
     * b is the tube width in pixels; r is the bulb diameter, 10 px larger.
     */
    private int b = 25;
    private int r = b + 10;

    public void free() {
        this.removeMouseListener(this);
        this.removeMouseMotionListener(this);
    }

    /**
     * Answers the KvtVisItem of this widget.
     * @return KvtVisItem
     */
    public KvtVisItem getVisItem() {
        return m_visItem;
    }

    /**
     * Sets the KvtVisItem.
     * @param visItem KvtVisItem
     */
    public void setVisItem(KvtVisItem visItem) {
        // Any other item type fails this cast; null keeps the previous range and value.
        m_visItem = (KvtTempBarVisItem) visItem;
        if (m_visItem != null) {
            this.setEnabled(m_visItem.isEnabled());
            this.setModel((KvtLimitAnalogItemModel) m_visItem.getModel());
            this.setActValue(m_visItem.getData());
        }
    }

    protected void setModel(KvtLimitAnalogItemModel model)
    {
        max = model.getMaximum();
        min = model.getMinimum();
        limit1 = model.getLimit1();
        limit2 = model.getLimit2();
    }

    public void setEnabled(boolean enable)
    {
        super.setEnabled(enable);
        if (enable) {
            // Removing before adding stops repeated enabling from registering the listeners twice.
            this.removeMouseListener(this);
            this.removeMouseMotionListener(this);
            this.addMouseListener(this);
            this.addMouseMotionListener(this);
        } else {
            this.removeMouseListener(this);
            this.removeMouseMotionListener(this);
        }
    }

    /**
     * Sets the actual value of the thermometer.
     * @param val the value
     */
    private void setActValue(final Object val)
    {
        if (val instanceof Number) {
            this.value = ((Number)val).doubleValue();
        }
        else {
            this.value = 0;
        }
        this.repaint();
    }

    /**
     * Updates gui on visItem changes.
     */
    public void visItemChanged(KvtChangedEvent ev)
    {
        if (m_visItem!=null) {
            switch(ev.getEventType()) {
                case 0:
                    setVisItem(m_visItem);
                    break;

                case 1:
                    setActValue(m_visItem.getData());
                    break;

                // Types 3 and 6 both reload the range and limits, type 1 the value, and type 4
                // enabled state and visibility.
                case 3:
                    setModel((KvtLimitAnalogItemModel)m_visItem.getModel());
                    break;

                case 6:
                    setModel((KvtLimitAnalogItemModel)m_visItem.getModel());
                    break;

                case 4:
                    this.setEnabled(m_visItem.isEnabled());
                    this.setVisible(m_visItem.isVisible());
                    break;
            }
        }
        this.repaint();
    }


    /**
     * Renders the thermometer.
     */
    public void paint(Graphics g)
    {
        Color mercuryColor = c_ok;
        Color background = Color.white;
        Color knubbel = mercuryColor;

        // Checks run in order: above max turns background and mercury red; otherwise above limit2
        // red, above limit1 yellow, below min red, else green. With limits 80/90, a value of 85 is
        // yellow.
        if (value > max)
        {
            background = c_err;
            mercuryColor = c_err;
            knubbel = mercuryColor;
        }
        else if (value > limit2) {
            mercuryColor = c_err;
            knubbel = mercuryColor;
        }
        else if (value > limit1) {
            mercuryColor = c_warn;
            knubbel = mercuryColor;
        }
        else if (value < min ) {
            mercuryColor = c_err;
            knubbel = mercuryColor;
        }

        final Dimension d = this.getSize();

        final int w = d.width-1;
        final int h = d.height-1;

        g.setColor (KvConstants.APP_BG);
        g.fillRect (0,0,w,h);

        // Left edge of the tube, placed so tube and bulb are centred: w=99 gives (99-35)/2 + 5 =
        // 37.
        final int offx = (w - r) / 2 + (r - b) / 2;
        final int offy = 10;
        // zeroLine (value min) lies two tube widths above the bottom, and maxLine (value max) 25
        // px from the top. With h=199 they are 149 and 25, so scale is 124.
        final int zeroLine = h - 2*b;
        final int maxLine  = offy + 15;
        final int scale = zeroLine - maxLine;

        // Grundrahmen zeichnen
        g.setColor(background);
        g.fillRect(offx,offy+b/2,b,h - offy - b);
        g.fillArc(offx,offy,b,b,0,180);

        g.setColor(knubbel);
        g.fillArc(offx - (r-b) / 2, h - offy - r + 4,r,r,0,360);

        // Zeige Fluessigkeit
        g.setColor(mercuryColor);
        g.fillRect(offx,zeroLine,b,r/2);
        // The span is max-min.
        double total = max - min;

        // Pixels per model unit: a range of 0..100 over 124 px gives 1.24.
        double fact = (double)scale / total;

        // The height is clamped to 0..scale, so out-of-range values pin the column. Value 50 gives
        // 62 px, so pos = 149 - 62 = 87.
        final double size = Math.max(0,Math.min((value - min) * fact, scale));

        g.setColor(mercuryColor);
        final int pos = (int)(zeroLine-size);
        g.fillRect(offx,pos,b,(int)(size)+1);

        g.setColor(Color.black);
        g.drawLine(offx,pos,offx+b,pos);

        // Zeichne Skala
        g.setColor(Color.black);
        // Four labelled divisions: a range of 0..100 gives labels 0, 25, 50, 75 and 100,
        // right-aligned 40 px past the tube's right edge.
        int scaleRange  = 4;
        double scaleText = total / scaleRange;
        double scaleFact = (double)(scale)/(double)(scaleRange);

        int fonth = g.getFontMetrics().getHeight()/2-4;

        for (int i = 0; i <= scaleRange; i++)
        {
            final int y = (int)(zeroLine-scaleFact*i);
            g.drawLine (offx,y,offx+b,y);
            String txt = "" + Math.round(scaleText*i+min);
            final int strwidth =g.getFontMetrics().stringWidth(txt);
            g.drawString(txt,offx+b+40-strwidth,y+fonth);
        }

        // Zeichne kleine Skalenstriche
        scaleRange = 20;
        scaleFact = (double)(scale)/(double)(scaleRange);
        for (int i = 0; i <= scaleRange; i++)
        {
            final int y = (int)(zeroLine-scaleFact*i);
            g.drawLine (offx+5,y,offx+b-5,y);
        }

        // Zeichne Rahmen
        g.drawArc(offx,offy,b,b,0,180);
        g.drawLine(offx,offy+b/2,offx,h - offy - b);
        g.drawLine(offx+b,offy+b/2,offx+b,h - offy - b);
        g.drawArc(offx - (r-b) / 2, h - offy - r + 4,r,r,140,260);

        // Schreibe Temperaturtext
        String text = "" + (int)(value);
        int sw = g.getFontMetrics().stringWidth(text);
        g.setColor(Color.white);
        int fh = g.getFontMetrics().getHeight();
        g.fillRoundRect (offx+b/2-sw/2-1,zeroLine+r-fh+2,sw+4,fh,5,5);

        g.setColor(Color.black);
        g.drawRoundRect (offx+b/2-sw/2-1,zeroLine+r-fh+2,sw+4,fh,5,5);
        g.drawString(text,offx+b/2-sw/2+2,zeroLine+r-2);

        // Zeichne Handbutton

        if (isEnabled()) {
            // A right-pointing triangle whose tip sits on the level line at pos, 8 px tall.
            xCoord[0] = offx-5;
            xCoord[1] = offx+15;
            xCoord[2] = offx-5;
            yCoord[0] = pos-4;
            yCoord[1] = pos;
            yCoord[2] = pos+4;
            g.setColor(Color.white);
            g.fillPolygon(xCoord,yCoord,xCoord.length);
            g.setColor(Color.black);
            g.drawPolygon(xCoord,yCoord,xCoord.length);
        }

    }

    public void mouseClicked(MouseEvent e) { }
    public void mouseEntered(MouseEvent e) { }
    public void mouseExited(MouseEvent e) { }

    public void mousePressed(MouseEvent e) {
        mouse(e,true);
    }
    public void mouseDragged(MouseEvent e) {
        mouse(e, false);
    }

    private void mouse(MouseEvent e, boolean draggingInfo) {
        Point p = e.getPoint();
        Dimension d = this.getSize();
        final int h = d.height-1;

        final int offy = 10;
        final int zeroLine = h - 2*b;
        final int maxLine  = offy + 15;
        final int scale = zeroLine - maxLine;

        // The pointer y is clamped into the scale span.
        final int pos = Math.min(zeroLine, Math.max(p.y,maxLine));
        double total = max - min;

        if (draggingInfo) {
            // Only a press decides grabbing: the marker is grabbed if the press lands between 24
            // px above and 20 px below its tip. Later drags reuse the flag.
            isDragging = (yCoord[0]-20 < pos && pos < yCoord[1]+20);
        }
        if (isDragging) {
            // This inverts paint's mapping: pos 87 with scale 124 and range 0..100 gives
            // (149-87)/1.24 + 0 = 50.
            Object val = new Float((zeroLine-pos) / ((double)scale/total) + min);
            m_visItem.setData(val);
            setActValue(val);
            this.repaint();
        }

    }

    public void mouseReleased(MouseEvent e) {
        isDragging = false;
    }

    public void mouseMoved(MouseEvent e) { }

}

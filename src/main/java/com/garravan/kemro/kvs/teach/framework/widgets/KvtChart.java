/*
 * Plots the selected drive's speed/torque operating points in a panel, along with its continuous
 * and optional peak characteristic curves, an optional RMS point, a grid, axes and scale labels.
 * paint fetches the drive from the chart model and derives a drawing rectangle and pixels-per-unit
 * scales from the model's rounded maxima. It passes these to each draw helper in a fixed order, so
 * later layers cover earlier ones. Drive points go into the offscreen image m_buffer, which
 * nothing here clears, so points pile up across repaints until visItemChanged drops the buffer.
 * setVisItem must supply a model before anything is drawn.
 */
package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.teach.controller.drive.KvtDrive;
import com.garravan.kemro.kvs.teach.controller.drive.KvtMotorCharacteristics;
import com.garravan.kemro.kvs.teach.controller.drive.KvtMotorData;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtChartItemModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtChartVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;

import rentaria.awt.EContainer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.text.DecimalFormat;

public class KvtChart extends KvPanel implements KvtVisItemControl
{
    /**
     * Set only by setVisItem from a KvtChartVisItem; while it is null, visItemChanged does nothing
     * but the final repaint.
     */
    private KvtChartVisItem m_visItem = null;
    /**
     * The model that paint reads; paint draws no chart while it is null. Replaced by setVisItem
     * and by change event 2.
     */
    private KvtChartItemModel m_chartModel = null;

    private static final Color COLOR_PEAK = Color.RED;
    private static final Color COLOR_CONT = Color.orange;
    private static final Color COLOR_ACTVALS = Color.blue;
    /**
     * Custom green for set-value points; actual-value points use blue.
     */
    private static final Color COLOR_SETVALS = new Color(27, 224, 34);

    // number of subdivisions along x- and y-axis
    private static final int NUM_HORZ_GRIDLINES = 5;
    private static final int NUM_VERT_GRIDLINES = 5;

    // axes labels
    private static final String RPM_AXIS_LABEL = "RPM [1/min]";
    private static final String TORQUE_AXIS_LABEL = "Torque [Nm]";

    // horizontal margin of the drawing area, relative to the width
    private final double DRAWOFFSET_FACTOR = 0.1;
    /**
     * Offscreen image holding the drive points, sized to drawRect when created; null makes the
     * next paint create a fresh blank one.
     */
    private Image m_buffer = null;

    // decimal formatter for scale values
    private DecimalFormat m_floatFormatter = new DecimalFormat("#.#");


    /**
     * Items that are not chart items are ignored, keeping the previous item and model.
     */
    public void setVisItem(KvtVisItem _visItem)
    {
        if (_visItem instanceof KvtChartVisItem)
        {
             m_visItem = (KvtChartVisItem) _visItem;
            m_chartModel = (KvtChartItemModel) ((KvtChartVisItem) _visItem).getModel();
        }
    }
    
    public KvtChart()
    {
       this.setBackground(Color.white);
       this.setVisible(true);
       this.setEnabled(true);
    }
    
    /**
       * Implementation of paint method
     */
    public void paint(Graphics _g)
    {
        super.paint(_g);

        // Without a model nothing beyond the superclass painting is drawn.
        if ((m_chartModel != null))
        {
            KvtDrive mot = m_chartModel.getSelectedDrive();

            // Everything is drawn inside drawRect: the bounds minus a 10% margin left and right,
            // and the top 93% of the height. Example: 400x300 gives dx = 40 and drawRect
            // (41, 1, 319, 278).
            Rectangle r = getBounds();

            // in this rectangle everything is drawn
            double dwidth = r.width * (1.0 - (2 * DRAWOFFSET_FACTOR));
            double dheight = r.height * 0.93;
            double dx = (r.width * DRAWOFFSET_FACTOR);
            double dy = 0.0;
            Rectangle drawRect = new Rectangle((int)dx+1, (int)dy+1, (int)dwidth-1, (int)dheight-1);

            // there should be already a buffer image
            boolean drawDataNow = true;
            if (m_buffer == null)
            {
                drawDataNow = false;
                // The buffer keeps this size; if the panel is later resized, drawDriveVals
                // stretches it to the new rectangle until the buffer is dropped.
                m_buffer = createImage(drawRect.width, drawRect.height);
            }

            
            // round the maximum values up to a scale step
            double maxX = m_chartModel.getMaxValueX();
            double actualMaxX = maxX;

            // Rounds maxX up to the next step of 100, 1000 or 10000 depending on its magnitude;
            // values above 100000 are left as they are. Example: 850 becomes 900, 4200 becomes
            // 5000.
            if (maxX <= 1000)
            {
                actualMaxX = (100 * Math.ceil(actualMaxX / 100));
            }
            else
            if (maxX > 1000 && maxX <= 10000)
            {
                actualMaxX = (1000 * Math.ceil(actualMaxX / 1000));
            }
            else
            if (maxX > 10000 && maxX <= 100000)
            {
                actualMaxX = (10000 * Math.ceil(actualMaxX / 10000));
            }

            // A maximum that is already on a step, or was not rounded, gets 10% headroom instead,
            // so the largest point does not sit on the edge: 900 becomes 990.
            if (actualMaxX == maxX)
            {
                maxX = maxX * 1.10;
            }
            else
            {
                maxX = actualMaxX;
            }


            double maxY = m_chartModel.getMaxValueY();
            double actualMaxY = maxY;
            
            // Same rounding for torque, in whole units up to 10 (7.3 becomes 8). Values above 10
            // up to 100 match no branch, stay unchanged and so take the 10% headroom: 45 becomes
            // 49.5.
            if (maxY <= 10)
            {
                actualMaxY = Math.ceil(actualMaxY);
            }
            else
            if (maxY > 100 && maxY <= 1000)
            {
                actualMaxY = (100 * Math.ceil(actualMaxY / 100));
            }
            else
            if (maxY > 1000 && maxY <= 10000)
            {
                actualMaxY = (1000 * Math.ceil(actualMaxY / 1000));
            }
            else
            if (maxY > 10000 && maxY <= 100000)
            {
                actualMaxY = (10000 * Math.ceil(actualMaxY / 10000));
            }

            if (actualMaxY == maxY)
            {
                maxY = maxY * 1.10;
            }
            else
            {
                maxY = actualMaxY;
            }


            // Pixels per unit. With the 400x300 example and maxX 900, scaleX is 319/900, about
            // 0.354, so 900 rpm lands on the right edge.
            double scaleX = drawRect.width / maxX;
            double scaleY = drawRect.height / maxY;


            float[] actRPM = mot.getActualRpmAbs();
            float[] actTorque = mot.getActualTorqueAbs();
            // Drawn first, so the RMS point, grid, curves, axes and labels are painted over the
            // data points.
            drawDriveVals(_g, drawRect, actRPM, actTorque, scaleX, scaleY, COLOR_ACTVALS);

            if (m_chartModel.shouldShowSetVals())
            {
                float[] setRPM = mot.getSetRpmAbs();
                float[] setTorque = mot.getSetTorqueAbs();
                drawDriveVals(_g, drawRect, setRPM, setTorque, scaleX, scaleY, COLOR_SETVALS);
            }

            if (m_chartModel.shouldShowRMS())
            {
                drawRMS(_g, drawRect, mot, scaleX, scaleY);
            }

            if (m_chartModel.getDrawGrid())
            {
                drawGrid(_g, drawRect);
            }
            
            drawCharacteristicsLines(_g, drawRect, mot, scaleX, scaleY);

            drawAxes(_g, drawRect);

            drawScale(_g, drawRect, scaleX, scaleY);
        }
    }

    /**
     * Draws nothing, not even the buffer, when the two arrays differ in length. Each pair becomes
     * a 5x5 dot in m_buffer coordinates, with y flipped so torque grows upward; the whole buffer
     * is then copied to the rectangle's origin.
     */
    private void drawDriveVals(Graphics _g, Rectangle _r, float[] _actRPM, float[] _actTorque, double _scaleX, double _scaleY, Color _color)
    {
        if (_actRPM.length == _actTorque.length)
        {
            int[] xScaled = new int[_actRPM.length];
            int[] yScaled = new int[_actRPM.length];
            float r,t;
            Graphics img = m_buffer.getGraphics();

            _g.setColor(_color);
            img.setColor(_color);
            for (int i=0; i < _actRPM.length; i++)
            {
                r = _actRPM[i];
                t = _actTorque[i];

                int px = (int)(r * _scaleX );
                // The buffer row is height minus (rect y plus scaled torque), so with y 1 and
                // height 278, torque 0 maps to row 277.
                int py = _r.height - ( _r.y + (int)(t * _scaleY));

                xScaled[i] = px;
                yScaled[i] = py;       

                // Dots are added to those from earlier paints; nothing erases the buffer here.
                img.fillArc(px, py, 5, 5, 0, 360);
            }
            img.dispose();

            // draw the buffer to screen
             _g.drawImage(m_buffer, _r.x, _r.y, _r.width, _r.height, new ImageObserver() 
            {
                // The observer only logs and returns true, asking for further updates while the
                // image is still incomplete.
                public boolean imageUpdate(java.awt.Image img, int infoflags, int x, int y, int width, int height) 
                {
                    System.out.println("Image buffered!");
                    return true;
                }
            } );

        }
    } 


    private void drawRMS(Graphics _g, Rectangle drawRect, KvtDrive mot, double scaleX, double scaleY)
    {
        // get actual buffer index
        int ix = mot.getActBufferIndex();


        // ix picks the single RMS sample shown; only that entry of each array is drawn.
        float[] actRPM = mot.getActualRPMRms();
        float[] actTorque = mot.getActualTorqueRms();

        // No RMS data yet means no marker.
        if ((actRPM.length == 0) || (actTorque.length == 0))
        {
            return;
        }


        if (actRPM.length == actTorque.length)
        {
            int x = drawRect.x + (int)(scaleX * actRPM[ix]);
            // The marker's top-left corner is placed 3 pixels above the scaled torque. The "RMS"
            // baseline starts at the same spot, so the label sits just above the dot.
            int y = drawRect.y + drawRect.height-3 - (int)(scaleY * actTorque[ix]);

            // Switches back from any XOR mode so the marker overwrites what is beneath it.
            _g.setPaintMode();
            _g.setColor(Color.red);
            _g.fillArc(x, y, 7, 7, 0, 360);
            _g.drawString("RMS", x, y);
        }            
    }

    private void drawScale(Graphics _g, Rectangle _drawRect, double _scaleX, double _scaleY)
     {
        // Recovers the axis maxima from width and scale, so the labels match the range paint
        // chose; ceil absorbs the rounding error of the division.
        double maxX = _drawRect.width / _scaleX;
        maxX = Math.ceil(maxX);
        int stepPixel = _drawRect.width / NUM_HORZ_GRIDLINES;
        
        _g.setColor(Color.black);
        for (int i=1; i < NUM_HORZ_GRIDLINES; i++)
        {
            // Labels only the four inner gridlines. Example: maxX 900 gives 180, 360, 540, 720,
            // each 2 pixels right of its line and 15 below the base axis; stepPixel uses integer
            // division (319/5 = 63).
            String s = "" + (int)(i * ( maxX / (double)NUM_HORZ_GRIDLINES));
            _g.drawString(s, _drawRect.x + 2 + (i*stepPixel),_drawRect.y + 15 + _drawRect.height);
        }

        double maxY = _drawRect.height / _scaleY;
        maxY = Math.ceil(maxY);
        stepPixel = _drawRect.height / NUM_VERT_GRIDLINES;
        for (int j=1; j < NUM_VERT_GRIDLINES; j++)
        {
            // Y labels run top-down, with j of 1 showing 4/5 of maxY. "#.#" keeps at most one
            // decimal, so maxY 8 gives 6.4, 4.8, 3.2, 1.6, placed 30 pixels left of the axis.
            String s = "" + m_floatFormatter.format((NUM_VERT_GRIDLINES - j) * (maxY / (double)NUM_VERT_GRIDLINES));
            _g.drawString(s, _drawRect.x - 30, _drawRect.y + (stepPixel * j));
        }
     }

    private void drawGrid(Graphics _g, Rectangle _r)
    {
        for (int v=1; v < NUM_VERT_GRIDLINES; v++)
        {
            // Integer division happens before the multiply, so spacing is whole pixels: height 278
            // gives 55, with lines at 55, 110, 165 and 220 above the base.
            double delta = (_r.height / NUM_VERT_GRIDLINES) * v;

            // coords of horizontal line
            double startx = _r.x;
            double starty = (_r.y + (_r.height - delta));
            double endx = _r.x + _r.width;
            double endy = starty;

            _g.setColor(Color.lightGray);
            // Horizontal lines run 15 pixels left past the axis toward the torque labels, and
            // vertical ones 15 pixels below toward the rpm labels. The axes stand in for the left
            // and bottom lines, and the top and right edges get none.
            _g.drawLine((int)startx - 15, (int)starty, (int)endx, (int)endy);
        }


        for (int h=1; h < NUM_HORZ_GRIDLINES; h++)
        {
            double delta = (_r.width / NUM_HORZ_GRIDLINES) * h;
            
            // coords of vertical line
            double startx = (_r.x + delta);
            double starty = _r.y;
            double endx = startx;
            double endy = starty + _r.height;

            _g.setColor(Color.lightGray);
            _g.drawLine((int)startx, (int)starty, (int)endx, (int)endy + 15);
        }
    }

    private void drawCharacteristicsLines(Graphics _g, Rectangle _drawRect, 
                                            KvtDrive _mot, double _scaleX, double _scaleY)
    {
        // Continuous curves are always drawn, and peak curves only when the model asks for them.
        // Both are polylines of consecutive points, skipped when their arrays differ in length and
        // empty for fewer than two points.
        KvtMotorData curves = _mot.getCharacteristics();

        // CONT

        // get the continuous data and draw it to vis-panel
        KvtMotorCharacteristics[] cont = curves.getContCharacteristics();
        for (int i=0; i < cont.length; i++)
        {
            float[] rpm = cont[i].getRpm();
            float[] torque = cont[i].getTorque();

            if (rpm.length == torque.length)
            {
                int l = rpm.length;
                for (int j=0; j < l - 1; j++)
                {
                    int px1 = (int)( _drawRect.x + (rpm[j] * _scaleX));
                    // Same mapping as drawRMS without its 3-pixel shift: torque 0 sits exactly on
                    // the base axis.
                    int py1 = (int)( _drawRect.y + (_drawRect.height - (torque[j] * _scaleY)));
                    int px2 = (int)( _drawRect.x + (rpm[j+1] * _scaleX));
                    int py2 = (int)( _drawRect.y + (_drawRect.height - (torque[j+1] * _scaleY)));

                    _g.setColor(COLOR_CONT);
                    _g.drawLine(px1, py1, px2, py2);
                }
            }

        }

        // PEAK

        if (m_chartModel.shouldShowPeak())
        {
            // get the peak data and draw it to vis-panel
            KvtMotorCharacteristics[] peak = curves.getPeakCharacteristics();
            for (int i=0; i < peak.length; i++)
            {
                float[] rpm = peak[i].getRpm();
                float[] torque = peak[i].getTorque();

                if (rpm.length == torque.length)
                {
                    int l = rpm.length;
                    for (int j=0; j < l - 1; j++)
                    {
                        int px1 = (int)( _drawRect.x + (rpm[j] * _scaleX));
                        int py1 = (int)( _drawRect.y + (_drawRect.height - (torque[j] * _scaleY)));
                        int px2 = (int)( _drawRect.x + (rpm[j+1] * _scaleX));
                        int py2 = (int)( _drawRect.y + (_drawRect.height - (torque[j+1] * _scaleY)));

                        _g.setColor(COLOR_PEAK);
                        // draw characteristics
                       _g.drawLine(px1, py1, px2, py2);
                    }
                }
            }
        }
    }
    
    private void drawAxes(Graphics _g, Rectangle r)
    {
        // left axe
        int startX = r.x;
        int startY = r.y;
        int endX = startX;
        int endY = startY + r.height;
        _g.setColor(Color.black); 
        _g.drawLine(startX, startY, endX, endY);
        // The torque label is drawn inside the plot near the top-left, and the rpm label just
        // below the base axis near its right end.
        _g.drawString(TORQUE_AXIS_LABEL, r.x+10, r.y+20);

        // base axe
        startX = r.x;
        startY = r.y + r.height;
        endX = r.x + r.width;
        endY = startY;
        _g.drawLine(startX, startY, endX, endY);
        _g.drawString(RPM_AXIS_LABEL, r.x+r.width-30,r.y+r.height+15);
    }
    
    /**
     * Answer the visualisation item of the chart.
     */
    public KvtVisItem getVisItem()
    {
        return m_visItem;
    }

    /**
     * Is called from visualisation framework if the model has changed.
     */
    public void visItemChanged(KvtChangedEvent ev)
    {
        if (m_visItem != null)
        {
            // Event 0 re-applies the item and so re-reads its model. Event 1 only repaints, event
            // 2 fetches a new model and drops the buffer, event 3 only drops the buffer so the
            // next paint starts blank, and event 4 copies the enabled and visible state. Event 1
            // returns early; every other path, including a null item, reaches the final repaint.
            switch (ev.getEventType())
            {
                case 0:
                    setVisItem(m_visItem);
                    repaint();
                    break;
                case 1:
                    repaint();
                    return;
                case 2:
                     m_chartModel = (KvtChartItemModel) m_visItem.getModel();
                     m_buffer = null;
                     repaint();
                    break;
                case 3:
                    m_buffer = null;
                     break;
                case 4:
                    setEnabled(m_visItem.isEnabled());
                    setVisible(m_visItem.isVisible());
                    invalidate();
                    repaint();
                    break;
                default:
            }
        }
        repaint();
    }

    /**
     * Releases nothing; the buffer image stays until change event 2 or 3 sets it to null.
     */
    public void free()
    {
    }
}

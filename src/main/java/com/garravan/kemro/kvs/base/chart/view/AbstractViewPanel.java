/*
 * Base for chart view panels that wrap one SimpleChart together with an x ruler, left and right y
 * rulers and four text labels around the chart. Subclasses create and assign all of these
 * protected fields while building their layout, and the public methods here only forward to them,
 * so none of them may be called before that construction has run. Scale, zoom, cursor, line and
 * background settings go to the chart, label texts go to the labels, and label models and
 * visibility go to the rulers.
 */
package com.garravan.kemro.kvs.base.chart.view;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.base.chart.ChartZoomController;
import com.garravan.kemro.kvs.base.chart.LineController;
import com.garravan.kemro.kvs.base.chart.SimpleChart;
import com.garravan.kemro.kvs.chart.KvsAbstractChartLabelModel;
import com.garravan.kemro.kvs.chart.KvsChartCursorController;
import com.garravan.kemro.kvs.chart.KvsLineModel;
import com.garravan.kemro.kvs.chart.KvsRuler;
import com.garravan.kemro.kvs.chart.KvsScale;
import com.garravan.kemro.kvs.widgets.KvsLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseListener;

public abstract class AbstractViewPanel extends KvPanel {

    protected final static Font CHART_FONT = new Font("dialog", Font.PLAIN, 10);
    
    /**
     * Side selectors accepted by setLabelModel and setRulerVisible.
     */
    public final static int Y_AXIS_LEFT  = 0; 
    public final static int Y_AXIS_RIGHT = 1; 
    public final static int X_AXIS       = 2; 
   
    /**
     * Not final, so a new value only affects borders built afterwards; both subclasses read it
     * once when they create the chart border.
     */
    public static int C_GAP = 5; // horizontal space around the chart in pixel

    protected SimpleChart m_chart;
    protected KvsRuler m_xRuler;
    protected KvsRuler m_yRulerLeft;
    protected KvsRuler m_yRulerRight;
    
    protected KvsLabel m_lblLeftUnit;
    protected KvsLabel m_lblChartSouth;
    protected KvsLabel m_lblChartNorth;
    protected KvsLabel m_lblRightUnit;
    
    abstract public String getViewName();
    
    public void setZoomController(ChartZoomController controller) {
        m_chart.setZoomController(controller);
    }
    
    public void setCursorController(KvsChartCursorController controller) {
        m_chart.setCursorController(controller); 
    }
    
    /**
     * The side must be X_AXIS, Y_AXIS_LEFT or Y_AXIS_RIGHT, since the switch assigns a ruler only
     * for these three values.
     */
    public void setLabelModel(KvsAbstractChartLabelModel labelModel, int side) {
        KvsRuler ruler = null;
        switch(side)
        {
            case X_AXIS      : ruler = m_xRuler; break;
            case Y_AXIS_LEFT : ruler = m_yRulerLeft; break;
            case Y_AXIS_RIGHT: ruler = m_yRulerRight; break;
        }
        ruler.setLabelModel(labelModel);
    }
    
    public void setLineController(LineController lineController) {
        // The controller's line model is cast, so it has to be a KvsLineModel.
        m_chart.setLineModel((KvsLineModel) lineController.getLineModel());
    }
    
    /**
     * Set the text for the left (y-axis) and right (y-axis) unit labels.
     *  
     * @param leftUnitText is the text for the left(y-axis)
     * @param rightUnitText is the text for the right(y-axis)
     */
    public void setUnitLabels(String leftUnitText, String rightUnitText) {
        m_lblLeftUnit.setText(leftUnitText);
        m_lblRightUnit.setText(rightUnitText);
        
        // Invalidating the labels and then validating their parents makes the layout recompute
        // their sizes for the new text before they repaint.
        m_lblLeftUnit.invalidate();
        m_lblRightUnit.invalidate();
        
        m_lblRightUnit.getParent().validate();
        m_lblLeftUnit.getParent().validate();
        
        m_lblLeftUnit.repaint();
        m_lblRightUnit.repaint();
    }
    
    /**
     * Set the label text below the chart.
     * 
     * @param text is the label text
     */
    public void setChartLabelSouth(String text) {
        m_lblChartSouth.setText(text);
        // Validating the parent lets the layout resize the label to the new text; the north label
        // setter below does no such relayout.
        m_lblChartSouth.getParent().validate();
    }
    
    public void setChartLabelNorth(String text) {
        m_lblChartNorth.setText(text);
    }
    
    public void setChartXStartValue(double startValue) {
        m_chart.getXScale().setStartValue(startValue);
        // The chart container is invalidated so it is redrawn for the changed x range; the end
        // value setter does the same.
        m_chart.invalidateContainer();
    }
    
    public void setChartXEndValue(double endValue) {
        m_chart.getXScale().setEndValue(endValue);
        m_chart.invalidateContainer();
    }
    
    public double getChartXStartValue() {
        return m_chart.getXScale().getStartValue();
    }

    public double getChartXEndValue() {
        return m_chart.getXScale().getEndValue();
    }
    
    public void setRulerVisible(int side, boolean visible) {
        // Any side other than Y_AXIS_LEFT, X_AXIS included, selects the right ruler and right unit
        // label; a ruler and its unit label are always hidden or shown together.
        Component ruler = side == Y_AXIS_LEFT ? m_yRulerLeft : m_yRulerRight; 
        KvsLabel lblUnit = side == Y_AXIS_LEFT ? m_lblLeftUnit : m_lblRightUnit;
        lblUnit.setVisible(visible);
        ruler.setVisible(visible);
    }

    public void addContainerMouseListener(MouseListener l) {
        m_chart.addContainerMouseListener(l);
    }
    
    public KvsScale getXScale() {
        return m_chart.getXScale();
    }
    
    public void invalidateContent() {
        m_chart.invalidateContainer();
    }
    
    public KvsScale getYScale() {
        return m_chart.getYScale();
    }

    public void setChartBackground(Color color) {
        m_chart.setBackgroundColor(color);
    }

    public Color getChartBackground() {
        return m_chart.getBackgroundColor();
    }
}

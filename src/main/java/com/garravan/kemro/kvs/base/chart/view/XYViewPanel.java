/*
 * Position view panel whose chart is a SimpleChart subclass that supplies its own chart container
 * through the createhContainer factory method. That container handles line model events of type 2
 * by repainting only while it is showing, and passes every other event type to the ChartContainer
 * handling. The constructor lays out labels, rulers and scales much like the time view, but with a
 * descending x range and with the right ruler and right unit label hidden. Message display calls
 * are accepted and ignored.
 */
package com.garravan.kemro.kvs.base.chart.view;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.kvs.base.chart.ChartContainer;
import com.garravan.kemro.kvs.base.chart.IMessageDisplay;
import com.garravan.kemro.kvs.base.chart.SimpleChart;
import com.garravan.kemro.kvs.chart.KvsRuler;
import com.garravan.kemro.kvs.chart.KvsScale;
import com.garravan.kemro.kvs.chart.event.LineModelEvent;
import com.garravan.kemro.kvs.widgets.KvsLabel;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;

public class XYViewPanel extends AbstractViewPanel implements IMessageDisplay {

    public final static String VIEW_NAME = "POSITION"; 

    static class XYChartContainer extends ChartContainer {
        private final XYViewPanel panel;

        XYChartContainer(XYViewPanel panel, KvsScale xs, KvsScale ys) {
            super(xs, ys);
            this.panel = panel;
        }

        @Override
        public void modelChanged(LineModelEvent event) {
            // event type 2: only repaint while showing
            if(event.getType() == 2) {
                if(isShowing())
                    repaint();
                
            } else {
                // Every other event type keeps the ChartContainer behavior.
                super.modelChanged(event);
            }
        }
        
        @Override
        public void setBounds(int x, int y, int width, int height) {
            super.setBounds(x, y, width, height);
        }

        @Override
        public void setBounds(Rectangle r) {
            super.setBounds(r);
        }

        @Override
        public void setLocation(int x, int y) {
            super.setLocation(x, y);
        }

        @Override
        public void setLocation(Point p) {
            super.setLocation(p);
        }
    }

    static class XYChart extends SimpleChart {
        private final XYViewPanel panel;

        XYChart(XYViewPanel panel) {
            this.panel = panel;
        }

        @Override
        protected ChartContainer createhContainer() {
            // Overrides the factory method so this chart's container is an XYChartContainer bound
            // to the chart's own x and y scales.
            return new XYChartContainer(panel, m_xScale, m_yScale);
        }
    }

    public XYViewPanel() {     
        buildGUI();
    }

    private void buildGUI() {        
        // Passes this panel to XYChart, which hands it on to each container it creates.
        m_chart = new XYChart(this); 
        
        m_lblChartSouth = new KvsLabel(" ");
        m_lblChartSouth.setFont(CHART_FONT);
        m_chart.setSouthComponent(m_lblChartSouth);
        
        m_lblChartNorth = new KvsLabel(" ");
        m_lblChartNorth.setFont(CHART_FONT);
        m_chart.setNorthComponent(m_lblChartNorth);
        
        KvsScale xScale = m_chart.getXScale();
        KvsScale yScale = m_chart.getYScale();
        yScale.setResolution(20 * 5 + 1);
        yScale.setEndValue(100.0);
        yScale.setTickSpace(20);
        
        xScale.setResolution(25 * 20 + 1);
        xScale.setTickSpace(100.0);
        // The start value 500 lies above the end value -50, so the axis spans 550 units from high
        // to low with ticks every 100, over a resolution of 501.
        xScale.setStartValue(500.0);
        xScale.setEndValue(-50.0); 
        
        m_xRuler = new KvsRuler(1);
        m_xRuler.setScale(xScale);
        m_xRuler.setPreferredHeight(25);

        m_yRulerLeft = new KvsRuler(2);
        m_yRulerLeft.setScale(yScale);
        m_yRulerLeft.setPreferredWidth(50);

        m_yRulerRight = new KvsRuler(3);
        m_yRulerRight.setScale(yScale);
        m_yRulerRight.setPreferredWidth(50);
        // Hidden together with the right unit label below; setRulerVisible with Y_AXIS_RIGHT and
        // true shows both again.
        m_yRulerRight.setVisible(false);

        m_chart.setRulerLeft(m_yRulerLeft);
        m_chart.setRulerRight(m_yRulerRight);
        m_chart.setRulerBottom(m_xRuler);
        
        m_lblLeftUnit = new KvsLabel();
        m_lblLeftUnit.setJustification(33);
        m_lblLeftUnit.setFont(CHART_FONT);
        m_chart.setTopCornerComponent(m_lblLeftUnit, true);
        
        m_lblRightUnit = new KvsLabel();
        m_lblRightUnit.setJustification(32);
        m_lblRightUnit.setFont(CHART_FONT);
        m_lblRightUnit.setVisible(false);
        m_chart.setTopCornerComponent(m_lblRightUnit, false);
      
        // spacing of 5 pixel around the chart
        m_chart.setChartBorder(new KvEmptyBorder(5, C_GAP, 5, C_GAP)); 

        setLayout(new BorderLayout());        
        add(m_chart);
    }
    
    @Override
    public String getViewName() {
        // Returns the same text as VIEW_NAME.
        return "POSITION";
    }

    /**
     * Message text never reaches the north label in this view, so that label changes only through
     * setChartLabelNorth.
     */
    @Override
    public void setMessageText(String text) {
        // not supported by this view
    }

    @Override
    public void setMessageVisible(boolean show) {
        // not supported by this view
    }
}

/*
 * Time view panel that lays out its chart in the constructor: labels above and below the chart,
 * unit labels in the top corners, both y rulers sharing the y scale and the x ruler at the bottom.
 * The north label also serves as the message display, so setMessageText and setChartLabelNorth
 * write to the same label. setChartResolution later rescales the x axis to a given number of
 * points.
 */
package com.garravan.kemro.kvs.base.chart.view;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.kvs.base.chart.IMessageDisplay;
import com.garravan.kemro.kvs.base.chart.SimpleChart;
import com.garravan.kemro.kvs.chart.KvsRuler;
import com.garravan.kemro.kvs.chart.KvsScale;
import com.garravan.kemro.kvs.widgets.KvsLabel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.AdjustmentListener;

public class TYViewPanel extends AbstractViewPanel implements IMessageDisplay {

    private final static String VIEW_NAME = "TimeView";

    public TYViewPanel() {
        buildGUI();
    }

    private void buildGUI() {
        setLayout(new BorderLayout());

        m_chart = new SimpleChart();

        m_lblChartSouth = new KvsLabel(" ");
        m_lblChartSouth.setFont(CHART_FONT);
        m_chart.setSouthComponent(m_lblChartSouth);

        m_lblChartNorth = new KvsLabel(" ");
        m_lblChartNorth.setFont(CHART_FONT);
        m_chart.setNorthComponent(m_lblChartNorth);

        KvsScale yScale = m_chart.getYScale();
        yScale.setResolution(20 * 5 + 1);
        yScale.setEndValue(100.0);
        yScale.setTickSpace(20);

        KvsScale xScale = m_chart.getXScale();
        // 501 points match the integers 0 to 500, and a tick space of 50 gives ticks at 0, 50 and
        // so on up to 500.
        xScale.setResolution(50 * 10 + 1);
        xScale.setTickSpace(50.0);
        xScale.setStartValue(0.0);
        xScale.setEndValue(500.0);

        m_lblRightUnit = new KvsLabel();
        m_lblRightUnit.setJustification(32);
        m_lblRightUnit.setFont(new Font("dialog", Font.PLAIN, 10));
        m_chart.setTopCornerComponent(m_lblRightUnit, false);

        m_lblLeftUnit = new KvsLabel();
        m_lblLeftUnit.setJustification(33);
        m_lblLeftUnit.setFont(new Font("dialog", Font.PLAIN, 10));
        m_chart.setTopCornerComponent(m_lblLeftUnit, true);

        m_xRuler = new KvsRuler(1);
        m_xRuler.setScale(xScale);
        m_xRuler.setPreferredHeight(25);

        m_yRulerLeft = new KvsRuler(2);
        m_yRulerLeft.setScale(yScale);
        m_yRulerLeft.setPreferredWidth(50);
        m_chart.setRulerLeft(m_yRulerLeft);

        m_yRulerRight = new KvsRuler(3);
        // Both y rulers show the same scale instance, so any change to the y scale appears on both
        // sides.
        m_yRulerRight.setScale(yScale);
        m_yRulerRight.setPreferredWidth(50);
        m_chart.setRulerRight(m_yRulerRight);

        m_chart.setRulerBottom(m_xRuler);
        m_chart.setChartBorder(new KvEmptyBorder(5, C_GAP, 5, C_GAP));

        add(m_chart);
    }

    public void setMessageText(String text) {
        m_lblChartNorth.setText(text);
        // Repainted so the new text shows at once; unlike setChartLabelSouth, no layout pass is
        // run.
        m_lblChartNorth.repaint();
    }

    public void setMessageVisible(boolean show) {
        m_lblChartNorth.setVisible(show);
    }

    @Override
    public String getViewName() {
        return VIEW_NAME;
    }

    public void setChartResolution(int resolution) {
        KvsScale x = m_chart.getXScale();
        // The end value becomes resolution - 1 and the tick space a fifth of that, so for 1001 the
        // axis ends at 1000 with ticks every 200; the start value is left as it was.
        x.setEndValue(resolution - 1);
        x.setResolution(resolution);
        x.setTickSpace((resolution - 1) / 5d);
    }

    public void addVScrollListener(AdjustmentListener l) {
        m_chart.addVScrollListener(l);
    }

    public void removeVScrollListener(AdjustmentListener l) {
        m_chart.removeVScrollListener(l);
    }
}

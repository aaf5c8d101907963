package com.garravan.kemro.kvs.base.chart.widget;

import com.garravan.kemro.kvs.chart.KvsGraphLegend;
import com.garravan.kemro.kvs.recorder.IRecorderElemConfig;
import com.garravan.kemro.kvs.recorder.IRecorderElemId;
import com.garravan.kemro.plc.variable.KFormat;
import com.garravan.kemro.plc.variable.KUnit;

import java.awt.AWTEvent;
import java.awt.Component;

/**
 * This is the GraphLegend for the charting components. It shows the color and the
 * <code>LongDescription</code> of its recorder element configuration.
 */
public class BaseGraphLegend extends KvsGraphLegend {

    private KFormat m_format;
    private KUnit m_unit;
    private IRecorderElemConfig m_config;
    private boolean m_selected;

    /**
     * Creates a new GraphLegend.
     */
    public BaseGraphLegend() {
        super();
        // Lets this component receive mouse events itself, even with no mouse listener registered.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    /**
     * Creates a new GraphLegend.
     */
    public BaseGraphLegend(boolean reducedVariant) {
        super(reducedVariant);
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    /**
     * Call setConfig before updateConfig or getConfigId, since both dereference m_config.
     */
    public void setConfig(IRecorderElemConfig config) {
        m_config = config;
        updateConfig(config);
    }

    public void updateConfig(IRecorderElemConfig config) {
        m_format = config.getFormat();
        m_unit = config.getUnit();
        setColor(config.getColor());
        setText1(config.getLongDescription());
        /* call the repaint method to show changes immediatly. */
        repaint();
        // Copies the new data into the stored configuration object in place, so every holder of
        // that object sees the change.
        m_config.assignDataFrom(config);
    }

    /**
     * Highlights this legend.
     *
     * @param b
     *            <code>true</code> if this legend should be highlit.
     */
    public void select(boolean b) {
        m_selected = b;
        Component comp = this.getParent();
        if (comp != null) {
            // The background is taken from the component three levels up. A selected legend is
            // drawn with a darker shade of that background.
            comp = comp.getParent().getParent();
        }
        if (comp != null) {
            if (m_selected) {
                this.changeBackground(comp.getBackground().darker());
            } else {
                this.changeBackground(comp.getBackground());
            }
        }
        this.repaint();
    }

    public IRecorderElemId getConfigId() {
        return m_config.getId();
    }

    public KFormat getFormat() {
        return m_format;
    }

    public KUnit getUnit() {
        return m_unit;
    }

    public IRecorderElemConfig getConfig() {
        return this.m_config;
    }

    public boolean isSelected() {
        return m_selected;
    }
}

/*
 * Keeps an array of legend entries, taken from a legend pane, in step with recorder configuration,
 * selection and cursor events. The constructor fills the array from the pane's first tab and
 * registers itself as action and mouse listener on every entry. Configuration updates, element
 * lookups and the array swap in reConfigure all synchronize on LOCK, so a subclass's
 * changeConfiguration never sees a half-rebuilt array. Selection runs two ways: a mouse press
 * hands the clicked entry to the abstract changeSelection, while callbacks from the config
 * controller highlight the matching entry.
 */
package com.garravan.kemro.kvs.base.chart.widget;

import com.garravan.kemro.kvs.chart.CursorChangeEvent;
import com.garravan.kemro.kvs.chart.KvsChartLegendPane;
import com.garravan.kemro.kvs.chart.KvsGraphLegend;
import com.garravan.kemro.kvs.recorder.IRecorderElemConfig;
import com.garravan.kemro.kvs.recorder.IRecorderElemId;
import com.garravan.kemro.kvs.recorder.RecordedDataConfig;
import com.garravan.kemro.kvs.recorder.event.IRecorderConfigListener;
import com.garravan.kemro.kvs.recorder.event.RecorderConfigEvent;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KFormat;
import com.garravan.kemro.plc.variable.KUnit;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Beans;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Abstract implementation of a legend controller.
 */
public abstract class AbstractLegendController implements IRecorderConfigListener, ActionListener, ICursorDisplay,
        MouseListener, ISelectionListener {

    protected KvsChartLegendPane m_pane;
    /**
     * Holds every legend slot across all tabs; update and the selection loops search only the
     * first m_usedElements of them.
     */
    protected BaseGraphLegend[] m_elements;

    /**
     * Count of leading slots that carry a configuration; this class sets it to 0 and otherwise
     * only reads it, so loops over configured entries stop here.
     */
    protected int m_usedElements;
    protected AbstractRecorderConfigController m_configController;
    /**
     * Multiplies the cursor's x position for display, e.g. factor 0.001 and xPos 2500 show as 2.5
     * followed by m_xUnit.
     */
    protected double m_factor;
    protected String m_xUnit;

    protected Integer m_groupId;
    protected boolean m_cursorActive;
    /**
     * Guards m_elements and the entries' configs against concurrent recorder callbacks and
     * relayouts.
     */
    protected Object LOCK = new Object();

    public AbstractLegendController(KvsChartLegendPane pane, AbstractRecorderConfigController controller) {
        m_configController = controller;
        if (m_configController != null) {
            m_configController.addSelectionListener(this);
        }
        m_pane = pane;
        KvsGraphLegend[] elem = m_pane.addLegendTab();

        int length = elem.length;
        for (int i = 0; i < length; i++) {
            elem[i].addActionListener(this);
            elem[i].addMouseListener(this);
        }
        m_usedElements = 0;
        m_elements = new BaseGraphLegend[elem.length];
        // System.arraycopy checks each element's runtime type, so every entry the pane returns
        // must be a BaseGraphLegend or an ArrayStoreException is thrown.
        System.arraycopy(elem, 0, m_elements, 0, elem.length);

        // Outside design time a variable group with an empty list is added and activated; if
        // either call fails, the exception is swallowed and m_groupId stays null.
        if (!Beans.isDesignTime()) {
            // try to add variablegroup to get all values updated
            HmiVariableService service = HmiVariableService.getService();
            try {
                m_groupId = service.addGroup("AllRefresh", new Vector<>());
                service.activateGroup(m_groupId);
            } catch (NetworkException | IOException e) {
                // the refresh group is optional
            }
        }
    }

    /**
     * Receives new configuration data.
     */
    public final void configChanged(RecorderConfigEvent data) {
        synchronized (LOCK) {
            changeConfiguration(data);
        }
    }

    /**
     * change the configuration
     */
    protected abstract void changeConfiguration(RecorderConfigEvent data);

    /**
     * Update the elements.
     *
     * @param cfg
     *            the new configuration.
     */
    protected void update(IRecorderElemConfig cfg) {
        synchronized (LOCK) {
            for (int i = 0; i < m_usedElements; i++) {
                BaseGraphLegend elem = m_elements[i];
                // Stops at the first entry whose id matches; entries past m_usedElements are never
                // updated.
                if (elem.getConfigId().equals(cfg.getId())) {
                    elem.updateConfig(cfg);
                    break;
                }
            }
        }
    }

    /**
     * Configures the element whose legend entry fired the action.
     */
    public void actionPerformed(ActionEvent evt) {
        // The action command must be the decimal index of the entry in m_elements; anything else
        // throws NumberFormatException or an index error.
        int number = Integer.valueOf(evt.getActionCommand());
        IRecorderElemId elemId = m_elements[number].getConfigId();
        m_configController.configureElement(elemId);
    }

    public void cursorChanged(CursorChangeEvent event) {
        double[] values = event.getValues();

        if (event.isValid()) {
            m_cursorActive = true;
            // One value per legend slot in order; values.length must not exceed m_elements.length,
            // and each entry needs its format and unit set by a prior updateConfig.
            for (int i = 0; i < values.length; i++) {
                KFormat format = m_elements[i].getFormat();
                KUnit unit = m_elements[i].getUnit();
                Double valueD = new Double(values[i]);

                StringBuffer infoStr = new StringBuffer();
                // The value is converted from ISO to the current global unit mode before
                // formatting, giving text such as "12.5 mm (2.5 s)".
                infoStr.append(String.valueOf(format.valueToString(
                        unit.convertIsoToImperial(valueD, KUnit.getUnitMode()), null, KUnit.getUnitMode())))
                        .append(" ");
                infoStr.append(unit.getUnitText()).append(" (");

                double xPos = event.getXPos();
                infoStr.append(NumberFormat.getNumberInstance().format(xPos * m_factor)).append(" ");
                infoStr.append(m_xUnit).append(")");
                m_elements[i].setText2(infoStr.toString());
            }
        } else {
            deactivateCursor();
            m_cursorActive = false;
        }
    }

    /**
     * Set info-text of legendentrys to empty String -> deactivate info.
     */
    protected void deactivateCursor() {
        // Clears every slot, including unconfigured ones, not just the used ones.
        for (int i = 0; i < m_elements.length; i++) {
            m_elements[i].setText2("");
        }
    }

    /**
     * Sets the factor for calculation x-axis - e.g. for ms / s
     *
     * @param factor
     *            the factor to use.
     */
    public void setXFactor(double factor) {
        m_factor = factor;
    }

    /**
     * Unit of the cursor-information on the x-axis. e.g. ms / s
     *
     * @param unit
     *            new unit
     */
    public void setXUnit(String unit) {
        m_xUnit = unit;
    }

    /**
     * Updates the legend entries from the passed recorded data configuration.
     */
    public void updateConfig(RecordedDataConfig config) {
        Enumeration elems = config.elements();
        while (elems.hasMoreElements()) {
            update((IRecorderElemConfig) elems.nextElement());
        }
    }

    public void mouseClicked(MouseEvent e) {}

    public void mouseEntered(MouseEvent e) {}

    public void mouseExited(MouseEvent e) {}

    /**
     * Launch change selection method.
     */
    public void mousePressed(MouseEvent e) {
        // A press may land on the legend itself or on a direct child of it; either way only a
        // visible legend changes the selection.
        if (e.getSource() instanceof KvsGraphLegend) {
            KvsGraphLegend l = (KvsGraphLegend) e.getSource();
            if (l.isCompVisible()) {
                changeSelection(l);
            }
        } else if (((Component) e.getSource()).getParent() instanceof KvsGraphLegend) {
            KvsGraphLegend l = (KvsGraphLegend) ((Component) e.getSource()).getParent();
            if (l.isCompVisible()) {
                changeSelection(l);
            }
        }
    }

    protected abstract void changeSelection(KvsGraphLegend l);

    public void mouseReleased(MouseEvent e) {}

    /**
     * Called if an element has been deselected.
     */
    public void elementDeselcted(IRecorderElemId selectedElem) {
        for (int i = 0; i < m_usedElements; i++) {
            BaseGraphLegend elem = m_elements[i];
            if (elem.getConfigId().equals(selectedElem)) {
                elem.select(false);
                break;
            }
        }
    }

    /**
     * Called if an element has been selected.
     */
    public void elementSelected(IRecorderElemId selectedElem) {
        for (int i = 0; i < m_usedElements; i++) {
            BaseGraphLegend elem = m_elements[i];
            if (elem.getConfigId().equals(selectedElem)) {
                elem.select(true);
                break;
            }
        }
    }

    public void selectElement(int index) {
        // Indexes at or beyond the used count are ignored.
        if (index < m_usedElements) {
            changeSelection(m_elements[index]);
        }
    }

    public void reConfigure(int rows, int cols) {
        synchronized (LOCK) {
            // E.g. 2 rows by 3 columns give 6 entries per tab.
            int visibleElements = rows * cols;
            m_pane.reConfigure(rows, cols);
            int tabCount = 1;
            if (m_usedElements > visibleElements) {
                // Only when the used entries overflow one page is the tab count derived from the
                // full array length: 10 slots with 6 per tab gives ceil(10/6) = 2 tabs, so 12 new
                // slots.
                tabCount = (int) Math.ceil(m_elements.length / (double) visibleElements);
            }
            BaseGraphLegend[] newElements = new BaseGraphLegend[tabCount * visibleElements];
            for (int i = 0; i < tabCount; i++) {
                // Each new tab must supply at least visibleElements entries.
                System.arraycopy(m_pane.addLegendTab(), 0, newElements, i * visibleElements, visibleElements);
            }
            // Old entries are detached so they no longer route actions or presses to this
            // controller.
            for (int i = 0; i < m_elements.length; i++) {
                m_elements[i].removeActionListener(this);
                m_elements[i].removeMouseListener(this);
            }
            for (int i = 0; i < m_usedElements; i++) {
                // Configs and visibility carry over by index, preserving order; the selection
                // highlight is not carried over.
                newElements[i].setConfig(m_elements[i].getConfig());
                newElements[i].addActionListener(this);
                newElements[i].addMouseListener(this);
                newElements[i].setVisible(m_elements[i].isVisible());
            }
            // Spare slots get listeners too, so entries configured later respond to clicks.
            for (int i = m_usedElements; i < newElements.length; i++) {
                newElements[i].addActionListener(this);
                newElements[i].addMouseListener(this);
            }
            m_elements = newElements;
        }
    }
}

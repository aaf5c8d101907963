/*
 * Shows a PCI object's bus number, found device count and configured device count as three caption
 * and value rows. initDialog builds the labels with empty value fields. updateDialog must run
 * after it and fills each field from the KCatPciObj getters. The constructor takes only a
 * KCatPciObj parent, but updateDialog casts whatever catalog object it receives to that type.
 */
package com.garravan.kemro.kvs.diag.base.iodialogs;

import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatPciObj;
import com.garravan.util.MultiResourceBundle;

import java.awt.Dimension;

public class IoPciDialog extends IoBaseDialog
{
    /**
     * Caption resource keys, whose order fixes which description index labels each row.
     */
    private final static String keys[] = { "lblBusNumber", "lblFoundDevices", "lblConfiguredDevices" };

    private KvsLabel m_lblBusNumber;
    private KvsLabel m_fldBusNumer;
    private KvsLabel m_lblFoundDevices;
    private KvsLabel m_fldFoundDevice;
    private KvsLabel m_lblConfiguredDevices;
    private KvsLabel m_fldConfiguredDevices;

    /**
     * Dialog to display PCI base information.
     */
    public IoPciDialog(String key, KCatPciObj parent, boolean editable, String resource)
    {
        super(key, parent, editable, resource, new Dimension(450, 340));
    }

    /**
     * init of dialog.
     */
    protected void initDialog(KCatBaseObj objekt)
    {
        String[] description = MultiResourceBundle.getStringArray(m_resource, keys);

        m_lblBusNumber = new KvsLabel(description[0]);
        // Value fields start empty and get text only in updateDialog.
        m_fldBusNumer = new KvsLabel();

        addElement(m_lblBusNumber, "0;0;1");
        addElement(m_fldBusNumer, "0;1;2");

        m_lblFoundDevices = new KvsLabel(description[1]);
        m_fldFoundDevice = new KvsLabel();
        addElement(m_lblFoundDevices, "1;0;1");
        addElement(m_fldFoundDevice, "1;1;2");

        m_lblConfiguredDevices = new KvsLabel(description[2]);
        m_fldConfiguredDevices = new KvsLabel();
        addElement(m_lblConfiguredDevices, "2;0;1");
        addElement(m_fldConfiguredDevices, "2;1;2");

        // Justification is set only after all six labels have been added to the dialog, and every
        // label uses the same value 0.
        m_lblBusNumber.setJustification(0);
        m_fldBusNumer.setJustification(0);
        m_lblFoundDevices.setJustification(0);
        m_fldFoundDevice.setJustification(0);
        m_lblConfiguredDevices.setJustification(0);
        m_fldConfiguredDevices.setJustification(0);
    }

    /**
     * Update all needed data in dialog.
     */
    protected void updateDialog(KCatBaseObj objekt)
    {
        // The cast throws ClassCastException if the object is not a KCatPciObj.
        KCatPciObj obj = (KCatPciObj) objekt;
        // Counts are shown as plain decimal text without units, and unlike the other dialogs this
        // method requests no repaint.
        m_fldBusNumer.setText(String.valueOf(obj.getBusNumber()));
        m_fldFoundDevice.setText(String.valueOf(obj.getFoundDevices()));
        m_fldConfiguredDevices.setText(String.valueOf(obj.getConfiguredDevices()));
    }
}

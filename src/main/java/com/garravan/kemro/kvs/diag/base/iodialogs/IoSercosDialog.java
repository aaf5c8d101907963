/*
 * Shows a KCatSercosDataObj's baud rate, cycle time and bus phase in three rows on the IoBusDialog
 * base. initDialog fills in the baud rate and cycle time from the object right away and leaves the
 * bus phase as a dash. updateDialog needs the labels created by initDialog and refreshes only the
 * baud rate and bus phase. Both methods cast the catalog object to KCatSercosDataObj, so another
 * type throws ClassCastException.
 */
package com.garravan.kemro.kvs.diag.base.iodialogs;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatIOBaseObj;
import com.garravan.kemro.plc.catalog.KCatSercosDataObj;
import com.garravan.util.MultiResourceBundle;

import rentaria.awt.guidef.LabelDef;

import java.awt.Dimension;

public class IoSercosDialog extends IoBusDialog
{
    private KvLabel baudrate;
    private KvLabel cycleTime;
    private KvLabel busPhase;

    /**
     * Caption keys for rows 0 to 2, in that order.
     */
    private final static String[] keys = { "lblBaudrate", "lblCycleTime", "lblBusPhase" };

    /**
     * Dialog to display IO Device information.
     */
    public IoSercosDialog(String key, KCatIOBaseObj parent, boolean editable, String resource)
    {
        super(key, parent, editable, resource, new Dimension(350, 190));
    }

    /**
     * init of dialog.
     */
    protected void initDialog(KCatBaseObj objekt)
    {
        String[] description = MultiResourceBundle.getStringArray(m_resource, keys);
        String[] units = MultiResourceBundle.getStringArray(m_resource, IoBusDialog.UNIT_KEYS);

        LabelDef lblAdress = new KvsLabel(description[0]);
        lblAdress.setJustification(0);
        addElement(lblAdress, "0;0;1");
        // The baud rate is converted to int before display, so only a whole number is shown, and
        // units[0] supplies the unit text beside it.
        baudrate = new KvsLabel(String.valueOf((int) ((KCatSercosDataObj) objekt).getBaudrate()));
        baudrate.setJustification(0);
        addElement(baudrate, "0;1;1");
        LabelDef lblUnitBaudrate = new KvsLabel(units[0]);
        lblUnitBaudrate.setJustification(0);
        addElement(lblUnitBaudrate, "0;2;1");

        LabelDef lblCycleTime = new KvsLabel(description[1]);
        lblCycleTime.setJustification(0);
        addElement(lblCycleTime, "1;0;1");
        // Cycle time is set only here, since updateDialog never refreshes it, so it keeps the
        // value read when the dialog was built.
        cycleTime = new KvsLabel(String.valueOf(((KCatSercosDataObj) objekt).getCycleTime()));
        cycleTime.setJustification(0);
        addElement(cycleTime, "1;1;1");

        LabelDef lblBusPhase = new KvsLabel(description[2]);
        lblBusPhase.setJustification(0);
        addElement(lblBusPhase, "2;0;1");
        // Dash placeholder until the first updateDialog call.
        busPhase = new KvsLabel("-");
        busPhase.setJustification(0);
        addElement(busPhase, "2;1;1");

    }

    protected void updateDialog(KCatBaseObj objekt)
    {
        baudrate.setText(String.valueOf((int) ((KCatSercosDataObj) objekt).getBaudrate()));
        // The bus phase is shown as its raw number, with no mapping to names.
        busPhase.setText(String.valueOf(((KCatSercosDataObj) objekt).getBusPhase()));
        repaint();
    }
}

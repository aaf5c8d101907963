/*
 * Shows a slave's baud rate and bus state in a two-row grid built on the IoBusDialog base.
 * initDialog must run before updateDialog, because it creates the baudrate and busState labels
 * that updateDialog later rewrites. Both methods cast the catalog object to KCatPbDpSData, so any
 * other object type fails with a ClassCastException. The bus state starts as a dash and changes
 * only when updateDialog sees a known state code.
 */
package com.garravan.kemro.kvs.diag.base.iodialogs;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatIOBaseObj;
import com.garravan.kemro.plc.catalog.KCatPbDpSData;
import com.garravan.util.MultiResourceBundle;

import rentaria.awt.guidef.LabelDef;

import java.awt.Dimension;

public class IoPbSlaveDialog extends IoBusDialog
{
    private KvLabel baudrate;
    private KvLabel busState;

    /**
     * Display texts for bus state codes 0 to 4, chosen by the switch in updateDialog.
     */
    private final static String UNDEF_STATE = "Undefined";
    private final static String OFFLINE_STATE = "PowerOn";
    private final static String STOP_STATE = "Cfg-Received";
    private final static String CLEAR_STATE = "Param-Received";
    private final static String OPERATE_STATE = "Data-Exchange";

    /**
     * Resource keys for the two row captions, in the order initDialog reads them from description.
     */
    private final static String[] keys = { "lblBaudrate", "lblBusState" };

    /**
     * Dialog to display IO Device information.
     */
    public IoPbSlaveDialog(String key, KCatIOBaseObj parent, boolean editable, String resource)
    {
        super(key, parent, editable, resource, new Dimension(350, 150));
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
        // The baud rate is converted to int before display, so only a whole number is shown.
        baudrate = new KvsLabel(String.valueOf((int) ((KCatPbDpSData) objekt).getBaudrate()));
        baudrate.setJustification(0);
        addElement(baudrate, "0;1;1");
        LabelDef lblUnitBaudrate = new KvsLabel(units[0]);
        lblUnitBaudrate.setJustification(0);
        addElement(lblUnitBaudrate, "0;2;1");

        LabelDef lblBusState = new KvsLabel(description[1]);
        lblBusState.setJustification(0);
        addElement(lblBusState, "1;0;1");
        // Placeholder shown until updateDialog gets a known state code.
        busState = new KvsLabel("-");
        busState.setJustification(0);
        addElement(busState, "1;1;1");
    }

    protected void updateDialog(KCatBaseObj objekt)
    {
        // Maps the state code to its text, for example 3 shows Param-Received and 4 shows
        // Data-Exchange.
        switch (((KCatPbDpSData) objekt).getBusState())
        {
        case 0:
            busState.setText(UNDEF_STATE);
            break;
        case 1:
            busState.setText(OFFLINE_STATE);
            break;
        case 2:
            busState.setText(STOP_STATE);
            break;
        case 3:
            busState.setText(CLEAR_STATE);
            break;
        case 4:
            busState.setText(OPERATE_STATE);
            break;
        // For any other code the label keeps its previous text, which is still the dash if no
        // known code has been seen.
        default:
            break;
        }

        // The baud rate is read again on every update, replacing the value set in initDialog.
        baudrate.setText(String.valueOf((int) ((KCatPbDpSData) objekt).getBaudrate()));
        repaint();
    }
}

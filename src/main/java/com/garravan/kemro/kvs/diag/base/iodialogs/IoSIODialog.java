/*
 * Shows eight values of a serial port object: send and receive baud rates, a bad-receive count,
 * sent and received counters, parity, data bits and stop bits. initDialog creates the eight value
 * labels and has addSioText place each one beside its caption on its own row, so it must run
 * before updateDialog writes into them. updateDialog reads every value from the KCatSIOObject
 * first, then writes each as decimal text and repaints. The base constructor gets an extra
 * argument of 1 that IoPciDialog does not pass.
 */
package com.garravan.kemro.kvs.diag.base.iodialogs;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatSIOObject;
import com.garravan.util.MultiResourceBundle;

import java.awt.Dimension;

public class IoSIODialog extends IoBaseDialog
{
    /**
     * Index i of this array captions row i, so adding a row means adding a key, a field and an
     * addSioText call at the same position.
     */
    private final static String keys[] = { "lblBaudrateSend", "lblBaudrateRec", "lblReceivebad", "lblTransmit",
            "lblReceive", "lblParity", "lblDatabits", "lblStopbits" };

    private KvsLabel m_baudSend;
    private KvsLabel m_baudRec;
    private KvsLabel m_badRec;
    private KvsLabel m_dataSend;
    private KvsLabel m_dataRec;
    private KvsLabel m_parity;
    private KvsLabel m_databit;
    private KvsLabel m_stopbit;

    /**
     * Dialog to display SIO information.
     */
    public IoSIODialog(String key, KCatSIOObject parent, boolean editable, String resource)
    {
        super(key, parent, editable, resource, 1, new Dimension(450, 340));
    }

    /**
     * init of dialog.
     */
    protected void initDialog(KCatBaseObj objekt)
    {
        String[] description = MultiResourceBundle.getStringArray(m_resource, keys);

        // Value labels are created empty and get text only from updateDialog.
        m_baudSend = new KvsLabel();
        m_baudRec = new KvsLabel();
        m_badRec = new KvsLabel();
        m_dataSend = new KvsLabel();
        m_dataRec = new KvsLabel();
        m_parity = new KvsLabel();
        m_databit = new KvsLabel();
        m_stopbit = new KvsLabel();

        // Rows 0 to 7 follow the order of keys, for example row 5 pairs description[5], read from
        // lblParity, with m_parity.
        addSioText(0, description[0], m_baudSend);
        addSioText(1, description[1], m_baudRec);
        addSioText(2, description[2], m_badRec);

        addSioText(3, description[3], m_dataSend);
        addSioText(4, description[4], m_dataRec);
        addSioText(5, description[5], m_parity);
        addSioText(6, description[6], m_databit);
        addSioText(7, description[7], m_stopbit);
    }

    protected void updateDialog(KCatBaseObj objekt)
    {
        KCatSIOObject sioObj = (KCatSIOObject) objekt;
        // All values are read before any label is changed, so the texts all come from one pass
        // over the object.
        int baudSend = sioObj.getBaudrateSend();
        int baudRec = sioObj.getBaudrateReceive();
        int badRec = sioObj.getBadReceiveCnt();
        int dataSend = sioObj.getCounterSent();
        int dataRec = sioObj.getCounterReceived();
        int parity = sioObj.getParity();
        int databit = sioObj.getDataBit();
        int stopbit = sioObj.getStopBit();

        m_baudSend.setText(String.valueOf(baudSend));
        m_baudRec.setText(String.valueOf(baudRec));
        m_badRec.setText(String.valueOf(badRec));
        m_dataSend.setText(String.valueOf(dataSend));
        m_dataRec.setText(String.valueOf(dataRec));
        // Parity, data bits and stop bits are shown as raw integers, not as names.
        m_parity.setText(String.valueOf(parity));
        m_databit.setText(String.valueOf(databit));
        m_stopbit.setText(String.valueOf(stopbit));
        repaint();
    }

    /**
     * Adds one caption and value pair to the given row. The caption is a new KvLabel holding the
     * resource text, and the value label is passed in so the caller keeps a reference for later
     * updates. The row number is built into the constraint strings, so row 3 gives 3;0;1 for the
     * caption and 3;1;2 for the value.
     */
    private void addSioText(int row, String label, KvLabel elem)
    {
        KvLabel lbl = new KvLabel();
        lbl.setText(label);
        lbl.setJustification(0);
        addElement(lbl, row + ";0;1");
        elem.setJustification(0);
        addElement(elem, row + ";1;2");
    }
}

/*
 * Shows CAN bus statistics as nine caption/value rows, with the baud rate's unit in a third
 * column. initDialog builds each row from a resource caption and a "-" placeholder and sets the
 * baud rate once. updateDialog rewrites the eight counters and states on each refresh, so the baud
 * rate is never refreshed. Both methods cast to KCatCanBus, so the object must be of that type.
 */
package com.garravan.kemro.kvs.diag.base.iodialogs;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatCanBus;
import com.garravan.kemro.plc.catalog.KCatIOBaseObj;
import com.garravan.util.MultiResourceBundle;

import rentaria.awt.guidef.LabelDef;

import java.awt.Dimension;

public class IoCanDialog
        extends IoBusDialog
{
  private KvLabel baudrate;
  private KvLabel sentMsgs;
  private KvLabel receivedMsgs;
  private KvLabel sentErrors;
  private KvLabel receivedErrors;
  private KvLabel filteredMsgs;
  private KvLabel txCounter;
  private KvLabel rxCounter;
  private KvLabel busState;

  /**
   * Order matters: entry i captions row i, so lblBusState at index 6 sits above the two
   * error-level rows.
   */
  private static final String[] keys = {
    "lblBaudrate",
    "lblSentMsgs",
    "lblRecvMsgs",
    "lblSentErrors",
    "lblRecvErrors",
    "lblFilteredMsgs",
    "lblBusState",
    "lblTxErrorCount",
    "lblRxErrorCount"
  };

  public IoCanDialog(String title, KCatIOBaseObj obj, boolean updateActive,
                     String resource)
  {
    super(title,
          obj,
          updateActive,
          resource,
          new Dimension(450, 320));
  }

  protected void initDialog(KCatBaseObj obj)
  {
    // The labels come back in key order, and the indexes 0..8 below rely on that.
    String[] label = MultiResourceBundle.getStringArray(m_resource, keys);
    String[] unit = MultiResourceBundle.getStringArray(m_resource, UNIT_KEYS);

    addText(label[0], "0;0;1");
    baudrate = new KvsLabel(INVALID_DATA);

    baudrate.setJustification(0);
    addElement(baudrate, "0;1;1");
    // The baud unit goes in column 2, next to its value.
    addText(unit[BAUD_UNIT], "0;2;1");
    addText(label[1], "1;0;1");
    sentMsgs = new KvsLabel(INVALID_DATA);
    sentMsgs.setJustification(0);
    addElement(sentMsgs, "1;1;1");
    addText(label[2], "2;0;1");
    receivedMsgs = new KvsLabel(INVALID_DATA);
    receivedMsgs.setJustification(0);
    addElement(receivedMsgs, "2;1;1");
    addText(label[3], "3;0;1");
    sentErrors = new KvsLabel(INVALID_DATA);
    sentErrors.setJustification(0);
    addElement(sentErrors, "3;1;1");
    addText(label[4], "4;0;1");
    receivedErrors = new KvsLabel(INVALID_DATA);
    receivedErrors.setJustification(0);
    addElement(receivedErrors, "4;1;1");
    addText(label[5], "5;0;1");
    filteredMsgs = new KvsLabel(INVALID_DATA);
    filteredMsgs.setJustification(0);
    addElement(filteredMsgs, "5;1;1");
    addText(label[6], "6;0;1");
    busState = new KvsLabel(INVALID_DATA);
    busState.setJustification(0);
    addElement(busState, "6;1;1");
    addText(label[7], "7;0;1");
    txCounter = new KvsLabel(INVALID_DATA);
    txCounter.setJustification(0);
    addElement(txCounter, "7;1;1");
    addText(label[8], "8;0;1");
    rxCounter = new KvsLabel(INVALID_DATA);
    rxCounter.setJustification(0);
    addElement(rxCounter, "8;1;1");

    // Set only here, so the baud rate shows its value from build time.
    baudrate.setText(String.valueOf(((KCatCanBus) obj).getBaudrate()));

    // Runs here and again from the base constructor after initDialog returns, so the counters are
    // filled twice during construction.
    updateDialog(obj);
    repaint();
  }

  private void addText(String text, String constraint)
  {
    LabelDef label = new KvsLabel(text);

    label.setJustification(0);
    addElement(label, constraint);
  }

  /**
   * Every value label must already exist, so this may only run after initDialog.
   */
  protected void updateDialog(KCatBaseObj obj)
  {
    KCatCanBus can = (KCatCanBus) obj;

    sentMsgs.setText(String.valueOf(can.getMsgSendCnt()));
    receivedMsgs.setText(String.valueOf(can.getMsgRecvCnt()));
    sentErrors.setText(String.valueOf(can.getBadSendCnt()));
    receivedErrors.setText(String.valueOf(can.getBadReceiveCnt()));
    filteredMsgs.setText(String.valueOf(can.getFilteredMessages()));
    busState.setText(String.valueOf(can.getBusState()));
    txCounter.setText(String.valueOf(can.getTxErrorLevel()));
    rxCounter.setText(String.valueOf(can.getRxErrorLevel()));

    repaint();
  }
}

/*
 * Shows EtherCAT statistics in twelve rows: a resource caption in column 0, a value in column 1
 * and, for timing and load rows, a unit caption in column 2. initDialog creates every value label
 * with the "-" placeholder and then fills them through updateDialog. The base dialog calls
 * updateDialog again during construction and on each refresh from the I/O service. updateDialog
 * casts without a check, so the object must be a KCatEtherCatDataObj.
 */
package com.garravan.kemro.kvs.diag.base.iodialogs;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatEtherCatDataObj;
import com.garravan.kemro.plc.catalog.KCatIOBaseObj;
import com.garravan.util.MultiResourceBundle;

import rentaria.awt.guidef.LabelDef;

import java.awt.Dimension;

public class IoEtherCatDialog
        extends IoBusDialog
{

  /**
   * Entry i captions row i; reordering these keys moves the captions without moving the values.
   */
  private static final String[] keys = {
    "lblSendFrames",
    "lblRcvdFrames",
    "lblLostFrames",
    "lblSentEoEFrames",
    "lblRcvdEoEFrames",
    "lblCycleTime",
    "lblDelay",
    "lblMaxNegDeviation",
    "lblMaxPosDeviation",
    "lblNetworkLoad",
    "lblCycleLoad",
    "lblSlaveCnt"
  };

  private KvLabel sendFrames;
  private KvLabel rcvdFrames;
  private KvLabel lostFrames;
  private KvLabel sentEoEFrames;
  private KvLabel rcvdEoEFrames;
  private KvLabel cycleTime;
  private KvLabel delay;
  private KvLabel maxNegDeviation;
  private KvLabel maxPosDeviation;
  private KvLabel networkLoad;
  private KvLabel cycleLoad;
  private KvLabel slaveCnt;

  public IoEtherCatDialog(String title, KCatIOBaseObj obj,
                          boolean updateActive, String resource)
  {
    super(title, obj, updateActive, resource, new Dimension(450, 320));
  }

  /**
   * initialize this dialog
   *
   * @param obj the KCatIoObject
   */
  
  protected void initDialog(KCatBaseObj obj)
  {
    // The captions come back in key order, and label[0]..label[11] below rely on that.
    String[] label = MultiResourceBundle.getStringArray(m_resource, keys);

    addText(label[0], "0;0;1");
    sendFrames = new KvsLabel(INVALID_DATA);
    sendFrames.setJustification(0);
    addElement(sendFrames, "0;1;1");

    addText(label[1], "1;0;1");
    rcvdFrames = new KvsLabel(INVALID_DATA);
    rcvdFrames.setJustification(0);
    addElement(rcvdFrames, "1;1;1");

    addText(label[2], "2;0;1");
    lostFrames = new KvsLabel(INVALID_DATA);
    lostFrames.setJustification(0);
    addElement(lostFrames, "2;1;1");

    addText(label[3], "3;0;1");
    sentEoEFrames = new KvsLabel(INVALID_DATA);
    sentEoEFrames.setJustification(0);
    addElement(sentEoEFrames, "3;1;1");

    addText(label[4], "4;0;1");
    rcvdEoEFrames = new KvsLabel(INVALID_DATA);
    rcvdEoEFrames.setJustification(0);
    addElement(rcvdEoEFrames, "4;1;1");

    addText(label[5], "5;0;1");
    cycleTime = new KvsLabel(INVALID_DATA);
    cycleTime.setJustification(0);
    addElement(cycleTime, "5;1;1");
    // Unit captions come from separate keys, not from keys; the microsecond caption is reused for
    // the delay and both deviation rows.
    addText(MultiResourceBundle.getStringResource(m_resource, "lblMsUnit"), 
           "5;2;1");

    addText(label[6], "6;0;1");
    delay = new KvsLabel(INVALID_DATA);
    delay.setJustification(0);
    addElement(delay, "6;1;1");
    addText(MultiResourceBundle.getStringResource(m_resource, "lblUsUnit"),
            "6;2;1");

    addText(label[7], "7;0;1");
    maxNegDeviation = new KvsLabel(INVALID_DATA);
    maxNegDeviation.setJustification(0);
    addElement(maxNegDeviation, "7;1;1");
    addText(MultiResourceBundle.getStringResource(m_resource, "lblUsUnit"),
            "7;2;1");

    addText(label[8], "8;0;1");
    maxPosDeviation = new KvsLabel(INVALID_DATA);
    maxPosDeviation.setJustification(0);
    addElement(maxPosDeviation, "8;1;1");
    addText(MultiResourceBundle.getStringResource(m_resource, "lblUsUnit"),
           "8;2;1");

    addText(label[9], "9;0;1");
    networkLoad = new KvsLabel(INVALID_DATA);
    networkLoad.setJustification(0);
    addElement(networkLoad, "9;1;1");
    addText(MultiResourceBundle.getStringResource(m_resource, "lblPercentUnit"),
            "9;2;1");

    addText(label[10], "10;0;1");
    cycleLoad = new KvsLabel(INVALID_DATA);
    cycleLoad.setJustification(0);
    addElement(cycleLoad, "10;1;1");
    addText(MultiResourceBundle.getStringResource(m_resource, "lblPercentUnit"),
           "10;2;1");

    // The slave count row has no unit.
    addText(label[11], "11;0;1");
    slaveCnt = new KvsLabel(INVALID_DATA);
    slaveCnt.setJustification(0);
    addElement(slaveCnt, "11;1;1");

    // Fills the labels at once; the base constructor calls updateDialog again after this returns.
    updateDialog(obj);
    repaint();
  }

  /**
   * Adds a fixed left-justified caption, with the same justification 0 as the value labels.
   */
  private void addText(String text, String constraint)
  {
    LabelDef label = new KvsLabel(text);

    label.setJustification(0);
    addElement(label, constraint);
  }

  /**
   * Each refresh rewrites all twelve values; any other object type fails the cast with a
   * ClassCastException.
   */
  protected void updateDialog(KCatBaseObj obj)
  {
    KCatEtherCatDataObj eCat = (KCatEtherCatDataObj) obj;

    sendFrames.setText(String.valueOf(eCat.getSentFrames()));
    rcvdFrames.setText(String.valueOf(eCat.getRcvdFrames()));
    lostFrames.setText(String.valueOf(eCat.getLostFrames()));
    sentEoEFrames.setText(String.valueOf(eCat.getSentEoEFrames()));
    rcvdEoEFrames.setText(String.valueOf(eCat.getRcvdEoEFrames()));
    // Scaled by 1000.0 before it is shown beside the ms caption, so it always prints as a double,
    // e.g. 0.5 becomes "500.0".
    cycleTime.setText(String.valueOf(eCat.getCycleTime()*1000.0));
    delay.setText(String.valueOf(eCat.getDelay()));
    maxNegDeviation.setText(String.valueOf(eCat.getMaxNegDeviation()));
    maxPosDeviation.setText(String.valueOf(eCat.getMaxPosDeviation()));
    networkLoad.setText(String.valueOf(eCat.getNetworkLoad()));
    cycleLoad.setText(String.valueOf(eCat.getCyclicLoad()));
    slaveCnt.setText(String.valueOf(eCat.getSlaveCnt()));

    repaint();
  }

}

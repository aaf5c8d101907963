/*
 * Base for bus dialogs: it adds the bus object's I/O state to the live-update group and, unless a
 * subclass overrides initDialog, shows a "Bus" row with a placeholder value.
 */
package com.garravan.kemro.kvs.diag.base.iodialogs;

import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatIOBaseObj;
import com.garravan.kemro.plc.catalog.KCatIOStateReadable;

import rentaria.awt.guidef.LabelDef;

import java.awt.Dimension;

abstract public class IoBusDialog
        extends IoBaseDialog
{

  protected static final String[] UNIT_KEYS = {
    "lblBaudUnit", "lblCycleTimeUnit"
  };
  /**
   * Indexes into the array returned for UNIT_KEYS.
   */
  protected static final int BAUD_UNIT = 0, TIME_UNIT = BAUD_UNIT + 1;

  protected IoBusDialog(String title, KCatIOBaseObj obj, boolean updateActive,
                     String resource, Dimension dim)
  {
    super(title, obj, updateActive, resource, dim);
    // Runs after the base constructor has already registered and initialized the group.
    addToGroup(new KCatIOStateReadable(obj));
  }

  protected void initDialog(KCatBaseObj obj)
  {
    LabelDef label = new KvsLabel("Bus");

    label.setJustification(0);
    addElement(label, "0;0;1");
    addElement(new KvsLabel(INVALID_DATA), "0;1;1");
  }
}

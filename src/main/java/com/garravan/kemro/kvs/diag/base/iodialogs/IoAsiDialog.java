/*
 * Shows the number of detected ASI slaves and one state line per slave. The number of state rows
 * is fixed from the slave count read while the dialog is built. Later updates rewrite the count,
 * fill those rows and show "-" in rows beyond the current count.
 */
package com.garravan.kemro.kvs.diag.base.iodialogs;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.kemro.plc.catalog.KCatAsiDataObj;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatIOBaseObj;
import com.garravan.util.MultiResourceBundle;

import rentaria.awt.guidef.LabelDef;

import java.awt.Dimension;

public class IoAsiDialog
        extends IoBusDialog
{
  private KvLabel[] state;
  private KvLabel lblSlaveCount;

  private static final String[] keys = {
    "lblSlaveCount"
  };

  public IoAsiDialog(String title, KCatIOBaseObj obj, boolean updateActive,
                     String resource)
  {
    super(title,
          obj,
          updateActive,
          resource,
          new Dimension(350, 220));
  }

  protected void initDialog(KCatBaseObj obj)
  {
    String[] label = MultiResourceBundle.getStringArray(m_resource, keys);
    LabelDef lbl;

    lbl = new KvsLabel(label[0]);
    lbl.setJustification(0);
    addElement(lbl, "0;0;1");

    // This build-time count sizes state; if the count grows later, slaves beyond these rows are
    // not shown.
    int slaveCount = ((KCatAsiDataObj) obj).getDetectedSlaves();

    lblSlaveCount = new KvsLabel(String.valueOf(slaveCount));
    lblSlaveCount.setJustification(0);
    addElement(lblSlaveCount, "0;1;2");

    state = new KvLabel[slaveCount];

    for (int i = 0; i < slaveCount; i++) {
      state[i] = new KvsLabel("-");

      state[i].setJustification(0);
      // Slave i goes in row i+1, column 1, spanning two columns, e.g. slave 0 at "1;1;2".
      addElement(state[i], (i + 1) + ";1;2");
    }
  }

  protected void updateDialog(KCatBaseObj obj)
  {
    setValues(obj);
  }

  /**
   * shows the current slave count and slave states
   */
  private void setValues(KCatBaseObj obj)
  {
    byte[] values = ((KCatAsiDataObj) obj).getSlaveStates();
    int slaveCount = ((KCatAsiDataObj) obj).getDetectedSlaves();

    lblSlaveCount.setText(String.valueOf(slaveCount));

    for (int i = 0; i < state.length; i++) {
      if (i < slaveCount) {
        // values must hold at least as many entries as the rows filled here; a byte is printed as
        // a signed decimal.
        state[i].setText("ASI " + i + ": " + values[i]);
      } else {
        state[i].setText("-");
      }
    }

    repaint();
  }
}

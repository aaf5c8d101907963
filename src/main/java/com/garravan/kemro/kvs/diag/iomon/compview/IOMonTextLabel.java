/*
 * A label whose preferred size keeps the parent's width but never reports a height below
 * KvConstants.DEF_FIELD_H.
 */
package com.garravan.kemro.kvs.diag.iomon.compview;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.widgets.KvsLabel;

import java.awt.Dimension;

public class IOMonTextLabel extends KvsLabel {

  public Dimension getPreferredSize() {
    Dimension d = super.getPreferredSize();
    d.height = Math.max(d.height, KvConstants.DEF_FIELD_H);
    return d;
  }

}

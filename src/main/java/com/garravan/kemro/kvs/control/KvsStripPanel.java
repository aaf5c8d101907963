package com.garravan.kemro.kvs.control;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvPanel;

import java.awt.BorderLayout;
import java.util.Locale;

/**
 * &lt;<code>KvsStripPanel</code>&gt;
 * <p>Base class of strip panels</p>
 */
public class KvsStripPanel extends KvPanel {
  protected KvsMask parentMask;

  public KvsStripPanel() {
    super(new BorderLayout());
    setBackground(KvConstants.APP_BG);
  }

  protected void changeLocale(Locale locale) {}

  /**
   * Sets the parent mask.
   *
   * @param parent    the parent mask
   */
  public void setParentMask(KvsMask parent) {
    this.parentMask = parent;
  }

/**
 * <code>onShow</code>
 * This method is called when the strippanel is shown.
 */
  public void onShow() {}

/**
 * <code>onHide</code>
 * This method is called when the strippanel is hidden.
 */
  public void onHide() {}

/**
 * <code>onFirstShow</code>
 * This method is called when the strippanel is shown for the first time.
 */
  public void onFirstShow() throws Exception {}

/**
 * <code>onAdd</code>
 * This method is called after the strippanel has been added to the parent mask.
 * @param parent    the parent mask
 */
  public void onAdd(KvsMask parent) {}

/**
 * <code>dispose</code>
 */
  public void dispose() {}
}

package com.garravan.kemro.kv.widgets.list;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The list of the click recorder's recordings and of the file choosers selects a row by its value.
 */
public class KvListTest
{
  /**
   * A value selected with scrolling to it is selected (it was only scrolled to).
   */
  @Test
  public void aValueSelectedWithScrollingIsSelected()
  {
    KvList list = new KvList();
    KvDefaultListModel model = new KvDefaultListModel();
    model.addData("first.rec");
    model.addData("second.rec");
    list.setModel(model);
    list.setSelectedValue("second.rec", true);
    assertEquals(1, list.getSelectedIndex());
  }
}

package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.plc.variable.KFormat;

public class KvsTextSelectList extends KvsAbstractSelectList {

  /**
   * Gets the list of the values/texts, returned from the variable.
   *
   * @param format the format of the variable, to get the list of values out of.
   *
   * @return returns the array of values/texts.
   */
  protected Object[] getItemList(KFormat format) {
    // The items are the format's text list. format must not be null.
    return format.getTextList();
  }
}

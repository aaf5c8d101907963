package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.plc.variable.KFormat;

import java.awt.Image;

/**
 * The KvsSymbolSelectList displays a PLC variable of a symbolic kformat as symbol drop down selection list.
 */
public class KvsSymbolSelectList extends KvsAbstractSelectList {

  protected Image[] iconList = null;

  /**
   * The icon list is taken from the first format seen and cached, so later formats are ignored. A
   * null result is fetched again on the next call.
   */
  protected Object[] getItemList(KFormat format) {
    if (iconList == null)
      iconList = format.getIconList();
    return iconList;
  }

}

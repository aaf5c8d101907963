package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;

import java.beans.BeanInfo;

/**
 * Bean info for KvsTextSelectList. The three name lists decide which properties a bean builder
 * shows as hidden, expert or preferred.
 */
public class KvsTextSelectListBeanInfo extends KvsAbstractSelectListBeanInfo {
  
  /**
   * an array of the names of all hidden properties 
   */
  protected String[] hiddenProps = new String[] {
    "actionCommand",
    "listDataSource",
    "model",
    "selectedIndex",
    "selectedItem"
  };

  /**
   * an array of the names of all expert properties 
   */
  protected String[] expertProps = new String[] {
    "preferredSize"
  };

  /**
   * an array of the names of all preferred properties 
   */
  protected String[] prefProps = new String[] {
    "foreground"
  };

  public KvsTextSelectListBeanInfo() {
    beanClass = KvsTextSelectList.class;
    iconName = "images/kvsTextSelectListSv.gif";
  }
  
  /**
   * Returns the additional BeanInfo, filtered by the preferred,
   * expert and hidden property lists.
   *
   * @return the filtered additional BeanInfo.
   */
  public BeanInfo[] getAdditionalBeanInfo() {
    return KvPropertyFilter.filterAdditionalBeanInfo(beanClass, prefProps, expertProps, hiddenProps);
  }

}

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
    // The bean class is looked up by name once and cached in a static field. A missing class fails
    // with NoClassDefFoundError.
    beanClass = KvsTextSelectListBeanInfo.kvsTextSelectListClass != null ? KvsTextSelectListBeanInfo.kvsTextSelectListClass : (KvsTextSelectListBeanInfo.kvsTextSelectListClass = KvsTextSelectListBeanInfo.classForName("com.garravan.kemro.kvs.widgets.KvsTextSelectList"));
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
  static Class kvsTextSelectListClass;

  /**
   * Wraps the checked ClassNotFoundException in an unchecked error so the lookup can sit inside an
   * expression.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}

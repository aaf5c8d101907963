package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;

import java.beans.BeanInfo;

public class KvsTextDisplayBeanInfo extends KvsAbstractVarLabelBeanInfo {

  /**
   * an array of the names of all hidden properties 
   */
  protected String[] hiddenProps = null;

  /**
   * an array of the names of all expert properties 
   */
  protected String[] expertProps = new String[] {
    "helpID",
		"enabled"
  };

  /**
   * an array of the names of all preferred properties 
   */
  protected String[] prefProps = new String[] {
    "centered",
		"foreground",
		"justification",
		"columns",
    "inputLevel"
  };

  public KvsTextDisplayBeanInfo() {
    beanClass = KvsTextDisplay.class;
    iconName = "images/kvsTextDisplay.gif";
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

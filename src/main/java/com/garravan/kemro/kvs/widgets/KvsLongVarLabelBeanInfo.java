/*
 * Describes KvsLongVarLabel to a bean builder tool. It filters the inherited properties with its
 * own preferred and expert lists and no hidden list. getPropertyDescriptors is inherited from
 * KvsAbstractVarLabelBeanInfo.
 */
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;

public class KvsLongVarLabelBeanInfo extends KvsAbstractVarLabelBeanInfo {


  /**
   * getAdditionalBeanInfo below reads these arrays, which are declared in this class, not any
   * same-named fields of the parent.
   */
  protected String[] hiddenProps = null;
  protected String[] expertProps = {"helpID","enabled"};
  protected String[] prefProps = {"centered", "foreground", "justification", "columns", "inputLevel"};

  //-------------------------------------------------------------------------------------------------
  public KvsLongVarLabelBeanInfo() 
  {
    beanClass = KvsLongVarLabel.class;
    iconName = "images/kvsLongVarLabel.gif";
  }
  //-------------------------------------------------------------------------------------------------
  public java.beans.BeanInfo[] getAdditionalBeanInfo()
  {
    return KvPropertyFilter.filterAdditionalBeanInfo(super.beanClass,prefProps, expertProps, hiddenProps);
  }
}

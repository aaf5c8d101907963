/*
 * Describes KvsShortVarLabel to bean builder tools. The constructor sets the bean class and
 * palette icon, and getAdditionalBeanInfo passes that class with its preferred, expert and hidden
 * name lists to KvPropertyFilter.
 */
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;

import java.beans.BeanInfo;

public class KvsShortVarLabelBeanInfo extends KvsAbstractVarLabelBeanInfo {

  protected String[] hiddenProps = null;
  /**
   * helpID and enabled are marked expert; no hidden list is given.
   */
  protected String[] expertProps = {"helpID", "enabled"};
  protected String[] prefProps = {"centered", "foreground", "justification", "columns", "inputLevel"};

  public KvsShortVarLabelBeanInfo () {
    super();
    beanClass = KvsShortVarLabel.class;
    iconName = "images/kvsShortVarLabel.gif";
  }

  public BeanInfo[] getAdditionalBeanInfo(){
    return KvPropertyFilter.filterAdditionalBeanInfo(beanClass,prefProps,expertProps,hiddenProps);
  }
  
}

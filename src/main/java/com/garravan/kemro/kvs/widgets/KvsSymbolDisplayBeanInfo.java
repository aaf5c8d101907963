/*
 * Describes KvsSymbolDisplay to bean builder tools. The constructor sets the bean class and icon,
 * getAdditionalBeanInfo filters inherited properties by the preferred, expert and hidden lists,
 * and getPropertyDescriptors adds a single preferred variable property edited with KvsVarBrowser.
 */
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;
import com.garravan.kemro.kvs.widgets.editor.KvsVarBrowser;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class KvsSymbolDisplayBeanInfo extends KvsAbstractVarLabelBeanInfo {

  protected String[] hiddenProps = null;
  /**
   * helpID and enabled are marked expert, while the listed display properties are preferred;
   * hiddenProps is null, so no hidden list is passed.
   */
  protected String[] expertProps = {"helpID", "enabled"};
  protected String[] prefProps = {"centered", "foreground", "justification", "columns","inputLevel"};

  public KvsSymbolDisplayBeanInfo () {
    super();
    beanClass = KvsSymbolDisplay.class;
    iconName = "images/kvsSymbolDisplay.gif";
  }

  public BeanInfo[] getAdditionalBeanInfo(){
    return KvPropertyFilter.filterAdditionalBeanInfo(beanClass,prefProps,expertProps,hiddenProps);
  }

  public PropertyDescriptor[] getPropertyDescriptors(){
    try {
      PropertyDescriptor var = new PropertyDescriptor("variable",beanClass);
      var.setDisplayName(KvBeanEditorTexts.getStringResource("variable"));
      var.setPropertyEditorClass(KvsVarBrowser.class);
      var.setPreferred(true);

      PropertyDescriptor[] rtn = { var };

      return rtn;
    } catch (IntrospectionException e) {
      e.printStackTrace();
    }
    return null;
  }

}

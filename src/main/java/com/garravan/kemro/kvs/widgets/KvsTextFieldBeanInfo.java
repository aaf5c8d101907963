/*
 * Describes KvsTextField to bean design tools. getAdditionalBeanInfo hands the preferred-property
 * list to KvPropertyFilter, while getPropertyDescriptors itself declares just two properties: the
 * variable, edited through KvsVarBrowser, and the text.
 */
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;
import com.garravan.kemro.kv.widgets.std.KvAbstractFieldBeanInfo;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import com.garravan.kemro.kvs.widgets.editor.KvsVarBrowser;

public class KvsTextFieldBeanInfo extends KvAbstractFieldBeanInfo {

  /**
   * an array of the names of all preferred properties 
   */
  protected String[] prefProps = new String[] {
    "background",
		"enabled",
		"editable",
		"foreground",
		"preferredColumns",
		"minColumns"
  };

  public KvsTextFieldBeanInfo() {
    beanClass = KvsTextField.class;
    iconName = "images/kvsTextFieldSv.gif";
  }
  
  /**
   * Returns the additional BeanInfo, filtered by the preferred
   * property list.
   *
   * @return the filtered additional BeanInfo.
   */
  public BeanInfo[] getAdditionalBeanInfo() {
    // Only the preferred list is passed; the expert and hidden lists are null.
    return KvPropertyFilter.filterAdditionalBeanInfo(beanClass, prefProps, null, null);
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    PropertyDescriptor[] propDescrs;
    PropertyDescriptor txt = null;
		try {
      // The getter returns a String name, so the String overload of setVariable is the one bound
      // as the write method.
      PropertyDescriptor visInputLevel = new PropertyDescriptor("variable", beanClass, "getVariable", "setVariable");
      visInputLevel.setDisplayName(KvBeanEditorTexts.getStringResource("variable"));
      visInputLevel.setPropertyEditorClass(KvsVarBrowser.class);
      visInputLevel.setPreferred(true);


      txt = new PropertyDescriptor("text", beanClass);
      txt.setDisplayName("text");
      txt.setPreferred(true);
	  propDescrs = new PropertyDescriptor[] { visInputLevel, txt };
    } catch (IntrospectionException ex) {
      ex.printStackTrace();
      // Per the java.beans contract, a null result makes the Introspector fall back to automatic
      // analysis of the bean class.
      propDescrs = null;
    }
    return propDescrs;
  }

}

/*
 * Describes KvsHeader to a bean builder tool. It adds a single showIcon property, marked
 * preferred. Inherited properties pass through KvPropertyFilter with this class's preferred and
 * expert lists and no hidden list.
 */
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;
import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class KvsHeaderBeanInfo extends KvSimpleBeanInfo {

  protected String[] hiddenProps = null;
  
  protected String[] expertProps = {
      "foreground", "preferredSize", "enabled"
  };
  
  protected String[] prefProps = {
      "background"
  };

  //-------------------------------------------------------------------------------------------------
  public KvsHeaderBeanInfo() 
  {
    beanClass = KvsHeader.class;
    iconName = "images/kvsHeader.gif";
  }
  
  //-------------------------------------------------------------------------------------------------
  public java.beans.BeanInfo[] getAdditionalBeanInfo()
  {
    // hiddenProps is null here, so the filter only reorders or flags inherited properties and
    // hides none.
    return KvPropertyFilter.filterAdditionalBeanInfo(super.beanClass,prefProps, expertProps, hiddenProps);
  }
  //-------------------------------------------------------------------------------------------------
  public PropertyDescriptor[] getPropertyDescriptors() 
  {
	PropertyDescriptor pd1;
    try {
      // Introspection resolves this to KvsHeader's isShowIcon and setShowIcon. If either is
      // missing, the catch below returns null instead of a descriptor array.
      pd1 = new PropertyDescriptor("showIcon", beanClass);
      pd1.setDisplayName(KvBeanEditorTexts.getStringResource("showIcon"));
      pd1.setPreferred(true);
      PropertyDescriptor rv[] = { pd1 };
      return rv;
    }
    catch (IntrospectionException ex) {
      ex.printStackTrace();
      return null;
    }
  }
}

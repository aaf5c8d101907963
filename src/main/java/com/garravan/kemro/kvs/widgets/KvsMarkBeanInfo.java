/*
 * Describes KvsMark to a bean builder tool. It adds a "variable" property, edited with the
 * variable browser, and filters inherited properties so that enabled, font, foreground and
 * inputLevel are hidden and background is preferred.
 */
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;
import com.garravan.kemro.kv.widgets.std.KvMarkStdBeanInfo;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import com.garravan.kemro.kvs.widgets.editor.KvsVarBrowser;

//---------------------------------------------------------------------------
public class KvsMarkBeanInfo extends KvMarkStdBeanInfo {

  protected String[] hiddenProps = {"enabled", "font", "foreground", "inputLevel"};

  protected String [] expertProps = {"cursor"};

  protected String[] prefProps = {"background"};
  
  public KvsMarkBeanInfo() {
    beanClass = KvsMark.class;
    iconName = "images/kvsMark.gif";
  }//---------------------------------------------------------------------------

 	public BeanInfo[] getAdditionalBeanInfo() {
   	return KvPropertyFilter.filterAdditionalBeanInfo(super.beanClass,prefProps,null,hiddenProps);
 	}

  //---------------------------------------------------------------------------
  public PropertyDescriptor[] getPropertyDescriptors() {
    PropertyDescriptor pd1;

    try {
      // Introspection pairs the String-returning getVariable with setVariable(String), so the
      // editor works with variable names rather than KVariable objects.
      pd1 = new PropertyDescriptor("variable", beanClass);
      pd1.setDisplayName(KvBeanEditorTexts.getStringResource("variable"));
      pd1.setPropertyEditorClass(KvsVarBrowser.class);
      pd1.setPreferred(true);
      PropertyDescriptor[] rv = {pd1};
      return rv;
    }
    catch (IntrospectionException e) {
      // An IntrospectionException returns null instead of a descriptor array, so the tool gets no
      // explicit descriptors from this method.
      e.printStackTrace();
      return null;
    }
  }//---------------------------------------------------------------------------
}//---------------------------------------------------------------------------

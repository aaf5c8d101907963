/*
 * Describes KvRadioButton to a bean editor: it exposes renderAsCheckbox as its only own property
 * and filters the inherited ones through KvPropertyFilter with its preferred and expert lists.
 */
package com.garravan.kemro.kv.widgets;

import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class KvRadioButtonBeanInfo extends KvDialogCheckBoxBeanInfo {

  protected String[] hiddenProps = null;

  /**
   * preferredSize is also in the filter's default hidden list, but the expert list is applied
   * later and makes it visible again as an expert property.
   */
  protected String[] expertProps = { "preferredSize", "foreground" };

  /**
   * Sets beanClass to com.garravan.kemro.kv.widgets.KvRadioButton
   */
  public KvRadioButtonBeanInfo()
  {
    beanClass = KvRadioButton.class;
    iconName = "images/kvRadioButton.gif";
    // component properties
    prefProps = new String[] { "enabled", "justification" };
  }

  public BeanInfo[] getAdditionalBeanInfo()
  {
    return KvPropertyFilter.filterAdditionalBeanInfo(beanClass, prefProps, expertProps, hiddenProps);
  }

  public PropertyDescriptor[] getPropertyDescriptors()
  {
    try
    {
      PropertyDescriptor[] r = new PropertyDescriptor[1];
      // This descriptor needs matching accessors for renderAsCheckbox on the bean class; if
      // introspection fails, the trace is printed and null is returned.
      r[0] = new PropertyDescriptor("renderAsCheckbox", beanClass);
      r[0].setDisplayName(KvBeanEditorTexts.getStringResource("Als Checkbox darstellen"));
      r[0].setPreferred(true);
      return r;
    }
    catch (IntrospectionException ex)
    {
      ex.printStackTrace();
    }
    return null;
  }

}

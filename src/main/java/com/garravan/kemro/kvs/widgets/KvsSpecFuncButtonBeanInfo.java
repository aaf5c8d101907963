/*
 * Describes KvsSpecFuncButton to bean builder tools. The constructor points the inherited
 * beanClass and iconName at this button. getAdditionalBeanInfo passes only the hidden name list to
 * KvPropertyFilter, with null preferred and expert lists. getPropertyDescriptors builds four
 * preferred descriptors and gives the mask property the special-function mask editor.
 */
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;
import com.garravan.kemro.kv.widgets.editor.KvImagePositionEditor;
import com.garravan.kemro.kv.widgets.editor.KvJustificationEditor;
import com.garravan.kemro.kvs.widgets.editor.KvsSpecFunctionMaskEditor;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class KvsSpecFuncButtonBeanInfo extends KvsMaskChangeButtonBeanInfo {

  /**
   * Only helpID is hidden; this array is what getAdditionalBeanInfo hands to the filter.
   */
  protected String[] hiddenProps = {"helpID"};

  public KvsSpecFuncButtonBeanInfo () {
    super();
    beanClass = KvsSpecFuncButton.class;
    iconName = "images/kvsSpecFuncButton.gif";
  }

  public BeanInfo[] getAdditionalBeanInfo(){
    return KvPropertyFilter.filterAdditionalBeanInfo(beanClass, null, null, hiddenProps);
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // Each PropertyDescriptor constructor throws IntrospectionException if beanClass lacks
      // matching accessors, and the first failure skips every later descriptor.
      PropertyDescriptor maskName = new PropertyDescriptor("mask", beanClass);
      maskName.setPropertyEditorClass(KvsSpecFunctionMaskEditor.class);
      maskName.setPreferred(true);

      PropertyDescriptor bkg = new PropertyDescriptor("background", beanClass);
      bkg.setPreferred(true);
      // Background is shown in the ordinary, non-expert property list as well as the preferred
      // one.
      bkg.setExpert(false);
      bkg.setHidden(false);

      PropertyDescriptor imgWww = new PropertyDescriptor("imagePosition", beanClass);
      imgWww.setPropertyEditorClass(KvImagePositionEditor.class);
      imgWww.setDisplayName(KvBeanEditorTexts.getStringResource("imagePosition"));
      imgWww.setPreferred(true);
      imgWww.setExpert(false);
      imgWww.setHidden(false);

      PropertyDescriptor jstf = new PropertyDescriptor("justification", beanClass);
      jstf.setPropertyEditorClass(KvJustificationEditor.class);
      jstf.setPreferred(true);

      PropertyDescriptor[] rtn = { maskName,bkg,imgWww,jstf };

      return rtn;
    } catch (IntrospectionException e) {
      // On failure the stack trace is printed and null is returned, never a partial array.
      e.printStackTrace();
    }
    return null;
  }

}

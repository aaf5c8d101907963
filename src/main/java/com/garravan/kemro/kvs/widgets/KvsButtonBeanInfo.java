/*
 * Describes KvsButton to a bean builder with four property descriptors, all marked preferred. The
 * constructor sets the inherited beanClass that each descriptor is looked up on. On
 * IntrospectionException it prints the trace and returns null.
 */
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import com.garravan.kemro.kv.widgets.editor.KvIconFileDialog;
import com.garravan.kemro.kv.widgets.editor.KvImagePositionEditor;
import com.garravan.kemro.kv.widgets.editor.KvJustificationEditor;

public class KvsButtonBeanInfo extends KvSimpleBeanInfo {
  public KvsButtonBeanInfo() {
    beanClass = KvsButton.class;
    iconName  = "images/kvsActionButtonColor16.gif";
  }
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      PropertyDescriptor d1 = new PropertyDescriptor("iconName",beanClass);
      d1.setPropertyEditorClass(KvIconFileDialog.class);
      d1.setDisplayName(KvBeanEditorTexts.getStringResource("iconName"));
      d1.setPreferred(true);
      // No editor class or display name is set, so background keeps its default editor and its own
      // property name.
      PropertyDescriptor d2 = new PropertyDescriptor("background",beanClass);
      d2.setPreferred(true);
      d2.setExpert(false);
      d2.setHidden(false);

      PropertyDescriptor d4 = new PropertyDescriptor("imagePosition",beanClass);
      d4.setPropertyEditorClass(KvImagePositionEditor.class);
      d4.setDisplayName(KvBeanEditorTexts.getStringResource("imagePosition"));
      d4.setPreferred(true);
      d4.setExpert(false);
      d4.setHidden(false);

      // Only the editor is set here, so the display name stays "justification".
      PropertyDescriptor d5 = new PropertyDescriptor("justification",beanClass);
      d5.setPropertyEditorClass(KvJustificationEditor.class);
      d5.setPreferred(true);
      // No d3 is built, so the array holds just four descriptors.
      PropertyDescriptor pd[] = {d1, d2, d4, d5};
      return(pd);
    }
    catch (IntrospectionException e) {
      e.printStackTrace();
    }
    return(null);
  }
}

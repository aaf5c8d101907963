/*
 * Gives bean builder tools five extra KvsLabel properties: display level, input level, visibility
 * class, columns and help ID. The first three are edited with the product's custom editors.
 * Inherited properties pass through KvPropertyFilter, which hides "text", flags "helpID" as expert
 * and prefers the listed layout and text properties.
 */
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;
import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import com.garravan.kemro.kv.widgets.editor.KvInputDisplayLevelEditor;
import com.garravan.kemro.kv.widgets.editor.KvVisiClassDialog;

public class KvsLabelBeanInfo extends KvSimpleBeanInfo {

  /**
   * Hides the raw text property; the preferred list offers "label" instead.
   */
  protected String[] hiddenProps = {
      "text"
  };
  protected String[] expertProps = {
      "helpID"
  };
  protected String[] prefProps = {
      "centered", "foreground", "justification", "label"
  };

  //-------------------------------------------------------------------------------------------------
  public KvsLabelBeanInfo() 
  {
    beanClass = KvsLabel.class;
    iconName = "images/kvsLabel.gif";
  }
  
  //-------------------------------------------------------------------------------------------------
  public java.beans.BeanInfo[] getAdditionalBeanInfo()
  {
    return KvPropertyFilter.filterAdditionalBeanInfo(super.beanClass,prefProps, expertProps, hiddenProps);
  }
  
  
  //-------------------------------------------------------------------------------------------------
  public PropertyDescriptor[] getPropertyDescriptors() 
  {  
    PropertyDescriptor pd1;
    PropertyDescriptor pd2;
    PropertyDescriptor pd3;
    PropertyDescriptor pd4;

    try {
      // PropertyDescriptor(name, class) looks up matching getX/isX and setX methods on KvsLabel or
      // its superclasses. If any one of the five is missing, an IntrospectionException is thrown
      // and the catch returns null for all of them.
      pd1 = new PropertyDescriptor("displayLevel", beanClass);
      pd1.setDisplayName(KvBeanEditorTexts.getStringResource("displayLevel"));
      // Display level and input level share one editor, KvInputDisplayLevelEditor, because both
      // are integer levels stored in the same VisibilityController.
      pd1.setPropertyEditorClass(KvInputDisplayLevelEditor.class);
      pd1.setPreferred(true);
      
      pd2 = new PropertyDescriptor("inputLevel", beanClass);
      pd2.setDisplayName(KvBeanEditorTexts.getStringResource("inputLevel"));
      pd2.setPropertyEditorClass(KvInputDisplayLevelEditor.class);
      pd2.setPreferred(true);
      
      pd3 = new PropertyDescriptor("visibilityClass", beanClass);
      pd3.setDisplayName(KvBeanEditorTexts.getStringResource("visibilityClass"));
      pd3.setPropertyEditorClass(KvVisiClassDialog.class);
      pd3.setPreferred(true);
      
      // "columns" has no getter or setter in KvsLabel itself, so it must come from a superclass
      // for this descriptor to resolve.
      pd4 = new PropertyDescriptor("columns", beanClass);
      pd4.setDisplayName(KvBeanEditorTexts.getStringResource("columns"));
      pd4.setPreferred(true);

      PropertyDescriptor pd5 = new PropertyDescriptor("helpID", beanClass);
      pd5.setDisplayName(KvBeanEditorTexts.getStringResource("helpID"));
      // helpID is marked expert here and is also listed in expertProps for the inherited-property
      // filter.
      pd5.setExpert(true);
      PropertyDescriptor rv2[] = {pd1,pd2,pd3,pd4,pd5};
      return rv2;
    }
    catch (IntrospectionException e1) {
      e1.printStackTrace();
      return null;
    }
  }


}

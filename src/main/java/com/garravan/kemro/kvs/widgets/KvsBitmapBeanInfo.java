/*
 * Describes KvsBitmap to a bean builder. The constructor fills the inherited beanClass and
 * iconName fields, and the two getters work from beanClass. getAdditionalBeanInfo hands the three
 * name lists to KvPropertyFilter so inherited properties are shown as preferred, expert or hidden.
 * getPropertyDescriptors builds five descriptors, each with its own editor class and a localized
 * display name. If any of them fails, it prints the trace and returns null.
 */
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;
import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import com.garravan.kemro.kv.widgets.editor.KvIconFileDialog;
import com.garravan.kemro.kv.widgets.editor.KvImagePositionEditor;
import com.garravan.kemro.kv.widgets.editor.KvInputDisplayLevelEditor;
import com.garravan.kemro.kv.widgets.editor.KvVisiClassDialog;

/**
 * BeanInfo class for KvsBitmap.
 */
public class KvsBitmapBeanInfo extends KvSimpleBeanInfo {

  // //////////////////////////////////////////////////////////////////
  // DATA MEMBER
  // //////////////////////////////////////////////////////////////////
  /**
   * @serial List of properties which has to be set hidden.
   */
  protected String[] hiddenProps = new String[] {"columns", "enabled",
      "helpID", "inputLevel"};

  /**
   * @serial List of properties which has to be presetet as expert properties.
   */
  protected String[] expertProps = new String[] {"foreground",
      "preferredSize"};

  /**
   * @serial List of properties which has to be presetet as preferred properties.
   */
  protected String[] prefProps = new String[] {"centered", "imagePosition",
      "justification", "label"};

  // //////////////////////////////////////////////////////////////////
  // CONSTRUCTOR
  // //////////////////////////////////////////////////////////////////

  /**
   * Constructs new BeanInfo.
   */
  public KvsBitmapBeanInfo() {
    // Both getters pass beanClass on, so it is set here, before either of them can run.
    beanClass = KvsBitmap.class;
    // This is the icon for the BeanInfo itself, not the iconName property of KvsBitmap described
    // below.
    iconName  = "images/kvsBitmap.gif";
  }
  // //////////////////////////////////////////////////////////////////
  // PUBLIC METHODS
  // //////////////////////////////////////////////////////////////////

  /**
   * Gets inherited properties.
   * @return Additional properties to show also in property browser.
   */
  public BeanInfo[] getAdditionalBeanInfo() {
    // "inputLevel" is in hiddenProps, so it is hidden among inherited properties, and d2 below
    // hides it again.
    return (KvPropertyFilter.filterAdditionalBeanInfo(beanClass,
            prefProps, expertProps, hiddenProps));
  }

  /**
   * Gets property descriptions.
   * @return Array of property descriptors.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // displayLevel and inputLevel share the same KvInputDisplayLevelEditor.
      PropertyDescriptor d1 = new PropertyDescriptor ("displayLevel", beanClass);
      d1.setPropertyEditorClass(KvInputDisplayLevelEditor.class);
      d1.setDisplayName(KvBeanEditorTexts.getStringResource("displayLevel"));
      d1.setPreferred(true);

      // It stays hidden but still gets its editor and display name.
      PropertyDescriptor d2 = new PropertyDescriptor ("inputLevel", beanClass);
      d2.setPropertyEditorClass(KvInputDisplayLevelEditor.class);
      d2.setDisplayName(KvBeanEditorTexts.getStringResource("inputLevel"));
      d2.setHidden(true);

      PropertyDescriptor d3 = new PropertyDescriptor ("visibilityClass", beanClass);
      d3.setPropertyEditorClass(KvVisiClassDialog.class);
      d3.setDisplayName(KvBeanEditorTexts.getStringResource("visibilityClass"));
      d3.setPreferred(true);

      // By bean naming rules this binds to getIconName and setIconName. A name chosen in the file
      // dialog goes to setIconName, which loads that icon.
      PropertyDescriptor d4 = new PropertyDescriptor ( "iconName", beanClass);
      d4.setPropertyEditorClass(KvIconFileDialog.class);
      d4.setDisplayName(KvBeanEditorTexts.getStringResource("iconName"));
      d4.setPreferred(true);

      PropertyDescriptor d5 = new PropertyDescriptor ("imagePosition", beanClass);
      d5.setPropertyEditorClass(KvImagePositionEditor.class);
      d5.setDisplayName(KvBeanEditorTexts.getStringResource("imagePosition"));
      d5.setPreferred(true);

      // d2 is returned with the rest even though it is hidden.
      PropertyDescriptor pd[] = {d1, d2, d3, d4, d5};
      return (pd);
    }
    catch (IntrospectionException e) {
      // A failed descriptor, such as one whose name has no matching getter or setter on beanClass,
      // throws an exception. Then none of the five are returned.
      e.printStackTrace();
    }
    // Under the java.beans rules, a null result means the descriptors are found by automatic
    // analysis.
    return (null);
  }
}

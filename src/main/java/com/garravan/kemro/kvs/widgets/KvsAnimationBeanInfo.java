/*
 * Describes KvsAnimation to a JavaBeans builder tool: the constructor sets the bean class and
 * icon, and getPropertyDescriptors lists the editable properties with their custom editors and
 * flags. Every property except imageController, which is marked expert, is marked preferred. Any
 * failure while building the list, such as a missing accessor method, yields null, which
 * java.beans introspection treats as a request to analyse the class automatically.
 */
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;

import java.beans.PropertyDescriptor;

public class KvsAnimationBeanInfo extends KvSimpleBeanInfo {
  public KvsAnimationBeanInfo() {
    beanClass = KvsAnimation.class;
    iconName = "images/kvsAnimation32.gif";
  }
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // The two-argument constructor finds the accessors by standard naming, here
      // getImageHandlePosition and setImageHandlePosition.
      PropertyDescriptor pd = new PropertyDescriptor("imageHandlePosition", beanClass);
      pd.setPropertyEditorClass(com.garravan.kemro.kvs.widgets.editor.KvsImageHandleEditor.class);
      pd.setPreferred(true);

      PropertyDescriptor pd1 = new PropertyDescriptor("imageController", beanClass);
      pd1.setPropertyEditorClass(com.garravan.kemro.kvs.widgets.editor.KvsImageControllerDialog.class);
      pd1.setExpert(true);

      // Accessor names are given explicitly; the constructor throws if a named method is missing,
      // and the catch below turns that into a null result.
      PropertyDescriptor pd2 = new PropertyDescriptor("areaImages", beanClass, "getAreaImages", "setAreaImages");
      pd2.setPropertyEditorClass(com.garravan.kemro.kvs.widgets.editor.KvsAreaImagesEditorSupport.class);
      pd2.setPreferred(true);

      PropertyDescriptor pd3 = new PropertyDescriptor("currentXValue", beanClass, "getCurrentXValue", "setCurrentXValue");
      pd3.setDisplayName("currentXValue");
      pd3.setShortDescription("currentXValue");
      pd3.setPreferred(true);

      PropertyDescriptor pd4 = new PropertyDescriptor("currentYValue", beanClass, "getCurrentYValue", "setCurrentYValue");
      pd4.setDisplayName("currentYValue");
      pd4.setShortDescription("currentYValue");
      pd4.setPreferred(true);

      PropertyDescriptor pd5 = new PropertyDescriptor("defaultImageFilename", beanClass, "getDefaultImageFilename", "setDefaultImageFilename");
      // The shown name differs from the property name: tools display defaultBmpFilename, while the
      // accessors stay getDefaultImageFilename and setDefaultImageFilename.
      pd5.setDisplayName("defaultBmpFilename");
      pd5.setShortDescription("defaultBmpFilename");
      pd5.setPropertyEditorClass(com.garravan.kemro.kv.widgets.editor.KvIconFileDialog.class);
      pd5.setPreferred(true);

      PropertyDescriptor pd6 = new PropertyDescriptor("lowerLeftImageFilename", beanClass, "getLowerLeftImageFilename", "setLowerLeftImageFilename");
      pd6.setDisplayName("lowerLeftImageFilename");
      pd6.setShortDescription("lowerLeftImageFilename");
      pd6.setPropertyEditorClass(com.garravan.kemro.kv.widgets.editor.KvIconFileDialog.class);
      pd6.setPreferred(true);

      PropertyDescriptor pd7 = new PropertyDescriptor("lowerRightImageFilename", beanClass, "getLowerRightImageFilename", "setLowerRightImageFilename");
      pd7.setDisplayName("lowerRightImageFilename");
      pd7.setShortDescription("lowerRightImageFilename");
      pd7.setPropertyEditorClass(com.garravan.kemro.kv.widgets.editor.KvIconFileDialog.class);
      pd7.setPreferred(true);

      PropertyDescriptor pd8 = new PropertyDescriptor("upperLeftImageFilename", beanClass, "getUpperLeftImageFilename", "setUpperLeftImageFilename");
      pd8.setDisplayName("upperLeftImageFilename");
      pd8.setShortDescription("upperLeftImageFilename");
      pd8.setPropertyEditorClass(com.garravan.kemro.kv.widgets.editor.KvIconFileDialog.class);
      pd8.setPreferred(true);

      PropertyDescriptor pd9 = new PropertyDescriptor("upperRightImageFilename", beanClass, "getUpperRightImageFilename", "setUpperRightImageFilename");
      pd9.setDisplayName("upperRightImageFilename");
      pd9.setShortDescription("upperRightImageFilename");
      pd9.setPropertyEditorClass(com.garravan.kemro.kv.widgets.editor.KvIconFileDialog.class);
      pd9.setPreferred(true);

      // Both variable properties are edited as names through the variable browser editor, matching
      // the String-based setXVariableName and setYVariableName.
      PropertyDescriptor pd12 = new PropertyDescriptor("xVariableName", beanClass, "getXVariableName", "setXVariableName");
      pd12.setDisplayName("xVariableName");
      pd12.setPropertyEditorClass(com.garravan.kemro.kvs.widgets.editor.KvsVarBrowser.class);
      pd12.setPreferred(true);

      PropertyDescriptor pd13 = new PropertyDescriptor("yVariableName", beanClass, "getYVariableName", "setYVariableName");
      pd13.setDisplayName("yVariableName");
      pd13.setPropertyEditorClass(com.garravan.kemro.kvs.widgets.editor.KvsVarBrowser.class);
      pd13.setPreferred(true);

      // The array holds twelve descriptors, with areaImages first and imageController last.
      PropertyDescriptor[] pds = new PropertyDescriptor[]{
                                                          pd2, pd, pd3, pd4, pd5, pd6, pd7, pd8, pd9, 
                                                          pd12, pd13, pd1
      };
      return pds;
    }
    catch (Exception e) {
      // The stack trace goes to standard error, and null tells the introspector to analyse the
      // class itself.
      e.printStackTrace();
      return null;
    }
  }


}

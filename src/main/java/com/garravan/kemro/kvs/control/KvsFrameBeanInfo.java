/*
 * Describes KvsFrame to a bean builder tool: seven properties, all marked preferred, with initMask
 * edited through KvsMaskClassDialog.
 */
package com.garravan.kemro.kvs.control;

import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import com.garravan.kemro.kvs.widgets.editor.KvsMaskClassDialog;

public class KvsFrameBeanInfo extends KvSimpleBeanInfo {

  protected String[] prefProps = {"initMask"};

  public KvsFrameBeanInfo() {
    super();

		// Sets the class that getPropertyDescriptors describes.
		beanClass = KvsFrame.class;
  }

  public PropertyDescriptor[] getPropertyDescriptors(){

    try {

      // Each descriptor needs a matching getter and setter on KvsFrame; otherwise the constructor
      // throws IntrospectionException.
      PropertyDescriptor p1 = new PropertyDescriptor("layout", beanClass);
      p1.setPreferred(true);
      
      PropertyDescriptor p2 = new PropertyDescriptor("backButton", beanClass);
      p2.setPreferred(true);

      PropertyDescriptor p3 = new PropertyDescriptor("helpButton", beanClass);
      p3.setPreferred(true);

      PropertyDescriptor p4 = new PropertyDescriptor("initMask", beanClass);
      // initMask is edited with KvsMaskClassDialog.
      p4.setPropertyEditorClass(KvsMaskClassDialog.class);
      p4.setPreferred(true);

      PropertyDescriptor p5 = new PropertyDescriptor("maskHeaderLabel", beanClass);
      p5.setPreferred(true);

      PropertyDescriptor p6 = new PropertyDescriptor("userLevelLabel", beanClass);
      p6.setPreferred(true);

      PropertyDescriptor p7 = new PropertyDescriptor("userNameLabel", beanClass);
      p7.setPreferred(true);

      // The array order differs from creation order: layout, initMask, header, user level, user
      // name, help, back.
      return new PropertyDescriptor[] {p1, p4, p5, p6, p7, p3, p2};
      
    } catch( IntrospectionException e ){
      e.printStackTrace();
    }

    // Reached only after an IntrospectionException; the caller then gets null instead of
    // descriptors.
    return null;
  }

}

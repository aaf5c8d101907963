package com.garravan.kemro.kvs.control;

import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class KvsFrameBeanInfo extends KvSimpleBeanInfo {

  protected String[] prefProps = {"initMask"};

  public KvsFrameBeanInfo() {
    super();

		// The bean class is resolved by name once and cached in a static field.
		beanClass = kvsFrameClass == null ? (kvsFrameClass = loadClass("com.garravan.kemro.kvs.control.KvsFrame")) : kvsFrameClass;
  }

  public PropertyDescriptor[] getPropertyDescriptors(){

    try {

      // PropertyDescriptor throws IntrospectionException when beanClass lacks a matching getter
      // and setter for the name.
      PropertyDescriptor p1 = new PropertyDescriptor("layout", beanClass);
      p1.setPreferred(true);
      
      PropertyDescriptor p2 = new PropertyDescriptor("backButton", beanClass);
      p2.setPreferred(true);

      PropertyDescriptor p3 = new PropertyDescriptor("helpButton", beanClass);
      p3.setPreferred(true);

      PropertyDescriptor p4 = new PropertyDescriptor("initMask", beanClass);
      // initMask is edited with KvsMaskClassDialog, loaded by name and cached like the bean class.
      p4.setPropertyEditorClass(kvsMaskClassDialogClass == null ? (kvsMaskClassDialogClass = loadClass("com.garravan.kemro.kvs.widgets.editor.KvsMaskClassDialog")) : kvsMaskClassDialogClass);
      p4.setPreferred(true);

      PropertyDescriptor p5 = new PropertyDescriptor("maskHeaderLabel", beanClass);
      p5.setPreferred(true);

      PropertyDescriptor p6 = new PropertyDescriptor("userLevelLabel", beanClass);
      p6.setPreferred(true);

      PropertyDescriptor p7 = new PropertyDescriptor("userNameLabel", beanClass);
      p7.setPreferred(true);

      return new PropertyDescriptor[] {p1, p4, p5, p6, p7, p3, p2};
      
    } catch( IntrospectionException e ){
      // On failure the stack trace is printed and null is returned. Under java.beans rules, null
      // makes introspection fall back to automatic analysis.
      e.printStackTrace();
    }

    return null;
  }

	static Class kvsFrameClass;
	static Class kvsMaskClassDialogClass;
	/**
	 * Same conversion as KvsFrame.loadClass: a missing class ends in NoClassDefFoundError.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}

package com.garravan.kemro.kvs.control;

import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class KvsStripMaskBeanInfo extends KvSimpleBeanInfo {
	public KvsStripMaskBeanInfo() {
		beanClass = classForName("com.garravan.kemro.kvs.control.KvsStripMask");
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			//
			// set "createStripsOnFirstShow" to be preferred
			//
			PropertyDescriptor pd = new PropertyDescriptor("createStripsOnFirstShow", beanClass);
			pd.setPreferred(true);

			return new PropertyDescriptor[] { pd };
		} catch (IntrospectionException ex) {
			ex.printStackTrace();
			return null;
		}
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
  }
}

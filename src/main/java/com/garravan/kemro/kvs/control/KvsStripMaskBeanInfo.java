/*
 * Gives bean tools a single explicit descriptor for KvsStripMask that marks
 * createStripsOnFirstShow as preferred; if the accessors cannot be found, the
 * IntrospectionException is printed and null is returned.
 */
package com.garravan.kemro.kvs.control;

import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class KvsStripMaskBeanInfo extends KvSimpleBeanInfo {
	public KvsStripMaskBeanInfo() {
		beanClass = KvsStripMask.class;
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
}

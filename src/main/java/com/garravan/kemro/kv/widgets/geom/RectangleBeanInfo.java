/*
 * Bean description for the rectangle shape, exposing preferred size, fill, colours and visibility.
 */
package com.garravan.kemro.kv.widgets.geom;

import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class RectangleBeanInfo extends KvSimpleBeanInfo {

	/**
	 * Every descriptor below is resolved against this beanClass.
	 */
	public RectangleBeanInfo() {
		beanClass = Rectangle.class;
		iconName = "images/rectangle.gif";
	}

	/**
	 * The fill descriptor binds to isFill and setFill; a missing accessor for any name makes the
	 * IntrospectionException print and the method return null.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			PropertyDescriptor preferredSize = new PropertyDescriptor("preferredSize",
					beanClass);
			PropertyDescriptor fill = new PropertyDescriptor("fill", beanClass);
			PropertyDescriptor background = new PropertyDescriptor("background",
					beanClass);
			PropertyDescriptor foreground = new PropertyDescriptor("foreground",
					beanClass);
			PropertyDescriptor visible = new PropertyDescriptor("visible", beanClass);

			PropertyDescriptor[] pds = new PropertyDescriptor[] { preferredSize, fill, background, foreground, visible };
			return pds;

		} catch (IntrospectionException exc) {
			exc.printStackTrace();
		}
		return null;
	}

}

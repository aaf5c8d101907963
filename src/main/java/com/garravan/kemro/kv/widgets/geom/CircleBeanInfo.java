/*
 * Bean description for the circle shape, exposing preferred size, fill, colours and visibility to
 * bean tools.
 */
package com.garravan.kemro.kv.widgets.geom;

import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class CircleBeanInfo extends KvSimpleBeanInfo {

	/**
	 * beanClass must be set here because every descriptor below is built against it.
	 */
	public CircleBeanInfo() {
		beanClass = Circle.class;
		iconName = "images/circle.gif";
	}

	/**
	 * Each PropertyDescriptor looks up the getter and setter for its name on beanClass; if any is
	 * missing, the IntrospectionException is printed and null is returned instead of a partial
	 * array.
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

/*
 * Bean description for the curve, exposing preferred size, foreground, visibility and the three
 * control points.
 */
package com.garravan.kemro.kv.widgets.geom;

import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class CurveBeanInfo extends KvSimpleBeanInfo {

	public CurveBeanInfo() {
		beanClass = Curve.class;
		iconName = "images/curve.gif";
	}

	/**
	 * The p0 to p2 descriptors bind to the getP0/setP0 style accessors, so a tool editing a point
	 * triggers the curve's resize and recompute. A missing accessor throws, which is printed and
	 * yields null.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {

			PropertyDescriptor preferredSize = new PropertyDescriptor("preferredSize",
					beanClass);
			PropertyDescriptor foreground = new PropertyDescriptor("foreground",
					beanClass);
			PropertyDescriptor visible = new PropertyDescriptor("visible", beanClass);
			PropertyDescriptor p0 = new PropertyDescriptor("p0", beanClass);
			PropertyDescriptor p1 = new PropertyDescriptor("p1", beanClass);
			PropertyDescriptor p2 = new PropertyDescriptor("p2", beanClass);
			

			PropertyDescriptor[] pds = new PropertyDescriptor[] { preferredSize, foreground, p0,
					p1, p2, visible };
			return pds;

		} catch (IntrospectionException exc) {
			exc.printStackTrace();
		}
		return null;
	}

}

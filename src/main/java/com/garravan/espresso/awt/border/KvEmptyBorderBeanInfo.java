/*
 * Bean info tying KvEmptyBorder to its icon image and describing its innerInsets and outerInsets
 * as preferred properties.
 */
package com.garravan.espresso.awt.border;

import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class KvEmptyBorderBeanInfo extends KvSimpleBeanInfo
{
	public KvEmptyBorderBeanInfo()
	{
		// event set descriptors -> nothing to do

		// define the beanClass
		beanClass = KvEmptyBorder.class;

		iconName = "images/kvEmptyBorder.gif";
	}

	/**
	 * Descriptors are built against the beanClass set in the constructor; each name needs both a
	 * getter and a setter on KvEmptyBorder.
	 */
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			/**** component specific ****/
			PropertyDescriptor p_innerInsets = new PropertyDescriptor("innerInsets", beanClass);
			p_innerInsets.setPreferred(true);

			PropertyDescriptor p_outerInsets = new PropertyDescriptor("outerInsets", beanClass);
			p_outerInsets.setPreferred(true);

			return new PropertyDescriptor[] { p_innerInsets, p_outerInsets };
		}
		catch (IntrospectionException ex)
		{
			ex.printStackTrace();
			// On an introspection failure the trace is printed and null is returned, never a
			// partial array.
			return null;
		}
	}

	// <user code start KvEmptyBorderBeanInfo:class>

	// <user code end>
}

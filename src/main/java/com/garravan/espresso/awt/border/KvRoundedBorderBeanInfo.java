/*
 * Bean info tying KvRoundedBorder to its icon image, offering innerInsets and outerInsets as
 * preferred properties and hiding title.
 */
package com.garravan.espresso.awt.border;

import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class KvRoundedBorderBeanInfo extends KvSimpleBeanInfo
{
	public KvRoundedBorderBeanInfo()
	{
		// event set descriptors -> nothing to do

		// define the beanClass
		beanClass = KvRoundedBorder.class;

		iconName = "images/kvRoundedBorder.gif";
	}

	/**
	 * All three descriptors use the beanClass set in the constructor, so each name needs a getter
	 * and setter on KvRoundedBorder.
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

			PropertyDescriptor p_title = new PropertyDescriptor("title", beanClass);
			// Hidden marks title as meant for tools only, so it is not shown to users.
			p_title.setHidden(true);

			return new PropertyDescriptor[] { p_innerInsets, p_outerInsets, p_title };
		}
		catch (IntrospectionException ex)
		{
			ex.printStackTrace();
			// Any failed lookup prints its trace and returns null instead of all three
			// descriptors.
			return null;
		}
	}

	// <user code start KvRoundedBorderBeanInfo:class>

	// <user code end>
}

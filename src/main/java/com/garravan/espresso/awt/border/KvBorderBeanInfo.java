/*
 * Bean info that offers the innerInsets and outerInsets properties of the inherited beanClass as
 * preferred properties, so builder tools show them first.
 */
package com.garravan.espresso.awt.border;

import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class KvBorderBeanInfo extends KvSimpleBeanInfo
{
	public KvBorderBeanInfo()
	{
	}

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
			// If beanClass lacks a matching getter or setter for either name, the descriptor
			// constructor throws; the trace is printed and null is returned instead of an array.
			return null;
		}
	}
}

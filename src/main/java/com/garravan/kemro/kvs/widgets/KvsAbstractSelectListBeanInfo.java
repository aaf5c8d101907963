/*
 * Bean description of the select list for visual builders. It exposes only the variable property,
 * edited with KvsVarBrowser and marked preferred, and hides the inherited listDataSource property
 * from the additional bean info.
 */
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;
import com.garravan.kemro.kv.widgets.std.KvAbstractSelectListStdBeanInfo;
import com.garravan.kemro.kvs.widgets.editor.KvsVarBrowser;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

/**
 * This object represents the beaninfo for the KvsAbstractSelectList-Klasse.
 */
public class KvsAbstractSelectListBeanInfo
	extends KvAbstractSelectListStdBeanInfo
{
	@Override
	public BeanInfo[] getAdditionalBeanInfo()
	{
		// Inherited bean info is passed through KvPropertyFilter, together with the property names
		// held in filter.
		return KvPropertyFilter.filterAdditionalBeanInfo(beanClass, filter);
	}
	/**
	 * Filter von Properties, die nicht sichtbar sein sollen
	 */
	protected String[] filter =
	{
		"listDataSource"
	};
	public KvsAbstractSelectListBeanInfo()
	{
		super();
		beanClass = com.garravan.kemro.kvs.widgets.KvsAbstractSelectList.class;
	}
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			// PropertyDescriptor finds getVariable and setVariable by JavaBeans naming. On
			// IntrospectionException the stack trace is printed and null is returned.
			PropertyDescriptor variable = new PropertyDescriptor("variable", beanClass);
			variable.setDisplayName(KvBeanEditorTexts.getStringResource("variable"));
			variable.setPropertyEditorClass(KvsVarBrowser.class);
			variable.setPreferred(true);
			return new PropertyDescriptor[]
				{
					variable
			};
		}
		catch (IntrospectionException ex)
		{
			ex.printStackTrace();
			return null;
		}
	}
}

/*
 * Bean description of the variable label: the only property offered to builders is variable, shown
 * under a localised name, edited with KvsVarBrowser and marked preferred.
 */
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;
import com.garravan.kemro.kvs.widgets.editor.KvsVarBrowser;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

/**
 * This object represents the beaninfo for the KvsAbstractVarLabel-Klasse.
 */
public class KvsAbstractVarLabelBeanInfo
	extends KvSimpleBeanInfo
{
	public KvsAbstractVarLabelBeanInfo()
	{
		super();
		beanClass = com.garravan.kemro.kvs.widgets.KvsAbstractVarLabel.class;
	}
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			// Accessors are resolved by JavaBeans naming; on IntrospectionException the stack
			// trace is printed and null is returned.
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

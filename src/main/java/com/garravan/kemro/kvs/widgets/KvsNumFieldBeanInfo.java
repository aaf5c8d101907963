/*
 * Describes KvsNumField to a bean builder. It gives five explicit properties: the variable, edited
 * with a variable browser, and four digit counts before and after the decimal point, for ISO and
 * imperial units. It also gives additional bean info filtered by KvPropertyFilter. The variable's
 * display name comes from the resource texts, while the four counts use fixed German names.
 */
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;
import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

/**
 * Bean-Information für die Klasse KvsNumField
 * 
 */

public class KvsNumFieldBeanInfo extends KvSimpleBeanInfo {

	/**
	 * Passed to the filter as hidden property names.
	 */
	protected String[] hiddenProps = new String[] { "minColumns" };

	/**
	 * Passed to the filter as preferred property names.
	 */
	protected String[] prefProps = new String[] { "background", "enabled",
			"editable", "foreground", "preferredColumns" };

	public KvsNumFieldBeanInfo() {
		beanClass = KvsNumField.class;
		iconName = "images/kvsNumFieldSv.gif";
	}

	public BeanInfo[] getAdditionalBeanInfo() {
		return KvPropertyFilter.filterAdditionalBeanInfo(beanClass, prefProps,
				null, hiddenProps);
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			PropertyDescriptor[] pd = new PropertyDescriptor[5];
			pd[0] = new PropertyDescriptor("variable", beanClass);

			pd[0].setDisplayName(KvBeanEditorTexts.getStringResource("variable"));
			pd[0].setPropertyEditorClass(com.garravan.kemro.kvs.widgets.editor.KvsVarBrowser.class);
			pd[0].setPreferred(true);
			// The ISO and imperial digit counts are separate properties, each marked preferred.
			pd[1] = new PropertyDescriptor("preCommaISO", beanClass);
			pd[1].setDisplayName("Vorkommastellen ISO");
			pd[1].setPreferred(true);
			pd[2] = new PropertyDescriptor("preCommaImp", beanClass);
			pd[2].setDisplayName("Vorkommastellen Imperial");
			pd[2].setPreferred(true);
			pd[3] = new PropertyDescriptor("postCommaISO", beanClass);
			pd[3].setDisplayName("Nachkommastellen ISO");
			pd[3].setPreferred(true);
			pd[4] = new PropertyDescriptor("postCommaImp", beanClass);
			pd[4].setDisplayName("Nachkommastellen Imperial");
			pd[4].setPreferred(true);

			return pd;
		} catch (IntrospectionException e) {
			// On an introspection error the trace is printed and null is returned, so the
			// Introspector falls back to automatic analysis.
			e.printStackTrace();
		}
		return null;
	}
}

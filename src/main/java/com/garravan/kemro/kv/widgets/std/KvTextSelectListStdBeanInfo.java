/*
 * Describes KvTextSelectListStd to a bean builder. The constructor names the bean class and icon.
 * getAdditionalBeanInfo passes the preferred, expert and hidden property names to
 * KvPropertyFilter. getPropertyDescriptors declares four preferred properties, three of which get
 * localized names and custom editors.
 */
package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;
import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;
import com.garravan.kemro.kv.widgets.editor.KvInputDisplayLevelEditor;
import com.garravan.kemro.kv.widgets.editor.KvVisiClassDialog;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class KvTextSelectListStdBeanInfo extends KvSimpleBeanInfo {

	/**
	 * These name lists are read only by getAdditionalBeanInfo, so a subclass can change them in
	 * its constructor before that call.
	 */
	protected String[] hiddenProps = { "listDataSource", "model",
			"selectedIndex", "selectedItem" };
	protected String[] expertProps = { "preferredSize" };
	protected String[] prefProps = { "enabled" };

	public KvTextSelectListStdBeanInfo() {
		beanClass = KvTextSelectListStd.class;
		iconName = "images/kvTextSelectList.gif";
	}

	public BeanInfo[] getAdditionalBeanInfo() {
		return KvPropertyFilter.filterAdditionalBeanInfo(beanClass, prefProps,
				expertProps, hiddenProps);
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// Each descriptor needs a matching getter and setter on beanClass; if one is missing,
			// the constructor throws IntrospectionException and no descriptor is returned.
			PropertyDescriptor displayLevel = new PropertyDescriptor(
					"displayLevel", beanClass);
			displayLevel.setDisplayName(KvBeanEditorTexts
					.getStringResource("dispLevel"));
			displayLevel
					.setPropertyEditorClass(KvInputDisplayLevelEditor.class);
			displayLevel.setPreferred(true);

			PropertyDescriptor inputLevel = new PropertyDescriptor(
					"inputLevel", beanClass);
			inputLevel.setDisplayName(KvBeanEditorTexts
					.getStringResource("inpLevel"));
			inputLevel.setPropertyEditorClass(KvInputDisplayLevelEditor.class);
			inputLevel.setPreferred(true);

			PropertyDescriptor visibilityClass = new PropertyDescriptor(
					"visibilityClass", beanClass);
			visibilityClass
					.setDisplayName(KvBeanEditorTexts
							.getStringResource("visClass"));
			visibilityClass.setPropertyEditorClass(KvVisiClassDialog.class);
			visibilityClass.setPreferred(true);

			// listTexts gets no display name or editor, so its programmatic name and the default
			// editor for its type are used.
			PropertyDescriptor listTexts = new PropertyDescriptor("listTexts",
					beanClass);
			listTexts.setPreferred(true);

			return new PropertyDescriptor[] { displayLevel, inputLevel,
					visibilityClass, listTexts };
		} catch (IntrospectionException e) {
			e.printStackTrace();
		}
		// A null result makes the Introspector fall back to plain reflection for this bean's
		// properties.
		return null;
	}

}

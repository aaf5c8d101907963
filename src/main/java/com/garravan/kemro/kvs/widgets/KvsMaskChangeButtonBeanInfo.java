/*
 * Describes KvsMaskChangeButton to a bean builder: its icon, five properties with their editors
 * and flags, and additional bean info from KvPropertyFilter. That filter gets the class, prefProps
 * as preferred names, null and hiddenProps as hidden names.
 */
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;
import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class KvsMaskChangeButtonBeanInfo extends KvSimpleBeanInfo {

	/**
	 * Names passed as hidden to the filter; prefProps are passed as preferred.
	 */
	protected String[] hiddenProps = new String[] { "helpID" };
	protected String[] prefProps = new String[] { "preferredSize" };

	public KvsMaskChangeButtonBeanInfo() {
		beanClass = KvsMaskChangeButton.class;
		iconName = "images/kvsMaskChangeButton.gif";
	}

	public BeanInfo[] getAdditionalBeanInfo() {
		return KvPropertyFilter.filterAdditionalBeanInfo(beanClass, prefProps,
				null, hiddenProps);
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// The array holds five properties: mask, iconName, background, imagePosition and
			// justification. iconName has a file editor but is hidden.
			PropertyDescriptor[] pd = new PropertyDescriptor[5];
			pd[0] = new PropertyDescriptor("mask", beanClass);
			pd[0].setPropertyEditorClass(com.garravan.kemro.kvs.widgets.editor.KvsMaskClassDialog.class);
			pd[0].setPreferred(true);
			pd[1] = new PropertyDescriptor("iconName", beanClass);
			pd[1].setPropertyEditorClass(com.garravan.kemro.kv.widgets.editor.KvIconFileDialog.class);
			pd[1].setDisplayName(KvBeanEditorTexts.getStringResource("iconName"));
			pd[1].setPreferred(false);
			pd[1].setExpert(false);
			pd[1].setHidden(true);
			pd[2] = new PropertyDescriptor("background", beanClass);
			pd[2].setPreferred(true);
			pd[2].setExpert(false);
			pd[2].setHidden(false);
			pd[3] = new PropertyDescriptor("imagePosition", beanClass);
			pd[3].setPropertyEditorClass(com.garravan.kemro.kv.widgets.editor.KvImagePositionEditor.class);
			pd[3].setDisplayName(KvBeanEditorTexts.getStringResource("imagePosition"));
			pd[3].setPreferred(true);
			pd[3].setExpert(false);
			pd[3].setHidden(false);
			pd[4] = new PropertyDescriptor("justification", beanClass);
			pd[4].setPropertyEditorClass(com.garravan.kemro.kv.widgets.editor.KvJustificationEditor.class);

			pd[4].setPreferred(true);
			return pd;
		} catch (IntrospectionException e) {
			e.printStackTrace();
		}
		return null;
	}
}

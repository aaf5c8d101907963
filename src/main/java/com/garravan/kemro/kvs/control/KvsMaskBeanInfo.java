/*
 * Describes the KvsMask bean to bean tools. getAdditionalBeanInfo passes the preferred, expert and
 * hidden property-name lists to KvPropertyFilter for the bean class. getPropertyDescriptors builds
 * explicit descriptors that mark the icon, title, level and layout properties as preferred, hide
 * the background icon settings and expose printing as an expert property.
 */
package com.garravan.kemro.kvs.control;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;
import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import com.garravan.kemro.kv.widgets.editor.KvIconFileDialog;
import com.garravan.kemro.kv.widgets.editor.KvInputDisplayLevelEditor;

public class KvsMaskBeanInfo extends KvSimpleBeanInfo {
	/**
	 * These three name lists are read only by getAdditionalBeanInfo, which hands them to
	 * KvPropertyFilter together.
	 */
	protected String[] hiddenProps = {"enabled", "focusCycleRoot", "ID", "maskId"};
	protected String[] expertProps = {"cursor"};
	protected String[] prefProps = {"border", "background"};
	
	public KvsMaskBeanInfo() {
		beanClass = KvsMask.class;
	}
	
	public BeanInfo[] getAdditionalBeanInfo() {
		return KvPropertyFilter.filterAdditionalBeanInfo(beanClass, prefProps, expertProps, hiddenProps);
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			//
			// set "iconName" to be preferred
			//
			PropertyDescriptor pd = new PropertyDescriptor("iconName", beanClass);
			pd.setPropertyEditorClass(KvIconFileDialog.class);
			pd.setDisplayName(KvBeanEditorTexts.getStringResource("iconName"));
			pd.setPreferred(true);
			
			PropertyDescriptor pd2 = new PropertyDescriptor("shortTitle", beanClass);
			pd2.setPreferred(true);
			
			PropertyDescriptor pd3 = new PropertyDescriptor("backgroundIconName", beanClass);
			pd3.setPropertyEditorClass(KvIconFileDialog.class);
			pd3.setHidden(true);
			pd3.setExpert(false);
			pd3.setPreferred(false);
			
			PropertyDescriptor pd4 = new PropertyDescriptor("backgroundIconPosition", beanClass);
			pd4.setHidden(true);
			pd4.setExpert(false);
			pd4.setPreferred(false);

			PropertyDescriptor pd5 = new PropertyDescriptor("title", beanClass);
			pd5.setPreferred(true);

			PropertyDescriptor pd6 = new PropertyDescriptor("displayLevel", beanClass);
			pd6.setPropertyEditorClass(KvInputDisplayLevelEditor.class);
			pd6.setPreferred(true);

			PropertyDescriptor pd7 = new PropertyDescriptor("inputLevel", beanClass);
			pd7.setPropertyEditorClass(KvInputDisplayLevelEditor.class);
			pd7.setPreferred(true);

			PropertyDescriptor pd8 = new PropertyDescriptor("layout", beanClass);
			pd8.setPreferred(true);
			
			// The getter is named isPrintable, so the two-argument constructor would look for
			// isIsPrintable or getIsPrintable. Naming both accessors explicitly avoids that, and
			// setName then exposes the property as printable.
			PropertyDescriptor pd9 = new PropertyDescriptor("isPrintable", beanClass, "isPrintable", "setPrintable");
			pd9.setDisplayName("printable");
			pd9.setName("printable");
			pd9.setPreferred(false);
			pd9.setExpert(true);
			pd9.setHidden(false);
			
			// Any missing accessor makes a constructor above throw IntrospectionException, so one
			// wrong property name makes the whole method return null instead of a partial array.
			return new PropertyDescriptor[] { pd, pd3, pd4, pd5, pd2, pd6, pd7, pd8, pd9 };
		} catch (IntrospectionException ex) {
			ex.printStackTrace();
			return null;
		}
		
	}

}

/*
 * Describes KvsToggleButton to a JavaBeans builder tool. The constructor fixes the bean class and
 * palette icon. getPropertyDescriptors builds seven descriptors against that class, most with a
 * localized display name and a custom editor, all flagged preferred. getAdditionalBeanInfo hands
 * the class and the three property-name arrays at the bottom to KvPropertyFilter. Those arrays are
 * filled by field initializers, which run before the constructor body, so they are set whenever
 * either method is called.
 */
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;
import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import com.garravan.kemro.kv.widgets.editor.KvIconFileDialog;
import com.garravan.kemro.kv.widgets.editor.KvImagePositionEditor;
import com.garravan.kemro.kv.widgets.editor.KvInputDisplayLevelEditor;
import com.garravan.kemro.kv.widgets.editor.KvJustificationEditor;
import com.garravan.kemro.kv.widgets.editor.KvVisiClassDialog;

/**
 * Bean-Info class for {@link KvsToggleButton}
 *
 */
public class KvsToggleButtonBeanInfo extends KvSimpleBeanInfo 
{

	/* (non-Javadoc)
	 * @see com.garravan.kemro.kv.widgets.KvSimpleBeanInfo#getAdditionalBeanInfo()
	 */
	public BeanInfo[] getAdditionalBeanInfo() {
		// Here hiddenProps and expertProps are null and prefProps names only foreground, so only
		// the preferred list carries names.
		return KvPropertyFilter.filterAdditionalBeanInfo(
			beanClass,
			prefProps,
			expertProps,
			hiddenProps);
	}
	/**
	 * Constructs a KvsToggleButtonBeanInfo. This constructor sets the icon name
	 */
	public KvsToggleButtonBeanInfo() {
		// Must be set before getPropertyDescriptors runs, since each descriptor looks up its
		// accessors on this class.
		beanClass = KvsToggleButton.class;
		iconName = "images/kvsToggleButton.gif";
	}

	/**
	 * get all property-descriptors of KvsToggleButton
	 * 
	 * @return All property-descriptors of <code>KvsToggleButton</code>.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		// If any of the seven properties lacks a matching getter and setter, the
		// PropertyDescriptor constructor throws and none of the descriptors are returned.
		try {
			PropertyDescriptor props[]; // All property-descriptors of
			// KvsToggleButton
			PropertyDescriptor displayLevelProp = new PropertyDescriptor("displayLevel", beanClass);
			displayLevelProp.setDisplayName(KvBeanEditorTexts.getStringResource("displayLevel"));
			// Display level and input level share one editor class.
			displayLevelProp.setPropertyEditorClass(KvInputDisplayLevelEditor.class);
			displayLevelProp.setPreferred(true);
			PropertyDescriptor inputLevelProp = new PropertyDescriptor("inputLevel", beanClass);
			inputLevelProp.setDisplayName(KvBeanEditorTexts.getStringResource("inputLevel"));
			inputLevelProp.setPropertyEditorClass(KvInputDisplayLevelEditor.class);
			inputLevelProp.setPreferred(true);
			PropertyDescriptor visiClassProp = new PropertyDescriptor("visibilityClass", beanClass);
			visiClassProp.setDisplayName(KvBeanEditorTexts.getStringResource("visibilityClass"));
			visiClassProp.setPropertyEditorClass(KvVisiClassDialog.class);
			visiClassProp.setPreferred(true);

			PropertyDescriptor iconNameProp = new PropertyDescriptor("iconName", beanClass);
			iconNameProp.setPropertyEditorClass(KvIconFileDialog.class);
			iconNameProp.setDisplayName(KvBeanEditorTexts.getStringResource("iconName"));
			iconNameProp.setPreferred(true);
			
			// No display name or editor class is set for background, unlike the localized
			// properties above.
			PropertyDescriptor backgroundProp = new PropertyDescriptor("background", beanClass);
			backgroundProp.setPreferred(true);
			backgroundProp.setExpert(false);
			backgroundProp.setHidden(false);
			
			PropertyDescriptor imagePositionProp = new PropertyDescriptor("imagePosition", beanClass);
			imagePositionProp.setPropertyEditorClass(KvImagePositionEditor.class);
			imagePositionProp.setDisplayName(KvBeanEditorTexts.getStringResource("imagePosition"));
			imagePositionProp.setPreferred(true);
			imagePositionProp.setExpert(false);
			imagePositionProp.setHidden(false);
			
			PropertyDescriptor justificationProp = new PropertyDescriptor("justification", beanClass);
			justificationProp.setPropertyEditorClass(
				KvJustificationEditor.class
			);
			justificationProp.setPreferred(true);
			
			props = new PropertyDescriptor[] { displayLevelProp, inputLevelProp, visiClassProp,
					iconNameProp, 
					backgroundProp,
					imagePositionProp,
					justificationProp,
					};

			return props;

		} catch (IntrospectionException ex) {
			ex.printStackTrace();
			// Under the BeanInfo contract a null result asks the builder to analyse the class
			// automatically instead.
			return null;
		}
	}

	
	protected String hiddenProps[] = null;
	protected String expertProps[] = null;
	protected String prefProps[] = {"foreground"};

}

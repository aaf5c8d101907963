package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;
import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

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
		// The three name lists are instance fields set by their initializers, so they are filled
		// once construction ends. Here only "foreground" is marked preferred.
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
		// The class is cached in a static field, so the lookup by name runs once and later
		// instances reuse it.
		beanClass = kvsToggleButtonClass == null ? (kvsToggleButtonClass = loadClass("com.garravan.kemro.kvs.widgets.KvsToggleButton")) : kvsToggleButtonClass;
		iconName = "images/kvsToggleButton.gif";
	}

	/**
	 * get all property-descriptors of KvsToggleButton
	 * 
	 * @return All property-descriptors of <code>KvsToggleButton</code>.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		// If any descriptor below cannot be built, the method returns null rather than a partial
		// list. The Introspector then analyses all properties by reflection.
		try {
			PropertyDescriptor props[]; // All property-descriptors of
			// KvsToggleButton
			PropertyDescriptor displayLevelProp = new PropertyDescriptor("displayLevel", beanClass);
			displayLevelProp.setDisplayName(KvBeanEditorTexts.getStringResource("displayLevel"));
			// displayLevel and inputLevel share one editor class and one cache field.
			displayLevelProp.setPropertyEditorClass(kvInputDisplayLevelEditorClass == null ? (kvInputDisplayLevelEditorClass = loadClass("com.garravan.kemro.kv.widgets.editor.KvInputDisplayLevelEditor")) : kvInputDisplayLevelEditorClass);
			displayLevelProp.setPreferred(true);
			PropertyDescriptor inputLevelProp = new PropertyDescriptor("inputLevel", beanClass);
			inputLevelProp.setDisplayName(KvBeanEditorTexts.getStringResource("inputLevel"));
			inputLevelProp.setPropertyEditorClass(kvInputDisplayLevelEditorClass == null ? (kvInputDisplayLevelEditorClass = loadClass("com.garravan.kemro.kv.widgets.editor.KvInputDisplayLevelEditor")) : kvInputDisplayLevelEditorClass);
			inputLevelProp.setPreferred(true);
			PropertyDescriptor visiClassProp = new PropertyDescriptor("visibilityClass", beanClass);
			visiClassProp.setDisplayName(KvBeanEditorTexts.getStringResource("visibilityClass"));
			visiClassProp.setPropertyEditorClass(kvVisiClassDialogClass == null ? (kvVisiClassDialogClass = loadClass("com.garravan.kemro.kv.widgets.editor.KvVisiClassDialog")) : kvVisiClassDialogClass);
			visiClassProp.setPreferred(true);

			PropertyDescriptor iconNameProp = new PropertyDescriptor("iconName", beanClass);
			iconNameProp.setPropertyEditorClass(kvIconFileDialogClass == null ? (kvIconFileDialogClass = loadClass("com.garravan.kemro.kv.widgets.editor.KvIconFileDialog")) : kvIconFileDialogClass);
			iconNameProp.setDisplayName(KvBeanEditorTexts.getStringResource("iconName"));
			iconNameProp.setPreferred(true);
			
			// background keeps its default display name; only the flags are set.
			PropertyDescriptor backgroundProp = new PropertyDescriptor("background", beanClass);
			backgroundProp.setPreferred(true);
			backgroundProp.setExpert(false);
			backgroundProp.setHidden(false);
			
			PropertyDescriptor imagePositionProp = new PropertyDescriptor("imagePosition", beanClass);
			imagePositionProp.setPropertyEditorClass(kvImagePositionEditorClass==null ? 
				(kvImagePositionEditorClass = loadClass("com.garravan.kemro.kv.widgets.editor.KvImagePositionEditor")) : kvImagePositionEditorClass);
			imagePositionProp.setDisplayName(KvBeanEditorTexts.getStringResource("imagePosition"));
			imagePositionProp.setPreferred(true);
			imagePositionProp.setExpert(false);
			imagePositionProp.setHidden(false);
			
			PropertyDescriptor justificationProp = new PropertyDescriptor("justification", beanClass);
			justificationProp.setPropertyEditorClass(
				kvJustificationEditorClass==null ? (kvJustificationEditorClass = loadClass("com.garravan.kemro.kv.widgets.editor.KvJustificationEditor")) : kvJustificationEditorClass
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
			return null;
		}
	}
	/**
	 * Class caches shared by all instances, filled lazily by the constructor and
	 * getPropertyDescriptors.
	 */
	static Class kvsToggleButtonClass = null, 
				kvInputDisplayLevelEditorClass = null,
				kvVisiClassDialogClass = null,
				kvIconFileDialogClass = null,
				kvImagePositionEditorClass = null,
				kvJustificationEditorClass = null;

	/**
	 * Loads the class with the given name.
	 */
	Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// This is rethrown as an Error, so the IntrospectionException handler does not catch
			// it and it reaches the caller.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	protected String hiddenProps[] = null;
	protected String expertProps[] = null;
	protected String prefProps[] = {"foreground"};

}

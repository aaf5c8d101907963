package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;
import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

/**
* BeanInfo for {@link KvsActionButton}.
*/
public class KvsActionButtonBeanInfo extends KvSimpleBeanInfo {

	protected String[] hiddenProps = { "actionCommand", "helpID"};
	protected String[] expertProps = { "preferredSize"};
	protected String[] prefProps = { "foreground", "justification"};

	/**
	* Beaninfo for {@link KvsActionButton}.
	*/
	public KvsActionButtonBeanInfo() {
		// Class objects are looked up once and kept in static fields shared by all instances; a
		// missing class fails with NoClassDefFoundError from classForName.
		if(kvsActionButtonClass == null)
			kvsActionButtonClass = classForName("com.garravan.kemro.kvs.widgets.KvsActionButton");
		beanClass = kvsActionButtonClass;
		iconName = "images/kvsActionButton.gif";
	}

	/**
	 * Inherited properties are reclassified by name: prefProps become preferred, expertProps
	 * expert and hiddenProps hidden in the designer.
	 */
	public BeanInfo[] getAdditionalBeanInfo() {		
		return KvPropertyFilter.filterAdditionalBeanInfo(
			beanClass, prefProps, expertProps, hiddenProps);
	}

	/**
	 * If any descriptor cannot be built, for example because the bean class has no accessor for a
	 * listed name, the trace is printed and null is returned. Under java.beans rules, null makes
	 * introspection fall back to automatic analysis for all properties.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			PropertyDescriptor actionCommand 	= new PropertyDescriptor("actionCommand", beanClass);
			actionCommand.setDisplayName(KvBeanEditorTexts.getStringResource("actionCommand"));
			actionCommand.setHidden(true);

			PropertyDescriptor	displayLevel = new PropertyDescriptor("displayLevel", beanClass);
			// displayLevel and inputLevel share the same editor class and cached field.
			if(inputDisplayLevelEditorClass == null)
				inputDisplayLevelEditorClass	=	classForName("com.garravan.kemro.kv.widgets.editor.KvInputDisplayLevelEditor");
			displayLevel.setPropertyEditorClass(inputDisplayLevelEditorClass);
			displayLevel.setDisplayName(KvBeanEditorTexts.getStringResource("displayLevel"));
			displayLevel.setPreferred(true);

			PropertyDescriptor	inputLevel = new PropertyDescriptor("inputLevel", beanClass);
			if(inputDisplayLevelEditorClass == null)
				inputDisplayLevelEditorClass	=	classForName("com.garravan.kemro.kv.widgets.editor.KvInputDisplayLevelEditor");
			inputLevel.setPropertyEditorClass(inputDisplayLevelEditorClass);
			inputLevel.setDisplayName(KvBeanEditorTexts.getStringResource("inputLevel"));
			inputLevel.setPreferred(true);

			PropertyDescriptor	visibilityClass = new PropertyDescriptor("visibilityClass", beanClass);
			if(visiClassDialogClass == null)
				visiClassDialogClass	=	classForName("com.garravan.kemro.kv.widgets.editor.KvVisiClassDialog");
			visibilityClass.setPropertyEditorClass(visiClassDialogClass);
			visibilityClass.setDisplayName(KvBeanEditorTexts.getStringResource("visibilityClass"));
			visibilityClass.setPreferred(true);

      PropertyDescriptor	iconName = new PropertyDescriptor("iconName", beanClass);
			if(iconFileDialogClass == null)
				iconFileDialogClass	=	classForName("com.garravan.kemro.kv.widgets.editor.KvIconFileDialog");
			iconName.setPropertyEditorClass(iconFileDialogClass);
			iconName.setDisplayName(KvBeanEditorTexts.getStringResource("iconName"));
			iconName.setPreferred(true);

      PropertyDescriptor	background = new PropertyDescriptor("background", beanClass);
			background.setPreferred(true);
			background.setExpert(false);
			background.setHidden(false);

      PropertyDescriptor	imagePosition = new PropertyDescriptor("imagePosition", beanClass);
			if(imagePositionEditorClass == null)
				imagePositionEditorClass	=	classForName("com.garravan.kemro.kv.widgets.editor.KvImagePositionEditor");
			imagePosition.setPropertyEditorClass(imagePositionEditorClass);
			imagePosition.setDisplayName(KvBeanEditorTexts.getStringResource("imagePosition"));
			imagePosition.setPreferred(true);
			imagePosition.setExpert(false);
			imagePosition.setHidden(false);

      PropertyDescriptor	justification = new PropertyDescriptor("justification", beanClass);
			if(justificationEditorClass == null)
				justificationEditorClass	=	classForName("com.garravan.kemro.kv.widgets.editor.KvJustificationEditor");
			justification.setPropertyEditorClass(justificationEditorClass);
			justification.setPreferred(true);

			PropertyDescriptor[] pds = 	{
				actionCommand, 
				displayLevel,
				inputLevel,
				visibilityClass,
        iconName,
				background,
				imagePosition,
				justification};
			return pds;
		} catch (IntrospectionException exception) {
			exception.printStackTrace();
		}
		return null;
	}

	static Class	kvsActionButtonClass;
	static Class	inputDisplayLevelEditorClass;
	static Class	visiClassDialogClass;
	static Class	iconFileDialogClass;
	static Class	imagePositionEditorClass;
	static Class  justificationEditorClass;

	/**
	 * Turns the checked ClassNotFoundException into an Error so field initializers and
	 * constructors can call this without a try block.
	 */
	static Class classForName(String pClassname) {
		try {
			return Class.forName(pClassname);
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError( e.getMessage());
		}
	}
}

/*
 * Describes KvsActionButton to a JavaBeans builder tool. The constructor names the bean class and
 * its icon. getAdditionalBeanInfo passes that class and three property-name lists (preferred,
 * expert, hidden) to KvPropertyFilter. getPropertyDescriptors builds eight descriptors, taking
 * display names from KvBeanEditorTexts and attaching custom editors to some of them. If any
 * descriptor cannot be built, the method prints the error and returns null.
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
* BeanInfo for {@link KvsActionButton}.
*/
public class KvsActionButtonBeanInfo extends KvSimpleBeanInfo {

	/**
	 * Property names handed to KvPropertyFilter in getAdditionalBeanInfo; actionCommand is also
	 * marked hidden in its own descriptor below.
	 */
	protected String[] hiddenProps = { "actionCommand", "helpID"};
	protected String[] expertProps = { "preferredSize"};
	protected String[] prefProps = { "foreground", "justification"};

	/**
	* Beaninfo for {@link KvsActionButton}.
	*/
	public KvsActionButtonBeanInfo() {
		// Both methods below read beanClass, so every descriptor resolves its accessors on
		// KvsActionButton.
		beanClass = KvsActionButton.class;
		iconName = "images/kvsActionButton.gif";
	}

	public BeanInfo[] getAdditionalBeanInfo() {		
		return KvPropertyFilter.filterAdditionalBeanInfo(
			beanClass, prefProps, expertProps, hiddenProps);
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// The PropertyDescriptor constructor finds the getter and setter by JavaBeans naming
			// and throws IntrospectionException if the class lacks them.
			PropertyDescriptor actionCommand 	= new PropertyDescriptor("actionCommand", beanClass);
			actionCommand.setDisplayName(KvBeanEditorTexts.getStringResource("actionCommand"));
			actionCommand.setHidden(true);

			PropertyDescriptor	displayLevel = new PropertyDescriptor("displayLevel", beanClass);
			// displayLevel and inputLevel share the same editor class.
			displayLevel.setPropertyEditorClass(KvInputDisplayLevelEditor.class);
			displayLevel.setDisplayName(KvBeanEditorTexts.getStringResource("displayLevel"));
			displayLevel.setPreferred(true);

			PropertyDescriptor	inputLevel = new PropertyDescriptor("inputLevel", beanClass);
			inputLevel.setPropertyEditorClass(KvInputDisplayLevelEditor.class);
			inputLevel.setDisplayName(KvBeanEditorTexts.getStringResource("inputLevel"));
			inputLevel.setPreferred(true);

			PropertyDescriptor	visibilityClass = new PropertyDescriptor("visibilityClass", beanClass);
			visibilityClass.setPropertyEditorClass(KvVisiClassDialog.class);
			visibilityClass.setDisplayName(KvBeanEditorTexts.getStringResource("visibilityClass"));
			visibilityClass.setPreferred(true);

      PropertyDescriptor	iconName = new PropertyDescriptor("iconName", beanClass);
			iconName.setPropertyEditorClass(KvIconFileDialog.class);
			iconName.setDisplayName(KvBeanEditorTexts.getStringResource("iconName"));
			iconName.setPreferred(true);

      // No display name is set here or for justification, so those two descriptors show the plain
      // property name.
      PropertyDescriptor	background = new PropertyDescriptor("background", beanClass);
			background.setPreferred(true);
			background.setExpert(false);
			background.setHidden(false);

      PropertyDescriptor	imagePosition = new PropertyDescriptor("imagePosition", beanClass);
			imagePosition.setPropertyEditorClass(KvImagePositionEditor.class);
			imagePosition.setDisplayName(KvBeanEditorTexts.getStringResource("imagePosition"));
			imagePosition.setPreferred(true);
			imagePosition.setExpert(false);
			imagePosition.setHidden(false);

      PropertyDescriptor	justification = new PropertyDescriptor("justification", beanClass);
			justification.setPropertyEditorClass(KvJustificationEditor.class);
			justification.setPreferred(true);

			// Only these eight descriptors are returned; other properties of the class are not
			// listed by this method.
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
			// One failing lookup drops every descriptor: the method returns null, which under the
			// BeanInfo contract tells the Introspector to analyse the class by reflection instead.
			exception.printStackTrace();
		}
		return null;
	}
}

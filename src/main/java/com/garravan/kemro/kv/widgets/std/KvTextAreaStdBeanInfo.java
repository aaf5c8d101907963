package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;

import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;
import com.garravan.kemro.kv.widgets.editor.KvInputDisplayLevelEditor;
import com.garravan.kemro.kv.widgets.editor.KvVisiClassDialog;

/**
 * <code>KvTextAreaStd</code> Bean Info Class.
 */
public class KvTextAreaStdBeanInfo extends KvSimpleBeanInfo {

	/**
	 * Constructs default bean information for kv text area std.
	 */
	public KvTextAreaStdBeanInfo() {
		super();
		beanClass = KvTextAreaStd.class;
		iconName = "images/kvTextArea.gif";
	}

	/**
	 * Returns event descriptions used by Bean Builder Tool
	 * 
	 * @return array with event descriptions for kv text area std
	 */
	@Override
	public EventSetDescriptor[] getEventSetDescriptors() {

		EventSetDescriptor evd = null;
		try {
			// The descriptor builds the add, remove and stateChanged method names from the given
			// strings. These must match public methods on the bean class, or
			// IntrospectionException is thrown.
			evd = new EventSetDescriptor(beanClass, "virtualKeyboard", KvVirtualKeyboardListener.class
				, new String[] {
					"stateChanged"
			}, "addVirtualKeyboardListener", "removeVirtualKeyboardListener");
		} catch (IntrospectionException ex) {
			ex.printStackTrace();
			// On failure the superclass descriptors are used instead of an empty set.
			return super.getEventSetDescriptors();
		}

		EventSetDescriptor evds[] = {
			evd
		};
		return evds;
	}

	/**
	 * Returns property descriptions used by Bean Builder Tool
	 * 
	 * @return array with property descriptions for kv text area std
	 */
	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// Each descriptor needs get/is and set methods for its name on the bean class. If any
			// one is missing, no property is described at all.
			PropertyDescriptor text = new PropertyDescriptor("text", beanClass);
			text.setDisplayName("text");
			text.setPreferred(true);

			PropertyDescriptor displayLevel = new PropertyDescriptor("displayLevel", beanClass);
			displayLevel.setDisplayName("DisplayLevel");
			// Both level properties share one editor class.
			displayLevel.setPropertyEditorClass(KvInputDisplayLevelEditor.class);
			displayLevel.setPreferred(true);

			PropertyDescriptor inputLevel = new PropertyDescriptor("inputLevel", beanClass);
			inputLevel.setDisplayName("InputLevel");
			inputLevel.setPropertyEditorClass(KvInputDisplayLevelEditor.class);
			inputLevel.setPreferred(true);

			PropertyDescriptor visibilityClass = new PropertyDescriptor("visibilityClass", beanClass);
			// Display names are shown as given in the bean builder tool.
			visibilityClass.setDisplayName("Klasse für Anzeige- und Eingabesperre");
			visibilityClass.setPropertyEditorClass(KvVisiClassDialog.class);
			visibilityClass.setPreferred(true);

			PropertyDescriptor helpID = new PropertyDescriptor("helpID", beanClass);
			helpID.setDisplayName("Key für JavaHalp");
			helpID.setPreferred(true);

			PropertyDescriptor description = new PropertyDescriptor("description", beanClass);
			description.setDisplayName("Titel für Eingabefeld");
			description.setPreferred(true);

			PropertyDescriptor pds[] = {
				text, displayLevel, inputLevel, visibilityClass, helpID, description
			};
			return pds;
		} catch (IntrospectionException ex) {
			ex.printStackTrace();
			// For a BeanInfo, a null result means the properties are found by automatic analysis
			// instead.
			return null;
		}
	}

	/* ------ Cached class lookups ------ */

	/** @associates <{com.garravan.kemro.kv.widgets.std.KvTextAreaStd}> */
	/** @associates <{com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener}> */
	/** @associates <{com.garravan.kemro.kv.widgets.editor.KvInputDisplayLevelEditor}> */
	/** @associates <{com.garravan.kemro.kv.widgets.editor.KvVisiClassDialog}> */
}

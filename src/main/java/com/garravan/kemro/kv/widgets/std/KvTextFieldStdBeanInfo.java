package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;
import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;

import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

/**
 * <code>KvTextFieldStd</code> Bean Info Class.
 */
public class KvTextFieldStdBeanInfo extends KvSimpleBeanInfo {

	protected String[] hiddenProps = null;
	protected String[] expertProps = null;
	/**
	 * Only these properties are marked preferred. With expertProps and hiddenProps null, nothing
	 * is marked expert or hidden.
	 */
	protected String[] prefProps = {
		"background", "editable", "enabled", "foreground", "preferredColumns"
	};

	/**
	 * Constructs default bean information for kv text field std.
	 */
	public KvTextFieldStdBeanInfo() {
		super();
		beanClass = kvTextFieldStdClass == null ? (kvTextFieldStdClass = classForName("com.garravan.kemro.kv.widgets.std.KvTextFieldStd")) : kvTextFieldStdClass;
		iconName = "images/kvTextField.gif";
	}

	@Override
	public BeanInfo[] getAdditionalBeanInfo() {
		return KvPropertyFilter.filterAdditionalBeanInfo(beanClass, prefProps, expertProps, hiddenProps);
	}

	/**
	 * Returns event descriptions used by Bean Builder Tool
	 * 
	 * @return array with event descriptions for kv text field std
	 */
	@Override
	public EventSetDescriptor[] getEventSetDescriptors() {

		EventSetDescriptor evds[] = null;
		try {
			// A missing method throws NoSuchMethodException, and a missing class throws
			// NoClassDefFoundError. Neither is an IntrospectionException, so both land in the
			// Throwable branch below.
			Method lMethod = (kvVirtualKeyboardListenerClass == null ? (kvVirtualKeyboardListenerClass = classForName("com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener")) : kvVirtualKeyboardListenerClass)
					.getMethod("stateChanged", new Class[] {
				kChangeEventClass == null ? (kChangeEventClass = classForName("com.garravan.util.KChangeEvent")) : kChangeEventClass
			});
			// The add and remove methods must take exactly the listener class as their single
			// parameter.
			Method lAddListener = (kvTextFieldStdClass == null ? (kvTextFieldStdClass = classForName("com.garravan.kemro.kv.widgets.std.KvTextFieldStd")) : kvTextFieldStdClass).getMethod("addVirtualKeyboardListener", new Class[] {
				kvVirtualKeyboardListenerClass == null ? (kvVirtualKeyboardListenerClass = classForName("com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener")) : kvVirtualKeyboardListenerClass
			});
			Method lRemoveListener = (kvTextFieldStdClass == null ? (kvTextFieldStdClass = classForName("com.garravan.kemro.kv.widgets.std.KvTextFieldStd")) : kvTextFieldStdClass).getMethod("removeVirtualKeyboardListener", new Class[] {
				kvVirtualKeyboardListenerClass == null ? (kvVirtualKeyboardListenerClass = classForName("com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener")) : kvVirtualKeyboardListenerClass
			});

			MethodDescriptor lMethodDescriptor = new MethodDescriptor(lMethod);

			// This descriptor gets the event set name stateChanged, not virtualKeyboard as in the
			// text area bean info.
			EventSetDescriptor lEventDescriptor = new EventSetDescriptor("stateChanged", kvVirtualKeyboardListenerClass == null ? (kvVirtualKeyboardListenerClass = classForName("com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener"))
				: kvVirtualKeyboardListenerClass, new MethodDescriptor[] {
				lMethodDescriptor
			}, lAddListener, lRemoveListener);

			lEventDescriptor.setDisplayName("keybordEvent");
			lEventDescriptor.setExpert(false);
			lEventDescriptor.setHidden(false);

			System.out.println("return description");
			evds = new EventSetDescriptor[] {
				lEventDescriptor
			};
		} catch (IntrospectionException ex) {
			System.out.println("introspection ex " + ex.getMessage());
			ex.printStackTrace();
		} catch (Throwable ex) {
			System.out.println("throwable " + ex.getMessage());
			ex.printStackTrace();
		}

		// Any failure above leaves evds null, and the superclass descriptors are returned instead.
		if (evds == null) {
			return super.getEventSetDescriptors();
		}
		return evds;
	}

	/**
	 * Returns property descriptions used by Bean Builder Tool
	 */
	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// The capitalised name still resolves to getMaxChars and setMaxChars. Unlike the other
			// properties, this one is not marked preferred.
			PropertyDescriptor maxChars = new PropertyDescriptor("MaxChars", beanClass);
			maxChars.setDisplayName("MaxChars");

			PropertyDescriptor text = new PropertyDescriptor("text", beanClass);
			text.setDisplayName("text");
			text.setPreferred(true);

			PropertyDescriptor displayLevel = new PropertyDescriptor("displayLevel", beanClass);
			displayLevel.setDisplayName("DisplayLevel");
			displayLevel.setPropertyEditorClass(kvInputDisplayLevelEditorClass == null ? (kvInputDisplayLevelEditorClass = classForName("com.garravan.kemro.kv.widgets.editor.KvInputDisplayLevelEditor")) : kvInputDisplayLevelEditorClass);
			displayLevel.setPreferred(true);

			PropertyDescriptor inputLevel = new PropertyDescriptor("inputLevel", beanClass);
			inputLevel.setDisplayName("InputLevel");
			inputLevel.setPropertyEditorClass(kvInputDisplayLevelEditorClass == null ? (kvInputDisplayLevelEditorClass = classForName("com.garravan.kemro.kv.widgets.editor.KvInputDisplayLevelEditor")) : kvInputDisplayLevelEditorClass);
			inputLevel.setPreferred(true);

			PropertyDescriptor visibilityClass = new PropertyDescriptor("visibilityClass", beanClass);
			visibilityClass.setDisplayName("Klasse für Anzeige- und Eingabesperre");
			visibilityClass.setPropertyEditorClass(kvVisiClassDialogClass == null ? (kvVisiClassDialogClass = classForName("com.garravan.kemro.kv.widgets.editor.KvVisiClassDialog")) : kvVisiClassDialogClass);
			visibilityClass.setPreferred(true);

			PropertyDescriptor helpID = new PropertyDescriptor("helpID", beanClass);
			helpID.setDisplayName("Key für JavaHalp");
			helpID.setPreferred(true);

			PropertyDescriptor description = new PropertyDescriptor("description", beanClass);
			description.setDisplayName("Titel für Eingabefeld");
			description.setPreferred(true);

			PropertyDescriptor pds[] = {
				maxChars, text, displayLevel, inputLevel, visibilityClass, helpID, description
			};
			return pds;
		} catch (IntrospectionException ex) {
			ex.printStackTrace();
			// As in the text area bean info, null means automatic analysis, so one missing
			// accessor drops every described property.
			return null;
		}
	}

	/* ------ Cached class lookups ------ */

	/** @associates <{com.garravan.kemro.kv.widgets.std.KvTextFieldStd}> */
	static Class kvTextFieldStdClass;
	/** @associates <{com.garravan.util.KChangeEvent}> */
	static Class kChangeEventClass;
	/** @associates <{com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener}> */
	static Class kvVirtualKeyboardListenerClass;
	/** @associates <{KvInputDisplayLevelEditor}> */
	static Class kvInputDisplayLevelEditorClass;
	/** @associates <{KvVisiClassDialog}> */
	static Class kvVisiClassDialogClass;

	/**
	 * Method for evalutating classes.
	 * 
	 * @param s
	 *            Name of Class
	 * @return class
	 */
	static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}
}

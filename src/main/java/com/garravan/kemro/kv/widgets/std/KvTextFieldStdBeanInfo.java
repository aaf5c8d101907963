/*
 * Describes the KvTextFieldStd widget to bean builder tools through the java.beans BeanInfo
 * methods. The constructor sets the bean class and icon that the other methods read. The three
 * property-name arrays are passed on to build the additional bean info. Property and event
 * descriptors are built anew on each call. If building them hits an introspection error, the
 * methods return the inherited descriptors or null.
 */
package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;
import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;

import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;
import com.garravan.util.KChangeEvent;
import com.garravan.kemro.kv.widgets.editor.KvInputDisplayLevelEditor;
import com.garravan.kemro.kv.widgets.editor.KvVisiClassDialog;

/**
 * <code>KvTextFieldStd</code> Bean Info Class.
 */
public class KvTextFieldStdBeanInfo extends KvSimpleBeanInfo {

	/**
	 * The hidden and expert lists are left null, so the filter only gets the preferred list. All
	 * three arrays are protected, so subclasses can replace them.
	 */
	protected String[] hiddenProps = null;
	protected String[] expertProps = null;
	protected String[] prefProps = {
		"background", "editable", "enabled", "foreground", "preferredColumns"
	};

	/**
	 * Constructs default bean information for kv text field std.
	 */
	public KvTextFieldStdBeanInfo() {
		super();
		// This must be set before any descriptor is built, because the property descriptors and
		// the additional bean info resolve their accessors against beanClass.
		beanClass = KvTextFieldStd.class;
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
			// stateChanged(KChangeEvent) and the widget's add and remove methods are looked up by
			// reflection. If a method is missing, NoSuchMethodException is thrown; the Throwable
			// catch below absorbs it and evds stays null.
			Method lMethod = KvVirtualKeyboardListener.class
					.getMethod("stateChanged", new Class[] {
				KChangeEvent.class
			});
			Method lAddListener = KvTextFieldStd.class.getMethod("addVirtualKeyboardListener", new Class[] {
				KvVirtualKeyboardListener.class
			});
			Method lRemoveListener = KvTextFieldStd.class.getMethod("removeVirtualKeyboardListener", new Class[] {
				KvVirtualKeyboardListener.class
			});

			MethodDescriptor lMethodDescriptor = new MethodDescriptor(lMethod);

			EventSetDescriptor lEventDescriptor = new EventSetDescriptor("stateChanged", KvVirtualKeyboardListener.class, new MethodDescriptor[] {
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

		// evds is still null after any caught failure, so tools then get the inherited descriptors
		// instead.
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
			// The capitalised name still binds to getMaxChars and setMaxChars, because
			// PropertyDescriptor capitalises the first letter when it looks for accessors. Unlike
			// the other properties, this one is not marked preferred.
			PropertyDescriptor maxChars = new PropertyDescriptor("MaxChars", beanClass);
			maxChars.setDisplayName("MaxChars");

			PropertyDescriptor text = new PropertyDescriptor("text", beanClass);
			text.setDisplayName("text");
			text.setPreferred(true);

			PropertyDescriptor displayLevel = new PropertyDescriptor("displayLevel", beanClass);
			displayLevel.setDisplayName("DisplayLevel");
			displayLevel.setPropertyEditorClass(KvInputDisplayLevelEditor.class);
			displayLevel.setPreferred(true);

			PropertyDescriptor inputLevel = new PropertyDescriptor("inputLevel", beanClass);
			inputLevel.setDisplayName("InputLevel");
			inputLevel.setPropertyEditorClass(KvInputDisplayLevelEditor.class);
			inputLevel.setPreferred(true);

			PropertyDescriptor visibilityClass = new PropertyDescriptor("visibilityClass", beanClass);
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
				maxChars, text, displayLevel, inputLevel, visibilityClass, helpID, description
			};
			return pds;
		} catch (IntrospectionException ex) {
			ex.printStackTrace();
			// A null result tells the Introspector to find the properties by reflection instead of
			// using this list.
			return null;
		}
	}
}

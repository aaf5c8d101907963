/*
 * Describes the EComboListBox bean to JavaBeans introspection: one lazily loaded icon, a fixed
 * list of twelve properties, and a bean descriptor that marks it as not a container. Three
 * descriptors get custom editors by array position. The ListDataSourceEditor is also registered as
 * the editor for the ListDataSource type. Any IntrospectionException is printed to standard output
 * and yields null, which tells the Introspector to fall back to automatic analysis of the bean
 * class.
 */
package rentaria.awt;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditorManager;
import java.beans.SimpleBeanInfo;
import rentaria.awt.beaneditors.LabelTextEditor;
import rentaria.awt.beaneditors.ListDataSourceEditor;
import rentaria.datasource.list.ListDataSource;
import rentaria.helpers.misc.ERootPanelHelper;

/**
 * BeanInfo for <code>EComboListBox</code>.
 * @internal
 */
public class EComboListBoxBeanInfo extends SimpleBeanInfo {
	Class beanClass = EComboListBox.class;
	private static final Class helper = ERootPanelHelper.class;

	Image m_icon;

	/**
	 * Synchronized so concurrent first calls share one lazy load; if loadImage finds no resource,
	 * m_icon stays null and the load is retried on the next call.
	 */
	public synchronized Image getIcon (int iconType) {
		if (m_icon == null)
			m_icon = loadImage ("ic_EComboListBox.gif");
		switch (iconType) {
			case BeanInfo.ICON_COLOR_16x16:
			case BeanInfo.ICON_COLOR_32x32:
			case BeanInfo.ICON_MONO_16x16:
			case BeanInfo.ICON_MONO_32x32:
				// The same image serves all four standard icon kinds; any other iconType yields
				// null.
				return m_icon;
			default:
				return null;
		}
	}
	
	
	public PropertyDescriptor[] getPropertyDescriptors() {	
		try {
		    // Each name must match getter and setter methods on beanClass, or the constructor
		    // throws IntrospectionException and the whole list is lost.
		    PropertyDescriptor result[] =
	    	new PropertyDescriptor[] {
	    		new PropertyDescriptor ("focusingEnabled", beanClass),
	    		new PropertyDescriptor ("tipGroup", beanClass),
	    		new PropertyDescriptor ("tip", beanClass),
	    		new PropertyDescriptor ("enabled", beanClass), 
	    		new PropertyDescriptor ("watermark", beanClass), 
	    		new PropertyDescriptor ("foreground", beanClass), 
	    		new PropertyDescriptor ("visible", beanClass), 
	    		new PropertyDescriptor ("background", beanClass),
	    		new PropertyDescriptor ("font", beanClass),
	    		new PropertyDescriptor ("name", beanClass),
	    		new PropertyDescriptor ("comboBoxRenderer", beanClass),
	    		new PropertyDescriptor ("ListDataSource", beanClass),
	    	};
	    	
	    	// The indexes follow the array order, so 1 is tipGroup, 2 is tip and 11 is
	    	// ListDataSource; reordering the array would give the editors to the wrong properties.
	    	result[1].setPropertyEditorClass (LabelTextEditor.class);
	    	result[2].setPropertyEditorClass (LabelTextEditor.class);
	    	result[11].setPropertyEditorClass (ListDataSourceEditor.class);
	    	try {
	    		// This registration runs on every call and replaces the earlier one; where a
	    		// security manager forbids it, the per-property editor set above still applies.
	    		PropertyEditorManager.registerEditor (ListDataSource.class, ListDataSourceEditor.class);
	    	}
	    	catch (SecurityException sex) {
	    	}
		    return result;
		} catch (IntrospectionException ex) {
			System.out.println (beanClass.toString() + ": " + ex.toString());
		    return null;
		}
	}
	
	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(beanClass);
		// Builder tools that read the isContainer attribute will not let children be dropped into
		// this bean.
		bd.setValue("isContainer", Boolean.FALSE);
		return bd;
	}
}

/*
 * Describes the EComboTreeBox bean to JavaBeans introspection: one lazily loaded icon, twelve
 * properties and a bean descriptor that marks it as not a container. The TreeDataSource descriptor
 * is built separately and placed in the last array slot after its editor is set and registered for
 * the TreeDataSource type. If any descriptor cannot be built, the error is printed and null is
 * returned, so the Introspector falls back to automatic analysis.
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
import rentaria.awt.beaneditors.TreeDataSourceEditor;
import rentaria.datasource.tree.TreeDataSource;
import rentaria.helpers.misc.ERootPanelHelper;

/**
 * BeanInfo for <code>EComboTreeBox</code>.
 * @internal
 */
public class EComboTreeBoxBeanInfo extends SimpleBeanInfo {
	Class beanClass = EComboTreeBox.class;
	private static final Class helper = ERootPanelHelper.class;
	
	Image m_icon;
	/**
	 * Synchronized so concurrent first calls share one lazy load; a missing resource leaves m_icon
	 * null, and the load is retried on the next call.
	 */
	public synchronized Image getIcon (int iconType) {
		if (m_icon == null)
			m_icon = loadImage ("ic_EComboTreeBox.gif");
		switch (iconType) {
			case BeanInfo.ICON_COLOR_16x16:
			case BeanInfo.ICON_COLOR_32x32:
			case BeanInfo.ICON_MONO_16x16:
			case BeanInfo.ICON_MONO_32x32:
				// All four standard icon kinds get the same image; any other iconType gets null.
				return m_icon;
			default:
				return null;
		}
	}
	
	
	public PropertyDescriptor[] getPropertyDescriptors() {	
		try {
		    // Slot 11 starts empty and is filled below, so the array is complete before it is
		    // returned.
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
	    		null,
	    	};
	    	// Indexes 1 and 2 are tipGroup and tip in the array above; reordering it would move
	    	// these editors to other properties.
	    	result[1].setPropertyEditorClass (LabelTextEditor.class);
	    	result[2].setPropertyEditorClass (LabelTextEditor.class);
	    	
	    	// Built outside the array, but an IntrospectionException here still leads to the catch
	    	// block and a null result.
	    	PropertyDescriptor treeDataSourceDescriptor = new PropertyDescriptor ("TreeDataSource", beanClass);
	    	treeDataSourceDescriptor.setPropertyEditorClass (TreeDataSourceEditor.class);
	    	// registers the editor for TreeDataSource
	    	try {
	    		// A SecurityException only skips the global registration; the descriptor keeps its
	    		// own editor class.
	    		PropertyEditorManager.registerEditor (TreeDataSource.class, TreeDataSourceEditor.class);
	    	}
	    	catch (SecurityException sex) {
	    	}
		    result[11] = treeDataSourceDescriptor;
		    return result;
		} catch (IntrospectionException ex) {
			System.out.println (beanClass.toString() + ": " + ex.toString());
		    return null;
		}
	}
	
	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(beanClass);
		// Tools that honour the isContainer attribute will not accept child components on this
		// bean.
		bd.setValue("isContainer", Boolean.FALSE);
		return bd;

	}
}

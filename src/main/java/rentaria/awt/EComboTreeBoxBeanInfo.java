package rentaria.awt;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditorManager;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for <code>EComboTreeBox</code>.
 * @internal
 */
public class EComboTreeBoxBeanInfo extends SimpleBeanInfo {
	Class beanClass = eComboTreeBoxClass != null ? eComboTreeBoxClass : (eComboTreeBoxClass = loadClass ("rentaria.awt.EComboTreeBox"));
	/**
	 * rootPanelHelperClass has no initializer below; adding one would reset the value cached by
	 * this line during class setup.
	 */
	private static final Class helper = EComboTreeBoxBeanInfo.rootPanelHelperClass != null ? EComboTreeBoxBeanInfo.rootPanelHelperClass : (EComboTreeBoxBeanInfo.rootPanelHelperClass = loadClass ("rentaria.helpers.misc.ERootPanelHelper"));
	
	Image m_icon;
	private static Class rootPanelHelperClass;
	private static Class eComboTreeBoxClass;
	private static Class labelTextEditorClass;
	private static Class treeDataSourceEditorClass;
	private static Class treeDataSourceClass;
	/**
	 * Synchronized so the icon loads once per instance; every standard icon kind gets the same
	 * image, others get null.
	 */
	public synchronized Image getIcon (int iconType) {
		if (m_icon == null)
			m_icon = loadImage ("ic_EComboTreeBox.gif");
		switch (iconType) {
			case BeanInfo.ICON_COLOR_16x16:
			case BeanInfo.ICON_COLOR_32x32:
			case BeanInfo.ICON_MONO_16x16:
			case BeanInfo.ICON_MONO_32x32:
				return m_icon;
			default:
				return null;
		}
	}
	
	
	public PropertyDescriptor[] getPropertyDescriptors() {	
		try {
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
	    	// Editors are attached by position, index 1 being tipGroup and 2 tip; reordering the
	    	// array breaks this.
	    	result[1].setPropertyEditorClass (labelTextEditorClass != null ? labelTextEditorClass : (labelTextEditorClass = loadClass ("rentaria.awt.beaneditors.LabelTextEditor")));
	    	result[2].setPropertyEditorClass (labelTextEditorClass != null ? labelTextEditorClass : (labelTextEditorClass = loadClass ("rentaria.awt.beaneditors.LabelTextEditor")));
	    	
	    	// This descriptor is built separately and only stored at index 11 at the end; if
	    	// building it throws, null is returned, so no array with an empty slot escapes.
	    	PropertyDescriptor treeDataSourceDescriptor = new PropertyDescriptor ("TreeDataSource", beanClass);
	    	treeDataSourceDescriptor.setPropertyEditorClass (treeDataSourceEditorClass != null ? treeDataSourceEditorClass : (treeDataSourceEditorClass = loadClass ("rentaria.awt.beaneditors.TreeDataSourceEditor")));
	    	// registers the editor for TreeDataSource
	    	try {
	    		// A security manager may deny this global registration; the descriptor keeps its
	    		// own editor either way.
	    		PropertyEditorManager.registerEditor (treeDataSourceClass != null ? treeDataSourceClass : (treeDataSourceClass = loadClass ("rentaria.datasource.tree.TreeDataSource")), treeDataSourceEditorClass != null ? treeDataSourceEditorClass : (treeDataSourceEditorClass = loadClass ("rentaria.awt.beaneditors.TreeDataSourceEditor")));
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
	
	/**
	 * Turns the checked exception into an Error so it can run in field initializers, outside the
	 * IntrospectionException handler.
	 */
	private static Class loadClass (String className) {
		try {
			return Class.forName (className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError (e.getMessage());
		}
	}
	
	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(beanClass);
		bd.setValue("isContainer", Boolean.FALSE);
		return bd;

	}
}

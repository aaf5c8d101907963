package rentaria.awt;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditorManager;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for <code>EComboListBox</code>.
 * @internal
 */
public class EComboListBoxBeanInfo extends SimpleBeanInfo {
	/**
	 * Class objects are cached in static fields on first use, so later instances skip the lookup.
	 */
	Class beanClass = eComboListBoxClass != null ? eComboListBoxClass : (eComboListBoxClass = loadClass ("rentaria.awt.EComboListBox"));
	/**
	 * rootPanelHelperClass is declared below without an initializer; giving it one would run after
	 * this line and reset the value cached here.
	 */
	private static final Class helper = EComboListBoxBeanInfo.rootPanelHelperClass != null ? EComboListBoxBeanInfo.rootPanelHelperClass : (EComboListBoxBeanInfo.rootPanelHelperClass = loadClass ("rentaria.helpers.misc.ERootPanelHelper"));

	
	Image m_icon;
	private static Class rootPanelHelperClass;
	private static Class eComboListBoxClass;
	private static Class labelTextEditorClass;
	private static Class listDataSourceEditorClass;
	private static Class listDataSourceClass;

	/**
	 * Synchronized so the icon loads at most once per instance; all four standard kinds share one
	 * image, any other kind gets null.
	 */
	public synchronized Image getIcon (int iconType) {
		if (m_icon == null)
			m_icon = loadImage ("ic_EComboListBox.gif");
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
	    		new PropertyDescriptor ("ListDataSource", beanClass),
	    	};
	    	
	    	// Editors are attached by position: 1 is tipGroup, 2 is tip, 11 is ListDataSource, so
	    	// reordering the array breaks them.
	    	result[1].setPropertyEditorClass (labelTextEditorClass != null ? labelTextEditorClass : (labelTextEditorClass = loadClass ("rentaria.awt.beaneditors.LabelTextEditor")));
	    	result[2].setPropertyEditorClass (labelTextEditorClass != null ? labelTextEditorClass : (labelTextEditorClass = loadClass ("rentaria.awt.beaneditors.LabelTextEditor")));
	    	result[11].setPropertyEditorClass (listDataSourceEditorClass != null ? listDataSourceEditorClass : (listDataSourceEditorClass = loadClass ("rentaria.awt.beaneditors.ListDataSourceEditor")));
	    	// A security manager may deny the global registration; the descriptor at index 11
	    	// keeps its own editor then.
	    	try {
	    		PropertyEditorManager.registerEditor (listDataSourceClass != null ? listDataSourceClass : (listDataSourceClass = loadClass ("rentaria.datasource.list.ListDataSource")), listDataSourceEditorClass != null ? listDataSourceEditorClass : (listDataSourceEditorClass = loadClass ("rentaria.awt.beaneditors.ListDataSourceEditor")));
	    	}
	    	catch (SecurityException sex) {
	    	}
		    return result;
		} catch (IntrospectionException ex) {
			System.out.println (beanClass.toString() + ": " + ex.toString());
		    return null;
		}
	}
	
	/**
	 * Wraps the checked exception in an Error so this works in field initializers; a missing class
	 * is not caught by the IntrospectionException handler.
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

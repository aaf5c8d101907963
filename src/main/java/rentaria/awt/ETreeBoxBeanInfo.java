/*
 * Describes ETreeBox to JavaBeans builder tools: a bean descriptor marking it as not a container,
 * eleven property descriptors, and one icon. The TreeDataSource property gets its own editor, and
 * the icon is loaded on first request and then cached.
 */
package rentaria.awt;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditorManager;
import java.beans.SimpleBeanInfo;

public class ETreeBoxBeanInfo extends SimpleBeanInfo
{
    Class beanClass = ETreeBox.class;
    Class[] helperClasses = {rentaria.helpers.datasource.DefaultTreeDataSourceHelper.class,
			     rentaria.helpers.item.TextItemHelper.class,
			     rentaria.helpers.item.ImageItemHelper.class,
			     rentaria.helpers.item.IconicItemHelper.class};
    Image m_icon;

    public BeanDescriptor getBeanDescriptor() {
	BeanDescriptor bdesc = new BeanDescriptor(beanClass);
	bdesc.setValue("isContainer", Boolean.FALSE);
	return bdesc;
	}

    public PropertyDescriptor[] getPropertyDescriptors() {
	try {
	    PropertyDescriptor[] pd = new PropertyDescriptor[11];
	    pd[0] = new PropertyDescriptor("focusingEnabled", beanClass);
	    pd[1] = new PropertyDescriptor("enabled", beanClass);
	    pd[2] = new PropertyDescriptor("foreground", beanClass);
	    pd[3] = new PropertyDescriptor("visible", beanClass);
	    pd[4] = new PropertyDescriptor("background", beanClass);
	    pd[5] = new PropertyDescriptor("font", beanClass);
	    pd[6] = new PropertyDescriptor("dataRenderer", beanClass);
	    pd[7] = new PropertyDescriptor("name", beanClass);
	    pd[8] = new PropertyDescriptor("border", beanClass);
	    pd[9] = new PropertyDescriptor("treeRenderer", beanClass);
	    // The editor is set on this descriptor and, below, also registered for every
	    // TreeDataSource-typed property.
	    PropertyDescriptor treeDataSourcePd = new PropertyDescriptor("TreeDataSource", beanClass);
	    treeDataSourcePd.setPropertyEditorClass(rentaria.awt.beaneditors.TreeDataSourceEditor.class);
	    // Registering can throw SecurityException where changing the editor registry is forbidden;
	    // the editor set on the descriptor still applies.
	    try {
		PropertyEditorManager.registerEditor(rentaria.datasource.tree.TreeDataSource.class , rentaria.awt.beaneditors.TreeDataSourceEditor.class);
	    }
	    catch (SecurityException ex) {
	    }
	    pd[10] = treeDataSourcePd;
	    return pd;
	}
	catch (IntrospectionException ex) {
	    System.out.println(beanClass.toString() + ": " + ex.toString());
	    return null;
	}
    }

    /**
     * Synchronized so concurrent first calls load the image once; the same image serves all four
     * standard icon types, while any other type gets null.
     */
    public synchronized Image getIcon(int iconType) {
	if (m_icon == null) {
	   m_icon = loadImage("ic_ETreeBox.gif");
        }
    	switch (iconType) {
	case BeanInfo.ICON_COLOR_16x16:
	case BeanInfo.ICON_MONO_16x16:
	case BeanInfo.ICON_COLOR_32x32:
	case BeanInfo.ICON_MONO_32x32:
	    return m_icon;
	default:
	    return null;
	}
    }

}

/*
 * Describes EListBox to JavaBeans builder tools. It supplies a cached icon, an explicit list of
 * eleven editable properties, and a bean descriptor that marks the list box as a non-container.
 * The last property gets a custom editor, and that editor is also registered for every
 * ListDataSource-typed property.
 */
package rentaria.awt;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditorManager;
import java.beans.SimpleBeanInfo;
import rentaria.awt.beaneditors.ListDataSourceEditor;
import rentaria.datasource.list.ListDataSource;
import rentaria.helpers.datasource.DefaultListDataSourceHelper;
import rentaria.helpers.item.IconicItemHelper;
import rentaria.helpers.item.ImageItemHelper;
import rentaria.helpers.item.TextItemHelper;

public class EListBoxBeanInfo extends SimpleBeanInfo
{
    Class beanClass = EListBox.class;

    Class [] helperClasses =
    {
        DefaultListDataSourceHelper.class,
        TextItemHelper.class,
        ImageItemHelper.class,
        IconicItemHelper.class
    };
    
    Image m_icon;

    public EListBoxBeanInfo() {
    }

    /**
     * The image is loaded on the first call and kept in m_icon. If loading returns null, the next
     * call tries again. The same image is returned for all four standard color and mono sizes, and
     * any other icon type yields null.
     */
    public synchronized Image getIcon (int iconType)
    {
        if (m_icon == null)
            m_icon = loadImage ("ic_EListBox.gif");
        switch (iconType)
        {
            case BeanInfo.ICON_COLOR_16x16:
            case BeanInfo.ICON_COLOR_32x32:
            case BeanInfo.ICON_MONO_16x16:
            case BeanInfo.ICON_MONO_32x32:
                return m_icon;
            default:
                return null;
        }
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            PropertyDescriptor [] rv = new PropertyDescriptor []
            {
                new PropertyDescriptor ("focusingEnabled", beanClass),
                new PropertyDescriptor ("enabled", beanClass),
                new PropertyDescriptor ("foreground", beanClass),
                new PropertyDescriptor ("visible", beanClass),
                new PropertyDescriptor ("background", beanClass),
                new PropertyDescriptor ("font", beanClass),
                new PropertyDescriptor ("dataRenderer", beanClass),
                new PropertyDescriptor ("name", beanClass),
                new PropertyDescriptor ("border", beanClass),
                new PropertyDescriptor ("listRenderer", beanClass),
                new PropertyDescriptor ("listDataSource", beanClass)
            };
            // Relies on listDataSource being the last array entry, so reordering the array would
            // attach the editor to another property.
            rv[rv.length - 1].setPropertyEditorClass (ListDataSourceEditor.class);
            try
            {
                // Registration is global for the ListDataSource type. A SecurityException is
                // swallowed so the descriptors are still returned where registration is not
                // allowed.
                PropertyEditorManager.registerEditor (
                    ListDataSource.class,
                    ListDataSourceEditor.class
                );
            }
            catch (SecurityException sex)
            {}
            return rv;
        }
        catch (IntrospectionException ex)
        {
            // This is reached when a listed name has no matching accessors on EListBox. Returning
            // null makes the Introspector fall back to reflection for the properties.
            System.out.println (beanClass.toString() + ": " + ex.toString());
            return null;
        }
    }

    public BeanDescriptor getBeanDescriptor()
    {
        BeanDescriptor bd = new BeanDescriptor (beanClass);
        // False tells builder tools not to accept child components dropped onto the list box.
        bd.setValue ("isContainer", Boolean.FALSE);
        return bd;
    }
}

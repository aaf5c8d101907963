package rentaria.awt;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditorManager;
import java.beans.SimpleBeanInfo;

/**
 * Describes EListBox to bean builders.
 */
public class EListBoxBeanInfo extends SimpleBeanInfo
{
    /**
     * The class is resolved by name once and cached in a static field. Failure to find it surfaces
     * as NoClassDefFoundError on construction.
     */
    Class beanClass = listBoxClass != null ? listBoxClass :
        (listBoxClass = classForName ("rentaria.awt.EListBox"));

    /**
     * Each helper is resolved when the object is constructed, so a missing helper class makes
     * construction fail.
     */
    Class [] helperClasses =
    {
        (defaultListDataSourceHelperClass != null ?  defaultListDataSourceHelperClass : (defaultListDataSourceHelperClass = classForName ("rentaria.helpers.datasource.DefaultListDataSourceHelper"))),
        (textItemHelperClass != null ?  textItemHelperClass : (textItemHelperClass = classForName ("rentaria.helpers.item.TextItemHelper"))),
        (imageItemHelperClass != null ?  imageItemHelperClass : (imageItemHelperClass = classForName ("rentaria.helpers.item.ImageItemHelper"))),
        (iconicItemHelperClass != null ?  iconicItemHelperClass : (iconicItemHelperClass = classForName ("rentaria.helpers.item.IconicItemHelper")))
    };
    
    Image m_icon;

    public EListBoxBeanInfo() {
    }

    /**
     * The icon is loaded once. The same image is returned for all four standard kinds, and null
     * for any other kind.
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
            // The index assumes listDataSource stays the last entry in the array.
            rv[rv.length - 1].setPropertyEditorClass (listDataSourceEditorClass != null ? listDataSourceEditorClass : (listDataSourceEditorClass = classForName ("rentaria.awt.beaneditors.ListDataSourceEditor")));
            try
            {
                // Registration is global to PropertyEditorManager. A SecurityException is ignored
                // so the descriptors are still returned.
                PropertyEditorManager.registerEditor (
                    (listDataSourceClass != null ? listDataSourceClass : (listDataSourceClass = classForName ("rentaria.datasource.list.ListDataSource"))),
                    (listDataSourceEditorClass != null ? listDataSourceEditorClass : (listDataSourceEditorClass = classForName ("rentaria.awt.beaneditors.ListDataSourceEditor")))
                );
            }
            catch (SecurityException sex)
            {}
            return rv;
        }
        catch (IntrospectionException ex)
        {
            // Returning null makes the introspector fall back to automatic analysis.
            System.out.println (beanClass.toString() + ": " + ex.toString());
            return null;
        }
    }

    /**
     * The checked exception is turned into an error so field initializers can call this.
     */
    private static Class classForName (String className)
    {
        try
        {return Class.forName (className);}
        catch (ClassNotFoundException e)
        {throw new NoClassDefFoundError (e.getMessage ());}
    }

    public BeanDescriptor getBeanDescriptor()
    {
        BeanDescriptor bd = new BeanDescriptor (beanClass);
        // Builders are told this bean does not accept child components.
        bd.setValue ("isContainer", Boolean.FALSE);
        return bd;
    }

/* static local class variables*/
private static Class listBoxClass;
private static Class defaultListDataSourceHelperClass;
private static Class textItemHelperClass;
private static Class imageItemHelperClass;
private static Class iconicItemHelperClass;
private static Class listDataSourceEditorClass;
private static Class listDataSourceClass;

  
}

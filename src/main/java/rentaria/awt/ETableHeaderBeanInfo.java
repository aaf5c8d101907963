/*
 * Describes ETableHeader to JavaBeans introspection, for example for a visual builder. It supplies
 * an icon that is loaded once and returned for every standard icon type, a fixed list of nine
 * property descriptors, and a bean descriptor that marks the bean as not being a container. The
 * Introspector calls each method on its own, and the cached icon is the only state they keep.
 */
package rentaria.awt;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ETableHeaderBeanInfo extends SimpleBeanInfo
{
    /**
     * Every descriptor is built against this class, so each property name must match accessor
     * methods on ETableHeader, or construction fails.
     */
    Class beanClass = ETableHeader.class;
    /**
     * Set by the first getIcon call; if loadImage returns null, the next call tries to load it
     * again.
     */
    Image m_icon;

    
    //----------------------------------------------------------------------
    /**
     * Load an icon of the specified type.  This should return a
     * bitmap to represent the component.  It may return null if
     * it can't or won't supply an icon.
     */
    public synchronized Image getIcon(int iconType)
    {
        if (m_icon == null)
        {
            // loadImage looks up the resource relative to this class, so the gif must sit in the
            // same package.
            m_icon = loadImage("ic_ETableHeader.gif");
        }
        
        // The one image serves color and mono at both sizes, unscaled; any other type code gets
        // null.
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
    
    
    
    //----------------------------------------------------------------------
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            // The size must equal the number of slots filled below, or the array would carry null
            // entries.
            PropertyDescriptor[] pd = new PropertyDescriptor[9];
            
            // A name with no matching getter or setter on ETableHeader throws
            // IntrospectionException, which the catch below handles.
            pd[0] = new PropertyDescriptor("focusingEnabled", beanClass);
            pd[1] = new PropertyDescriptor("enabled", beanClass);
            pd[2] = new PropertyDescriptor("watermark", beanClass);
            pd[3] = new PropertyDescriptor("foreground", beanClass);
            pd[4] = new PropertyDescriptor("visible", beanClass);
            pd[5] = new PropertyDescriptor("background", beanClass);
            pd[6] = new PropertyDescriptor("font", beanClass);
            
            pd[7] = new PropertyDescriptor("tableHeaderRenderer", beanClass);
            
            pd[8] = new PropertyDescriptor("name", beanClass);
            
            return pd;
        }
        catch (IntrospectionException ex)
        {
            // One bad name throws away the whole list: the method returns null, and the
            // Introspector then falls back to plain reflection.
            System.out.println(beanClass.toString() + ": " + ex.toString());
            return null;
        }
    }
    
    //----------------------------------------------------------------------
    /**
     * This method returns a BeanDescriptor.
     * @return  A BeanDescriptor describing the particular bean that this
     *          BeanInfo represents.
     */
    public BeanDescriptor getBeanDescriptor()
    {
        BeanDescriptor bd = new BeanDescriptor(beanClass);
        // "isContainer" set to FALSE tells builder tools not to let other components be placed
        // inside it.
        bd.setValue("isContainer", Boolean.FALSE);
        return bd;
    }

}

/*
 * Gives JavaBeans introspection its metadata for ETextArea: an icon loaded once, twelve property
 * descriptors, one event set and a non-container bean descriptor. The "text" property gets
 * LabelTextEditor as its editor, and the only event set offered is TextListener's
 * textValueChanged. Each method builds fresh descriptors on every call, and only the icon is
 * cached.
 */
package rentaria.awt;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.awt.event.TextListener;
import rentaria.awt.beaneditors.LabelTextEditor;

public class ETextAreaBeanInfo extends SimpleBeanInfo
{
    /**
     * All descriptors below look up their accessors on ETextArea.
     */
    Class beanClass = ETextArea.class;
    /**
     * Stays null until getIcon loads it, and is retried while loading keeps yielding null.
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
            // Resolved against this class's package resources.
            m_icon = loadImage("ic_ETextArea.gif");
        }

        // Every standard size and color mode gets the same image; unknown codes get null.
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
            // The length must match the twelve slots filled below.
            PropertyDescriptor[] pd = new PropertyDescriptor[12];

            pd[0] = new PropertyDescriptor("enabled", beanClass);
            pd[1] = new PropertyDescriptor("watermark", beanClass);
            pd[2] = new PropertyDescriptor("foreground", beanClass);
            pd[3] = new PropertyDescriptor("visible", beanClass);
            pd[4] = new PropertyDescriptor("background", beanClass);
            pd[5] = new PropertyDescriptor("font", beanClass);
            pd[6] = new PropertyDescriptor("name", beanClass);
            pd[7] = new PropertyDescriptor("editable", beanClass);
            pd[8] = new PropertyDescriptor("preferredColumns", beanClass);
            // preferredColumns and preferredRows must both have accessors on ETextArea, or the
            // whole array is lost to the catch.
            pd[9] = new PropertyDescriptor("preferredRows", beanClass);

            // Built separately so LabelTextEditor can be attached before the descriptor is stored.
            PropertyDescriptor pd3 = new PropertyDescriptor("text", beanClass);
            pd3.setPropertyEditorClass(LabelTextEditor.class);
            pd[10] = pd3;

            // If any descriptor cannot be resolved, the method returns null and none of the others
            // are offered.
            pd[11] = new PropertyDescriptor("textEditorRenderer", beanClass);

            return pd;
        }
        catch (IntrospectionException ex)
        {
            // The failure is only printed; returning null makes the Introspector derive properties
            // by reflection.
            System.out.println(beanClass.toString() + ": " + ex.toString());
            return null;
        }
    }

    //----------------------------------------------------------------------
    public EventSetDescriptor[] getEventSetDescriptors()
    {
        try
        {
            // Needs addTextListener and removeTextListener on ETextArea; the builder event name is
            // "text" and its single listener method is textValueChanged.
            EventSetDescriptor text = new EventSetDescriptor(beanClass, "text", TextListener.class, "textValueChanged");
            text.setDisplayName("TextEvent");

            // A single-element array, so no ActionListener events are advertised for this bean.
            EventSetDescriptor[] rv = { text };
            return rv;
        }
        catch (IntrospectionException ex)
        {
            // Returning null here leaves the event sets to default reflection.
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
        // Builder tools read FALSE as "does not accept child components".
        bd.setValue("isContainer", Boolean.FALSE);
        return bd;
    }

}

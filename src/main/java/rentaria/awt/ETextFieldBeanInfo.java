/*
 * Gives JavaBeans introspection its metadata for ETextField: an icon loaded once, thirteen
 * property descriptors, action and text event sets, and a non-container bean descriptor. Building
 * the descriptors also registers CharacterEditor for Character across the whole JVM, and attaches
 * custom editors to echoChar and text. Each method works on its own, and the icon is the only
 * state it keeps.
 */
package rentaria.awt;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditorManager;
import java.beans.SimpleBeanInfo;
import java.awt.event.ActionListener;
import java.awt.event.TextListener;
import rentaria.awt.beaneditors.CharacterEditor;
import rentaria.awt.beaneditors.LabelTextEditor;

public class ETextFieldBeanInfo extends SimpleBeanInfo
{
    /**
     * Descriptors resolve their accessors on ETextField, including the echoChar and text methods
     * it declares itself.
     */
    Class beanClass = ETextField.class;
    /**
     * Null until the first getIcon call succeeds in loading it.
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
            // The gif is resolved relative to this class's package.
            m_icon = loadImage("ic_ETextField.gif");
        }

        // All four standard icon kinds share one image; any other code yields null.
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
            // The length must match the thirteen slots filled below.
            PropertyDescriptor[] pd = new PropertyDescriptor[13];

            pd[0] = new PropertyDescriptor("focusingEnabled", beanClass);
            pd[1] = new PropertyDescriptor("enabled", beanClass);
            pd[2] = new PropertyDescriptor("watermark", beanClass);
            pd[3] = new PropertyDescriptor("foreground", beanClass);
            pd[4] = new PropertyDescriptor("visible", beanClass);
            pd[5] = new PropertyDescriptor("background", beanClass);
            pd[6] = new PropertyDescriptor("font", beanClass);

            pd[7] = new PropertyDescriptor("name", beanClass);

            pd[8] = new PropertyDescriptor("editable", beanClass);
            pd[9] = new PropertyDescriptor("preferredColumns", beanClass);
            // Needs getEchoChar and setEchoChar on ETextField; CharacterEditor edits the char
            // value.
            PropertyDescriptor pd2 = new PropertyDescriptor("echoChar", beanClass);
            pd2.setPropertyEditorClass(CharacterEditor.class);
            try
            {
                // PropertyEditorManager registration is global and runs on every call; under a
                // security manager it can throw SecurityException.
                PropertyEditorManager.registerEditor(Character.class, CharacterEditor.class);
            }
            catch (SecurityException sex) {}
            // This is reached even if registration was refused, because echoChar already has its
            // editor class set directly.
            pd[10] = pd2;

            // LabelTextEditor is attached here, as it is for ETextArea.
            PropertyDescriptor pd3 = new PropertyDescriptor("text", beanClass);
            pd3.setPropertyEditorClass(LabelTextEditor.class);
            pd[11] = pd3;

            // The last slot; an IntrospectionException from any descriptor discards all thirteen.
            pd[12] = new PropertyDescriptor("textEditorRenderer", beanClass);

            return pd;
        }
        catch (IntrospectionException ex)
        {
            // Returns null after printing, so the Introspector falls back to reflection for
            // properties.
            System.out.println(beanClass.toString() + ": " + ex.toString());
            return null;
        }
    }


    //----------------------------------------------------------------------
    public EventSetDescriptor[] getEventSetDescriptors()
    {
        try
        {
            // The "action" set is backed by addActionListener and removeActionListener, which
            // ETextField defines.
            EventSetDescriptor action = new EventSetDescriptor(beanClass, "action", ActionListener.class, "actionPerformed");
            action.setDisplayName("ActionEvent");
            // The "text" set needs TextListener add and remove methods on the bean, from
            // TextEditorDef.
            EventSetDescriptor text = new EventSetDescriptor(beanClass, "text", TextListener.class, "textValueChanged");
            text.setDisplayName("TextEvent");

            // Action is listed first and text second.
            EventSetDescriptor[] rv = { action, text };
            return rv;
        }
        catch (IntrospectionException ex)
        {
            System.out.println(beanClass.toString() + ": " + ex.toString());
            // On failure neither event set is offered.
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
        // Marks the field as unable to hold child components in builder tools.
        bd.setValue("isContainer", Boolean.FALSE);
        return bd;
    }

}

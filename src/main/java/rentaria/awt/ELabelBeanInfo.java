/*
 * Describes ELabel to JavaBeans introspection for builder tools: one icon image served for every
 * icon kind, a fixed list of sixteen properties with custom editors for text, justification, image
 * bundle and image position, and a bean descriptor marking the label as not a container. Each call
 * to getPropertyDescriptors builds a fresh array.
 */
package rentaria.awt;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditorManager;
import java.beans.SimpleBeanInfo;
import rentaria.awt.beaneditors.ImageBundleEditor;
import rentaria.awt.beaneditors.ImagePositionEditor;
import rentaria.awt.beaneditors.JustificationEditor;
import rentaria.awt.beaneditors.LabelTextEditor;
import rentaria.image.ImageBundle;

public class ELabelBeanInfo extends SimpleBeanInfo
{
    Class beanClass = ELabel.class;
    Image m_icon;

    public synchronized Image getIcon(int iconKind)
    {
        // The image is loaded on the first request and cached. Because the method is synchronized,
        // concurrent callers see one shared field. Color and mono kinds at both sizes return this
        // same image, and an unknown kind returns null.
        if (m_icon == null) m_icon = loadImage("ic_ELabel.gif");
        switch(iconKind)
        {
            case ICON_COLOR_16x16:
            case ICON_COLOR_32x32:
            case ICON_MONO_16x16:
            case ICON_MONO_32x32:
                return m_icon;
            default:
                return null;
        }
    }

    public PropertyDescriptor [] getPropertyDescriptors()
    {
        try
        {
            // The array length must match the sixteen slots filled below, or a slot is left null.
            PropertyDescriptor [] temp = new PropertyDescriptor[16];
            temp[0] = new PropertyDescriptor("focusingEnabled", beanClass);
            temp[1] = new PropertyDescriptor("tipGroup", beanClass);
            temp[1].setPropertyEditorClass(LabelTextEditor.class);
            temp[2] = new PropertyDescriptor("tip", beanClass);
            temp[2].setPropertyEditorClass(LabelTextEditor.class);
            temp[3] = new PropertyDescriptor("enabled", beanClass);
            temp[4] = new PropertyDescriptor("watermark", beanClass);
            temp[5] = new PropertyDescriptor("foreground", beanClass);
            temp[6] = new PropertyDescriptor("visible", beanClass);
            temp[7] = new PropertyDescriptor("background", beanClass);
            temp[8] = new PropertyDescriptor("font", beanClass);
            temp[9] = new PropertyDescriptor("labelRenderer", beanClass);
            temp[10] = new PropertyDescriptor("name", beanClass);
            temp[11] = new PropertyDescriptor("justification", beanClass);
            temp[11].setPropertyEditorClass(JustificationEditor.class);
            temp[12] = new PropertyDescriptor("label", beanClass);
            temp[12].setPropertyEditorClass(LabelTextEditor.class);
            temp[13] = new PropertyDescriptor("imageBundle", beanClass);
            temp[13].setPropertyEditorClass(ImageBundleEditor.class);
            // This registers ImageBundleEditor for every ImageBundle property in the tool, not
            // just this bean's. A SecurityException is ignored because the per-property editor set
            // just above still applies.
            try { PropertyEditorManager.registerEditor(ImageBundle.class, ImageBundleEditor.class); }
            catch(SecurityException ex) {}
            temp[14] = new PropertyDescriptor("imagePosition", beanClass);
            temp[14].setPropertyEditorClass(ImagePositionEditor.class);
            temp[15] = new PropertyDescriptor("centered", beanClass);
            return temp;
        }
        catch(IntrospectionException ex)
        {
            // If any name lacks matching accessors on ELabel, the whole array is dropped and null
            // is returned, so introspection falls back to automatic analysis.
            System.out.println(beanClass.toString()+": "+ex.toString());
            return null;
        }
    }

    public BeanDescriptor getBeanDescriptor()
    {
        BeanDescriptor bdesc = new BeanDescriptor(beanClass);
        // Setting isContainer to false tells builder tools not to accept child components inside
        // the label.
        bdesc.setValue("isContainer", Boolean.FALSE);
        return bdesc;
    }
}

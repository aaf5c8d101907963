/*
 * Describes EProgressMeter to JavaBeans builder tools. One lazily loaded icon serves every
 * standard icon size. Eleven named properties are exposed, with orientation edited through
 * OrientationEditor. No event sets are declared, and the bean descriptor marks the meter as not a
 * container.
 */
package rentaria.awt;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import rentaria.awt.beaneditors.OrientationEditor;

public class EProgressMeterBeanInfo extends SimpleBeanInfo {
    Class beanClass = EProgressMeter.class;
    Image m_icon;

    public EProgressMeterBeanInfo () {}

    /**
     * The icon is loaded on the first call and cached, and synchronized keeps two concurrent first
     * calls from both loading it. The same image is returned for all four colour and mono sizes,
     * and null for any other type.
     */
    public synchronized Image getIcon (int iconType) {
        if (m_icon == null) m_icon = loadImage ("ic_EProgressMeter.gif");
        switch (iconType) {
        case ICON_COLOR_16x16:
        case ICON_COLOR_32x32:
        case ICON_MONO_16x16:
        case ICON_MONO_32x32:
            return m_icon;
        default:
            return null;
        }
    }

    /**
     * Each descriptor looks up its getter and setter by property name on beanClass. If any lookup
     * fails, the IntrospectionException is printed and null is returned, which under the BeanInfo
     * contract leaves properties to automatic introspection.
     */
    public PropertyDescriptor[] getPropertyDescriptors () {
        try {
            PropertyDescriptor[] pd = new PropertyDescriptor[11];
            pd[0] = new PropertyDescriptor ("focusingEnabled", beanClass);
            pd[1] = new PropertyDescriptor ("enabled", beanClass);
            pd[2] = new PropertyDescriptor ("watermark", beanClass);
            pd[3] = new PropertyDescriptor ("foreground", beanClass);
            pd[4] = new PropertyDescriptor ("visible", beanClass);
            pd[5] = new PropertyDescriptor ("background", beanClass);
            pd[6] = new PropertyDescriptor ("font", beanClass);
            pd[7] = new PropertyDescriptor ("progressRenderer", beanClass);
            pd[8] = new PropertyDescriptor ("name", beanClass);
            pd[9] = new PropertyDescriptor ("progress", beanClass);
            // Orientation gets its own editor class.
            PropertyDescriptor p = new PropertyDescriptor ("orientation", beanClass);
            p.setPropertyEditorClass (OrientationEditor.class);
            pd[10] = p;
            return pd;
        } catch (IntrospectionException ex) {
            System.out.println(beanClass.toString() + ": " + ex.toString());
            return null;
        }
    }

    /**
     * Returning null leaves event sets to automatic introspection.
     */
    public EventSetDescriptor[] getEventSetDescriptors () {
        return null;
    }

    public BeanDescriptor getBeanDescriptor () {
        BeanDescriptor bd = new BeanDescriptor(beanClass);
        // An isContainer value of FALSE tells builder tools not to let children be dropped into
        // the meter.
        bd.setValue("isContainer", Boolean.FALSE);
        return bd;
    }

}

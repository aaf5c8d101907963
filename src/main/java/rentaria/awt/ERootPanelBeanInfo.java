/*
 * Describes ERootPanel to JavaBeans builder tools. It supplies one lazily loaded icon for all four
 * standard icon sizes, and null for any other size. It also supplies a bean descriptor marking the
 * panel as a container. Properties and events fall back to SimpleBeanInfo's defaults.
 */
package rentaria.awt;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

public class ERootPanelBeanInfo extends SimpleBeanInfo {

    Class beanClass = ERootPanel.class;
    Image m_icon;

    public ERootPanelBeanInfo () {}

    public synchronized Image getIcon (int iconType) {
        if (m_icon == null) m_icon = loadImage ("ic_ERootPanel.gif");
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

    public BeanDescriptor getBeanDescriptor () {
        BeanDescriptor bd = new BeanDescriptor(beanClass);
        bd.setValue("isContainer", Boolean.TRUE);
        return bd;
    }
}

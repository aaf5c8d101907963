/*
 * Describes EPanel to JavaBeans builder tools with a cached icon and a descriptor flagging it as a
 * container. Properties are not listed, so the introspector derives them by reflection.
 */
package rentaria.awt;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class EPanelBeanInfo extends SimpleBeanInfo {
    Class beanClass = EPanel.class;

    Image m_icon;

    public EPanelBeanInfo() {
    }

    public synchronized Image getIcon (int iconType)
    {
        // Loaded once and shared by all four standard icon types.
        if (m_icon == null)
            m_icon = loadImage ("ic_EPanel.gif");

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

    public BeanDescriptor getBeanDescriptor()
    {
        BeanDescriptor bd = new BeanDescriptor (beanClass);
        // True lets builder tools accept child components inside the panel.
        bd.setValue ("isContainer", Boolean.TRUE);
        return bd;
    }
}

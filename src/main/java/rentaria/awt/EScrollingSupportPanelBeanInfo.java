/*
 * Describes EScrollingSupportPanel to bean tools: an icon loaded on first request and a bean
 * descriptor that marks the panel as a container.
 */
package rentaria.awt;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class EScrollingSupportPanelBeanInfo extends SimpleBeanInfo {

	Class beanClass = EScrollingSupportPanel.class;
	Image m_icon;

	/**
	 * The image is loaded once and returned for all four standard icon kinds; any other kind gets
	 * null.
	 */
	public synchronized Image getIcon(int iconKind) {
		if (m_icon == null) {
			m_icon = loadImage("ic_EScrollingSupportPanel.gif");
		}
		switch (iconKind) {
			case BeanInfo.ICON_COLOR_16x16 :
			case BeanInfo.ICON_COLOR_32x32 :
			case BeanInfo.ICON_MONO_16x16 :
			case BeanInfo.ICON_MONO_32x32 :
				return m_icon;
			default :
				return null;
		}
	}
	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(beanClass);
		bd.setValue("isContainer", Boolean.TRUE);
		return bd;
	}
}

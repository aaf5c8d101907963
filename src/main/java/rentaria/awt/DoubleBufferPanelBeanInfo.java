/*
 * Bean metadata for DoubleBufferPanel: an icon loaded on first request and a descriptor marking
 * the panel as a container.
 */
package rentaria.awt;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

public class DoubleBufferPanelBeanInfo extends SimpleBeanInfo
{
	Class beanClass;
	Image m_icon;

	public DoubleBufferPanelBeanInfo()
	{
		beanClass = DoubleBufferPanel.class;
	}

	public synchronized Image getIcon(int iconType)
	{
		if(m_icon == null)
			m_icon = loadImage("ic_DoubleBufferPanel.gif");
		switch(iconType)
		{
		// The four BeanInfo icon kinds, constants 1 to 4, share one image; any other value gives
		// null.
		case 1:
		case 2:
		case 3:
		case 4:
			return m_icon;
		}
		return null;
	}

	public BeanDescriptor getBeanDescriptor()
	{
		BeanDescriptor beandescriptor;
		(beandescriptor = new BeanDescriptor(beanClass)).setValue("isContainer", Boolean.TRUE);
		return beandescriptor;
	}

}

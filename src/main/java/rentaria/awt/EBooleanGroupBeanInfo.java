/*
 * Bean metadata for EBooleanGroup: an icon loaded on first request, returned for icon kinds 1 to
 * 4, and a descriptor marking the group as not a container.
 */
package rentaria.awt;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

public class EBooleanGroupBeanInfo extends SimpleBeanInfo
{
	Class beanClass;
	Image m_icon;

	public EBooleanGroupBeanInfo()
	{
		beanClass = EBooleanGroup.class;
	}

	/**
	 * Synchronized so the check and load of the icon do not race between callers.
	 */
	public synchronized Image getIcon(int iconType)
	{
		if(m_icon == null)
			m_icon = loadImage("ic_EBooleanGroup.gif");
		switch(iconType)
		{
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
		(beandescriptor = new BeanDescriptor(beanClass)).setValue("isContainer", Boolean.FALSE);
		return beandescriptor;
	}
}

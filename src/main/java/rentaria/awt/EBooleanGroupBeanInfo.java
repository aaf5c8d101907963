package rentaria.awt;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

public class EBooleanGroupBeanInfo extends SimpleBeanInfo
{
	Class beanClass;
	Image m_icon;
	private static Class eBooleanGroupClass;

	public EBooleanGroupBeanInfo()
	{
		// The class is resolved once and kept in a static field.
		beanClass = eBooleanGroupClass != null ? eBooleanGroupClass : (eBooleanGroupClass = classForName("rentaria.awt.EBooleanGroup"));
	}

	public synchronized Image getIcon(int iconType)
	{
		if(m_icon == null)
			m_icon = loadImage("ic_EBooleanGroup.gif");
		switch(iconType)
		{
		// The four standard icon kinds share one image; other types get null.
		case 1:
		case 2:
		case 3:
		case 4:
			return m_icon;
		}
		return null;
	}

	private static Class classForName(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch(ClassNotFoundException classnotfoundexception)
		{
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

	public BeanDescriptor getBeanDescriptor()
	{
		BeanDescriptor beandescriptor;
		(beandescriptor = new BeanDescriptor(beanClass)).setValue("isContainer", Boolean.FALSE);
		return beandescriptor;
	}
}

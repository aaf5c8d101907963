package rentaria.awt;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

public class DoubleBufferPanelBeanInfo extends SimpleBeanInfo
{
	Class beanClass;
	Image m_icon;
	private static Class doubleBufferPanelClass;

	public DoubleBufferPanelBeanInfo()
	{
		// The class is resolved once and kept in a static field.
		beanClass = doubleBufferPanelClass != null ? doubleBufferPanelClass : (doubleBufferPanelClass = classForName("rentaria.awt.DoubleBufferPanel"));
	}

	public synchronized Image getIcon(int iconType)
	{
		// Loaded on first request and reused for every icon type.
		if(m_icon == null)
			m_icon = loadImage("ic_DoubleBufferPanel.gif");
		switch(iconType)
		{
		// The four standard icon kinds (colour and mono, 16 and 32) share one image; other types
		// get null.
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
		(beandescriptor = new BeanDescriptor(beanClass)).setValue("isContainer", Boolean.TRUE);
		return beandescriptor;
	}

}

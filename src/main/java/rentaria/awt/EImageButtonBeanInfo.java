/*
 * Describes EImageButton to JavaBeans builder tools: one icon, a fixed list of editable
 * properties, a single action event set and a descriptor marking it as a non-container. The
 * Introspector calls these getters instead of reflecting on the bean class. When a getter meets an
 * IntrospectionException, it prints the exception and returns null, which makes the Introspector
 * fall back to reflection for that part.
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
import rentaria.awt.beaneditors.ImageBundleEditor;
import rentaria.awt.beaneditors.LabelTextEditor;
import rentaria.image.ImageBundle;

/**
	The EImageButton's BeanInfo
	@see EImageButton
	@see java.beans.BeanInfo
**/
public class EImageButtonBeanInfo extends SimpleBeanInfo
{
	//
	//	The bean class
	//
	Class beanClass= EImageButton.class;
	
	// The icon
	Image m_icon;

	/**
		The Beans icons.
		@see java.beans.BeanInfo
		@param type the integer labeled icon type
	**/
	public synchronized Image getIcon(int type)
	{
		// Loaded once and then cached; loadImage returns null when the resource is not found
		// beside this class, so a missing file is tried again on each call.
		if (m_icon == null) m_icon= loadImage("ic_EImageButton.gif");
		switch (type)
		{
			// One image serves all four standard icon kinds; any other type value returns null.
			case BeanInfo.ICON_COLOR_16x16:
			case BeanInfo.ICON_MONO_16x16:
			case BeanInfo.ICON_COLOR_32x32:
			case BeanInfo.ICON_MONO_32x32:
				return m_icon;
			default:
		}
		return null;
	}

	/**
		Property descriptors.
		@see java.beans.PropertyDescriptor
	**/
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		super.getPropertyDescriptors();
		try {
			// Ten plain properties and three image properties fill indices 0 to 12. Each
			// constructor throws IntrospectionException if EImageButton lacks the matching
			// accessor methods, and then no descriptors are returned at all.
			PropertyDescriptor pd[]= new PropertyDescriptor[13];
			pd[0]= new PropertyDescriptor("focusingEnabled", beanClass);
			pd[1]= new PropertyDescriptor("tipGroup", beanClass);
			pd[2]= new PropertyDescriptor("tip", beanClass);
			pd[3]= new PropertyDescriptor("enabled", beanClass);
			pd[4]= new PropertyDescriptor("watermark", beanClass);
			pd[5]= new PropertyDescriptor("foreground", beanClass);
			pd[6]= new PropertyDescriptor("visible", beanClass);
			pd[7]= new PropertyDescriptor("background", beanClass);
			pd[8]= new PropertyDescriptor("font", beanClass);
			pd[9]= new PropertyDescriptor("name", beanClass);

			// tip and tipGroup share one editor class.
			pd[1].setPropertyEditorClass(LabelTextEditor.class);

			pd[2].setPropertyEditorClass(LabelTextEditor.class);

			try {
				// Registration is global for ImageBundle in this JVM. A refusal under a security
				// manager is ignored because the three image descriptors below name their editor
				// directly.
				PropertyEditorManager.registerEditor(ImageBundle.class,
					ImageBundleEditor.class);
				}
			catch (SecurityException sex){}

			PropertyDescriptor imgDwn = new PropertyDescriptor("imageDOWN", beanClass);
			imgDwn.setPropertyEditorClass(ImageBundleEditor.class);
			pd[10] = imgDwn;
			PropertyDescriptor imgOvr = new PropertyDescriptor("imageOVER", beanClass);
			imgOvr.setPropertyEditorClass(ImageBundleEditor.class);
			pd[11] = imgOvr;
			PropertyDescriptor imguUp = new PropertyDescriptor("imageUP", beanClass);
			imguUp.setPropertyEditorClass(ImageBundleEditor.class);
			pd[12] = imguUp;
			return pd;
		}
		catch (IntrospectionException ex)
		{
			System.out.println(beanClass.toString() + ": " + ex.toString());
			return null;
		}
	}

	/**
		Event set descriptors.
		@return An array with a single description which explicitly exposes the ActionEvent sending button.
		@see java.beans.EventSetDescriptor
	**/	
	public EventSetDescriptor[] getEventSetDescriptors()
	{
		try {
			// The name "action" and the ActionListener type make the Introspector look for
			// addActionListener and removeActionListener on EImageButton.
			EventSetDescriptor click= new EventSetDescriptor(beanClass, "action",
							ActionListener.class,
							"actionPerformed");
			click.setDisplayName("Click event");
			EventSetDescriptor rv[]= {click};
			return rv;
		}
		catch (IntrospectionException ex)
		{
			System.out.println(beanClass.toString() + ": " + ex.toString());
			return null;
		}
	}

	/**
		The Beans descriptor.
		Identifies the bean as a non-container.
		@see java.beans.BeanDescriptor
	**/
	public BeanDescriptor getBeanDescriptor()
	{
		BeanDescriptor bd = new BeanDescriptor(beanClass); 
		// Builders read this attribute and do not let other components be dropped into the button.
		bd.setValue("isContainer", Boolean.FALSE);     
		return bd;
    }

}

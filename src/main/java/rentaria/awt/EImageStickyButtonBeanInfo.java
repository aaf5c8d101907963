package rentaria.awt;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditorManager;
import java.beans.SimpleBeanInfo;

/**
	The EImageStickyButton's BeanInfo
	@see EImageStickyButton
	@see java.beans.BeanInfo
**/
public class EImageStickyButtonBeanInfo extends SimpleBeanInfo
{
	//
	//	The bean class, loaded by name
	//	@see classForName
	//
	Class beanClass= (eImageStickyButtonClass != null) ? eImageStickyButtonClass :
		(eImageStickyButtonClass= classForName("rentaria.awt.EImageStickyButton"));
	
	// The icon
	Image m_icon;

	/**
		The Beans icons.
		@see java.beans.BeanInfo
		@param type the integer labeled icon type
	**/
	public synchronized Image getIcon(int type)
	{
		// Loaded once and reused; a missing resource gives null and is retried on the next call.
		if (m_icon == null) m_icon= loadImage("ic_EImageStickyButton.gif");
		// One image serves both sizes and both color and mono kinds; other types get null.
		switch (type)
		{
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
		try {
			// The size must match the slots filled below, 0 to 17.
			PropertyDescriptor pd[]= new PropertyDescriptor[18];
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
			// state and booleanGroup rely on the getState/setState and
			// getBooleanGroup/setBooleanGroup pairs of the button.
			pd[10]= new PropertyDescriptor("state", beanClass);
			pd[11]= new PropertyDescriptor("booleanGroup", beanClass);

			// tip and tipGroup share one editor class, cached after the first lookup.
			pd[1].setPropertyEditorClass((labelTextEditorClass != null) ? labelTextEditorClass :
				(labelTextEditorClass= classForName("rentaria.awt.beaneditors.LabelTextEditor")));

			pd[2].setPropertyEditorClass((labelTextEditorClass != null) ? labelTextEditorClass :
				(labelTextEditorClass= classForName("rentaria.awt.beaneditors.LabelTextEditor")));

			try {
				// A refused registration is ignored because each image property sets its editor
				// explicitly.
				PropertyEditorManager.registerEditor((imageBundleClass != null) ? imageBundleClass :
					(imageBundleClass= classForName("rentaria.image.ImageBundle")),
					(imageBundleEditorClass != null) ? imageBundleEditorClass :
					(imageBundleEditorClass= classForName("rentaria.awt.beaneditors.ImageBundleEditor")));
				}
			catch (SecurityException sex){}

			// The six image properties fill slots 12 to 17, with imageSTUCKDOWN last.
			PropertyDescriptor imgDwn = new PropertyDescriptor("imageDOWN", beanClass);
			imgDwn.setPropertyEditorClass((imageBundleEditorClass != null) ? imageBundleEditorClass :
				(imageBundleEditorClass= classForName("rentaria.awt.beaneditors.ImageBundleEditor")));
			pd[12] = imgDwn;
			PropertyDescriptor imgOvr = new PropertyDescriptor("imageOVER", beanClass);
			imgOvr.setPropertyEditorClass((imageBundleEditorClass != null) ? imageBundleEditorClass :
				(imageBundleEditorClass= classForName("rentaria.awt.beaneditors.ImageBundleEditor")));
			pd[13] = imgOvr;
			PropertyDescriptor imgStuck = new PropertyDescriptor("imageSTUCK", beanClass);
			imgStuck.setPropertyEditorClass((imageBundleEditorClass != null) ? imageBundleEditorClass :
				(imageBundleEditorClass= classForName("rentaria.awt.beaneditors.ImageBundleEditor")));
			pd[14] = imgStuck;
			PropertyDescriptor imgStOvr = new PropertyDescriptor("imageSTUCKOVER", beanClass);
			imgStOvr.setPropertyEditorClass((imageBundleEditorClass != null) ? imageBundleEditorClass :
				(imageBundleEditorClass= classForName("rentaria.awt.beaneditors.ImageBundleEditor")));
			pd[15] = imgStOvr;
			PropertyDescriptor imguUp = new PropertyDescriptor("imageUP", beanClass);
			imguUp.setPropertyEditorClass((imageBundleEditorClass != null) ? imageBundleEditorClass :
				(imageBundleEditorClass= classForName("rentaria.awt.beaneditors.ImageBundleEditor")));
			pd[16] = imguUp;
			PropertyDescriptor imgStDown = new PropertyDescriptor("imageSTUCKDOWN", beanClass);
			imgStDown.setPropertyEditorClass((imageBundleEditorClass != null) ? imageBundleEditorClass :
				(imageBundleEditorClass= classForName("rentaria.awt.beaneditors.ImageBundleEditor")));
			pd[17] = imgStDown;
			return pd;
		}
		catch (IntrospectionException ex)
		{
			// Returning null makes the Introspector fall back to plain reflection for properties.
			System.out.println(beanClass.toString() + ": " + ex.toString());
			return null;
		}
	}

	
	//
	//	Cached classes, loaded lazily by name
	//
	private static Class eImageStickyButtonClass;
	/**
	 * Static caches shared by all instances, each filled on its first lookup.
	 */
	private static Class labelTextEditorClass;
	private static Class imageBundleClass;
	private static Class imageBundleEditorClass;
	private static Class itemListenerClass;

	/**
		Loads a class by name.
		@return The class of the named class. Throws a NoClassDefFoundError if the name is unknown
	**/
	private static Class classForName(String className) 
	{
	    try {
	        return Class.forName(className);
	    } catch(ClassNotFoundException e) {
	        // The Error escapes the IntrospectionException handlers, so a missing editor class
	        // fails the whole call.
	        throw new NoClassDefFoundError(e.getMessage());
	    }
	}

	
	/**
		Event set descriptors.
		@return An array with a single description which explicitly exposes the button's ItemEvent.
		@see java.beans.EventSetDescriptor
	**/	
	public EventSetDescriptor[] getEventSetDescriptors()
	{
		try {
			// Needs addItemListener and removeItemListener on the bean class, or
			// IntrospectionException is thrown.
			EventSetDescriptor change= new EventSetDescriptor(beanClass, "item",
							(itemListenerClass != null) ? itemListenerClass :
								(itemListenerClass= classForName("java.awt.event.ItemListener")),
							"itemStateChanged");
			change.setDisplayName("ItemEvent");
			EventSetDescriptor rv[]= {change};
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
		// Tells bean builders not to offer the button as a parent for other components.
		bd.setValue("isContainer", Boolean.FALSE);     
		return bd;
    }

}

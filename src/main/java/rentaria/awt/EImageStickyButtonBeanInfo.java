/*
 * Describes EImageStickyButton to JavaBeans builder tools in the same way as the plain image
 * button's BeanInfo. It adds the toggle state, the boolean group and the three STUCK images to the
 * property list, and exposes item events instead of action events. When a descriptor getter meets
 * an IntrospectionException, it prints the exception and returns null, so the Introspector
 * reflects on the bean class for that part.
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
import java.awt.event.ItemListener;
import rentaria.awt.beaneditors.ImageBundleEditor;
import rentaria.awt.beaneditors.LabelTextEditor;
import rentaria.image.ImageBundle;

/**
	The EImageStickyButton's BeanInfo
	@see EImageStickyButton
	@see java.beans.BeanInfo
**/
public class EImageStickyButtonBeanInfo extends SimpleBeanInfo
{
	//
	//	The bean class
	//
	Class beanClass= EImageStickyButton.class;
	
	// The icon
	Image m_icon;

	/**
		The Beans icons.
		@see java.beans.BeanInfo
		@param type the integer labeled icon type
	**/
	public synchronized Image getIcon(int type)
	{
		// Cached after the first successful load; a null from loadImage leaves the field empty, so
		// the next call tries again.
		if (m_icon == null) m_icon= loadImage("ic_EImageStickyButton.gif");
		switch (type)
		{
			// Every standard icon kind gets the same image; other type values get null.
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
			// Indices 0 to 11 hold plain properties and 12 to 17 hold the six image bundles. The
			// array size must equal the number of slots filled, or the array ends with nulls or
			// the last store overflows.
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
			// Edits made to state go through setState. So when a group is set, switching off the
			// selected button leaves it on.
			pd[10]= new PropertyDescriptor("state", beanClass);
			// Resolved through getBooleanGroup and setBooleanGroup, which take an EBooleanGroup.
			pd[11]= new PropertyDescriptor("booleanGroup", beanClass);

			// tip and tipGroup share one editor class.
			pd[1].setPropertyEditorClass(LabelTextEditor.class);

			pd[2].setPropertyEditorClass(LabelTextEditor.class);

			try {
				// The editor is registered for ImageBundle across the whole JVM. A
				// SecurityException is ignored because each image descriptor below names
				// ImageBundleEditor itself.
				PropertyEditorManager.registerEditor(ImageBundle.class,
					ImageBundleEditor.class);
				}
			catch (SecurityException sex){}

			PropertyDescriptor imgDwn = new PropertyDescriptor("imageDOWN", beanClass);
			imgDwn.setPropertyEditorClass(ImageBundleEditor.class);
			pd[12] = imgDwn;
			PropertyDescriptor imgOvr = new PropertyDescriptor("imageOVER", beanClass);
			imgOvr.setPropertyEditorClass(ImageBundleEditor.class);
			pd[13] = imgOvr;
			PropertyDescriptor imgStuck = new PropertyDescriptor("imageSTUCK", beanClass);
			imgStuck.setPropertyEditorClass(ImageBundleEditor.class);
			pd[14] = imgStuck;
			PropertyDescriptor imgStOvr = new PropertyDescriptor("imageSTUCKOVER", beanClass);
			imgStOvr.setPropertyEditorClass(ImageBundleEditor.class);
			pd[15] = imgStOvr;
			PropertyDescriptor imguUp = new PropertyDescriptor("imageUP", beanClass);
			imguUp.setPropertyEditorClass(ImageBundleEditor.class);
			pd[16] = imguUp;
			// Added after imageUP, so the STUCKDOWN descriptor sits in the last slot, 17.
			PropertyDescriptor imgStDown = new PropertyDescriptor("imageSTUCKDOWN", beanClass);
			imgStDown.setPropertyEditorClass(ImageBundleEditor.class);
			pd[17] = imgStDown;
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
		@return An array with a single description which explicitly exposes the button's ItemEvent.
		@see java.beans.EventSetDescriptor
	**/	
	public EventSetDescriptor[] getEventSetDescriptors()
	{
		try {
			// The name "item" with ItemListener makes the Introspector look for addItemListener
			// and removeItemListener, both defined on EImageStickyButton. itemStateChanged is the
			// one listener method fired.
			EventSetDescriptor change= new EventSetDescriptor(beanClass, "item",
							ItemListener.class,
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
		// Marks the button as a non-container, so builders do not drop other components into it.
		bd.setValue("isContainer", Boolean.FALSE);     
		return bd;
    }

}

package rentaria.awt;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditorManager;
import java.beans.SimpleBeanInfo;
import java.awt.event.ItemListener;
import rentaria.awt.beaneditors.ImageBundleEditor;
import rentaria.awt.beaneditors.ImagePositionEditor;
import rentaria.awt.beaneditors.JustificationEditor;
import rentaria.awt.beaneditors.LabelTextEditor;
import rentaria.image.ImageBundle;

/**
	BeanInfo class for rentaria.awt.EToolStickyButton.
	@see rentaria.awt.EToolStickyButton
*/
public class EToolStickyButtonBeanInfo extends SimpleBeanInfo
{
	Class beanClass;
	Image m_icon;

	/** 
		Constructs an EToolStickyButtonBeanInfo object.
	*/
	public EToolStickyButtonBeanInfo()
	{
		super();

		// Every instance describes the same class. A missing class throws NoClassDefFoundError
		// here instead of leaving beanClass null.
		beanClass = EToolStickyButton.class;
	}

	/** 
		Retrieve an icon to represent this component in the builder toolkit.

		@param iconType Specifies what kind of Icon (16x16 vs 32x32, mono vs color).
		@return The icon, or null for an unknown kind.
	*/
	public synchronized Image getIcon(int iconType)
	{
		// Loaded once per instance on the first call, even when the requested kind is unknown. The
		// method is synchronized so concurrent callers load it only once.
		if (m_icon == null)
			m_icon = loadImage("ic_EToolStickyButton.gif");

		// The four standard kinds all get the same image, and any other value gets null.
		switch( iconType )
		{
			case ICON_COLOR_16x16:
			case ICON_MONO_16x16:
			case ICON_COLOR_32x32:
			case ICON_MONO_32x32:
				return m_icon;
		}
		return null;
	}

	/** 
		Retrieve this bean's property descriptor list.

		@return An array of property descriptors, or null if any property cannot be introspected.
	*/
	/* BEGIN:CG_PROPERTIES */
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			// Must match the slots filled below (0 to 18), two more than the plain tool button's
			// because of state and booleanGroup. Too large leaves trailing nulls, and too small
			// throws ArrayIndexOutOfBoundsException.
			final int numberOfDescriptors = 19;

			PropertyDescriptor[] pd = new PropertyDescriptor[numberOfDescriptors];
			
			/* BEGIN:CG_BEANPROPERTY */
			// Bean property FocusingEnabled
			{
				PropertyDescriptor property = new PropertyDescriptor("focusingEnabled", this.beanClass);
				pd[0] = property;
			}
			/* END:CG_BEANPROPERTY */
			/* BEGIN:CG_BEANPROPERTY */
			// Bean property TipGroup
			{
				PropertyDescriptor property = new PropertyDescriptor("tipGroup", this.beanClass);
				pd[1] = property;
			}
			/* END:CG_BEANPROPERTY */
			/* BEGIN:CG_BEANPROPERTY */
			// Bean property Tip
			{
				PropertyDescriptor property = new PropertyDescriptor("tip", this.beanClass);
				pd[2] = property;
			}
			/* END:CG_BEANPROPERTY */
			/* BEGIN:CG_BEANPROPERTY */
			// Bean property Enabled
			{
				PropertyDescriptor property = new PropertyDescriptor("enabled", this.beanClass);
				pd[3] = property;
			}
			/* END:CG_BEANPROPERTY */
			/* BEGIN:CG_BEANPROPERTY */
			// Bean property WaterMark
			{
				PropertyDescriptor property = new PropertyDescriptor("watermark", this.beanClass);
				pd[4] = property;
			}
			/* END:CG_BEANPROPERTY */
			/* BEGIN:CG_BEANPROPERTY */
			// Bean property Foreground
			{
				PropertyDescriptor property = new PropertyDescriptor("foreground", this.beanClass);
				pd[5] = property;
			}
			/* END:CG_BEANPROPERTY */
			/* BEGIN:CG_BEANPROPERTY */
			// Bean property Visible
			{
				PropertyDescriptor property = new PropertyDescriptor("visible", this.beanClass);
				pd[6] = property;
			}
			/* END:CG_BEANPROPERTY */
			/* BEGIN:CG_BEANPROPERTY */
			// Bean property Background
			{
				PropertyDescriptor property = new PropertyDescriptor("background", this.beanClass);
				pd[7] = property;
			}
			/* END:CG_BEANPROPERTY */
			/* BEGIN:CG_BEANPROPERTY */
			// Bean property Font
			{
				PropertyDescriptor property = new PropertyDescriptor("font", this.beanClass);
				pd[8] = property;
			}
			/* END:CG_BEANPROPERTY */
			/* BEGIN:CG_BEANPROPERTY */
			// Bean property LabelRenderer
			{
				PropertyDescriptor property = new PropertyDescriptor("labelRenderer", this.beanClass);
				pd[9] = property;
			}
			/* END:CG_BEANPROPERTY */
			/* BEGIN:CG_BEANPROPERTY */
			// Bean property Name
			{
				PropertyDescriptor property = new PropertyDescriptor("name", this.beanClass);
				pd[10] = property;
			}
			/* END:CG_BEANPROPERTY */
			/* BEGIN:CG_BEANPROPERTY */
			// Bean property ToolButtonRenderer
			{
				PropertyDescriptor property = new PropertyDescriptor("toolButtonRenderer", this.beanClass);
				pd[11] = property;
			}
			/* END:CG_BEANPROPERTY */
			/* BEGIN:CG_BEANPROPERTY */
			// Bean property State
			{
				PropertyDescriptor property = new PropertyDescriptor("state", this.beanClass);
				pd[12] = property;
			}
			/* END:CG_BEANPROPERTY */
			/* BEGIN:CG_BEANPROPERTY */
			// Bean property BooleanGroup
			{
				PropertyDescriptor property = new PropertyDescriptor("booleanGroup", this.beanClass);
				pd[13] = property;
			}
			/* END:CG_BEANPROPERTY */
				
							pd[1].setPropertyEditorClass(LabelTextEditor.class);
							// With the line above, this attaches the label text editor to tipGroup
							// (slot 1) and tip (slot 2) by index. It has to follow the blocks
							// filling those slots and be updated if they are reordered.
							pd[2].setPropertyEditorClass(LabelTextEditor.class);
							
						{
							PropertyDescriptor property = new PropertyDescriptor("justification", this.beanClass);
							property.setPropertyEditorClass(JustificationEditor.class);
							pd[14] = property;
						}
							
						{
							PropertyDescriptor property = new PropertyDescriptor("label", this.beanClass);
							property.setPropertyEditorClass(LabelTextEditor.class);
							pd[15] = property;
						}
							
						{
							PropertyDescriptor property = new PropertyDescriptor("imageBundle", this.beanClass);
							property.setPropertyEditorClass(ImageBundleEditor.class);
								try
								{
									// The registration is global, covering every ImageBundle-typed
									// property. A SecurityException is swallowed, so this
									// descriptor still carries its own editor class.
									PropertyEditorManager.registerEditor(ImageBundle.class,
										ImageBundleEditor.class);
								}
								catch (SecurityException sex)
								{
								}
							pd[16] = property;
						}
							
						{
							PropertyDescriptor property = new PropertyDescriptor("imagePosition", this.beanClass);
							property.setPropertyEditorClass(ImagePositionEditor.class);
							pd[17] = property;
						}
							
			/* BEGIN:CG_BEANPROPERTY */
			// Bean property Centered
			{
				PropertyDescriptor property = new PropertyDescriptor("centered", this.beanClass);
				pd[18] = property;
			}
			/* END:CG_BEANPROPERTY */


			return pd;
		}
		catch(IntrospectionException ex)
		{
			// A single failing property drops the whole list. Null makes the Introspector fall
			// back to reflection for the properties.
			System.out.println(beanClass.toString() + ": " + ex.toString());
			return null;
		}
	}
	/* END:CG_PROPERTIES */

	/** 
		Retrieve this bean's event set descriptor list.

		@return An array of event set descriptors, or null if a descriptor cannot be introspected.
	*/
	/* BEGIN:CG_EVENTS */
	public EventSetDescriptor[] getEventSetDescriptors()
	{
		try
		{
			EventSetDescriptor change = null;

			// This constructor requires public addItemListener and
			// removeItemListener methods on the bean class taking an ItemListener.
			// Otherwise IntrospectionException is thrown and null is returned.
			change = new EventSetDescriptor(this.beanClass, 
										   "item",
										   ItemListener.class,
										   "itemStateChanged"
									       );
			change.setDisplayName("ItemEvent");

			EventSetDescriptor[] rv = { change };
			return rv;
		}
		catch (IntrospectionException ex)
		{
			System.out.println(beanClass.toString() + ": " + ex.toString());
			return null;
		}
	}
	/* END:CG_EVENTS */

	/** 
		Retrieve this bean's descriptor.

		@return the BeanDescriptor for this bean's class.
	*/
	/* BEGIN:CG_BEGANDESCRIPTOR */
	public BeanDescriptor getBeanDescriptor()
	{
		BeanDescriptor bd = new BeanDescriptor(this.beanClass);
		// Builders that read this attribute treat the button as a leaf and accept no children in
		// it.
		bd.setValue("isContainer", Boolean.FALSE);

		return bd;
	}
	/* END:CG_BEGANDESCRIPTOR */

}

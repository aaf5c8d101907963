package rentaria.awt;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditorManager;
import java.beans.SimpleBeanInfo;
import java.awt.event.ActionListener;
import rentaria.awt.beaneditors.ImageBundleEditor;
import rentaria.awt.beaneditors.ImagePositionEditor;
import rentaria.awt.beaneditors.JustificationEditor;
import rentaria.awt.beaneditors.LabelTextEditor;
import rentaria.image.ImageBundle;

/**
	BeanInfo class for rentaria.awt.EToolButton.
	@see rentaria.awt.EToolButton
*/
public class EToolButtonBeanInfo extends SimpleBeanInfo
{
	Class beanClass;
	Image m_icon;

	/** 
		Constructs an EToolButtonBeanInfo object.
	*/
	public EToolButtonBeanInfo()
	{
		super();

		// Every instance describes the same class. If the class is missing, NoClassDefFoundError
		// is thrown here rather than beanClass being left null.
		beanClass = EToolButton.class;
	}

	/** 
		Retrieve an icon to represent this component in the builder toolkit.

		@param iconType Specifies what kind of Icon (16x16 vs 32x32, mono vs color).
		@return The icon, or null for an unknown kind.
	*/
	public synchronized Image getIcon(int iconType)
	{
		// The image is loaded once per instance on the first call, whatever kind was asked for.
		// The method is synchronized so two callers cannot both load it.
		if (m_icon == null)
			m_icon = loadImage("ic_EToolButton.gif");

		// All four standard kinds share the one image. Any other value returns null.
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
			// Must equal the number of slots filled below (0 to 17). A larger value leaves
			// trailing nulls, and a smaller one throws ArrayIndexOutOfBoundsException.
			final int numberOfDescriptors = 18;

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
			// Bean property ActionCommand
			{
				PropertyDescriptor property = new PropertyDescriptor("actionCommand", this.beanClass);
				pd[4] = property;
			}
			/* END:CG_BEANPROPERTY */
			/* BEGIN:CG_BEANPROPERTY */
			// Bean property WaterMark
			{
				PropertyDescriptor property = new PropertyDescriptor("watermark", this.beanClass);
				pd[5] = property;
			}
			/* END:CG_BEANPROPERTY */
			/* BEGIN:CG_BEANPROPERTY */
			// Bean property Foreground
			{
				PropertyDescriptor property = new PropertyDescriptor("foreground", this.beanClass);
				pd[6] = property;
			}
			/* END:CG_BEANPROPERTY */
			/* BEGIN:CG_BEANPROPERTY */
			// Bean property Visible
			{
				PropertyDescriptor property = new PropertyDescriptor("visible", this.beanClass);
				pd[7] = property;
			}
			/* END:CG_BEANPROPERTY */
			/* BEGIN:CG_BEANPROPERTY */
			// Bean property Background
			{
				PropertyDescriptor property = new PropertyDescriptor("background", this.beanClass);
				pd[8] = property;
			}
			/* END:CG_BEANPROPERTY */
			/* BEGIN:CG_BEANPROPERTY */
			// Bean property Font
			{
				PropertyDescriptor property = new PropertyDescriptor("font", this.beanClass);
				pd[9] = property;
			}
			/* END:CG_BEANPROPERTY */
			/* BEGIN:CG_BEANPROPERTY */
			// Bean property LabelRenderer
			{
				PropertyDescriptor property = new PropertyDescriptor("labelRenderer", this.beanClass);
				pd[10] = property;
			}
			/* END:CG_BEANPROPERTY */
			/* BEGIN:CG_BEANPROPERTY */
			// Bean property Name
			{
				PropertyDescriptor property = new PropertyDescriptor("name", this.beanClass);
				pd[11] = property;
			}
			/* END:CG_BEANPROPERTY */
			/* BEGIN:CG_BEANPROPERTY */
			// Bean property ToolButtonRenderer
			{
				PropertyDescriptor property = new PropertyDescriptor("toolButtonRenderer", this.beanClass);
				pd[12] = property;
			}
			/* END:CG_BEANPROPERTY */
				
							pd[1].setPropertyEditorClass(LabelTextEditor.class);
							// Together with the line above, this gives tipGroup (slot 1) and tip
							// (slot 2) the label text editor. Both lines address slots by index,
							// so they must come after the blocks that fill those slots and must
							// change if those blocks move.
							pd[2].setPropertyEditorClass(LabelTextEditor.class);
							
						{
							PropertyDescriptor property = new PropertyDescriptor("justification", this.beanClass);
							property.setPropertyEditorClass(JustificationEditor.class);
							pd[13] = property;
						}
							
						{
							PropertyDescriptor property = new PropertyDescriptor("label", this.beanClass);
							property.setPropertyEditorClass(LabelTextEditor.class);
							pd[14] = property;
						}
							
						{
							PropertyDescriptor property = new PropertyDescriptor("imageBundle", this.beanClass);
							property.setPropertyEditorClass(ImageBundleEditor.class);
								try
								{
									// Registers the editor for every ImageBundle-typed property,
									// not just this one. If a security manager forbids
									// registration, the exception is ignored and the descriptor
									// keeps its own editor class.
									PropertyEditorManager.registerEditor(ImageBundle.class,
										ImageBundleEditor.class);
								}
								catch (SecurityException sex)
								{
								}
							pd[15] = property;
						}
							
						{
							PropertyDescriptor property = new PropertyDescriptor("imagePosition", this.beanClass);
							property.setPropertyEditorClass(ImagePositionEditor.class);
							pd[16] = property;
						}
							
			/* BEGIN:CG_BEANPROPERTY */
			// Bean property Centered
			{
				PropertyDescriptor property = new PropertyDescriptor("centered", this.beanClass);
				pd[17] = property;
			}
			/* END:CG_BEANPROPERTY */


			return pd;
		}
		catch(IntrospectionException ex)
		{
			// One failing property discards the whole list. Returning null makes the Introspector
			// fall back to reflection for this bean's properties.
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
			EventSetDescriptor click = null;

			// This constructor expects public addActionListener and
			// removeActionListener methods on the bean class taking an ActionListener.
			// Without them it throws IntrospectionException and null is returned.
			click = new EventSetDescriptor(this.beanClass, 
										   "action",
										   ActionListener.class,
										   "actionPerformed"
									       );
			click.setDisplayName("Click event");

			EventSetDescriptor[] rv = { click };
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
		// Builders that honour this attribute will not let components be dropped inside the
		// button.
		bd.setValue("isContainer", Boolean.FALSE);

		return bd;
	}
	/* END:CG_BEGANDESCRIPTOR */

}

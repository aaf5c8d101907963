/*
 * Describes ECheckbox to JavaBeans builder tools: twenty editable properties, the item event set,
 * the palette icon, and that the component holds no children. Alongside the shared component
 * properties it exposes state, booleanGroup and both renderers, so a builder can switch the
 * control between checkbox and radio look. Only the icon is cached; descriptors are rebuilt on
 * each call.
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
import rentaria.awt.beaneditors.ImagePositionEditor;
import rentaria.awt.beaneditors.JustificationEditor;
import rentaria.awt.beaneditors.LabelTextEditor;
import rentaria.image.ImageBundle;

public class ECheckboxBeanInfo extends SimpleBeanInfo {
    		Class beanClass = ECheckbox.class;
		Image m_icon;
		
    /**
     * The one image is loaded lazily under the lock and returned for all four standard kinds;
     * other kinds, or an unreadable resource, give null.
     */
    public synchronized Image getIcon(int i) {
			if (m_icon == null) {
				m_icon = loadImage("ic_ECheckBox.gif");
			}		
			switch (i) {
				case BeanInfo.ICON_COLOR_16x16:
				case BeanInfo.ICON_COLOR_32x32:
				case BeanInfo.ICON_MONO_16x16:
				case BeanInfo.ICON_MONO_32x32:
					return m_icon;
				default:
				return null;			
			}
    }

    /**
     * If any property has no matching accessor on ECheckbox, the error is printed and null is
     * returned, which makes introspection fall back to plain reflection for the whole bean.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
					// Slots 0 to 19 are all filled below; adding a property means growing this
					// size and keeping the indices contiguous.
					PropertyDescriptor[] pd = new PropertyDescriptor[20];
					pd[0] = new PropertyDescriptor ("focusingEnabled", beanClass);
					pd[1] = new PropertyDescriptor ("tipGroup", beanClass);
					pd[2] = new PropertyDescriptor ("tip", beanClass);
					pd[3] = new PropertyDescriptor ("enabled", beanClass);
					pd[4] = new PropertyDescriptor ("watermark", beanClass);
					
					pd[5] = new PropertyDescriptor ("foreground", beanClass);
					pd[6] = new PropertyDescriptor ("visible", beanClass);
					pd[7] = new PropertyDescriptor ("background", beanClass);
					pd[8] = new PropertyDescriptor ("font", beanClass);
					pd[9] = new PropertyDescriptor ("labelRenderer", beanClass);
					pd[10] = new PropertyDescriptor ("name", beanClass);
					pd[11] = new PropertyDescriptor ("radioButtonRenderer", beanClass);
					pd[12] = new PropertyDescriptor ("checkboxRenderer", beanClass);
					pd[13] = new PropertyDescriptor ("state", beanClass);
					pd[14] = new PropertyDescriptor ("booleanGroup", beanClass);

					// tipGroup and tip take the text editor; these can be set here because slots 1
					// and 2 were filled above.
					pd[1].setPropertyEditorClass (LabelTextEditor.class);
					pd[2].setPropertyEditorClass (LabelTextEditor.class);

					PropertyDescriptor just = new PropertyDescriptor ("justification", beanClass);
					just.setPropertyEditorClass (JustificationEditor.class);
					pd[15] = just;
					PropertyDescriptor label = new PropertyDescriptor ("label", beanClass);
					label.setPropertyEditorClass (LabelTextEditor.class);
					pd[16] = label;
					
					PropertyDescriptor imgBundle = new PropertyDescriptor ("imageBundle", beanClass);
					imgBundle.setPropertyEditorClass (ImageBundleEditor.class);
					// A global editor for ImageBundle values is registered as well; if the
					// security manager forbids that, the per-descriptor editor still applies.
					try {
						PropertyEditorManager.registerEditor (ImageBundle.class, ImageBundleEditor.class);
					} catch (SecurityException sex) {
					}
					pd[17] = imgBundle;
					
					PropertyDescriptor imgPos = new PropertyDescriptor ("imagePosition", beanClass);
					imgPos.setPropertyEditorClass (ImagePositionEditor.class);
					pd[18] = imgPos;
					pd[19] = new PropertyDescriptor ("centered", beanClass);
					
          return pd;
        } catch (IntrospectionException ex) {
					System.out.println (beanClass.toString ()+": "+ex.toString ());
          return null;
        }
    }
	
    /**
     * Reports state changes through ItemListener, so ECheckbox must offer addItemListener and
     * removeItemListener, or null is returned.
     */
    public EventSetDescriptor[] getEventSetDescriptors() {
        try {
            EventSetDescriptor change = new EventSetDescriptor (beanClass,
                    "item", ItemListener.class,
                    "itemStateChanged");
						change.setDisplayName ("ItemEvent");
						
						EventSetDescriptor[] rv = {change};
            return rv;
        } catch (IntrospectionException ex) {
					System.out.println (beanClass.toString ()+": "+ex.toString ());
            return null;
        }
    }

    public BeanDescriptor getBeanDescriptor() {
            BeanDescriptor bd = new BeanDescriptor (beanClass);
            // Tells builders that read this attribute not to accept child components.
            bd.setValue ("isContainer", Boolean.FALSE);
            return bd;
   }
}

/*
 * Describes EButton to JavaBeans builder tools: which properties they may edit and with which
 * editors, the one action event set, the palette icon, and that the button holds no children. Each
 * method builds its descriptors fresh on each call from the beanClass field. Only the icon is
 * cached, loaded on the first getIcon call.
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
import rentaria.awt.beaneditors.ImagePositionEditor;
import rentaria.awt.beaneditors.JustificationEditor;
import rentaria.awt.beaneditors.LabelTextEditor;
import rentaria.image.ImageBundle;

public class EButtonBeanInfo extends SimpleBeanInfo {
    		/**
    		 * The class all descriptors are built against; each property name must match getter
    		 * and setter methods on it.
    		 */
    		Class beanClass = EButton.class;
		Image m_icon;
		
    /**
     * Loads the image once under the instance lock and returns that same image for all four
     * standard icon kinds. Any other kind gives null, and so does a resource that loadImage could
     * not read.
     */
    public synchronized Image getIcon(int i) {
			if (m_icon == null) {
				m_icon = loadImage("ic_EButton.gif");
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
     * Each descriptor looks up the getter and setter for its name on beanClass. If any one lookup
     * fails, the whole method logs the error and returns null instead of a partial array, so
     * introspection falls back to reflecting over EButton directly.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
					// Size must equal the highest index filled, 17, plus one; a slot left empty
					// would put a null in the array handed to the builder.
					PropertyDescriptor[] pd = new PropertyDescriptor[18];
					pd[0] = new PropertyDescriptor ("focusingEnabled", beanClass);
					pd[1] = new PropertyDescriptor ("tipGroup", beanClass);
					pd[2] = new PropertyDescriptor ("tip", beanClass);
					pd[3] = new PropertyDescriptor ("enabled", beanClass);
					pd[4] = new PropertyDescriptor ("actionCommand", beanClass);
					pd[5] = new PropertyDescriptor ("watermark", beanClass);
					pd[6] = new PropertyDescriptor ("foreground", beanClass);
					pd[7] = new PropertyDescriptor ("visible", beanClass);
					pd[8] = new PropertyDescriptor ("background", beanClass);
					pd[9] = new PropertyDescriptor ("font", beanClass);
					pd[10] = new PropertyDescriptor ("labelRenderer", beanClass);
					pd[11] = new PropertyDescriptor ("name", beanClass);
					pd[12] = new PropertyDescriptor ("buttonRenderer", beanClass);
					PropertyDescriptor just = new PropertyDescriptor ("justification", beanClass);
					just.setPropertyEditorClass (JustificationEditor.class);
					pd[13] = just;
					PropertyDescriptor label = new PropertyDescriptor ("label", beanClass);
					label.setPropertyEditorClass (LabelTextEditor.class);
					pd[14] = label;
					
					PropertyDescriptor imgBundle = new PropertyDescriptor ("imageBundle", beanClass);
					imgBundle.setPropertyEditorClass (ImageBundleEditor.class);
					// Registering the editor globally lets ImageBundle values found outside this
					// descriptor get the same editor. A SecurityException is ignored because the
					// descriptor already carries ImageBundleEditor itself.
					try {
						PropertyEditorManager.registerEditor (ImageBundle.class, ImageBundleEditor.class);
					} catch (SecurityException sex) {
					}
					pd[15] = imgBundle;
					
					PropertyDescriptor imgPos = new PropertyDescriptor ("imagePosition", beanClass);
					imgPos.setPropertyEditorClass (ImagePositionEditor.class);
					pd[16] = imgPos;
					pd[17] = new PropertyDescriptor ("centered", beanClass);
					
					// tipGroup and tip are edited as text, so they share the label's editor.
					pd[1].setPropertyEditorClass (LabelTextEditor.class);
					pd[2].setPropertyEditorClass (LabelTextEditor.class);
					return pd;
        } catch (IntrospectionException ex) {
					System.out.println (beanClass.toString ()+": "+ex.toString ());
          return null;
        }
    }
	
    /**
     * The descriptor needs addActionListener and removeActionListener on EButton; without them the
     * constructor throws and null is returned.
     */
    public EventSetDescriptor[] getEventSetDescriptors() {
        try {
            EventSetDescriptor click = new EventSetDescriptor (beanClass,
                    "action",
                    ActionListener.class,
                    "actionPerformed");
						click.setDisplayName ("Click event");
						
						EventSetDescriptor[] rv = {click};
            return rv;
        } catch (IntrospectionException ex) {
					System.out.println (beanClass.toString ()+": "+ex.toString ());
	    return null;
        }
    }

    public BeanDescriptor getBeanDescriptor() {
            BeanDescriptor bd = new BeanDescriptor (beanClass);
            // Builder tools that read this attribute will treat the button as a leaf and not offer
            // to drop other components into it.
            bd.setValue ("isContainer", Boolean.FALSE);
            return bd;
   }
}

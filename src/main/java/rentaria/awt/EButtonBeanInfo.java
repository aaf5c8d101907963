package rentaria.awt;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditorManager;
import java.beans.SimpleBeanInfo;

public class EButtonBeanInfo extends SimpleBeanInfo {
    		/**
    		 * Resolved once and cached in the static field. If the bean class is missing,
    		 * loadClass throws NoClassDefFoundError and this BeanInfo cannot be constructed.
    		 */
    		Class beanClass = eButtonClass != null ? eButtonClass : (eButtonClass = loadClass ("rentaria.awt.EButton"));
		Image m_icon;
		private static Class eButtonClass;
		
    /**
     * The image loads on the first call and serves all four standard kinds, color or mono, 16 or
     * 32 pixels. Any other kind gets null.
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
     * Exactly 18 slots, all filled below. Slots 1 and 2 (tipGroup, tip) get their editor near the
     * end, so reordering moves that editor to other properties. Any IntrospectionException
     * discards every descriptor and returns null, which makes introspection fall back to
     * reflection.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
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
					just.setPropertyEditorClass (justificationEditorClass != null ? justificationEditorClass : (justificationEditorClass = loadClass ("rentaria.awt.beaneditors.JustificationEditor")));
					pd[13] = just;
					PropertyDescriptor label = new PropertyDescriptor ("label", beanClass);
					label.setPropertyEditorClass (labelTextEditorClass != null ? labelTextEditorClass : (labelTextEditorClass = loadClass ("rentaria.awt.beaneditors.LabelTextEditor")));
					pd[14] = label;
					
					PropertyDescriptor imgBundle = new PropertyDescriptor ("imageBundle", beanClass);
					imgBundle.setPropertyEditorClass (imageBundleEditorClass != null ? imageBundleEditorClass : (imageBundleEditorClass = loadClass ("rentaria.awt.beaneditors.ImageBundleEditor")));
					// A security manager may forbid global editor registration. The
					// SecurityException is ignored because the descriptor already names its own
					// editor.
					try {
						PropertyEditorManager.registerEditor (imageBundleClass != null ? imageBundleClass : (imageBundleClass = loadClass ("rentaria.image.ImageBundle")), imageBundleEditorClass != null ? imageBundleEditorClass : (imageBundleEditorClass = loadClass ("rentaria.awt.beaneditors.ImageBundleEditor")));
					} catch (SecurityException sex) {
					}
					pd[15] = imgBundle;
					
					PropertyDescriptor imgPos = new PropertyDescriptor ("imagePosition", beanClass);
					imgPos.setPropertyEditorClass (imagePositionEditorClass != null ? imagePositionEditorClass : (imagePositionEditorClass = loadClass ("rentaria.awt.beaneditors.ImagePositionEditor")));
					pd[16] = imgPos;
					pd[17] = new PropertyDescriptor ("centered", beanClass);
					
					pd[1].setPropertyEditorClass (labelTextEditorClass != null ? labelTextEditorClass : (labelTextEditorClass = loadClass ("rentaria.awt.beaneditors.LabelTextEditor")));
					pd[2].setPropertyEditorClass (labelTextEditorClass != null ? labelTextEditorClass : (labelTextEditorClass = loadClass ("rentaria.awt.beaneditors.LabelTextEditor")));
					return pd;
        } catch (IntrospectionException ex) {
					System.out.println (beanClass.toString ()+": "+ex.toString ());
          return null;
        }
    }
	
	/**
	 * Turns the checked ClassNotFoundException into an Error so it can be used in field
	 * initializers and conditional expressions. The IntrospectionException handlers do not catch
	 * it.
	 */
	private static Class loadClass(String s) {
		try {
		return Class.forName(s);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	
    public EventSetDescriptor[] getEventSetDescriptors() {
        try {
            EventSetDescriptor click = new EventSetDescriptor (beanClass,
                    "action",
                    actionListenerClass != null ? actionListenerClass : (actionListenerClass = loadClass ("java.awt.event.ActionListener")),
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
            // Builder tools read this flag to know the button takes no child components.
            bd.setValue ("isContainer", Boolean.FALSE);
            return bd;
   }
   private static Class justificationEditorClass;
   private static Class labelTextEditorClass;

   private static Class imageBundleEditorClass;
   private static Class imageBundleClass;
   private static Class imagePositionEditorClass;
   
   /*
    * Event listener class
    */
   private static Class actionListenerClass;
}

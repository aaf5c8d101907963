/*
 * Describes ETabPanel to JavaBeans builder tools: an icon, eight editable properties, one action
 * event set and a bean descriptor marked as a container. Each method is called on its own by the
 * tool. The two descriptor methods print any IntrospectionException and return null instead of
 * throwing it.
 */
package rentaria.awt;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.awt.event.ActionListener;
import rentaria.awt.beaneditors.TabAlignmentEditor;

/**
 * The metadata class for ETabPanel.
 */
public class ETabPanelBeanInfo extends SimpleBeanInfo {

  Class beanClass = ETabPanel.class;
  Image m_icon;
  
  public synchronized Image getIcon(int iconType)
  {
    // The icon is loaded once and cached, and synchronized keeps concurrent callers from both
    // loading it; if loading yields null, it is retried on the next call.
    if (m_icon == null) {
      m_icon = loadImage("ic_ETabPanel.gif");
    }
    switch (iconType) {
    case BeanInfo.ICON_COLOR_16x16:
    case BeanInfo.ICON_COLOR_32x32:
    case BeanInfo.ICON_MONO_16x16:
    case BeanInfo.ICON_MONO_32x32:
      return m_icon;
    }
    return null;
  }
  
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      PropertyDescriptor[] props = new PropertyDescriptor[8];
      
      // inherited properties
      props[0] = new PropertyDescriptor("focusingEnabled", beanClass);
      props[1] = new PropertyDescriptor("foreground", beanClass);
      props[2] = new PropertyDescriptor("visible", beanClass);
      props[3] = new PropertyDescriptor("background", beanClass);
      props[4] = new PropertyDescriptor("font", beanClass);

      // new bean-specific properties
      
      props[5] = new PropertyDescriptor("alignment", beanClass);
      // Alignment is an int in ETabPanel whose meaningful values are 0 to 3 (top, bottom, left,
      // right), so it gets its own editor class.
      props[5].setPropertyEditorClass(
        TabAlignmentEditor.class); 
      props[6] = new PropertyDescriptor("border", beanClass);
      props[7] = new PropertyDescriptor("tabsRenderer", beanClass);

      return props;
    } catch (IntrospectionException e) {
      System.out.println( beanClass.toString() + ": " + e.toString() );
    }
    return null;
  }
  
  public EventSetDescriptor[] getEventSetDescriptors()
  {
    try {
      EventSetDescriptor[] events = new EventSetDescriptor[1];
     
      events[0] = new EventSetDescriptor( beanClass, 
					  "actionPerformed",
					  ActionListener.class,
					  "actionPerformed" );
      events[0].setDisplayName("Tab click event");
      return events;
    } catch (IntrospectionException e) {
      System.out.println( beanClass.toString() + ": " + e.toString() );
    }
    return null;
  }

  public BeanDescriptor getBeanDescriptor()
  {
    BeanDescriptor desc = new BeanDescriptor( beanClass );
    // denotes that this bean supports nested beans    
    desc.setValue("isContainer", Boolean.TRUE);
    return desc;
  }

}

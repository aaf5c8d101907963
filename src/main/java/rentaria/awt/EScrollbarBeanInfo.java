/*
 * Describes the scroll bar to JavaBeans tools: its icon, the properties a builder may edit, a
 * single adjustment event set, and the fact that it holds no children. Descriptor failures are
 * printed and answered with null, which the Introspector treats as a request to fall back to its
 * own analysis.
 */
package rentaria.awt;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
  * BeanInfo for EScrollbar
  */
public class EScrollbarBeanInfo extends SimpleBeanInfo
{
  Class beanClass = EScrollbar.class;
  Image m_icon;

  public synchronized Image getIcon(int iconType) {
    // The icon is loaded once, on first request, and kept for later calls.
    if (m_icon == null) {
      m_icon = loadImage("ic_EScrollbar.gif");
    }
    // One image is returned for all four standard icon kinds, whatever its real size; other kinds
    // get null.
    switch( iconType ) {
      case BeanInfo.ICON_COLOR_16x16:
      case BeanInfo.ICON_MONO_16x16:
      case BeanInfo.ICON_COLOR_32x32:
      case BeanInfo.ICON_MONO_32x32:
        return m_icon;
      default: return null;
    }
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // Each name must match a getter and setter pair on the bean class, or construction throws
      // IntrospectionException and the whole array becomes null.
      PropertyDescriptor rv[] =
      {
        new PropertyDescriptor( "focusingEnabled", beanClass ),
        new PropertyDescriptor( "enabled", beanClass ),
        new PropertyDescriptor( "watermark", beanClass ),
        new PropertyDescriptor( "foreground", beanClass ),
        new PropertyDescriptor( "visible", beanClass ),
        new PropertyDescriptor( "background", beanClass ),
        new PropertyDescriptor( "font", beanClass ),
        new PropertyDescriptor( "scrollbarRenderer", beanClass ),
        new PropertyDescriptor( "name", beanClass ),
        new PropertyDescriptor( "minimum", beanClass ),
        new PropertyDescriptor( "maximum", beanClass ),
        new PropertyDescriptor( "value", beanClass ),
        new PropertyDescriptor( "visibleAmount", beanClass ),
        new PropertyDescriptor( "unitIncrement", beanClass ),
        new PropertyDescriptor( "blockIncrement", beanClass ),
      new PropertyDescriptor ( "orientation", beanClass)
      };

      // Relies on "orientation" being the last entry; reordering the array would give the
      // orientation editor to another property.
      rv[ rv.length-1 ].setPropertyEditorClass( rentaria.awt.beaneditors.OrientationEditor.class );

      return rv;

    } catch (IntrospectionException ex) {
      System.out.println(beanClass.toString()+": "+ex.toString());
      return null;
    }
  }

  public EventSetDescriptor[] getEventSetDescriptors() {
    try {
      // This form of the constructor derives the add and remove method names from the listener
      // type, so the bean must expose addAdjustmentListener and removeAdjustmentListener.
      EventSetDescriptor adj =
        new EventSetDescriptor(
          beanClass,
          "adjustment",
          java.awt.event.AdjustmentListener.class,
          "adjustmentValueChanged" );
      adj.setDisplayName("AdjustmentEvent");

      EventSetDescriptor rv[] = { adj };
      return rv;

    } catch (IntrospectionException ex) {
      System.out.println(beanClass.toString()+": "+ex.toString());
      return null;
    }
  }


  public BeanDescriptor getBeanDescriptor() {
      BeanDescriptor bd = new BeanDescriptor(beanClass);
      // Tells builder tools not to offer dropping child components into this bean.
      bd.setValue("isContainer", Boolean.FALSE);
      return bd;
  }
}

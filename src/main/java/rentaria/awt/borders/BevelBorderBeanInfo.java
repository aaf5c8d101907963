/*
 * Describes BevelBorder to JavaBeans builder tools with a lazily loaded icon, seven editable
 * properties and a non-container bean descriptor. It exposes the filler, both insets, the sides,
 * the title and its color, and the raised or lowered bevel.
 */
package rentaria.awt.borders;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import rentaria.awt.beaneditors.BorderFillerEditor;

public class BevelBorderBeanInfo extends SimpleBeanInfo
{

// a reference to the class associated with this BevelBorderBeanInfo.

Class beanClass = BevelBorder.class;

Image m_icon;

/**
 * Synchronized so that the null check and the load happen together; later calls reuse m_icon for
 * every standard icon size and color mode.
 */
public synchronized Image getIcon(int iconKind) {
if( m_icon == null ) m_icon = loadImage("ic_BevelBorder.gif"); 
switch (iconKind) {
case BeanInfo.ICON_COLOR_16x16:
case BeanInfo.ICON_COLOR_32x32:
case BeanInfo.ICON_MONO_16x16:
case BeanInfo.ICON_MONO_32x32:
return m_icon;
}
return null;
}


public PropertyDescriptor[] getPropertyDescriptors()
{
PropertyDescriptor[] pd;

try
{
// The array size has to equal the number of descriptors assigned below, or a trailing slot stays
// null.
pd = new PropertyDescriptor[7];

pd[0] = new PropertyDescriptor("filler", beanClass );
pd[0].setPropertyEditorClass(  BorderFillerEditor.class );

pd[1] = new PropertyDescriptor("innerInsets", beanClass );
pd[2] = new PropertyDescriptor("outerInsets", beanClass );
pd[3] = new PropertyDescriptor("sides", beanClass );
pd[4] = new PropertyDescriptor("title", beanClass );
pd[5] = new PropertyDescriptor("titleTextColor", beanClass );
// Bound by name to getBevel and setBevel; true means a raised bevel, false a lowered one.
pd[6] = new PropertyDescriptor("bevel", beanClass );

}
catch( IntrospectionException ex )
{
System.out.println( beanClass.toString() + ": " + ex.toString() );
// A null array makes introspection ignore this list and discover the properties by reflection.
pd = null;
}

return( pd );

}

   public BeanDescriptor getBeanDescriptor()
   {
      BeanDescriptor bd = new BeanDescriptor( beanClass );

      bd.setValue("isContainer", Boolean.FALSE );

      return( bd );
   }

}

/*
 * Describes GroupBorder to JavaBeans builder tools: a cached icon, six editable properties and a
 * bean descriptor flagged as a non-container. The properties cover the filler, inner and outer
 * insets, sides, title and title text color.
 */
package rentaria.awt.borders;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import rentaria.awt.beaneditors.BorderFillerEditor;

public class GroupBorderBeanInfo extends SimpleBeanInfo
{

// a reference to the class associated with this GroupBorderBeanInfo.

Class beanClass = GroupBorder.class;

Image m_icon;

/**
 * The first call loads the image; every later call returns the stored m_icon for the four known
 * kinds and null for anything else.
 */
public synchronized Image getIcon(int iconKind) {
if( m_icon == null ) m_icon = loadImage("ic_GroupBorder.gif"); 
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
// Six slots, one for each property below, each bound by name to a getter and setter on
// GroupBorder.
pd = new PropertyDescriptor[6];

pd[0] = new PropertyDescriptor("filler", beanClass );
pd[0].setPropertyEditorClass(  BorderFillerEditor.class );

pd[1] = new PropertyDescriptor("innerInsets", beanClass );
pd[2] = new PropertyDescriptor("outerInsets", beanClass );
pd[3] = new PropertyDescriptor("sides", beanClass );
pd[4] = new PropertyDescriptor("title", beanClass );
pd[5] = new PropertyDescriptor("titleTextColor", beanClass );

}
catch( IntrospectionException ex )
{
// Any IntrospectionException discards all six descriptors and returns null, so tools fall back to
// automatic analysis.
System.out.println( beanClass.toString() + ": " + ex.toString() );
pd = null;
}

return( pd );

}

   public BeanDescriptor getBeanDescriptor()
   {
      BeanDescriptor bd = new BeanDescriptor( beanClass );

      // Tells builder tools that this bean cannot hold child components.
      bd.setValue("isContainer", Boolean.FALSE );

      return( bd );
   }

}

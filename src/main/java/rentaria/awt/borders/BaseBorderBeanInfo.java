/*
 * Describes BaseBorder to JavaBeans builder tools: one cached icon, three editable properties
 * (filler, innerInsets and outerInsets) and a bean descriptor that marks the border as a
 * non-container.
 */
package rentaria.awt.borders;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import rentaria.awt.beaneditors.BorderFillerEditor;

public class BaseBorderBeanInfo extends SimpleBeanInfo
{

// a reference to the class associated with this BaseBorderBeanInfo.

Class beanClass = BaseBorder.class;

Image m_icon;

/**
 * Loads the image on the first call only and returns that same image for all four standard icon
 * kinds; any other kind gives null.
 */
public synchronized Image getIcon(int iconKind) {
if( m_icon == null ) m_icon = loadImage("ic_BaseBorder.gif"); 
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
pd = new PropertyDescriptor[3];

pd[0] = new PropertyDescriptor("filler", beanClass );
// The filler is typed Object but holds a Color, an Image or null, so it gets the
// BorderFillerEditor.
pd[0].setPropertyEditorClass(  BorderFillerEditor.class );

pd[1] = new PropertyDescriptor("innerInsets", beanClass );
pd[2] = new PropertyDescriptor("outerInsets", beanClass );

}
catch( IntrospectionException ex )
{
// If any descriptor fails, the whole result becomes null, and introspection then falls back to
// analysing BaseBorder automatically.
System.out.println( beanClass.toString() + ": " + ex.toString() );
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

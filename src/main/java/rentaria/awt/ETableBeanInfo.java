/*
 * Describes the ETable bean to JavaBeans builder tools. A builder calls getBeanDescriptor,
 * getPropertyDescriptors and getIcon; each answers on its own, with no shared state except the
 * icon image. That image is loaded once and then reused. The property list exposes fifteen
 * properties by name. The tableDataSource property gets a custom editor, attached to its
 * descriptor and also registered for its type.
 */
package rentaria.awt;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditorManager;
import java.beans.SimpleBeanInfo;
import rentaria.awt.beaneditors.TableDataSourceEditor;
import rentaria.datasource.table.TableDataSource;
import rentaria.helpers.datasource.DefaultTableColumnHelper;
import rentaria.helpers.datasource.DefaultTableDataSourceHelper;
import rentaria.helpers.item.IconicItemHelper;
import rentaria.helpers.item.ImageItemHelper;
import rentaria.helpers.item.TextItemHelper;

//********************************************************************
// HEADERS
//********************************************************************
/**
 * <code> BeanInfo
 *</code> class for the <code>
 *<a href="ETable.html">ETable</a>
 *</code> bean.
*/
public class ETableBeanInfo extends SimpleBeanInfo {

  //*************************************************
  // HEADER FIELDS
  //*************************************************
  /** Bean class served by this <code> BeanInfo
   *</code>.
  */
  Class beanClass = ETable.class;
  /** Helper classes to preload as part of this
   * composite bean.
  */
  Class[] helperClasses = {
    DefaultTableColumnHelper.class,
    DefaultTableDataSourceHelper.class,
    TextItemHelper.class,
    ImageItemHelper.class,
    IconicItemHelper.class,
  };
  // Icon used for every icon type.
  Image m_icon;

  //*************************************************
  // INTERFACE-CONFORMANT METHODS
  //*************************************************

  //--------------
  // getIcon()
  //--------------
  /** <b>Implements:</b>
   * <code>java.beans.BeanInfo.getIcon</code>
  */
  public synchronized Image getIcon(int iconType) {
    // Synchronized so that two callers do not both load the image. If loadImage finds no resource
    // it returns null, so m_icon stays null and the load is retried on the next call.
    if (m_icon == null) {
      // Icon not yet loaded.
      m_icon = loadImage("ic_ETable.gif");
    }
    // Return appropriate icon.
    switch (iconType) {
      // The same image is served for all four standard icon kinds, whatever its real size or
      // colour depth.
      case BeanInfo.ICON_COLOR_16x16:
      case BeanInfo.ICON_COLOR_32x32:
      case BeanInfo.ICON_MONO_16x16:
      case BeanInfo.ICON_MONO_32x32: return m_icon;
      // Any other iconType gets null, which BeanInfo treats as no icon available.
      default: return null;
    }
  }

  //*************************************************
  // INSTANCE NON-INTERFACE-CONFORMANT METHODS
  //*************************************************

  //--------------
  // getPropertyDescriptors()
  //--------------
  /** <b>Overrides:</b>
   * <code>java.beans.SimpleBeanInfo.getPropertyDescriptors</code>
   * (to return an array.
  */
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // The size must equal the number of filled slots (indices 0 to 14); a larger array would
      // hand builders null entries.
      PropertyDescriptor[] pd = new PropertyDescriptor[15];
      pd[0] = new PropertyDescriptor("focusingEnabled", beanClass);
      pd[1] = new PropertyDescriptor("enabled", beanClass);
      pd[2] = new PropertyDescriptor("foreground", beanClass);
      pd[3] = new PropertyDescriptor("visible", beanClass);
      pd[4] = new PropertyDescriptor("background", beanClass);
      pd[5] = new PropertyDescriptor("font", beanClass);
      pd[6] = new PropertyDescriptor("tableRenderer", beanClass);
      pd[7] = new PropertyDescriptor("name", beanClass);
      pd[8] = new PropertyDescriptor("border", beanClass);
      pd[9] = new PropertyDescriptor("horizontalInset", beanClass);
      pd[10] = new PropertyDescriptor("lineColor", beanClass);
      pd[11] = new PropertyDescriptor("showHorizontalLines", beanClass);
      pd[12] = new PropertyDescriptor("showVerticalLines", beanClass);
      pd[13] = new PropertyDescriptor("verticalInset", beanClass);
      // Built apart from the others so its editor is attached before it fills the last slot.
      PropertyDescriptor pd8 = new PropertyDescriptor("tableDataSource", beanClass);
      pd8.setPropertyEditorClass(TableDataSourceEditor.class);
      // Registering the editor for the TableDataSource type also covers properties of that type
      // outside this descriptor. A denied registration is ignored, so the descriptors are still
      // returned with the per-descriptor editor.
      try {
        PropertyEditorManager.registerEditor(TableDataSource.class, TableDataSourceEditor.class);
      } catch (SecurityException sex) {}
      pd[14] = pd8;
      return pd;
    } catch (IntrospectionException ex) {
      // Thrown when a named property has no matching accessor on ETable. Returning null makes the
      // Introspector fall back to plain reflection.
      System.out.println(beanClass.toString() + ": " + ex.toString());
      return null;
    }
  }

  //--------------
  // getBeanDescriptor()
  //--------------
  /** <b>Overrides:</b>
   * <code>java.beans.SimpleBeanInfo.getBeanDescriptor</code>
  */
  public BeanDescriptor getBeanDescriptor() {
    BeanDescriptor bd = new BeanDescriptor(beanClass);
    // Tells builder tools not to accept child components dropped onto this bean.
    bd.setValue("isContainer", Boolean.FALSE);
    return bd;
  }

}

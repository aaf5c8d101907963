/*
 * Base BeanInfo for the widget bean infos: subclasses set beanClass and iconName, and this class
 * supplies the filtered inherited properties and one color 32x32 icon.
 */
package com.garravan.kemro.kv.widgets;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class KvSimpleBeanInfo extends SimpleBeanInfo
{

  protected Image icon;
  protected String iconName;
  protected Class beanClass;

  public KvSimpleBeanInfo()
  {
  }

  public BeanInfo[] getAdditionalBeanInfo()
  {
    return KvPropertyFilter.filterAdditionalBeanInfo(beanClass);
  }

  public Image getIcon(int type)
  {
    switch (type)
    {
      case BeanInfo.ICON_COLOR_16x16:
        return null;
      case BeanInfo.ICON_COLOR_32x32:
        // The icon is loaded on the first request and cached; every other icon type gets null.
        if (icon == null && iconName != null)
          icon = loadImage(iconName);
        return icon;
      case BeanInfo.ICON_MONO_16x16:
        return null;
      case BeanInfo.ICON_MONO_32x32:
        return null;
    }
    return null;
  }

}

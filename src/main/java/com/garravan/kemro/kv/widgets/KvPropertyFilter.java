/*
 * Adjusts the BeanInfo of a bean's superclass for a visual editor by setting the preferred, expert
 * and hidden flags of each property descriptor, then prints every descriptor's flags to standard
 * output. The steps run in a fixed order (defaults, name rules, default hidden list, then the
 * caller's preferred, expert and hidden lists), so later steps override earlier ones.
 */
package com.garravan.kemro.kv.widgets;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

public class KvPropertyFilter
{

  static String[] defaultHiddenProps = {
      "borderColor",
      "background",
      "description",
      "echoChar",
      "filler",
      "preferredSize",
      "visible",
      "icon",
      "tip",
      "tipGroup",
      "state",
      "label",
      "centered",
      "watermark",
      "ListDataSource",
      "editable" };

  static String[] defaultPreferredProps = { "helpID", "iconPath", "text" };

  public static BeanInfo[] filterAdditionalBeanInfo(Class cls)
  {
    return filterAdditionalBeanInfo(cls, null);
  }

  public static BeanInfo[] filterAdditionalBeanInfo(Class cls, String[] hiddenProps)
  {
    return filterAdditionalBeanInfo(cls, null, null, hiddenProps);
  }

  /**
   * Does nothing and always returns false.
   */
  public static boolean setSuperPropertyEditorClass(Class c)
  {
    return false;
  }

  public static BeanInfo[] filterAdditionalBeanInfo(Class cls, String[] preferredProps, String[] expertProps, String[] hiddenProps)
  {
    PropertyDescriptor[] pds;
    BeanInfo bi = null;

    try
    {
      // Introspection runs on the superclass of cls, not on cls itself; an IntrospectionException
      // makes the method return null.
      bi = Introspector.getBeanInfo(cls.getSuperclass());

      pds = bi.getPropertyDescriptors();

      for (int i = 0; i < pds.length; i++)
      {
        // A property that is not already preferred becomes expert, except the names in
        // defaultPreferredProps, which become preferred, visible and not expert.
        if (!pds[i].isPreferred())
        {
          // default-> expert
          pds[i].setExpert(true); // Not default -> always expert

          for (int j = 0; j < defaultPreferredProps.length; j++)
          {
            if (pds[i].getName().equals(defaultPreferredProps[j]))
            {
              pds[i].setExpert(false);
              pds[i].setHidden(false);
              pds[i].setPreferred(true);
            }
          }
        }

        // hard coded by name:
        if (pds[i].getName().endsWith("Renderer"))
        {
          // Names ending in Renderer, or starting with focus or image, are hidden whatever their
          // earlier flags; only other names still visible are checked against defaultHiddenProps.
          pds[i].setHidden(true);
        }
        else if (pds[i].getName().startsWith("focus"))
        {
          pds[i].setHidden(true);
        }
        else if (pds[i].getName().startsWith("image"))
        {
          pds[i].setHidden(true);
        }
        else // user default hiddenProps
        if (!pds[i].isHidden())
        {
          for (int j = 0; j < defaultHiddenProps.length; j++)
          {
            if (pds[i].getName().equals(defaultHiddenProps[j]))
            {
              pds[i].setHidden(true);
            }
          }
        }
        // Each caller list sets all three flags for matching names, so a name in hiddenProps ends
        // hidden and neither preferred nor expert, and a name hidden by the rules above, such as
        // focusColor, is shown again if it appears in preferredProps.
        setProps(pds[i], preferredProps, true, false, false);
        setProps(pds[i], expertProps, false, true, false);
        setProps(pds[i], hiddenProps, false, false, true);
      }

      pds = bi.getPropertyDescriptors();
      // DEBUG-Info:
      String s = "\n\n*************************************  \n    " + cls.getName() + "\n*************************************  \n";
      System.out.println(s);
      for (int i = 0; i < pds.length; i++)
      {
        System.out.println(pds[i].getName() + " [" + pds[i].isBound() + "/" + pds[i].isConstrained() + "/isPreferred: " + pds[i].isPreferred() + "/isExpert: " + pds[i].isExpert() + "/isHidden " + pds[i].isHidden() + "]");
      }
      // The result holds exactly one BeanInfo, the modified one of the superclass.
      return new BeanInfo[] { bi };

    }
    catch (IntrospectionException ex)
    {
      ex.printStackTrace();
    }
    return null;
  }

  private static void setProps(PropertyDescriptor pd, String[] props, boolean isPreferred, boolean isExpert, boolean isHidden)
  {
    // A null list leaves the descriptor unchanged.
    if (props != null)
    {
      for (int j = 0; j < props.length; j++)
      {
        if (pd.getName().equals(props[j]))
        {
          pd.setHidden(isHidden);
          pd.setExpert(isExpert);
          pd.setPreferred(isPreferred);
        }
      }
    }
  }
}

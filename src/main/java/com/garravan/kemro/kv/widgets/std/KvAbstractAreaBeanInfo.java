/*
 * Describes KvAbstractArea to bean tools: the constructor sets beanClass, and
 * getPropertyDescriptors builds its two preferred properties against that class.
 */
package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class KvAbstractAreaBeanInfo extends KvSimpleBeanInfo {
     public PropertyDescriptor[] getPropertyDescriptors() {
          try {
               // Each PropertyDescriptor constructor looks up the standard getter and setter on
               // beanClass and throws IntrospectionException if either is missing.
               PropertyDescriptor pd1 = new PropertyDescriptor("text", this.beanClass);
                    pd1.setDisplayName("text");
               pd1.setPreferred(true);
               PropertyDescriptor pd2 = new PropertyDescriptor("backgroundRendererActive", this.beanClass);
                    pd2.setPreferred(true);
               PropertyDescriptor[] pd =  new PropertyDescriptor[]{pd1,pd2};
               return pd;
          } catch (IntrospectionException ex) {
               ex.printStackTrace();
               // If any descriptor fails, neither property is returned.
               return null;
          }
     }

    public KvAbstractAreaBeanInfo() {
        super();
        this.beanClass = KvAbstractArea.class;
    }
}

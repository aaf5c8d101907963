/*
 * Bean description for the line shape, exposing preferred size, foreground, start, end and
 * visibility.
 */
package com.garravan.kemro.kv.widgets.geom;

import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class LineBeanInfo extends KvSimpleBeanInfo{

    public LineBeanInfo() {
        beanClass = Line.class;
        iconName = "images/line.gif";
    }

    /**
     * Each descriptor requires a getter and setter named after its property on the line class,
     * such as getStart and setStart; if one is missing the IntrospectionException is printed and
     * null is returned instead of a partial array.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {

            PropertyDescriptor preferredSize=new PropertyDescriptor("preferredSize",beanClass);
            PropertyDescriptor foreground=new PropertyDescriptor("foreground",beanClass);
            PropertyDescriptor visible=new PropertyDescriptor("visible",beanClass);
            PropertyDescriptor start=new PropertyDescriptor("start",beanClass);
            PropertyDescriptor end=new PropertyDescriptor("end",beanClass);

            PropertyDescriptor[] pds=new PropertyDescriptor[]{preferredSize,foreground,start,end,visible};
            return pds;

        } catch (IntrospectionException exc) {
            exc.printStackTrace();
        }
        return null;
    }
}

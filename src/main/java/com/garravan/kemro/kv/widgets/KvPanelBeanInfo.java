/*
 * Describes KvPanel to bean introspection tools. It supplies an icon name and four explicit
 * property descriptors, and marks inherited properties through lists of property names that are
 * passed to KvPropertyFilter.
 */
package com.garravan.kemro.kv.widgets;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class KvPanelBeanInfo extends KvSimpleBeanInfo {

    /**
     * These three name lists go to KvPropertyFilter in getAdditionalBeanInfo, in the order
     * preferred, expert, hidden.
     */
    protected String[] hiddenProps = { "enabled" };
    protected String[] expertProps = { "foreground" };
    protected String[] prefProps = { "preferredSize" };

    public KvPanelBeanInfo () {
        // The inherited beanClass must be set before either method below runs, because both
        // introspect against it.
        beanClass = KvPanel.class;
        iconName = "images/kvPanel.gif";
    }

    public BeanInfo[] getAdditionalBeanInfo() {
        return KvPropertyFilter.filterAdditionalBeanInfo(beanClass, prefProps, expertProps,hiddenProps);
    }
    public PropertyDescriptor[] getPropertyDescriptors() {

        try {
            // A PropertyDescriptor built from a name and a class needs matching getter and setter
            // methods on that class; otherwise it throws IntrospectionException.
            PropertyDescriptor foreground = new PropertyDescriptor("foreground", beanClass);
            foreground.setPreferred(false);
            foreground.setExpert(true);
            foreground.setHidden(false);

            PropertyDescriptor preferredSize = new PropertyDescriptor("preferredSize", beanClass);
            preferredSize.setPreferred(true);
            preferredSize.setExpert(false);
            preferredSize.setHidden(false);

            PropertyDescriptor border = new PropertyDescriptor("border", beanClass);
            border.setPreferred(true);

            PropertyDescriptor background = new PropertyDescriptor("background", beanClass);
            background.setPreferred(true);

            PropertyDescriptor[] pds = new PropertyDescriptor[] {
                foreground, preferredSize, border, background
            };

            return pds;
        } catch (IntrospectionException ex) {
            // If any descriptor fails, the stack trace is printed and the method returns null
            // instead of a partial array; for a BeanInfo, null means introspection falls back to
            // automatic analysis.
            ex.printStackTrace();
        }

        return null;
    }

}

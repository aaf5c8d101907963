/*
 * Describes KvDialogCheckBox as a bean: the constructor fixes the bean class and icon path, and
 * getAdditionalBeanInfo hands that class and the three preferred property names to
 * KvPropertyFilter.
 */
package com.garravan.kemro.kv.widgets;

import com.garravan.kemro.kv.widgets.std.KvAbstractCheckBoxBeanInfo;

import java.beans.BeanInfo;

public class KvDialogCheckBoxBeanInfo extends KvAbstractCheckBoxBeanInfo {

    protected String[] prefProps = new String[] { "enabled", "foreground", "centered" };

    /**
     * Instantiates a new kv dialog check box bean info.
     */
    public KvDialogCheckBoxBeanInfo() {
        beanClass = KvDialogCheckBox.class;
        iconName = "images/kvDialogCheckBox.gif";
    }

    @Override
    public BeanInfo[] getAdditionalBeanInfo() {
        return KvPropertyFilter.filterAdditionalBeanInfo(beanClass, prefProps, null, null);
    }

}

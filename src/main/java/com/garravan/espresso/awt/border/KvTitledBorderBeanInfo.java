package com.garravan.espresso.awt.border;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;
import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

/**
 * Bean info for the property editor. It hides "sides", makes the insets and the string title
 * preferred, and hides the Item-typed title.
 */
public class KvTitledBorderBeanInfo extends KvSimpleBeanInfo
{
    // declare here the property that are hidden in the property editor
    protected String hiddenProps[] = new String[]{ "sides" };
    // declare here the property that are expert properties and not usual to change
    protected String expertProps[] = null;

    // declare here the property that should be preferred for showing up in the property editor
    // with highest priority
    protected String prefProps[] = null;

    public KvTitledBorderBeanInfo()
    {
        beanClass = KvTitledBorder.class;

        iconName = "images/kvTitledBorder.gif";
    }

    public BeanInfo[] getAdditionalBeanInfo()
    {
        return KvPropertyFilter.filterAdditionalBeanInfo( beanClass, prefProps, expertProps, hiddenProps );
    }

    /**
     * Each descriptor needs matching get/set methods on the bean class. If one is missing, the
     * error is printed and null is returned.
     */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            PropertyDescriptor line = new PropertyDescriptor( "innerInsets", beanClass );
            line.setPreferred( true );

            PropertyDescriptor arc = new PropertyDescriptor( "outerInsets", beanClass );
            arc.setPreferred( true );

            // The Item form of the title is hidden. Editing goes through titleString, whose setter
            // wraps the text in a KvTextItem.
            PropertyDescriptor title1 = new PropertyDescriptor( "title", beanClass );
            title1.setHidden( true );

            PropertyDescriptor title2 = new PropertyDescriptor( "titleString", beanClass );
            title2.setPreferred( true );

            return new PropertyDescriptor[]
                    { line,
                            arc,
                            title1,
                            title2 };
        }
        catch ( IntrospectionException ex )
        {
            ex.printStackTrace();
            // Should never get here.
            return null;
        }
    }
}

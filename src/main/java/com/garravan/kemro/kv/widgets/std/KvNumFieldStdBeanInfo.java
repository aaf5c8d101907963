/*
 * Describes the numeric field bean to a visual builder. The constructor names the bean class and
 * icon, getAdditionalBeanInfo hands the three property-name lists to KvPropertyFilter, and
 * getPropertyDescriptors publishes six properties with display names, all marked preferred. Each
 * descriptor is built by reflection against KvNumFieldStd, so a renamed getter or setter there
 * makes construction fail.
 */
package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;
import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class KvNumFieldStdBeanInfo
    extends     KvSimpleBeanInfo
{
    /**
     * Names passed to the filter as the hidden group; here it holds only text.
     */
    protected String hiddenProps[] =
    {
        "text"
    };
    /**
     * Passed as null, so the filter gets no expert list for this bean.
     */
    protected String expertProps[] = null;
    protected String prefProps[] =
    {
        "background",
        "editable",
        "enabled",
        "foreground",
        "preferredColumns"
    };


    public KvNumFieldStdBeanInfo()
    {
        beanClass = KvNumFieldStd.class;
        iconName = "images/kvNumField.gif";
    }

    public BeanInfo[] getAdditionalBeanInfo()
    {
        return KvPropertyFilter.filterAdditionalBeanInfo(
            beanClass,
            prefProps,
            expertProps,
            hiddenProps);
    }


    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            // The two-argument constructor looks up getPreComma or isPreComma and setPreComma on
            // the bean class; if one is missing it throws IntrospectionException and the method
            // jumps to the catch, so no descriptors are returned.
            PropertyDescriptor pdPreComma = new PropertyDescriptor("preComma", beanClass);
            pdPreComma.setDisplayName("Vorkommastellen");
            pdPreComma.setPreferred(true);

            PropertyDescriptor pdPostComma = new PropertyDescriptor("postComma", beanClass);
            pdPostComma.setDisplayName("Nachkommastellen");
            pdPostComma.setPreferred(true);

            PropertyDescriptor pdHelpID = new PropertyDescriptor("helpID", beanClass);
            pdHelpID.setDisplayName("Key f\u00fcr JavaHalp");
            pdHelpID.setPreferred(true);

            PropertyDescriptor pdDescription = new PropertyDescriptor("description", beanClass);
            pdDescription.setDisplayName("Titel f\u00fcr Eingabefeld");
            pdDescription.setPreferred(true);

            PropertyDescriptor pdIntVal = new PropertyDescriptor("stringValue", beanClass);
            pdIntVal.setDisplayName("Wert");
            pdIntVal.setPreferred(true);

            // Here the read and write method names are given explicitly; no display name is set,
            // so the builder shows the name plausibilityRangesString.
            PropertyDescriptor pdPlausibilityRanges = new PropertyDescriptor("plausibilityRangesString", beanClass, "getPlausibilityRangesString", "setPlausibilityRangesString");
            pdPlausibilityRanges.setPreferred(true);

            // The array order differs from creation order: plausibilityRangesString comes before
            // stringValue.
            return new PropertyDescriptor[] {
                pdPreComma,
                pdPostComma,
                pdHelpID,
                pdDescription,
                pdPlausibilityRanges,
                pdIntVal
            };

        }
        catch(IntrospectionException ex)
        {
            ex.printStackTrace();
        }
        // Reached only after an introspection failure; callers then get null instead of an array.
        return null;
    }
}

/*
 * Describes the symbol select list bean to a visual builder. The constructor sets the bean class
 * and icon, and getAdditionalBeanInfo passes the preferred, expert and hidden name lists to
 * KvPropertyFilter. getPropertyDescriptors publishes display level, input level, visibility class
 * and listIcons, all preferred. The display names of the first three come from KvBeanEditorTexts
 * resource keys.
 */
package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;
import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import com.garravan.kemro.kv.widgets.editor.KvInputDisplayLevelEditor;
import com.garravan.kemro.kv.widgets.editor.KvVisiClassDialog;

/**
 * BeanInfo for the KvSymbolSelectListStd widget.
 */
public class KvSymbolSelectListStdBeanInfo
    extends     KvSimpleBeanInfo
{
    /**
     * The model and selection properties are listed here because setListIcons builds and installs
     * the model itself from listIcons.
     */
    protected String hiddenProps[] =
    {
// for lists you must use the listIcons attribute
        "listDataSource",
        "model",
        "selectedIndex",
        "selectedItem"
    };

    /**
     * preferredSize is the only name passed to the filter as expert.
     */
    protected String expertProps[] =
    {
        "preferredSize"
    };

    protected String prefProps[] =
    {
        "enabled"
    };





    public KvSymbolSelectListStdBeanInfo()
    {
        beanClass = KvSymbolSelectListStd.class;
        iconName = "images/kvSymbolSelectList.gif";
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
            // Resolved by reflection on the bean class, inherited public accessors included; a
            // missing getter or setter throws IntrospectionException.
            PropertyDescriptor pdDisplayLevel = new PropertyDescriptor("displayLevel", beanClass);
            pdDisplayLevel.setDisplayName(KvBeanEditorTexts.getStringResource("dispLevel"));
            // Display and input level share one editor class.
            pdDisplayLevel.setPropertyEditorClass(KvInputDisplayLevelEditor.class);
            pdDisplayLevel.setPreferred(true);

            PropertyDescriptor pdInputLevel = new PropertyDescriptor("inputLevel", beanClass);
            pdInputLevel.setDisplayName(KvBeanEditorTexts.getStringResource("inpLevel"));
            pdInputLevel.setPropertyEditorClass(KvInputDisplayLevelEditor.class);
            pdInputLevel.setPreferred(true);

            PropertyDescriptor pdVisibilityClass = new PropertyDescriptor("visibilityClass", beanClass);
            pdVisibilityClass.setDisplayName(KvBeanEditorTexts.getStringResource("visClass"));
            pdVisibilityClass.setPropertyEditorClass(KvVisiClassDialog.class);
            pdVisibilityClass.setPreferred(true);

            // Maps to getListIcons and setListIcons; no display name is set, so the builder shows
            // the name listIcons.
            PropertyDescriptor pdListIcons = new PropertyDescriptor("listIcons", beanClass);
            pdListIcons.setPreferred(true);

            return new PropertyDescriptor[] {
                pdDisplayLevel,
                pdInputLevel,
                pdVisibilityClass,
                pdListIcons
            };
        }
        catch(IntrospectionException ex)
        {
            ex.printStackTrace();
        }
        // Reached only after an introspection failure, when null is returned instead of the four
        // descriptors.
        return null;
    }
}

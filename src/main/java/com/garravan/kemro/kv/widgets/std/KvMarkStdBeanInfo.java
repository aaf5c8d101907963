/*
 * Describes KvMarkStd to bean tools by exposing five editable properties. The properties are the
 * display and input levels, the visibility class, the mark color and the mark size. Each property
 * gets a localized display name from KvBeanEditorTexts and is flagged as preferred. The level
 * properties use a dedicated level editor, and the visibility class uses a dialog editor.
 */
package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import com.garravan.kemro.kv.widgets.editor.KvInputDisplayLevelEditor;
import com.garravan.kemro.kv.widgets.editor.KvVisiClassDialog;

/**
 * BeanInfo for KvMarkStd.
 */
public class KvMarkStdBeanInfo extends KvSimpleBeanInfo
{
    /**
      * Constructor. 
      */
    public KvMarkStdBeanInfo()
    {
		beanClass = KvMarkStd.class; 
        iconName = "images/kvMarkStd.gif";
    }

    /**
      * Returns the property descriptor of the KvMarkStd
      */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            // Each PropertyDescriptor built from a name and class needs matching get and set
            // methods on KvMarkStd, such as getDisplayLevel and setDisplayLevel. It throws
            // IntrospectionException if either is missing.
            PropertyDescriptor displayLevel  = new PropertyDescriptor("displayLevel",  beanClass);
            displayLevel.setDisplayName(KvBeanEditorTexts.getStringResource("displayLevel"));    
            displayLevel.setPropertyEditorClass(KvInputDisplayLevelEditor.class);
            displayLevel.setPreferred(true);

            PropertyDescriptor inputLevel  = new PropertyDescriptor("inputLevel",  beanClass);
            inputLevel.setDisplayName(KvBeanEditorTexts.getStringResource("inputLevel"));    
            inputLevel.setPropertyEditorClass(KvInputDisplayLevelEditor.class);
            inputLevel.setPreferred(true);

            PropertyDescriptor visibilityClass  = new PropertyDescriptor("visibilityClass",  beanClass);
            visibilityClass.setDisplayName(KvBeanEditorTexts.getStringResource("visibilityClass")); 
            visibilityClass.setPropertyEditorClass(KvVisiClassDialog.class);
            visibilityClass.setPreferred(true);

            PropertyDescriptor markColor  = new PropertyDescriptor("markColor",  beanClass);
            markColor.setDisplayName(KvBeanEditorTexts.getStringResource("markColor")); 
            markColor.setPreferred(true);

            // markSize pairs with getMarkSize and setMarkSize. markColor gets no custom editor, so
            // tools fall back to their default editor for Color.
            PropertyDescriptor markSize  = new PropertyDescriptor("markSize",  beanClass);
            markSize.setDisplayName(KvBeanEditorTexts.getStringResource("markSize")); 
            markSize.setPreferred(true);

            PropertyDescriptor[] ret = 
            {
				displayLevel,
				inputLevel,
				visibilityClass,
                markColor,
                markSize
            };

            return ret;
        }
        catch (IntrospectionException ex)
        {
            // If any single descriptor fails, none are returned. Under the BeanInfo contract, a
            // null result tells introspection to analyse the class automatically instead.
            ex.printStackTrace();
            return null;
        }
    }

}

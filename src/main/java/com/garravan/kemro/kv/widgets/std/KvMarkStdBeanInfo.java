package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

/**
 * BeanInfo for KvMarkStd.
 */
public class KvMarkStdBeanInfo extends KvSimpleBeanInfo
{
	/**
	 * Class objects are cached in statics on first use and shared by all instances.
	 */
	static Class  markStdClass                 = null;
	static Class  inputDisplayLevelEditorClass = null;
	static Class  visiClassDialogClass         = null;

    /**
      * Constructor. 
      */
    public KvMarkStdBeanInfo()
    {
		// loadClass turns a missing class into NoClassDefFoundError instead of a checked
		// exception.
		beanClass = markStdClass == null ? (markStdClass = loadClass("com.garravan.kemro.kv.widgets.std.KvMarkStd")) : markStdClass; 
        iconName = "images/kvMarkStd.gif";
    }

    /**
      * Returns the property descriptor of the KvMarkStd
      */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            PropertyDescriptor displayLevel  = new PropertyDescriptor("displayLevel",  beanClass);
            displayLevel.setDisplayName(KvBeanEditorTexts.getStringResource("displayLevel"));    
            // Display level and input level share one editor class, loaded once.
            displayLevel.setPropertyEditorClass(inputDisplayLevelEditorClass == null ? (inputDisplayLevelEditorClass = loadClass("com.garravan.kemro.kv.widgets.editor.KvInputDisplayLevelEditor")) : inputDisplayLevelEditorClass);
            displayLevel.setPreferred(true);

            PropertyDescriptor inputLevel  = new PropertyDescriptor("inputLevel",  beanClass);
            inputLevel.setDisplayName(KvBeanEditorTexts.getStringResource("inputLevel"));    
            inputLevel.setPropertyEditorClass(inputDisplayLevelEditorClass == null ? (inputDisplayLevelEditorClass = loadClass("com.garravan.kemro.kv.widgets.editor.KvInputDisplayLevelEditor")) : inputDisplayLevelEditorClass);
            inputLevel.setPreferred(true);

            PropertyDescriptor visibilityClass  = new PropertyDescriptor("visibilityClass",  beanClass);
            visibilityClass.setDisplayName(KvBeanEditorTexts.getStringResource("visibilityClass")); 
            visibilityClass.setPropertyEditorClass(visiClassDialogClass == null ? (visiClassDialogClass = loadClass("com.garravan.kemro.kv.widgets.editor.KvVisiClassDialog")) : visiClassDialogClass);
            visibilityClass.setPreferred(true);

            PropertyDescriptor markColor  = new PropertyDescriptor("markColor",  beanClass);
            markColor.setDisplayName(KvBeanEditorTexts.getStringResource("markColor")); 
            // No editor class is set for markColor and markSize, so the default editors for Color
            // and int apply.
            markColor.setPreferred(true);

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
            // A null return makes java.beans introspection fall back to reflection for the
            // properties.
            ex.printStackTrace();
            return null;
        }
    }
    
	static Class loadClass(String className)
	{
		try { return Class.forName(className); }
		catch (ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
	}

}

package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;
import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

/**
 * BeanInfo for the KvSymbolSelectListStd widget.
 */
public class KvSymbolSelectListStdBeanInfo
    extends     KvSimpleBeanInfo
{
    /**
     * Model and selection properties are hidden because the list contents are built from
     * listIcons.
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
     * preferredSize appears only in the expert view.
     */
    protected String expertProps[] =
    {
        "preferredSize"
    };

    protected String prefProps[] =
    {
        "enabled"
    };





    static Class kvSymbolSelectListStdClass;

    /**
     * The bean class is resolved once and cached in the static field.
     */
    public KvSymbolSelectListStdBeanInfo()
    {
        Class _tmp = kvSymbolSelectListStdClass;
        if(_tmp == null)
        {
             _tmp = kvSymbolSelectListStdClass = classForName("com.garravan.kemro.kv.widgets.std.KvSymbolSelectListStd");
        }
        beanClass = _tmp;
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
            PropertyDescriptor pdDisplayLevel = new PropertyDescriptor("displayLevel", beanClass);
            // Display names come from KvBeanEditorTexts resources rather than fixed strings.
            pdDisplayLevel.setDisplayName(KvBeanEditorTexts.getStringResource("dispLevel"));
            // Display and input level share one editor class, resolved on first use and cached.
            pdDisplayLevel.setPropertyEditorClass(inputDisplayLevelEditorClass== null ? (inputDisplayLevelEditorClass=classForName("com.garravan.kemro.kv.widgets.editor.KvInputDisplayLevelEditor")):inputDisplayLevelEditorClass);
            pdDisplayLevel.setPreferred(true);

            PropertyDescriptor pdInputLevel = new PropertyDescriptor("inputLevel", beanClass);
            pdInputLevel.setDisplayName(KvBeanEditorTexts.getStringResource("inpLevel"));
            pdInputLevel.setPropertyEditorClass(inputDisplayLevelEditorClass== null ? (inputDisplayLevelEditorClass=classForName("com.garravan.kemro.kv.widgets.editor.KvInputDisplayLevelEditor")):inputDisplayLevelEditorClass);
            pdInputLevel.setPreferred(true);

            PropertyDescriptor pdVisibilityClass = new PropertyDescriptor("visibilityClass", beanClass);
            pdVisibilityClass.setDisplayName(KvBeanEditorTexts.getStringResource("visClass"));
            pdVisibilityClass.setPropertyEditorClass(visiClassDialogClass== null ? (visiClassDialogClass=classForName("com.garravan.kemro.kv.widgets.editor.KvVisiClassDialog")):visiClassDialogClass);
            pdVisibilityClass.setPreferred(true);

            // listIcons keeps its default display name and uses no custom editor.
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
        // On failure, null is returned, so properties fall back to automatic introspection.
        return null;
    }
    static Class inputDisplayLevelEditorClass;
    static Class visiClassDialogClass;
	static Class classForName(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch(ClassNotFoundException classnotfoundexception)
		{
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}
}

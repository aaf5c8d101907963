package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

/**
 * Bean metadata for KvAbstractSelectListStd that exposes the visibility, help and action command
 * properties, all marked as preferred.
 */
public class KvAbstractSelectListStdBeanInfo extends KvSimpleBeanInfo {


    /**
     * Cached class objects for this BeanInfo only; they are separate from the same-named fields in
     * KvAbstractFieldBeanInfo.
     */
    static Class kvAbstractSelectListStdClass = null;
    static Class kvInputDisplayLevelEditorClass = null;
    static Class kvVisiClassDialogClass = null;
    
    public KvAbstractSelectListStdBeanInfo() {
        super();
        // Resolved by name on first construction and then reused by later instances.
        beanClass = kvAbstractSelectListStdClass==null?
                        kvAbstractSelectListStdClass=loadClass("com.garravan.kemro.kv.widgets.std.KvAbstractSelectListStd"):
                        kvAbstractSelectListStdClass;
    }
    
    public PropertyDescriptor[] getPropertyDescriptors() {
        PropertyDescriptor[] pds = null;
        try {
            PropertyDescriptor displayLevel = new PropertyDescriptor("displayLevel", beanClass);
            displayLevel.setDisplayName(KvBeanEditorTexts.getStringResource("displayLevel"));
            // Display level and input level share one editor class; the first descriptor built
            // loads and caches it.
            displayLevel.setPropertyEditorClass(kvInputDisplayLevelEditorClass==null?
                    kvInputDisplayLevelEditorClass=loadClass("com.garravan.kemro.kv.widgets.editor.KvInputDisplayLevelEditor"):
                    kvInputDisplayLevelEditorClass);
            displayLevel.setPreferred(true);

            PropertyDescriptor inputLevel = new PropertyDescriptor("inputLevel", beanClass);
            inputLevel.setDisplayName(KvBeanEditorTexts.getStringResource("inputLevel"));
            inputLevel.setPropertyEditorClass(kvInputDisplayLevelEditorClass==null?
                    kvInputDisplayLevelEditorClass=loadClass("com.garravan.kemro.kv.widgets.editor.KvInputDisplayLevelEditor"):
                    kvInputDisplayLevelEditorClass);
            inputLevel.setPreferred(true);

            PropertyDescriptor visibilityClass = new PropertyDescriptor("visibilityClass", beanClass);
            visibilityClass.setDisplayName(KvBeanEditorTexts.getStringResource("visibilityClass"));
            visibilityClass.setPropertyEditorClass(kvVisiClassDialogClass==null?
                    kvVisiClassDialogClass=loadClass("com.garravan.kemro.kv.widgets.editor.KvVisiClassDialog"):
                    kvVisiClassDialogClass);
            visibilityClass.setPreferred(true);

            PropertyDescriptor helpID = new PropertyDescriptor("helpID", beanClass);
            helpID.setDisplayName(KvBeanEditorTexts.getStringResource("helpID"));
            helpID.setPreferred(true);

            PropertyDescriptor actionCommand = new PropertyDescriptor("actionCommand", beanClass);
            actionCommand.setDisplayName(KvBeanEditorTexts.getStringResource("actionCommand"));
            actionCommand.setPreferred(true);

            pds = new PropertyDescriptor[] {
                displayLevel,
                inputLevel,
                visibilityClass,
                helpID,
                actionCommand
            };
        } catch (IntrospectionException ex) {
            // On an introspection failure pds stays null, so null is returned and the builder
            // falls back to automatic property analysis.
            ex.printStackTrace();
        }
        return pds;
    }

    /**
     * Internal helper function.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch(ClassNotFoundException ex) {
            // A missing class becomes NoClassDefFoundError, so callers need no try block.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}

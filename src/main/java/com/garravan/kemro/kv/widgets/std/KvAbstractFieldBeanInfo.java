package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

/**
 * Bean metadata that exposes the visibility, help, column, description and justification
 * properties of KvAbstractField to a bean builder, each marked as preferred.
 */
public class KvAbstractFieldBeanInfo extends KvSimpleBeanInfo {
    
    /**
     * Class objects resolved by name on first use and cached in static fields, so they are shared
     * by all instances of this BeanInfo.
     */
    static Class kvVisiClassDialogClass = null;
    static Class kvJustificationEditorClass = null;
    static Class kvAbstractFieldClass = null;
    static Class kvInputDisplayLevelEditorClass = null;

    public KvAbstractFieldBeanInfo() {
        super();
        // Resolved by name through loadClass; a missing class surfaces as NoClassDefFoundError,
        // not as a checked exception.
        beanClass = kvAbstractFieldClass==null?kvAbstractFieldClass=loadClass("com.garravan.kemro.kv.widgets.std.KvAbstractField"):kvAbstractFieldClass;
    }
    
    public PropertyDescriptor[] getPropertyDescriptors() {
        PropertyDescriptor[] pds = null;
        try {
            PropertyDescriptor displayLevel = new PropertyDescriptor("displayLevel", beanClass);
            displayLevel.setDisplayName(KvBeanEditorTexts.getStringResource("displayLevel"));
            // Display level and input level share one editor class; whichever descriptor is built
            // first loads and caches it.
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

            PropertyDescriptor minColumns = new PropertyDescriptor("minColumns", beanClass);
            minColumns.setDisplayName(KvBeanEditorTexts.getStringResource("minColumns"));
            minColumns.setPreferred(true);

            PropertyDescriptor description = new PropertyDescriptor("description", beanClass);
            description.setDisplayName(KvBeanEditorTexts.getStringResource("description"));
            description.setPreferred(true);

            // No display name is set for this property, so the builder shows the plain property
            // name.
            PropertyDescriptor justification = new PropertyDescriptor("justification", beanClass);
            justification.setPropertyEditorClass(kvJustificationEditorClass==null?
                    kvJustificationEditorClass=loadClass("com.garravan.kemro.kv.widgets.editor.KvJustificationEditor"):
                    kvJustificationEditorClass);
            justification.setPreferred(true);

            pds = new PropertyDescriptor[] {
                displayLevel,
                inputLevel,
                visibilityClass,
                helpID,
                minColumns,
                description,
                justification
            };
        } catch (IntrospectionException ex) {
            // On an introspection failure pds stays null and null is returned, which under the
            // BeanInfo contract lets the builder fall back to automatic property analysis.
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
            // Turns the checked lookup failure into an Error so constructors and conditional
            // expressions can call this without a try block.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}

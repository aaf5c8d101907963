/*
 * Describes seven editable properties of KvAbstractField to bean builder tools: display level,
 * input level, visibility class, help ID, minimum columns, description and justification. Each
 * descriptor is marked preferred, and all but justification get a localized display name from
 * KvBeanEditorTexts. Levels, visibility class and justification also get custom editor classes. If
 * building any descriptor fails, the stack trace is printed and null is returned.
 */
package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import com.garravan.kemro.kv.widgets.editor.KvInputDisplayLevelEditor;
import com.garravan.kemro.kv.widgets.editor.KvVisiClassDialog;
import com.garravan.kemro.kv.widgets.editor.KvJustificationEditor;

public class KvAbstractFieldBeanInfo extends KvSimpleBeanInfo {
    
    public KvAbstractFieldBeanInfo() {
        super();
        // Every PropertyDescriptor below introspects this class for its getter and setter, so it
        // must be assigned before getPropertyDescriptors runs.
        beanClass = KvAbstractField.class;
    }
    
    public PropertyDescriptor[] getPropertyDescriptors() {
        // Stays null if any constructor below throws IntrospectionException, for example when
        // beanClass has no matching get or set method for a property name.
        PropertyDescriptor[] pds = null;
        try {
            PropertyDescriptor displayLevel = new PropertyDescriptor("displayLevel", beanClass);
            displayLevel.setDisplayName(KvBeanEditorTexts.getStringResource("displayLevel"));
            // Display level and input level share one editor class.
            displayLevel.setPropertyEditorClass(KvInputDisplayLevelEditor.class);
            displayLevel.setPreferred(true);

            PropertyDescriptor inputLevel = new PropertyDescriptor("inputLevel", beanClass);
            inputLevel.setDisplayName(KvBeanEditorTexts.getStringResource("inputLevel"));
            inputLevel.setPropertyEditorClass(KvInputDisplayLevelEditor.class);
            inputLevel.setPreferred(true);

            PropertyDescriptor visibilityClass = new PropertyDescriptor("visibilityClass", beanClass);
            visibilityClass.setDisplayName(KvBeanEditorTexts.getStringResource("visibilityClass"));
            visibilityClass.setPropertyEditorClass(KvVisiClassDialog.class);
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

            // With no display name set, tools show the programmatic name "justification".
            PropertyDescriptor justification = new PropertyDescriptor("justification", beanClass);
            justification.setPropertyEditorClass(KvJustificationEditor.class);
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
            // Callers then receive null, which under the java.beans convention makes the
            // Introspector fall back to automatic analysis of the class.
            ex.printStackTrace();
        }
        return pds;
    }
}

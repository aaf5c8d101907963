/*
 * Describes five editable properties of KvAbstractSelectListStd to bean builder tools: display
 * level, input level, visibility class, help ID and action command. All five are marked preferred
 * and given localized display names from KvBeanEditorTexts. The two levels use
 * KvInputDisplayLevelEditor and the visibility class uses the KvVisiClassDialog editor, while help
 * ID and action command keep default editors. If any descriptor cannot be built, the stack trace
 * is printed and null is returned.
 */
package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import com.garravan.kemro.kv.widgets.editor.KvInputDisplayLevelEditor;
import com.garravan.kemro.kv.widgets.editor.KvVisiClassDialog;

public class KvAbstractSelectListStdBeanInfo extends KvSimpleBeanInfo {


    public KvAbstractSelectListStdBeanInfo() {
        super();
        // Each descriptor below looks up its accessor pair on this class, so it must be set before
        // getPropertyDescriptors is called.
        beanClass = KvAbstractSelectListStd.class;
    }
    
    public PropertyDescriptor[] getPropertyDescriptors() {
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

            // Bound to setActionCommand and getActionCommand, whose string is meant for
            // ActionEvents sent to listeners registered through addListener.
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
            // Returning null then lets the java.beans Introspector fall back to automatic analysis
            // of the class.
            ex.printStackTrace();
        }
        return pds;
    }
}

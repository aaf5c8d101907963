/*
 * Describes KvsDateTimeLabel to a bean builder. The constructor replaces the inherited preferred,
 * expert and hidden lists, which getAdditionalBeanInfo passes to KvPropertyFilter. Two properties
 * are then added: displayFormat with the mode editor, and dateTimeFormat with the format editor.
 */
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import com.garravan.kemro.kv.widgets.editor.KvDateTimeFormatEditor;
import com.garravan.kemro.kv.widgets.editor.KvDateTimeModeEditor;

/**
 * This bean describes the properties of a KvsDateTimeLabel.
 */
public class KvsDateTimeLabelBeanInfo extends KvsLabelBeanInfo {


    /**
     * The constructor sets up the bean class and the property lists.
     */
    public KvsDateTimeLabelBeanInfo() {
        beanClass = KvsDateTimeLabel.class;
        iconName = "images/kvsDateTimeLabel.gif";

        hiddenProps = null;
        // Moves foreground into the expert group.
        expertProps = new String[] { "foreground" };
        prefProps = new String[] { "enabled", "justification",
                                   "columns", "inputLevel", "enabled"
        };
    }

    /**
     * The method returns additional information on the methods of this bean.
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        // Uses the lists assigned in the constructor rather than the defaults from
        // KvsLabelBeanInfo.
        return KvPropertyFilter.filterAdditionalBeanInfo(this.beanClass, prefProps,
                                                         expertProps,
                                                         hiddenProps);
    }

    /**
     * For the KvsDateTimeLabel there are some new properties defined.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {

        try {
            // The property is displayFormat, but it uses the same display text key and editor as
            // the field's mode property.
            PropertyDescriptor displayTimeFormat = new PropertyDescriptor("displayFormat", beanClass);
            displayTimeFormat.setDisplayName(KvBeanEditorTexts.getStringResource("displayTimeFormat"));
            displayTimeFormat.setPropertyEditorClass(KvDateTimeModeEditor.class);
            displayTimeFormat.setPreferred(true);

            PropertyDescriptor dateTimeFormat = new PropertyDescriptor("dateTimeFormat", beanClass);
            dateTimeFormat.setDisplayName(KvBeanEditorTexts.getStringResource("dateTimeFormat"));
            dateTimeFormat.setPropertyEditorClass(KvDateTimeFormatEditor.class);
            dateTimeFormat.setPreferred(true);

            return new PropertyDescriptor[] { displayTimeFormat, dateTimeFormat };
        } catch (IntrospectionException ex) {
            ex.printStackTrace();
            // Under the BeanInfo contract, null tells the introspector to fall back to automatic
            // analysis.
            return null;
        }
    }

}

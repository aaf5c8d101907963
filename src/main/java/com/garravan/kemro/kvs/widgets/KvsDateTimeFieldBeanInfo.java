/*
 * Describes KvsDateTimeField to a bean builder. The constructor marks the bean descriptor hidden
 * and sets the icon. Inherited properties are filtered by the preferred, expert and hidden lists,
 * and four properties with custom editors are added on top.
 */
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;
import com.garravan.kemro.kv.widgets.std.KvAbstractFieldBeanInfo;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import com.garravan.kemro.kv.widgets.editor.KvDateTimeFormatEditor;
import com.garravan.kemro.kv.widgets.editor.KvDateTimeModeEditor;
import com.garravan.kemro.kvs.widgets.editor.KvsVarBrowser;

/**
 * This bean describes the properties of a KvsDateTimeField.
 */

public class KvsDateTimeFieldBeanInfo extends KvAbstractFieldBeanInfo {

    // PROTECTED
    protected String[] hiddenProps = null;

    /**
     * Null for this list and for hiddenProps means no properties are filtered into that group.
     */
    protected String[] expertProps = null;

    /**
     * Names handed to KvPropertyFilter as preferred properties.
     */
    protected String[] prefProps = new String[] { "description", "editable", "enabled", "preferredColumns" };

    private BeanDescriptor bd;


    /**
     * This constructor creates the local bean descriptor.
     */
    public KvsDateTimeFieldBeanInfo() {
        super();
        beanClass = KvsDateTimeField.class;

        bd = new BeanDescriptor(beanClass);

        iconName = "images/kvsDateTimeField.gif";
        // Marks this class's own descriptor with the hidden-state attribute.
        bd.setValue("hidden-state", Boolean.TRUE);
    }

    /**
     * Returns the additional bean info, filtered by the preferred, expert and
     * hidden properties.
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        return KvPropertyFilter.filterAdditionalBeanInfo(beanClass, prefProps,
                                                         expertProps,
                                                         hiddenProps);
    }

    /**
     * Creates the descriptors for the date/time specific properties of the
     * bean.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {

        try {
            // This form of PropertyDescriptor needs getMode and setMode on the field; it throws
            // IntrospectionException if they are missing.
            PropertyDescriptor mode = new PropertyDescriptor("mode", beanClass);
            mode.setDisplayName(KvBeanEditorTexts.getStringResource("displayTimeFormat"));
            mode.setPropertyEditorClass(KvDateTimeModeEditor.class);
            mode.setPreferred(true);

            PropertyDescriptor formatProp = new PropertyDescriptor("dateTimeFormat", beanClass);
            formatProp.setDisplayName(KvBeanEditorTexts.getStringResource("dateTimeFormat"));
            formatProp.setPropertyEditorClass(KvDateTimeFormatEditor.class);
            formatProp.setPreferred(true);

            PropertyDescriptor variable = new PropertyDescriptor("variable", beanClass);
            variable.setDisplayName(KvBeanEditorTexts.getStringResource("variable"));
            variable.setPropertyEditorClass(KvsVarBrowser.class);
            variable.setPreferred(true);

            // Accessor names are given explicitly instead of being derived from the property name.
            PropertyDescriptor prefColumns = new PropertyDescriptor("preferredColumns", beanClass,
                                                                    "getPreferredColumns",
                                                                    "setPreferredColumns");

            // formatProp is listed before mode.
            return new PropertyDescriptor[] { formatProp, mode,
                                              variable, prefColumns
            };
        } catch (IntrospectionException ex) {
            ex.printStackTrace();
            // Under the BeanInfo contract, null tells the introspector to fall back to automatic
            // analysis.
            return null;
        }
    }


}

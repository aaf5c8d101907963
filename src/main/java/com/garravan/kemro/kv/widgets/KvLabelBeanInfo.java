/*
 * Exposes three KvLabel bean properties to builder tools: justification and imagePosition get
 * their own property editors, justification is marked preferred, and preferredSize uses the
 * default editor.
 */
package com.garravan.kemro.kv.widgets;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class KvLabelBeanInfo extends KvSimpleBeanInfo {

    public KvLabelBeanInfo() {
        beanClass = KvLabel.class;
    }

    /**
     * Property descriptors.
     * 
     * @return the property descriptors, or null if introspection fails.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor pd0 = new PropertyDescriptor("justification", beanClass);
            pd0.setPropertyEditorClass(com.garravan.kemro.kv.widgets.editor.KvJustificationEditor.class);
            pd0.setPreferred(true);

            PropertyDescriptor pd1 = new PropertyDescriptor("imagePosition", beanClass);
            pd1.setPropertyEditorClass(com.garravan.kemro.kv.widgets.editor.KvImagePositionEditor.class);

            PropertyDescriptor pd2 = new PropertyDescriptor("preferredSize", beanClass);

            PropertyDescriptor[] props = { pd0, pd1, pd2 };
            return props;
        } catch (IntrospectionException ex) {
            ex.printStackTrace();
        }
        return null;
    }
}

package com.garravan.kemro.kvs.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;

import org.junit.Test;

/**
 * The property editors of the widgets' BeanInfo classes, made and asked as a GUI builder does.
 */
public class BeanEditorsTest {

    private static PropertyEditor editor(Class bean, String property) throws Exception {
        PropertyDescriptor[] pds = Introspector.getBeanInfo(bean).getPropertyDescriptors();
        for (int i = 0; i < pds.length; i++) {
            if (pds[i].getName().equals(property))
                return (PropertyEditor) pds[i].getPropertyEditorClass().newInstance();
        }
        throw new AssertionError(bean.getName() + " has no " + property);
    }

    @Test
    public void guiBuilderGetsTheWidgetsEditors() throws Exception {
        PropertyEditor list = editor(KvsAbstractSelectList.class, "ListDataSource");
        assertNotNull(list.getCustomEditor());
        PropertyEditor icon = editor(KvsButton.class, "iconName");
        assertNotNull(icon.getCustomEditor());
        assertNull(icon.getAsText());
        assertNotNull(editor(KvsAnalogBar.class, "visibilityClass").getCustomEditor());
        PropertyEditor mode = editor(KvsDateTimeField.class, "mode");
        mode.setAsText("TIME");
        assertEquals(new Integer(KvsDateTimeField.TIME_MODE), mode.getValue());
        PropertyEditor format = editor(KvsDateTimeLabel.class, "dateTimeFormat");
        format.setValue(new Integer(java.text.DateFormat.LONG));
        assertEquals("LONG", format.getAsText());
    }
}

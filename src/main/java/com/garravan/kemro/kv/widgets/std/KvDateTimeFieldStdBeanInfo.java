/*
 * Describes the date-time field to bean tools: the constructor names the bean class and icon,
 * getAdditionalBeanInfo filters inherited properties through KvPropertyFilter using the preferred
 * list, and the two descriptor methods add one virtual keyboard event set and four properties of
 * the field with localized display names and editors.
 */
package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;

import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;
import com.garravan.kemro.kv.widgets.editor.KvDateTimeModeEditor;
import com.garravan.kemro.kv.widgets.editor.KvDateTimeFormatEditor;

public class KvDateTimeFieldStdBeanInfo extends KvAbstractFieldBeanInfo {

    protected String[] hiddenProps = null;

    protected String[] expertProps = null;
    
    /**
     * Passed to KvPropertyFilter as the preferred names; the hidden and expert lists are null
     * here.
     */
    protected String[] prefProps = {
    	"editable",
    	"enabled",
    	"foreground",
    	"preferredColumns",
    };

    /**
     * Constructor for KvDateTimeFieldStdBeanInfo
     */
    public KvDateTimeFieldStdBeanInfo() {
        beanClass = KvDateTimeFieldStd.class;
        iconName = "images/kvDateTimeFieldStd.gif";
    }
    
    public BeanInfo[] getAdditionalBeanInfo() {
        return KvPropertyFilter.filterAdditionalBeanInfo(beanClass, prefProps, expertProps, hiddenProps);
    }

    /**
     * getEventSetDescriptors
     * 
     * @return an array of type EventSetDescriptor[]
     */
    public EventSetDescriptor[] getEventSetDescriptors() {
        EventSetDescriptor eventSets[] = null;

        try {
            EventSetDescriptor eventSet = null;

            // Maps the event set "virtualKeyboard" to the listener's stateChanged method and the
            // field's add and remove methods; on an IntrospectionException the superclass's event
            // sets are returned instead.
            eventSet = new EventSetDescriptor(beanClass, "virtualKeyboard", KvVirtualKeyboardListener.class, new String[] { "stateChanged" }, "addVirtualKeyboardListener", "removeVirtualKeyboardListener");
            eventSets = new EventSetDescriptor[] { eventSet };
            eventSet = null;

        } catch (IntrospectionException e) {
            e.printStackTrace();
            eventSets = super.getEventSetDescriptors();
        }
        return eventSets;
    }

    /**
     * getPropertyDescriptors
     * 
     * @return an array of type PropertyDescriptor[]
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        PropertyDescriptor props[] = null;

        try {
            PropertyDescriptor prop = null;
            // Slots are filled out of creation order: dateTimeFormat goes to 0, mode to 1, helpID
            // to 2 and description to 3.
            PropertyDescriptor[] propsTemp = new PropertyDescriptor[4];

            prop = new PropertyDescriptor("mode", beanClass);
            prop.setDisplayName(KvBeanEditorTexts.getStringResource("displayTimeFormat"));
            prop.setPropertyEditorClass(KvDateTimeModeEditor.class);
            prop.setPreferred(true);
            propsTemp[1] = prop;

            prop = new PropertyDescriptor("dateTimeFormat", beanClass);
            prop.setDisplayName(KvBeanEditorTexts.getStringResource("dateTimeFormat"));
            prop.setPropertyEditorClass(KvDateTimeFormatEditor.class);
            prop.setPreferred(true);
            propsTemp[0] = prop;

            prop = new PropertyDescriptor("helpID", beanClass);
			prop.setDisplayName(KvBeanEditorTexts.getStringResource("helpID"));
			prop.setPreferred(true);
            propsTemp[2] = prop;

			prop = new PropertyDescriptor("description", beanClass);
			prop.setDisplayName(KvBeanEditorTexts.getStringResource("description"));
			prop.setPreferred(true);
            propsTemp[3] = prop;

            props = propsTemp;

        } catch (IntrospectionException e) {
            e.printStackTrace();
            // Any failing descriptor, for example a property without matching getter and setter on
            // the field, makes the whole result null, not a partial array.
            props = null;
        }
        return props;
    }
}

/*
 * Describes KvCheckBoxStd to bean tools. It sets the bean class and icon, filters additional bean
 * info by preferred, expert and hidden property lists, and exposes one virtual keyboard event set.
 * It also exposes three preferred properties whose display names come from KvBeanEditorTexts.
 */
package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;

import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;

public class KvCheckBoxStdBeanInfo extends KvAbstractCheckBoxBeanInfo {

    protected String[] hiddenProps = null;

    protected String[] expertProps = null;

    protected String[] prefProps = {"enabled", "foreground", "justification"};

    public KvCheckBoxStdBeanInfo() {
        beanClass = KvCheckBoxStd.class;
        
        iconName = "images/kvCheckBox.gif";
    }
    
    /**
     * The three lists declared in this class are passed with beanClass to KvPropertyFilter.
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        return KvPropertyFilter.filterAdditionalBeanInfo(beanClass, prefProps, 
                expertProps, hiddenProps);
    }

    /* (non-Javadoc)
     * @see java.beans.BeanInfo#getEventSetDescriptors()
     */
    public EventSetDescriptor[] getEventSetDescriptors() {
        try {
            Class c = KvVirtualKeyboardListener.class;
        
            // The add and remove method names must match public methods on beanClass taking a
            // KvVirtualKeyboardListener, and stateChanged must be a listener method, or
            // IntrospectionException is thrown.
            EventSetDescriptor virtualKeyboard = new EventSetDescriptor(beanClass, "virtualKeyboard",
                    c, new String[] { "stateChanged"}, "addVirtualKeyboardListener",
                    "removeVirtualKeyboardListener");

            EventSetDescriptor[] result = { virtualKeyboard};
            return result;
        } catch (IntrospectionException ie) {
            ie.printStackTrace();
        }
        // Reached only when the descriptor cannot be built; the superclass descriptors are
        // returned instead.
        return super.getEventSetDescriptors();
    }


    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // The accessors are named explicitly because the property "selected" is read and
            // written through getState and setState.
            PropertyDescriptor state = new PropertyDescriptor("selected", beanClass, "getState",
                    "setState");
            state.setDisplayName(KvBeanEditorTexts.getStringResource("actValue"));
            state.setPreferred(true);
            
            // These two use default accessor naming, so beanClass needs getHelpID/setHelpID and
            // getDescription/setDescription.
            PropertyDescriptor helpID = new PropertyDescriptor("helpID", beanClass);
            helpID.setDisplayName(KvBeanEditorTexts.getStringResource("helpID"));
            helpID.setPreferred(true);
            
            PropertyDescriptor description = new PropertyDescriptor("description", beanClass);
            description.setDisplayName(KvBeanEditorTexts.getStringResource("description"));
            description.setPreferred(true);
            
            PropertyDescriptor[] result = {state, helpID, description};
            return result;
        } catch (IntrospectionException ie) {
            ie.printStackTrace();
            // On failure null is returned, unlike getEventSetDescriptors, which falls back to the
            // superclass.
            return null;
        }
    }
}

/*
 * Describes the password field bean to a visual builder. The constructor sets the bean class and
 * icon; getAdditionalBeanInfo passes the preferred-property list to KvPropertyFilter with null
 * expert and hidden lists. getEventSetDescriptors publishes one virtualKeyboard event set wired to
 * the field's add and remove listener methods. getPropertyDescriptors publishes six properties,
 * all preferred, three of them with custom editors. Every descriptor is resolved by reflection on
 * KvPassFieldStd, so its accessor names must match the strings used here.
 */
package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;
import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;

import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;
import com.garravan.kemro.kv.widgets.editor.KvInputDisplayLevelEditor;
import com.garravan.kemro.kv.widgets.editor.KvVisiClassDialog;

/**
 * BeanInfo for the KvPassFieldStd widget.
 */
public class KvPassFieldStdBeanInfo
    extends     KvSimpleBeanInfo
{
    /**
     * Null, so the filter receives no hidden-property list for this bean.
     */
    protected String hiddenProps[] = null;

    /**
     * Also null, so no property is passed to the filter as expert.
     */
    protected String expertProps[] = null;
    protected String prefProps[] =
    {
        "editable",
        "enabled",
        "foreground",
        "preferredColumns",
        "visible"
    };


    public KvPassFieldStdBeanInfo()
    {
        beanClass = KvPassFieldStd.class;
        iconName = "images/kvPassField.gif";
    }

    public BeanInfo[] getAdditionalBeanInfo()
    {
        return KvPropertyFilter.filterAdditionalBeanInfo(
            beanClass,
            prefProps,
            expertProps,
            hiddenProps);
    }


    /**
     *  This method returns the EventSetDescriptors of this Bean
     *
     * @return   An array of EventSetDescriptors.
     */
    public EventSetDescriptor[] getEventSetDescriptors()
    {
        EventSetDescriptor virtualKeyboard = null;

            try
            {
                // Resolves addVirtualKeyboardListener and removeVirtualKeyboardListener on
                // KvPassFieldStd and the stateChanged method on KvVirtualKeyboardListener; if any
                // of them is missing the constructor throws IntrospectionException.
                virtualKeyboard = new  EventSetDescriptor(beanClass,
                                         "virtualKeyboard",
                                         KvVirtualKeyboardListener.class,
                                         new String[] { "stateChanged"},
                                         "addVirtualKeyboardListener",
                                         "removeVirtualKeyboardListener");
                // On success this method reports only the virtualKeyboard event set.
                return new EventSetDescriptor[] {virtualKeyboard};

            }
            catch (IntrospectionException e)
            {
               e.printStackTrace();
            }

            // On failure the choice is handed to the superclass implementation instead of
            // returning null.
            return super.getEventSetDescriptors();
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            // Uses the text property through getText and setText, which KvPassFieldStd passes
            // straight to its superclass.
            PropertyDescriptor pd = new PropertyDescriptor("text",
                                                           beanClass);
            pd.setDisplayName("text");
            pd.setPreferred(true);

            PropertyDescriptor pdDisplayLevel = new PropertyDescriptor("displayLevel",
                                                                beanClass);
            pdDisplayLevel.setDisplayName("DisplayLevel");
            // Display level and input level share one editor class.
            pdDisplayLevel.setPropertyEditorClass(
                KvInputDisplayLevelEditor.class
                );
            pdDisplayLevel.setPreferred(true);

            PropertyDescriptor pdInputLevel = new PropertyDescriptor("inputLevel",
                                                                beanClass);
            pdInputLevel.setDisplayName("InputLevel");

            pdInputLevel.setPropertyEditorClass(
                KvInputDisplayLevelEditor.class
                );
            pdInputLevel.setPreferred(true);

            // Gets KvVisiClassDialog as its property editor, so the builder opens that class
            // instead of a plain text editor.
            PropertyDescriptor pdVisibilityClass = new PropertyDescriptor("visibilityClass", beanClass);
            pdVisibilityClass.setDisplayName("Klasse f\u00fcr Anzeige- und Eingabesperre");
            pdVisibilityClass.setPropertyEditorClass(
                KvVisiClassDialog.class
                );
            pdVisibilityClass.setPreferred(true);


            PropertyDescriptor pdHelpID = new PropertyDescriptor("helpID", beanClass);
            pdHelpID.setDisplayName("Key f\u00fcr JavaHalp");
            pdHelpID.setPreferred(true);

            PropertyDescriptor pdDescription = new PropertyDescriptor("description", beanClass);
            pdDescription.setDisplayName("Titel f\u00fcr Eingabefeld");
            pdDescription.setPreferred(true);

            return new PropertyDescriptor[] {
                pd,
                pdDisplayLevel,
                pdInputLevel,
                pdVisibilityClass,
                pdHelpID,
                pdDescription
            };

        }
        catch(IntrospectionException ex)
        {
            ex.printStackTrace();
        }
        // Reached only when a descriptor could not be built; the property list is then null,
        // unlike the event-set method, which falls back to the superclass.
        return null;
    }

}

/*
 * Reuses the text area bean properties and changes only the described class and icon.
 */
package com.garravan.kemro.kv.widgets.std;

/**
 * BeanInfo for KvNoteAreaStd.
 */
public class KvNoteAreaStdBeanInfo extends KvTextAreaStdBeanInfo
{
   /**
      * Constructor. 
      */
    public KvNoteAreaStdBeanInfo()
    {    	
		beanClass = KvNoteAreaStd.class;
        iconName = "images/kvNoteArea.gif";
    }

}

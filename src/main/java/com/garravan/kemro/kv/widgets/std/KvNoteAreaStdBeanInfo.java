package com.garravan.kemro.kv.widgets.std;

/**
 * BeanInfo for KvNoteAreaStd.
 */
public class KvNoteAreaStdBeanInfo extends KvTextAreaStdBeanInfo
{
	static Class  noteAreaStdClass = null;

   /**
      * Constructor. 
      */
    public KvNoteAreaStdBeanInfo()
    {    	
		// The class is loaded once and cached; a missing class raises NoClassDefFoundError.
		beanClass = noteAreaStdClass == null ? (noteAreaStdClass = loadClass("com.garravan.kemro.kv.widgets.std.KvNoteAreaStd")) : noteAreaStdClass;
        iconName = "images/kvNoteArea.gif";
    }

	static Class loadClass(String className){
		try{ return Class.forName(className); }
		catch (ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
	}

}

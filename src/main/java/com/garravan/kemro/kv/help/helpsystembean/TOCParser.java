package com.garravan.kemro.kv.help.helpsystembean;

import com.garravan.kemro.kv.help.xmlparser.AbstractParser;

/**
 * A specific xml parser for a table of contents.
 */
public class TOCParser extends AbstractParser {

    /**
     * Both tag classes load once while TOCParser initializes. A missing one makes the class fail
     * with NoClassDefFoundError.
     */
    private static Class[] tagClasses = {
            TOCParser.tocTagClass == null ?
        	    (TOCParser.tocTagClass = loadClass("com.garravan.kemro.kv.help.helpsystembean.tags.TOCTag")) :
		    TOCParser.tocTagClass,
	    TOCParser.tocItemTagClass == null ?
		    (TOCParser.tocItemTagClass = loadClass("com.garravan.kemro.kv.help.helpsystembean.tags.TOCITEMTag")) :
		    TOCParser.tocItemTagClass
    };
    
    static Class tocTagClass;
    static Class tocItemTagClass;
    
    protected Class[] getTagClasses() {
	return tagClasses;
    }
    
    static Class defaultTOCTagClass;
    
    /**
     * Loaded on the first call and cached.
     */
    protected Class getDefaultTagClass() {
	return defaultTOCTagClass == null ?
	    (defaultTOCTagClass = loadClass("com.garravan.kemro.kv.help.helpsystembean.tags.DefaultTOCTag")) :
	    defaultTOCTagClass;
    }		    
    
    /**
     * Wraps the checked exception in an Error so static initializers can call it.
     */
    static Class loadClass(String s) {
	try {
	    return Class.forName(s);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}

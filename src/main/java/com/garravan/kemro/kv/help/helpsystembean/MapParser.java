package com.garravan.kemro.kv.help.helpsystembean;

import com.garravan.kemro.kv.help.xmlparser.AbstractParser;

/**
 * A specific xml parser for a map.
 */
public class MapParser extends AbstractParser {

    /**
     * Both tag classes load once while MapParser initializes. A missing one makes the class fail
     * with NoClassDefFoundError.
     */
    private static Class[] tagClasses = {
            MapParser.mapTagClass == null ?
        	    (MapParser.mapTagClass = loadClass("com.garravan.kemro.kv.help.helpsystembean.tags.MAPTag")) :
		    MapParser.mapTagClass,
	    MapParser.mapIdTagClass == null ?
		    (MapParser.mapIdTagClass = loadClass("com.garravan.kemro.kv.help.helpsystembean.tags.MAPIDTag")) :
		    MapParser.mapIdTagClass
    };
    
    static Class mapTagClass;
    static Class mapIdTagClass;
    
    protected Class[] getTagClasses() {
	return tagClasses;
    }
    
    static Class defaultMapTagClass;
    
    /**
     * Loaded on the first call and cached.
     */
    protected Class getDefaultTagClass() {
	return defaultMapTagClass == null ?
	    (defaultMapTagClass = loadClass("com.garravan.kemro.kv.help.helpsystembean.tags.DefaultMapTag")) :
	    defaultMapTagClass;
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

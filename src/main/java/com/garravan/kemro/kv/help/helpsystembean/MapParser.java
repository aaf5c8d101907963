/*
 * Supplies AbstractParser with the map tag classes and the fallback DefaultMapTag class;
 * HelpSystemBean executes the parsed tags to build its id-to-URL table.
 */
package com.garravan.kemro.kv.help.helpsystembean;

import com.garravan.kemro.kv.help.xmlparser.AbstractParser;
import com.garravan.kemro.kv.help.helpsystembean.tags.MAPTag;
import com.garravan.kemro.kv.help.helpsystembean.tags.MAPIDTag;
import com.garravan.kemro.kv.help.helpsystembean.tags.DefaultMapTag;

/**
 * A specific xml parser for a map.
 */
public class MapParser extends AbstractParser {

    /**
     * Static and shared by every instance; lists the only specific tag classes this parser offers.
     */
    private static Class[] tagClasses = {
            MAPTag.class,
	    MAPIDTag.class
    };
    
    protected Class[] getTagClasses() {
	return tagClasses;
    }
    
    protected Class getDefaultTagClass() {
	return DefaultMapTag.class;
    }		    
}

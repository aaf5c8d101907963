/*
 * Supplies AbstractParser with the table-of-contents tag classes and the fallback DefaultTOCTag
 * class; HelpSystemBean queues the parsed tags as renderer commands.
 */
package com.garravan.kemro.kv.help.helpsystembean;

import com.garravan.kemro.kv.help.xmlparser.AbstractParser;
import com.garravan.kemro.kv.help.helpsystembean.tags.TOCTag;
import com.garravan.kemro.kv.help.helpsystembean.tags.TOCITEMTag;
import com.garravan.kemro.kv.help.helpsystembean.tags.DefaultTOCTag;

/**
 * A specific xml parser for a table of contents.
 */
public class TOCParser extends AbstractParser {

    /**
     * Static and shared by every instance; TOCITEMTag is the class whose instances HelpSystemBean
     * wires to topic navigation.
     */
    private static Class[] tagClasses = {
            TOCTag.class,
	    TOCITEMTag.class
    };
    
    protected Class[] getTagClasses() {
	return tagClasses;
    }
    
    protected Class getDefaultTagClass() {
	return DefaultTOCTag.class;
    }		    
}

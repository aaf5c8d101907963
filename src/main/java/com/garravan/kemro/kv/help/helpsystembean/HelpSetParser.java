package com.garravan.kemro.kv.help.helpsystembean;

import com.garravan.kemro.kv.help.xmlparser.AbstractParser;
import com.garravan.kemro.kv.help.helpsystembean.tags.HELPSETTag;
import com.garravan.kemro.kv.help.helpsystembean.tags.TITLETag;
import com.garravan.kemro.kv.help.helpsystembean.tags.MAPSTag;
import com.garravan.kemro.kv.help.helpsystembean.tags.HOMEIDTag;
import com.garravan.kemro.kv.help.helpsystembean.tags.MAPREFTag;
import com.garravan.kemro.kv.help.helpsystembean.tags.VIEWTag;
import com.garravan.kemro.kv.help.helpsystembean.tags.NAMETag;
import com.garravan.kemro.kv.help.helpsystembean.tags.LABELTag;
import com.garravan.kemro.kv.help.helpsystembean.tags.TYPETag;
import com.garravan.kemro.kv.help.helpsystembean.tags.DATATag;
import com.garravan.kemro.kv.help.helpsystembean.tags.DefaultHelpSetTag;

/**
 * A specific xml parser for a helpset.
 */
public class HelpSetParser extends AbstractParser {

    /**
     * The array is built while this class initializes, so one missing tag class makes
     * HelpSetParser itself fail to load with NoClassDefFoundError.
     */
    private static Class[] tagClasses = {
            HELPSETTag.class,
	    TITLETag.class,
	    MAPSTag.class,
	    HOMEIDTag.class,			
            MAPREFTag.class,
	    VIEWTag.class,
	    NAMETag.class,
	    LABELTag.class,
            TYPETag.class,
	    DATATag.class
    };
    
    protected Class[] getTagClasses() {
	return tagClasses;
    }
    
    protected Class getDefaultTagClass() {
	return DefaultHelpSetTag.class;
    }		    
}

package com.garravan.kemro.kv.help.helpsystembean;

import com.garravan.kemro.kv.help.xmlparser.AbstractParser;

/**
 * A specific xml parser for a helpset.
 */
public class HelpSetParser extends AbstractParser {

    /**
     * Each entry loads its tag class once and caches it in the static field named beside it. The
     * array is built while this class initializes, so one missing tag class makes HelpSetParser
     * itself fail to load with NoClassDefFoundError.
     */
    private static Class[] tagClasses = {
            HelpSetParser.helpSetTagClass == null ?
        	    (HelpSetParser.helpSetTagClass = loadClass("com.garravan.kemro.kv.help.helpsystembean.tags.HELPSETTag")) :
		    HelpSetParser.helpSetTagClass,
	    HelpSetParser.titleTagClass == null ?
		    (HelpSetParser.titleTagClass = loadClass("com.garravan.kemro.kv.help.helpsystembean.tags.TITLETag")) :
		    HelpSetParser.titleTagClass,
	    HelpSetParser.mapsTagClass == null ?
		    (HelpSetParser.mapsTagClass = loadClass("com.garravan.kemro.kv.help.helpsystembean.tags.MAPSTag")) :
		    HelpSetParser.mapsTagClass,
	    HelpSetParser.homeIdTagClass == null ?
		    (HelpSetParser.homeIdTagClass = loadClass("com.garravan.kemro.kv.help.helpsystembean.tags.HOMEIDTag")) :
		    HelpSetParser.homeIdTagClass,			
            HelpSetParser.mapRefTagClass == null ?
                    (HelpSetParser.mapRefTagClass = loadClass("com.garravan.kemro.kv.help.helpsystembean.tags.MAPREFTag")) :
                    HelpSetParser.mapRefTagClass,
	    HelpSetParser.viewTagClass == null ?
		    (HelpSetParser.viewTagClass = loadClass("com.garravan.kemro.kv.help.helpsystembean.tags.VIEWTag")) :
		    HelpSetParser.viewTagClass,
	    HelpSetParser.nameTagClass == null ?
		    (HelpSetParser.nameTagClass = loadClass("com.garravan.kemro.kv.help.helpsystembean.tags.NAMETag")) :
		    HelpSetParser.nameTagClass,
	    HelpSetParser.labelTagClass == null ?
		    (HelpSetParser.labelTagClass = loadClass("com.garravan.kemro.kv.help.helpsystembean.tags.LABELTag")) :
		    HelpSetParser.labelTagClass,
            HelpSetParser.typeTagClass == null ?
                    (HelpSetParser.typeTagClass = loadClass("com.garravan.kemro.kv.help.helpsystembean.tags.TYPETag")) :
                    HelpSetParser.typeTagClass,
	    HelpSetParser.dataTagClass == null ?
		    (HelpSetParser.dataTagClass = loadClass("com.garravan.kemro.kv.help.helpsystembean.tags.DATATag")) :
		    HelpSetParser.dataTagClass
    };
    
    /**
     * These cache fields are declared after the array but have no initializer, so the values
     * assigned while the array was built are kept, not reset.
     */
    static Class helpSetTagClass;
    static Class titleTagClass;
    static Class mapsTagClass;
    static Class homeIdTagClass;
    static Class mapRefTagClass;
    static Class viewTagClass;
    static Class nameTagClass;
    static Class labelTagClass;
    static Class typeTagClass;
    static Class dataTagClass;
    
    protected Class[] getTagClasses() {
	return tagClasses;
    }
    
    static Class defaultHelpSetTagClass;
    
    /**
     * Loaded on the first call and cached after that. A missing class surfaces here as
     * NoClassDefFoundError, not at class initialization.
     */
    protected Class getDefaultTagClass() {
	return defaultHelpSetTagClass == null ?
	    (defaultHelpSetTagClass = loadClass("com.garravan.kemro.kv.help.helpsystembean.tags.DefaultHelpSetTag")) :
	    defaultHelpSetTagClass;
    }		    
    
    /**
     * Turns the checked ClassNotFoundException into an Error so this can run inside static
     * initializers and expressions with no throws clause. The message keeps the class name.
     */
    static Class loadClass(String s) {
	try {
	    return Class.forName(s);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}

/*
 * Static helpers for an IO monitor: shortening and joining signal names, listing CPU names through
 * HmiTaskService with fallbacks, mapping state bit masks to status icons, and building the detail
 * dialog that matches a catalog object's runtime type. One text factory is created during class
 * initialisation from the "IoTextFactory" configuration property. formatLongName, createFactory
 * and createDialog all share that factory. Status icons are loaded on first request and cached in
 * static fields without synchronisation. The private constructor means the class is used only
 * through its static members.
 */
package com.garravan.kemro.kvs.diag.iomon.util;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kvs.diag.base.iodialogs.IoAsiDialog;
import com.garravan.kemro.kvs.diag.base.iodialogs.IoBaseDialog;
import com.garravan.kemro.kvs.diag.base.iodialogs.IoCanDialog;
import com.garravan.kemro.kvs.diag.base.iodialogs.IoEtherCatDialog;
import com.garravan.kemro.kvs.diag.base.iodialogs.IoEthernetDialog;
import com.garravan.kemro.kvs.diag.base.iodialogs.IoHardwareDialog;
import com.garravan.kemro.kvs.diag.base.iodialogs.IoKNetDialog;
import com.garravan.kemro.kvs.diag.base.iodialogs.IoPbMasterDialog;
import com.garravan.kemro.kvs.diag.base.iodialogs.IoPbSlaveDialog;
import com.garravan.kemro.kvs.diag.base.iodialogs.IoPciDialog;
import com.garravan.kemro.kvs.diag.base.iodialogs.IoSIODialog;
import com.garravan.kemro.kvs.diag.base.iodialogs.IoSercosDialog;
import com.garravan.kemro.plc.catalog.IoTextFactory;
import com.garravan.kemro.plc.catalog.KCatAsiDataObj;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatBaseObjTree;
import com.garravan.kemro.plc.catalog.KCatCanBus;
import com.garravan.kemro.plc.catalog.KCatEndpoint;
import com.garravan.kemro.plc.catalog.KCatEtherCatDataObj;
import com.garravan.kemro.plc.catalog.KCatHardwareObj;
import com.garravan.kemro.plc.catalog.KCatIOBaseObj;
import com.garravan.kemro.plc.catalog.KCatIpObj;
import com.garravan.kemro.plc.catalog.KCatKnetObj;
import com.garravan.kemro.plc.catalog.KCatPbDpMDataObj;
import com.garravan.kemro.plc.catalog.KCatPbDpSData;
import com.garravan.kemro.plc.catalog.KCatPciObj;
import com.garravan.kemro.plc.catalog.KCatSIOObject;
import com.garravan.kemro.plc.catalog.KCatSercosDataObj;
import com.garravan.kemro.plc.service.HmiTaskService;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;
import com.garravan.util.MultiResourceBundle;

import rentaria.image.ImageBundle;

/**
 * Utility functions for the IO monitor.
 */
public class IOMonUtil
{
    public static final int []  types =
            {
                102, 103, 100, 101, 107, 108,

                313, 323, 333, 343, 353, 363, 373, 383, 393, 403,
                423, 433, 443, 453,

                111, 110, 112, 115, 116, 117, 118, 119, 120, 121, 122, 123, 124,

                130, 131, 132, 133, 134, 135, 136, 137, 138, 139
            };

    /**
     * Bundle name read only by getStringDrives, kept separate from PROFILENAME.
     */
    private static final String PROFILENAME_DRIVES = "com.garravan.kemro.kvs.diag.iomon.text.drivesTx";
    /**
     * Bundle name handed to every dialog built in createDialog.
     */
    public static final String PROFILENAME = "com.garravan.kemro.kvs.diag.iomon.text.ioMonTx";

    public static final int POS_ISVALUE        = 0;
    public static final int POS_FVALUE         = 1;
    public static final int POS_FACTIVE        = 2;
    public static final int POS_STATE          = 3;
    public static final int POS_VAR_NAME       = 4;
    public static final int POS_VAR_TXT        = 5;

    /**
     * Single-bit masks tested against a state word in getStatusImage; a state may carry several of
     * them at once.
     */
    public static final int BIT_VALID	       = 0x00000002;
    public static final int BIT_ERROR_SUM      = 0x00000008;
    public static final int BIT_SIMULATED      = 0x00000020;
    public static final int BIT_FORCED_SUM     = 0x00000040;
    public static final int BIT_FORCED         = 0x00000040;
    public static final int BIT_DETECTED       = 0x00000080;
    public static final int BIT_DEV_GUARDING_OFF   = 0x00000200;

    public static final int FORCE_POS	 	   = 0;
    public static final int FORCE_ACTIVE_POS   = 1;

    /**
     * Read once when the class is initialised, with true passed as the default for the
     * "ShowIoMonUnits" property.
     */
    public static final boolean DISPLAY_UNIT   = Config.getBooleanProperty( "ShowIoMonUnits", true );

    /**
     * Each icon stays null until getStatusImage first needs that state, then is reused for all
     * later calls.
     */
    private static ImageBundle iconError = null;
    private static ImageBundle iconSimulated  = null;
    private static ImageBundle iconForced  = null;
    private static ImageBundle iconInvalid = null;
    private static ImageBundle iconDevGuarding = null;
    private static ImageBundle iconValid = null;

    /**
     * Filled once during class initialisation by createFactoryInstance, so a changed
     * "IoTextFactory" property has no effect until the class is loaded again.
     */
    protected static IoTextFactory m_factory = createFactoryInstance();
    /**
     * Constructs a IOMonUtil Object
     */
    private IOMonUtil()
    {
    }

    /**
     * Create a short format of the signal name.
     */
    public static String formatShortName(final String sName)
    {
        // The name must be non-null, because indexOf is called on it directly. At most two
        // characters before the first colon are kept, followed by everything after that colon. For
        // example, "DIN:Input3" becomes "DIInput3" and ":x" becomes "x".
        int iIndex = -1;
        final StringBuffer sb = new StringBuffer();

        // create the name
        iIndex = sName.indexOf(':');
        // This branch covers a name with no colon or with a colon as its last character, and it
        // keeps only the first two characters. For example, "Motor" gives "Mo", "AB:" gives "AB",
        // and "" gives "".
        if ( iIndex < 0 || iIndex + 1 >= sName.length() )
        {
            sb.append( sName.substring( 0, Math.min(2, sName.length()) ) );
        }
        else
        {
            // A leading colon gives no prefix, so only the text after it is kept.
            if ( iIndex > 0 )
            {
                sb.append( sName.substring( 0, Math.min( 2, iIndex ) ) );
            }
            // Moves past the colon so that it is dropped from the result.
            iIndex++;
            sb.append( sName.substring( iIndex ) );
        }

        return sb.toString();
    }

    /**
     * Provide the names of all CPUs
     */
    public static String[] getCpuNames()
    {
        int cpuCount;

        // If the service cannot report a count, one CPU is assumed so the caller still gets a
        // one-element array.
        try
        {
            cpuCount = HmiTaskService.getService().getCpuCount();
        }
        catch (final Exception e)
        {
            cpuCount = 1;
        }
        final String[] cpuNames = new String[cpuCount];
        for (int index = 0; index < cpuCount; index++)
        {
            // Each name is fetched separately, so one failed lookup becomes "IO" without affecting
            // the other entries.
            try
            {
                cpuNames[index] = HmiTaskService.getService().getCpuName(index);
            }
            catch (final Exception e)
            {
                cpuNames[index] = "IO";
            }
        }
        return cpuNames;
    }

    /**
     * Creates full name by tree values
     */
    public static String createName(final KCatBaseObjTree[] path)
    {
        // bRoot marks that no element with data has been seen yet. The first such element supplies
        // only the CPU name, found from its CPU id.
        boolean bRoot = true;
        String sName  = "";

        for (int i = 0; i < path.length; i++)
        {
            final KCatBaseObj pObj = path[i].getData();

            // Elements whose getData returns null are skipped and add no separator.
            if (null != pObj)
            {
                if ( bRoot )
                {
                    bRoot = false;

                    // If the lookup fails, the name restarts as "", yet later elements are still
                    // appended. A path root, "Rack1", "Slot2" then gives ".Rack1.Slot2" instead of
                    // "CPU1.Rack1.Slot2".
                    try
                    {
                        sName = HmiTaskService.getService().getCpuName( pObj.getCpuId() );
                    }
                    catch (final Exception e)
                    {
                        Category.getInstance(IOMonUtil.class.getName()).debug(null, e);
                        sName = "";
                    }
                }
                else
                {
                    // Every element after the root adds a dot followed by its own name, joining
                    // the path from the root outward.
                    sName += ".";
                    sName += pObj.getName();
                }
            }
        }
        return sName;
    }

    /**
     * Create a long format of the signal name.
     */
    public static String formatLongName( KCatEndpoint endp )
    {
        // Uses the shared factory, so the long format follows whichever factory class was
        // configured.
        return createFactory().createIoText( endp );
    }


    /**
     * Shortcut to get a String from the resource bundle.
     *
     * @param key The key to the String
     * @return the String
     */
    public static String getStringDrives( final String key )
    {
        // Looks up the key in the drives bundle, not in PROFILENAME.
        return MultiResourceBundle.getStringResource( PROFILENAME_DRIVES, key );
    }

    /**
     * create the IoTextFactory
     * @return Returns the eventually configured IoTextFactory
     */
    private static IoTextFactory createFactoryInstance()
    {
        // The class named by the "IoTextFactory" property must have a public no-argument
        // constructor. These failures are logged and yield the default factory.
        final String cls =  Config.getStringProperty("IoTextFactory", "com.garravan.kemro.kvs.diag.iomon.IOMonTextFactory");

        // The configured class must also implement IoTextFactory, because the final cast is not
        // covered by these catches.
        Object factory = null;
        try
        {             
            factory = Class.forName( cls ).newInstance();
        }
        catch (final ClassNotFoundException e)
        {
            Category.getInstance(IOMonUtil.class.getName()).error("Cannot create IoTextFactory " + cls, e);
        }
        catch (final IllegalAccessException e)
        {
            Category.getInstance(IOMonUtil.class.getName()).error("Cannot create IoTextFactory " + cls, e);
        }
        catch (final InstantiationException e)
        {
            Category.getInstance(IOMonUtil.class.getName()).error("Cannot create IoTextFactory " + cls, e);
        }
        // This fallback runs after any of the three logged failures and builds the built-in
        // default factory directly.
        if (factory == null)
        {
            factory = new com.garravan.kemro.kvs.diag.iomon.IOMonTextFactory();
        }

        return (IoTextFactory)factory;
    }
    
    /**
     * @return Returns the eventually configured IoTextFactory
     */
    public static IoTextFactory createFactory()
    {
        // Despite its name, this returns the same instance on every call and creates nothing.
        return m_factory;
    }    

    /**
     * @param iState the state bits
     * @return Returns an image representing the current EPIO state
     */
    public static ImageBundle getStatusImage( final int iState )
    {
        // Bits are checked in a fixed order: error, simulated, forced, device guarding off, then
        // valid. The first bit set decides the icon. For example, 0x22 (valid plus simulated)
        // gives the simulated icon, and 0x28 gives the error icon.
        if( (iState & BIT_ERROR_SUM) != 0)
        {
            if ( iconError == null )
            {
                iconError = KvToolkit.createImageBundle( ImageLoader.loadStdIcon( "iostaterror.gif" ) );
            }
            return iconError;
        }
        else if( (iState & BIT_SIMULATED) != 0)
        {
            if ( iconSimulated == null )
            {
                iconSimulated = KvToolkit.createImageBundle( ImageLoader.loadStdIcon( "iostatesim.gif" ) );
            }
            return iconSimulated;
        }
        else if( (iState & BIT_FORCED ) != 0)
        {
            if ( iconForced == null)
            {
                iconForced = KvToolkit.createImageBundle( ImageLoader.loadStdIcon( "iostateforced.gif" ) );
            }
            return iconForced;
        }
        else if( (iState & BIT_DEV_GUARDING_OFF) != 0)
        {
            if ( iconDevGuarding == null)
            {
                iconDevGuarding = KvToolkit.createImageBundle( ImageLoader.loadStdIcon( "iostatedgoff.gif" ) );
            }
            return iconDevGuarding;
        }
        else if( (iState & BIT_VALID) != 0)
        {
            if ( iconValid == null)
            {
                iconValid = KvToolkit.createImageBundle( ImageLoader.loadStdIcon( "iostateok.gif" ) );
            }
            return iconValid;
        }

        // Reached when none of the tested bits is set, as with a state of 0, including when
        // BIT_VALID is absent.
        if ( iconInvalid == null )
        {
            iconInvalid = KvToolkit.createImageBundle( ImageLoader.loadStdIcon( "iostateinact.gif" ) );
        }
        return iconInvalid;
    }

    /**
     * Create a IOMon dialog for the given base object
     * @param baseObj The base object
     * @param editable the editable flag passed to the dialog
     * @return the created IOMonDialog
     */
    public static IoBaseDialog createDialog( KCatBaseObj baseObj, boolean editable )
    {
        // Dispatches on the runtime type and stops at the first instanceof test that matches. The
        // order of the tests matters only if one tested type extends another. A null object or an
        // unmatched type gives null, which callers must handle. Every dialog gets its title from
        // the shared factory's createIoName.
        final IoBaseDialog dlg;
        if( baseObj == null )
        {
        	dlg = null;
        }
        else if( baseObj instanceof KCatHardwareObj )
        {
            dlg = new IoHardwareDialog( m_factory.createIoName( baseObj ), (KCatHardwareObj)baseObj,
                                         editable, IOMonUtil.PROFILENAME, 17 );
        }
        else if( baseObj instanceof KCatAsiDataObj )
        {
            dlg = new IoAsiDialog( m_factory.createIoName( baseObj ), (KCatAsiDataObj)baseObj,
                                   editable, IOMonUtil.PROFILENAME );
        }
        else if( baseObj instanceof KCatCanBus )
        {
            dlg = new IoCanDialog( m_factory.createIoName( baseObj ), (KCatCanBus)baseObj,
                                   editable, PROFILENAME );

        }
        else if( baseObj instanceof KCatPbDpMDataObj )
        {
            dlg = new IoPbMasterDialog( m_factory.createIoName( baseObj ), (KCatPbDpMDataObj)baseObj,
                                        editable, PROFILENAME );
        }
        else if( baseObj instanceof KCatPbDpSData )
        {
            dlg = new IoPbSlaveDialog( m_factory.createIoName( baseObj ), (KCatPbDpSData)baseObj,
            	                       editable, PROFILENAME );
        }
        else if( baseObj instanceof KCatSercosDataObj )
        {
            dlg = new IoSercosDialog( m_factory.createIoName( baseObj ), (KCatSercosDataObj)baseObj,
                                      editable, PROFILENAME );
        }
        else if( baseObj instanceof KCatSIOObject )
        {
            dlg = new IoSIODialog( m_factory.createIoName( baseObj ), (KCatSIOObject)baseObj, editable,
                                   IOMonUtil.PROFILENAME );
        }
        else if( baseObj instanceof KCatIpObj )
        {
            dlg = new IoEthernetDialog( m_factory.createIoName( baseObj ), (KCatIpObj)baseObj, editable, PROFILENAME );
        }
        else if( baseObj instanceof KCatKnetObj )
        {
        	dlg = new IoKNetDialog( m_factory.createIoName( baseObj ), (KCatKnetObj)baseObj, editable, PROFILENAME );

        }else if( baseObj instanceof KCatPciObj )
        {
        	dlg = new IoPciDialog( m_factory.createIoName( baseObj ), (KCatPciObj)baseObj, editable, PROFILENAME );
        }
        else if( baseObj instanceof KCatEtherCatDataObj )
        {
            // The object is passed as KCatIOBaseObj rather than its own type, so it must also be a
            // KCatIOBaseObj at runtime for this cast to succeed.
            dlg = new IoEtherCatDialog(m_factory.createIoName( baseObj ),
                                       (KCatIOBaseObj)baseObj,editable,PROFILENAME);
        }
        else
        {
            dlg = null;
        }

        // dlg is final and assigned exactly once in each branch above, which the compiler checks.
        return dlg;
    }
}

package com.garravan.kemro.jni;

import com.ibm.log4j.Category;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Static lookups of the hardware type, hardware subtype, operating system and VM this code runs
 * on. Each is read once from a system property and then cached. The class also checks the current
 * system against per-class allowed lists kept in nativeMethods.properties.
 */
public class SystemInfo {

    public static final int DONT_CARE              = -1;
    
    public static final int HW_OF                  = 0;
    public static final int HW_HT                  = 1;
    public static final int HW_CP230               = 2;
    public static final int HW_CP450               = 3;
    public static final int HW_CP250               = 4;
    public static final int HW_OTHER               = 5;
    
    public static final int ST_450A                = 0;
    public static final int ST_450B                = 1;
    public static final int ST_455A                = 2;
    public static final int ST_455B                = 3;
    public static final int ST_T50                 = 4;
    public static final int ST_T100                = 5;
    public static final int ST_OTHER               = -1;
    
    public static final int OS_WIN_NT              = 0;
    public static final int OS_WIN_98              = 1;
    public static final int OS_WIN_2000            = 2;
    public static final int OS_WIN_XP              = 3;
    public static final int OS_LINUX               = 4;
    public static final int OS_WIN_OTHER           = 5;
    public static final int OS_MAC_OS              = 6;
    public static final int OS_VX_WORKS            = 7;
    public static final int OS_WIN_2003            = 8;
    
    public static final int OS_OTHER               = -1;

    // VM Types
    /**
     * The value <code>VM_JWORKS_4</code> represents the Java Run Time
     * Environment provided by JWorks. 
     */
    public static final int VM_JWORKS_4            = 0;
    /**
     * The value <code>VM_OTHER</code> represents any other VM except of 
     * JWorks. 
     */
    public static final int VM_OTHER               = 1;

    
    private static Category CAT = Category.getInstance(SystemInfo.class.getName());
    
    private static Properties props = null;
    
    private static String HW_TYPES_KEY    = ".HWTypes";
    private static String HW_SUB_TYPES_KEY= ".HWSubTypes";
    private static String OS_TYPES_KEY    = ".OSTypes";
    private static String VM_TYPES_KEY    = ".VMTypes";
    
    /**
     * -1 marks a type not yet looked up. Each getter fills its field on the first call and returns
     * the cached value after that.
     */
    private static int HW_TYPE  = -1;
    private static int SUB_TYPE = -1;
    private static int OS_TYPE  = -1;
    private static int VM_TYPE  = -1;
    
    private static final String HW_OF_STR     = "OF";     
    private static final String HW_HT_STR     = "HT";
    private static final String HW_CP230_STR  = "CP";
    private static final String HW_CP450_STR  = "CP45x";
    private static final String HW_CP250_STR  = "CP25x";

    
    /**
     * The position in this array is the returned HW_ value, so the order must match the constants;
     * "CP45x" sits at 3, which is HW_CP450.
     */
    private static final String[] HW_TYPES = {HW_OF_STR, HW_HT_STR, HW_CP230_STR, HW_CP450_STR, HW_CP250_STR};
    
    
    private static final String ST_450A_STR   = "450/A";
    private static final String ST_450B_STR   = "450/B";
    private static final String ST_455A_STR   = "455/A";
    private static final String ST_455B_STR   = "455/B";
    private static final String ST_T50_STR    = "T50";
    private static final String ST_T100_STR   = "T100";

    /**
     * The order must match the ST_ constants, since the index found here is the returned value.
     */
    private static final String[] SUB_TYPES = {ST_450A_STR, ST_450B_STR, ST_455A_STR, ST_455B_STR, ST_T50_STR, ST_T100_STR};

    private static final String[] WINDOWS_NT_STR   = {"windows nt", "windowsnt"};
    private static final String[] WINDOWS_98_STR   = {"windows 98", "windows98"};
    private static final String[] WINDOWS_2000_SRT = {"windows 2000", "windows2000"};
    private static final String[] WINDOWS_XP_STR   = {"windows xp", "windowsxp"};
    private static final String[] LINUX_STR        = {"linux"};
    private static final String[] WINDOWS_OTHER_STR= {"windows 95", "windows95"};
    private static final String[] WINDOWS_2003_STR = {"windows 2003", "windows2003"};
    private static final String[] MAX_OS_STR       = {"mac os", "macos"};
    private static final String[] VX_WORKS_STR     = {"vxworks"};
    
    /**
     * Each row holds the accepted os.name spellings for one OS_ constant. The row index is the
     * returned value, so row 8 must stay OS_WIN_2003.
     */
    private static final String[][] OS_TYPES = {
        WINDOWS_NT_STR, WINDOWS_98_STR, WINDOWS_2000_SRT, WINDOWS_XP_STR, LINUX_STR,
        WINDOWS_OTHER_STR, MAX_OS_STR, VX_WORKS_STR, WINDOWS_2003_STR
    };
    
    /** The <code>getVMType()</code> method retrieves an int value
     * representing the VM type the software is currently running on.
     * 
     *  @return An integer representing the underlaying VM. The return
     *  value is one of the <code>VM_</code> constants listed above.
     */
    public static int getVMType() {
        if (VM_TYPE == -1) {
            // Only the presence of this property counts; its value is never read.
            String jwVer = System.getProperty("com.jeode.evm.version");
            if (jwVer != null) {
                VM_TYPE = VM_JWORKS_4;
            } else {
                VM_TYPE = VM_OTHER;
            }
        }
        return VM_TYPE;
    }
    
    
    /** The <code>getHWType()</code> method retrieves an int value
     *  representing the hardware type the software is currently 
     *  running on.
     *  
     *  @return An integer representing the underlying hardware type. The 
     *  return value is one of the <code>HW_</code> constants listed above.
     */
    public static int getHWType() {
        if (HW_TYPE == -1) {
            // The part before the first dot names the hardware type, e.g. "CP45x.455/A" gives
            // "CP45x", which maps to HW_CP450. A name that matches no entry yields 5, the array
            // length, which equals HW_OTHER.
            String hwStr = System.getProperty("hwtype.name");
            if (hwStr == null) {
                HW_TYPE = HW_OTHER;
            } else {
                int index = hwStr.indexOf(".");
                if (index != -1) {
                    hwStr = hwStr.substring(0, index);
                }
                HW_TYPE = getIndex(hwStr, HW_TYPES);
            }
        }
        return HW_TYPE;
    }
    
    /** The <code>getHWSubType()</code> method retrieves an int value
     *  representing the hardware subtype the software is currently
     *  running on.
     *  
     *  @return An integer representing the underlying hardware subtype. The
     *  return value is one of the <code>ST_</code> constants listed above.
     */
    public static int getHWSubType() {
        if (SUB_TYPE == -1) {
            String hwStr = System.getProperty("hwtype.name");
            if (hwStr == null) {
                SUB_TYPE = ST_OTHER;
            } else {
                int index = hwStr.indexOf(".");
                // Takes the part after the first dot, e.g. "CP45x.455/A" gives "455/A", which maps
                // to ST_455A. With no dot, or with a dot as the last character, the whole name is
                // matched.
                if (index != -1 && (hwStr.length() > index + 1)) {
                    hwStr = hwStr.substring(index + 1);
                }
                SUB_TYPE = getIndex(hwStr, SUB_TYPES);
            }
        }
        return SUB_TYPE;
    }

    /** The <code>getOSType()</code> method retrieves an int value
     *  representing the operating system type the software is currently
     *  running on.
     *  
     *  @return An integer representing the underlying operating system type. The
     *  return value is one of the <code>OS_</code> constants listed above.
     */
    public static int getOSType() {
        if (OS_TYPE == -1) {
            String osStr = System.getProperty("os.name");
            if (osStr == null) {
                OS_TYPE = OS_OTHER;
            } else {
                // os.name must equal one of the listed spellings, ignoring case. A longer name
                // that only contains a spelling matches no row.
                int found = getIndex(osStr, OS_TYPES);
                OS_TYPE = (found == OS_TYPES.length) ? OS_OTHER : found;
            }
        }
        return OS_TYPE;
    }
    
    
    /** The <code>assertNativeMethodsAvailable(Class)</code> method checks
     *  whether the current hardware type, operating system and VM are
     *  among those configured for the native methods of the given class.
     *  
     *  @param nativeClass     The calling class from which native methods 
     *                         are expected to be called.
     */
    public static void assertNativeMethodsAvailable(Class nativeClass) throws SystemAssertionException {
        // Property keys are the fully qualified class name followed by .HWTypes, .OSTypes or
        // .VMTypes. Each value lists the allowed constants separated by "|".
        String key = nativeClass.getName();
        
        int[] _hwtypes = getValues(key + HW_TYPES_KEY);
        // getHWType() must run before HW_TYPE is read for the exception, because it fills that
        // field on first use; the same holds for OS and VM below. A missing key gives null and
        // fails the check. Checks stop at the first mismatch, with hardware checked first.
        if (!containsValue(getHWType(), _hwtypes)) {
            throw new SystemAssertionException(_hwtypes, HW_TYPE, "Hardware-Type");
        }
    
        int[] ostypes = getValues(key + OS_TYPES_KEY);
        if (!containsValue(getOSType(), ostypes)) {
            throw new SystemAssertionException(ostypes, OS_TYPE, "Operating System");
        }

        int[] vmTypes = getValues(key + VM_TYPES_KEY);
        if (!containsValue(getVMType(), vmTypes)) {
            throw new SystemAssertionException(vmTypes, VM_TYPE, "VM");
        }
        
    }
    
    
    /**
     * Runs the same checks as assertNativeMethodsAvailable but reports the result as true or false
     * instead of an exception.
     */
    public static boolean nativeNativeMethodsAvailable(Class nativeClass) {
        boolean ret = false;
        try {
            assertNativeMethodsAvailable(nativeClass);
            ret = true;
        } catch (SystemAssertionException sae) {
            ret = false;
        }
        return ret;
    }
    
    
    /** The <code>assertHWType()</code> method checks whether the 
     * underlying hardware type is the same as the one passed in the
     * hw parameter. If they do not match, the configuration is not
     * supported and a <code>SystemAssertionException</code> is thrown.
     *
     *  @param hw  One of the <code>HW_</code> Constants. 
     */
    public static void assertHWType(int hw) throws SystemAssertionException {
        int currentHW = getHWType();
        // DONT_CARE passes on any hardware.
        if (currentHW != hw && hw != DONT_CARE) {
            throw (new SystemAssertionException("HW-Type Assertion failed", new int[]{hw}, currentHW, "Hardare-Type"));
        }
    }

    public static void assertHWsubType(int ht) {
    }
    
    /** The <code>assertOSType()</code> method checks whether the 
     * underlying operating system is the same as the one passed in the
     * os parameter. If they do not match, the configuration is not
     * supported and a <code>SystemAssertionException</code> is thrown.
     *
     *  @param os  One of the <code>OS_</code> Constants. 
     */
    public static void assertOSType(int os) throws SystemAssertionException {
        int currentOS = getOSType();
        if (currentOS != os && os != DONT_CARE) {
            throw (new SystemAssertionException("Operating System Assertion failed", new int[]{os}, currentOS, "Operating System"));
        }
    }
    
    
    /**
     * Returns the index of the last case-insensitive match, or array.length when nothing matches.
     */
    private static int getIndex(String check, String[] array) {
        int ret = array.length;
        for (int i = 0; i < array.length; i++) {
            if (array[i].equalsIgnoreCase(check)) {
                ret = i;
            }
        }
        return ret;
    }

    /**
     * Returns the index of the last row containing a match, or array.length when no row does.
     */
    private static int getIndex(String check, String[][] array) {
        int ret = array.length;
        for (int i = 0; i < array.length; i++) {
            if ( getIndex(check, array[i]) != array[i].length) {
                ret = i;
            }
        }
        return ret;
    }
    
    private static int[] getValues(String key) {
        
        try {
            // props is assigned before load, so a failed load is not retried. Later calls see an
            // empty table and get null for every key.
            if (props == null) {
                props = new Properties();
                // A missing resource yields a null stream, for which Properties.load throws the
                // NullPointerException caught below.
                InputStream in = SystemInfo.class.getResourceAsStream("/com/garravan/kemro/jni/nativeMethods.properties");
                try {
                    props.load(in);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
            }
            String values = props.getProperty(key);
            if (values != null) {
                // "0|3" gives {0, 3}, and "-1" allows any value. A token that is not a plain
                // decimal integer, such as one with spaces, makes the whole key return an empty
                // array.
                StringTokenizer st = new StringTokenizer(values, "|");
                int[] ret = new int[st.countTokens()];
                int ndx = 0;
                while (st.hasMoreTokens()) {
                    ret[ndx] = Integer.parseInt(st.nextToken(), 10);
                    ndx++;
                }
                return ret;
            } else {
                return null;
            }
        } catch (NullPointerException npe) {
            CAT.error("Could not load settings for Native-Methods", npe);
        } catch (IOException ioe) {
            CAT.error("Could not load settings for Native-Methods", ioe);
        } catch (NumberFormatException nfe) {
            CAT.error("Syntax-Error in Properties File", nfe);
        }
        
        // Reached only after a logged error. An empty array fails every containsValue check.
        return new int[0];
    }
    
    /**
     * True when the array holds check or DONT_CARE. A null array, meaning the key is not
     * configured, never matches.
     */
    private static boolean containsValue(int check, int[] array) {
        if (array == null) {
            return false;
        }
        int len = array.length - 1;
        for (int i = len; i >= 0; i--) {
            if (check == array[i] || array[i] == DONT_CARE) {
                return true;
            }
        }
        return false;
    }
    
}

package com.garravan.kemro.plc;

/**
 * <p>
 * This class defines IEC data types and helping methods.
 * The IEC data type could be transfered as a int or a Integer.
 * There are INVALID identifiers defined to avoid that nor only -1
 * are put or check.
 * </p>
 */
public class IecType {
    // help objects to reduce new objects
    private static final Long LONG0 = new Long(0);
    /**
     * The same Long objects back several limits. LONG0 is the minimum of UDINT, ULINT, DWORD,
     * LWORD, DATE, TIME_OF_DAY and DATE_AND_TIME, and both limits of unknown types. LONGMAX is the
     * maximum of LINT, ULINT, LWORD, TIME, DATE, TIME_OF_DAY and DATE_AND_TIME. All of these
     * 64-bit maxima therefore report 9223372036854775807, the largest value a Long holds.
     */
    private static final Long LONGMAX = new Long(Long.MAX_VALUE);

    /** is not a iec type */
    public static final int INVALID = -1;

    /** signed byte */
    public static final int IECSINT = 0x0001;
    /** signed short */
    public static final int IECINT = 0x0002;
    /** signed int */
    public static final int IECDINT = 0x0003;
    /** signed long */
    public static final int IECLINT = 0x0004;
    /** unsigned byte */
    public static final int IECUSINT = 0x0005;
    /** unsigned short */
    public static final int IECUINT = 0x0006;
    /** unsigned int */
    public static final int IECUDINT = 0x0007;
    /** unsigned long */
    public static final int IECULINT = 0x0008;
    /** float */
    public static final int IECREAL = 0x0009;
    /** double */
    public static final int IECLREAL = 0x000A;
    /** Date */
    public static final int IECDATE = 0x000B;
    /** Time of day */
    public static final int IECTIMEOFDAY = 0x000C;
    /** Date and time */
    public static final int IECDATEANDTIME = 0x000D;
    /** boolean */
    public static final int IECBOOL = 0x000E;
    /** byte */
    public static final int IECBYTE = 0x000F;
    /** word */
    public static final int IECWORD = 0x0010;
    /* double word */
    public static final int IECDWORD = 0x0011;
    /* long word */
    public static final int IECLWORD = 0x0012;
    /** string of byte */
    public static final int IECSTRING = 0x0013;
    /** string of short */
    public static final int IECWSTRING = 0x0014;
    /** time */
    public static final int IECTIME = 0x0015;
    /* reference */
    public static final int IECREFERENCE = 0x0016;
    /** task */
    public static final int IECTASK = 0x0017;
    /** alarm */
    public static final int IECALARM = 0x0018;
    /** fringe changing */
    public static final int IECBOOLFEDGE = 0x0019;
    /** fringe changing */
    public static final int IECBOOLREDGE = 0x001A;
    /** reference to any object */
    public static final int IECREFTO = 0x001B;
    /** event */
    public static final int IECEVENT = 0x001C;
    /** enum */
    public static final int IECENUM = 0x001D;

    /** is not a iec type (object) */
    public static final Integer INVALID_OBJ = new Integer(INVALID);

    /** signed byte -128 to 127 (object) */
    public static final Integer IECSINT_OBJ = new Integer(IECSINT);
    /** signed short -32768 to 32767 (object) */
    public static final Integer IECINT_OBJ = new Integer(IECINT);
    /** signed int -2147483648 to 2147483647 (object) */
    public static final Integer IECDINT_OBJ = new Integer(IECDINT);
    /** signed long -9223372036854775808 to 9223372036854775807 (object) */
    public static final Integer IECLINT_OBJ = new Integer(IECLINT);
    /** unsigned byte 0 to 255 (object) */
    public static final Integer IECUSINT_OBJ = new Integer(IECUSINT);
    /** unsigned short 0 to 65535 (object) */
    public static final Integer IECUINT_OBJ = new Integer(IECUINT);
    /** unsigned int 0 to 4294967295 (object) */
    public static final Integer IECUDINT_OBJ = new Integer(IECUDINT);
    /** unsigned long 0 to 18446744073709551615 (object) */
    public static final Integer IECULINT_OBJ = new Integer(IECULINT);
    /** float (object) */
    public static final Integer IECREAL_OBJ = new Integer(IECREAL);
    /** double (object) */
    public static final Integer IECLREAL_OBJ = new Integer(IECLREAL);
    /** Date (object) */
    public static final Integer IECDATE_OBJ = new Integer(IECDATE);
    /** Time of day (object) */
    public static final Integer IECTIMEOFDAY_OBJ = new Integer(IECTIMEOFDAY);
    /** Date and time (object) */
    public static final Integer IECDATEANDTIME_OBJ = new Integer(IECDATEANDTIME);
    /** boolean (object) */
    public static final Integer IECBOOL_OBJ = new Integer(IECBOOL);
    /** byte (object) */
    public static final Integer IECBYTE_OBJ = new Integer(IECBYTE);
    /** word (object) */
    public static final Integer IECWORD_OBJ = new Integer(IECWORD);
    /* double word (object) */
    public static final Integer IECDWORD_OBJ = new Integer(IECDWORD);
    /* long word (object) */
    public static final Integer IECLWORD_OBJ = new Integer(IECLWORD);
    /** string of byte (object) */
    public static final Integer IECSTRING_OBJ = new Integer(IECSTRING);
    /** string of short (object) */
    public static final Integer IECWSTRING_OBJ = new Integer(IECWSTRING);
    /** time (object) */
    public static final Integer IECTIME_OBJ = new Integer(IECTIME);
    /* reference (object) */
    public static final Integer IECREFERENCE_OBJ = new Integer(IECREFERENCE);
    /** task (object) */
    public static final Integer IECTASK_OBJ = new Integer(IECTASK);
    /** alarm (object) */
    public static final Integer IECALARM_OBJ = new Integer(IECALARM);
    /** fringe changing (object) */
    public static final Integer IECBOOLFEDGE_OBJ = new Integer(IECBOOLFEDGE);
    /** fringe changing (object) */
    public static final Integer IECBOOLREDGE_OBJ = new Integer(IECBOOLREDGE);
    /** reference to any object (object) */
    public static final Integer IECREFTO_OBJ = new Integer(IECREFTO);
    /** event (object) */
    public static final Integer IECEVENT_OBJ = new Integer(IECEVENT);
    /** enum (object) */
    public static final Integer IECENUM_OBJ = new Integer(IECENUM);

    /** signed byte minimal value (object) */
    public static final Number IECSINT_MIN_VALUE = new Byte(Byte.MIN_VALUE);
    /** signed byte maximal value (object) */
    public static final Number IECSINT_MAX_VALUE = new Byte(Byte.MAX_VALUE);
    /** signed short minimal value (object) */
    public static final Number IECINT_MIN_VALUE = new Short(Short.MIN_VALUE);
    /** signed short maximal value (object) */
    public static final Number IECINT_MAX_VALUE = new Short(Short.MAX_VALUE);
    /** signed int minimal value (object) */
    public static final Number IECDINT_MIN_VALUE = new Integer(Integer.MIN_VALUE);
    /** signed int maximal value (object) */
    public static final Number IECDINT_MAX_VALUE = new Integer(Integer.MAX_VALUE);
    /** signed long minimal value (object) */
    public static final Number IECLINT_MIN_VALUE = new Long(Long.MIN_VALUE);
    /** signed long maximal value (object) */
    public static final Number IECLINT_MAX_VALUE = LONGMAX;
    /** unsigned byte minimal value (object) */
    public static final Number IECUSINT_MIN_VALUE = new Short((short)0);
    /** unsigned byte maximal value (object) */
    public static final Number IECUSINT_MAX_VALUE = new Short((short)255);
    /** unsigned short minimal value (object) */
    public static final Number IECUINT_MIN_VALUE = new Integer(0);
    /** unsigned short maximal value (object) */
    public static final Number IECUINT_MAX_VALUE = new Integer(65535);
    /** unsigned int minimal value (object) */
    public static final Number IECUDINT_MIN_VALUE = LONG0;
    /** unsigned int maximal value (object) */
    public static final Number IECUDINT_MAX_VALUE = new Long(4294967295L);
    /** unsigned long minimal value (object) */
    public static final Number IECULINT_MIN_VALUE = LONG0;
    /** unsigned long maximal value (object) */
    public static final Number IECULINT_MAX_VALUE = LONGMAX;
    /** real minimal value (object) */
    public static final Number IECREAL_MIN_VALUE = new Float(-3.4028235E38);
    /** real maximal value (object) */
    public static final Number IECREAL_MAX_VALUE = new Float(Float.MAX_VALUE);
    /** lreal minimal value (object) */
    public static final Number IECLREAL_MIN_VALUE = new Double(-1.7976931348623157E308);
    /** lreal maximal value (object) */
    public static final Number IECLREAL_MAX_VALUE = new Double(Double.MAX_VALUE);
    /** byte minimal value (object) */
    public static final Number IECBYTE_MIN_VALUE = new Short((short)0);
    /** byte maximal value (object) */
    public static final Number IECBYTE_MAX_VALUE = new Short((short)255);
    /** word minimal value (object) */
    public static final Number IECWORD_MIN_VALUE = new Integer(0);
    /** word maximal value (object) */
    public static final Number IECWORD_MAX_VALUE = new Integer(65535);
    /** dword minimal value (object) */
    public static final Number IECDWORD_MIN_VALUE = IECUDINT_MIN_VALUE;
    /** dword maximal value (object) */
    public static final Number IECDWORD_MAX_VALUE = new Long(4294967295L);
    /** lword minimal value (object) */
    public static final Number IECLWORD_MIN_VALUE = IECULINT_MIN_VALUE;
    /** lword maximal value (object) */
    public static final Number IECLWORD_MAX_VALUE = IECULINT_MAX_VALUE;
    /** iectime minimal value (object) */
    public static final Number IECTIME_MIN_VALUE = new Long(Long.MIN_VALUE);
    /** iectime maximal value (object) */
    public static final Number IECTIME_MAX_VALUE = IECLINT_MAX_VALUE;
    /** iecdate minimal value (object) */
    public static final Number IECDATE_MIN_VALUE = IECULINT_MIN_VALUE;
    /** iecdate maximal value (object) */
    public static final Number IECDATE_MAX_VALUE = IECULINT_MAX_VALUE;
    /** iectimeofday minimal value (object) */
    public static final Number IECTIMEOFDAY_MIN_VALUE = IECULINT_MIN_VALUE;
    /** iectimeofday maximal value (object) */
    public static final Number IECTIMEOFDAY_MAX_VALUE = IECULINT_MAX_VALUE;
    /** iecdateandtime minimal value (object) */
    public static final Number IECDATEANDTIME_MIN_VALUE = IECULINT_MIN_VALUE;
    /** iecdateandtime maximal value (object) */
    public static final Number IECDATEANDTIME_MAX_VALUE = IECULINT_MAX_VALUE;
    /** iecunknown minimal value (object) */
    public static final Number IECUNKNOWN_MIN_VALUE = IECULINT_MIN_VALUE;
    /** iecunknown maximal value (object) */
    public static final Number IECUNKNOWN_MAX_VALUE = IECULINT_MIN_VALUE;

    /** iec type */
    private int type = INVALID;


    /**
     * Creates a new iec type object with the iec data type.
     *
     * @param iecType iec data type
     */
    public IecType(int iecType) {
        // No range check is done. Any int, including INVALID or an undefined code, is stored as
        // is, and isValid() tells them apart. An undefined code gives "UNKNOWN" from toString()
        // and a range of Long 0 to 0.
        this.type = iecType;
    }

    /**
     * Creates a new iec type object with the iec data type.
     *
     * @param iecType iec data type
     */
    public IecType(Integer iecType) {
        // Unboxing a null Integer throws NullPointerException; null is not mapped to INVALID.
        this.type = iecType.intValue();
    }

    /**
     * Returns the iec data type.
     *
     * @return iec data type
     */
    public int getIecType() {
        return type;
    }

    /**
     * Returns true, if the passed iec data type is defined,
     * otherwise false (undefined).
     *
     * @param iecType iec data type
     * @return true (defined) / false (undefined)
     */
    public static boolean isValid(int iecType) {
        // Gives the same result as the instance isValid() of an object built from this code.
        return typeValid(iecType);
    }

    /**
     * Returns true, if the iec data type is defined,
     * otherwise false (undefined).
     *
     * @return true (defined) / false (undefined)
     */
    public boolean isValid() {
        return typeValid(this.type);
    }

    /**
     * Decides if the iec type defined or undefined.
     *
     * @param iecType iec data type
     * @return true / false
     */
    private static boolean typeValid(int iecType) {
        // Exactly the codes 0x0001 to 0x001D are defined. INVALID (-1), 0 and anything above
        // 0x001D return false. A new constant must be added here and in typeToString. If it has a
        // numeric range, it must also be added to both limit switches.
        switch (iecType) {
            case IECSINT:
            case IECINT:
            case IECDINT:
            case IECLINT:
            case IECUSINT:
            case IECUINT:
            case IECUDINT:
            case IECULINT:
            case IECREAL:
            case IECLREAL:
            case IECDATE:
            case IECTIMEOFDAY:
            case IECDATEANDTIME:
            case IECBOOL:
            case IECBYTE:
            case IECWORD:
            case IECDWORD:
            case IECLWORD:
            case IECSTRING:
            case IECWSTRING:
            case IECTIME:
            case IECREFERENCE:
            case IECTASK:
            case IECALARM:
            case IECBOOLFEDGE:
            case IECBOOLREDGE:
            case IECREFTO:
            case IECEVENT:
            case IECENUM:
                return true;
            default:
                return false;
        }
    }


    /**
     * Returns a string for a IEC type.
     * @param iecType iec data type
     * @return iec type string
     */
    public static String toString(int iecType) {
        // Works on any int without creating an object; the result matches toString() of an
        // instance with that code.
        return typeToString(iecType);
    }

    /**
     * Returns a string for a IEC type.
     * @return iec type string
     */
    public String toString() {
        return typeToString(this.type);
    }

    /**
     * Generates a IEC type string for the given IEC type.
     *
     * @param iecType iec data type
     * @return string for the given IEC type
     */
    private static String typeToString(int iecType) {
        // Never returns null: undefined codes, INVALID included, map to "UNKNOWN".
        switch (iecType) {
            case IECSINT:
                return "SINT";
            case IECINT:
                return "INT";
            case IECDINT:
                return "DINT";
            case IECLINT:
                return "LINT";
            case IECUSINT:
                return "USINT";
            case IECUINT:
                return "UINT";
            case IECUDINT:
                return "UDINT";
            case IECULINT:
                return "ULINT";
            case IECREAL:
                return "REAL";
            case IECLREAL:
                return "LREAL";
            case IECDATE:
                return "DATE";
            case IECTIMEOFDAY:
                return "TIME_OF_DAY";
            case IECDATEANDTIME:
                return "DATE_AND_TIME";
            case IECBOOL:
                return "BOOL";
            case IECBYTE:
                return "BYTE";
            case IECWORD:
                return "WORD";
            case IECDWORD:
                return "DWORD";
            case IECLWORD:
                return "LWORD";
            case IECSTRING:
                return "STRING";
            case IECWSTRING:
                return "WSTRING";
            case IECTIME:
                return "TIME";
            case IECREFERENCE:
                return "REFERENCE";
            case IECTASK:
                return "TASK";
            case IECALARM:
                return "ALARM";
            case IECBOOLFEDGE:
                return "BOOLFEDGE";
            case IECBOOLREDGE:
                return "BOOLREDGE";
            case IECREFTO:
                return "REFTO";
            case IECEVENT:
                return "EVENT";
            case IECENUM:
                return "ENUM";
            default:
                return "UNKNOWN";
        }
    }


    /**
     * Returns the minimal value op the iec type.
     *
     * @param iecType iec data type
     * @return minimal value
     */
    public static Number minValue(int iecType) {
        // Never returns null; each call hands back one of the shared constants, not a new object.
        return typeToMinValue(iecType);
    }

    /**
     * Returns the minimal value op the iec type.
     *
     * @return minimal value
     */
    public Number minValue() {
        return typeToMinValue(this.type);
    }

    /**
     * Generates the minimal value of the given iectype.
     *
     * @param iecType iec data type
     * @return minimal value
     */
    private static Number typeToMinValue(int iecType) {
        // Types with no range here (BOOL, STRING, WSTRING, REFERENCE, TASK, ALARM, BOOLFEDGE,
        // BOOLREDGE, REFTO, EVENT) and undefined codes fall to the default, a Long 0. Because
        // typeToMaxValue returns the same object for them, their range is 0 to 0. Each limit is
        // boxed in a Java type wide enough to hold it, so the class differs by type. USINT and
        // BYTE use Short because 255 exceeds Byte.MAX_VALUE (127). UINT, WORD and ENUM use Integer
        // because 65535 exceeds 32767. UDINT and DWORD use Long because 4294967295 exceeds
        // 2147483647. Compare limits through longValue() or doubleValue(), not equals(), since a
        // Short 255 is never equal to an Integer 255.
        switch (iecType) {
            case IECSINT:
                return IECSINT_MIN_VALUE;
            case IECINT:
                return IECINT_MIN_VALUE;
            case IECDINT:
                return IECDINT_MIN_VALUE;
            case IECLINT:
                return IECLINT_MIN_VALUE;
            case IECUSINT:
                return IECUSINT_MIN_VALUE;
            case IECUINT:
                return IECUINT_MIN_VALUE;
            case IECUDINT:
                return IECUDINT_MIN_VALUE;
            case IECULINT:
                return IECULINT_MIN_VALUE;
            case IECREAL:
                // This is the negative of Float.MAX_VALUE, not Float.MIN_VALUE, which is the
                // smallest positive float. LREAL follows the same rule with Double.
                return IECREAL_MIN_VALUE;
            case IECLREAL:
                return IECLREAL_MIN_VALUE;
            case IECTIME:
                // TIME is signed and spans the full Long range, while DATE, TIME_OF_DAY and
                // DATE_AND_TIME start at 0.
                return IECTIME_MIN_VALUE;
            case IECDATE:
                return IECDATE_MIN_VALUE;
            case IECTIMEOFDAY:
                return IECTIMEOFDAY_MIN_VALUE;
            case IECDATEANDTIME:
                return IECDATEANDTIME_MIN_VALUE;
            case IECBYTE:
                return IECBYTE_MIN_VALUE;
            case IECWORD:
                return IECWORD_MIN_VALUE;
            case IECDWORD:
                return IECDWORD_MIN_VALUE;
            case IECLWORD:
                return IECLWORD_MIN_VALUE;
            case IECENUM:
                // ENUM shares the UINT limits, Integer 0 to 65535.
                return IECUINT_MIN_VALUE;
            default:
                return IECUNKNOWN_MIN_VALUE;
        }
    }


    /**
     * Returns the maximal value of the IecType object.
     *
     * @param iecType iec data type
     * @return maximal value
     */
    public static Number maxValue(int iecType) {
        return typeToMaxValue(iecType);
    }

    /**
     * Returns the maximal value of the IecType object.
     *
     * @return maximal value
     */
    public Number maxValue() {
        return typeToMaxValue(this.type);
    }

    /**
     * Generates the maximal value of the given iectype.
     *
     * @param iecType iec data type
     * @return maximal value
     */
    private static Number typeToMaxValue(int iecType) {
        // Mirrors typeToMinValue case for case; keep both switches in step so every type gets a
        // matching pair of limits. The unsigned 64-bit types end at Long.MAX_VALUE, the same
        // object as the LINT and TIME maximum.
        switch (iecType) {
            case IECSINT:
                return IECSINT_MAX_VALUE;
            case IECINT:
                return IECINT_MAX_VALUE;
            case IECDINT:
                return IECDINT_MAX_VALUE;
            case IECLINT:
                return IECLINT_MAX_VALUE;
            case IECUSINT:
                return IECUSINT_MAX_VALUE;
            case IECUINT:
                return IECUINT_MAX_VALUE;
            case IECUDINT:
                return IECUDINT_MAX_VALUE;
            case IECULINT:
                return IECULINT_MAX_VALUE;
            case IECREAL:
                return IECREAL_MAX_VALUE;
            case IECLREAL:
                return IECLREAL_MAX_VALUE;
            case IECTIME:
                return IECTIME_MAX_VALUE;
            case IECDATE:
                return IECDATE_MAX_VALUE;
            case IECTIMEOFDAY:
                return IECTIMEOFDAY_MAX_VALUE;
            case IECDATEANDTIME:
                return IECDATEANDTIME_MAX_VALUE;
            case IECBYTE:
                return IECBYTE_MAX_VALUE;
            case IECWORD:
                return IECWORD_MAX_VALUE;
            case IECDWORD:
                return IECDWORD_MAX_VALUE;
            case IECLWORD:
                return IECLWORD_MAX_VALUE;
            case IECENUM:
                return IECUINT_MAX_VALUE;
            default:
                return IECUNKNOWN_MAX_VALUE;
        }
    }
}

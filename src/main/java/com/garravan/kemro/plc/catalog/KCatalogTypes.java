/*
 * Integer codes for catalog node types, grouped by numeric range, with helpers that classify a
 * code as an axis, an HT node or a bus. The factory and these helpers test intervals and last
 * decimal digits, so a new code must be placed in the right range and end in the right digit.
 */
package com.garravan.kemro.plc.catalog;

public class KCatalogTypes {
    /**
     * The codes up to INTERFACE have no case in KCatalogFactory, so such nodes become generic base
     * objects carrying the code.
     */
    public static final int UNKNOWN = -1;
    public static final int DIR_OBJ = 1;
    public static final int TASK_OBJ = 2;
    public static final int TIMER_OBJ = 3;
    public static final int EVENT_OBJ = 4;
    public static final int SEMA_OBJ = 5;
    public static final int MSGQUEUE_OBJ = 6;
    public static final int REGION_OBJ = 7;

    public static final int SHMEM_OBJ = 8;

    public static final int PROCCALL_OBJ = 9;

    public static final int MSGHANDLER_OBJ = 10;


    public static final int UOS = 30;

    public static final int DIR = 31;

    public static final int TASK = 32;

    public static final int TIMER = 33;

    public static final int EVENT = 34;

    public static final int SEMA = 35;

    public static final int MSGQUEUE = 36;

    public static final int REGION = 37;

    public static final int SHMEM = 38;

    public static final int PROCCALL = 39;

    public static final int MSGHANDLER = 40;

    public static final int INTERFACE = 50;


    /**
     * Plain value types 60 to 64 each have their own class in the factory.
     */
    public static final int CAT_BOOL = 60;
    public static final int CAT_SIN32 = 61;
    public static final int CAT_SINT64 = 62;
    public static final int CAT_FLOAT = 63;
    public static final int CAT_String = 64;


    /**
     * IO point codes start at 100. Integer, float and double inputs run from 115 to 124 and the
     * matching outputs from 130 to 139, each output sitting 15 above its input.
     */
    public static final int IO_DIGITAL_IN = 100;
    public static final int IO_DIGITAL_OUT = 101;
    public static final int IO_ANALOG_IN = 102;
    public static final int IO_ANALOG_OUT = 103;
    public static final int IO_COMP = 104;
    public static final int IO_PWM = 105;
    public static final int IO_HT = 106;
    public static final int IO_BAI = 107;
    public static final int IO_BAO = 108;
    public static final int IO_SENSOR = 109;
    public static final int IO_AXIS = 110;
    public static final int IO_COUNTER = 111;

    public static final int IO_VELOCITY = 112;

    public static final int IO_SINT8_IN = 115;
    public static final int IO_SINT16_IN = 116;
    public static final int IO_SINT32_IN = 117;
    public static final int IO_SINT64_IN = 118;
    public static final int IO_UINT8_IN = 119;
    public static final int IO_UINT16_IN = 120;
    public static final int IO_UINT32_IN = 121;
    public static final int IO_UINT64_IN = 122;
    public static final int IO_FLOAT_IN = 123;
    public static final int IO_Double_IN = 124;

    public static final int IO_SINT8_OUT = 130;
    public static final int IO_SINT16_OUT = 131;
    public static final int IO_SINT32_OUT = 132;
    public static final int IO_SINT64_OUT = 133;
    public static final int IO_UINT8_OUT = 134;
    public static final int IO_UINT16_OUT = 135;
    public static final int IO_UINT32_OUT = 136;
    public static final int IO_UINT64_OUT = 137;
    public static final int IO_FLOAT_OUT = 138;
    public static final int IO_Double_OUT = 139;


    /**
     * Bus codes 200 to 220 fall inside IO_BUS_S to IO_BUS_E, so isIoBus is true for all of them;
     * 221 to 299 are unassigned here but still count as buses.
     */
    public static final int IO_PCI_BUS = 200;
    public static final int IO_KNET_BUS = 201;
    public static final int IO_SIO = 202;
    public static final int IO_CAN_BUS = 203;
    public static final int IO_IP = 204;
    public static final int IO_ASI = 205;
    public static final int IO_PBDPM = 206;
    public static final int IO_SSI = 207;
    public static final int IO_SERCOS = 208;
    public static final int IO_PBDPS = 209;
    public static final int IO_KBUS = 210;
    public static final int IO_SLOTSI = 211;
    public static final int IO_SLOTCAN = 212;
    public static final int IO_SLOTETHERNET = 213;
    public static final int IO_KBUSSLAVE = 214;
    public static final int IO_ETHERCAT = 215;
    public static final int IO_POWERLINK = 216;
    public static final int IO_SLOTPCI = 217;
    public static final int IO_VARAN = 218;
    public static final int IO_GA1060B = 219;

    public static final int IO_PLCDATA = 220;


    /**
     * Inclusive hardware range: the factory turns any code from 300 to 999 that lacks its own case
     * into a KCatHardwareObj, including IO_GENERIC_HW and the axis and HT codes below.
     */
    public static final int IO_HARDWARE_S = 300;
    public static final int IO_HARDWARE_E = 999;

    public static final int IO_GENERIC_HW = 498;

    public static final int IO_DEVBUS_KNET = 401;
    public static final int IO_DEVIO_KNET = 402;


    /**
     * Compared with the last decimal digit rather than used as a bit mask: axis codes all end in 3
     * and HT codes in 4.
     */
    public static final int IO_AXIS_MASK = 3;

    public static final int IO_AXIS_PCI = 313;
    public static final int IO_AXIS_KNET = 323;
    public static final int IO_AXIS_SIO = 333;
    public static final int IO_AXIS_CAN = 343;
    public static final int IO_AXIS_ETHERNET = 353;
    public static final int IO_AXIS_ASI = 363;
    public static final int IO_AXIS_PBDP = 373;
    public static final int IO_AXIS_SSI = 383;
    public static final int IO_AXIS_SERCOS = 393;
    public static final int IO_AXIS_KBUS = 403;
    public static final int IO_AXIS_ETHERCARD = 423;
    public static final int IO_AXIS_POWERLINK = 433;
    public static final int IO_AXIS_VARAN = 443;
    public static final int IO_AXIS_GA1060B = 453;

    public static final int IO_HT_PCI = 314;
    public static final int IO_HT_KNET = 324;
    public static final int IO_HT_SIO = 334;
    public static final int IO_HT_CAN = 344;
    public static final int IO_HT_ETHERNET = 354;
    public static final int IO_HT_ASI = 364;
    public static final int IO_HT_PBDP = 374;
    public static final int IO_HT_SSI = 384;
    public static final int IO_HT_SERCOS = 394;


    public static final int IO_BUS_S = 200;
    public static final int IO_BUS_E = 299;

    public static boolean isIoAxis(int type) {
        // An axis is any code of at least 300 whose last digit is 3. 393 qualifies, while 103
        // (IO_ANALOG_OUT) fails the lower bound. There is no upper bound, so 1003 also passes.
        return ((type >= IO_HARDWARE_S) &&
                (type % 10 == IO_AXIS_MASK));
    }

    public static boolean isAxisDevice(KCatHardwareObj obj) {
        // Requires obj to carry node info, because the type is read from it.
        return isIoAxis(obj.getNodeInfo().getType());
    }

    public boolean isHT(KCatBaseObj obj) {
        // True only for the nine listed HT codes, which all end in 4; other codes ending in 4,
        // such as 404, return false.
        switch (obj.getNodeInfo().getType()) {
            case IO_HT_PCI:
            case IO_HT_KNET:
            case IO_HT_SIO:
            case IO_HT_CAN:
            case IO_HT_ETHERNET:
            case IO_HT_ASI:
            case IO_HT_PBDP:
            case IO_HT_SSI:
            case IO_HT_SERCOS:
                return true;
        }
        return false;
    }

    public static boolean isIoBus(int type) {
        // Inclusive at both ends: 200 and 299 are buses, 300 is not.
        return (type >= IO_BUS_S) &&
                (type <= IO_BUS_E);
    }
}

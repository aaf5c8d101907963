/*
 * Defines single-bit flags that name each device-info field, two masks that group them, and the
 * abstract accessors through which concrete device infos supply hardware and firmware info arrays.
 * The flags are combined with bitwise OR and tested with AND, as GenericDeviceInfo does against
 * its access-rights word.
 */
package com.garravan.kemro.plc.catalog;

public abstract class AbstractDeviceInfo{
    //
    // DeviceInfos
    //

    public static final int DATA_ACC_PrintNumber		= 0x0001;
    public static final int DATA_ACC_FunctionVariant	= 0x0002;
    public static final int DATA_ACC_SerialNumber		= 0x0004;
    public static final int DATA_ACC_OrderNumber		= 0x0008;
    public static final int DATA_ACC_HwRevision		    = 0x0010;
    public static final int DATA_ACC_DeviceNumber		= 0x0020;
    public static final int DATA_ACC_IBNTime			= 0x0040;
    public static final int DATA_ACC_BiosVersion1		= 0x0080;
    public static final int DATA_ACC_BiosVersion2		= 0x0100;
    public static final int DATA_ACC_FwVersion1		    = 0x0200;
    public static final int DATA_ACC_FwVersion2		    = 0x0400;
    public static final int DATA_ACC_ApplFwVersion1		= 0x0800;
    public static final int DATA_ACC_ApplFwVersion2		= 0x1000;

    /**
     * Bits 0x0001 through 0x0040 combined, so the mask equals 0x007F.
     */
    public static final int DATA_ACC_HwInfoMask = DATA_ACC_PrintNumber | DATA_ACC_FunctionVariant |
            					 		  DATA_ACC_SerialNumber | DATA_ACC_OrderNumber | 
                                          DATA_ACC_HwRevision  | DATA_ACC_DeviceNumber | 
                                          DATA_ACC_IBNTime;
    /**
     * Bits 0x0080 through 0x1000 combined, giving 0x1F80; it shares no bit with the hardware mask.
     */
    public static final int DATA_ACC_SwInfoMask = DATA_ACC_BiosVersion1 | DATA_ACC_BiosVersion2 |
				                                  DATA_ACC_FwVersion1   | DATA_ACC_FwVersion2 |
				                                  DATA_ACC_ApplFwVersion1 | DATA_ACC_ApplFwVersion2;
    

    
    public abstract HWInfo[] getHwInfo();
    public abstract FWInfo[] getFwInfo();
    /**
     * By default no field is reported as writable; GenericDeviceInfo overrides this.
     */
    public boolean isWritableField(int accessFlag) {return false;}
}

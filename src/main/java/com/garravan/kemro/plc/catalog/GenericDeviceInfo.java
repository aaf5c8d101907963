/*
 * Maps one generic catalog device record onto a single HWInfo and six FWInfo slots, and builds a
 * new record back from them so device data can be read, edited and returned. The constructor
 * allocates every slot and setCatalogData fills them in place, so arrays swapped in through
 * setHWInfo or setFWInfo must still hold at least one and six non-null elements. Access rights
 * taken from the record decide what isWritableField reports.
 */
package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogDevGenericData;
import com.garravan.kemro.plc.service.HmiIOService;

public class GenericDeviceInfo extends DeviceInfo implements KCatReadable {
    /**
     * Number of firmware slots, matching the six version fields of the generic record.
     */
    static final int FW_CNT = 6;
    private int m_accessRights;
    private int m_cpuId;
    private int m_nodePosition;
    private int m_variant;
    
    public GenericDeviceInfo(){
	    m_hwInfo = new HWInfo[1];
	    m_hwInfo[0] = new HWInfo();
	    m_fwInfo = new FWInfo[FW_CNT];
	    for (int i = 0; i < FW_CNT; i++){
	        m_fwInfo[i] = new FWInfo();
	    }
    }

	/**
	 * Slot order is fixed: firmware 1, BIOS 1, BIOS 2, firmware 2, application firmware 1 and
	 * application firmware 2, tagged with types 0, 1, 2, 3, 4 and 99; the HWInfo's version,
	 * reserved and run time are left untouched.
	 */
	public boolean setCatalogData(CatalogBaseObj catalogData) {
		
		CatalogDevGenericData genericData = (CatalogDevGenericData)catalogData;
		m_accessRights = genericData.getDevInfoAccess();
		HWInfo hwInfo = m_hwInfo[0];
		hwInfo.setDeviceNumber(genericData.getDeviceNumber());
		hwInfo.setFunctionVariant(genericData.getFunctionVariant());
		hwInfo.setIbnTime(genericData.getIbnTime());
		hwInfo.setOrderNumber(genericData.getOrderNumber());
		hwInfo.setPrintNumber(genericData.getPrintNumber());
		hwInfo.setRevision(genericData.getHwRevision());
		hwInfo.setSerialNumber(genericData.getSerialNumber());
		
		FWInfo fwInfo = m_fwInfo[0];
		fwInfo.setType(FWInfo.Firmware_INFO);
		fwInfo.setInfo(genericData.getFirmwareVersion1());
		
		fwInfo = m_fwInfo[1];
		fwInfo.setType(FWInfo.BIOS_INFO);
		fwInfo.setInfo(genericData.getBiosVersion1());
		
		fwInfo = m_fwInfo[2];
		fwInfo.setType(FWInfo.BOOTSYS_INFO);
		fwInfo.setInfo(genericData.getBiosVersion2());
		
		fwInfo = m_fwInfo[3];
		fwInfo.setType(FWInfo.ANALOG_FIRMWARE_INFO);
		fwInfo.setInfo(genericData.getFirmwareVersion2());
		
		fwInfo = m_fwInfo[4];
		fwInfo.setType(FWInfo.MANUFACTSPEC_INFO);
		fwInfo.setInfo(genericData.getApplFirmwareVersion1());
		
		fwInfo = m_fwInfo[5];
		fwInfo.setType(FWInfo.USERDEFINDE_INFO);
		fwInfo.setInfo(genericData.getApplFirmwareVersion2());
		
		return false;
	}
    
    /**
     * Hardware values go back as their strings. Firmware values are matched by type rather than by
     * slot, so a reordered array still maps correctly; types without a case, such as
     * COM_FPGA_INFO, are skipped, and if two slots share a type the later one wins.
     */
    public CatalogDevGenericData getCatalogData(){
	    CatalogDevGenericData genericData = new CatalogDevGenericData();
		HWInfo hwInfo = m_hwInfo[0];
		genericData.setDeviceNumber(hwInfo.getDeviceNumberString());
		genericData.setFunctionVariant(hwInfo.getFunctionVariantString());
		genericData.setIbnTime(hwInfo.getIbnTimeString());
		genericData.setOrderNumber(hwInfo.getOrderNumberString());
		genericData.setPrintNumber(hwInfo.getPrintNumberString());
        genericData.setHwRevision(hwInfo.getRevisionString());
		genericData.setSerialNumber(hwInfo.getSerialNumberString());
        
        if (m_fwInfo != null){
            for (int i = 0; i < m_fwInfo.length; i++){
                FWInfo fwInfo = m_fwInfo[i];
                switch (fwInfo.getType()){
                case FWInfo.Firmware_INFO:
                    genericData.setFirmwareVersion1(fwInfo.getInfo());
                    break;
                case FWInfo.BIOS_INFO:
                    genericData.setBiosVersion1(fwInfo.getInfo());
                    break;
                case FWInfo.BOOTSYS_INFO:
                    genericData.setBiosVersion2(fwInfo.getInfo());
                    break;
                case FWInfo.ANALOG_FIRMWARE_INFO:
                    genericData.setFirmwareVersion2(fwInfo.getInfo());
                    break;
                case FWInfo.MANUFACTSPEC_INFO:
                    genericData.setApplFirmwareVersion1(fwInfo.getInfo());
                    break;
                case FWInfo.USERDEFINDE_INFO:
                    genericData.setApplFirmwareVersion2(fwInfo.getInfo());
                    break;
                }
            }
        }
        return 	genericData;
    }

	/**
	 * A field is writable only when none of the flag's bits are set in the access rights; with
	 * rights 0x0005, DATA_ACC_SerialNumber (0x0004) gives false and DATA_ACC_OrderNumber (0x0008)
	 * gives true.
	 */
	public boolean isWritableField(int accessFlag) {
		return ((m_accessRights & accessFlag) == 0);
	}
	

	public void setCpuId(int cpuId) {
		m_cpuId = cpuId;
	}

	public void setVariant(int variant) {
		m_variant = variant;
	}

	public void setNodePos(int nodePosition) {
		m_nodePosition = nodePosition;
	}

	public int getVariant() {
		return m_variant;
	}

	public int getNodePos() {
		return m_nodePosition;
	}

	public int getCpuId() {
		return m_cpuId;
	}

	public KCatReadable[] getAddInfoReadables(HmiIOService io) {
		return null;
	}

	public void readAddInfo(HmiIOService io) {
	}

	public void setRawData(byte[] raw) {
	}
}

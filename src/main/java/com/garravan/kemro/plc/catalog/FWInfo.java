/*
 * Holds one firmware version string tagged with a type code from the constants below, filled from
 * a decoded catalog object or from raw bytes. The variant is fixed at 2, and node position and CPU
 * id are only stored. Both filling paths drop the last input byte before building the string.
 */
package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogFWInfoData;
import com.garravan.kemro.plc.network.CatalogSwInfoExtData;
import com.garravan.kemro.plc.service.HmiIOService;

public class FWInfo implements KCatReadable {

	public static final int	Firmware_INFO =			0;
	public static final int	BIOS_INFO =				1;
	public static final int	BOOTSYS_INFO =			2;
	public static final int	ANALOG_FIRMWARE_INFO =  3;
	public static final int	MANUFACTSPEC_INFO =		4;
	public static final int	COM_FPGA_INFO =			5;
	public static final int	IOBOARD_FPGA_INFO =		6;
	public static final int	PANEL_CONTROLLER_INFO = 7;
	public static final int	FPGA_INFO = 8;

	/** idx of a user defined update package */
	public static final int USERDEFINDE_INFO = 99;

	protected int m_type;
	protected String m_info;
	protected CatalogSwInfoExtData m_catalogData;
	protected int m_cpuId;
	protected int m_nodePos;
    
	public FWInfo() {
	}

	public FWInfo(int type, String info) {
		m_type = type;
		m_info = info;
	}

	public String getInfo() {
		return m_info;
	}

	public void setInfo(String newInfo) {
		m_info = newInfo;
	}

	public int getType() {
		return m_type;
	}

	public void setType(int newType) {
		m_type = newType;
	}

	/**
	 * Casts to CatalogFWInfoData and decodes with the platform default charset; dropping the last
	 * byte makes an empty array throw IndexOutOfBoundsException, and unlike setRawData, text after
	 * an inner zero is kept.
	 */
	public boolean setCatalogData(CatalogBaseObj obj) {
		byte[] info = ((CatalogFWInfoData)obj).getFwVersion();
		m_info = new String(info,0,info.length-1);
		return false;
	}

    public int getVariant(){
        return 2;
    }

    public int getNodePos(){
        return m_nodePos;
    }

    public int getCpuId(){
        return m_cpuId;
    }

    public void readAddInfo(HmiIOService io){
        
    }

	/**
	 * After the last byte is dropped, the text is cut at the first zero character, e.g.
	 * {'V','1',0,'x',0} gives "V1".
	 */
	public void setRawData(byte raw[]) {
		m_info = new String(raw,0,raw.length-1);
        int fstZero = m_info.indexOf((char) 0);
        if (fstZero != -1){
            m_info = m_info.substring(0, fstZero);
        }
	}

    public void setCpuId(int cpuId){
        m_cpuId = cpuId;
    }

    public void setNodePos(int nodePos){
        m_nodePos = nodePos;
    }

    public KCatReadable[] getAddInfoReadables(HmiIOService io){
        return null;
    }

}

/*
 * Holds hardware and firmware info arrays behind the abstract getters; the setters keep the
 * caller's array reference, so later changes to that array show through.
 */
package com.garravan.kemro.plc.catalog;

public class DeviceInfo extends AbstractDeviceInfo {

	protected HWInfo[] m_hwInfo;
	protected FWInfo[] m_fwInfo;

	public HWInfo[] getHwInfo() {
		return m_hwInfo;
	}

	public FWInfo[] getFwInfo() {
		return m_fwInfo;
	}
    
    public void setHWInfo(HWInfo[] hwInfos){
        m_hwInfo = hwInfos;
    }

    public void setFWInfo(FWInfo[] fwInfos){
        m_fwInfo = fwInfos;
    }
}

/*
 * Firmware info whose variant is set by the caller and whose type comes from the catalog index.
 */
package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogSwInfoExtData;

public class FWInfoExt extends FWInfo {


	protected int m_variant;

	public int getVariant()
	{
		return m_variant;
	}
	
	/**
	 * Casts to CatalogSwInfoExtData, drops the last byte, cuts at the first zero and takes the
	 * type from getIdx.
	 */
	public boolean setCatalogData(CatalogBaseObj obj){
		CatalogSwInfoExtData catalogdata = (CatalogSwInfoExtData)obj;
		
		byte[] b = catalogdata.getSwVersion();
		String info = new String(b,0,b.length-1);
		int fstZero = info.indexOf((char) 0);
		if (fstZero > -1) info = info.substring(0,fstZero);
		this.setInfo(info);
		this.setType(catalogdata.getIdx());
		return false;
	}

	/**
	 * Skips the first byte and keeps the rest, e.g. {7,'A','B',0} gives "AB"; null or empty input
	 * leaves the info unchanged, and the type is never set here.
	 */
	public void setRawData(byte raw[]){
	    if ((raw != null) && (raw.length > 0)){
            m_info = new String(raw, 1, raw.length -1);
            int fstZero = m_info.indexOf((char) 0);
            if (fstZero != -1){
                m_info = m_info.substring(0, fstZero);
            }
	    }
	}

	public void setVariant(int variant)
	{
		m_variant = variant;
	}

}

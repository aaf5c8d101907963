/*
 * Keeps an analog IO value and its force value, stored multiplied by ten to the power of the
 * scale. It moves them between that form, a 12-byte little-endian raw array and catalog
 * communication objects. setRawData and setCatalogData copy the stored numbers and the scale as
 * they arrive, while the float getters and setters apply the scale, so a value set before the
 * scale changes reads back differently. IO types 47 and 48 use a float catalog object; other types
 * use the analog one.
 */
package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogAnalogData;
import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogIoFloatData;

/** this class is the base class of catalog objectes supporting the
 * functions common to analog data values.
 */
public class KCatAnalogData extends KCatNumericalDataObj
{
    /**
     * Stored scaled: with m_scale 2, setValue(1.5f) keeps 150 and getValue returns 1.5; a negative
     * scale such as -1 multiplies by 0.1 instead.
     */
    private float value;
    private float forceValue;

    public KCatAnalogData(int type) {
        this.type = type;
    }


    public void setValue(float value) 
	{
    	this.value = (float) (value * Math.pow(10, m_scale));
    }
    
    
    public float getValue() 
	{
    	return (float) (value / Math.pow(10, m_scale));
    }    
    
        
    public void setForceValue(float value) 
	{
        this.forceValue = (float) (value * Math.pow(10, m_scale));
    }
    
    public float getForceValue() 
	{
        return (float) (forceValue / Math.pow(10, m_scale));
    }    
        
    
    public boolean compareTo(KCatBaseObj obj) {
        // Compares the stored scaled numbers and the error state, not the unscaled getter results;
        // other object types fall back to the base comparison.
        if (obj instanceof KCatAnalogData) {
            return super.compareTo(obj)
                && value == ((KCatAnalogData) obj).value
                && forceValue == ((KCatAnalogData) obj).forceValue
                && m_errorState == ((KCatAnalogData) obj).m_errorState;
        }
        return super.compareTo(obj);
    }
		
	/*!
	 *	set data of object
	 */	
    public void setRawData(byte[] data) {
        if (data == null) return;
        // Arrays shorter than 12 bytes are reported on standard output and ignored before the base
        // class sees them, so no field changes.
        if (data.length < 12) {
            System.out.println("array to short in ai "+data.length);
            return;
        }
        super.setRawData(data);
		int b0, b1, b2, b3;
		// read value
		b0 = data[0] & 255;
		b1 = data[1] & 255;
		b2 = data[2] & 255;
		b3 = data[3] & 255;
		// The four bytes are IEEE float bits, least significant first; bytes 00 00 80 3F give bits
		// 0x3F800000, which is 1.0.
		value = Float.intBitsToFloat(b0 | (b1 << 8) | (b2<<16) |(b3<<24));

		// read force value
		b0 = data[4] & 255;
		b1 = data[5] & 255;
		b2 = data[6] & 255;
		b3 = data[7] & 255;
		forceValue = Float.intBitsToFloat(b0 | (b1 << 8) | (b2<<16) |(b3<<24));
		// read forceActive
        forceActive = (data[8] & 1) == 1;
        // Error state, unit and scale follow in bytes 9 to 11; the scale is kept as read, and
        // getValue divides by its power of ten afterwards.
        m_errorState = data[9];
        m_unit = (int) data[10];
        m_scale = data[11];
    }

    /*!
     *  build the raw data of this object
     */
    public byte[] getRawData() {
        byte[] data= super.getRawData();
        // A base array shorter than 12 bytes is replaced by a fresh one, dropping whatever the
        // base class wrote into it.
        if(data== null || data.length < 12) data= new byte[12];
		int bits;
		// write value
		bits = Float.floatToIntBits(value);
		data[0] = (byte) (bits & 255);
		data[1] = (byte) ((bits >> 8) & 255);
		data[2] = (byte) ((bits >> 16) & 255);
		data[3] = (byte) ((bits >> 24) & 255);
		// write force value
		bits = Float.floatToIntBits(forceValue);
		data[4] = (byte) (bits & 255);
		data[5] = (byte) ((bits >> 8) & 255);
		data[6] = (byte) ((bits >> 16) & 255);
		data[7] = (byte) ((bits >> 24) & 255);
		// write forceActive
		data[8] = (byte) (forceActive?1:0);

        data[9]= m_errorState;
        data[10]= (byte) m_unit;
        data[11]= m_scale;
        return data;
    }
    
    public String print() {
        return (super.print()+
            "\n"+ "isValue: "+value+
            "\n"+ "forceValue: "+forceValue+
            "\n"+ "forceActive: "+forceActive+
            "\n"+ "state: "+m_errorState);
    }

    /**
     * Get the object representing the IO data for catalog communication.
     * 
     * @see com.garravan.kemro.plc.catalog.KCatBaseObj#getCatalogData()
     */
    public CatalogBaseObj getCatalogData() {
	CatalogBaseObj res = super.getCatalogData();
	// For types 47 and 48 a new float catalog object is created with type 73 or 88; an object
	// already returned by the base must be of the matching class, or the cast fails.
	if(getType() != 47 && getType() != 48)
	{
	    if (res == null)
	        res = new CatalogAnalogData();
	    CatalogAnalogData ret = (CatalogAnalogData) res;
	    ret.setErrorState(getErrorState());
	    // A temporary force is sent as action 2, overriding forceActive; otherwise the action is 1
	    // or 0.
	    if(!m_tmpForce)
		ret.setForceAction(forceActive?1:0);
	    else
		ret.setForceAction(2);

	    ret.setForceValue(forceValue);
            ret.setScale(getScale());
	    ret.setUnit(getUnit());
	    ret.setValue(value);
	}	
	else // float IO types 47 and 48
	{
	    if (res == null) {
    	    int type = getType() == 47 ? 73 : 88;	    
	        res = new CatalogIoFloatData(type);
	    }
	    CatalogIoFloatData ret = (CatalogIoFloatData) res;
	    ret.setErrorState(getErrorState());
	    if(!m_tmpForce)
		ret.setForceAction(forceActive?1:0);
	    else
		ret.setForceAction(2);

	    ret.setForceValue(forceValue);
	    ret.setScale(getScale());
	    ret.setUnit(getUnit());
	    ret.setValue(value);
	    
	}
	return res;
    }
    
    /** Updates the data of this object from obj. */
    public boolean setCatalogData(CatalogBaseObj data) {
	if(getType() != 47 && getType() != 48)
	{
	    CatalogAnalogData d = (CatalogAnalogData) data;
	    m_errorState = (byte) d.getErrorState();
	    forceValue = d.getForceValue();
	    // Only action 1 counts as active, so an action of 2 read back here leaves forceActive
	    // false.
	    forceActive = (d.getForceAction() == 1);
	    value = d.getValue();
	    m_unit = d.getUnit();
	    m_scale = (byte)d.getScale();
	}
	else
	{
            CatalogIoFloatData d = (CatalogIoFloatData) data;
            m_errorState = (byte) d.getErrorState();
            forceValue = d.getForceValue();
            forceActive = (d.getForceAction() == 1);
            value = d.getValue();
            m_unit = d.getUnit();
            m_scale = (byte)d.getScale();       	    
	}
        return super.setCatalogData(data);
    }

}

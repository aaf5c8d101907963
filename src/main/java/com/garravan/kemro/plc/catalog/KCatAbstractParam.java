package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogAxisParam;
import com.garravan.kemro.plc.network.CatalogBaseObj;

/** this class is the base object for all axis parameters */
public class KCatAbstractParam extends KCatBaseObj {
    protected int m_index;
    protected int m_subIndex;
    protected int m_channel;
    protected int m_error;
    protected int m_data;

    /** returns an array of bytes representing this object
     * @return array of bytes representing this object
     */    
    @Override
	public byte[] getRawData() {
        byte[] data = super.getRawData();
        // With no buffer from the base class, a 20-byte one holds the five fields as little-endian
        // ints at offsets 0, 4, 8, 12 and 16.
        if (data == null) data = new byte[20];

        extractBytes(m_index,data,0);
        extractBytes(m_subIndex,data,4);
        extractBytes(m_channel,data,8);
        extractBytes(m_error,data,12);
        extractBytes(m_data,data,16);
        return data;
    }
    
    /**
     * Writes value little-endian into dst[offset..offset+3]. For example, 0x01020304 becomes 04 03
     * 02 01.
     */
    protected void extractBytes(int value, byte[] dst, int offset){
        for (int i = 0; i < 4; i++) {
            dst[i+offset] = (byte)((value >> (i*8)) & 0xff);
        }
    }

    /** sets the data of this object from a raw byte array.
     * @param data raw data representing this object
     */    
    @Override
	public void setRawData(byte[] data) {
        super.setRawData(data);
        // data must not be null. Arrays shorter than 20 bytes still reach the base class but leave
        // these five fields unchanged.
        if(data.length < 20) return;
        m_index = swapBytes(data, 0);
        m_subIndex = swapBytes(data, 4);
        m_channel = swapBytes(data, 8);
        m_error = swapBytes(data, 12);
        m_data = swapBytes(data, 16);
    }
    
    /**
     * The shift uses the absolute index i, not i - offset. This only works because Java keeps the
     * low 5 bits of an int shift count, so i = 4..7 shifts by 0, 8, 16 and 24. offset must
     * therefore be a multiple of 4.
     */
    protected int swapBytes(byte[] data, int offset){
        int ret = 0;
        for(int i = offset; i < offset + 4; i++){
            ret |= (data[i] & 0xff) << (i*8); 
        }
        return ret;
    }    

    /** generates a string representation of this object.
     * @return string representation of this object
     */    
    @Override
	public String print() {
        return (super.print()+
          "index: "+m_index+"\n"+
          "subindex: "+m_subIndex+"\n"+
          "channel: "+m_channel+"\n"+
          "error: "+m_error+"\n"+
          "data: "+m_data);
    }

    /**
     * @return Returns the channel.
     */
    public int getChannel() {
        return m_channel;
    }

    /**
     * @param channel The channel to set.
     */
    public void setChannel(int channel) {
        this.m_channel = channel;
    }

    /**
     * @return Returns the data.
     */
    public int getData() {
        return m_data;
    }
    /**
     * @param data The data to set.
     */
    public void setData(int data) {
        this.m_data = data;
    }
    /**
     * @return Returns the error.
     */
    public int getError() {
        return m_error;
    }
    /**
     * @param error The error to set.
     */
    public void setError(int error) {
        this.m_error = error;
    }
    /**
     * @return Returns the index.
     */
    public int getIndex() {
        return m_index;
    }
    /**
     * @param index The index to set.
     */
    public void setIndex(int index) {
        this.m_index = index;
    }
    /**
     * @return Returns the subIndex.
     */
    public int getSubIndex() {
        return m_subIndex;
    }
    /**
     * @param subIndex The subIndex to set.
     */
    public void setSubIndex(int subIndex) {
        this.m_subIndex = subIndex;
    }
    
    /** returns an id for this param object.
     * The variant is build by getSubIndex() and getIndex()
     * @return variant of this object
     */    
    public int getVariant(){
        // Packs the low 16 bits of the index with the low 8 bits of the subindex in bits 16-23.
        // For example, index 0x1234 and subIndex 5 give 0x051234.
        return (m_index & 0xffff) | ((m_subIndex & 0xff) << 16);
    }    
    
    /**
     * @return data object for catalog communication.
     */
    @Override
	public CatalogBaseObj getCatalogData() {
        // The base class must return a CatalogAxisParam or null, otherwise the cast throws.
        CatalogAxisParam data = (CatalogAxisParam) super.getCatalogData();
        if(data == null) data = new CatalogAxisParam();
        data.setChannel(getChannel());
        data.setData(getData());
        data.setError(getError());
        data.setIndex(getIndex());
        data.setSubIndex(getSubIndex());
        return data;
    }
    
    /**
     * sets the data of this object from the objects catalog representation
     * @param coAbstractParam catalog communication data object
     */
    @Override
	public boolean setCatalogData(CatalogBaseObj coAbstractParam) {
        CatalogAxisParam obj = (CatalogAxisParam) coAbstractParam;
        setChannel(obj.getChannel());
        setData(obj.getData());
        setError(obj.getError());
        setIndex(obj.getIndex());
        setSubIndex(obj.getSubIndex());
        // The fields are set before the base class runs, and its result is passed on.
        return super.setCatalogData(obj);
    }

}

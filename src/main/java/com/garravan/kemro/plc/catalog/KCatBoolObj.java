package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogBoolean;

/**
 * Diese Klasse implementiert die abstrakte Klasse KCatBaseObj<br>
 * Repraesentiert Boolean-Elemente.<br>
 * Und die Methoden zu deren Bearbeitung
 *  
 */
public class KCatBoolObj extends KCatBaseObj{

   /**
    * kapselt Boolwert und stellt diesen zur Verfuegung
    */
   protected boolean value;

   /**
    * Konstruktor.
    * Wert wird auf false gesetzt.
    */
   public KCatBoolObj() {
      super();
        this.type = 12;
   }

   /**
    * Methode um Wert zu setzen.
    * 
    * @param value
    */
   public void setValue(boolean value){
       this.value=value;
   }

   /**
    * Methode um Wert zu lesen.
    */
   public boolean getValue(){
       return this.value;
   }
    
    /**
     * "packet" das RawData auf ein byte Array.<br>
     * Aufbau des byte Arrays: <br>
     * Byte_0: (byte)Value.<br>
     */
    public byte[] getRawData(){

        byte[] rawData = super.getRawData();
        
        // The base class may return no buffer or an empty one. A single byte is then enough,
        // because only byte 0 is written.
        if (rawData == null || rawData.length == 0)
        {
            rawData = new byte[1];
        }
        
        // Byte 0 carries 1 for true and 0 for false. Any further bytes in a base-class buffer are
        // left as they were.
        if(this.value){
            rawData[0]=1;
        }
        else{
            rawData[0]=0;
        }

        return rawData;
    }

    /**
     * "unpacket" das RawData byte Array und setzt die entspp. Member.
     * 
     * Aufbau des byte Arrays: <br>
     * Byte_0: (byte)Value.<br>
     */
    public void setRawData(byte[] rawData){
        super.setRawData(rawData);
        if (rawData.length>0){
            this.value = rawData[0]>=1;
        }else{
            this.value = false;
        }
    }
    
    /**
     * @return String
     */
    public String print() {
        StringBuffer buf = new StringBuffer();
        buf.append(super.print());
        buf.append("\nvalue: ").append(getValue());
        return buf.toString();
    }

    /**
     * @return CatalogBoolean
     */
    public CatalogBaseObj getCatalogData() {
        // The base class may return null, and a fresh object is then filled. The cast expects a
        // CatalogBoolean, so any other catalog type here throws ClassCastException.
        CatalogBoolean cat = (CatalogBoolean) super.getCatalogData();
        if (cat == null) {
            cat = new CatalogBoolean();
        }
        cat.setValue(this.value);
        return cat;
    }

    /**
     * @param cat CatalogBoolean
     */
    public boolean setCatalogData(CatalogBaseObj cat) {
        // The argument must be a CatalogBoolean. The value is taken before the base class sees the
        // object, and the base result is returned unchanged.
        CatalogBoolean catBool = (CatalogBoolean) cat;
        this.value = catBool.isValue();
        return super.setCatalogData(cat);
    }
}

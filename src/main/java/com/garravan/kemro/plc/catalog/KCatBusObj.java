package com.garravan.kemro.plc.catalog;

/**
 * Diese Klasse implementiert KCatIOBaseObj und wird benutzt um BusObjekte (CanBus etc.)
 * zu repraesentieren.
 *  
 */
public abstract class KCatBusObj extends KCatIOBaseObj {

	/**
	 * The number of messages sent to the bus.
	 */
    protected int counterSent;
	/**
	 * The number of messages received from the bus.
	 */
    protected int counterReceived;

	/**
	 * Constructor
	 */
    protected KCatBusObj() {
        super();
    }

    /**
     * Setzen der Anzahl der gesendeten Messages.
     * @param value
     */
    public void setCounterSent(int value){
        counterSent=value;
    }
    
    /**
     * Zurueckgeben der Anzahl der gesendeten Messages.
     */
    public int getCounterSent(){
        return counterSent;
    }
    
    /**
     * Setzen der Anzahl der empfangenen Messages.
     * @param value
     */
    public void setCounterReceived(int value){
        counterReceived=value;
    }
    
    /**
     * Zurueckgeben der Anzahl der empfangenen Messages.
     */
    public int getCounterReceived(){
        return counterReceived;
    }

    /**
     * Vergleicht ein anderes BusObjekt mit diesem um gleichheit festzustellen
     * @param baseObj
     */
    public boolean compareTo(KCatBaseObj baseObj) {
        // The counters count toward equality only when the other object is also a KCatBusObj.
        // Otherwise only the base comparison applies.
        if (baseObj instanceof KCatBusObj) {
            KCatBusObj busObj = (KCatBusObj) baseObj;
            return super.compareTo(baseObj)
                && this.counterSent == busObj.counterSent 
                && this.counterReceived == busObj.counterReceived;
        }
        return super.compareTo(baseObj);
    }
    
    /**
     * @return String mit den Daten des Objektes.
     */
    public String print() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(super.print()).append("\n")
            .append("counterSent: ").append(this.counterSent).append("\n")
            .append("counterReceived: ").append(this.counterReceived).append("\n");
        return buffer.toString();
    }

    /**
     * "unpacket" das RawData byte Array und setzt die entspp. Member.
     * 
     * Aufbau des byte Arrays: <br>
     * Byte_0,Byte_1,Byte_2,Byte3: CE CountSent.<br>
     * Byte_4,Byte_5,Byte6,Byte_7: CE CountReceive.<br>
     */
    public void setRawData(byte[] rawData){
    // A null array changes nothing, not even in the base class.
    if (rawData== null){
            return;
        }
        
        super.setRawData(rawData);
        // The counter is reset first, because the loop only ORs bytes into the existing value.
        this.counterSent=0;
        for(int i = 0 ; i < 4;i++){
            // Four bytes are read, low byte first. For example, 0x10, 0x27, 0x00, 0x00 give 10000.
            // The array needs at least 8 bytes, or an ArrayIndexOutOfBoundsException is thrown.
            counterSent |= ((rawData[i] & 0xff) << (i*8));
        }
        
        this.counterReceived=0;
        for(int i = 0 ; i < 4;i++){
            counterReceived |= ((rawData[ i+4] & 0xff) << (i*8));
        }    
    }
    

}

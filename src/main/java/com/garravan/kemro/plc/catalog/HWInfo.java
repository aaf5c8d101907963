/*
 * Holds one hardware record, storing every value as a string so it can carry either text from a
 * catalog record or numbers decoded from raw bytes. Each field has an int setter that converts
 * with String.valueOf, a String setter that stores as given, an int getter that parses through
 * convertToInt, and a String getter. setRawData decodes a fixed binary layout, while the two
 * setCatalogData overloads copy from decoded catalog objects, the extended one also filling
 * eePromName and eePromVersion. The variant is fixed at 1, and node position and CPU id are only
 * stored.
 */
package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogHWInfoData;
import com.garravan.kemro.plc.network.CatalogHWInfoExtData;
import com.garravan.kemro.plc.service.HmiIOService;

public class HWInfo implements KCatReadable {
    /**
     * Initial value of every string field, which the int getters turn into 0.
     */
    static final String EMPTY = "";
    
    protected int idx;
    
    /**
     * Stays null until the extended setCatalogData overload runs; each element is one
     * sign-extended byte of the name.
     */
    protected int[] eePromName;
   
    protected String eePromVersion = EMPTY;
   
    protected String version = EMPTY;
    
    protected String revision = EMPTY;
    
    protected String functionVariant = EMPTY;
    
    protected String reserved = EMPTY;
    
    protected String printNumber = EMPTY;
    
    protected String serialNumber = EMPTY;
    
    protected String orderNumber = EMPTY;
    
    protected String deviceNumber = EMPTY;
    
    protected String ibnTime = EMPTY;
    
    protected String runTime = EMPTY;
    
    protected int m_cpuID;
    protected int m_nodePos;

    public int getVersion() {
        return convertToInt(version);
    	
    }
    
    /**
     * Any text Integer.parseInt rejects gives 0, including the empty default, null, "12a" and
     * numbers beyond the int range, while "-5" gives -5; so a 0 from a getter cannot tell a stored
     * zero from an unreadable value.
     */
    private int convertToInt(String val){
        int result;
        try{
            result = Integer.parseInt(val);
        }
        catch(NumberFormatException e){
            result = 0;
        }
        return result;
    }
    

   public String getVersionString() {
       return version;
       
   }

    public void setVersion(int newVersion) {
        version = String.valueOf(newVersion);
    }
    
    public void setVersion(String newVersion){
        version = newVersion;
    }

    public void setRevision(int newRevision) {
        revision = String.valueOf(newRevision);
    }
    
    public void setRevision(String newRevision){
        revision = newRevision;
    }

    public int getRevision() {
        return convertToInt(revision);
    }

    public String getRevisionString() {
        return revision;
    }

    public void setFunctionVariant(int newFunctionVariant) {
        functionVariant = String.valueOf(newFunctionVariant);
    }
    
    public void setFunctionVariant(String newFunctionVariant){
        functionVariant = newFunctionVariant;
    }

    public int getFunctionVariant() {
        return convertToInt(functionVariant);
    }
    
    public String getFunctionVariantString() {
        return functionVariant;
    }
    

    public void setReserved(int reserved) {
        this.reserved = String.valueOf(reserved);
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public int getReserved() {
        return convertToInt(reserved);
    }
    
    public String getReservedString(){
        return reserved;
    }


    public void setPrintNumber(int newPrintNumber) {
        printNumber = String.valueOf(newPrintNumber);
    }
    
    public void setPrintNumber(String newPrintNumber){
        printNumber = newPrintNumber;
    }


    public int getPrintNumber() {
        return convertToInt(printNumber);
    }
    
    public String getPrintNumberString(){
        return printNumber;
    }

    public void setSerialNumber(int newSerialNumber) {
        serialNumber = String.valueOf(newSerialNumber);
    }
    
    public void setSerialNumber(String newSerialNumber){
        serialNumber = newSerialNumber;
    }

    public int getSerialNumber() {
        return convertToInt(serialNumber);
    }
    
    public String getSerialNumberString(){
        return serialNumber;
    }

    public void setOrderNumber(int newOrderNumber) {
        orderNumber = String.valueOf(newOrderNumber);
    }
    
    public void setOrderNumber(String newOrderNumber){
        orderNumber = newOrderNumber;
    }

    public int getOrderNumber() {
        return convertToInt(orderNumber);
    }
    
    public String getOrderNumberString(){
        return orderNumber;
    }

    public void setDeviceNumber(int newDeviceNumber) {
        deviceNumber = String.valueOf(newDeviceNumber);
    }
    
    public void setDeviceNumber(String newDeviceNumber){
        deviceNumber = newDeviceNumber;
    }

    public int getDeviceNumber() {
        return convertToInt(deviceNumber);
    }
    
    public String getDeviceNumberString(){
        return deviceNumber;
    }

    public void setIbnTime(int newIbnTime) {
        ibnTime = String.valueOf(newIbnTime);
    }
    
    public void setIbnTime(String newIbnTime){
        ibnTime = newIbnTime;
    }

    public int getIbnTime() {
        return convertToInt(ibnTime);
    }
    
    public String getIbnTimeString(){
        return ibnTime;
    }

    public void setRunTime(int newRunTime) {
        runTime = String.valueOf(newRunTime);
    }
    
    public void setRunTime(String newRunTime){
        runTime = newRunTime;
    }

    public int getRunTime() {
        return convertToInt(runTime);
    }
    
    public String getRunTimeString(){
        return runTime;
    }



   /**
    * Expects at least 28 bytes: bytes 0 to 3 are single values and bytes 4 to 27 are six
    * little-endian 32-bit numbers. Shorter input throws ArrayIndexOutOfBoundsException, null
    * returns with nothing changed, and idx, eePromName and eePromVersion are not set here.
    */
   public void setRawData(byte raw[]){
        if (raw == null) return;
        // Each byte widens to int with its sign, so 0xFF is stored as "-1".
        setVersion(raw[0]);
        setRevision(raw[1]);
        setFunctionVariant(raw[2]);
        setReserved(raw[3]);
        //PrintNumber
        int printNr = 0;
        for (int i = 0; i < 4; i++){
            // Byte i is shifted left by 8*i bits, e.g. bytes 4 to 7 of 0x10, 0x27, 0x00, 0x00 give
            // 0x2710, stored as "10000"; a set top bit makes the number negative.
            printNr |= (raw[i+4] & 0xff) << i*8;
        }
        setPrintNumber(printNr);
        int serialNr = 0;
        for (int i = 0; i < 4; i++){
            serialNr |= (raw[i+8] & 0xff) << i*8;
        }
        setSerialNumber(serialNr);
        int orderNr = 0;
        for (int i = 0; i < 4; i++){
            orderNr |= (raw[i+12] & 0xff) << i*8;
        }
        setOrderNumber(orderNr);
        int deviceNr = 0;
        for (int i = 0; i < 4; i++){
            deviceNr |= (raw[i+16] & 0xff) << i*8;
        }
        setDeviceNumber(deviceNr);
        int ibnTime = 0;
        for (int i = 0; i < 4; i++){
            ibnTime |= (raw[i+20] & 0xff) << i*8;
        }
        setIbnTime(ibnTime);
        int runTime = 0;
        for (int i = 0; i < 4; i++){
            runTime |= (raw[i+24] & 0xff) << i*8;
        }
        setRunTime(runTime);
    }

    public int[] getEePromName() {
    	return eePromName;
    }

    public int getIdx() {
        return idx;
    }
    
    /**
     * At most the first 20 entries of eePromName are shown. Only the CatalogHWInfoExtData overload
     * of setCatalogData sets it; while it is unset no entries are shown. The entries are joined
     * without separators.
     */
    public String toString(){
        // Lists the fields one per line; reserved and eePromVersion are not printed.
        String info = "idx: " + idx + "\neePromName ";
        for (int i = 0;eePromName != null && i < 20 && i < eePromName.length;i++){
            info += eePromName[i];
        }
        info += "\nversion: " + version;
        info +=  "\nrevision: " + revision;
        info +=  "\nfunctionVariant " + functionVariant;
        info +=  "\nprintNr " + printNumber;
        info +=  "\nserialNr " + serialNumber;
        info +=  "\norderNr " + orderNumber;
        info +=  "\ndeviceNr " + deviceNumber;
        info +=  "\nibnTime " + ibnTime;
        info +=  "\nrunTime " + runTime;
        return info;
    }

	/**
	 * Casts to CatalogHWInfoData, throwing ClassCastException for other types, copies all ten
	 * hardware values and always returns false.
	 */
	public boolean setCatalogData(CatalogBaseObj obj) {
		CatalogHWInfoData info = (CatalogHWInfoData) obj;
		
		setDeviceNumber(info.getDeviceNumber());
		setFunctionVariant(info.getFunctionVariant());
		setRevision(info.getHwRevision());
		setVersion(info.getHwVersion());
		setIbnTime(info.getIbnTime());
		setOrderNumber(info.getOrderNumber());
		setPrintNumber(info.getPrintNumber());
		setReserved(info.getReserved());
		setRunTime(info.getRunTime());
		setSerialNumber(info.getSerialNumber());
		return false;
	}
	
	/**
	 * Overload resolution picks this method only when the argument's static type is
	 * CatalogHWInfoExtData; a caller holding it as CatalogBaseObj reaches the other overload, and
	 * eePromName and eePromVersion stay unchanged.
	 */
	public void setCatalogData(CatalogHWInfoExtData catalogData) {
		setDeviceNumber(catalogData.getDeviceNumber());
		byte[] name = catalogData.getEePromName();
		// A null name from the catalog object throws NullPointerException here, after deviceNumber
		// is set but before any other field changes.
		eePromName = new int[name.length];
		// element-wise copy, System.arraycopy cannot widen byte to int
		for (int i = 0; i < eePromName.length; i++){
		    eePromName[i] = name[i];
		}
		setEePromVersion(catalogData.getEePromVersion());
		// The cast makes the call resolve to the CatalogBaseObj overload instead of recursing into
		// this one; that overload casts again, so the argument must also be a CatalogHWInfoData.
		setCatalogData((CatalogBaseObj)catalogData);
	}
    
    /**
     * Parsed like the other int getters, so it gives 0 until a version is set.
     */
    public int getEePromVersion(){
        return convertToInt(eePromVersion);
    }
    
    public String getEePromVersionString(){
        return eePromVersion;
    }
    
    public void setEePromVersion(int newEePromVersion){
        eePromVersion = String.valueOf(newEePromVersion);
    }

    public void setEePromVersion(String newEePromVersion) {
        eePromVersion = newEePromVersion;
    }

    /**
     * Fixed variant 1, where FWInfo reports 2 and ErrorEntryBuffer 3.
     */
    public int getVariant() {
        return 1;
    }

    public int getNodePos() {
        return m_nodePos;
    }

    public int getCpuId() {
        return m_cpuID;
    }

    public void readAddInfo(HmiIOService io) {
    }

    public void setCpuId(int cpuID) {
        m_cpuID = cpuID;
    }

    public void setNodePos(int nodePos) {
        m_nodePos = nodePos;
    }

    /**
     * Returns null and readAddInfo does nothing, so this record has no additional info to read.
     */
    public KCatReadable[] getAddInfoReadables(HmiIOService io){
        return null;
    }

}

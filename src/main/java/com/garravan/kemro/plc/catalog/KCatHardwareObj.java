/*
 * Holds one hardware catalog entry: a bus address plus available and active flags, decoded from an
 * 8-byte raw record or copied from device catalog data, and a device name and write access fetched
 * later from the IO service. These extra attributes arrive in one of two ways. readAddInfo fetches
 * them at once, while getAddInfoReadables hands out string and integer readables that register
 * this object as listener, and valueChanged stores each value when it arrives. Both paths set the
 * data-read flag, so the attributes are requested only once. getCatalogData and setCatalogData
 * translate the flags to and from the 1/0 fields of CatalogDeviceData.
 */
package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogDeviceData;
import com.garravan.kemro.plc.network.NodeInfo;
import com.garravan.kemro.plc.service.HmiIOService;

import java.util.Vector;

/**
 * Die Klasse KCatHardwareObj repräsentiert alle Objekte für die Hardware, wie zB RILs.
 */
public class KCatHardwareObj extends KCatIOBaseObj {
	
	/**
	 * Bus address, assembled least significant byte first from the first four raw bytes in
	 * setRawData, or taken from device catalog data.
	 */
	protected int address;
	/**
	 * Starts true, so an object that never received raw or catalog data counts as available.
	 */
	protected boolean available = true;
	protected boolean active;
	/**
	 * Keeps raw bytes 6 and 7 exactly as received; no other method here reads them.
	 */
	protected byte reserved[] = new byte[2];
	
	protected String m_deviceName;
	/**
	 * Defaults to 1 and keeps its current value whenever reading writeAccess from the IO service
	 * fails.
	 */
	protected int m_writeAccess = 1;
	
	/**
	 * KCatHardwareObj default constructor.
	 */	
	public KCatHardwareObj() {
		super();
		// Sets the catalog type code for this class to 7.
		type = 7;
	}
	
	/**
	 * Hardware obj is available?
	 * 
	 * @return <code>true</code> if hardware is available (found or not).
	 */
	public boolean isAvailable() {
		return available;
	}
	
	/**
	 * Set hardware obj's availability.
	 * 
	 * @param available device is available?
	 */
	public void setAvailable(boolean available) {
		this.available = available;
	}
	
	/**
	 * Set hardware obj active flag.
	 * 
	 * @param active true, if it is activated in hardware configuration
	 */
	public void setActive(boolean active) {
		this.active = active;
	}	
	
	/**
	 * returns if it is activated in hardware configuration.
	 * 
	 * @return hardware object activated?
	 */
	public boolean isActive() {
		return active;
	}
	
	// @see com.garravan.kemro.plc.catalog.KCatBaseObj#compareTo(com.garravan.kemro.plc.catalog.KCatBaseObj)
	public boolean compareTo(KCatBaseObj obj) {
		// Objects of other classes are compared by the base fields only. Two hardware objects must
		// also match in address, active and available, while device name and write access are not
		// compared.
		if (!(obj instanceof KCatHardwareObj))
			return super.compareTo(obj); 
		return super.compareTo(obj) &&
			address == ((KCatHardwareObj) obj).address &&
			active == ((KCatHardwareObj) obj).active &&
			available == ((KCatHardwareObj) obj).available;
	}
	
	// @see com.garravan.kemro.plc.catalog.KCatBaseObj#setRawData(byte[])
	public void setRawData(byte data[]) {
		// Null is ignored, and a record shorter than 8 bytes is rejected before the base class
		// sees it, so in both cases the object keeps its previous state.
		if (data == null)
			return;
		if (data.length < 8) {
			System.out.println("data to short in hw " + data.length);
			return;
		}
		super.setRawData(data);
		
		int data1 = data[0] & 0xFF;
		int data2 = data[1] & 0xFF;
		int data3 = data[2] & 0xFF;
		int data4 = data[3] & 0xFF;
		
		// Bytes 0 to 3 form the address least significant first; for example 0x34, 0x12, 0x00,
		// 0x00 gives 0x1234 = 4660. The 0xFF masks above stop bytes of 0x80 or more from
		// sign-extending into the higher bits.
		address = data4 << 24;
		address |= data3 << 16;
		address |= data2 << 8;
		address |= data1;
		
		// Each flag is true only when its byte is exactly 1; any other value, such as 2, reads as
		// false.
		available = data[4] == 1;
		active = data[5] == 1;
		
		reserved[0] = data[6];
		reserved[1] = data[7];		
	}

	// @see com.garravan.kemro.plc.catalog.KCatBaseObj#print()
	public String print() {
		// Appends the hardware fields one per line after the base text; a device name that was
		// never read prints as null.
		StringBuffer sBuf = new StringBuffer();
		sBuf.append(super.print()).
			append("\n").
			append("address: ").
			append(address).
			append("\n").
			append("available: ").
			append(available).
			append("\n").
			append("active: ").
			append(active).
			append("\n").
			append("deviceName: ").
			append(getDeviceName()).
			append("\n").
			append("writeaccess: ").
			append(getWriteAccess()).
			append("\n");
		
		return sBuf.toString();
	}
	
	/**
	 * Hardware obj address read during catalog read.
	 * 
	 * @return hardware object address.
	 */
	public int getAddress() {
		return address;
	}
	
	// @see com.garravan.kemro.plc.catalog.KCatBaseObj#readAddInfo(HmiIOService)
	public void readAddInfo(HmiIOService ioService) {
		// Returns at once when the attributes are already read, so the IO service is queried only
		// on the first call.
		if(isDataRead()) {
			return;
		}
		
		readName(ioService);
        
		// Device name and write access are read in separate try blocks, so a failure on one still
		// lets the other be read. A failure, including a null item reaching getClass, is only
		// logged at debug level and leaves the old value.
		try {
			KCatBaseObj item = ioService.getIOItem(getCpuId(),
                                                   getFullPath() + ".deviceName");        
			if (item instanceof  KCatStringObj) {
				this.setDeviceName(((KCatStringObj) item).getValue());
            }
			else {
				CAT.error("KCatHardwareObj: reading deviceName; receive class " + 
						  item.getClass().getName());
            }
        }
        catch (Exception e) {
            CAT.kebaDebug("cannot read devicename: " + getFullPath());
        }
        
        try {
			KCatBaseObj item = ioService.getIOItem(getCpuId(),
                                                   getFullPath() + ".writeAccess");        
			if (item instanceof  KCatSInt32Obj) {
				this.m_writeAccess = ((KCatSInt32Obj) item).getValue();
            }
			else {
				CAT.error("KCatHardwareObj: reading writeAccess; receive class " + 
						  item.getClass().getName());
            }
        }
        catch (Exception e) {
            CAT.kebaDebug("cannot read writeAccess: " + getFullPath());
        }

        
		// Marks the data as read even when both lookups failed, so later calls do not retry.
		setDataRead(true);
	}
    
    // @see com.garravan.kemro.plc.catalog.KCatBaseObj#getAddInfoReadables(HmiIOService)
	public KCatReadable[] getAddInfoReadables(HmiIOService ioService) {
        // The flag is set before any readable is built, so a second call returns null even while
        // the values requested by the first call are still outstanding.
        if (isDataRead()) {
            return null;
        }
        setDataRead(true);
        // Collects up to three readables for name, device name and write access. A path the
        // service cannot seek is logged and skipped, and the others are still added.
        Vector v = new Vector(3);
        try {

            //name
			int pos = ioService.seek(getCpuId(), getFullPath() + ".name");        
			KCatBaseObj obj = new KCatStringObj();
            // This object listens on each readable; valueChanged later receives each value and
            // unregisters itself.
            obj.addListener(this);
            NodeInfo info = new NodeInfo();
            // The position returned by seek is stored as the node's type position.
            info.setTypePos(pos);
            obj.setNodeInfo(info);
            v.addElement(obj);
        }
        catch (Exception e) {
            CAT.kebaDebug("could not read name of catalog entry: " + getFullPath());
        }
        
        try {
            //deviceName
            int pos = ioService.seek(getCpuId(), this.getFullPath() + ".deviceName");        
            KCatStringObj obj = new KCatStringObj();
            obj.addListener(this);
            NodeInfo info = new NodeInfo();
            info.setTypePos(pos);
            obj.setNodeInfo(info);
            v.addElement(obj);
        }
        catch (Exception e) {
            CAT.kebaDebug("could not read deviceName of catalog entry: " + getFullPath());
        }
        
   
        try {
            //writeAccess
            int pos = ioService.seek(getCpuId(), this.getFullPath() + ".writeAccess");        
            KCatSInt32Obj obj = new KCatSInt32Obj();
            obj.addListener(this);
            NodeInfo info = new NodeInfo();
            info.setTypePos(pos);
            obj.setNodeInfo(info);
            v.addElement(obj);
        }
        catch (Exception e) {
            CAT.kebaDebug("could not read writeAccess of catalog entry: " + getFullPath());
        }		
        
        // An empty result is returned as null, not as an empty array.
        if (v.size() != 0) {
            KCatReadable[] readables = new KCatReadable[v.size()];
            v.copyInto(readables);
            return readables;
        }
        
		return null;        	
	}
	
	/**
	 * Set hardware obj's device name.
	 * 
	 * @param name device name
	 */
	public void setDeviceName(String name) {
		m_deviceName = name;
	}
	
	public String getDeviceName() {
		return m_deviceName;
	}
	
	/**
	 * Set hardware obj's write access.
	 * 
	 * @param i write access
	 */
	public void setWriteAccess(int i) {
		m_writeAccess = i;
	}
    
    public int getWriteAccess() {
		return m_writeAccess;
    }

    public CatalogBaseObj getCatalogData() {
        // Reuses the base class data object when there is one, which must then be a
        // CatalogDeviceData; otherwise a new one is made. Booleans go out as 1 or 0.
        CatalogDeviceData data = (CatalogDeviceData)super.getCatalogData();
        if (data == null) {
            data = new CatalogDeviceData();
        }
        
        data.setActive(this.isActive()  ? 1 : 0);
        data.setDetected(this.isAvailable() ? 1 : 0);
        data.setAddr(this.getAddress());
        return data;
    }

    public boolean setCatalogData(CatalogBaseObj data) {
        // Only device-type data updates the flags and address, and only a value of exactly 1 sets
        // a flag. Data of other types goes straight to the base class.
        if (data.getType() == 200) { // DEVICE
            CatalogDeviceData deviceData = (CatalogDeviceData) data;
            this.setActive(deviceData.getActive() == 1);
            this.setAvailable(deviceData.getDetected() == 1);
            this.address = deviceData.getAddr();
        }
                
        return super.setCatalogData(data); 
    }
    
    public int getInfoVariant() {
        int variant;
        
        // The three listed IO catalog types report variant 0xff (255); every other type reports
        // -1.
        switch (info.getType()) {
        case KCatalogTypes.IO_GENERIC_HW:
        case KCatalogTypes.IO_DEVBUS_KNET:
        case KCatalogTypes.IO_DEVIO_KNET:
            variant = 0xff;
            break;
            
        default:
            variant = -1;
            break;            
        }
        return variant;
    }
    
    public void valueChanged(ValueChangedEvent evt) {
        KCatBaseObj obj = (KCatBaseObj) evt.getSource();
        // The devicename test must come before the name test, because a path ending in devicename
        // also ends in name and would otherwise reach the base handler. Paths are compared in
        // lower case.
        if (obj.getFullPath().toLowerCase().endsWith("devicename")) {
            this.setDeviceName(((KCatStringObj) obj).getValue());
        }
        else if (obj.getFullPath().toLowerCase().endsWith("name")) {
            super.valueChanged(evt);
        }
        else if (obj.getFullPath().toLowerCase().endsWith("writeaccess")) {
            this.m_writeAccess = ((KCatSInt32Obj) obj).getValue();
        }
        
        // Each readable reports once: the listener is removed after its value is handled, even
        // when the path matches none of the branches.
        obj.removeListener(this);

    }
}

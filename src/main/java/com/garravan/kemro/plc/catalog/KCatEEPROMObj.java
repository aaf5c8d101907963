package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;

import java.util.Date;
import java.util.Objects;

/**
 * This class represent and manages an EEPROM object.
 */
public class KCatEEPROMObj extends KCatIOBaseObj
{
	/**
	 * Constructor of a EEPROM object.
	 */
	public KCatEEPROMObj()
	{
		type = 6;
	}
	
	private int printNumber;
	private int functionVariant;
	private int serialNumber;
	private int materialNumber;
	private int deviceNumber;
	private Date operationTime;
	private int machineId;
	private Date operatingTime;
	/**
	 * The buffer starts with sixteen null slots. setErrorBuffer stores the caller's array
	 * reference in place of it.
	 */
	private ErrorEntry[] errorBuffer = new ErrorEntry[16];

	/**
	 * Gets the print number.
	 */
	public int getPrintNumber()
	{
		return printNumber;
	}

	/**
	 * Sets the print number.
	 */
	public void setPrintNumber(int printNumber)
	{
		this.printNumber = printNumber;
	}

	/**
	 * Sets the function variant.
	 */
	public void setFunctionVariant(int functionVariant)
	{
		this.functionVariant = functionVariant;
	}

	/**
	 * Gets the function variant.
	 */
	public int getFunctionVariant()
	{
		return functionVariant;
	}

	/**
	 * Sets the serial number.
	 */
	public void setSerialNumber(int serialNumber)
	{
		this.serialNumber = serialNumber;
	}

	/**
	 * Gets the serial number.
	 */
	public int getSerialNumber()
	{
		return serialNumber;
	}

	/**
	 * Sets the materialnumber.
	 */
	public void setMaterialNumber(int materialNumber)
	{
		this.materialNumber = materialNumber;
	}

	/**
	 * Gets the materialnumber.
	 */
	public int getMaterialNumber()
	{
		return materialNumber;
	}

	/**
	 * Sets the device number.
	 */
	public void setDeviceNumber(int deviceNumber)
	{
		this.deviceNumber = deviceNumber;
	}

	/**
	 * Gets the device number.
	 */
	public int getDeviceNumber()
	{
		return deviceNumber;
	}

	/**
	 * Sets the operation time.
	 */
	public void setOperationTime(Date operationTime)
	{
		this.operationTime = operationTime;
	}

	/**
	 * Gets the operation time.
	 */
	public Date getOperationTime()
	{
		return operationTime;
	}

	/**
	 * Sets the machine id.
	 */
	public void setMachineId(int machineId)
	{
		this.machineId = machineId;
	}

	/**
	 * Gets the machine id.
	 */
	public int getMachineId()
	{
		return machineId;
	}

	/**
	 * Sets the operating time
	 */
	public void setOperatingTime(Date operatingTime)
	{
		this.operatingTime = operatingTime;
	}

	/**
	 * Gets the operating time.
	 */
	public Date getOperatingTime()
	{
		return operatingTime;
	}

	/**
	 * Sets the error buffer.
	 */
	public void setErrorBuffer(ErrorEntry[] errorBuffer)
	{
		this.errorBuffer = errorBuffer;
	}

	/**
	 * Gets the error buffer.
	 */
	public ErrorEntry[] getErrorBuffer()
	{
		return errorBuffer;
	}

	/**
	 * Compares <code>example</code> with the current EEPROM object.
	 */
	public boolean compareTo(KCatBaseObj example)
	{
		// Either date may be null, because the dates are compared null-safely. The error
		// buffer takes no part in the comparison.
		if(example instanceof KCatEEPROMObj)
			return super.compareTo(example)
			&& (this.printNumber == ((KCatEEPROMObj)example).printNumber)
			&& (this.functionVariant == ((KCatEEPROMObj)example).functionVariant)
			&& (this.serialNumber == ((KCatEEPROMObj)example).serialNumber)
			&& (this.materialNumber == ((KCatEEPROMObj)example).materialNumber)
			&& (this.deviceNumber == ((KCatEEPROMObj)example).deviceNumber)
			&& (Objects.equals(this.operationTime, ((KCatEEPROMObj)example).operationTime))
			&& (this.machineId == ((KCatEEPROMObj)example).machineId)
			&& (Objects.equals(this.operatingTime, ((KCatEEPROMObj)example).operatingTime));
			else
				return super.compareTo(example);   
	}

	/**
	 * Sets the raw data of the EEPROM object.
	 */
	public void setRawData(byte[] raw)
	{
		// A non-null array must hold at least 56 bytes, since the reads reach index 55. A shorter
		// one throws ArrayIndexOutOfBoundsException after the base class has already taken it.
		if(raw == null) return;

		super.setRawData(raw);

		int i=16;

		// The function variant is byte 16 read unsigned, so it ranges from 0 to 255. Bytes 17 to
		// 31 are not read here.
		functionVariant = raw[i++] & 0xff;

		// little-endian 32 bit values starting at offset 32
		i=32;
		// Each value is little-endian. For example, bytes 01 02 00 00 give 0x0201 = 513. A top
		// byte of 0x80 or more yields a negative int.
		printNumber       = (raw[i++] & 0xff) | (raw[i++] & 0xff)<<8 | (raw[i++] & 0xff)<<16 | (raw[i++] & 0xff)<<24;
		serialNumber      = (raw[i++] & 0xff) | (raw[i++] & 0xff)<<8 | (raw[i++] & 0xff)<<16 | (raw[i++] & 0xff)<<24;
		materialNumber    = (raw[i++] & 0xff) | (raw[i++] & 0xff)<<8 | (raw[i++] & 0xff)<<16 | (raw[i++] & 0xff)<<24;
		deviceNumber      = (raw[i++] & 0xff) | (raw[i++] & 0xff)<<8 | (raw[i++] & 0xff)<<16 | (raw[i++] & 0xff)<<24;

		// The four bytes are assembled as an int and then widened, so a set top bit gives a
		// negative millisecond count for Date. The two dates sit at offsets 48 and 52.
		long date         = (raw[i++] & 0xff) | (raw[i++] & 0xff)<<8 | (raw[i++] & 0xff)<<16 | (raw[i++] & 0xff)<<24;
		operationTime = new Date(date);
		date         = (raw[i++] & 0xff) | (raw[i++] & 0xff)<<8 | (raw[i++] & 0xff)<<16 | (raw[i++] & 0xff)<<24;
		operatingTime = new Date(date);
	}

	public String print()
	{
		return 	super.print() + "\n"
		+  "printNumber: "      + (printNumber) + "\n"
		+  "functionVariant: "   + (functionVariant) + "\n"
		+  "serialNumber: "     + (serialNumber) + "\n"
		+  "materialNumber: "   + (materialNumber) + "\n"
		+  "deviceNumber: "     + (deviceNumber) + "\n"
		+  String.valueOf(operationTime) + "\n"
		+  "machineId: "         + machineId;
	}

	public CatalogBaseObj getCatalogData()
	{
		return super.getCatalogData();
	}    

	public boolean setCatalogData(CatalogBaseObj entry)
	{
		return (super.setCatalogData(entry));
	}
}

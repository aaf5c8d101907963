/*
 * Encodes one IEC value as a discriminated union: the tag held in type, then a payload whose XDR
 * encoding depends on that tag. write and read use two matching switches over type.value. Adding a
 * type means adding a constant in RPCIecBasicTypes and a case with the same stream call in both
 * switches. Only the field named by the tag is meaningful: the others are ignored on write and
 * left unchanged on read.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * An IEC value as a union: the type code (RPCIecBasicTypes) goes first, then the one field that
 * type selects. The wire codes are those of RPCIecBasicTypes: 1-3 bool (boolValue,
 * boolFEdgeValue, boolREdgeValue), 4 byteValue, 5 sIntValue, 6 uSintValue, 7 wordValue, 8 intValue,
 * 9 uIntValue, 10 dWordValue, 11 dIntValue, 12 uDintValue (all XDR int), 13 lWordValue,
 * 14 lIntValue, 15 uLintValue (XDR hyper), 16 realValue (float), 17 lRealValue (double),
 * 18 timeValue, 19 dateValue, 20 timeOfDayValue, 21 dateAndTimeValue (XDR hyper, milliseconds),
 * 22 stringValue (string), 23 wStringValue (opaque), 24 referenceValue, 25 taskValue (int),
 * 26 alarmValue, 27 eventValue (RPCSvMainId_1), 28 reftoValue, 29 enumValue (int). 30 (invalid)
 * and any other code carry no field.
 */
public class RPCIecValue implements XDR
{
	/**
	 * Created by the constructor and reused by read, which only overwrites its value. The caller
	 * sets type.value before calling write.
	 */
	public RPCIecBasicTypes type;
	public boolean boolValue;
	public boolean boolFEdgeValue;
	public boolean boolREdgeValue;
	/**
	 * BYTE, SINT, USINT, WORD, INT and UINT all travel as full 32-bit XDR ints, so no range check
	 * for the narrower IEC types happens here.
	 */
	public int byteValue;
	public int sIntValue;
	public int uSintValue;
	public int wordValue;
	public int intValue;
	public int uIntValue;
	public int dWordValue;
	public int dIntValue;
	/**
	 * Unsigned 32-bit values share Java's signed int: a UDINT of 4294967295 arrives as -1.
	 */
	public int uDintValue;
	public long lWordValue;
	public long lIntValue;
	/**
	 * ULINT and LWORD use Java's signed long, so values above Long.MAX_VALUE appear negative; for
	 * example, 2^64-1 reads as -1.
	 */
	public long uLintValue;
	public float realValue;
	public double lRealValue;
	public long timeValue;
	public long dateValue;
	public long timeOfDayValue;
	public long dateAndTimeValue;
	public String stringValue;
	/**
	 * WSTRING travels as raw bytes through writeBytes/readBytes, so no character decoding is done
	 * for it here.
	 */
	public byte[] wStringValue;
	public int referenceValue;
	public int taskValue;
	public RPCSvMainId_1 alarmValue;
	public RPCSvMainId_1 eventValue;
	public int reftoValue;
	public int enumValue;

	public RPCIecValue()
	{
		// Creating type here lets read call type.read directly. A freshly built value has tag 0
		// and writes only that tag.
		type = new RPCIecBasicTypes();
	}

	public void write(RPCOutputStream os) throws RPCException, IOException
	{
		type.write(os);
		// Example: type.value 17 writes the tag 17 followed by lRealValue as an 8-byte XDR double.
		// Tag 26 calls alarmValue.write, which throws NullPointerException if alarmValue is unset.
		switch (type.value)
		{
			case 1:  os.writeBool(boolValue);         break;
			case 2:  os.writeBool(boolFEdgeValue);    break;
			case 3:  os.writeBool(boolREdgeValue);    break;
			case 4:  os.writeInt(byteValue);          break;
			case 5:  os.writeInt(sIntValue);          break;
			case 6:  os.writeInt(uSintValue);         break;
			case 7:  os.writeInt(wordValue);          break;
			case 8:  os.writeInt(intValue);           break;
			case 9:  os.writeInt(uIntValue);          break;
			case 10: os.writeInt(dWordValue);         break;
			case 11: os.writeInt(dIntValue);          break;
			case 12: os.writeInt(uDintValue);         break;
			case 13: os.writeHyper(lWordValue);       break;
			case 14: os.writeHyper(lIntValue);        break;
			case 15: os.writeHyper(uLintValue);       break;
			case 16: os.writeFloat(realValue);        break;
			case 17: os.writeDouble(lRealValue);      break;
			case 18: os.writeHyper(timeValue);        break;
			case 19: os.writeHyper(dateValue);        break;
			case 20: os.writeHyper(timeOfDayValue);   break;
			case 21: os.writeHyper(dateAndTimeValue); break;
			case 22: os.writeString(stringValue);     break;
			case 23: os.writeBytes(wStringValue);     break;
			case 24: os.writeInt(referenceValue);     break;
			case 25: os.writeInt(taskValue);          break;
			case 26: alarmValue.write(os);            break;
			case 27: eventValue.write(os);            break;
			case 28: os.writeInt(reftoValue);         break;
			case 29: os.writeInt(enumValue);          break;
			// Unknown tags, including 0 and 30, produce just the tag with no payload.
			default: break;
		}
	}

	public void read(RPCInputStream is) throws RPCException, IOException
	{
		type.read(is);
		// read must take exactly the branch write took for the same tag. Otherwise every later
		// field in the enclosing stream is misaligned.
		switch (type.value)
		{
			case 1:  boolValue = is.readBool();         break;
			case 2:  boolFEdgeValue = is.readBool();    break;
			case 3:  boolREdgeValue = is.readBool();    break;
			case 4:  byteValue = is.readInt();          break;
			case 5:  sIntValue = is.readInt();          break;
			case 6:  uSintValue = is.readInt();         break;
			case 7:  wordValue = is.readInt();          break;
			case 8:  intValue = is.readInt();           break;
			case 9:  uIntValue = is.readInt();          break;
			case 10: dWordValue = is.readInt();         break;
			case 11: dIntValue = is.readInt();          break;
			case 12: uDintValue = is.readInt();         break;
			case 13: lWordValue = is.readHyper();       break;
			case 14: lIntValue = is.readHyper();        break;
			case 15: uLintValue = is.readHyper();       break;
			case 16: realValue = is.readFloat();        break;
			case 17: lRealValue = is.readDouble();      break;
			case 18: timeValue = is.readHyper();        break;
			case 19: dateValue = is.readHyper();        break;
			case 20: timeOfDayValue = is.readHyper();   break;
			case 21: dateAndTimeValue = is.readHyper(); break;
			case 22: stringValue = is.readString();     break;
			case 23: wStringValue = is.readBytes();     break;
			case 24: referenceValue = is.readInt();     break;
			case 25: taskValue = is.readInt();          break;
			// Alarm and event ids are the only nested records. Each read allocates a new
			// RPCSvMainId_1 rather than filling a previous one.
			case 26:
				alarmValue = new RPCSvMainId_1();
				alarmValue.read(is);
				break;
			case 27:
				eventValue = new RPCSvMainId_1();
				eventValue.read(is);
				break;
			case 28: reftoValue = is.readInt();         break;
			case 29: enumValue = is.readInt();          break;
			// An unknown tag consumes nothing beyond the tag, matching the write side.
			default: break;
		}
	}
}

/*
 * Holds a tagged union whose type tag selects the payload: a string, a wide string of unsigned
 * shorts, a byte block, or, for every other tag, a nested basic value. Encoding writes the tag
 * first and then the payload in the form the tag selects. The wide string and the byte block add a
 * length prefix. read and write resume through mMemberDone when context.done is false: member 0 is
 * the tag, member 1 is a length prefix where there is one, and wide string characters count one
 * each after that. The setters change the tag and the payload together, and the getters check the
 * tag before returning the payload.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcTypes;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/** 
 * Union of a basic simple value and the oversized values
 * (string, wide string and byte block).
 */
public 
class TStdSvcBasicOversizeValue implements SDR
{
	/** Variable definitions. */
	private TStdSvcBasicType type;
	/**
	 * Its runtime type always follows type.value: StringBuffer, short[], byte[] or
	 * TStdSvcBasicValue.
	 */
	private Object mElem;
	/** Intermediate variables. */
	private int mMemberDone = 0;
	public TStdSvcBasicOversizeValue()
	{
		type = new TStdSvcBasicType();
	}
	/** Standard functions. */
	public void read(SDRInputStream stream, SDRContext context) throws SDRException, IOException
	{ 
		int index=0;
		// Dropping the previous payload at the start of a fresh read makes sure a payload of the
		// kind matching the newly read tag is created.
		if (mMemberDone == 0) mElem = null;
		if (mMemberDone ==index )
		{
			type.read(stream, context);
			if (!context.done) return;
			mMemberDone ++;
		} index++;
		// Runs only after the tag is complete, because every early return above leaves mMemberDone
		// at 0.
		switch (type.value)
		{
			case TStdSvcBasicType.eStdSvc_STRING:
				if (mElem == null) mElem = new StringBuffer();
				// The string case keeps no progress count of its own and passes the same buffer
				// back in on each call; readString's return value replaces the payload.
				mElem = stream.readString((StringBuffer)mElem, context);
				break;
			case TStdSvcBasicType.eStdSvc_WSTRING:
			{
				int size = 0;
				// When a read resumes, the length is taken from the array allocated by the earlier
				// call, since the local from that call is gone.
				if (mElem != null) size = ((short[])mElem).length;
				
				if (mMemberDone ==index )
				{
					size= stream.readUInt(context);
					if (context.done)
					{
						if (size < 0) throw new IOException("invalid wide string length");
						mElem = new short[size];
					}
					
					if (!context.done) return;
					mMemberDone ++;
				} index++;
				// Resume position for characters: with mMemberDone 5 (tag, length and characters 0
				// to 2 done), done is 5-2=3, so reading continues at character 3 of the array.
				int done = mMemberDone - index;
				int mod = size != 0 ? done % size : 0;
				if (done >= size) mod = size;
				int saveLast = mMemberDone;
				for (int i=mod; i<size; i++)
				{
					if (mMemberDone==saveLast)
					{
						((short[])mElem)[i] = stream.readUShort(context);
						
						if (!context.done) return;
						mMemberDone ++;
					} saveLast++;
				}
				break;
			}
			case TStdSvcBasicType.eStdSvc_BYTE_BLOCK:
			{
				int size;
				if (mElem == null) size = 0;
				else size = ((byte[])mElem).length;
				
				if (mMemberDone ==index )
				{
					size= stream.readUInt(context);
					if (context.done)
					{
						if (size < 0) throw new IOException("invalid byte block length");
						mElem = new byte[size];
					}
					
					if (!context.done) return;
					mMemberDone ++;
				} index++;
				// The whole block is handed to readBytes with the decoded length; this class keeps
				// no progress per byte.
				mElem = stream.readBytes((byte[])mElem, size, context);
				break;
			}
			default:
				// Any other tag, including the numeric and IEC date/time codes and the value that
				// simple_set uses, is read as a nested basic value.
				if (mElem == null) mElem = new TStdSvcBasicValue();
				((TStdSvcBasicValue)mElem).read(stream, context);
				break;
		}
	}
	public void write(SDROutputStream stream, SDRContext context) throws SDRException, IOException
	{
		int index=0;
		if (mMemberDone ==index )
		{
			type.write(stream, context);
			if (!context.done) return;
			mMemberDone ++;
			// The tag's own progress is cleared once it has been written; this object's counter
			// keeps the tag from being written a second time.
			type.reset();
		} index++;
		switch (type.value)
		{
			case TStdSvcBasicType.eStdSvc_STRING:
				stream.writeString((StringBuffer)mElem, context);
				break;
			case TStdSvcBasicType.eStdSvc_WSTRING:
			{
				// The length prefix is always the array's full length, so every element of the
				// payload is written.
				int size = ((short[])mElem).length;
				
				if (mMemberDone ==index )
				{
					if (((short[])mElem).length < size) throw new IllegalArgumentException();
					stream.writeUInt(size, context);
					if (!context.done) return;
					mMemberDone ++;
				} index++;
				int done = mMemberDone - index;
				int mod = size != 0 ? done % size : 0;
				if (done >= size) mod = size;
				int saveLast = mMemberDone;
				for (int i=mod; i<size; i++)
				{
					if (mMemberDone==saveLast)
					{
						stream.writeUShort(((short[])mElem)[i], context);
						if (!context.done) return;
						mMemberDone ++;
					} saveLast++;
				}
				break;
			}
			case TStdSvcBasicType.eStdSvc_BYTE_BLOCK:
			{
				int size = ((byte[])mElem).length;
				
				if (mMemberDone ==index )
				{
					if (((byte[])mElem).length < size) throw new IllegalArgumentException();
					stream.writeUInt(size, context);
					if (!context.done) return;
					mMemberDone ++;
				} index++;
				stream.writeBytes((byte[])mElem, size, context);
				break;
			}
			default:
				((TStdSvcBasicValue)mElem).write(stream, context);
				break;
		}
	}
	/**
	 * Each getter throws IllegalAccessException unless the tag matches the payload kind it
	 * returns.
	 */
	public StringBuffer vString_get() throws IllegalAccessException
	{
		if (type.value == TStdSvcBasicType.eStdSvc_STRING) return (StringBuffer)mElem;
		throw new IllegalAccessException();
	}
	public short[] vWString_get() throws IllegalAccessException
	{
		if (type.value == TStdSvcBasicType.eStdSvc_WSTRING) return (short[])mElem;
		throw new IllegalAccessException();
	}
	public byte[] byteBlock_get() throws IllegalAccessException
	{
		if (type.value == TStdSvcBasicType.eStdSvc_BYTE_BLOCK) return (byte[])mElem;
		throw new IllegalAccessException();
	}
	/**
	 * Unlike the other getters, this one checks the payload's class rather than the tag.
	 */
	public TStdSvcBasicValue simple_get() throws IllegalAccessException
	{
		if (!(mElem instanceof TStdSvcBasicValue))  throw new IllegalAccessException();
		return (TStdSvcBasicValue)mElem;
	}
	public void vString_set(StringBuffer val)
	{
		type.value = TStdSvcBasicType.eStdSvc_STRING;
		mElem = val;
	}
	public void vWString_set(short[] val)
	{
		type.value = TStdSvcBasicType.eStdSvc_WSTRING;
		mElem = val;
	}
	public void byteBlock_set(byte[] val)
	{
		type.value = TStdSvcBasicType.eStdSvc_BYTE_BLOCK;
		mElem = val;
	}
	public void simple_set(TStdSvcBasicValue val)
	{
		// Integer.MAX_VALUE is not one of the named tag codes, so read, write, size and reset all
		// take their default branch, and this value is written as the tag.
		type.value = Integer.MAX_VALUE;
		mElem = val;
	}
	/**
	 * Returns the live tag object, so changing its value changes how the payload is interpreted.
	 */
	public TStdSvcBasicType getUnionKind()
	{
		return type;
	}
	/**
	 * Throws IllegalArgumentException if no payload has been set for the current tag.
	 */
	public int size()
	{
		int size = 0;
		size += type.size();
		switch (type.value)
		{
			case TStdSvcBasicType.eStdSvc_STRING:
				if (mElem==null) throw new IllegalArgumentException();
				size += SDRUtil.sizeString((StringBuffer)mElem); 
				break;
			case TStdSvcBasicType.eStdSvc_WSTRING:
			{
				if (mElem==null) throw new IllegalArgumentException();
				int count = ((short[])mElem).length;
				size += SDRUtil.sizeUInt(count);
				for (int i=0; i<count; i++)
					size += SDRUtil.sizeUShort(((short[])mElem)[i]);
				break;
			}
			case TStdSvcBasicType.eStdSvc_BYTE_BLOCK:
				if (mElem==null) throw new IllegalArgumentException();
				// The byte block's size is its length prefix plus one unit per byte.
				size += SDRUtil.sizeUInt(((byte[])mElem).length) + ((byte[])mElem).length;
				break;
			default:
				if (mElem==null) throw new IllegalArgumentException();
				size += ((TStdSvcBasicValue)mElem).size();
				break;
		}
		return size;
	}
	/**
	 * The payload is kept; only a nested basic value has its progress cleared, since the other
	 * payload kinds keep no progress of their own.
	 */
	public void reset()
	{
		mMemberDone = 0;
		type.reset();
		if (mElem==null) return;
		switch (type.value)
		{
			case TStdSvcBasicType.eStdSvc_STRING:
			case TStdSvcBasicType.eStdSvc_WSTRING:
			case TStdSvcBasicType.eStdSvc_BYTE_BLOCK:
				break;
			default:
				((TStdSvcBasicValue)mElem).reset();
				break;
		}
	}
}

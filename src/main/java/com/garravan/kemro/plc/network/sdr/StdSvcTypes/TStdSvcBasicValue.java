package com.garravan.kemro.plc.network.sdr.StdSvcTypes;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRBool;
import com.garravan.jsdr.sdr.SDRByte;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRDouble;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRFloat;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDRInt;
import com.garravan.jsdr.sdr.SDRLong;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRShort;
import com.garravan.jsdr.sdr.SDRUByte;
import com.garravan.jsdr.sdr.SDRUInt;
import com.garravan.jsdr.sdr.SDRULong;
import com.garravan.jsdr.sdr.SDRUShort;

import java.io.IOException;

/**
 * Tagged union: type holds the tag and mElem holds the element whose class the tag selects. Tags
 * 0-13 and 18-21 carry an element. Tag 17 (void_set) and any unlisted tag carry none, so read,
 * write and size cover only the tag for them.
 */
public class TStdSvcBasicValue implements SDR
{
    private TStdSvcBasicType type;
	/**
	 * Must be of the class that the current tag names, e.g. SDRFloat for tag 9. write, size, reset
	 * and the getters cast it without checking, so a mismatch throws ClassCastException.
	 */
	private Object mElem;            


	/**
	 *Construct object
	 */
	public TStdSvcBasicValue()
	{
        type = new TStdSvcBasicType();
	}

	// serial data reader (read sdr data)
	private int mMemberDone = 0;
	/**
	 * Resumable: when ctx.done comes back false the call returns early, and the next call carries
	 * on. mMemberDone is 0 until the tag is complete and 1 after it, and it stays 1 once the
	 * element is done. Call reset() before reading the next value, or the tag read is skipped.
	 */
	public void read (SDRInputStream in, SDRContext ctx ) throws SDRException, IOException
	{
		int mCaseMember = 0; 
		// The old element is dropped only at the very start of a value, so a freshly read tag
		// never meets an element of another class.
		if (mMemberDone == mCaseMember)
		{
			mElem = null;
		}
		
		if (mMemberDone == mCaseMember)
		{
			type.read(in,ctx);
			// The tag is incomplete, so mMemberDone stays 0 and the next call goes back into
			// type.read.
			if( ! ctx.done ) return;
			mMemberDone++;
		}
		// case selector
		mCaseMember++;


		// There is no ctx.done check after the element, so the caller sees the ctx.done left by
		// the element's own read. Tags 14-17 and unlisted tags read nothing after the tag.
		switch(type.value)
		{
case 0:
			// On a resumed call the element already exists, and reading continues into the same
			// object. Creating a new one would throw away the part already read. The same holds in
			// every case below.
			if (mElem == null)
			{
				mElem = new SDRUByte();
			}
			((SDRUByte) mElem ).read( in , ctx );

			break;

case 1:
			if (mElem == null)
			{
				mElem = new SDRUShort();
			}
			((SDRUShort) mElem ).read( in , ctx );

			break;

case 2:
			if (mElem == null)
			{
				mElem = new SDRUInt();
			}
			((SDRUInt) mElem ).read( in , ctx );

			break;

case 3:
			if (mElem == null)
			{
				mElem = new SDRULong();
			}
			((SDRULong) mElem ).read( in , ctx );

			break;

case 4:
			if (mElem == null)
			{
				mElem = new SDRByte();
			}
			((SDRByte) mElem ).read( in , ctx );

			break;

case 5:
			if (mElem == null)
			{
				mElem = new SDRShort();
			}
			((SDRShort) mElem ).read( in , ctx );

			break;

case 6:
			if (mElem == null)
			{
				mElem = new SDRInt();
			}
			((SDRInt) mElem ).read( in , ctx );

			break;

case 7:
			if (mElem == null)
			{
				mElem = new SDRLong();
			}
			((SDRLong) mElem ).read( in , ctx );

			break;

case 8:
			if (mElem == null)
			{
				mElem = new SDRBool();
			}
			((SDRBool) mElem ).read( in , ctx );

			break;

case 9:
			if (mElem == null)
			{
				mElem = new SDRFloat();
			}
			((SDRFloat) mElem ).read( in , ctx );

			break;

case 10:
			if (mElem == null)
			{
				mElem = new SDRDouble();
			}
			((SDRDouble) mElem ).read( in , ctx );

			break;

case 11:
			if (mElem == null)
			{
				mElem = new TStdSvcParameter();
			}
			((TStdSvcParameter) mElem ).read( in , ctx );

			break;

case 12:
			if (mElem == null)
			{
				mElem = new SDRUInt();
			}
			((SDRUInt) mElem ).read( in , ctx );

			break;

case 13:
			if (mElem == null)
			{
				mElem = new TStdSvcPropertyRef();
			}
			((TStdSvcPropertyRef) mElem ).read( in , ctx );

			break;

case 18:
			if (mElem == null)
			{
				mElem = new SDRULong();
			}
			((SDRULong) mElem ).read( in , ctx );

			break;

case 19:
			if (mElem == null)
			{
				mElem = new SDRULong();
			}
			((SDRULong) mElem ).read( in , ctx );

			break;

case 20:
			if (mElem == null)
			{
				mElem = new SDRULong();
			}
			((SDRULong) mElem ).read( in , ctx );

			break;

case 21:
			if (mElem == null)
			{
				mElem = new SDRULong();
			}
			((SDRULong) mElem ).read( in , ctx );

			break;

		}
	}

	// serial data writer (write sdr data)
	public void write (SDROutputStream out, SDRContext ctx ) throws SDRException, IOException
	{

		// Uses the same resumable scheme as read, and reset() is needed between values here too.
		// mElem is not checked for null, so a listed tag with no element throws
		// NullPointerException.
		int mCaseMember = 0;
		if (mMemberDone == mCaseMember)
		{
			type.write(out,ctx);
			if( ! ctx.done ) return;
			mMemberDone++;
		type.reset();
		}

		// case selector
		mCaseMember++;


		// For tag 17 or an unlisted tag only the tag is written.
		switch(type.value)
		{
case 0:
			((SDRUByte) mElem ).write(out, ctx );

			break;

case 1:
			((SDRUShort) mElem ).write(out, ctx );

			break;

case 2:
			((SDRUInt) mElem ).write(out, ctx );

			break;

case 3:
			((SDRULong) mElem ).write(out, ctx );

			break;

case 4:
			((SDRByte) mElem ).write(out, ctx );

			break;

case 5:
			((SDRShort) mElem ).write(out, ctx );

			break;

case 6:
			((SDRInt) mElem ).write(out, ctx );

			break;

case 7:
			((SDRLong) mElem ).write(out, ctx );

			break;

case 8:
			((SDRBool) mElem ).write(out, ctx );

			break;

case 9:
			((SDRFloat) mElem ).write(out, ctx );

			break;

case 10:
			((SDRDouble) mElem ).write(out, ctx );

			break;

case 11:
			((TStdSvcParameter) mElem ).write(out, ctx );

			break;

case 12:
			((SDRUInt) mElem ).write(out, ctx );

			break;

case 13:
			((TStdSvcPropertyRef) mElem ).write(out, ctx );

			break;

case 18:
			((SDRULong) mElem ).write(out, ctx );

			break;

case 19:
			((SDRULong) mElem ).write(out, ctx );

			break;

case 20:
			((SDRULong) mElem ).write(out, ctx );

			break;

case 21:
			((SDRULong) mElem ).write(out, ctx );

			break;

		}
	}

	/**
	 * uint8 - get union element
	 * @return byte
	 * @exception IllegalAccessException
	 */
	public byte uint8_get( ) throws IllegalAccessException
	{
		// Throws whenever the tag is not 0. The result is a signed Java byte, so a stored 200
		// comes back as -56, and value & 0xFF gives 200 again.
		if (type.value != 0) throw new IllegalAccessException();
		return ((SDRUByte)mElem).m_value;
	}

	/**
	 * uint16 - get union element
	 * @return short
	 * @exception IllegalAccessException
	 */
	public short uint16_get( ) throws IllegalAccessException
	{
		if (type.value != 1) throw new IllegalAccessException();
		// A stored 40000 comes back as -25536, and value & 0xFFFF gives 40000 again.
		return ((SDRUShort)mElem).m_value;
	}

	/**
	 * uint32 - get union element
	 * @return int
	 * @exception IllegalAccessException
	 */
	public int uint32_get( ) throws IllegalAccessException
	{
		if (type.value != 2) throw new IllegalAccessException();
		// A stored 3000000000 comes back as -1294967296, and value & 0xFFFFFFFFL restores it.
		return ((SDRUInt)mElem).m_value;
	}

	/**
	 * uint64 - get union element
	 * @return long
	 * @exception IllegalAccessException
	 */
	public long uint64_get( ) throws IllegalAccessException
	{
		if (type.value != 3) throw new IllegalAccessException();
		// Values above Long.MAX_VALUE come back negative. Long.toUnsignedString shows them as
		// unsigned.
		return ((SDRULong)mElem).m_value;
	}

	/**
	 * sint8 - get union element
	 * @return byte
	 * @exception IllegalAccessException
	 */
	public byte sint8_get( ) throws IllegalAccessException
	{
		if (type.value != 4) throw new IllegalAccessException();
		return ((SDRByte)mElem).m_value;
	}

	/**
	 * sint16 - get union element
	 * @return short
	 * @exception IllegalAccessException
	 */
	public short sint16_get( ) throws IllegalAccessException
	{
		if (type.value != 5) throw new IllegalAccessException();
		return ((SDRShort)mElem).m_value;
	}

	/**
	 * sint32 - get union element
	 * @return int
	 * @exception IllegalAccessException
	 */
	public int sint32_get( ) throws IllegalAccessException
	{
		if (type.value != 6) throw new IllegalAccessException();
		return ((SDRInt)mElem).m_value;
	}

	/**
	 * sint64 - get union element
	 * @return long
	 * @exception IllegalAccessException
	 */
	public long sint64_get( ) throws IllegalAccessException
	{
		if (type.value != 7) throw new IllegalAccessException();
		return ((SDRLong)mElem).m_value;
	}

	/**
	 * eBool - get union element
	 * @return boolean
	 * @exception IllegalAccessException
	 */
	public boolean vBool_get( ) throws IllegalAccessException
	{
		if (type.value != 8) throw new IllegalAccessException();
		return ((SDRBool)mElem).m_value;
	}

	/**
	 * eFloat - get union element
	 * @return float
	 * @exception IllegalAccessException
	 */
	public float vFloat_get( ) throws IllegalAccessException
	{
		if (type.value != 9) throw new IllegalAccessException();
		return ((SDRFloat)mElem).m_value;
	}

	/**
	 * eDouble - get union element
	 * @return double
	 * @exception IllegalAccessException
	 */
	public double vDouble_get( ) throws IllegalAccessException
	{
		if (type.value != 10) throw new IllegalAccessException();
		return ((SDRDouble)mElem).m_value;
	}

	/**
	 * eParameter - get union element
	 * @return TStdSvcParameter
	 * @exception IllegalAccessException
	 */
	public TStdSvcParameter parameter_get( ) throws IllegalAccessException
	{
		if (type.value != 11) throw new IllegalAccessException();
		// Returns the held object itself, so changing it changes this value.
		return ((TStdSvcParameter)mElem);
	}

	/**
	 * eNODE - get union element
	 * @return int
	 * @exception IllegalAccessException
	 */
	public int node_get( ) throws IllegalAccessException
	{
		if (type.value != 12) throw new IllegalAccessException();
		return ((SDRUInt)mElem).m_value;
	}

	/**
	 * eProperty - get union element
	 * @return TStdSvcPropertyRef
	 * @exception IllegalAccessException
	 */
	public TStdSvcPropertyRef property_get( ) throws IllegalAccessException
	{
		if (type.value != 13) throw new IllegalAccessException();
		// Returns the held object itself, so changing it changes this value.
		return ((TStdSvcPropertyRef)mElem);
	}

	/**
	 * eiecTime - get union element
	 * @return long
	 * @exception IllegalAccessException
	 */
	public long iecTime_get( ) throws IllegalAccessException
	{
		if (type.value != 18) throw new IllegalAccessException();
		return ((SDRULong)mElem).m_value;
	}

	/**
	 * eiecDate - get union element
	 * @return long
	 * @exception IllegalAccessException
	 */
	public long iecDate_get( ) throws IllegalAccessException
	{
		if (type.value != 19) throw new IllegalAccessException();
		return ((SDRULong)mElem).m_value;
	}

	/**
	 * eiecTimeOfDayValue - get union element
	 * @return long
	 * @exception IllegalAccessException
	 */
	public long iecTimeOfDayValue_get( ) throws IllegalAccessException
	{
		if (type.value != 20) throw new IllegalAccessException();
		return ((SDRULong)mElem).m_value;
	}

	/**
	 * eiecDateAndTimeValue - get union element
	 * @return long
	 * @exception IllegalAccessException
	 */
	public long iecDateAndTimeValue_get( ) throws IllegalAccessException
	{
		if (type.value != 21) throw new IllegalAccessException();
		return ((SDRULong)mElem).m_value;
	}

	/**
	 * uint8 - set union element
	 * @param value byte
	 */
	public void uint8_set( byte value )
	{
		type.value = 0;
		mElem = new SDRUByte( value );
	}

	/**
	 * uint16 - set union element
	 * @param value short
	 */
	public void uint16_set( short value )
	{
		type.value = 1;
		mElem = new SDRUShort( value );
	}

	/**
	 * uint32 - set union element
	 * @param value int
	 */
	public void uint32_set( int value )
	{
		type.value = 2;
		mElem = new SDRUInt( value );
	}

	/**
	 * uint64 - set union element
	 * @param value long
	 */
	public void uint64_set( long value )
	{
		type.value = 3;
		mElem = new SDRULong( value );
	}

	/**
	 * sint8 - set union element
	 * @param value byte
	 */
	public void sint8_set( byte value )
	{
		type.value = 4;
		mElem = new SDRByte( value );
	}

	/**
	 * sint16 - set union element
	 * @param value short
	 */
	public void sint16_set( short value )
	{
		type.value = 5;
		mElem = new SDRShort( value );
	}

	/**
	 * sint32 - set union element
	 * @param value int
	 */
	public void sint32_set( int value )
	{
		type.value = 6;
		mElem = new SDRInt( value );
	}

	/**
	 * sint64 - set union element
	 * @param value long
	 */
	public void sint64_set( long value )
	{
		type.value = 7;
		mElem = new SDRLong( value );
	}

	/**
	 * eBool - set union element
	 * @param value boolean
	 */
	public void vBool_set( boolean value )
	{
		type.value = 8;
		mElem = new SDRBool( value );
	}

	/**
	 * eFloat - set union element
	 * @param value float
	 */
	public void vFloat_set( float value )
	{
		type.value = 9;
		mElem = new SDRFloat( value );
	}

	/**
	 * eDouble - set union element
	 * @param value double
	 */
	public void vDouble_set( double value )
	{
		type.value = 10;
		mElem = new SDRDouble( value );
	}

	/**
	 * eParameter - set union element
	 * @param value TStdSvcParameter
	 */
	public void parameter_set( TStdSvcParameter value )
	{
		type.value = 11;
		// Stores the given reference, not a copy. A null is accepted here, but size() then throws
		// IllegalArgumentException and write throws NullPointerException.
		mElem = value;
	}

	/**
	 * eNODE - set union element
	 * @param value int
	 */
	public void node_set( int value )
	{
		type.value = 12;
		mElem = new SDRUInt( value );
	}

	/**
	 * eProperty - set union element
	 * @param value TStdSvcPropertyRef
	 */
	public void property_set( TStdSvcPropertyRef value )
	{
		type.value = 13;
		// Stores the given reference, not a copy. A null is accepted here, but size() then throws
		// IllegalArgumentException and write throws NullPointerException.
		mElem = value;
	}

	/**
	 * eVoid - set union element
	 */
	public void void_set( )
	{
		// mElem keeps whatever it held. With tag 17, read, write and size ignore it, but reset()
		// still sees it as non-null.
		type.value = 17;
	}

	/**
	 * eiecTime - set union element
	 * @param value long
	 */
	public void iecTime_set( long value )
	{
		type.value = 18;
		mElem = new SDRULong( value );
	}

	/**
	 * eiecDate - set union element
	 * @param value long
	 */
	public void iecDate_set( long value )
	{
		type.value = 19;
		mElem = new SDRULong( value );
	}

	/**
	 * eiecTimeOfDayValue - set union element
	 * @param value long
	 */
	public void iecTimeOfDayValue_set( long value )
	{
		type.value = 20;
		mElem = new SDRULong( value );
	}

	/**
	 * eiecDateAndTimeValue - set union element
	 * @param value long
	 */
	public void iecDateAndTimeValue_set( long value )
	{
		type.value = 21;
		mElem = new SDRULong( value );
	}

	/**
	 * Get union kind
	 */
	public TStdSvcBasicType getUnionKind()
	{
		return type;
	}


//	 serial data sizer
	public int size()
	{
		int len = 0 + type.size();

		// The result is the tag size plus the element size. Tag 17 and unlisted tags count the tag
		// only. A listed tag with no element throws IllegalArgumentException.
		switch(type.value)
		{
case 0:
			if( mElem == null)
			{
			throw new IllegalArgumentException();
			}
			len += ((SDRUByte) mElem ).size( );
			break;

case 1:
			if( mElem == null)
			{
			throw new IllegalArgumentException();
			}
			len += ((SDRUShort) mElem ).size( );
			break;

case 2:
			if( mElem == null)
			{
			throw new IllegalArgumentException();
			}
			len += ((SDRUInt) mElem ).size( );
			break;

case 3:
			if( mElem == null)
			{
			throw new IllegalArgumentException();
			}
			len += ((SDRULong) mElem ).size( );
			break;

case 4:
			if( mElem == null)
			{
			throw new IllegalArgumentException();
			}
			len += ((SDRByte) mElem ).size( );
			break;

case 5:
			if( mElem == null)
			{
			throw new IllegalArgumentException();
			}
			len += ((SDRShort) mElem ).size( );
			break;

case 6:
			if( mElem == null)
			{
			throw new IllegalArgumentException();
			}
			len += ((SDRInt) mElem ).size( );
			break;

case 7:
			if( mElem == null)
			{
			throw new IllegalArgumentException();
			}
			len += ((SDRLong) mElem ).size( );
			break;

case 8:
			if( mElem == null)
			{
			throw new IllegalArgumentException();
			}
			len += ((SDRBool) mElem ).size( );
			break;

case 9:
			if( mElem == null)
			{
			throw new IllegalArgumentException();
			}
			len += ((SDRFloat) mElem ).size( );
			break;

case 10:
			if( mElem == null)
			{
			throw new IllegalArgumentException();
			}
			len += ((SDRDouble) mElem ).size( );
			break;

case 11:
			if( mElem == null)
			{
			throw new IllegalArgumentException();
			}
			len += ((TStdSvcParameter) mElem ).size( );
			break;

case 12:
			if( mElem == null)
			{
			throw new IllegalArgumentException();
			}
			len += ((SDRUInt) mElem ).size( );
			break;

case 13:
			if( mElem == null)
			{
			throw new IllegalArgumentException();
			}
			len += ((TStdSvcPropertyRef) mElem ).size( );
			break;

case 18:
			if( mElem == null)
			{
			throw new IllegalArgumentException();
			}
			len += ((SDRULong) mElem ).size( );
			break;

case 19:
			if( mElem == null)
			{
			throw new IllegalArgumentException();
			}
			len += ((SDRULong) mElem ).size( );
			break;

case 20:
			if( mElem == null)
			{
			throw new IllegalArgumentException();
			}
			len += ((SDRULong) mElem ).size( );
			break;

case 21:
			if( mElem == null)
			{
			throw new IllegalArgumentException();
			}
			len += ((SDRULong) mElem ).size( );
			break;

		}
		return len;
	}

//	 serial data reset
	public void reset ()
	{
		mMemberDone = 0;
		type.reset();
		// With no element held, only the progress of this object and its tag goes back to 0.
		if (mElem == null) return;
		switch(type.value)
		{
case 0:
			((SDRUByte) mElem ).reset( );
			break;

case 1:
			((SDRUShort) mElem ).reset( );
			break;

case 2:
			((SDRUInt) mElem ).reset( );
			break;

case 3:
			((SDRULong) mElem ).reset( );
			break;

case 4:
			((SDRByte) mElem ).reset( );
			break;

case 5:
			((SDRShort) mElem ).reset( );
			break;

case 6:
			((SDRInt) mElem ).reset( );
			break;

case 7:
			((SDRLong) mElem ).reset( );
			break;

case 8:
			((SDRBool) mElem ).reset( );
			break;

case 9:
			((SDRFloat) mElem ).reset( );
			break;

case 10:
			((SDRDouble) mElem ).reset( );
			break;

case 11:
			((TStdSvcParameter) mElem ).reset( );
			break;

case 12:
			((SDRUInt) mElem ).reset( );
			break;

case 13:
			((TStdSvcPropertyRef) mElem ).reset( );
			break;

case 18:
			((SDRULong) mElem ).reset( );
			break;

case 19:
			((SDRULong) mElem ).reset( );
			break;

case 20:
			((SDRULong) mElem ).reset( );
			break;

case 21:
			((SDRULong) mElem ).reset( );
			break;

		}

	}

}

/*
 * Encodes primitive values as fixed-width lowercase hexadecimal text, most significant digit
 * first, and decodes such text back. Writers widen each value to a long and emit 2 digits for a
 * byte, 8 for an int or float and 16 for a long or double; readers consume the same count of
 * characters. Both streams start null, so setOutputStream or setInputStream must come before the
 * matching calls.
 */
package com.garravan.kemro.kvs.recorder.export;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class DataConverter {

	/**
	 * Only the first sixteen entries are reached, since writeBits masks each index to 0..15.
	 */
	static final char[] digits = {
	    '0' , '1' , '2' , '3' , '4' , '5' ,
	    '6' , '7' , '8' , '9' , 'a' , 'b' ,
	    'c' , 'd' , 'e' , 'f' , 'g' , 'h' ,
	    'i' , 'j' , 'k' , 'l' , 'm' , 'n' ,
	    'o' , 'p' , 'q' , 'r' , 's' , 't' ,
	    'u' , 'v' , 'w' , 'x' , 'y' , 'z'
	};


	/**
	 * Type codes that select the encoding in convertValue; any other code writes nothing.
	 */
	public static final int DATE    = 1;
	public static final int INTEGER = 2;
	public static final int BOOLEAN = 3;
	public static final int BYTE    = 4;
	public static final int NUMBER  = 5;

	private OutputStream m_stream    = null;
	private InputStream  m_istream   = null;

	public void write( int data ) throws IOException
	{
		// 8 nibble's
		writeBits( data, 7 );
	} // write()

	public void write( long data ) throws IOException
	{
		// 16 nibble's
		writeBits( data, 15 );
	} // write()

	public void write( byte data ) throws IOException
	{
		// 2 nibble's
		writeBits( data, 1 );
	} // write()

	public void write( double data ) throws IOException
	{
		write( Double.doubleToLongBits(data) );		
	}

	public void write( float data ) throws IOException
	{
		write( Float.floatToIntBits(data) );
	}


	/**
	 * Emits nibbles+1 digits: the recursion writes the higher nibbles of data>>>4 first, then the
	 * lowest, so an int 255 with nibbles 7 gives 000000ff and a byte -1 gives ff.
	 */
	protected void writeBits( long data, int nibbles ) throws IOException
	{
		if ( nibbles > 0 )
		{
			nibbles--;

			if ( data != 0L )
			{
				writeBits( data>>>4, nibbles );
			}
			else
			{
				writeBits( 0L, nibbles );
			}
		}

		// write the lowest nibble as hex digit
		m_stream.write( digits[(int)(data & 0x0fL)] );

	} // writeBits()

	public void write( byte[] data, int offset, int length )
	{

	}

	public void write( byte[] data ) throws IOException
	{
		for ( int i = 0; i < data.length; ++i )
		{
			write( data[i] );
		}
	} // write()

	public void flush() throws IOException
	{
		m_stream.flush();
	} // flush()

	public int readInt() throws IOException
	{
		// 8 nibble's
		return (int)readBits(8);
	} // readInt()

	public long readLong() throws IOException
	{
		// 16 nibble's
		return readBits(16);
	} // readLong()


	public void readBytes( byte[] data ) throws IOException
	{
		int length = data.length;
		for( int i = 0; i < length; ++i )
		{
			data[i] = readByte();
		}
	}

	public byte readByte() throws IOException
	{
		return (byte)readBits(2);
	} // readByte()


	public double readDouble() throws IOException
	{
		return Double.longBitsToDouble( readLong() );
	}

	public float readFloat() throws IOException
	{
		return Float.intBitsToFloat( readInt() );
	}


	protected long readBits( int bitcount ) throws IOException
	{
		long result = 0;
		StringBuffer buf = new StringBuffer(8);

		// bitcount counts hex characters, not bits; a stream ending midway throws EOFException.
		for ( int i = 0; i < bitcount; i++ )
		{
			int tmp = m_istream.read();
			char c = (char)tmp;
			if ( tmp == -1 )
			{
				throw new EOFException();
			}
			buf.append( c );
		}

		try
		{
			result = Long.parseLong( buf.toString(), 16 );
		}
		catch ( NumberFormatException ex )
		{
			if( buf.toString().equals("????????"))
			{
				// a block of '?' is treated as end of stream
				throw new EOFException();
			}
			// Sixteen digits starting above 7 overflow parseLong; e.g. c0... is parsed as 40...
			// with the top bit ORed back, restoring the negative long.
			int last = Character.digit( buf.charAt( 0 ), 16 );
			if ( last > 7 )
			{
				// sign bit set: parse without it and set it afterwards
				last = last & 7;
				buf.setCharAt( 0,Character.forDigit( last, 16 ) );
				try
				{
					result = (Long.parseLong( buf.toString(), 16 ) | 0x8000000000000000L);
				}
				catch ( NumberFormatException ignore )
				{
					throw ex;
				}

			}
			else
			{
				throw ex;
			}
		}

		return result;

	} // readBits()


	/**
	 * size must not exceed values.length; a BOOLEAN goes out as the int 1 or 0 in eight digits, a
	 * DATE as its millisecond time in sixteen.
	 */
	public void convertValue( Object[] values, int type, int size ) throws IOException
	{
		for( int i = 0; i < size; ++i )
		{
			switch ( type )
			{
			case DATE:
				write( ((Date)values[i]).getTime() );
				break;
			case INTEGER:
				write( ((Number)values[i]).intValue() );
				break;
			case NUMBER:
				write( ((Number)values[i]).doubleValue() );
				break;
			case BYTE:
				write( ((Number)values[i]).byteValue() );
				break;
			case BOOLEAN:
				write( ((Boolean)values[i]).equals(Boolean.TRUE)?1:0 );
				break;
			}
		}
	} // convertValue()

	public void convertValue( double[] values ) throws IOException
	{
		for( double value :values )
		{
			// The cast truncates toward zero, so 2.9 and -35.7 become 2 and -35.
			write( (long)value);
		}
	} // convertValue()

	public void setOutputStream( OutputStream stream )
	{
		m_stream = stream;
	} // setOutputStream()

	public void setInputStream( InputStream stream )
	{
		m_istream = stream;
	}	

	/**
	 * Writes the sixteen digits of -35.70 to standard output, then reads sixteen from standard
	 * input and prints the double; I/O errors are dropped.
	 */
	public static void main( String[] args )
	{
		DataConverter converter = new DataConverter();
		converter.setOutputStream( System.out );
		try
		{
			converter.write(-35.70);
			converter.flush();
			converter.setInputStream(System.in);
			double test = converter.readDouble();
			System.out.println(test);
		}
		catch ( IOException ex )
		{}
	}


} // DataConverter

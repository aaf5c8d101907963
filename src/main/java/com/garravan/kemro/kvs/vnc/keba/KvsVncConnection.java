package com.garravan.kemro.kvs.vnc.keba;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class KvsVncConnection {

	/** Reader */
	private DataInputStream input;
	private OutputStream output;
	
	/** Buffer */
	private byte[] bytes = new byte[1024];
	private int pos = 0;

	public KvsVncConnection( final Socket socket ) throws IOException {
		this.output = socket.getOutputStream();
		this.input = new DataInputStream( new BufferedInputStream( socket.getInputStream() ));	
	}

	/**
	 * Reads a single byte from the stream.
	 */
	public byte readByte() throws IOException {
		return input.readByte();
	}

	/**
	 * Reads an <em>unsigned</em> byte from the stream.
	 */
	public int readUInt8() throws IOException {
		return readByte() & 0xff;
	}

	/**
	 * Reads an <em>unsigned</em> short from the stream.
	 */
	public int readUInt16() throws IOException {
		return readInt16() & 0xffff;
	}

	/**
	 * Reads a signed 16 bit number from the stream.
	 */
	public short readInt16() throws IOException {
		return input.readShort();
	}

	/**
	 * Reads an <em>unsigned</em> 32 bit number from the stream.
	 */
	public long readUInt32() throws IOException {
		return readInt32() & 0xffffffffl;
	}

	/**
	 * Reads a signed 32 bit number from the stream.
	 */
	public int readInt32() throws IOException {
		return input.readInt();
	}

	/**
	 * Reads an ASCII String with the specified length from the stream.
	 */
	public String readString( int length ) throws IOException {
		return new String( readBytes(length) );
	}

	/**
	 * Reads an ASCII String from the stream.
	 */
	public String readString() throws IOException {
		return readString( readInt32() & 0x7fffffff );
	}

	/**
	 * Reads an array of bytes with the specified length from the stream.
	 */
	public byte[] readBytes( int length ) throws IOException {
		return readBytes( new byte[length], 0, length);
	}

	/**
	 * Reads an array of bytes from the stream into the specified array.
	 * 
	 * @param dest [out] inhalt wird gefuellt
	 * @param offset [in] dest[offset] 
	 * @param length [in] anzahl zu lesender bytes
	 */
	public byte[] readBytes( byte[] dest, int offset, int length ) throws IOException {
		input.readFully( dest, offset, length );
		return dest;
	}

	public void flush() throws IOException {
		try {
			if (pos > 0) {
				output.write(bytes, 0, pos);
			}
		}
		catch(IOException e) {
			throw e;
		}
		finally {
			pos = 0; 
		}
	}

	public void write( byte value ) {
		bytes[pos++] = value;
	}

	public void writeByte( int uinteger ) {
		bytes[pos++] = (byte)( uinteger & 0xff );
	}

	public void writeInt16( int integer ) {
		bytes[pos++] = (byte)(( integer & 0xff00 ) >> 8 );
		bytes[pos++] = (byte)( integer & 0xff );
	}

	public void write( short integer ) {
		bytes[pos++] = (byte)(( integer & 0xff00 ) >> 8 );
		bytes[pos++] = (byte)( integer & 0xff );
	}

	public void writeInt32( int integer ) {
		bytes[pos++] = (byte)(( integer & 0xff000000 ) >>> 24 );
		bytes[pos++] = (byte)(( integer & 0xff0000 ) >>> 16 );
		bytes[pos++] = (byte)(( integer & 0xff00 ) >>> 8 );
		bytes[pos++] = (byte)( integer & 0xff );
	}

	public void write( int integer ) {
		bytes[pos++] = (byte)(( integer & 0xff000000 ) >>> 24 );
		bytes[pos++] = (byte)(( integer & 0xff0000 ) >>> 16 );
		bytes[pos++] = (byte)(( integer & 0xff00 ) >>> 8 );
		bytes[pos++] = (byte)( integer & 0xff );
	}

	public void write( byte[] data ) {
		write( data, 0, data.length );
	}

	public void write( String string ) {
		write( string.getBytes() );
	}

	public void write( byte[] data, int length ) {
		write( data, 0, length );
	}

	public void write( byte[] data, int offset, int length ) {
		System.arraycopy( data, offset, bytes, pos, length );
		pos += length;
	}

}

/*
 * Output stream that passes bytes to native code through an integer handle. Single-byte and
 * whole-array writes both funnel into the synchronized ranged write. Once setInvalid has marked
 * the stream aborted, every write fails with a NativeStreamException. close releases the handle
 * through native code at most once.
 */
package com.garravan.kemro.hmi.print;

import com.ibm.log4j.Category;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes to a native handle <p>
 * may get invalid, see aborted flag
 */
class NativeOutputStream extends OutputStream
{
	private int hdl;
	private boolean aborted, closed;

	private Category CAT = Category.getInstance(NativeOutputStream.class.getName());

	NativeOutputStream(int handle)
	{
		CAT.debug("NativeOutputStream with handle " + handle + " created ");
		hdl = handle;
		aborted = false;
		closed = false;
	}

	public synchronized void setInvalid()
	{
		CAT.debug("NativeOutputStream " + hdl + " set invalid");
		aborted = true;
	}

	private native void writeBytes(byte[] b, int offset, int length, int handle) throws IOException;

	public synchronized void write(byte[] buffer, int offset, int length) throws IOException
	{
		// A write after setInvalid fails with the flag set to true, while a native IOException is
		// wrapped with false. A missing native method is only logged, so the bytes are dropped
		// without any error.
		if(aborted)
		{
			CAT.debug("tried to write to closed NativeOutputStream " + hdl);
			throw new NativeStreamException("" + hdl + " already closed", true);
		}
		else
		{
			try
			{
				writeBytes(buffer, offset, length, hdl);
			}
			catch(IOException e)
			{
				CAT.debug("IOException while writing: " + e.toString());
				e.printStackTrace(System.out);
				throw new NativeStreamException(e, false);
			}
			catch(UnsatisfiedLinkError e)
			{
				CAT.error("Native-Method com.garravan.kemro.kvs.print.NativeOutputStream.write not available");
			}
		}
	}
	public void write(byte[] buffer) throws IOException {
		write(buffer, 0, buffer.length);
	} 

	public void write(int i)
	throws IOException
	{
		write(new byte[] { (byte)i });
	}

	/**
	 * Each write goes straight to the native call and nothing is buffered here, so flush has
	 * nothing to do.
	 */
	public void flush()
	{}


	private synchronized void _close()
	{
		if(!closed)
		{
			try
			{
				closeNative(hdl);
			}
			catch(UnsatisfiedLinkError e)
			{
				CAT.error("Native-Method NativeOutputStream.closeNative not available");
			}
		}
		closed = true;
	}

	public void close() throws IOException
	{
			// Closes the native handle once and sets the closed flag, under the stream lock.
			_close();
	}
	private native void closeNative(int handle);
}

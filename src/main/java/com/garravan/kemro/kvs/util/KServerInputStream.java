package com.garravan.kemro.kvs.util;

import com.garravan.kemro.plc.network.FileHandle;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiSystemService;

import java.io.IOException;
import java.io.InputStream;

 /**
 * KServerInputStream reads a file through the HmiSystemService. It is used
 * by the XML parser (see KServerResolver).
 */
public class KServerInputStream extends InputStream {
	
	/**
	 * Shared by all streams; each constructor assigns it again from HmiSystemService.getService().
	 */
	private static HmiSystemService mSystemService;
	private FileHandle mhandle;
	protected byte[] buf;
	protected int bufpt = 0;
    protected int bufsize = 512;
    private int actualBufsize = bufsize;
	
	/**
	 * Constructs a new stream with the file to open with the given filename.
	 * @param filename the path and filename.
	 */
	public KServerInputStream(String filename) throws NetworkException, java.io.IOException  {
		this.mSystemService = HmiSystemService.getService();
		this.buf = new byte[bufsize];
		// Setting bufpt to bufsize matches actualBufsize, so the first read() fetches a block
		// before it returns any byte.
		this.bufpt = bufsize;
		open(filename);
	}
	
	/**
	 * Opens the file with the given filename for reading.
	 * @param filename the path and filename.
	 */
	public void open(String filename) throws NetworkException, java.io.IOException   {
		this.mhandle = mSystemService.fileOpen(filename, 1);
	}
	
	/**
	 * Closes the file.
	 */
	public void close() throws java.io.IOException  {
		// A NetworkException on close is ignored.
		try {
			mSystemService.fileClose(mhandle);
		} catch (NetworkException d) {
		}
	}
		
	/**
	 * Reads the next byte of data from the input stream. The value byte is returned 
	 * as an int in the range 0 to 255. If no byte is available because the end of the stream 
	 * has been reached or reading failed, the value -1 is returned.
	 * 
	 * @return the next byte of data, or -1 if the end of the stream is reached. 
	 * @throws IOException - if an I/O error occurs. 
	 */
	public int read() throws java.io.IOException  {
		int ret;
		try {
			// Once every byte of the current block is used, fetch up to bufsize bytes.
			// actualBufsize takes the count really returned, so a short last block ends at its own
			// length.
			if (bufpt == actualBufsize) {
				buf = mSystemService.fileRead(mhandle, bufsize);
				if (buf == null || buf.length == 0) {
					return -1;
				}
				actualBufsize = buf.length;
				bufpt = 0;
			}
			if (buf == null) {
				return -1;
			}
		} catch (NetworkException d) {
			return -1;
		} catch ( java.io.IOException d ) {
			return -1;
		}
		// The mask keeps the result in 0 to 255, so a 0xFF byte gives 255 and not -1, which would
		// mean end of stream.
		ret = buf[bufpt] & 0xff;
		++bufpt;
		return ret;
	}
}

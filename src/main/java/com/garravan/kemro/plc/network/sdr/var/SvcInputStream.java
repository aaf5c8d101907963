/*
 * Reads a file from the controller byte by byte through the system network client, fetching it in
 * chunks of up to bufsize bytes. The constructor opens the file in read mode and keeps the handle.
 * available() fetches a new chunk into buf once the previous one is used up, and read() calls it
 * before taking each byte. close() releases the handle at most once, and a network failure while
 * closing is swallowed.
 */
package com.garravan.kemro.plc.network.sdr.var;

import com.garravan.kemro.plc.network.FileHandle;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.sdr.SdrSystemNetworkClient;

import java.io.IOException;
import java.io.InputStream;

/**
 * Utility class for Input Streams from KeTop-PLC. The bytes read should be build
 * with DataInputStream-class.
 */
public class SvcInputStream extends InputStream {
	private String filename;

	private FileHandle fileHandle;

	/**
	 * Holds the chunk returned by the last fileRead call; its length, not bufsize, bounds bufpt.
	 */
	protected byte[] buf;

	protected int bufpt = 0;

	protected int bufsize = 1024;

	private SdrSystemNetworkClient sysClient;

	/**
	 * Both bufpt and actualBufsize start at zero, so the first available() call fetches the first
	 * chunk.
	 */
	private int actualBufsize;

	public SvcInputStream(SdrSystemNetworkClient sysClient, String filename)
			throws IOException {
		this.filename = filename;

		this.sysClient = sysClient;

		try {
			// open mode 1: read
			fileHandle = this.sysClient.fileOpen(this.filename, 1);
		} catch (NetworkException e) {
			throw new IOException(e);
		}
	}

	public void close() throws IOException {

		try {
			if (fileHandle != null) {
				sysClient.fileClose(fileHandle);
				fileHandle = null;
			}
		} catch (NetworkException e) {
			fileHandle = null;
		}

	}

	public int read() throws IOException {
		int c;
		if (this.available() == -1)
				return -1;
		if(buf == null) return -1;
		
		// Masking with 0xFF returns the byte as 0 to 255, so a stored byte of -1 is not mistaken
		// for end of stream.
		c = buf[bufpt] & 0xFF;
		bufpt++;
		return c;
	}

	public int available() throws IOException {

		// A refill happens only when every byte of the current chunk has been consumed.
		if (bufpt == actualBufsize) {
			try {
				buf = sysClient.fileRead(fileHandle, bufsize);
			} catch (NetworkException e) {
				e.printStackTrace();
				return -1;
			}
			actualBufsize = buf.length;
			bufpt = 0;
		}

		return actualBufsize - bufpt;
	}

}

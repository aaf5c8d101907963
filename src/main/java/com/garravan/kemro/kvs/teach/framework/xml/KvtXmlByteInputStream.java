/*
 * Serves a byte array as an InputStream one byte per read, returning -1 once the array is used up.
 */
package com.garravan.kemro.kvs.teach.framework.xml;

import java.io.InputStream;

public class  KvtXmlByteInputStream extends InputStream
{
    int m_pos = 0;
    byte[] m_data;
    String m_file;

    public KvtXmlByteInputStream(String file, byte[] data) {
		super();
		m_data = data;
		m_pos = 0;
		m_file = file;
    }
	public int read()
	{
		if (m_pos >= m_data.length)
			return -1;
		byte ch = m_data[m_pos++];
		// Maps the signed byte into 0..255 as InputStream requires, e.g. byte -1 becomes 255
		// rather than the end-of-stream value.
		if (ch < 0) {
			return (256 + ch);
		}
		else {
			return ch;
    	}
	}
}

package com.garravan.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

/**
 * Reads text whose encoding is given by its byte order mark (UTF-8, UTF-16, UTF-32); the mark
 * is skipped. Text without a mark is read in the given encoding, or in the platform's default
 * if that is <code>null</code>.
 */
public class UnicodeReader extends Reader
{
  private static final int BOM_SIZE = 4;

  private PushbackInputStream m_in;
  private String m_defaultEnc;
  private InputStreamReader m_reader = null;

  /**
   * @param in the stream to read
   * @param defaultEnc the encoding of text without a byte order mark, or <code>null</code>
   */
  public UnicodeReader( InputStream in, String defaultEnc )
  {
    m_in = new PushbackInputStream( in, BOM_SIZE );
    m_defaultEnc = defaultEnc;
  }

  /**
   * Returns the encoding found, or <code>null</code> before the first read.
   */
  public String getEncoding()
  {
    return m_reader == null ? null : m_reader.getEncoding();
  }

  /**
   * Reads the byte order mark and opens the reader of its encoding.
   */
  protected void init() throws IOException
  {
    if( m_reader != null )
      return;

    byte[] bom = new byte[BOM_SIZE];
    int n = 0;
    int r;
    while( n < BOM_SIZE && (r = m_in.read( bom, n, BOM_SIZE - n )) > 0 )
      n += r;

    String encoding;
    int unread;
    if( n >= 4 && bom[0] == (byte)0x00 && bom[1] == (byte)0x00 && bom[2] == (byte)0xFE && bom[3] == (byte)0xFF )
    {
      encoding = "UTF-32BE";
      unread = n - 4;
    }
    else if( n >= 4 && bom[0] == (byte)0xFF && bom[1] == (byte)0xFE && bom[2] == (byte)0x00 && bom[3] == (byte)0x00 )
    {
      encoding = "UTF-32LE";
      unread = n - 4;
    }
    else if( n >= 3 && bom[0] == (byte)0xEF && bom[1] == (byte)0xBB && bom[2] == (byte)0xBF )
    {
      encoding = "UTF-8";
      unread = n - 3;
    }
    else if( n >= 2 && bom[0] == (byte)0xFE && bom[1] == (byte)0xFF )
    {
      encoding = "UTF-16BE";
      unread = n - 2;
    }
    else if( n >= 2 && bom[0] == (byte)0xFF && bom[1] == (byte)0xFE )
    {
      encoding = "UTF-16LE";
      unread = n - 2;
    }
    else
    {
      encoding = m_defaultEnc;
      unread = n;
    }

    if( unread > 0 )
      m_in.unread( bom, n - unread, unread );

    if( encoding == null )
      m_reader = new InputStreamReader( m_in );
    else
      m_reader = new InputStreamReader( m_in, encoding );
  }

  public int read( char[] cbuf, int off, int len ) throws IOException
  {
    init();
    return m_reader.read( cbuf, off, len );
  }

  public void close() throws IOException
  {
    if( m_reader != null )
      m_reader.close();
    else
      m_in.close();
  }
}

package com.garravan.kemro.kvs.vnc.gnu.rfb;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the big-endian values of the RFB protocol from the server's stream.
 */
public class KvsVncReader
{
  private DataInputStream m_in;

  public KvsVncReader(InputStream in)
  {
    m_in = new DataInputStream(new BufferedInputStream(in));
  }

  public int readUInt8() throws IOException
  {
    return m_in.readUnsignedByte();
  }

  public int readUInt16() throws IOException
  {
    return m_in.readUnsignedShort();
  }

  public int readInt32() throws IOException
  {
    return m_in.readInt();
  }

  public void readBytes(byte[] b, int offset, int length) throws IOException
  {
    m_in.readFully(b, offset, length);
  }

  public byte[] readBytes(int length) throws IOException
  {
    byte[] b = new byte[length];
    m_in.readFully(b);
    return b;
  }

  public void skip(int length) throws IOException
  {
    m_in.readFully(new byte[length]);
  }

  /**
   * A string sent as its length (4 bytes) followed by its Latin-1 characters.
   */
  public String readString() throws IOException
  {
    int length = readInt32();
    return new String(readBytes(length), "ISO-8859-1");
  }
}

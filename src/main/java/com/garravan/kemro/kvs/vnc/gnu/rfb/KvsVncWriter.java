/*
 * Wraps the server's output stream in a buffered data stream and writes the protocol's 8-, 16- and
 * 32-bit big-endian fields through it; nothing reaches the server before flush.
 */
package com.garravan.kemro.kvs.vnc.gnu.rfb;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the big-endian values of the RFB protocol to the server's stream; flush sends them.
 */
public class KvsVncWriter
{
  private DataOutputStream m_out;

  public KvsVncWriter(OutputStream out)
  {
    m_out = new DataOutputStream(new BufferedOutputStream(out));
  }

  public void writeUInt8(int v) throws IOException
  {
    m_out.writeByte(v);
  }

  /**
   * writeShort keeps only the low 16 bits of v, so 65536 goes out as 0 and -1 as 65535.
   */
  public void writeUInt16(int v) throws IOException
  {
    m_out.writeShort(v);
  }

  public void writeInt32(int v) throws IOException
  {
    m_out.writeInt(v);
  }

  public void writeBytes(byte[] b) throws IOException
  {
    m_out.write(b);
  }

  public void flush() throws IOException
  {
    m_out.flush();
  }
}

/*
 * Holds a rectangle and the incremental flag from construction, and writes them as a ten-byte
 * request when the sender task calls write.
 */
package com.garravan.kemro.kvs.vnc.gnu.rfb.client;

import com.garravan.kemro.kvs.vnc.gnu.rfb.KvsVncWriter;

import java.io.IOException;

/**
 * FramebufferUpdateRequest (type 3): asks for the area, whole or (incremental) only its changes.
 */
public class KvsVncFramebufferUpdateRequestMessage implements KvsVncClientMessage
{
  private boolean m_incremental;

  private int m_x, m_y, m_width, m_height;

  public KvsVncFramebufferUpdateRequestMessage(boolean incremental, int x, int y, int width, int height)
  {
    m_incremental = incremental;
    m_x = x;
    m_y = y;
    m_width = width;
    m_height = height;
  }

  public void write(KvsVncWriter out) throws IOException
  {
    // The fields go out as a type byte, a flag byte, then x, y, width and height as 16-bit fields.
    // A full 640x480 request writes 3, 0, 0, 0, 640, 480.
    out.writeUInt8(3);
    out.writeUInt8(m_incremental ? 1 : 0);
    out.writeUInt16(m_x);
    out.writeUInt16(m_y);
    out.writeUInt16(m_width);
    out.writeUInt16(m_height);
  }
}

/*
 * Carries one pointer state and writes it as a six-byte message; getX and getY give callers the
 * position it carries.
 */
package com.garravan.kemro.kvs.vnc.gnu.rfb.client;

import com.garravan.kemro.kvs.vnc.gnu.rfb.KvsVncWriter;

import java.io.IOException;

/**
 * PointerEvent (type 5): the buttons pressed (bit 0 left, 1 middle, 2 right) and the position.
 */
public class KvsVncPointerEventMessage implements KvsVncClientMessage
{
  private byte m_buttons;

  private short m_x;

  private short m_y;

  public KvsVncPointerEventMessage(byte buttons, short x, short y)
  {
    m_buttons = buttons;
    m_x = x;
    m_y = y;
  }

  public short getX()
  {
    return m_x;
  }

  public short getY()
  {
    return m_y;
  }

  public void write(KvsVncWriter out) throws IOException
  {
    out.writeUInt8(5);
    // writeByte sends only the low 8 bits, so a negative byte mask goes out unchanged; left plus
    // right is 0x05.
    out.writeUInt8(m_buttons);
    // A negative short goes out as its low 16 bits, e.g. -1 as 65535.
    out.writeUInt16(m_x);
    out.writeUInt16(m_y);
  }
}

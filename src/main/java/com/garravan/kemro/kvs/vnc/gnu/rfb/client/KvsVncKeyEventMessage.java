/*
 * Writes an eight-byte message: the type, the down flag, two padding bytes, then the keysym as a
 * 32-bit value.
 */
package com.garravan.kemro.kvs.vnc.gnu.rfb.client;

import com.garravan.kemro.kvs.vnc.gnu.rfb.KvsVncWriter;

import java.io.IOException;

/**
 * KeyEvent (type 4): an X keysym pressed or released.
 */
public class KvsVncKeyEventMessage implements KvsVncClientMessage
{
  private boolean m_down;

  private int m_keysym;

  public KvsVncKeyEventMessage(boolean down, int keysym)
  {
    m_down = down;
    m_keysym = keysym;
  }

  public void write(KvsVncWriter out) throws IOException
  {
    out.writeUInt8(4);
    out.writeUInt8(m_down ? 1 : 0);
    // These are the two padding bytes that come before the keysym.
    out.writeUInt16(0);
    out.writeInt32(m_keysym);
  }
}

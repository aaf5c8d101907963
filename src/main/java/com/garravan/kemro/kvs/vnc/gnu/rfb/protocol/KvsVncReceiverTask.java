/*
 * Run as a Runnable, the loop reads one message type byte and then parses the rest of that server
 * message in place, so the reader stays aligned with the stream only if every case consumes
 * exactly its message. The renderer made in the constructor is shared with the control, which
 * repaints from it. Update requests go to the sender queue for the sender task to write. stop only
 * clears a flag, so the loop ends after the current message, and a failure raised after stop does
 * not start a new session.
 */
package com.garravan.kemro.kvs.vnc.gnu.rfb.protocol;

import com.garravan.kemro.kvs.vnc.gnu.KvsVncControl;
import com.garravan.kemro.kvs.vnc.gnu.KvsVncRenderer;
import com.garravan.kemro.kvs.vnc.gnu.rfb.KvsVncReader;
import com.garravan.kemro.kvs.vnc.gnu.rfb.client.KvsVncFramebufferUpdateRequestMessage;
import com.garravan.kemro.kvs.vnc.gnu.rfb.encoding.decoder.KvsVncDecoder;
import com.garravan.kemro.kvs.vnc.gnu.rfb.encoding.decoder.KvsVncDecodersContainer;

import java.io.IOException;

/**
 * Reads the server's messages until stopped: framebuffer updates (drawn by the decoders into the
 * renderer, then repainted and the next update requested), colour map entries, bells and cut
 * texts. A read failure ends the session.
 */
public class KvsVncReceiverTask implements Runnable
{
  private static final int FRAMEBUFFER_UPDATE = 0;
  private static final int SET_COLOUR_MAP_ENTRIES = 1;
  private static final int BELL = 2;
  private static final int SERVER_CUT_TEXT = 3;

  private KvsVncReader m_in;

  private KvsVncControl m_control;

  private KvsVncDecodersContainer m_decoders;

  private KvsVncMessageQueue m_senderQueue;

  private KvsVncRenderer m_renderer;

  /**
   * Volatile so a stop from another thread is seen by the loop; it is checked only between
   * messages, so a read that is blocked is not ended by it.
   */
  private volatile boolean m_running = true;

  /**
   * Creates the renderer of the framebuffer and hands it to the control.
   */
  public KvsVncReceiverTask(KvsVncReader in, int width, int height, KvsVncPixelFormat format,
      KvsVncControl control, KvsVncDecodersContainer decoders, KvsVncMessageQueue senderQueue)
  {
    m_in = in;
    m_control = control;
    m_decoders = decoders;
    m_senderQueue = senderQueue;
    m_renderer = new KvsVncRenderer(width, height, format);
    // The control gets the renderer before any message is read, so repaints during the first
    // update find it in place.
    control.init(m_renderer);
  }

  public void run()
  {
    try {
      while (m_running) {
        int type = m_in.readUInt8();
        switch (type) {
          case FRAMEBUFFER_UPDATE:
            readFramebufferUpdate();
            // The request covers the whole framebuffer and is queued only after every rectangle of
            // this update was decoded, so one request follows each finished update.
            m_senderQueue.put(new KvsVncFramebufferUpdateRequestMessage(true, 0, 0, m_renderer.getWidth(), m_renderer.getHeight()));
            break;
          case SET_COLOUR_MAP_ENTRIES:
            // One padding byte, then the first colour index and the entry count; each entry holds
            // 16-bit red, green and blue.
            m_in.skip(1);
            int first = m_in.readUInt16();
            int count = m_in.readUInt16();
            for (int i = 0; i < count; i++) {
              // Keeps the high byte of each channel and packs them as 0xRRGGBB; e.g. red 0xFF00,
              // green 0x8000, blue 0x0000 give 0xFF8000.
              int r = m_in.readUInt16() >> 8;
              int g = m_in.readUInt16() >> 8;
              int b = m_in.readUInt16() >> 8;
              m_renderer.setColourMapEntry(first + i, (r << 16) | (g << 8) | b);
            }
            break;
          case BELL:
            break;
          case SERVER_CUT_TEXT:
            // Three padding bytes, then a 32-bit length; the text itself is skipped unread.
            m_in.skip(3);
            m_in.skip(m_in.readInt32());
            break;
          default:
            // After an unknown type the position in the stream is unknown, so reading stops here.
            throw new IOException("Unknown server message " + type);
        }
      }
    }
    catch (IOException e) {
      // After stop, a failure is ignored, so only a failure while running starts a new session.
      if (m_running) {
        m_control.stopTasksAndRunNewSession("receiving: " + e);
      }
    }
  }

  private void readFramebufferUpdate() throws IOException
  {
    // One padding byte, then the rectangle count; each rectangle header is x, y, width, height and
    // a signed 32-bit encoding.
    m_in.skip(1);
    int rectangles = m_in.readUInt16();
    for (int i = 0; i < rectangles; i++) {
      int x = m_in.readUInt16();
      int y = m_in.readUInt16();
      int w = m_in.readUInt16();
      int h = m_in.readUInt16();
      int encoding = m_in.readInt32();
      KvsVncDecoder decoder = m_decoders.getDecoder(encoding);
      if (decoder == null) {
        // A rectangle with no decoder cannot be skipped, as its length is unknown, so the whole
        // update fails.
        throw new IOException("Encoding " + encoding + " not supported");
      }
      decoder.decode(m_in, m_renderer, x, y, w, h);
      m_control.repaintBitmap(x, y, w, h);
    }
  }

  public void stop()
  {
    m_running = false;
  }
}

package com.garravan.kemro.kvs.vnc.gnu.rfb.encoding.decoder;

import java.util.Hashtable;

/**
 * The decoders of the encodings a session offers, by encoding number.
 */
public class KvsVncDecodersContainer
{
  public static final int ENCODING_RAW = 0;

  public static final int ENCODING_COPY_RECT = 1;

  private Hashtable m_decoders = new Hashtable();

  private int[] m_encodings = new int[0];

  /**
   * Creates the decoders of these encodings that don't exist yet (unknown encodings are left
   * out).
   */
  public void initDecodersWhenNeeded(int[] encodings)
  {
    m_encodings = encodings;
    for (int i = 0; i < encodings.length; i++) {
      Integer key = new Integer(encodings[i]);
      if (m_decoders.get(key) == null) {
        KvsVncDecoder decoder = createDecoder(encodings[i]);
        if (decoder != null) {
          m_decoders.put(key, decoder);
        }
      }
    }
  }

  /**
   * Starts the decoders afresh for a new session.
   */
  public void resetDecoders()
  {
    m_decoders.clear();
    initDecodersWhenNeeded(m_encodings);
  }

  /**
   * The decoder of the encoding, or null.
   */
  public KvsVncDecoder getDecoder(int encoding)
  {
    return (KvsVncDecoder)m_decoders.get(new Integer(encoding));
  }

  private static KvsVncDecoder createDecoder(int encoding)
  {
    switch (encoding) {
      case ENCODING_RAW:
        return new KvsVncRawDecoder();
      case ENCODING_COPY_RECT:
        return new KvsVncCopyRectDecoder();
      default:
        return null;
    }
  }
}

package com.garravan.kemro.kvs.vnc.gnu.rfb.protocol;

import com.garravan.kemro.kvs.vnc.gnu.rfb.encoding.decoder.KvsVncDecodersContainer;

/**
 * The settings of one RFB session: the encodings offered to the server (preferred first), the
 * pixel format, whether input is sent, and the soft cursor.
 */
public class KvsVncProtocolSettings
{
  public int[] encodings = {KvsVncDecodersContainer.ENCODING_COPY_RECT, KvsVncDecodersContainer.ENCODING_RAW};

  private KvsVncPixelFormat m_pixelFormat = new KvsVncPixelFormat();

  private boolean m_viewOnly = false;

  private int m_mouseCursorTrack = KvsVncLocalPointer.ON;

  public static KvsVncProtocolSettings getDefaultSettings()
  {
    return new KvsVncProtocolSettings();
  }

  public KvsVncPixelFormat getPixelFormat()
  {
    return m_pixelFormat;
  }

  public void setPixelFormat(KvsVncPixelFormat format)
  {
    m_pixelFormat = format;
  }

  public boolean isViewOnly()
  {
    return m_viewOnly;
  }

  public int getMouseCursorTrack()
  {
    return m_mouseCursorTrack;
  }
}

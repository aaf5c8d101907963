package com.garravan.kemro.kvs.vnc.gnu.rfb.encoding.decoder;

import com.garravan.kemro.kvs.vnc.gnu.KvsVncRenderer;
import com.garravan.kemro.kvs.vnc.gnu.rfb.KvsVncReader;

import java.io.IOException;

/**
 * CopyRect encoding (1): the rectangle is a copy of another area of the framebuffer.
 */
public class KvsVncCopyRectDecoder implements KvsVncDecoder
{
  public void decode(KvsVncReader in, KvsVncRenderer renderer, int x, int y, int width, int height) throws IOException
  {
    int srcX = in.readUInt16();
    int srcY = in.readUInt16();
    renderer.copyRect(srcX, srcY, x, y, width, height);
  }
}

package com.garravan.kemro.kvs.vnc.gnu.rfb.encoding.decoder;

import com.garravan.kemro.kvs.vnc.gnu.KvsVncRenderer;
import com.garravan.kemro.kvs.vnc.gnu.rfb.KvsVncReader;

import java.io.IOException;

/**
 * Reads one rectangle of a framebuffer update in its encoding and draws it.
 */
public interface KvsVncDecoder
{
  void decode(KvsVncReader in, KvsVncRenderer renderer, int x, int y, int width, int height) throws IOException;
}

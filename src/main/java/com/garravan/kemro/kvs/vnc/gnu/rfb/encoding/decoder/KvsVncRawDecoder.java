/*
 * Reads each row of a raw rectangle into one reused byte buffer, converts it pixel by pixel to RGB
 * through the renderer, and stores it one row at a time.
 */
package com.garravan.kemro.kvs.vnc.gnu.rfb.encoding.decoder;

import com.garravan.kemro.kvs.vnc.gnu.KvsVncRenderer;
import com.garravan.kemro.kvs.vnc.gnu.rfb.KvsVncReader;

import java.io.IOException;

/**
 * Raw encoding (0): the pixels of the rectangle row by row, in the session's pixel format.
 */
public class KvsVncRawDecoder implements KvsVncDecoder
{
  public void decode(KvsVncReader in, KvsVncRenderer renderer, int x, int y, int width, int height) throws IOException
  {
    int bpp = renderer.getPixelFormat().getBytesPerPixel();
    // The buffer is sized for one row: width 100 at 4 bytes per pixel reads 400 bytes per pass.
    byte[] row = new byte[width * bpp];
    int[] rgb = new int[width];
    for (int j = 0; j < height; j++) {
      in.readBytes(row, 0, row.length);
      for (int i = 0; i < width; i++) {
        rgb[i] = renderer.toRGB(row, i * bpp);
      }
      renderer.setPixels(x, y + j, width, 1, rgb);
    }
  }
}

/*
 * Reads the pixel format from the stream and writes it back, field by field in the same order, and
 * turns raw pixel bytes into a value and then into 0xRRGGBB. The defaults are 32-bit little-endian
 * true colour, 8 bits per channel, at shifts 16, 8 and 0.
 */
package com.garravan.kemro.kvs.vnc.gnu.rfb.protocol;

import com.garravan.kemro.kvs.vnc.gnu.rfb.KvsVncReader;
import com.garravan.kemro.kvs.vnc.gnu.rfb.KvsVncWriter;

import java.io.IOException;

/**
 * The RFB pixel format (16 bytes on the wire): how the server codes one pixel.
 */
public class KvsVncPixelFormat
{
  public int bitsPerPixel = 32;
  public int depth = 24;
  public boolean bigEndian = false;
  public boolean trueColour = true;
  public int redMax = 255;
  public int greenMax = 255;
  public int blueMax = 255;
  public int redShift = 16;
  public int greenShift = 8;
  public int blueShift = 0;

  public static KvsVncPixelFormat read(KvsVncReader in) throws IOException
  {
    KvsVncPixelFormat f = new KvsVncPixelFormat();
    f.bitsPerPixel = in.readUInt8();
    f.depth = in.readUInt8();
    f.bigEndian = in.readUInt8() != 0;
    f.trueColour = in.readUInt8() != 0;
    f.redMax = in.readUInt16();
    f.greenMax = in.readUInt16();
    f.blueMax = in.readUInt16();
    f.redShift = in.readUInt8();
    f.greenShift = in.readUInt8();
    f.blueShift = in.readUInt8();
    // Three padding bytes complete the 16: four single bytes, three 16-bit maxima and three shifts
    // make 13.
    in.skip(3);
    return f;
  }

  public void write(KvsVncWriter out) throws IOException
  {
    out.writeUInt8(bitsPerPixel);
    out.writeUInt8(depth);
    out.writeUInt8(bigEndian ? 1 : 0);
    out.writeUInt8(trueColour ? 1 : 0);
    out.writeUInt16(redMax);
    out.writeUInt16(greenMax);
    out.writeUInt16(blueMax);
    out.writeUInt8(redShift);
    out.writeUInt8(greenShift);
    out.writeUInt8(blueShift);
    out.writeBytes(new byte[3]);
  }

  public int getBytesPerPixel()
  {
    return bitsPerPixel / 8;
  }

  /**
   * The pixel value at offset in b, in the byte order of this format.
   */
  public int pixelAt(byte[] b, int offset)
  {
    int n = getBytesPerPixel();
    int v = 0;
    for (int i = 0; i < n; i++) {
      // With 4 bytes, big-endian puts byte 0 in bits 24-31 and little-endian puts it in bits 0-7.
      // So bytes 01 02 03 04 read little-endian as 0x04030201.
      int shift = bigEndian ? (n - 1 - i) * 8 : i * 8;
      v |= (b[offset + i] & 0xFF) << shift;
    }
    return v;
  }

  /**
   * The 0xRRGGBB colour of a true colour pixel value.
   */
  public int toRGB(int pixel)
  {
    int r = scale((pixel >>> redShift) & redMax, redMax);
    int g = scale((pixel >>> greenShift) & greenMax, greenMax);
    int b = scale((pixel >>> blueShift) & blueMax, blueMax);
    return (r << 16) | (g << 8) | b;
  }

  private static int scale(int v, int max)
  {
    // Widens a channel to 0..255: with max 31, a value of 31 gives 255 and 16 gives 131. A max of
    // 0 leaves v unchanged.
    return max == 255 || max == 0 ? v : v * 255 / max;
  }
}

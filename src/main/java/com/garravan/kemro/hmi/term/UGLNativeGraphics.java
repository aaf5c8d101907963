package com.garravan.kemro.hmi.term;

/**
 * The UGL graphics device of one terminal in the panel's native library: the drawing primitives
 * in device coordinates, with the current colour (0xRRGGBB), font and clip area.
 */
public class UGLNativeGraphics
{
  private int m_termNr;

  /**
   * @exception Exception when the terminal's device can't be opened or the native library is
   *            missing
   */
  public UGLNativeGraphics(int termNr) throws Exception
  {
    m_termNr = termNr;
    try {
      if (!open(termNr)) {
        throw new Exception("UGL device of terminal " + termNr + " not available");
      }
    }
    catch (UnsatisfiedLinkError e) {
      throw new Exception("Native-Method com.garravan.kemro.hmi.term.UGLNativeGraphics.open not available");
    }
  }

  public int getTermNr()
  {
    return m_termNr;
  }

  public DisplayInfo getDisplayInfo()
  {
    int[] info = getDisplayInfo(m_termNr);
    return new DisplayInfo(info[0], info[1], info[2]);
  }

  private native boolean open(int termNr);

  private native int[] getDisplayInfo(int termNr);

  native void setColor(int termNr, int rgb);

  native void setXORMode(int termNr, boolean xor);

  native void setFont(int termNr, String fontString);

  native void setClip(int termNr, int x, int y, int width, int height);

  native void drawLine(int termNr, int x1, int y1, int x2, int y2);

  native void fillRect(int termNr, int x, int y, int width, int height);

  native void drawOval(int termNr, int x, int y, int width, int height, boolean fill);

  native void drawArc(int termNr, int x, int y, int width, int height, int startAngle, int arcAngle, boolean fill);

  native void drawPolygon(int termNr, int[] xPoints, int[] yPoints, int nPoints, boolean closed, boolean fill);

  native void drawString(int termNr, String str, int x, int y);

  native void copyArea(int termNr, int x, int y, int width, int height, int dx, int dy);

  /**
   * Draws width x height pixels (0xRRGGBB, row by row) at x, y.
   */
  native void drawPixels(int termNr, int[] rgb, int x, int y, int width, int height);
}

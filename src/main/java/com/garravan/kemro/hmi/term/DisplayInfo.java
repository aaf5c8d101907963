package com.garravan.kemro.hmi.term;

/**
 * The display of a terminal: its size in pixels and its colour depth.
 */
public class DisplayInfo
{
  private int m_width;

  private int m_height;

  private int m_depth;

  public DisplayInfo(int width, int height, int depth)
  {
    m_width = width;
    m_height = height;
    m_depth = depth;
  }

  public int getWidth()
  {
    return m_width;
  }

  public int getHeight()
  {
    return m_height;
  }

  public int getDepth()
  {
    return m_depth;
  }
}

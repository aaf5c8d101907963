package com.garravan.espresso.awt.layout;

/**
 * The bounds of a component in a KPercentLayout, in percent of the size of the container.
 * The default covers the whole container.
 */
public class KPercentConstraints
{
  private float m_x;
  private float m_y;
  private float m_width;
  private float m_height;

  public KPercentConstraints()
  {
    this( 0, 0, 100, 100 );
  }

  public KPercentConstraints( float x, float y, float width, float height )
  {
    m_x = x;
    m_y = y;
    m_width = width;
    m_height = height;
  }

  public float getX()
  {
    return m_x;
  }

  public float getY()
  {
    return m_y;
  }

  public float getWidth()
  {
    return m_width;
  }

  public float getHeight()
  {
    return m_height;
  }
}

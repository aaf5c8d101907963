/*
 * Setter-only contract for one curve of a line model; nothing can be read back through it.
 */
package com.garravan.kemro.kvs.base.chart;

import java.awt.Color;

/**
 * A line - used by the ILineModel.
 */
public interface ILine
{
  public void setBufferSize(int size);
  public void setMax(double max);
  public void setMin(double min);
  public void setColor(Color color);
  public void setVisible(boolean visible);
  public void clear();
}

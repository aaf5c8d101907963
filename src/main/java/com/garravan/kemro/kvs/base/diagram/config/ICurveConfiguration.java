/*
 * Declares the settings of one curve: a trend count, the current and proposed x-axis start and
 * end, and a changed flag that can be queried and reset.
 */
package com.garravan.kemro.kvs.base.diagram.config;

public interface ICurveConfiguration
{
  public int getNrOfTrend();

  public void setNrOfTrend(int nrOfTrend);

  public double getXStart();

  public void setXStart(double xStart);

  public double getXEnd();

  public void setXEnd(double xEnd);

  public double getXStartProposed();

  public void setXStartProposed(double propXStart);

  public double getXEndProposed();

  public void setXEndProposed(double propXEnd);

  public void resetChangedFlag();

  public boolean hasChanged();
}

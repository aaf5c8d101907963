/*
 * Gives access to the curve and time settings for each trend number, with a shared changed flag.
 */
package com.garravan.kemro.kvs.base.diagram.config;

public interface IMainConfiguration
{
  public ICurveConfiguration getCurveConfig(int trendNr);

  public ITimeConfiguration getTimeConfig(int trendNr);

  public void resetChangedFlag();

  public boolean hasChanged();
}

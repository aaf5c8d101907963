/*
 * Declares time settings for a recording: interval, duration and recorder size, plus a proposed
 * interval and duration, a flag choosing whether the proposal is used, and a resettable changed
 * flag.
 */
package com.garravan.kemro.kvs.base.diagram.config;

public interface ITimeConfiguration
{
  public int getInterval();

  public int getDuration();

  public void setInterval(int interval);

  public void setDuration(int time);
  
  public int getProposedDuration();

  public int setProposedDuration(int time);

  public int getProposedInterval();

  public void setProposedInterval(int interval);

  public boolean isUseProposal();

  public void setUseProposal(boolean usePropose);

  public void resetChangedFlag();

  public boolean hasChanged();
  
  public int getRecorderSize();

  public void setRecorderSize(int recorderSize);
}

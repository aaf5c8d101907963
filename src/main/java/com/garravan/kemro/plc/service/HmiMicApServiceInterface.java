package com.garravan.kemro.plc.service;

import com.garravan.kemro.plc.network.NetworkException;

import java.io.IOException;

/**
 * What the profile threads (ServiceThread) of the mic and the ap service ask of their service.
 */
public interface HmiMicApServiceInterface
{
  /**
   * [0] start count, [1] status, [2] ksStatus of the measurement of the profile
   */
  public int[] getMeasureState(int profileId) throws NetworkException, IOException;

  public void showError(String message, Exception exc);
}

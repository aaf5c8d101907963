package com.garravan.kemro.kvs.print;

import java.util.EventListener;

/**
 * interface for Listeners of PrinterSettings
 * 
 */
public interface PrinterSettingsListener extends EventListener
{

  /**
   * Called on every fired change, latest-registered listener first.
   */
  public void settingsChanged(PrinterSettingsEvent evt);

} // end of class PrinterSettingsListener

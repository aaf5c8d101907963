package com.garravan.kemro.kvs.print;

import java.util.EventObject;

/**
 * this event is sent when the information about the PrinterSettings has changed
 * 
 */
public class PrinterSettingsEvent extends EventObject
{

  boolean printViaJimi;
  boolean printEnabled;

  public PrinterSettingsEvent(Object source, boolean printEnabled, boolean printViaJimi)
  {
    super(source);
    this.printViaJimi = printViaJimi;
    this.printEnabled = printEnabled;
  }

  /**
   * Returns the printViaJimi flag: true for file output in a non-PostScript type.
   */
  public boolean onlyHardCopyEnabled()
  {
    return printViaJimi;
  }

  public boolean isPrintingEnabled()
  {
    return printEnabled;
  }

} // end of class PrinterSettingsEvent

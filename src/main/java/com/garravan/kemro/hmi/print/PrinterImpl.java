package com.garravan.kemro.hmi.print;

/**
 * A printer of the native printer list, as NativePrinterObserver polls it.
 */
public class PrinterImpl extends StatefulNativeObject implements Printer
{
  private String m_id;

  private String m_name;

  PrinterImpl(long nativePtr, String id, String name, int state)
  {
    super(nativePtr, state);
    m_id = id;
    m_name = name;
  }

  public String getID()
  {
    return m_id;
  }

  public String getName()
  {
    return m_name;
  }

  /**
   * The name, as the printer lists show it.
   */
  public String toString()
  {
    return m_name;
  }
}

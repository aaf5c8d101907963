package com.garravan.kemro.hmi.print;

import static org.junit.Assert.fail;

import com.garravan.kemro.kvs.print.UnsupportedSystemException;

import org.junit.Test;

/**
 * Without the panel's native library the spooler is refused the way its callers expect
 * (print job result 3, an empty printer list).
 */
public class PrinterSpoolerTest
{
  @Test
  public void spoolerUnsupportedWithoutNativeLibrary()
  {
    try {
      PrinterSpooler.getPrinterSpooler();
      fail("spooler without the native library");
    }
    catch (UnsupportedSystemException expected) {
    }
  }
}

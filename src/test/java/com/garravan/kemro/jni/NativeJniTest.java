/*
 * Checks that on a PC without the native library, the Java side fails or falls back in the ways
 * its callers handle. Calls that need the library throw SystemAssertionException or IOException,
 * getters answer null or a fixed state, ping goes through the Java network stack, and the address
 * and name checks work without the library.
 */
package com.garravan.kemro.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

/**
 * The Java side of the panel's native library on a PC, where the library is not available: the
 * calls take the paths their callers handle.
 */
public class NativeJniTest
{
  @Test
  public void nativeClassesAreConfiguredAndUnavailableOnPc() throws Exception
  {
    try {
      SystemInfo.assertNativeMethodsAvailable(NativeNetConfig.class);
      fail("native methods available on a PC");
    }
    catch (SystemAssertionException e) {
      // the class is configured (nativeMethods.properties found), only this system does not match
      assertTrue(e.getMessage(), e.getMessage().indexOf("not configured") == -1);
    }
    try {
      NativeNetConfig.readConfiguration();
      fail("configuration read without the native library");
    }
    catch (IOException expected) {
    }
    // These getters answer null, KVC_NOT_CONFIGURED or a state of -1 instead of throwing.
    assertNull(NativeNetConfig.getHostName());
    assertEquals(NativeKVC.KVC_NOT_CONFIGURED, NativeKVC.getKVCState());
    assertNull(new NativeModemControl().getUsbModemName());
    assertEquals(-1, new NativeModemControl().getPPPInfo().getState());
    try {
      NativeMessageQueue.getMessageQueue("JavaQueueNameKeys");
      fail("message queue without the native library");
    }
    catch (SystemAssertionException expected) {
    }
    try {
      new I2cDevice("/SIMCard").open();
      fail("device opened without the native library");
    }
    catch (IOException expected) {
    }
  }

  @Test
  public void pingFallsBackToTheJavaNetworkStack()
  {
    assertTrue(NativeSystem.ping("localhost"));
    assertFalse(NativeSystem.ping(null));
    // A name under the reserved .invalid domain never resolves, so the ping fails.
    assertFalse(NativeSystem.ping("no-such-host.invalid"));
  }

  @Test
  public void netConfigChecksSyntax()
  {
    // checkIp takes four dotted decimal parts of 0 to 255; the refusals below cover a part above
    // 255, three parts, an empty part, a trailing dot and a letter.
    assertTrue(NativeNetConfig.checkIp("255.255.255.0"));
    assertFalse(NativeNetConfig.checkIp("256.1.1.1"));
    assertFalse(NativeNetConfig.checkIp("1.2.3"));
    assertFalse(NativeNetConfig.checkIp("1..2.3"));
    assertFalse(NativeNetConfig.checkIp("1.2.3.4."));
    assertFalse(NativeNetConfig.checkIp("1.2.3.x"));
    assertTrue(NativeNetConfig.validateIP("192.168.0.10"));
    // validateIP goes further than the syntax check and refuses the all-zero address.
    assertFalse(NativeNetConfig.validateIP("0.0.0.0"));
    assertTrue(NativeNetConfig.checkTargetName("panel-1"));
    // Target names are refused with a leading hyphen or an inner space.
    assertFalse(NativeNetConfig.checkTargetName("-panel"));
    assertFalse(NativeNetConfig.checkTargetName("pan el"));
    // An empty domain name is accepted, but an empty label between two dots is not.
    assertTrue(NativeNetConfig.checkDomainName(""));
    assertTrue(NativeNetConfig.checkDomainName("plant.example"));
    assertFalse(NativeNetConfig.checkDomainName("plant..example"));
  }
}

package com.garravan.util;

import static org.junit.Assert.assertEquals;

import java.awt.EventQueue;
import java.util.Vector;

import org.junit.Test;

/**
 * With the shipped settings (Shutdownmode), a lost controller is told to the reconnect listeners
 * (the KVS runtime waits and logs in again) and not as a shut down, which ends the runtime.
 */
public class ShutDownModeTest
{
  @Test
  public void aLostControllerIsToldAsALostConnection() throws Exception
  {
    final Vector told = new Vector();
    BasicShutDownManager manager = new BasicShutDownManager();
    manager.addListener(new ShutDownListener()
    {
      public void shutDownAndRestart()
      {
        told.addElement("shut down");
      }
    });
    manager.addReconnectListener(new ReconnectListener()
    {
      public void connectionLost()
      {
        told.addElement("connection lost");
      }

      public void reconnect()
      {
        told.addElement("reconnect");
      }
    });
    manager.shutDown();
    EventQueue.invokeAndWait(new Runnable()
    {
      public void run()
      {
      }
    });
    assertEquals("[connection lost]", told.toString());
  }
}

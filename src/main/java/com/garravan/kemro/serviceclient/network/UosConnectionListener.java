package com.garravan.kemro.serviceclient.network;

/**
 * Called on the "UosService-Notify" thread, not on the thread that changed the state. Exceptions
 * thrown here are caught and ignored.
 */
public interface UosConnectionListener
{
  /**
  * Method is called from UosService when the connection state of connected hosts change  
  */
  void connectionStateChanged(UosConnectionEvent event);

} // end of UosConnectionListener

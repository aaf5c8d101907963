package com.garravan.jsdr.sdr;

/**
 * Where an SDRClient connects: the controller's address (the callers pass the host from the
 * "hostname" setting), the timeout in milliseconds for connecting and for each answer (0 waits
 * forever), and the station the calls are meant for (-1, the default, is the controller
 * itself). Several clients may share one SdrConnection; each opens its own socket.
 */
public class SdrConnection
{
   /** The TCP port of the SDR service on the controller. */
   public static final int PORT = 7400;

   public String ip;
   public int timeOut;
   public int station = -1;
}

package com.garravan.jsdr.sdr;

/**
 * The two streams of an open SDR connection.
 */
public interface IConnection
{
   public SDRInputStream getInStream();

   public SDROutputStream getOutStream();
}

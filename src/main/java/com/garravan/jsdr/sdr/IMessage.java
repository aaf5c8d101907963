package com.garravan.jsdr.sdr;

import java.io.IOException;

/**
 * One service call: its argument (null when the call sends no body), its answer (null when none
 * is expected), the context of the transfer, and the header that goes before the body.
 */
public interface IMessage
{
   public SDR getArgValue();

   public SDR getRetValue();

   public SDRContext getMsgContext();

   /** Writes the request header announcing a body of streamLength bytes. */
   public void sendHeader(SDROutputStream out, int streamLength) throws IOException, SDRException;
}

package com.garravan.jsdr.sdr;

import java.io.IOException;

/**
 * How a message's body goes over the connection: send writes the header and the argument,
 * receive reads an answer body of streamLength bytes into the message's return value. Both throw
 * SDRException 51 when the body and the value do not match.
 */
public interface ISendStrategy
{
   public void send(IMessage msg, IConnection connection) throws IOException, SDRException;

   public void receive(IMessage msg, IConnection connection, int streamLength)
      throws IOException, SDRException;
}

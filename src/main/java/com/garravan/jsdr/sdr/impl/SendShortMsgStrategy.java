/*
 * Moves one short message over a connection as a single block. send writes a header carrying the
 * argument's byte size (0 when there is no argument), then the argument itself, then flushes.
 * receive first waits until the announced number of bytes is buffered, then decodes the return
 * value from them. Both directions track how many bytes are left through remainingStreamBytes in
 * the shared message context.
 */
package com.garravan.jsdr.sdr.impl;

import com.garravan.jsdr.sdr.IConnection;
import com.garravan.jsdr.sdr.IMessage;
import com.garravan.jsdr.sdr.ISendStrategy;
import com.garravan.jsdr.sdr.SDRException;

import java.io.IOException;

public class SendShortMsgStrategy implements ISendStrategy
{
   public void receive(final IMessage msg, IConnection connection, int streamLength) throws IOException, SDRException
   {

      connection.getInStream().ensureAvailableBytes(streamLength);
      msg.getMsgContext().remainingStreamBytes = streamLength;

      msg.getRetValue().read(connection.getInStream(), msg.getMsgContext());
      // An incomplete decode and leftover bytes are both errors. In either case the rest of the
      // block is skipped first, so the input stream stays aligned on the next message, and then
      // SDRException(51) is raised.
      if(!msg.getMsgContext().done)
      {
         if(msg.getMsgContext().remainingStreamBytes > 0)
         {
            connection.getInStream().skip(msg.getMsgContext().remainingStreamBytes);
         }
         throw new SDRException(51);
      }

      if(msg.getMsgContext().remainingStreamBytes > 0)
      {
         connection.getInStream().skip(msg.getMsgContext().remainingStreamBytes);
         throw new SDRException(51);
      }
   }

   public void send(IMessage msg, IConnection connection) throws IOException, SDRException
   {
      //Übermittelter Befehl kann z.B. Getter()-Aufruf sein, Getter hat keinen ArgValue-Wert
      int streamLength = 0;
      if(msg.getArgValue() != null)
      {
         streamLength = msg.getArgValue().size();
      }
      msg.sendHeader(connection.getOutStream(), streamLength);
      msg.getMsgContext().remainingStreamBytes = streamLength;
      if(msg.getArgValue() != null)
      {  
         msg.getArgValue().write(connection.getOutStream(), msg.getMsgContext());
      }
      connection.getOutStream().flush();
   }


}

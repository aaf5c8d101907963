package com.garravan.jsdr.sdr;

import com.garravan.jsdr.sdr.impl.SendShortMsgStrategy;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The base of the SDR service clients: one TCP connection to the controller, on which call()
 * sends a numbered service request and reads its answer.
 *
 * The wire (all integers big-endian, values encoded as SDRInputStream describes):
 * <ul>
 * <li>request: service number (int32), station (int32, SdrConnection.station), flags (int32, 1
 * for a long message, the flag of call(), else 0), body length (int32), then the body: the
 * argument's write(), exactly arg.size() bytes, none without an argument;</li>
 * <li>answer: reason (int32, 0 for success, else the SDRException reason, for example 5 when the
 * service is not available), body length (int32), then the body, which the return value's read()
 * must take whole. A failed answer's body is skipped.</li>
 * </ul>
 * The connection carries one call at a time. A long message may carry more than the controller's
 * short message buffer (about 1 KB, see StdSvcInterface.cStdSvcEchoDataSize); the flag tells the
 * controller so. On this side both kinds go through SendShortMsgStrategy: the answer is decoded
 * once its whole body is in, since the generated message classes do not all resume correctly
 * from any point of a body.
 */
public class SDRClient implements IConnection
{
   private SdrConnection m_connection;
   private int m_timeout;
   private Socket m_socket;
   private SDRInputStream m_inStream;
   private SDROutputStream m_outStream;
   private ISendStrategy m_strategy = new SendShortMsgStrategy();

   public SDRClient(SdrConnection connection)
   {
      m_connection = connection;
      m_timeout = connection.timeOut;
   }

   /** Opens the connection to SdrConnection.ip, closing one that is open. */
   public void connect() throws SDRException, IOException
   {
      close();
      Socket socket = new Socket();
      try
      {
         socket.connect(new InetSocketAddress(m_connection.ip, SdrConnection.PORT), m_timeout);
         socket.setSoTimeout(m_timeout);
         m_inStream = new SDRInputStream(socket.getInputStream());
         m_outStream = new SDROutputStream(socket.getOutputStream());
      }
      catch(IOException e)
      {
         socket.close();
         throw e;
      }
      m_socket = socket;
   }

   public void close() throws IOException
   {
      if(m_socket != null)
      {
         Socket socket = m_socket;
         m_socket = null;
         socket.close();
      }
   }

   /** The answer timeout in milliseconds, for this client only. */
   public void setTimeout(int timeout) throws IOException
   {
      m_timeout = timeout;
      if(m_socket != null)
      {
         m_socket.setSoTimeout(timeout);
      }
   }

   public SDRInputStream getInStream()
   {
      return m_inStream;
   }

   public SDROutputStream getOutStream()
   {
      return m_outStream;
   }

   /**
    * Sends service with arg (null: no body) and reads the answer into ret (null: the answer must
    * have no body). Both are reset first, so they can be used again.
    */
   protected synchronized void call(int service, boolean longMsg, SDR arg, SDR ret)
      throws SDRException, IOException
   {
      if(m_socket == null)
      {
         throw new IOException("SDR client is not connected");
      }
      if(arg != null)
      {
         arg.reset();
      }
      if(ret != null)
      {
         ret.reset();
      }
      Message msg = new Message(service, m_connection.station, longMsg ? 1 : 0, arg, ret);
      m_strategy.send(msg, this);

      SDRContext header = new SDRContext();
      header.remainingStreamBytes = 8;
      m_inStream.ensureAvailableBytes(8);
      int reason = m_inStream.readInt(header);
      int length = m_inStream.readInt(header);
      if(length < 0)
      {
         throw new IOException("invalid SDR answer length: " + (length & 0xFFFFFFFFL));
      }
      if(reason != 0)
      {
         m_inStream.skip(length);
         throw new SDRException(reason);
      }
      if(ret == null)
      {
         if(length > 0)
         {
            m_inStream.skip(length);
            throw new SDRException(51);
         }
         return;
      }
      msg.m_context = new SDRContext();
      m_strategy.receive(msg, this, length);
   }

   private static class Message implements IMessage
   {
      private int m_service;
      private int m_station;
      private int m_flags;
      private SDR m_arg;
      private SDR m_ret;
      SDRContext m_context = new SDRContext();

      Message(int service, int station, int flags, SDR arg, SDR ret)
      {
         m_service = service;
         m_station = station;
         m_flags = flags;
         m_arg = arg;
         m_ret = ret;
      }

      public SDR getArgValue()
      {
         return m_arg;
      }

      public SDR getRetValue()
      {
         return m_ret;
      }

      public SDRContext getMsgContext()
      {
         return m_context;
      }

      public void sendHeader(SDROutputStream out, int streamLength)
         throws IOException, SDRException
      {
         SDRContext header = new SDRContext();
         header.remainingStreamBytes = 16;
         out.writeInt(m_service, header);
         out.writeInt(m_station, header);
         out.writeInt(m_flags, header);
         out.writeInt(streamLength, header);
      }
   }
}

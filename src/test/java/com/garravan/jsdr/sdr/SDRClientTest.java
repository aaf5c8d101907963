/*
 * Plays the controller side of an SDR connection in the test thread, on the fixed SDR port of
 * localhost. It accepts the client, checks each request header and body, and writes answers framed
 * as a reason word, a length word and a body. Because one thread plays both ends, each test writes
 * the answer before calling the stub and reads the request afterwards, and both wait in the socket
 * buffers.
 */
package com.garravan.jsdr.sdr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.garravan.kemro.plc.network.sdr.ShRtc.ShRtc;
import com.garravan.kemro.plc.network.sdr.ShRtc.ShRtcSdrTime;
import com.garravan.kemro.plc.network.sdr.ShRtc.TSdrGetShRtcResponse;
import com.garravan.kemro.plc.network.sdr.ShRtc.TSdrShRtcResult;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.StdSvcInterface;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.TStdSvcEchoDataL;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Calls through SDRClient to a controller played by the test on the SDR port of this machine.
 */
public class SDRClientTest
{
   private ServerSocket m_server;
   private Socket m_peer;
   private DataInputStream m_fromClient;
   private DataOutputStream m_toClient;

   @Before
   public void listen() throws Exception
   {
      // The port is fixed, so each test binds it again here, and stop must close it before the
      // next test can bind.
      m_server = new ServerSocket(SdrConnection.PORT, 1, InetAddress.getByName("localhost"));
   }

   @After
   public void stop() throws Exception
   {
      if(m_peer != null)
      {
         m_peer.close();
      }
      m_server.close();
   }

   private SdrConnection connection()
   {
      SdrConnection conn = new SdrConnection();
      conn.ip = "localhost";
      conn.timeOut = 5000;
      return conn;
   }

   private void accept() throws Exception
   {
      m_peer = m_server.accept();
      m_fromClient = new DataInputStream(m_peer.getInputStream());
      m_toClient = new DataOutputStream(m_peer.getOutputStream());
   }

   /** Reads a request header and checks it; returns the body. */
   private byte[] request(int service, int flags, int length) throws Exception
   {
      // A request header is the service number, a word of -1, the flags and the body length, each
      // a big-endian int.
      assertEquals(service, m_fromClient.readInt());
      assertEquals(-1, m_fromClient.readInt());
      assertEquals(flags, m_fromClient.readInt());
      assertEquals(length, m_fromClient.readInt());
      byte[] body = new byte[length];
      m_fromClient.readFully(body);
      return body;
   }

   private void answer(int reason, byte[] body) throws Exception
   {
      m_toClient.writeInt(reason);
      m_toClient.writeInt(body.length);
      m_toClient.write(body);
      m_toClient.flush();
   }

   @Test
   public void callSendsHeaderAndArgumentAndReadsTheAnswer() throws Exception
   {
      ShRtc client = new ShRtc(connection());
      client.connect();
      // connect comes first; the client's connection waits in the backlog of one until accept
      // takes it.
      accept();
      ShRtcSdrTime time = new ShRtcSdrTime();
      // 0x01020304 is sent big-endian as the body 1, 2, 3, 4.
      time.secSince1970 = 0x01020304;
      TSdrShRtcResult ret = new TSdrShRtcResult();
      // The value 99 is set in advance so that the check below sees the decoded 1, which the test
      // expects to equal SHADOW_SDR_FAILED.
      ret.value = 99;

      // The answer is written before the call: it waits in the socket until the client reads it.
      answer(0, new byte[] {0, 0, 0, 1});
      client.SetShRtc(time, ret);

      assertArrayEquals(new byte[] {1, 2, 3, 4}, request(0x1005, 0, 4));
      assertEquals(TSdrShRtcResult.SHADOW_SDR_FAILED, ret.value);
      client.close();
   }

   @Test
   public void shortBodyGivesError51AndTheNextCallStillWorks() throws Exception
   {
      ShRtc client = new ShRtc(connection());
      client.connect();
      accept();
      TSdrGetShRtcResponse ret = new TSdrGetShRtcResponse();

      // The body has six bytes where the decoded value needs eight, and the test expects reason
      // 51.
      answer(0, new byte[] {0, 0, 0, 0, 0, 0});
      try
      {
         client.GetShRtc(ret);
         fail("a body of 6 bytes for a value of 8 must fail");
      }
      catch(SDRException e)
      {
         assertEquals(51, e.getReason());
      }
      // Reads the request of the failed call: service 0x1004 with no body.
      request(0x1004, 0, 0);

      // This answer is read from its own header only if the client consumed all six bytes of the
      // failed one; its body ends in 42.
      answer(0, new byte[] {0, 0, 0, 0, 0, 0, 0, 42});
      client.GetShRtc(ret);
      assertEquals(42, ret.mTime.secSince1970);
      client.close();
   }

   @Test
   public void failedAnswerGivesItsReason() throws Exception
   {
      ShRtc client = new ShRtc(connection());
      client.connect();
      accept();

      answer(5, new byte[] {9, 9});
      try
      {
         client.GetShRtc(new TSdrGetShRtcResponse());
         fail("reason 5 must fail");
      }
      catch(SDRException e)
      {
         assertEquals(5, e.getReason());
      }
      client.close();
   }

   @Test
   public void longCallIsFlaggedAndCarriesMoreThanAShortBuffer() throws Exception
   {
      StdSvcInterface client = new StdSvcInterface(connection());
      client.connect();
      accept();
      TStdSvcEchoDataL echo = new TStdSvcEchoDataL();
      echo.TStdSvcEchoDataL_value_count = 5000;
      echo.TStdSvcEchoDataL_value = new byte[5000];
      for(int i = 0; i < 5000; i++)
      {
         // Multiplying by 7 wraps around in a byte and fills the data with a varying pattern, so a
         // shifted or dropped byte would fail the comparison.
         echo.TStdSvcEchoDataL_value[i] = (byte) (i * 7);
      }
      byte[] body = new byte[5004];
      // The first four bytes hold the count 5000 = 0x1388 in big-endian order, and the 5000 data
      // bytes follow.
      body[2] = 0x13;
      body[3] = (byte) 0x88;
      System.arraycopy(echo.TStdSvcEchoDataL_value, 0, body, 4, 5000);

      answer(0, body);
      TStdSvcEchoDataL result = new TStdSvcEchoDataL();
      client.StdSvcEchoL(echo, result);

      // The test expects flags 1 on this request and a body of 5004 bytes, the same bytes as the
      // answer body built above.
      assertArrayEquals(body, request(0x18, 1, 5004));
      assertEquals(5000, result.TStdSvcEchoDataL_value_count);
      assertArrayEquals(echo.TStdSvcEchoDataL_value, result.TStdSvcEchoDataL_value);
      client.close();
   }
}

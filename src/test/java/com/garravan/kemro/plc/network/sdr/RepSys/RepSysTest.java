/*
 * Exercises the RepSys and process data clients over a real TCP socket: before each test a server
 * socket is bound on the client's SDR port on localhost, and after the client connects, accept()
 * takes that connection. The test runs on one thread, so it writes the reply first and then makes
 * the client call, which finds the reply already waiting in the socket. Afterwards request() reads
 * what the client sent and checks its service number, flags and body. A request frame is four ints
 * (service, an unchecked word, flags, body length) and then the body; a reply frame is a zero
 * word, the body length and the body.
 */
package com.garravan.kemro.plc.network.sdr.RepSys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.garravan.jsdr.sdr.SdrConnection;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.MsPdpClient;
import com.garravan.kemro.plc.network.sdr.MsPdpClient.TMsProfilesResp;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Calls of the RepSys and process data clients, answered by a controller the test plays on the
 * SDR port of this machine.
 */
public class RepSysTest
{
   /**
    * Listens on the fixed SDR port, so only one of these sockets can be bound at a time; JUnit
    * makes a new instance for each test, so every test starts with these fields empty.
    */
   private ServerSocket m_server;
   private Socket m_peer;
   private DataInputStream m_fromClient;
   private DataOutputStream m_toClient;

   @Before
   public void listen() throws Exception
   {
      // Backlog 1 and bound to localhost only; if the port is already taken, the constructor
      // throws a BindException and the test fails before it starts.
      m_server = new ServerSocket(SdrConnection.PORT, 1, InetAddress.getByName("localhost"));
   }

   @After
   public void stop() throws Exception
   {
      // Null when the test ends before accept() was reached, for example when client.connect()
      // throws.
      if(m_peer != null)
         m_peer.close();
      // Closing the listener frees the port for the next test's setup.
      m_server.close();
   }

   private SdrConnection connection()
   {
      // Each test gets a fresh connection aimed at the local listener.
      SdrConnection conn = new SdrConnection();
      conn.ip = "localhost";
      conn.timeOut = 5000;
      return conn;
   }

   private void accept() throws Exception
   {
      // Has to come after client.connect(): the connection completes in the backlog first, so this
      // call returns at once; the other way round, the single test thread would block here
      // forever.
      m_peer = m_server.accept();
      m_fromClient = new DataInputStream(m_peer.getInputStream());
      m_toClient = new DataOutputStream(m_peer.getOutputStream());
   }

   /** Reads a request with its header; returns the body. */
   private byte[] request(int service, int flags) throws Exception
   {
      // Example: after GetFirstMsgOfBuf the header reads 3404, an unchecked word, 0 and 8, and the
      // 8 body bytes are the two request ints.
      assertEquals(service, m_fromClient.readInt());
      m_fromClient.readInt();
      assertEquals(flags, m_fromClient.readInt());
      // readFully blocks until the whole body has arrived and throws EOFException if the client
      // closes the connection earlier.
      byte[] body = new byte[m_fromClient.readInt()];
      m_fromClient.readFully(body);
      return body;
   }

   private void answer(ByteArrayOutputStream body) throws Exception
   {
      // The leading word is always 0 here; the body length lets the client know where the reply
      // ends.
      m_toClient.writeInt(0);
      m_toClient.writeInt(body.size());
      body.writeTo(m_toClient);
      m_toClient.flush();
   }

   @Test
   public void messageOfTheBufferIsReadWithNumberTimeAndParameters() throws Exception
   {
      RepSys client = new RepSys(connection());
      client.connect();
      accept();
      // The reply is built and sent before the call, because the call blocks until it has read a
      // whole reply.
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream body = new DataOutputStream(bytes);
      body.writeInt(0);                              // error code
      body.writeInt(7);                              // entry index
      body.writeInt(1); body.writeInt(2); body.writeInt(3); body.writeInt(4);  // message number
      body.writeInt(9);                              // cpu
      body.writeInt(0x20);                           // flags
      body.writeInt(5); body.writeInt(123456);       // time
      body.writeInt(2);                              // parameters: number,
      body.writeInt(0);                              // no formats,
      body.writeInt(2);                              // two parameters,
      body.writeInt(0); body.writeInt(42);           // an int
      body.writeInt(1); body.writeFloat(1.5f);       // and a float,
      body.writeInt(0);                              // no string buffer
      answer(bytes);

      // These two values go out as two big-endian ints, which gives the eight bytes checked after
      // the call.
      TRepSysClassIdAndIdxRequ in = new TRepSysClassIdAndIdxRequ();
      in.classId = 3;
      in.msgIdx = 6;
      TRepSysMsgEntryResp out = client.GetFirstMsgOfBuf(in, new TRepSysMsgEntryResp());

      // The request is only read after the call returned; the bytes waited in the socket until
      // then.
      assertArrayEquals(new byte[] {0, 0, 0, 3, 0, 0, 0, 6}, request(3404, 0));
      assertEquals(0, out.errorCode.value);
      TRepSysMsgEntry entry = out.value;
      assertEquals(7, entry.mIndex);
      assertEquals(1, entry.mNr.mClassId);
      assertEquals(2, entry.mNr.mCompId);
      assertEquals(3, entry.mNr.mInstId);
      assertEquals(4, entry.mNr.mMsgId);
      assertEquals(9, entry.mCpuId);
      assertEquals(0x20, entry.mFlag.value);
      assertEquals(5, entry.mTime.sec);
      assertEquals(123456, entry.mTime.usec);
      assertEquals(2, entry.mParam.mParam_count);
      assertEquals(42, entry.mParam.mParam[0].mIntVal_get());
      // A delta of 0 works because 1.5 is held exactly in a float, so it survives the round trip
      // unchanged.
      assertEquals(1.5f, entry.mParam.mParam[1].mFltVal_get(), 0f);
      client.close();
   }

   @Test
   public void classIdsAreReadAndTooManyAreRefused() throws Exception
   {
      RepSys client = new RepSys(connection());
      client.connect();
      accept();
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream body = new DataOutputStream(bytes);
      // A count of 3 followed by the three ids.
      body.writeInt(3);
      body.writeInt(1); body.writeInt(2); body.writeInt(4);
      answer(bytes);
      TRepSysClassIdMultiResp ids = client.GetAllClassIds(new TRepSysClassIdMultiResp());
      // Only the header is checked; the body of this request is read and dropped.
      request(3400, 0);
      assertArrayEquals(new int[] {1, 2, 4}, ids.classIdArr);

      bytes = new ByteArrayOutputStream();
      body = new DataOutputStream(bytes);
      // Only the count is sent, one above the capacity of a reply, so the client has to refuse on
      // the count alone and never waits for ids that do not come.
      body.writeInt(TRepSysClassIdMultiResp.cMaxLen_classIdArr + 1);
      answer(bytes);
      try
      {
         client.GetAllClassIds(new TRepSysClassIdMultiResp());
         fail("more class ids than a reply holds must be refused");
      }
      catch(IllegalArgumentException e)
      {
      }
      client.close();
   }

   @Test
   public void profilesOfTheProcessDataAreRead() throws Exception
   {
      MsPdpClient client = new MsPdpClient(connection());
      client.connect();
      accept();
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream body = new DataOutputStream(bytes);
      // Each profile is written as a type int, a name length, the name bytes and the profile id;
      // for example the first is type 0, length 3, "Swo", id 11.
      body.writeInt(0);                              // result
      body.writeInt(2);                              // two profiles
      body.writeInt(0); body.writeInt(3); body.writeBytes("Swo"); body.writeInt(11);
      body.writeInt(2); body.writeInt(4); body.writeBytes("Mean"); body.writeInt(12);
      answer(bytes);

      TMsProfilesResp resp = client.GetProfiles(new TMsProfilesResp());

      // Unlike the RepSys calls, this service number is 3500 and the flags word is 1.
      request(3500, 1);
      assertEquals(2, resp.info_count);
      assertEquals("Swo", resp.info[0].profName.name.toString());
      assertEquals(11, resp.info[0].profId);
      assertEquals(2, resp.info[1].types.value);
      assertEquals("Mean", resp.info[1].profName.name.toString());
      assertEquals(12, resp.info[1].profId);
      client.close();
   }
}

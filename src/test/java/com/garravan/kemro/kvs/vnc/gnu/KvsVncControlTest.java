/*
 * Runs a scripted RFB 3.8 server on a local port in its own thread, points a KvsVncControl at it,
 * and checks each message the viewer sends. serve plays one session; connect starts that server
 * thread and the viewer. Any server exception is stored in m_failure, which serverDone rethrows
 * after joining the thread. Listener records the reported state and width and wakes tests waiting
 * on its monitor. Three cases are covered: a full session whose 2x2 raw update is painted and
 * checked pixel by pixel, a wrong password, and a connection dropped before the handshake.
 */
package com.garravan.kemro.kvs.vnc.gnu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kvs.vnc.KvsVncListenerInterface;

import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/**
 * The VNC viewer against an RFB 3.8 server made here: handshake, VNC authentication, init and a
 * raw-encoded framebuffer update that ends up on the screen.
 */
public class KvsVncControlTest
{
  /**
   * The challenge is fixed, so the expected DES response can be computed here from the password
   * alone.
   */
  private static final byte[] CHALLENGE = "0123456789abcdef".getBytes();

  /** listener of the control: the last state and the password to give */
  static class Listener implements KvsVncListenerInterface
  {
    /**
     * These fields are volatile because the viewer's threads write them and the test thread reads
     * them. setState and connected also call notifyAll, so tests waiting on this listener wake up.
     */
    volatile int state;
    volatile int width = -1;
    String password;

    Listener(String password)
    {
      this.password = password;
    }

    public synchronized void setState(int state, String host)
    {
      this.state = state;
      notifyAll();
    }

    public synchronized void connected(int width, int height)
    {
      this.width = width;
      notifyAll();
    }

    public void disconnected()
    {
    }

    public String getPassword()
    {
      return password;
    }
  }

  /** DES key of the RFB VNC authentication: each password byte with its bits in reverse order */
  private static byte[] expectedResponse(String password) throws Exception
  {
    // Eight-byte DES key: the password must be at most eight characters, and a shorter one leaves
    // the remaining bytes zero. Example: 's' is 0x73, bits 01110011, which reversed are 11001110,
    // giving 0xCE.
    byte[] key = new byte[8];
    for (int i = 0; i < password.length(); i++) {
      int b = password.charAt(i), r = 0;
      for (int bit = 0; bit < 8; bit++) {
        if ((b & (1 << bit)) != 0) {
          r |= 0x80 >> bit;
        }
      }
      key[i] = (byte)r;
    }
    // ECB without padding encrypts the 16-byte challenge as two independent 8-byte blocks.
    Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
    des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
    return des.doFinal(CHALLENGE);
  }

  /** one session of the server: 2x2 pixels, 16 bits per pixel (5-6-5), big-endian */
  private static void serve(ServerSocket server, String password) throws Exception
  {
    Socket s = server.accept();
    DataInputStream in = new DataInputStream(s.getInputStream());
    DataOutputStream out = new DataOutputStream(s.getOutputStream());
    // Version exchange: the server sends its 12-byte version and requires the viewer to answer
    // with the same one.
    out.writeBytes("RFB 003.008\n");
    byte[] version = new byte[12];
    in.readFully(version);
    assertEquals("RFB 003.008\n", new String(version));
    // One security type is offered, VNC authentication (2), and the viewer must choose it.
    out.write(new byte[] {1, 2});
    assertEquals(2, in.readUnsignedByte());
    out.write(CHALLENGE);
    byte[] response = new byte[16];
    in.readFully(response);
    if (!Arrays.equals(expectedResponse(password), response)) {
      // SecurityResult 1 means failure. In 3.8 it is followed by a reason length and the reason
      // text, after which the server hangs up.
      out.writeInt(1);
      out.writeInt(12);
      out.writeBytes("wrong secret");
      out.flush();
      s.close();
      return;
    }
    // SecurityResult 0 means success; the viewer's ClientInit must then ask for a shared session.
    out.writeInt(0);
    assertEquals(1, in.readUnsignedByte()); // shared
    // ServerInit sends width and height 2 and the 16-byte pixel format, then the desktop name with
    // its length, which the test expects back from getDesktopName.
    out.writeShort(2);
    out.writeShort(2);
    out.write(new byte[] {16, 16, 1, 1, 0, 31, 0, 63, 0, 31, 11, 5, 0, 0, 0, 0});
    out.writeInt(4);
    out.writeBytes("test");
    out.flush();
    // SetPixelFormat is 20 bytes in all and is skipped unchecked. SetEncodings has one padding
    // byte and a count, then 4 bytes per encoding.
    in.readFully(new byte[20]); // SetPixelFormat
    assertEquals(2, in.readUnsignedByte()); // SetEncodings
    in.readUnsignedByte();
    in.readFully(new byte[4 * in.readUnsignedShort()]);
    // The first update request must be non-incremental; the 8 bytes after it are its rectangle.
    assertEquals(3, in.readUnsignedByte()); // FramebufferUpdateRequest, not incremental
    assertEquals(0, in.readUnsignedByte());
    in.readFully(new byte[8]);
    // FramebufferUpdate with one raw-encoded rectangle covering the whole 2x2 screen, followed by
    // four 16-bit pixels in row order.
    out.write(new byte[] {0, 0, 0, 1, 0, 0, 0, 0, 0, 2, 0, 2, 0, 0, 0, 0});
    // Each value sets one 5-6-5 channel to its maximum, for example 0xF800 for red at 31, so the
    // painted pixel should be the pure colour.
    out.writeShort(0xF800); // red
    out.writeShort(0x07E0); // green
    out.writeShort(0x001F); // blue
    out.writeShort(0xFFFF); // white
    out.flush();
    // After a full update, the viewer must ask for incremental ones.
    assertEquals(3, in.readUnsignedByte()); // the next request is incremental
    assertEquals(1, in.readUnsignedByte());
    in.readFully(new byte[8]);
    // Blocks until the viewer closes its side, so the session stays open while the test paints.
    in.read(); // until the viewer disconnects
    s.close();
  }

  private Thread m_server;

  /**
   * One-element array so the anonymous server thread can store its exception where the test thread
   * can read it.
   */
  private Exception[] m_failure = new Exception[1];

  private KvsVncControl connect(final ServerSocket server, final String serverPassword, Listener l) throws Exception
  {
    final Exception[] failure = m_failure;
    Thread t = new Thread() {
      public void run()
      {
        try {
          serve(server, serverPassword);
        }
        catch (Exception e) {
          failure[0] = e;
        }
      }
    };
    t.start();
    m_server = t;
    KvsVncControl control = new KvsVncControl();
    control.connect("localhost:" + server.getLocalPort(), l);
    return control;
  }

  private void serverDone() throws Exception
  {
    // Waits at most 10 s, then rethrows the server thread's exception in the test thread so that
    // it fails the test.
    m_server.join(10000);
    if (m_failure[0] != null) {
      throw m_failure[0];
    }
  }

  @Test
  public void showsRawFramebufferUpdate() throws Exception
  {
    ServerSocket server = new ServerSocket(0);
    Listener l = new Listener("secret");
    KvsVncControl control = connect(server, "secret", l);
    // Polls up to 100 times at 20 ms, about 2 s in all, for the handshake to finish.
    for (int i = 0; i < 100 && !control.isConnected(); i++) {
      Thread.sleep(20);
    }
    assertTrue(control.isConnected());
    assertEquals(2, l.width);
    assertEquals("test", control.getDesktopName());
    BufferedImage screen = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
    java.awt.Graphics g = screen.getGraphics();
    g.setClip(0, 0, 2, 2);
    control.showCursor(false);
    control.paint(g);
    // Masking getRGB with 0xFFFFFF drops the alpha byte before comparing against plain RGB.
    assertEquals(0xFF0000, screen.getRGB(0, 0) & 0xFFFFFF);
    assertEquals(0x00FF00, screen.getRGB(1, 0) & 0xFFFFFF);
    assertEquals(0x0000FF, screen.getRGB(0, 1) & 0xFFFFFF);
    assertEquals(0xFFFFFF, screen.getRGB(1, 1) & 0xFFFFFF);
    control.disconnect();
    serverDone();
    server.close();
  }

  @Test
  public void wrongPasswordReportsAuthenticationFailed() throws Exception
  {
    ServerSocket server = new ServerSocket(0);
    Listener l = new Listener("guess");
    connect(server, "secret", l);
    serverDone();
    server.close();
    synchronized (l) {
      // The server has already sent the failure and closed. wait releases the monitor so setState
      // can run and notify; this allows up to 50 waits of 100 ms.
      for (int i = 0; i < 50 && l.state != KvsVncListenerInterface.STATE_AUTH_FAILED; i++) {
        l.wait(100);
      }
    }
    assertEquals(KvsVncListenerInterface.STATE_AUTH_FAILED, l.state);
  }

  /**
   * A server that closes the connection during the handshake: the viewer reports the error (it
   * went on saying it was connected to the host, with no session).
   */
  @Test
  public void droppedHandshakeReportsError() throws Exception
  {
    final ServerSocket server = new ServerSocket(0);
    Thread t = new Thread() {
      public void run()
      {
        try {
          // Accepts and closes at once, so the viewer reaches end of stream before any version
          // string arrives.
          server.accept().close();
        }
        catch (Exception e) {
          m_failure[0] = e;
        }
      }
    };
    t.start();
    Listener l = new Listener("secret");
    new KvsVncControl().connect("localhost:" + server.getLocalPort(), l);
    t.join(10000);
    server.close();
    synchronized (l) {
      // Same bounded wait as for the wrong password, here for the connection error state.
      for (int i = 0; i < 50 && l.state != KvsVncListenerInterface.STATE_ERROR_CONNECTING; i++) {
        l.wait(100);
      }
    }
    assertEquals(KvsVncListenerInterface.STATE_ERROR_CONNECTING, l.state);
  }
}

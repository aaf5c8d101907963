package com.garravan.kemro.kvs.vnc.gnu.rfb.protocol;

import com.garravan.kemro.kvs.vnc.KvsVncListenerInterface;
import com.garravan.kemro.kvs.vnc.gnu.exceptions.KvsVncAuthenticationFailedException;
import com.garravan.kemro.kvs.vnc.gnu.rfb.KvsVncReader;
import com.garravan.kemro.kvs.vnc.gnu.rfb.KvsVncWriter;
import com.garravan.kemro.kvs.vnc.gnu.rfb.client.KvsVncFramebufferUpdateRequestMessage;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The client side of the RFB protocol (versions 3.3, 3.7 and 3.8) up to normal operation: the
 * version handshake, the security type (none or VNC authentication), the initialisation, and the
 * first messages of the session.
 */
public class KvsVncProtocol
{
  public static final int SECURITY_INVALID = 0;
  public static final int SECURITY_NONE = 1;
  public static final int SECURITY_VNC = 2;

  private KvsVncReader m_in;

  private KvsVncWriter m_out;

  private KvsVncProtocolSettings m_settings;

  /** the minor version agreed: 3, 7 or 8 */
  private int m_minor;

  private int m_securityType;

  private int m_fbWidth;

  private int m_fbHeight;

  private KvsVncPixelFormat m_pixelFormat;

  private String m_desktopName;

  public KvsVncProtocol(KvsVncReader in, KvsVncWriter out, KvsVncProtocolSettings settings)
  {
    m_in = in;
    m_out = out;
    m_settings = settings;
  }

  /**
   * Reads the server's version and answers with the highest version both know.
   */
  public void handshake() throws IOException
  {
    String version = new String(m_in.readBytes(12), "ISO-8859-1");
    if (!version.startsWith("RFB ") || version.charAt(7) != '.' || version.charAt(11) != '\n') {
      throw new IOException("No RFB server: " + version.trim());
    }
    int major = Integer.parseInt(version.substring(4, 7));
    int minor = Integer.parseInt(version.substring(8, 11));
    if (major < 3) {
      throw new IOException("RFB version not supported: " + version.trim());
    }
    if (major > 3 || minor >= 8) {
      m_minor = 8;
    }
    else if (minor == 7) {
      m_minor = 7;
    }
    else {
      m_minor = 3;
    }
    m_out.writeBytes(("RFB 003.00" + m_minor + "\n").getBytes("ISO-8859-1"));
    m_out.flush();
  }

  /**
   * Agrees on the security type: VNC authentication where the server offers it, else none.
   */
  public void negotiateAboutSecurityType() throws IOException
  {
    if (m_minor == 3) {
      m_securityType = m_in.readInt32();
    }
    else {
      int count = m_in.readUInt8();
      m_securityType = SECURITY_INVALID;
      for (int i = 0; i < count; i++) {
        int type = m_in.readUInt8();
        if (type == SECURITY_VNC || (type == SECURITY_NONE && m_securityType == SECURITY_INVALID)) {
          m_securityType = type;
        }
      }
      if (count > 0 && m_securityType == SECURITY_INVALID) {
        throw new KvsVncAuthenticationFailedException("No security type in common with the server");
      }
      if (count > 0) {
        m_out.writeUInt8(m_securityType);
        m_out.flush();
      }
    }
    if (m_securityType == SECURITY_INVALID) {
      throw new KvsVncAuthenticationFailedException(m_in.readString());
    }
    if (m_securityType != SECURITY_NONE && m_securityType != SECURITY_VNC) {
      throw new KvsVncAuthenticationFailedException("Security type " + m_securityType + " not supported");
    }
  }

  /**
   * Answers the server's challenge with the password the listener gives, where VNC
   * authentication was agreed.
   *
   * @exception KvsVncAuthenticationFailedException when the server refuses it
   */
  public void authenticate(KvsVncListenerInterface listener) throws IOException
  {
    if (m_securityType == SECURITY_VNC) {
      byte[] challenge = m_in.readBytes(16);
      String password = listener.getPassword();
      m_out.writeBytes(encryptChallenge(challenge, password == null ? "" : password));
      m_out.flush();
    }
    else if (m_minor < 8) {
      // no security result follows "none" before 3.8
      return;
    }
    if (m_in.readInt32() != 0) {
      String reason = m_minor >= 8 ? m_in.readString() : "Authentication failed";
      throw new KvsVncAuthenticationFailedException(reason);
    }
  }

  /**
   * The VNC authentication response: the challenge encrypted with DES, the key being the first
   * eight bytes of the password (zero padded), each byte bit-reversed.
   */
  public static byte[] encryptChallenge(byte[] challenge, String password) throws IOException
  {
    byte[] key = new byte[8];
    byte[] pw = password.getBytes("ISO-8859-1");
    for (int i = 0; i < 8 && i < pw.length; i++) {
      key[i] = (byte)(Integer.reverse(pw[i] & 0xFF) >>> 24);
    }
    try {
      Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
      des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
      return des.doFinal(challenge);
    }
    catch (GeneralSecurityException e) {
      throw new IOException("DES not available: " + e);
    }
  }

  /**
   * Sends ClientInit (shared session) and reads ServerInit: the size and pixel format of the
   * framebuffer and the desktop's name.
   */
  public void clientAndServerInit() throws IOException
  {
    m_out.writeUInt8(1);
    m_out.flush();
    m_fbWidth = m_in.readUInt16();
    m_fbHeight = m_in.readUInt16();
    m_pixelFormat = KvsVncPixelFormat.read(m_in);
    m_desktopName = m_in.readString();
  }

  /**
   * Sends the pixel format and the encodings of the settings and asks for the whole screen; the
   * messages that follow go through the queue.
   */
  public void startNormalHandling(KvsVncMessageQueue queue) throws IOException
  {
    m_out.writeUInt8(0);
    m_out.writeBytes(new byte[3]);
    m_settings.getPixelFormat().write(m_out);
    int[] encodings = m_settings.encodings;
    m_out.writeUInt8(2);
    m_out.writeUInt8(0);
    m_out.writeUInt16(encodings.length);
    for (int i = 0; i < encodings.length; i++) {
      m_out.writeInt32(encodings[i]);
    }
    m_out.flush();
    queue.put(new KvsVncFramebufferUpdateRequestMessage(false, 0, 0, m_fbWidth, m_fbHeight));
  }

  public int getFbWidth()
  {
    return m_fbWidth;
  }

  public int getFbHeight()
  {
    return m_fbHeight;
  }

  public KvsVncPixelFormat getPixelFormat()
  {
    return m_pixelFormat;
  }

  public String getRemoteDesktopName()
  {
    return m_desktopName;
  }
}

package com.garravan.kemro.jni;

import com.ibm.log4j.Category;

import java.io.IOException;

/**
 * A device on the panel's I2C bus (the SIM card, the modem), opened by name through the native
 * library and read and written like a random access file. Where the native methods are missing,
 * open throws an IOException.
 */
public class I2cDevice
{
  private static Category CAT = Category.getInstance(I2cDevice.class.getName());

  protected String name;

  /** native handle, -1 while closed */
  private int m_handle = -1;

  public I2cDevice(String name)
  {
    this.name = name;
  }

  public synchronized void open() throws IOException
  {
    if (isOpen()) {
      return;
    }
    if (!SystemInfo.nativeNativeMethodsAvailable(I2cDevice.class)) {
      throw new IOException("Native-Methods for this operation not available");
    }
    try {
      m_handle = openNative(name);
    }
    catch (UnsatisfiedLinkError e) {
      throw notLinked("openNative");
    }
    if (m_handle < 0) {
      m_handle = -1;
      throw new IOException("Device " + name + " could not be opened");
    }
  }

  public boolean isOpen()
  {
    return m_handle >= 0;
  }

  public synchronized void close() throws IOException
  {
    if (isOpen()) {
      int handle = m_handle;
      m_handle = -1;
      try {
        closeNative(handle);
      }
      catch (UnsatisfiedLinkError e) {
        throw notLinked("closeNative");
      }
    }
  }

  public void seek(int pos) throws IOException
  {
    int rc;
    try {
      rc = seekNative(handle(), pos);
    }
    catch (UnsatisfiedLinkError e) {
      throw notLinked("seekNative");
    }
    if (rc < 0) {
      throw new IOException("Device " + name + ": seek to " + pos + " failed");
    }
  }

  /**
   * @return the next byte, -1 at the end of the device
   */
  public int read() throws IOException
  {
    byte[] b = new byte[1];
    return read(b, 0, 1) == 1 ? (b[0] & 0xFF) : -1;
  }

  /**
   * @return the number of bytes read, -1 at the end of the device
   */
  public int read(byte[] buffer, int offset, int length) throws IOException
  {
    int rc;
    try {
      rc = readNative(handle(), buffer, offset, length);
    }
    catch (UnsatisfiedLinkError e) {
      throw notLinked("readNative");
    }
    if (rc < -1) {
      throw new IOException("Device " + name + ": read failed");
    }
    return rc;
  }

  public void write(int b) throws IOException
  {
    write(new byte[] {(byte)b}, 0, 1);
  }

  public void write(byte[] buffer) throws IOException
  {
    write(buffer, 0, buffer.length);
  }

  public void write(byte[] buffer, int offset, int length) throws IOException
  {
    int rc;
    try {
      rc = writeNative(handle(), buffer, offset, length);
    }
    catch (UnsatisfiedLinkError e) {
      throw notLinked("writeNative");
    }
    if (rc != length) {
      throw new IOException("Device " + name + ": write failed");
    }
  }

  /**
   * Reads four bytes, high byte first.
   */
  public int readInt() throws IOException
  {
    byte[] b = new byte[4];
    int n = 0;
    while (n < 4) {
      int rc = read(b, n, 4 - n);
      if (rc < 0) {
        throw new IOException("Device " + name + ": end of device");
      }
      n += rc;
    }
    return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
  }

  /**
   * Writes four bytes, high byte first.
   */
  public void writeInt(int v) throws IOException
  {
    write(new byte[] {(byte)(v >>> 24), (byte)(v >>> 16), (byte)(v >>> 8), (byte)v}, 0, 4);
  }

  /**
   * The number of bytes received and not yet read; 0 while closed.
   */
  public int getReceivedByteCnt()
  {
    if (!isOpen()) {
      return 0;
    }
    try {
      return receivedNative(m_handle);
    }
    catch (UnsatisfiedLinkError e) {
      notLinked("receivedNative");
    }
    return 0;
  }

  /**
   * Sends what is buffered for writing.
   */
  public void flush()
  {
    if (isOpen()) {
      try {
        flushNative(m_handle);
      }
      catch (UnsatisfiedLinkError e) {
        notLinked("flushNative");
      }
    }
  }

  /**
   * Ends pending reads and writes.
   */
  public void cancelReadWrite()
  {
    if (isOpen()) {
      try {
        cancelNative(m_handle);
      }
      catch (UnsatisfiedLinkError e) {
        notLinked("cancelNative");
      }
    }
  }

  private int handle() throws IOException
  {
    if (!isOpen()) {
      throw new IOException("Device " + name + " is not open");
    }
    return m_handle;
  }

  private IOException notLinked(String method)
  {
    CAT.error("Native-Method com.garravan.kemro.jni.I2cDevice." + method + " not available");
    return new IOException("Native-Methods for this operation not available");
  }

  private native int openNative(String name);

  private native void closeNative(int handle);

  private native int seekNative(int handle, int pos);

  private native int readNative(int handle, byte[] buffer, int offset, int length);

  private native int writeNative(int handle, byte[] buffer, int offset, int length);

  private native int receivedNative(int handle);

  private native void flushNative(int handle);

  private native void cancelNative(int handle);
}

package com.garravan.kemro.jni;

import com.ibm.log4j.Category;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * The panel's network configuration as its native library keeps it: readConfiguration loads it,
 * the getters and setters work on the loaded copy, writeConfiguration stores it (in force after
 * the next start). The check methods test the syntax of values before they are set.
 */
public class NativeNetConfig
{
  private static Category CAT = Category.getInstance(NativeNetConfig.class.getName());

  /** positions in the array the native side reads and writes */
  private static final int IP_ADDRESS = 0;
  private static final int SUBNET_MASK = 1;
  private static final int DEFAULT_ROUTER = 2;
  private static final int NAME_SERVER = 3;
  private static final int TARGET_NAME = 4;
  private static final int DOMAIN_NAME = 5;
  private static final int HOST_NAME = 6;
  private static final int CONFIG_SIZE = 7;

  /** the configuration last read, with the changes set since */
  private static String[] m_config = {"", "", "", "", "", "", null};

  private NativeNetConfig()
  {
  }

  private static void assertAvailable() throws IOException
  {
    if (!SystemInfo.nativeNativeMethodsAvailable(NativeNetConfig.class)) {
      throw new IOException("Native-Methods for this operation not available");
    }
  }

  public static synchronized void readConfiguration() throws IOException
  {
    assertAvailable();
    String[] config;
    try {
      config = readConfigurationNative();
    }
    catch (UnsatisfiedLinkError e) {
      CAT.error("Native-Method com.garravan.kemro.jni.NativeNetConfig.readConfigurationNative not available");
      throw new IOException("Native-Methods for this operation not available");
    }
    if (config == null || config.length < CONFIG_SIZE) {
      throw new IOException("Network configuration could not be read");
    }
    m_config = config;
  }

  public static synchronized void writeConfiguration() throws IOException
  {
    assertAvailable();
    boolean ok;
    try {
      ok = writeConfigurationNative(m_config);
    }
    catch (UnsatisfiedLinkError e) {
      CAT.error("Native-Method com.garravan.kemro.jni.NativeNetConfig.writeConfigurationNative not available");
      throw new IOException("Native-Methods for this operation not available");
    }
    if (!ok) {
      throw new IOException("Network configuration could not be written");
    }
  }

  public static String getIpAddress()
  {
    return m_config[IP_ADDRESS];
  }

  public static void setIpAddress(String ip)
  {
    m_config[IP_ADDRESS] = ip;
  }

  public static String getSubNetMask()
  {
    return m_config[SUBNET_MASK];
  }

  public static void setSubNetMask(String mask)
  {
    m_config[SUBNET_MASK] = mask;
  }

  public static String getDefaultRouter()
  {
    return m_config[DEFAULT_ROUTER];
  }

  public static void setDefaultRouter(String router)
  {
    m_config[DEFAULT_ROUTER] = router;
  }

  public static String getIpNameServer()
  {
    return m_config[NAME_SERVER];
  }

  public static void setIpNameServer(String nameServer)
  {
    m_config[NAME_SERVER] = nameServer;
  }

  /**
   * The name of this device.
   */
  public static String getTragetName()
  {
    return m_config[TARGET_NAME];
  }

  public static void setTargetName(String name)
  {
    m_config[TARGET_NAME] = name;
  }

  public static String getDomainName()
  {
    return m_config[DOMAIN_NAME];
  }

  public static void setDomainName(String name)
  {
    m_config[DOMAIN_NAME] = name;
  }

  /**
   * The host this device is configured to connect to; null when none is known.
   */
  public static String getHostName()
  {
    if (m_config[HOST_NAME] == null) {
      String[] pending = m_config;
      try {
        readConfiguration();
        pending[HOST_NAME] = m_config[HOST_NAME];
        m_config = pending;
      }
      catch (IOException e) {
        CAT.debug("host name: " + e.getMessage());
      }
    }
    return m_config[HOST_NAME];
  }

  /**
   * True when the system takes a name server and a domain name.
   */
  public static boolean isDomainNameAvailable()
  {
    if (SystemInfo.nativeNativeMethodsAvailable(NativeNetConfig.class)) {
      try {
        return isDomainNameAvailableNative();
      }
      catch (UnsatisfiedLinkError e) {
        CAT.error("Native-Method com.garravan.kemro.jni.NativeNetConfig.isDomainNameAvailableNative not available");
      }
    }
    return false;
  }

  /**
   * True for four decimal numbers 0..255 separated by dots, e.g. a subnet mask.
   */
  public static boolean checkIp(String ip)
  {
    if (ip == null) {
      return false;
    }
    StringTokenizer st = new StringTokenizer(ip, ".", true);
    int parts = 0;
    boolean dot = true;
    while (st.hasMoreTokens()) {
      String t = st.nextToken();
      if (t.equals(".")) {
        if (dot) {
          return false;
        }
        dot = true;
        continue;
      }
      if (!dot || t.length() > 3) {
        return false;
      }
      for (int i = 0; i < t.length(); i++) {
        if (!Character.isDigit(t.charAt(i))) {
          return false;
        }
      }
      if (Integer.parseInt(t) > 255) {
        return false;
      }
      dot = false;
      parts++;
    }
    return parts == 4 && !dot;
  }

  /**
   * True for an address a device can take: a valid address that is neither 0.0.0.0 nor the
   * broadcast address.
   */
  public static boolean validateIP(String ip)
  {
    return checkIp(ip) && !ip.equals("0.0.0.0") && !ip.equals("255.255.255.255");
  }

  /**
   * True for a host name: letters, digits and '-', starting with a letter or digit and not
   * ending with '-'.
   */
  public static boolean checkTargetName(String name)
  {
    if (name == null || name.length() == 0) {
      return false;
    }
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      boolean letterOrDigit = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
      if (!letterOrDigit && (c != '-' || i == 0 || i == name.length() - 1)) {
        return false;
      }
    }
    return true;
  }

  /**
   * True for an empty domain name or for host names joined by dots.
   */
  public static boolean checkDomainName(String name)
  {
    if (name == null) {
      return false;
    }
    if (name.length() == 0) {
      return true;
    }
    if (name.startsWith(".") || name.endsWith(".") || name.indexOf("..") != -1) {
      return false;
    }
    StringTokenizer st = new StringTokenizer(name, ".");
    while (st.hasMoreTokens()) {
      if (!checkTargetName(st.nextToken())) {
        return false;
      }
    }
    return true;
  }

  /**
   * @return ip address, subnet mask, default router, name server, target name, domain name and
   *         host name, in this order; null when the configuration can't be read
   */
  private static native String[] readConfigurationNative();

  private static native boolean writeConfigurationNative(String[] config);

  private static native boolean isDomainNameAvailableNative();
}

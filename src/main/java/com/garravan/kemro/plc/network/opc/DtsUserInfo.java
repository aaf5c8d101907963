package com.garravan.kemro.plc.network.opc;

/**
 * Receives what the design time server and its browser have to tell the user: the state of the
 * connection, the project, host and port, the vendor, version, build and interface of the OPC and
 * the attribute server, and free text.
 */
public interface DtsUserInfo {
   void portException(int port, String exceptionHint);
   void setConnected();
   void setDisconnected();
   void setProject(String project);
   void setHost(String host);
   void setPort(String port);
   void setOpcDtsVendor(String vendorInfo);
   void setOpcDtsVersion(int majVersion, int minVersion);
   void setOpcDtsBuild(String buildInfo);
   void setOpcDtsInterface(String viewInfo);
   void setAttribDtsVendor(String vendorInfo);
   void setAttribDtsVersion(int majVersion, int minVersion);
   void setAttribDtsBuild(String buildInfo);
   void setAttribDtsInterface(String viewInfo);
   void println(String s);
   void print(String s);
}

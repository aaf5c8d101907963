package com.garravan.kemro.plc.network.opc;

/**
 * The user info of a design time server started without parameters: it keeps what it is told
 * (connection, project, host, port and the server versions) for those who ask, and writes the
 * free text to System.out.
 */
public class DtsParameterizedUserInfo implements DtsUserInfo {

   private boolean connected = false;
   private String project = "";
   private String host = "";
   private String port = "";
   private String opcDtsInfo = "";
   private String attribDtsInfo = "";

   public DtsParameterizedUserInfo() {
   }

   public boolean isConnected() { return connected; }
   public String getProject() { return project; }
   public String getHost() { return host; }
   public String getPort() { return port; }
   /** Vendor, version, build and interface of the OPC server, as reported. */
   public String getOpcDtsInfo() { return opcDtsInfo; }
   /** Vendor, version, build and interface of the attribute server, as reported. */
   public String getAttribDtsInfo() { return attribDtsInfo; }

   public void portException(int port, String exceptionHint) {
      println("Exception on port " + port + ": " + exceptionHint);
   }

   public void setConnected() { connected = true; }
   public void setDisconnected() { connected = false; }
   public void setProject(String project) { this.project = project; }
   public void setHost(String host) { this.host = host; }
   public void setPort(String port) { this.port = port; }

   public void setOpcDtsVendor(String vendorInfo) { opcDtsInfo = vendorInfo; }
   public void setOpcDtsVersion(int majVersion, int minVersion) { opcDtsInfo += " " + version(majVersion, minVersion); }
   public void setOpcDtsBuild(String buildInfo) { opcDtsInfo += " " + buildInfo; }
   public void setOpcDtsInterface(String viewInfo) { opcDtsInfo += " " + viewInfo; }

   public void setAttribDtsVendor(String vendorInfo) { attribDtsInfo = vendorInfo; }
   public void setAttribDtsVersion(int majVersion, int minVersion) { attribDtsInfo += " " + version(majVersion, minVersion); }
   public void setAttribDtsBuild(String buildInfo) { attribDtsInfo += " " + buildInfo; }
   public void setAttribDtsInterface(String viewInfo) { attribDtsInfo += " " + viewInfo; }

   public void println(String s) { System.out.println(s); }
   public void print(String s) { System.out.print(s); }

   /** The minor version has two digits: 2 and 5 give "2.05". */
   private static String version(int majVersion, int minVersion) {
      return majVersion + (minVersion < 10 ? ".0" : ".") + minVersion;
   }
}

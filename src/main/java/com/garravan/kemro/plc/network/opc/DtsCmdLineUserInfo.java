/*
 * Implements DtsUserInfo for a console: each notification about connection details, server
 * versions and trace text is printed to standard output. DtsBrowser passes its trace messages
 * through println and print; setConnected and setDisconnected print nothing.
 */
package com.garravan.kemro.plc.network.opc;

// ************************************************************************************************
//
// Description:
//   Wird vom DtsBrowser benutzt um die User-Infos ans Cmd-Fenster weiterzugeben
//
// ************************************************************************************************
public class DtsCmdLineUserInfo implements DtsUserInfo {

   public DtsCmdLineUserInfo() {
   }

   public void invalidJarVersions(String serverVer, String jBuilderVer) {
      System.out.println( "Error: Different JAR Versions!" );
      System.out.println( "Server: " + serverVer );
      System.out.println( "JBuilder: " + jBuilderVer );
   }

   public void portException(int port, String exceptionHint) {
      System.out.println("Exception on port: " + port);
      System.out.println(exceptionHint);
   }

   /**
    * Connection state changes produce no console output.
    */
   public void setConnected() {}
   public void setProject(String project) {
      System.out.println("Set project:"+project);
   }

   public void setHost(String host) {
      System.out.println("Reqeust from host:"+host);
   }

   public void setPort(String port) {
      System.out.println("Portnummer:"+port);
   }

   public void setOpcDtsVendor(String vendorInfo) {
      System.out.println("DTS OPC vendor: "+vendorInfo);
   }
   public void setOpcDtsVersion(int majVersion, int minVersion) {
      String version;
      // A minor version below 10 gets a leading zero, so major 2 and minor 5 print as "2.05",
      // while minor 12 prints as "2.12".
      if (minVersion < 10) version = majVersion+".0"+minVersion;
      else version = majVersion+"."+minVersion;
      System.out.println("DTS OPC version: "+version);
   }
   public void setOpcDtsBuild(String buildInfo) {
      System.out.println("DTS OPC build: "+buildInfo);
   }
   public void setOpcDtsInterface(String viewInfo) {
      System.out.println("DTS OPC View: "+viewInfo);
   }

   public void setAttribDtsVendor(String vendorInfo) {
      System.out.println("DTS ATTR vendor: "+vendorInfo);
   }
   public void setAttribDtsVersion(int majVersion, int minVersion) {
      String version;
      // Same two-digit minor formatting as the OPC version above, e.g. 3 and 7 give "3.07".
      if (minVersion < 10) version = majVersion+".0"+minVersion;
      else version = majVersion+"."+minVersion;
      System.out.println("DTS ATTR version: "+version);
   }
   public void setAttribDtsBuild(String buildInfo) {
      System.out.println("DTS ATTR build: "+buildInfo);
   }
   public void setAttribDtsInterface(String viewInfo) {
      System.out.println("DTS ATTR View: "+viewInfo);
   }

   public void setDisconnected() {}

   public void println(String s) {
      System.out.println(s);
   }

   /**
    * Writes without a line break, so DtsBrowser's consecutive "Handle Leaf" and "Handle Branch"
    * traces run together on one line until a later println ends it.
    */
   public void print(String s) {
      System.out.print(s);
   }


}

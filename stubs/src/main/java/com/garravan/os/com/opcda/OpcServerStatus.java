// Stand-in for com.garravan.os.com.opcda.OpcServerStatus of the Windows COM/OPC-DA bridge, a host
// that can't run here: the status an OPC server reports (OPCSERVERSTATUS).
package com.garravan.os.com.opcda;

public class OpcServerStatus {
  public String szVendorInfo;
  public int wMajorVersion;
  public int wMinorVersion;
  public int wBuildNumber;

  public OpcServerStatus(String vendorInfo, int majorVersion, int minorVersion, int buildNumber) {
    szVendorInfo = vendorInfo;
    wMajorVersion = majorVersion;
    wMinorVersion = minorVersion;
    wBuildNumber = buildNumber;
  }
}

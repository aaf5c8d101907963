// Stand-in for com.garravan.os.com.opcda.OpcException of the Windows COM/OPC-DA bridge, a host that
// can't run here: a call to an OPC server failed.
package com.garravan.os.com.opcda;

public class OpcException extends Exception {

  public OpcException(String message) {
    super(message);
  }
}

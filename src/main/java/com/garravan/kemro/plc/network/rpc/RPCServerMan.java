/*
 * Client stub for a server-management program. Its three methods each send one parameter object
 * through the inherited call, using prog, version 1 and request numbers 1, 2 and 3. Every
 * constructor sets prog, defaulting to RPCServerMan_PROG when no program is given, and all three
 * methods share it.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCClient;
import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.XDR;
import com.garravan.jrpc.rpc.XDRBool;

import java.io.IOException;
import java.net.UnknownHostException;

public class RPCServerMan extends RPCClient {
	 public static final int RPCServerMan_PROG=1000;
	 public static final int RPCServerMan_VERS=1;
	 
	 public int prog;
	 
	public RPCServerMan(String aHost, int aProg, int aVers) throws RPCException,
                                                      UnknownHostException, IOException {
		super(aHost, aProg, aVers);
		this.prog=aProg;
	}
	public RPCServerMan(String aHost) throws RPCException,
     UnknownHostException, IOException {
		 super(aHost, RPCServerMan_PROG, RPCServerMan_VERS);
		 this.prog=RPCServerMan_PROG;
	}
	  /**
	   * Hands only aHost and all to the superclass. aVers is not used here.
	   */
	  public RPCServerMan(String aHost, int all, int aProg, int aVers) throws RPCException, 
		 UnknownHostException, IOException {
		 super(aHost, all);
		 this.prog=aProg;
		}
	 public RPCServerMan(String aHost, int all) throws RPCException, 
		 UnknownHostException, IOException {
		 super(aHost, all);
		 this.prog=RPCServerMan_PROG;
		}
	 
  public RPCIdentifyRC identify_1(RPCIdentifyParam arg0) throws RPCException, IOException {
    RPCIdentifyRC _ret = new RPCIdentifyRC(); 
    XDR[] param = {arg0}; 
    call(this.prog,1,1, _ret, param);
    return _ret;
  } 





  public RPCRequestRC requestserver_1(RPCRequestParam arg0) throws RPCException, IOException {
    RPCRequestRC _ret = new RPCRequestRC(); 
    XDR[] param = {arg0}; 
    call(this.prog,1,2, _ret, param);
    return _ret;
  } 




  /**
   * Unlike the other two methods, the reply is an XDRBool, and only its boolean value is returned.
   */
  public boolean removeserver_1(RPCServerDesc arg0) throws RPCException, IOException {
    XDRBool _ret = new XDRBool(); 
    XDR[] param = {arg0}; 
    call(this.prog,1,3, _ret, param);
    return _ret.value;
  } 




	
}

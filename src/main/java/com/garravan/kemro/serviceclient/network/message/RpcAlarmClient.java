/*
 * Wraps message and alarm calls to a remote UOS service as plain Java methods. Each method builds
 * a fresh request and reply object, fills the request fields, makes one call on the inherited
 * client and reads the result from the reply. Most methods pass IOException and RPCException to
 * the inherited checkError and then fall back to a default result such as null or -1;
 * uosMsgBufferGetClassId and uosMsgQuit let those exceptions escape untouched. Handles are plain
 * ints: uosCatGetRoot yields one that uosDescLookupHdl accepts as rootHdl. The buffer walkers pass
 * a cursor value from one reply into the next request.
 */
package com.garravan.kemro.serviceclient.network.message;

import com.garravan.jrpc.rpc.RPCClient;
import com.garravan.jrpc.rpc.RPCException;
import com.garravan.kemro.serviceclient.network.RpcClientBase;
import com.garravan.kemro.serviceclient.network.UosService;
import com.garravan.kemro.serviceclient.network.rpc.rpc_TUosMsgClass;
import com.garravan.kemro.serviceclient.network.rpc.rpc_TUosMsgData;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosCatGetRoot_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosDescLookUpHdl_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosDescLookUpHdl_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgGetFirst_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgGetFirst_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgGetLanguage_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgGetLanguage_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgGetLast_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgGetLast_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgGetMsgClassIdByHdl_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgGetMsgClassIdByHdl_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgGetMsgString_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgGetMsgString_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgGetNext_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgGetNext_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgGetNrNewBufEntry_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgGetNrNewBufEntry_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgGetNrNewProtEntry_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgGetNrNewProtEntry_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgGetText_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgGetText_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgQuitMessage_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgQuitMessage_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgSetLanguage_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgSetLanguage_out;

import java.io.IOException;
import java.net.SocketException;

public class RpcAlarmClient extends RpcClientBase
{
  /**
   * Hands the service and host to the base class, which holds the client that every call here
   * uses.
   */
  public RpcAlarmClient(UosService service, String hostname)
  {
    super(service, hostname);
  }
  
  /**
   * Changes the timeout on the underlying client only when a client exists, and otherwise does
   * nothing. A SocketException is dropped, so the old timeout silently stays in force. The cast
   * requires client to be an RPCClient.
   */
  public void setSoTimeout(int timeout)
  {
    if (client != null) 
    {
      try
      {
        ((RPCClient)client).setSoTimeout(timeout);
      }
      catch (SocketException e) {}
    }
  }
  
  /**
   * Asks the server for the root handle and returns the reply's retVal. If the call fails and
   * checkError returns instead of throwing, the result is whatever the reply object held when the
   * call stopped.
   */
  public synchronized int uosCatGetRoot()
    throws IOException, RPCException
  {
    rpc_UosCatGetRoot_out uosCatGetRoot_out = new rpc_UosCatGetRoot_out();
    synchronized (uosCatGetRoot_out) {
      try {
        client.rpc_UosCatGetRoot_1(uosCatGetRoot_out);
      }
      catch (IOException ioex) {
        checkError(ioex);
      } catch (RPCException rpcex) {
        checkError(rpcex);
      }
      return uosCatGetRoot_out.retVal;
    }
  }
  
  /**
   * Resolves name under rootHdl, for example the int returned by uosCatGetRoot, and returns the
   * handle that the server reports in retVal.
   */
  public synchronized int uosDescLookupHdl(int rootHdl, String name)
    throws IOException, RPCException
  {
    rpc_UosDescLookUpHdl_in uosDescLookUpHdl_in = new rpc_UosDescLookUpHdl_in();
    rpc_UosDescLookUpHdl_out uosDescLookUpHdl_out = new rpc_UosDescLookUpHdl_out();
    
    synchronized (uosDescLookUpHdl_in) {
      uosDescLookUpHdl_in.hdl = rootHdl;
      uosDescLookUpHdl_in.name = name;
      try
      {
        client.rpc_UosDescLookUpHdl_1(uosDescLookUpHdl_in, uosDescLookUpHdl_out);
      }
      catch (IOException ioex) {
        checkError(ioex);
      } catch (RPCException rpcex) {
        checkError(rpcex);
      }
      return uosDescLookUpHdl_out.retVal;
    }
  }
  
  /**
   * Unlike most methods here, this call is not wrapped in checkError, so any IOException or
   * RPCException reaches the caller directly. The result is the numeric value inside the reply's
   * class id.
   */
  public int uosMsgBufferGetClassId(int hdl)
    throws RPCException, IOException {
    rpc_UosMsgGetMsgClassIdByHdl_in uosMsgGetMsgClassIdByHdl_in = new rpc_UosMsgGetMsgClassIdByHdl_in();
    rpc_UosMsgGetMsgClassIdByHdl_out uosMsgGetMsgClassIdByHdl_out = new rpc_UosMsgGetMsgClassIdByHdl_out();
    uosMsgGetMsgClassIdByHdl_in.hdl = hdl;
    client.rpc_UosMsgGetMsgClassIdByHdl_1(uosMsgGetMsgClassIdByHdl_in, uosMsgGetMsgClassIdByHdl_out);
    return uosMsgGetMsgClassIdByHdl_out.classId.value;
  }
  
  /**
   * Counts new protocol entries matching classMask. The count is returned only when the server
   * sets retVal. Otherwise -1 signals that there is no valid count, so a caller must test for -1
   * before using the result, for example as a loop bound.
   */
  public int uosMsgBufferGetNrOfNewProtocolEntries(int classMask) throws IOException, RPCException {
    rpc_UosMsgGetNrNewProtEntry_in uosMsgGetNrOfNewEntries_in = new rpc_UosMsgGetNrNewProtEntry_in();
    rpc_UosMsgGetNrNewProtEntry_out uosMsgGetNrOfNewEntries_out = new rpc_UosMsgGetNrNewProtEntry_out();
    uosMsgGetNrOfNewEntries_in.classMask = classMask;
    try {
      client.rpc_UosMsgGetNrNewProtEntry_1(uosMsgGetNrOfNewEntries_in, uosMsgGetNrOfNewEntries_out);
    }
    catch (IOException ioex) {
      checkError(ioex);
    } catch (RPCException rpcex) {
      checkError(rpcex);
    }
    if (uosMsgGetNrOfNewEntries_out.retVal == true) {
      return uosMsgGetNrOfNewEntries_out.cnt;
    }
    return -1;
  }
  
  /**
   * Follows the same pattern as the protocol count, but for new buffer entries: it returns cnt
   * when retVal is true and -1 otherwise.
   */
  public int uosMsgBufferGetNrOfNewBufferEntries(int classMask) throws IOException, RPCException {
    rpc_UosMsgGetNrNewBufEntry_in uosMsgGetNrOfNewEntries_in = new rpc_UosMsgGetNrNewBufEntry_in();
    rpc_UosMsgGetNrNewBufEntry_out uosMsgGetNrOfNewEntries_out = new rpc_UosMsgGetNrNewBufEntry_out();
    uosMsgGetNrOfNewEntries_in.classMask = classMask;
    try {
      client.rpc_UosMsgGetNrNewBufEntry_1(uosMsgGetNrOfNewEntries_in, uosMsgGetNrOfNewEntries_out);
    }
    catch (IOException ioex) {
      checkError(ioex);
    } catch (RPCException rpcex) {
      checkError(rpcex);
    }
    if (uosMsgGetNrOfNewEntries_out.retVal == true) {
      return uosMsgGetNrOfNewEntries_out.cnt;
    }
    return -1;
  }
  
  /**
   * Reads the first message of the buffer at hdl, sending iter as the starting cursor. Null means
   * either that the server reported no message or that the call failed and checkError returned.
   */
  public Msg uosMsgBufferGetFirst(int hdl, int iter) throws RPCException, IOException {
    try {
      rpc_UosMsgGetFirst_in uosMsgGetFirst_in = new rpc_UosMsgGetFirst_in();
      rpc_UosMsgGetFirst_out uosMsgGetFirst_out = new rpc_UosMsgGetFirst_out();
      uosMsgGetFirst_in.hdl = hdl;
      uosMsgGetFirst_in.iter = iter;
      
      client.rpc_UosMsgGetFirst_1(uosMsgGetFirst_in, uosMsgGetFirst_out);
      if (uosMsgGetFirst_out.retVal == false) {
        return null;
      }
      // uosMsgBufferGetNext sends its lastIter argument in the same iter field, so the cursor kept
      // here with the message can be handed on to it.
      Msg m = new Msg(uosMsgGetFirst_out.msg, uosMsgGetFirst_out.iter);
      return m;
    }
    catch (RPCException e)
    {
      checkError(e);
    } catch (IOException e) {
      checkError(e);
    }
    return null;
  }
  
  /**
   * Works like uosMsgBufferGetFirst, but it takes no cursor on input and asks for the last message
   * instead.
   */
  public Msg uosMsgBufferGetLast(int hdl)
    throws RPCException, IOException
  {
    try
    {
      rpc_UosMsgGetLast_in uosMsgGetLast_in = new rpc_UosMsgGetLast_in();
      rpc_UosMsgGetLast_out uosMsgGetLast_out = new rpc_UosMsgGetLast_out();
      uosMsgGetLast_in.hdl = hdl;
      
      client.rpc_UosMsgGetLast_1(uosMsgGetLast_in, uosMsgGetLast_out);
      if (uosMsgGetLast_out.retVal == false) {
        return null;
      }
      
      Msg m = new Msg(uosMsgGetLast_out.msg, uosMsgGetLast_out.iter);
      return m;
    } catch (RPCException e) {
      checkError(e);
    } catch (IOException e) {
      checkError(e);
    }
    return null;
  }
  
  /**
   * Steps to the message after lastIter and pairs it with the new cursor from the reply. Null
   * covers both the end of the messages and a failed call that checkError did not rethrow, so a
   * null alone does not tell the two apart.
   */
  public Msg uosMsgBufferGetNext(int hdl, int lastIter)
    throws RPCException, IOException
  {
    try
    {
      rpc_UosMsgGetNext_in uosMsgGetNext_in = new rpc_UosMsgGetNext_in();
      rpc_UosMsgGetNext_out uosMsgGetNext_out = new rpc_UosMsgGetNext_out();
      uosMsgGetNext_in.hdl = hdl;
      uosMsgGetNext_in.iter = lastIter;
      
      client.rpc_UosMsgGetNext_1(uosMsgGetNext_in, uosMsgGetNext_out);
      if (uosMsgGetNext_out.retVal == false) {
        return null;
      }
      Msg m = new Msg(uosMsgGetNext_out.msg, uosMsgGetNext_out.iter);
      return m;
    } catch (RPCException e) {
      checkError(e);
    } catch (IOException e) {
      checkError(e);
    }
    return null;
  }
  
  /**
   * Fetches the text for a message id from its component number and number. id must not be null,
   * because its fields are read directly.
   */
  public String uosMsgGetText(MsgId id) throws IOException, RPCException {
    rpc_UosMsgGetText_out uosMsgGetText_out = new rpc_UosMsgGetText_out();
    rpc_UosMsgGetText_in uosMsgGetText_in = new rpc_UosMsgGetText_in();
    
    synchronized (uosMsgGetText_in) {
      uosMsgGetText_in.compNr = id.m_CompNr;
      uosMsgGetText_in.nr = id.m_Nr;
      // Caps the requested text buffer at 100, while uosMsgGetString asks for 200.
      uosMsgGetText_in.bufSize = 100;
      // Clearing the reply first means a failed call that checkError lets through makes the check
      // below see false and return null.
      uosMsgGetText_out.retVal = false;
      uosMsgGetText_out.buf = null;
      try {
        client.rpc_UosMsgGetText_1(uosMsgGetText_in, uosMsgGetText_out);
      }
      catch (IOException ioex) {
        checkError(ioex);
      } catch (RPCException rpcex) {
        checkError(rpcex);
      }
      if (uosMsgGetText_out.retVal == true) {
        return uosMsgGetText_out.buf;
      }
      return null;
    }
  }
  
  /**
   * Switches the server's message language to languageShortName and returns the server's success
   * flag. After an error that checkError did not rethrow, the result is whatever retVal the reply
   * held.
   */
  public boolean uosMsgSetLanguage(String languageShortName)
    throws IOException, RPCException
  {
    rpc_UosMsgSetLanguage_in uosMsgSetLanguage_in = new rpc_UosMsgSetLanguage_in();
    rpc_UosMsgSetLanguage_out uosMsgSetLanguage_out = new rpc_UosMsgSetLanguage_out();
    
    uosMsgSetLanguage_in.langShortName = languageShortName;
    try
    {
      client.rpc_UosMsgSetLanguage_1(uosMsgSetLanguage_in, uosMsgSetLanguage_out);
    }
    catch (IOException ioex) {
      checkError(ioex);
    } catch (RPCException rpcex) {
      checkError(rpcex);
    }
    return uosMsgSetLanguage_out.retVal;
  }
  
  /**
   * Returns the language name from the reply's msgText. Null also comes back when the call failed
   * and checkError returned.
   */
  public String uosMsgGetLanguage() throws IOException, RPCException {
    rpc_UosMsgGetLanguage_in uosMsgGetLanguage_in = new rpc_UosMsgGetLanguage_in();
    rpc_UosMsgGetLanguage_out uosMsgGetLanguage_out = new rpc_UosMsgGetLanguage_out();
    try
    {
      client.rpc_UosMsgGetLanguage_1(uosMsgGetLanguage_in, uosMsgGetLanguage_out);
      return uosMsgGetLanguage_out.msgText;
    }
    catch (IOException ioex) {
      checkError(ioex);
    } catch (RPCException rpcex) {
      checkError(rpcex);
    }
    return null;
  }
  
  /**
   * Sends msgdata with a buffer size of 200 and returns the resulting string only when retVal is
   * true; otherwise it returns null.
   */
  public String uosMsgGetString(rpc_TUosMsgData msgdata) throws IOException, RPCException {
    rpc_UosMsgGetMsgString_in uosMsgGetMsgString_in = new rpc_UosMsgGetMsgString_in();
    rpc_UosMsgGetMsgString_out uosMsgGetMsgString_out = new rpc_UosMsgGetMsgString_out();
    uosMsgGetMsgString_in.bufSize = 200;
    uosMsgGetMsgString_in.msgData = msgdata;
    try {
      client.rpc_UosMsgGetMsgString_1(uosMsgGetMsgString_in, uosMsgGetMsgString_out);
    }
    catch (IOException ioex) {
      checkError(ioex);
    } catch (RPCException rpcex) {
      checkError(rpcex);
    }
    
    if (uosMsgGetMsgString_out.retVal == true) {
      return uosMsgGetMsgString_out.buf;
    }
    return null;
  }
  
  /**
   * Acknowledges one message, identified by class, component, instance and message number, and
   * returns the server's flag. Like uosMsgBufferGetClassId, it has no checkError handling, so
   * transport and RPC errors propagate as thrown.
   */
  public boolean uosMsgQuit(int classId, int compNr, int instNr, int msgNr) throws RPCException, IOException {
    rpc_UosMsgQuitMessage_out uosMsgQuitMessage_out = new rpc_UosMsgQuitMessage_out();
    rpc_UosMsgQuitMessage_in uosMsgQuitMessage_in = new rpc_UosMsgQuitMessage_in();
    rpc_TUosMsgClass msgClass = new rpc_TUosMsgClass();
    msgClass.value = classId;
    
    // Writes into the request's own classId object, so the new request must already hold one;
    // otherwise this line throws NullPointerException.
    uosMsgQuitMessage_in.classId.value = classId;
    uosMsgQuitMessage_in.compNr = compNr;
    uosMsgQuitMessage_in.instNr = instNr;
    uosMsgQuitMessage_in.msgNr = msgNr;
    
    client.rpc_UosMsgQuitMessage_1(uosMsgQuitMessage_in, uosMsgQuitMessage_out);
    return uosMsgQuitMessage_out.retVal;
  }
}

package com.garravan.kemro.serviceclient.network.catalog;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.kemro.serviceclient.network.RpcClientBase;
import com.garravan.kemro.serviceclient.network.UosService;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosCatGetRoot_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosDescLookUpHdl_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosDescLookUpHdl_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosDirGetFile_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosDirGetName_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosDirGetNextPrev_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosDirGet_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosDirGet_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosDirReadInt_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosDirReadReal_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosDirReadString_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosDirReadString_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosDirWriteInt_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosDirWriteReal_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosDirWriteString_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosDirWrite_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosGetName_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosGetValue_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosGetValue_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosSetValue_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosSetValue_out;

import java.io.IOException;

/**
 * JRPC Wrapper class for accessing the Catalog Service.
 */
public class RpcCatalogClient extends RpcClientBase {

  /**
   * All request and response objects are static, so every client instance shares them. Each method
   * locks its own request object, fills it, makes the call and copies the reply into a new result
   * object before leaving the block. Touching a shared response outside its lock could read
   * another thread's reply, because the next call overwrites it in place.
   */
  private final static rpc_UosDirGet_in m_UosDirGet_in = new rpc_UosDirGet_in();
  private final static rpc_UosDirGet_out m_UosDirGet_out = new rpc_UosDirGet_out();
  /**
   * Parent, First and Last reuse the same request and response types but have separate objects, so
   * these calls each have their own lock and do not wait on uosDirGet.
   */
  private final static rpc_UosDirGet_in m_UosDirGetParent_in = new rpc_UosDirGet_in();
  private final static rpc_UosDirGet_out m_UosDirGetParent_out = new rpc_UosDirGet_out();
  private final static rpc_UosDirGet_in m_UosDirGetFirst_in = new rpc_UosDirGet_in();
  private final static rpc_UosDirGet_out m_UosDirGetFirst_out = new rpc_UosDirGet_out();
  private final static rpc_UosDirGet_in m_UosDirGetLast_in = new rpc_UosDirGet_in();
  private final static rpc_UosDirGet_out m_UosDirGetLast_out = new rpc_UosDirGet_out();
  /**
   * Next and Prev use a request type that carries only a handle.
   */
  private final static rpc_UosDirGetNextPrev_in m_UosDirGetPrev_in =
      new rpc_UosDirGetNextPrev_in();
  private final static rpc_UosDirGet_out m_UosDirGetPrev_out = new rpc_UosDirGet_out();
  private final static rpc_UosDirGetNextPrev_in m_UosDirGetNext_in = new rpc_UosDirGetNextPrev_in();
  private final static rpc_UosDirGet_out m_UosDirGetNext_out = new rpc_UosDirGet_out();

  private final static rpc_UosDirGetName_in m_UosDirGetName_in = new rpc_UosDirGetName_in();
  private final static rpc_UosGetName_out m_UosGetName_out = new rpc_UosGetName_out();
  private final static rpc_UosDirGet_in m_UosDirGetFile_in = new rpc_UosDirGet_in();
  private final static rpc_UosDirGetFile_out m_UosDirGetFile_out = new rpc_UosDirGetFile_out();

  private final static rpc_UosGetValue_in m_UosGetValue_in = new rpc_UosGetValue_in();
  private final static rpc_UosGetValue_out m_UosGetValue_out = new rpc_UosGetValue_out();
  private final static rpc_UosSetValue_in m_UosSetValue_in = new rpc_UosSetValue_in();
  private final static rpc_UosSetValue_out m_UosSetValue_out = new rpc_UosSetValue_out();

  private final static rpc_UosDirGet_in m_UosDirReadInt_in = new rpc_UosDirGet_in();
  private final static rpc_UosDirReadInt_out m_UosDirReadInt_out = new rpc_UosDirReadInt_out();
  private final static rpc_UosDirWriteInt_in m_UosDirWriteInt_in = new rpc_UosDirWriteInt_in();
  private final static rpc_UosDirWrite_out m_UosDirWriteInt_out = new rpc_UosDirWrite_out();
  private final static rpc_UosDirWriteReal_in m_UosDirWriteReal_in = new rpc_UosDirWriteReal_in();
  private final static rpc_UosDirWrite_out m_UosDirWriteReal_out = new rpc_UosDirWrite_out();

  private final static rpc_UosDirGet_in m_UosDirReadReal_in = new rpc_UosDirGet_in();
  private final static rpc_UosDirReadReal_out m_UosDirReadReal_out = new rpc_UosDirReadReal_out();
  private final static rpc_UosDirWriteString_in m_UosDirWriteString_in =
      new rpc_UosDirWriteString_in();
  private final static rpc_UosDirWrite_out m_UosDirWriteString_out = new rpc_UosDirWrite_out();
  private final static rpc_UosDirReadString_in m_UosDirReadString_in =
      new rpc_UosDirReadString_in();
  private final static rpc_UosDirReadString_out m_UosDirReadString_out =
      new rpc_UosDirReadString_out();

  /**
   * The root query sends no input, so its response object is also the lock for that call.
   */
  private final static rpc_UosCatGetRoot_out m_UosCatGetRoot_out = new rpc_UosCatGetRoot_out();
  private final static rpc_UosDescLookUpHdl_out m_UosDescLookUpHdl_out =
      new rpc_UosDescLookUpHdl_out();
  private final static rpc_UosDescLookUpHdl_in m_UosDescLookUpHdl_in =
      new rpc_UosDescLookUpHdl_in();

  /**
   * Constructor.<p>
   */
  public RpcCatalogClient(UosService serv, String ipAddress) {
    super(serv, ipAddress);
  }

  /**
   * Gets the root handle.
   *
   * @return int Handle.
   * @exception IOException low level error.
   * @exception RPCException RPC error. Error code is in RPCException!
   */
  public int uosCatGetRoot() throws IOException, RPCException {
    // There is no request object here, so the response serves as the lock.
    synchronized (m_UosCatGetRoot_out) {
      try {
        client.rpc_UosCatGetRoot_1(m_UosCatGetRoot_out);
      } catch (IOException e) {
        checkError(e);
      } catch (RPCException e) {
        checkError(e);
      }
      // This return is reached only when checkError does not throw; the value is then whatever the
      // response last held.
      return m_UosCatGetRoot_out.retVal;
    }
  }

  /**
   * Look up handle.
   *
   * @param handle of root directory.
   * @param name of handle to look up.
   * @return int Handle.
   * @exception IOException low level error.
   * @exception RPCException RPC error. Error code is in RPCException!
   */
  public int uosDescLookupHdl(final int handle, final String name)
      throws IOException, RPCException {
    synchronized (m_UosDescLookUpHdl_in) {
      // Both fields are set on every call, so nothing from an earlier lookup is sent with this
      // one.
      m_UosDescLookUpHdl_in.hdl = handle;
      m_UosDescLookUpHdl_in.name = name;
      try {
        client.rpc_UosDescLookUpHdl_1(m_UosDescLookUpHdl_in, m_UosDescLookUpHdl_out);
      } catch (IOException e) {
        checkError(e);
      } catch (RPCException e) {
        checkError(e);
      }
      return m_UosDescLookUpHdl_out.retVal;
    }
  }

  /**
   * Get directory info of specified path.
   *
   * @param dirHdl of root directory.
   * @param name of info to query.
   * @return DirInfo.
   * @exception RPCException RPC error occured. Error code is in RPCException!
   * @exception IOException communication or network error.
   */
  public DirInfo uosDirGet(int dirHdl, String name) throws RPCException, IOException {
    synchronized (m_UosDirGet_in) {
      m_UosDirGet_in.hdl = dirHdl;
      m_UosDirGet_in.name = name;
      try {
        client.rpc_UosDirGet_1(m_UosDirGet_in, m_UosDirGet_out);
      } catch (IOException e) {
        checkError(e);
      } catch (RPCException e) {
        checkError(e);
      }
      // Converted while still locked, because the next uosDirGet call overwrites m_UosDirGet_out.
      return createDirInfo(m_UosDirGet_out);
    }
  }

  /**
   * Get directory info of specified parent path.
   *
   * @param dirHdl get parent dir info of dir handle.
   * @return DirInfo.
   * @exception RPCException RPC error occured. Error code is in RPCException!
   * @exception IOException communication or network error.
   */
  public DirInfo uosDirGetParent(int dirHdl) throws RPCException, IOException {
    synchronized (m_UosDirGetParent_in) {
      m_UosDirGetParent_in.hdl = dirHdl;
      // Only the handle changes between calls; name is always sent as an empty string.
      m_UosDirGetParent_in.name = "";
      try {
        client.rpc_UosDirGetParent_1(m_UosDirGetParent_in, m_UosDirGetParent_out);
      } catch (IOException e) {
        checkError(e);
      } catch (RPCException e) {
        checkError(e);
      }
      return createDirInfo(m_UosDirGetParent_out);
    }
  }

  /**
   * Get first directory info of specified path.
   *
   * @param dirHdl of directory to get first directory info object.
   * @return DirInfo.
   * @exception RPCException RPC error occured. Error code is in RPCException!
   * @exception IOException communication or network error.
   */
  public DirInfo uosDirGetFirst(int dirHdl) throws RPCException, IOException {
    synchronized (m_UosDirGetFirst_in) {
      m_UosDirGetFirst_in.hdl = dirHdl;
      // As in uosDirGetParent, only the handle changes and name is always sent empty.
      m_UosDirGetFirst_in.name = "";
      try {
        client.rpc_UosDirGetFirst_1(m_UosDirGetFirst_in, m_UosDirGetFirst_out);
      } catch (IOException e) {
        checkError(e);
      } catch (RPCException e) {
        checkError(e);
      }
      return createDirInfo(m_UosDirGetFirst_out);
    }
  }

  /**
   * Get last directory info of specified path.
   *
   * @param dirHdl of directory to get last directory info object.
   * @return DirInfo.
   * @exception RPCException RPC error occured. Error code is in RPCException!
   * @exception IOException communication or network error.
   */
  public DirInfo uosDirGetLast(int dirHdl) throws RPCException, IOException {
    synchronized (m_UosDirGetLast_in) {
      m_UosDirGetLast_in.hdl = dirHdl;
      // As in uosDirGetParent, only the handle changes and name is always sent empty.
      m_UosDirGetLast_in.name = "";
      try {
        client.rpc_UosDirGetLast_1(m_UosDirGetLast_in, m_UosDirGetLast_out);
      } catch (IOException e) {
        checkError(e);
      } catch (RPCException e) {
        checkError(e);
      }
      return createDirInfo(m_UosDirGetLast_out);
    }
  }

  /**
   * Get next directory info of specified path.
   *
   * @param dirHdl of directory to get next directory info object.
   * @return DirInfo.
   * @exception RPCException RPC error occured. Error code is in RPCException!
   * @exception IOException communication or network error.
   */
  public DirInfo uosDirGetNext(int dirHdl) throws RPCException, IOException {
    synchronized (m_UosDirGetNext_in) {
      // This request has no name field; only the handle is sent.
      m_UosDirGetNext_in.hdl = dirHdl;
      try {
        client.rpc_UosDirGetNext_1(m_UosDirGetNext_in, m_UosDirGetNext_out);
      } catch (IOException e) {
        checkError(e);
      } catch (RPCException e) {
        checkError(e);
      }
      return createDirInfo(m_UosDirGetNext_out);
    }
  }

  /**
   * Get previous directory info of specified path.
   *
   * @param dirHdl of directory to get previous directory info object.
   * @return DirInfo.
   * @exception RPCException RPC error occured. Error code is in RPCException!
   * @exception IOException communication or network error.
   */
  public DirInfo uosDirGetPrev(int dirHdl) throws RPCException, IOException {
    synchronized (m_UosDirGetPrev_in) {
      m_UosDirGetPrev_in.hdl = dirHdl;
      try {
        client.rpc_UosDirGetPrev_1(m_UosDirGetPrev_in, m_UosDirGetPrev_out);
      } catch (IOException e) {
        checkError(e);
      } catch (RPCException e) {
        checkError(e);
      }
      return createDirInfo(m_UosDirGetPrev_out);
    }
  }

  /**
   * Get directory name.
   *
   * @param dirHdl of directory.
   * @param abs absolute Name query.
   * @return Name of directory, or null if the query failed.
   * @exception RPCException RPC error occured. Error code is in RPCException!
   * @exception IOException communication or network error.
   */
  public String uosDirGetName(int dirHdl, boolean abs) throws RPCException, IOException {
    synchronized (m_UosDirGetName_in) {
      m_UosDirGetName_in.abs = abs;
      // The same buffer size of 100 is requested for both relative and absolute names.
      m_UosDirGetName_in.bufSize = 100;
      m_UosDirGetName_in.hdl = dirHdl;
      m_UosDirGetName_in.name = "";
      try {
        client.rpc_UosDirGetName_1(m_UosDirGetName_in, m_UosGetName_out);
      } catch (IOException e) {
        checkError(e);
      } catch (RPCException e) {
        checkError(e);
      }
      // A false return value gives null to the caller instead of the buffer contents.
      if (!m_UosGetName_out.retVal) {
        return null;
      }
      return m_UosGetName_out.buf;
    }
  }

  /**
   * Get FileDescriptor of specified path and name.
   *
   * @param dirHdl of directory.
   * @param name of file.
   * @return FileResult.
   * @exception RPCException RPC error occured. Error code is in RPCException!
   * @exception IOException communication or network error.
   */
  public FileResult uosDirGetFile(int dirHdl, String name) throws RPCException, IOException {
    synchronized (m_UosDirGetFile_in) {
      m_UosDirGetFile_in.hdl = dirHdl;
      m_UosDirGetFile_in.name = name;
      try {
        client.rpc_UosDirGetFile_1(m_UosDirGetFile_in, m_UosDirGetFile_out);
      } catch (IOException e) {
        checkError(e);
      } catch (RPCException e) {
        checkError(e);
      }

      // Writing FileResult
      FileResult fr = new FileResult();
      // All three fields are copied while the lock is held, so the result no longer depends on the
      // shared response.
      fr.setFile(m_UosDirGetFile_out.file);
      fr.setResult(m_UosDirGetFile_out.retVal);
      fr.setLine(m_UosDirGetFile_out.line);

      return fr;
    }
  }

  /**
   * Get value of node (structure) item at specified path and name.
   *
   * @param dataHdl of directory.
   * @param maxValue maximum size of value.
   * @param name of node.
   * @param valueIn array of values.
   * @return ValueResult.
   * @exception RPCException RPC error occured. Error code is in RPCException!
   * @exception IOException communication or network error.
   */
  public ValueResult uosDirGetValue(int dataHdl,
                                    int maxValue, String name, int[] valueIn)
      throws RPCException, IOException {
    synchronized (m_UosGetValue_in) {
      m_UosGetValue_in.hdl = dataHdl;
      m_UosGetValue_in.maxSize = maxValue;
      m_UosGetValue_in.name = name;
      // The request keeps a reference to the caller's array, not a copy, until the next call
      // replaces it.
      m_UosGetValue_in.valIn = valueIn;
      try {
        client.rpc_UosDirGetValue_1(m_UosGetValue_in, m_UosGetValue_out);
      } catch (IOException e) {
        checkError(e);
      } catch (RPCException e) {
        checkError(e);
      }
      ValueResult vr = new ValueResult();
      vr.setRetValue(m_UosGetValue_out.retVal);
      // ValueResult copies the bytes into its own array; a null val throws NullPointerException
      // here.
      vr.setValue(m_UosGetValue_out.val);
      vr.setValueCnt(m_UosGetValue_out.val_count);
      return vr;
    }
  }

  /**
   * Set value of node (structure) item at specified path and name.
   *
   * @param dataHdl of directory.
   * @param valueCnt of value.
   * @param name of node.
   * @param values array of values.
   * @return SetValueResult.
   * @exception RPCException RPC error occured. Error code is in RPCException!
   * @exception IOException communication or network error.
   */
  public SetValueResult uosDirSetValue(int dataHdl,
                                       int valueCnt, String name, byte[] values)
      throws RPCException, IOException {
    synchronized (m_UosSetValue_in) {
      SetValueResult sv = new SetValueResult();
      m_UosSetValue_in.hdl = dataHdl;
      // valueCnt is sent as the size exactly as given and is not compared with values.length.
      m_UosSetValue_in.size = valueCnt;
      m_UosSetValue_in.name = name;
      // The request keeps a reference to the caller's byte array until the next call replaces it.
      m_UosSetValue_in.val = values;
      try {
        client.rpc_UosDirSetValue_1(m_UosSetValue_in, m_UosSetValue_out);
      } catch (IOException e) {
        checkError(e);
      } catch (RPCException e) {
        checkError(e);
      }
      sv.setResultValue(m_UosSetValue_out.retVal);
      // SetValueResult copies exactly 8 ints, so valOut must hold at least 8 elements or this line
      // throws.
      sv.setValue(m_UosSetValue_out.valOut);
      return sv;
    }
  }

  /**
   * Read int value.
   *
   * @param dirhdl of directory.
   * @param name of node.
   * @return intresult.
   * @exception RPCException RPC error occured. Error code is in RPCException!
   * @exception IOException communication or network error.
   */
  public IntResult uosDirReadInt(int dirhdl, String name)
      throws RPCException, IOException {
    synchronized (m_UosDirReadInt_in) {
      m_UosDirReadInt_in.hdl = dirhdl;
      m_UosDirReadInt_in.name = name;
      try {
        client.rpc_UosDirReadInt_1(m_UosDirReadInt_in, m_UosDirReadInt_out);
      } catch (IOException e) {
        checkError(e);
      } catch (RPCException e) {
        checkError(e);
      }
      IntResult ir = new IntResult();
      // Both fields are copied under the lock so that value and flag come from the same response.
      ir.setValue(m_UosDirReadInt_out.val);
      ir.setRetValue(m_UosDirReadInt_out.retVal);
      return ir;
    }
  }

  /**
   * Maps a directory response to a DirInfo. DirInfo.Hdl takes the call's retVal while DirHdl takes
   * info.hdl, so the two can differ. Callers must hold the lock that guards data, because the
   * response is read field by field.
   */
  private DirInfo createDirInfo(rpc_UosDirGet_out data) {
    DirInfo di = new DirInfo();
    di.setDataHdl(data.info.dataHdl);
    di.setHdl(data.retVal);
    di.setDataSize(data.info.dataSize);
    di.setDirHdl(data.info.hdl);
    di.setName(data.info.name);
    di.setNrOfNodes(data.info.nrNodes);
    di.setType(data.info.type);
    return di;
  }

  /**
   * Write int value.
   *
   * @param dirHdl of directory.
   * @param name of node.
   * @param val value to write.
   * @return true if operation was successful.
   * @exception RPCException RPC error occured. Error code is in RPCException!
   * @exception IOException communication or network error.
   */
  public boolean uosDirWriteInt(int dirHdl, String name, int val)
      throws RPCException, IOException {
    synchronized (m_UosDirWriteInt_in) {
      m_UosDirWriteInt_in.hdl = dirHdl;
      m_UosDirWriteInt_in.name = name;
      m_UosDirWriteInt_in.val = val;
      try {
        client.rpc_UosDirWriteInt_1(m_UosDirWriteInt_in, m_UosDirWriteInt_out);
      } catch (IOException e) {
        checkError(e);
      } catch (RPCException e) {
        checkError(e);
      }
      // Read under the lock; any later write through this client replaces the value.
      return m_UosDirWriteInt_out.retVal;
    }
  }

  /**
   * Read real value.
   *
   * @param dirhdl of directory.
   * @param name of node.
   * @return realresult.
   * @exception RPCException RPC error occured. Error code is in RPCException!
   * @exception IOException communication or network error.
   */
  public RealResult uosDirReadReal(int dirhdl, String name)
      throws RPCException, IOException {
    synchronized (m_UosDirReadReal_in) {
      m_UosDirReadReal_in.hdl = dirhdl;
      m_UosDirReadReal_in.name = name;
      try {
        client.rpc_UosDirReadReal_1(m_UosDirReadReal_in, m_UosDirReadReal_out);
      } catch (IOException e) {
        checkError(e);
      } catch (RPCException e) {
        checkError(e);
      }
      RealResult ir = new RealResult();
      // Both fields are copied under the lock so that value and flag come from the same response.
      ir.setValue(m_UosDirReadReal_out.val);
      ir.setRetValue(m_UosDirReadReal_out.retVal);
      return ir;
    }
  }

  /**
   * Write real value.
   *
   * @param dirHdl of directory.
   * @param name of node.
   * @param val value to write.
   * @return true if operation was successful.
   * @exception RPCException RPC error occured. Error code is in RPCException!
   * @exception IOException communication or network error.
   */
  public boolean uosDirWriteReal(int dirHdl, String name, double val)
      throws RPCException, IOException {
    synchronized (m_UosDirWriteReal_in) {
      m_UosDirWriteReal_in.hdl = dirHdl;
      m_UosDirWriteReal_in.name = name;
      m_UosDirWriteReal_in.val = val;
      try {
        client.rpc_UosDirWriteReal_1(m_UosDirWriteReal_in, m_UosDirWriteReal_out);
      } catch (IOException e) {
        checkError(e);
      } catch (RPCException e) {
        checkError(e);
      }
      return m_UosDirWriteReal_out.retVal;
    }
  }

  /**
   * Read string value.
   *
   * @param dirhdl of directory.
   * @param name of node.
   * @return StringResult.
   * @exception RPCException RPC error occured. Error code is in RPCException!
   * @exception IOException communication or network error.
   */
  public StringResult uosDirReadString(int dirhdl, String name)
      throws RPCException, IOException {
    synchronized (m_UosDirReadString_in) {
      m_UosDirReadString_in.hdl = dirhdl;
      m_UosDirReadString_in.name = name;
      try {
        client.rpc_UosDirReadString_1(m_UosDirReadString_in, m_UosDirReadString_out);
      } catch (IOException e) {
        checkError(e);
      } catch (RPCException e) {
        checkError(e);
      }
      StringResult ir = new StringResult();
      // Both fields are copied under the lock so that value and flag come from the same response.
      ir.setValue(m_UosDirReadString_out.str);
      ir.setRetValue(m_UosDirReadString_out.retVal);
      return ir;
    }
  }

  /**
   * Write string value.
   *
   * @param dirHdl of directory.
   * @param name of node.
   * @param val value of string.
   * @return true if operation was successful.
   * @exception RPCException RPC error occured. Error code is in RPCException!
   * @exception IOException communication or network error.
   */
  public boolean uosDirWriteString(int dirHdl, String name, String val)
      throws RPCException, IOException {
    synchronized (m_UosDirWriteString_in) {
      m_UosDirWriteString_in.hdl = dirHdl;
      m_UosDirWriteString_in.name = name;
      m_UosDirWriteString_in.str = val;
      try {
        client.rpc_UosDirWriteString_1(m_UosDirWriteString_in, m_UosDirWriteString_out);
      } catch (IOException e) {
        checkError(e);
      } catch (RPCException e) {
        checkError(e);
      }
      // Read under the lock; any later string write through this client replaces the value.
      return m_UosDirWriteString_out.retVal;
    }
  }
}

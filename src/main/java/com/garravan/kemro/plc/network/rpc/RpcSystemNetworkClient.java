/*
 * Implements the PLC system client over RPC. connect gets a server manager for the host and asks
 * it to create a system server for the station. It then opens an RPCSystemClient on the program
 * number that server returns and records a protocol version. Most public methods switch on that
 * version, fill an RPC parameter object from the caller's values, make one call, and pass the
 * numeric result to one of the check helpers, which turn failure codes into exceptions. They then
 * copy the reply into the network package's types. connect must run before any other call, and
 * disconnect closes the stub, removes the server and disconnects the manager.
 */
package com.garravan.kemro.plc.network.rpc;

import com.ibm.log4j.Category;
import com.garravan.jrpc.rpc.RPCException;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.network.Administrator;
import com.garravan.kemro.plc.network.BackupData;
import com.garravan.kemro.plc.network.DefaultUser;
import com.garravan.kemro.plc.network.DirInfo;
import com.garravan.kemro.plc.network.FileHandle;
import com.garravan.kemro.plc.network.FileInfo;
import com.garravan.kemro.plc.network.GuestUser;
import com.garravan.kemro.plc.network.LoginRequest;
import com.garravan.kemro.plc.network.MountDeviceInfo;
import com.garravan.kemro.plc.network.MountDriveInfo;
import com.garravan.kemro.plc.network.MountExeption;
import com.garravan.kemro.plc.network.MountableDevice;
import com.garravan.kemro.plc.network.MovAxNetworkException;
import com.garravan.kemro.plc.network.MovAxisResult;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.ProcessHdl;
import com.garravan.kemro.plc.network.RemoteDeviceInfo;
import com.garravan.kemro.plc.network.RemoteDriveInfo;
import com.garravan.kemro.plc.network.RestoreData;
import com.garravan.kemro.plc.network.SimpleUser;
import com.garravan.kemro.plc.network.StaRepState;
import com.garravan.kemro.plc.network.StaRepStateExt;
import com.garravan.kemro.plc.network.Station;
import com.garravan.kemro.plc.network.SystemNetworkClient;
import com.garravan.kemro.plc.network.SystemState;
import com.garravan.kemro.plc.network.UserSession;
import com.garravan.util.MemoryErrorLogger;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * All connection state lives in the fields below, which connect sets; no method here is
 * synchronized, so every call made through one instance shares one systemClient stub.
 */
public class RpcSystemNetworkClient extends SystemNetworkClient {

	/**
	 * Manager obtained in connect; disconnect calls its disconnect whenever this is non-null, even
	 * when creating the server failed afterwards.
	 */
	private RpcNetworkServerManager manager = null;
	/**
	 * Descriptor of the server created on the PLC. Its program number addresses systemClient, and
	 * a non-null value tells disconnect that a server exists to close and remove.
	 */
	private RpcNetworkServerDesc    serverDesc;
	/**
	 * RPC stub bound to the created server; it stays null until connect gets past
	 * createSystemServer, so a call through it before then throws NullPointerException.
	 */
	private RPCSystemClient 		systemClient = null;
	/**
	 * Protocol version chosen in connect. Every switch on it has only a case 1, so any other value
	 * sends each call to its default branch, which logs an error and returns the method's initial
	 * or fallback value.
	 */
	private int                     version;
	/**
	 * Logging category for this client; each debug message is guarded by one of the debug flags,
	 * so no string is built when they are off.
	 */
	private Category CAT = Category.getInstance("RpcSystemNetworkClient");

	/**
	 * @see com.garravan.kemro.plc.network.NetworkClient#connect(java.lang.String, java.lang.String)
	 */
	public void connect(String host,String stationName) throws UnknownHostException, NetworkException, IOException {
		try {
			// The manager is connected before the server is created through it. If any step throws
			// an RPCException, the fields set so far keep their values and the error is rethrown
			// as a NetworkException.
			manager = RpcNetworkServerManager.getInstance(host);
			if (debugCalls)
				CAT.debug("connect to:"+host);
			if (debugConnection)
				CAT.debug("connect to server manager on host:"+host);
			manager.connect(host);
			if (debugConnection)
				CAT.debug("create SystemServer on PLC with user:user  station:station");
			// The descriptor returned here supplies both the program number the stub binds to and
			// the server's protocol version, so the next two steps depend on it.
			serverDesc = manager.createSystemServer("user",stationName,"station");
			// The stub is built with the server's program number and a fixed 1 as its last
			// argument.
			systemClient = new RPCSystemClient(host,serverDesc.getProgramNumber(),
					1);
			// Caps the version at 1: a server reporting 1 or more gives version 1 (a reported 3
			// still yields 1). A reported 0 or negative value is kept and routes later calls to
			// their default branches.
			if (1<=serverDesc.getVersion())
				version = 1;
			else
				version = serverDesc.getVersion();
			if (debugConnection)
				CAT.debug("created SystemClient: version:"+version+
					"  program number:"+serverDesc.getProgramNumber());
		} catch (RPCException e) {
			throw convertToNetworkException(e);
		}
	}

	/**
	 * @see com.garravan.kemro.plc.network.NetworkClient#disconnect()
	 */
	public void disconnect() throws NetworkException, IOException {
		if (debugCalls)
			CAT.debug("disconnect");
		// A server is torn down only when one was created; if connect never reached
		// createSystemServer, only the manager step at the end runs.
		if (serverDesc!=null)
			try {
				if (debugConnection)
					CAT.debug("remove SystemServer on PLC with program number:"+
						serverDesc.getProgramNumber());
				// The stub's close is wrapped on its own so that a failure there still lets
				// removeServer run.
				try{systemClient.close();}catch(Exception e){}
				// An RPCException from removing the server is swallowed, so disconnect always
				// continues to the manager.
				manager.removeServer(serverDesc);
			} catch (RPCException e) {
			} catch(OutOfMemoryError e){
				// On OutOfMemoryError the memBuffer field of MemoryErrorLogger is cleared and a
				// garbage collection is requested before the error is logged with the thread name,
				// giving the logging step room to allocate; any other Throwable is swallowed.
				MemoryErrorLogger.memBuffer=null;
				System.gc();
				MemoryErrorLogger.logMemError(Thread.currentThread().getName());
			}catch(Throwable e){	
			}
		if (debugConnection)
			CAT.debug("disconnect server manager");
		// The manager is disconnected even after a failed server teardown, provided connect got
		// far enough to set it.
		if (manager != null)
			manager.disconnect();
	}

	/**
	 * Forwards the timeout to the stub; connect must have run first, since systemClient is null
	 * until then.
	 */
	public void setSoTimeout(int timeout) throws IOException {
		systemClient.setSoTimeout(timeout);
	}
	
	/**
	 * @throws NetworkException 
	 * @throws IOException 
	 * @see com.garravan.kemro.plc.network.SystemNetworkClient#getCfgPropertiesFiles()
	 */
	public String[] getCfgPropertiesFiles() throws NetworkException, IOException{
		if (debugCalls)
			CAT.debug("getCfgPropertiesFiles");
		// Stays null when the version is unsupported, so callers then get null rather than an
		// empty array.
		String[] propFiles = null;
		try {
		switch (version){
			case 1: 
				RPCStringArrayRet v = systemClient.getCfgPropertiesFiles_1();
				// checkResult throws for any nonzero result before the reply's array is touched.
				checkResult(v.result);
				// Each reply element is an RPC string wrapper; only its name is copied, in reply
				// order, so an empty reply gives an empty array.
				propFiles  = new String [v.field.length];
				for (int i=0;i<v.field.length;i++){
					propFiles[i] = v.field[i].name;
					if (debugPropFile)
						CAT.debug("cfg properties file:"+
								propFiles[i]);
				}
				break;
			default: CAT.error("RPC version not supported: getCfgPropertiesFiles");
			}
		}catch (RPCException e) {
			throw convertToNetworkException(e);
		}
		return propFiles;
	}

	/**
	 * @see com.garravan.kemro.plc.network.SystemNetworkClient#setDateTime(java.util.Date)
	 */
	public void setDateTime(Date date) throws NetworkException, IOException {
		if (debugCalls)
			CAT.debug("setDateTime");
		switch (version){
			case 1:
				try {
					// Date.getTime is milliseconds since 1970, and this value is multiplied by
					// 1000 before sending, so 1500 ms goes out as 1500000.
					systemClient.setDateTime_1(date.getTime()*1000);
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: setDateTime");
		}
	}

	/**
	 * @see com.garravan.kemro.plc.network.SystemNetworkClient#getDateTime()
	 */
	public Date getDateTime() throws NetworkException, IOException {
		Date date = null;
		if (debugCalls)
			CAT.debug("getDateTime");
		switch (version){
			case 1:
				try {
					long dateAndTime = systemClient.getDateTime_1();
					// The inverse of setDateTime: the PLC value is divided by 1000 with integer
					// truncation, so 1500999 becomes a Date at 1500 ms.
					date = new Date(dateAndTime/1000);
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: getDateTime");
		}
		return date;
	}

	/**
	 * @see com.garravan.kemro.plc.network.SystemNetworkClient#fileOpen(String, int)
	 */
	public FileHandle fileOpen(String fileName,int openMode) throws NetworkException, IOException
	{
		if (debugCalls)
			CAT.debug("fileOpen: name:"+fileName +" mode:"+openMode);
		switch (version){
			case 1:
				try {
					RPCFileOpenParam_1 param = new RPCFileOpenParam_1();
					param.fileName = fileName;
					// map the client open mode to the PLC open mode
					switch (openMode){
						// The PLC mode is one less than the client mode: 1 sends 0, 2 sends 1, 3
						// sends 2. There is no default case, so any other value sends whatever
						// param.openMode already held after construction.
						case 1:
							param.openMode = 0;
							break;
						case 2:
							param.openMode = 1;
							break;
						case 3:
							param.openMode = 2;
							break;
					}
					RPCFileHandleRet_1 handle = systemClient.fileOpen_1(param);
					// A nonzero result throws before any handle is wrapped. The file name is
					// passed so that a -3 result gives a FileNotFoundException naming the file.
					checkFileResult(handle.result,fileName);
					// The raw RPC handle is stored in a FileHandle. fileClose, fileRead, fileWrite
					// and fileSeek cast it back to RPCFileHandle_1, so they need a handle created
					// here.
					FileHandle fileHdl = new FileHandle();
					fileHdl.setHandle(handle.handle);
					return fileHdl;
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
			// Case 1 needs no break because it always returns or throws; only an unsupported
			// version gets here, and the method then returns null.
			default: CAT.error("RPC version not supported: fileOpen");
		}
		return null; 
	}

	/**
	 * @see com.garravan.kemro.plc.network.SystemNetworkClient#fileClose(FileHandle)
	 */
	public void fileClose(FileHandle handle) throws NetworkException, IOException
	{
		if (debugCalls)
			CAT.debug("fileClose");
		switch (version){
			case 1:
				try {
					// A handle not made by fileOpen fails this cast with ClassCastException. With
					// a null file name, a -3 result yields a FileNotFoundException without a name.
					int result = systemClient.fileClose_1((RPCFileHandle_1)handle.getHandle());
					checkFileResult(result,null);
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: fileClose");
		}
	}

	/**
	 * @see com.garravan.kemro.plc.network.SystemNetworkClient#fileRead(FileHandle, int)
	 */
	public byte[] fileRead(FileHandle handle,int count) throws NetworkException, IOException
	{
		if (debugCalls)
			CAT.debug("fileRead");
		switch (version){
			case 1:
				try {
					RPCFileReadParam_1 param = new RPCFileReadParam_1();
					param.fileHandle = (RPCFileHandle_1)handle.getHandle();
					// count is the number of bytes requested. The reply's data array is returned
					// directly, with no check of its length against count.
					param.byteCount = count;
					RPCFileReadRet_1 ret = systemClient.fileRead_1(param);
					// A result of -1 throws EOFException, so reading past the end surfaces as an
					// exception rather than as an empty array.
					checkFileResult(ret.result,null);
					return ret.data;
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
			default: CAT.error("RPC version not supported: fileRead");
		}
		return null;
	}

	/**
	 * @see com.garravan.kemro.plc.network.SystemNetworkClient#fileWrite(FileHandle, byte[])
	 */
	public void fileWrite(FileHandle handle,byte[] buffer)
		throws NetworkException, IOException
	{
		if (debugCalls)
			CAT.debug("fileWrite");
		switch (version){
			case 1:
				try {
					RPCFileWriteParam_1 param = new RPCFileWriteParam_1();
					param.fileHandle = (RPCFileHandle_1)handle.getHandle();
					// The byte count is always the whole buffer's length; a null buffer throws
					// NullPointerException here, before any RPC is made.
					param.byteCount = buffer.length;
					param.data = buffer;		
					int result = systemClient.fileWrite_1(param);
					checkFileResult(result,null);
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: fileWrite");
		}
	}

	/**
	 * @see com.garravan.kemro.plc.network.SystemNetworkClient#fileSeek(FileHandle, int, int)
	 */
	public void fileSeek(FileHandle handle,int offset,int whence)
		throws NetworkException, IOException
	{
		if (debugCalls)
			CAT.debug("fileSeek");
		switch (version){
			case 1:
				try {
					RPCFileSeekParam_1 param = new RPCFileSeekParam_1();
					param.fileHandle = (RPCFileHandle_1)handle.getHandle();
					// The offset is sent unchanged as the position; a position the PLC rejects
					// comes back as result 2 and throws NetworkException with code 9.
					param.position = offset;
					// map the client seek origin to the PLC seek origin
					switch (whence){
						// Same shift as in fileOpen: whence 1, 2 and 3 become 0, 1 and 2, and any
						// other value leaves param.whence as constructed.
						case 1:
							param.whence = 0;
							break;
						case 2:
							param.whence = 1;
							break;
						case 3:
							param.whence = 2;
							break;
					}
					int result = systemClient.fileSeek_1(param);
					checkFileResult(result,null);
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: fileSeek");
		}
	}

	/**
	 * @see com.garravan.kemro.plc.network.SystemNetworkClient#getDirInfo(String)
	 */
	public DirInfo getDirInfo(String dirName) throws NetworkException, IOException
	{
		DirInfo dirInfo = null;
		if (debugCalls)
			CAT.debug("getDirInfo: "+dirName);
		switch (version){
			case 1:
				try {
             		// The string wrapper is borrowed from RpcObjectPool rather than created, and
             		// it must not be touched after the finally block below hands it back.
             		RPCString rpcString = RpcObjectPool.getRPCStringObj();
					rpcString.name = dirName;
					RPCDirInfoRet_1 rpcDirInfo;
					try {
						rpcDirInfo = systemClient.getDirInfo_1(rpcString);
					} finally {
						// The pooled string is returned to the pool once the call has ended,
						// whatever its outcome.
						RpcObjectPool.releaseRPCStringObj(rpcString);
					}
					// The result is checked only after the pooled string has been returned, so a
					// failing call or a bad result code cannot keep the pooled object out of the
					// pool.
					checkFileResult(rpcDirInfo.result, dirName);
					dirInfo = new DirInfo();
					// Each entry becomes a FileInfo with its name, its timeStamp passed to Date
					// unchanged, and its size, in reply order. An empty reply gives an empty
					// DirInfo rather than null.
					for (int i=0; i<rpcDirInfo.info.length; ++i){
						dirInfo.addFileInfo(new FileInfo(rpcDirInfo.info[i].name.name, new Date(rpcDirInfo.info[i].timeStamp), rpcDirInfo.info[i].size));
					}	
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: fileSeek");
		}
		return dirInfo;
	}

	public String createSta() throws NetworkException, IOException{
		String staFileName = null;
		switch (version){
			case 1:
				try {	
					RPCStringRet ret = systemClient.createSta_1();
					checkFileResult(ret.result,null);
					// The name is copied out of the reply before the reply object goes back to the
					// pool on the next line; after that the reply must not be read.
					staFileName = ret.name;
					RpcObjectPool.releaseRPCStringRetObj(ret);
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: createSta");
		}
		return staFileName;	
	}
	
	/**
	 * Wraps an RPC failure in a NetworkException that keeps the RPC message and cause: kind 3
	 * gives code 18 and every other kind gives code 1.
	 */
	NetworkException convertToNetworkException(RPCException e){
		if (e.getKind()==3)
			return new NetworkException(18,e.getMessage(),e);
		return new NetworkException(1,e.getMessage(),e);
	}
	
	/**
	 * Result 0 returns normally. Results 1 and 2 give code 9, -2 gives code 10, -1 throws
	 * EOFException and -3 throws FileNotFoundException with fileName. Any other value gives code 1
	 * with the number as the message, e.g. 5 throws NetworkException(1, "5").
	 */
	private void checkFileResult(int result,String fileName) throws NetworkException, IOException	{
		NetworkException e = null;
		if (result != 0){
			switch (result){
				case 1:
						if (debugNegativeResults)
							CAT.debug("file: checkResult: invalid file handle");
						throw new NetworkException(
							9,
							"invalid file handle");
				case 2:
						if (debugNegativeResults)
							CAT.debug("file: checkResult: invalid file position");
						throw new NetworkException(
							9,
							"invalid file position");		
				case -1:
						if (debugNegativeResults)
							CAT.debug("file: checkResult: end of file");
						throw new EOFException();
				case -2:
						if (debugNegativeResults)
							CAT.debug("file: checkResult: plc out of memory");
						throw new NetworkException(
							10,
							"file: plc out of memory");
				case -3:
						if (debugNegativeResults)
							CAT.debug("file: checkResult: file not found");		
						throw new FileNotFoundException(fileName);
				default:
						e = new NetworkException(
								1,
							 String.valueOf(result));
						if (debugNegativeResults)
							CAT.debug(e.getLocalizedMessage());
						throw e;				
			}
		}
	}

	/**
	 * Maps a system result through the RPCSystemResult constants: invalid path and out of memory
	 * give code 10, and failed gives code 6. Any other nonzero value gives code 1 with the number
	 * in the message, and 0 passes.
	 */
	private void checkResult(int result) throws NetworkException
	{
		if (result != 0){
			switch (result){
				case RPCSystemResult.SYSTEM_INVALID_PATH: 
					if (debugNegativeResults)
						CAT.debug("invalid path");
					throw new NetworkException(10,
								"invalid path");
				case RPCSystemResult.SYSTEM_OUT_OF_MEMORY:
					if (debugNegativeResults)
						CAT.debug("plc out of memory");
					throw new NetworkException(10,
								"plc out of memory");
				case RPCSystemResult.SYSTEM_FAILED:
					if (debugNegativeResults)
						CAT.debug("system failed");
					throw new NetworkException(6,
								"system failed");
				default:
					if (debugNegativeResults)
						CAT.debug("checkResult: plc general error: result="+
							result);
					throw new NetworkException(1,
						"plc general error: result="+result);
			}
		}
	}

	/**
	 * Unlike the other checkers, this one switches on 0 as well and returns there. -2 gives code
	 * 10, -1 code 6, and 1 and 2 codes 7 and 8. Results 3 to 7 give codes 12 to 16 in step, e.g. 5
	 * gives 14; anything else gives code 1 with the number as text.
	 */
	private void checkUserResult(int result) throws NetworkException
	{
		NetworkException e;
		switch (result){
			case -2:
				e = new NetworkException(10);
				break;
			case -1:
				e = new NetworkException(6);
				break;
			case 0:
				return;
			case 1:
				e = new NetworkException(7);
				break;
			case 2:
				e = new NetworkException(8);
				break;
			case 3:
				e = new NetworkException(12);
				break;
			case 4:
				e = new NetworkException(13);
				break;
			case 5:
				e = new NetworkException(14);
				break;
			case 6:
				e = new NetworkException(15);
				break;
			case 7:
				e = new NetworkException(16);
				break;
			default:
				e = new NetworkException(1, String.valueOf(result));
		}
		// Every nonzero path reaches this logging and throw, because the other cases only assign e
		// and break.
		if (debugNegativeResults)
			CAT.debug(e.getLocalizedMessage());
		throw e;
	}

	/**
	 * @see com.garravan.kemro.plc.network.SystemNetworkClient#createDir(String)
	 */
	public void createDir(String path)throws NetworkException, IOException
	{
		switch (version){
			case 1:
				try {		
					// A new RPCString is allocated here, unlike getDirInfo, which borrows one from
					// the pool.
					RPCString rpcStr = new RPCString();
					rpcStr.name = path; 
					// The reply's value goes through checkResult, so a bad path surfaces as code
					// 10 and a system failure as code 6.
					checkResult(systemClient.createDir_1(rpcStr).value);
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: createDir");
		}
	}

	/**
	 * @see com.garravan.kemro.plc.network.SystemNetworkClient#deleteFile(String)
	 */
	public boolean deleteFile(String fileName) throws NetworkException, IOException
	{
		boolean success = false;
		switch (version){
			case 1:
				try {
					RPCString rpcStr = new RPCString();
					rpcStr.name = fileName; 
					// The PLC's boolean is returned unchecked; false comes back both when the PLC
					// refuses and when the version is unsupported.
					success = systemClient.fileDelete_1(rpcStr);
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: deleteFile");
		}
		return success;
	}

	/**
	 * @see com.garravan.kemro.plc.network.SystemNetworkClient#registerPersFile(String)
	 */
	public int registerPersFile(String fileName) throws NetworkException, IOException
	{
		int persDataId = 0;
		switch (version){
			case 1:
				try {
					RPCString rpcStr = new RPCString();
					rpcStr.name = fileName; 
					// The id from the PLC is returned as is; 0 is also what an unsupported version
					// yields, so 0 alone does not tell the two apart.
					persDataId = systemClient.registerPersData_1(rpcStr);
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: deleteFile");
		}
		return persDataId;
	}

	public boolean incPersFileCnt(int persDataId) throws NetworkException, IOException
	{
		boolean success = false;
		switch (version){
			case 1:
				try {
					// Takes an id such as registerPersFile returns and passes the PLC's boolean
					// through without a result check.
					success = systemClient.incPersDataCounter_1(persDataId);
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: deleteFile");
		}
		return success;
	}

	public int getGlobalPersCnt() throws NetworkException, IOException
	{
		int persCnt = 0;
		switch (version){
			case 1:
				try {
					// The counter is read straight from the PLC; 0 results both from an
					// unsupported version and from a counter that is actually 0.
					persCnt = systemClient.getGlobalCounter_1();
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: deleteFile");
		}
		return persCnt;
		
	}

	public int getPersDataCnt(int persDataId) throws NetworkException, IOException
	{
		int persCnt = 0;
		switch (version){
			case 1:
				try {
					// Reads the counter of one registered data id; no result code is checked, and
					// an unsupported version leaves 0.
					persCnt = systemClient.getPersDataCounter_1(persDataId);
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: deleteFile");
		}
		return persCnt;
		
	}

	
	/**
	 * @see com.garravan.kemro.plc.network.SystemNetworkClient#isLocalStation()
	 */
	public boolean isLocalStation() throws NetworkException, IOException
	{
		switch (version){
			case 1:
				try {
					// The case returns directly, so the false below is reached only for an
					// unsupported version.
					return systemClient.isLocalStation_1();
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
			default: CAT.error("RPC version not supported: isLocalStation");
		}
		return false;
	}

	/**
	 * @see com.garravan.kemro.plc.network.SystemNetworkClient#getSystemState(int)
	 */
	public SystemState getSystemState(int version)throws NetworkException,IOException {
		SystemState state = null;
		switch (this.version){
			case 1:
				try {
					RPCSysStatusRet_1 rpcState = systemClient.getSystemStatus_1(version);
					state = new SystemState();
					// dateAndTime is scaled by 1000 in the same way as in getDateTime.
					state.setDate(new Date(rpcState.dateAndTime/1000));
					state.setGlobalCnt(rpcState.globalCounter);
					state.setLoginState(rpcState.loginStatus);
					// The session and each login request are converted by the same helpers used in
					// getSessions and getLoginRequest, so all three methods build matching
					// objects.
					state.setSession(createUserSession1(rpcState.session));
					// An empty requests array yields an empty LoginRequest array, not null.
					int length = rpcState.requests.length;
					LoginRequest[] req = new LoginRequest[length];
					for (int i=0; i<length; ++i){
						req[i] = createLoginRequest1(rpcState.requests[i]);
					}
					state.setRequests(req);
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: getSystemState");
		}
		return state;
	}
	
	public String[] getUserNames()throws NetworkException,IOException {
		String[] userNames = null;
		switch (version){
			case 1:
				try {
					RPCStringArrayRet ret = systemClient.getUserNames_1();
					// User results go through checkUserResult rather than checkResult, so their
					// codes map to the user error numbers.
					checkUserResult(ret.result);
					int length = ret.field.length;
					userNames = new String[length];
					for (int i=0; i<length; ++i){
						userNames[i] = ret.field[i].name; 
					}
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: getUserNames");
		}
		return userNames;
	}
	
	public AbstractUser getUserAttribs(String userName)throws NetworkException,IOException {
		AbstractUser user = null;
		switch (version){
			case 1:
				try {
					RPCString name = new RPCString();
					name.name = userName;
					RPCUserRet_1 ret = systemClient.getUserAttrs_1(name);
					checkUserResult(ret.result);
					// createUser1 picks the user subclass from the returned name and turns zero
					// dates into null.
					user = createUser1(ret.user);
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: getUserAttribs");
		}
		return user;
	}
	
	public int[] getUserConfig()throws NetworkException,IOException {
		// Always a five-element array, and with an unsupported version all five entries stay 0.
		// Index order is total, local, local write, remote and remote write session limits.
		int[] count = new int[5];
		switch (version){
			case 1:
				try {
					RPCUserConfigRet_1 ret = systemClient.getUserConfig_1();
					checkUserResult(ret.result);
					count[0] = ret.maxSessions;
					count[1] = ret.maxLocalSessions;
					count[2] = ret.maxLocalWriteSessions;
					count[3] = ret.maxRemoteSessions;
					count[4] = ret.maxRemoteWriteSessions;
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: getUserConfig");
		}
		return count;
	}
	
	public boolean isValidPassword(String name, byte[] password)throws NetworkException,IOException {
		switch (version){
			case 1:
				try {
					RPCUserPassword_1 pwd = new RPCUserPassword_1();
					pwd.name = name;
					pwd.password = password;
					// The password bytes are sent as given; the PLC's answer is the result, and
					// false is also returned for an unsupported version.
					return systemClient.isValidPassword_1(pwd);
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
			default: CAT.error("RPC version not supported: isValidPassword");
		}
		return false;
	}
	
	public UserSession[] getSessions()throws NetworkException,IOException {
		UserSession[] sessions = null; 
		switch (version){
			case 1:
				try {
					RPCSessionsRet_1 ret = systemClient.getSessions_1();
					checkUserResult(ret.result);
					int length = ret.sessions.length;
					sessions = new UserSession[length];
					for (int i=0; i<length; ++i){
						// Each session is converted with createUserSession1, keeping reply order;
						// an empty reply gives an empty array.
						sessions[i] = createUserSession1(ret.sessions[i]);
					}
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: getSessions");
		}
		return sessions;
	}
	
	public UserSession getSession(int id)throws NetworkException,IOException {
		UserSession session = null;
		switch (version){
			case 1:
				try {
					RPCSessionRet_1 ret = systemClient.getSession_1(id);
					checkUserResult(ret.result);
					session = createUserSession1(ret.session);
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: getSession");
		}
		return session;
	}
	
	public int[] getWriteAccessSessions()throws NetworkException,IOException {
		// Index 0 holds the local and index 1 the remote write-access session count; both stay 0
		// for an unsupported version.
		int[] access = new int[2];
		switch (version){
			case 1:
				try {
					RPCWriteAccessRet_1 ret = systemClient.getWriteAccessSessions_1();
					checkUserResult(ret.result);
					access[0] = ret.localSessionCount;
					access[1] = ret.remoteSessionCount;
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: getWriteAccessSessions");
		}
		return access;
	}
	
	public AbstractUser login(AbstractUser user, boolean localLevel, boolean override, boolean writeAccess)throws NetworkException,IOException {
		switch (version){
			case 1:
				try {
					RPCLogin_1 l = new RPCLogin_1();
					l.localLevel = localLevel;
					l.name = user.getName();
					l.override = override;
					// Only name, password bytes and the three flags are sent; the user's other
					// attributes are not part of this request.
					l.password = user.getPasswordBytes();
					l.writeAccess = writeAccess;
					RPCLoginRet_1 ret = systemClient.login_1(l);
					checkUserResult(ret.result);
					// The caller's object is updated with the login id and state and then returned
					// itself, not a copy; logout later reads this id back.
					user.setLoginId(ret.loginID);
					user.setLoginState(ret.status);
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: login");
		}
		return user;
	}
	
	public AbstractUser loginTempUser(AbstractUser user, boolean localLevel, boolean override, boolean writeAccess)throws NetworkException,IOException {
		switch (version){
			case 1:
				try {
					RPCTempLogin_1 l = new RPCTempLogin_1();
					l.localLevel = localLevel;
					l.override = override;
					l.writeAccess = writeAccess;
					// Unlike login, the whole user, attributes included, is sent through
					// createRPCUser1.
					l.user = createRPCUser1(user);
					RPCLoginRet_1 ret = systemClient.loginTempUser_1(l);
					checkUserResult(ret.result);
					user.setLoginId(ret.loginID);
					user.setLoginState(ret.status);
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: loginTempUser");
		}
		return user;
	}
	
	public int getLoginState(int id)throws NetworkException,IOException {
		switch (version){
			case 1:
				try {
					// The status is returned directly; the -1 below is reached only for an
					// unsupported version.
					return systemClient.getLoginStatus_1(id);
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
			default: CAT.error("RPC version not supported: getLoginState");
		}
		return -1;
	}
	
	public void cancelLogin(int id) throws NetworkException,IOException {
		switch (version){
			case 1:
				try {
					// No result code is checked for a cancel.
					systemClient.cancelLogin_1(id);
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: cancelLogin");
		}
	}
	
	public void modifyPwd(int id, byte[] password) throws NetworkException,IOException {
		switch (version){
			case 1:
				try {
					RPCIdOpaque_1 pwd = new RPCIdOpaque_1();
					pwd.password = password;
					// The password bytes and id are sent together, and the int result goes through
					// checkUserResult.
					pwd.loginID = id;
					checkUserResult(systemClient.modifyPwd_1(pwd));
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: modifyPwd");
		}
	}
	
	public void logout(AbstractUser user) throws NetworkException,IOException {
		switch (version){
			case 1:
				try {
					// Uses the login id that login or loginTempUser stored on this user object.
					checkUserResult(systemClient.logout_1(user.getLoginId()));
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: logout");
		}
	}
	
	public void logoutAndModify(AbstractUser user) throws NetworkException,IOException {
		switch (version){
			case 1:
				try {
					RPCLogout_1 l = new RPCLogout_1();
					l.loginID = user.getLoginId();
					// Only the attributes travel here, built like those in createRPCUser1. Null
					// begin or end dates go out as 0, which createUser1 reads back as null.
					l.attrs = new RPCUserAttrs_1();
					l.attrs.unit = user.getUnit();
					l.attrs.functionMask = user.getFunctionMask();
					// Locale.toString gives forms such as de_AT, which createUser1 splits again on
					// underscores; a null locale throws NullPointerException here.
					l.attrs.locale = user.getLocale().toString();
					l.attrs.textPattern = user.getTextPattern();
					l.attrs.selectedClasses = user.getSelectedClasses();
					Date fromDate = user.getBeginDate();
					l.attrs.beginDate = fromDate!=null ? fromDate.getTime():0;
					Date toDate = user.getEndDate();
					l.attrs.endDate = toDate!=null ? toDate.getTime():0;
					checkUserResult(systemClient.logoutAndModify_1(l));
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: logout");
		}
	}
	
	public LoginRequest[] getLoginRequest(int id)throws NetworkException,IOException {
		LoginRequest[] req = null;
		switch (version){
			case 1:
				try {
					RPCLoginRequestsRet_1 ret = systemClient.getLoginRequests_1(id);
					checkUserResult(ret.result);
					int length = ret.requests.length;
					req = new LoginRequest[length];
					for (int i=0; i<length; ++i){
						// Each request is converted with createLoginRequest1, in reply order.
						req[i] = createLoginRequest1(ret.requests[i]);
					}
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: getLoginRequest");
		}
		return req;
	}
	
	public void ackLoginRequest(int id, int request, boolean ack) throws NetworkException,IOException {
		switch (version){
			case 1:
				try {
					RPCLoginAck_1 l = new RPCLoginAck_1();
					l.loginID = id;
					l.granted = ack;
					l.requestID = request;
					// No result is checked; granted carries the ack flag for the given request id
					// under the given login id.
					systemClient.ackLoginRequest_1(l);
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: ackLoginRequest");
		}
	}
	
	public void addUser(int id, AbstractUser user) throws NetworkException,IOException {
		switch (version){
			case 1:
				try {
					RPCIdUser_1 u = new RPCIdUser_1();
					u.loginID = id;
					// The user is fully serialized by createRPCUser1, and the PLC's result goes
					// through checkUserResult.
					u.user = createRPCUser1(user);
					checkUserResult(systemClient.addUser_1(u));
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: addUser");
		}
	}
	
	public void removeUser(int id, String name) throws NetworkException,IOException {
		switch (version){
			case 1:
				try {
					RPCIdString_1 n = new RPCIdString_1();
					n.loginID = id;
					n.name = name;
					// The user is named by a plain string together with the login id of the
					// session doing the removal.
					checkUserResult(systemClient.removeUser_1(n));
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: removeUser");
		}
	}
	
	public void modifyUser(int id, AbstractUser user) throws NetworkException,IOException {
		switch (version){
			case 1:
				try {
					RPCIdUser_1 u = new RPCIdUser_1();
					u.loginID = id;
					// Built the same way as in addUser; only the RPC procedure differs.
					u.user = createRPCUser1(user);
					checkUserResult(systemClient.modifyUser_1(u));
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: modifyUser");
		}
	}
	
	public void terminateUserSessions(int id, String name) throws NetworkException,IOException {
		switch (version){
			case 1:
				try {
					RPCIdString_1 n = new RPCIdString_1();
					n.loginID = id;
					n.name = name;
					// Sends the same id and name pair as removeUser, with its result mapped by
					// checkUserResult.
					checkUserResult(systemClient.terminateUserSessions_1(n));
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: terminateUserSessions");
		}
	}

	private UserSession createUserSession1(RPCSession_1 session) {
		UserSession userSession = new UserSession();
		userSession.setLevel( session.level );
		userSession.setName( session.name );
		userSession.setOverridden( session.overridden );
		// A fresh Station is built from the address and local flag in the reply.
		userSession.setStation( new Station(session.station.addr,session.station.isLocal) );
		userSession.setWriteAccess( session.writeAccess );
		return userSession;
	}
	
	private LoginRequest createLoginRequest1(RPCLoginRequest_1 request) {
		LoginRequest loginRequest = new LoginRequest();
		loginRequest.setLevel( request.level );
		loginRequest.setName( request.name );
		loginRequest.setOverride( request.override );
		loginRequest.setRequestID( request.requestID );
		// Same Station construction as in createUserSession1, plus the request id needed by
		// ackLoginRequest.
		loginRequest.setStation( new Station(request.station.addr,request.station.isLocal));
		loginRequest.setWriteAccess( request.writeAccess );
		return loginRequest;
	}
	
	private AbstractUser createUser1(RPCUser_1 rpcUser){
		AbstractUser user;
		String[] locale = new String[3];
		
		// The name picks the subclass regardless of case: "administrator" gives Administrator,
		// "DEFAULTUSER" gives DefaultUser, "Guest" gives a GuestUser keeping that spelling, and
		// any other name gives a SimpleUser.
		if (rpcUser.name.equalsIgnoreCase("Administrator")) {
			user = new Administrator();
		} else if (rpcUser.name.equalsIgnoreCase("DefaultUser")) {
			user = new DefaultUser();
		} else if (rpcUser.name.equalsIgnoreCase("guest")){
			user = new GuestUser(rpcUser.name);
		} else {
			user = new SimpleUser(rpcUser.name);
		}
		
		// A date of 0 becomes null; createRPCUser1 and logoutAndModify write null back as 0, so
		// the round trip is stable.
		if (rpcUser.attrs.beginDate == 0) {
			user.setBeginDate(null);
		} else {
			user.setBeginDate( new Date(rpcUser.attrs.beginDate));
		}
		if (rpcUser.attrs.endDate == 0) {
			user.setEndDate(null);
		} else {
			user.setEndDate( new Date(rpcUser.attrs.endDate) );
		}

		user.setPassword(rpcUser.password);
		user.setUnit(rpcUser.attrs.unit);
		user.setFunctionMask(rpcUser.attrs.functionMask);

		// The locale string is split on underscores into at most three parts, and missing parts
		// are padded with "". So "de_AT" gives de, AT and "", while an empty string gives three
		// empty parts; tokens after the third are dropped.
		StringTokenizer st = new StringTokenizer(rpcUser.attrs.locale, "_");
		for (int i=0; i<locale.length; i++) {
			if(st.hasMoreTokens()){
				locale[i] = st.nextToken();
			} else {
				locale[i] = "";
			}
		}
		user.setLocale(new Locale(locale[0], locale[1], locale[2]));		//language,country,variant
		user.setTextPattern(rpcUser.attrs.textPattern);
		user.setSelectedClasses(rpcUser.attrs.selectedClasses);
		user.setUserLevelLocal(rpcUser.localLevel);
		user.setUserLevelRemote(rpcUser.remoteLevel);
		user.setDeleteable(rpcUser.deletable);
		
		return user;
	}

	/**
	 * The reverse of createUser1 for the fields it sends. getLocale must not return null, since
	 * toString is called on it.
	 */
	private RPCUser_1 createRPCUser1(AbstractUser user){
		RPCUser_1 rpcUser = new RPCUser_1();
		rpcUser.attrs = new RPCUserAttrs_1();
		
		rpcUser.attrs.unit = user.getUnit();
		rpcUser.attrs.functionMask = user.getFunctionMask();
		rpcUser.attrs.locale = user.getLocale().toString();
		Date fromDate = user.getBeginDate();
		rpcUser.attrs.beginDate = fromDate!=null ? fromDate.getTime():0;
		Date toDate = user.getEndDate( );
		rpcUser.attrs.endDate = toDate!=null ? toDate.getTime():0;
		rpcUser.attrs.textPattern = user.getTextPattern();
		rpcUser.attrs.selectedClasses = user.getSelectedClasses();

		rpcUser.name = user.getName();
		// The password is sent in its byte form, as login does.
		rpcUser.password = user.getPasswordBytes();
		rpcUser.localLevel = user.getUserLevelLocal();
		rpcUser.remoteLevel = user.getUserLevelRemote();
		rpcUser.deletable = user.isDeleteable();
		
		return rpcUser;
	}

	/**
	 * @see com.garravan.kemro.plc.network.SystemNetworkClient#writeStaRep(String)
	 */
	public int writeStaRep(String file) throws NetworkException, IOException{
		int progress = 0;
		switch (version){
			case 1:
				try {		
					RPCString rpcStr = new RPCString();
					rpcStr.name = file; 
					// The reply's value is returned without a result check, while the default
					// branch returns -2 for an unsupported version.
					progress = systemClient.staWrite_1(rpcStr).value;
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: terminateUserSessions");
				progress = -2;
		}
		return progress;
	}
	
	/**
	 * Result -1 gives code 6, 1 gives code 1 and 2 gives code 9; any other nonzero value gives
	 * code 1 with the number in the message, and 0 passes.
	 */
	private void checkStaResult(int result) throws NetworkException
	{
		if (result != 0){
			switch (result){
				case -1: 
					if (debugNegativeResults)
						CAT.debug("sta internal error");
					throw new NetworkException(6,
								"sta internal error");
				case 1:
					if (debugNegativeResults)
						CAT.debug("sta already started");
					throw new NetworkException(1,
								"sta already started");
				case 2:
					if (debugNegativeResults)
						CAT.debug("sta invalid destination");
					throw new NetworkException(9,
								"sta invalid destination");
				default:
					if (debugNegativeResults)
						CAT.debug("checkResult: plc general error: result="+
							result);
					throw new NetworkException(1,
						"plc general error: result="+result);
			}
		}
	}
	
	/**
	 * @see com.garravan.kemro.plc.network.SystemNetworkClient#getStaRepState()
	 */
	public StaRepState getStaRepState() throws NetworkException, IOException{
		StaRepState staState = new StaRepState();
		switch (version){
			case 1:
				try {		
					RPCStaStatusRet_1 ret = systemClient.staGetStatus_1();
					// The result is stored as the validity value rather than checked, so a failed
					// status call throws nothing here; the returned object is never null.
					staState.setValid(ret.result);
					staState.setProgress(ret.progress);
					staState.setState(ret.status.value);
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: getStaRepState");
		}
		return staState;
	}
	
	public MovAxisResult movAxWriteParamSet(int axisHandle, String filename,
		boolean execute) throws NetworkException, IOException 
	{
		MovAxisResult result = new MovAxisResult();
  		  
		switch (version){
			case 1:
				try {		
					RPCMovAxWriteParam_1 param = new RPCMovAxWriteParam_1();
					param.axisHandle = axisHandle;
					param.sourceFileName = filename;
					param.execute = execute;
					RPCMovAxRWParamRet_1 ret = systemClient.movAxWriteParamSet_1(param);
					// Only -2, -1 and 1 throw; any other result, 0 included, lets the done, error
					// and errorID fields be copied into the always non-null result.
					checkMovAxisResult(ret.result.value);
					result.setDone(ret.done);
					result.setError(ret.error);
					result.setErrorID(ret.errorID);
					
					
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: getStaRepState");
		}
		return result;
	}
	
	public MovAxisResult movAxReadParamSet(int axisHandle, String filename,
		boolean execute) throws NetworkException, IOException 
	{
		MovAxisResult result = new MovAxisResult();
  		  
		switch (version){
			case 1:
				try {		
					RPCMovAxReadParam_1 param = new RPCMovAxReadParam_1();
					param.axisHandle = axisHandle;
					// The file name is sent as the target of the read, where the write method
					// sends it as the source.
					param.targetFileName = filename;
					param.execute = execute;
					RPCMovAxRWParamRet_1 ret = systemClient.movAxReadParamSet_1(param);
					checkMovAxisResult(ret.result.value);
					result.setDone(ret.done);
					result.setError(ret.error);
					result.setErrorID(ret.errorID);
					
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: getStaRepState");
		}
		return result;
	}
	
	/**
	 * Throws MovAxNetworkException carrying the PLC code itself (-2, -1 or 1); every other value
	 * returns normally.
	 */
	private void checkMovAxisResult(int result) throws MovAxNetworkException
	{
		switch (result){
			case -2: 
				if (debugNegativeResults)
					CAT.debug("moviaxis internal error");
				throw new MovAxNetworkException(
							-2,
							"moviaxis internal error");
			case -1:
				if (debugNegativeResults)
					CAT.debug("moviaxis out of memory");
				throw new MovAxNetworkException(
							-1, 
							"moviaxis out of memory");
			case 1:
				if (debugNegativeResults)
					CAT.debug("movi axis failded");
				throw new MovAxNetworkException(
							1,
							"movi axis failded");
		}
	}
	 
	
	public void setShadowDate(int date) throws NetworkException, IOException
	{ 
		switch (version){
			case 1:
				try {		
					RPCShadowRtcTime_1 param = new RPCShadowRtcTime_1();
					// The int is sent unchanged in the secSince1970 field, and the reply's value
					// goes through checkShadowResult.
					param.secSince1970 = date;
					checkShadowResult(
						systemClient.sysSetShadowRTC_1(param).value);
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: getStaRepState");
		}
	}
	
	/**
	 * Result -2 gives code 6, -1 gives code 10 and 1 gives code 1; any other value, 0 included,
	 * passes.
	 */
	private void checkShadowResult(int result) throws NetworkException
	{
		switch (result){
			case -2: 
				if (debugNegativeResults)
					CAT.debug("internal error");
				throw new NetworkException(
							6,"internal error");
			case -1:
				if (debugNegativeResults)
					CAT.debug("plc out of memory");
				throw new NetworkException(
							10,"plc out of memory");
			case 1:
				if (debugNegativeResults)
					CAT.debug("set failed");
				throw new NetworkException(
							1,
							"setting shadowdate failed");
		}
	}
	 
	public int getShadowDate() throws NetworkException, IOException
	{
		// -1 remains only when the version is unsupported; otherwise the method returns the time
		// from the reply or throws.
		int date = -1; 
		switch (version){
			case 1:
				try {		
					RPCGetShadowRTCRet_1 ret = systemClient.sysGetShadowRTC_1();
					checkShadowResult(ret.mResult.value);
					date = ret.mTime.secSince1970;
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: getStaRepState");
		}
		return date;
	}
	
	public String[] getAllMountDrives() throws NetworkException, IOException
	{
		String[] drives = null;
		switch (version){
			case 1:
				try {		
					RPCMntGetDrivesRet ret = systemClient.getAllMountDrives_1();
					// The result is checked before the names are read; each wrapper's name is
					// copied, in reply order.
					checkMntResult(ret.result.value);
					int length = ret.localName.length;
					drives = new String[length];
					for (int i=0; i<length; ++i){
						drives[i] = ret.localName[i].name;
					}
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				} 
				break;
			default: CAT.error("RPC version not supported: getAllMountDrives");
		}
		return drives;
	}
	
	public boolean mountDrive(RemoteDriveInfo info) throws NetworkException, 
		IOException 
	{
		boolean mounted = false;
		switch (version){
			case 1:
				try {		
					// Every string travels in its own RPCString wrapper, so each one is allocated
					// separately before the call.
					RPCMntDriveData data = new RPCMntDriveData();
					data.localName = new RPCString();
					data.localName.name = info.getLocalName();
					data.remoteData = new RPCMntRemoteDriveInfo();
					data.remoteData.domain = new RPCString();
					data.remoteData.domain.name = info.getDomain();
					
					data.remoteData.driveName = new RPCString();
					data.remoteData.driveName.name = info.getDriveName();
					
					data.remoteData.flags = new RPCMntFlags();
					data.remoteData.flags.value = info.getMntFlags();
					
					data.remoteData.pwd = new RPCString();
					data.remoteData.pwd.name = info.getPwd();
					
					data.remoteData.retryCount = info.getRetryCnt();
					
					data.remoteData.user = new RPCString();
					data.remoteData.user.name = info.getUserName();
					
					RPCMntResult result = systemClient.mountDrive_1(data);
					checkMntResult(result.value);
					// checkMntResult lets 0, 1 and any unlisted code through, so this reports true
					// only when the PLC answered exactly 1, and false for 0.
					if (result.value == 1)
						mounted = true;
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				} 
				break;
			default: CAT.error("RPC version not supported: mountDrive");
		}
		return mounted;
	}
	
	public boolean disMountDrive(String drive) throws NetworkException, 
		IOException 
	{
		boolean disMounted = false;
		switch (version){
			case 1:
				try {		
					RPCString driveName = new RPCString();
					driveName.name = drive;
					RPCMntResult result = 
						systemClient.disMountDrive_1(driveName);
					checkMntResult(result.value);
					// Same rule as mountDrive: true only for a result of exactly 1.
					if (result.value == 1)
						disMounted = true;
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				} 
				break;
			default: CAT.error("RPC version not supported: disMountDrive");
		}
		return disMounted;
	}
	
	public MountDriveInfo getMountDriveInfo(String drive) throws NetworkException,
		IOException
	{
		MountDriveInfo mountInfo = null;
		switch (version){
			case 1:
				try {		
					RPCString driveName = new RPCString();
					driveName.name = drive;
					RPCMntDriveInfoRet ret = 
						systemClient.getMountDriveInfo_1(driveName);
					checkMntResult(ret.result.value);
					mountInfo = new MountDriveInfo();
					mountInfo.setMountState(ret.mountState.value);
					RemoteDriveInfo info = new RemoteDriveInfo();
					info.setDomain(ret.remoteInfo.domain.name);
					info.setDriveName(ret.remoteInfo.driveName.name);
					// The local name comes from the argument rather than from the reply.
					info.setLocalName(drive);
					info.setMntFlags(ret.remoteInfo.flags.value);
					info.setPwd(ret.remoteInfo.pwd.name);
					info.setRetryCnt(ret.remoteInfo.retryCount);
					info.setUserName(ret.remoteInfo.user.name);
					mountInfo.setDriveInfo(info);
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				} 
				break;
			default: CAT.error("RPC version not supported: getMountDriveInfo");
		}
		return mountInfo;
	}
	
	public int getMountDriveState(String drive) throws NetworkException, 
		IOException 
	{
		// -1 remains only for an unsupported version; otherwise the state comes from the reply
		// after its result is checked.
		int mountState = -1;
		switch (version){
			case 1:
				try {		
					RPCString driveName = new RPCString();
					driveName.name = drive;
					RPCMntDriveStateRet ret = systemClient.getMountDriveState_1(driveName);
					checkMntResult(ret.result.value);
					mountState = ret.mountState.value;
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				} 
				break;
			default: CAT.error("RPC version not supported: getMountDriveState");
		}
		return mountState;
	}

	/**
	 * Maps mount results to MountExeption codes: -1 and 8 give 6, -2 gives 10, 2 gives 3, 3 gives
	 * 1, 4 gives 0, 5 gives 5, 6 gives 4 and 7 gives 2. Any other value, such as 1, returns
	 * normally.
	 */
	private void checkMntResult(int result) throws MountExeption
	{
		if (result != 0){
			switch (result){
				case -1:
					throw new MountExeption(6,
									"internal error");
				case 7: 
					throw new MountExeption(
									2,
									"invalid mount configuration");
				case 6:
					throw new MountExeption(4,
									"local name is invalid");
				case 2:
					throw new MountExeption(3,
									"failt to mount drive");
				case -2:
					throw new MountExeption(10,
									"out of memory");
				case 8:
					throw new MountExeption(6,
									"parameter error");
				case 3:
					throw new MountExeption(
									1,
									"drive already mounted");
				case 4:
					throw new MountExeption(
							0,
							"another mount is in progress");
				case 5:
					throw new MountExeption(
							5, 
							"drive not mounted");
			}
		}
	}
	
	/**
	 * @see com.garravan.kemro.plc.network.SystemNetworkClient#writeStaRepExt(String, String)
	 */
	public int writeStaRepExt(String directory, String file) throws NetworkException, IOException{
		int progress = 0;
		switch (version){
			case 1:
				try {		
					RPCStaWriteParam_1 param = new RPCStaWriteParam_1();
					param.destPath = new RPCString();
					param.destPath.name =  directory;
					param.fileName = new RPCString();
					param.fileName.name = file;
					// Sends directory and file name in separate wrappers and returns the reply's
					// value unchecked; the default branch returns -2.
					progress = systemClient.staWriteEx_1(param).value;
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: writeStaRepExt");
				progress = -2;
		}
		return progress;
	}
	
	/**
	 * @see com.garravan.kemro.plc.network.SystemNetworkClient#getStaRepStateExt()
	 */
	public StaRepStateExt getStaRepStateExt() throws NetworkException, IOException{
		StaRepStateExt staState = new StaRepStateExt();
		switch (version){
			case 1:
				try {		
					RPCStaStatusExRet_1 ret = systemClient.staGetStatusEx_1();
					// As in getStaRepState, no result code is checked, and the returned object is
					// never null.
					staState.setFullStaRepFilename(ret.fullStaRepFilename.name);
					staState.setOutOfMemory(ret.outOfMemory);
					staState.setProgress(ret.progress);
					staState.setState(ret.status.value);
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default: CAT.error("RPC version not supported: getStaRepStateExt");
		}
		return staState;
	}
	
	/**
	 * @see com.garravan.kemro.plc.network.SystemNetworkClient#getAllMountDevices(int)
	 */
	public MountableDevice[] getAllMountDevices(int deviceType) throws NetworkException, IOException
	{
		MountableDevice[] devices = null;
		switch (version){
			case 1:
				try {
					// The type is wrapped and sent, and each returned device becomes a
					// MountableDevice with its type and local name, in reply order.
					RPCMntDeviceType rpcDeviceType = new RPCMntDeviceType(); 
					rpcDeviceType.value = deviceType;
					RPCMountableDevicesRet ret = systemClient.getAllMountDevices_1(rpcDeviceType);
					checkMntResult(ret.result.value);
					
					int length = ret.device.length;
					devices = new MountableDevice[length];
					for (int i=0; i<length; ++i){
						devices[i] = new MountableDevice();
						devices[i].setDeviceType(ret.device[i].deviceType.value);
						devices[i].setLocalName(ret.device[i].localName.name);
					}
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				} 
				break;
			default: CAT.error("RPC version not supported: getAllMountDrives");
		}
		return devices;
	}
	
	/**
	 * @see com.garravan.kemro.plc.network.SystemNetworkClient#mountDevice(RemoteDeviceInfo)
	 */
	public boolean mountDevice(RemoteDeviceInfo info) throws NetworkException, IOException 
	{
		boolean mounted = false;
		switch (version){
			case 1:
				try {		
					RPCMntDeviceData data = new RPCMntDeviceData();
					data.localData = new RPCMountableDevice();
					data.localData.deviceType = new RPCMntDeviceType();
					data.localData.deviceType.value = info.getDeviceType();
					data.localData.localName = new RPCString();
					data.localData.localName.name = info.getLocalName();
					
					data.remoteData = new RPCMntRemoteDeviceInfo();
					data.remoteData.deviceName = new RPCString();
					// The remote device name is taken from the info object's getDriveName.
					data.remoteData.deviceName.name = info.getDriveName();
					data.remoteData.domain = new RPCString();
					data.remoteData.domain.name = info.getDomain();
					data.remoteData.flags = new RPCMntFlags();
					data.remoteData.flags.value = info.getMntFlags();
					data.remoteData.param = new RPCString();
					data.remoteData.param.name = info.getParam();
					data.remoteData.pwd = new RPCString();
					data.remoteData.pwd.name = info.getPwd();
					data.remoteData.retryCount = info.getRetryCnt();
					data.remoteData.user = new RPCString();
					data.remoteData.user.name = info.getUserName();
					
					RPCMntResult result = systemClient.mountDevice_1(data);
					checkMntResult(result.value);
					// Same rule as mountDrive: only a result of exactly 1 reports true.
					if (result.value == 1)
						mounted = true;
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				} 
				break;
			default: CAT.error("RPC version not supported: mountDrive");
		}
		return mounted;
	}
	
	/**
	 * @see com.garravan.kemro.plc.network.SystemNetworkClient#disMountDevice(String)
	 */
	public boolean disMountDevice(String drive) throws NetworkException, 
		IOException 
	{
		boolean disMounted = false;
		switch (version){
			case 1:
				try {		
					RPCString driveName = new RPCString();
					driveName.name = drive;
					RPCMntResult result = 
						systemClient.disMountDevice_1(driveName);
					checkMntResult(result.value);
					// True only for a result of exactly 1, as for drives.
					if (result.value == 1)
						disMounted = true;
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				} 
				break;
			default: CAT.error("RPC version not supported: disMountDrive");
		}
		return disMounted;
	}
	
	/**
	 * @see com.garravan.kemro.plc.network.SystemNetworkClient#getMountDeviceInfo(String)
	 */
	public MountDeviceInfo getMountDeviceInfo(String drive) throws NetworkException,
		IOException
	{
		MountDeviceInfo mountInfo = null;
		switch (version){
			case 1:
				try {		
					RPCString driveName = new RPCString();
					driveName.name = drive;
					RPCMntDeviceInfoRet ret = 
						systemClient.getMountDeviceInfo_1(driveName);
					checkMntResult(ret.result.value);
					mountInfo = new MountDeviceInfo();
					mountInfo.setMountState(ret.mountState.value);
					RemoteDeviceInfo info = new RemoteDeviceInfo();
					info.setDomain(ret.mountData.remoteData.domain.name);
					info.setDriveName(ret.mountData.remoteData.deviceName.name);
					// The local name comes from the argument, while device type and param come
					// from the reply's local and remote data.
					info.setLocalName(drive);
					info.setMntFlags(ret.mountData.remoteData.flags.value);
					info.setPwd(ret.mountData.remoteData.pwd.name);
					info.setRetryCnt(ret.mountData.remoteData.retryCount);
					info.setUserName(ret.mountData.remoteData.user.name);
					info.setDeviceType(ret.mountData.localData.deviceType.value);
					info.setParam(ret.mountData.remoteData.param.name);
					mountInfo.setDeviceInfo(info);
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				} 
				break;
			default: CAT.error("RPC version not supported: getMountDriveInfo");
		}
		return mountInfo;
	}
	
	/**
	 * @see com.garravan.kemro.plc.network.SystemNetworkClient#getMountDeviceState(String)
	 */
	public int getMountDeviceState(String drive) throws NetworkException, 
		IOException 
	{
		// -1 remains only for an unsupported version.
		int mountState = -1;
		switch (version){
			case 1:
				try {		
					RPCString driveName = new RPCString();
					driveName.name = drive;
					RPCMntDeviceStateRet ret = systemClient.getMountDeviceState_1(driveName);
					checkMntResult(ret.result.value);
					mountState = ret.mountState.value;
				}catch (RPCException e) {
					throw convertToNetworkException(e);
				} 
				break;
			default: CAT.error("RPC version not supported: getMountDriveState");
		}
		return mountState;
	}

 	/**
 	 * Polls a backup started by sysBackup: it sends the handle's cookie with execute false and an
 	 * empty destination. It then writes finished, error id, the new cookie and the file name back
 	 * into the same handle and returns it. The casts mean the handle must be an RpcProcessHdl, and
 	 * the call runs whatever version connect recorded.
 	 */
 	public ProcessHdl getBackupProcessInfo(ProcessHdl backupProcess)
			throws NetworkException, IOException {
		try {
			RPCSysBackupParam_1 rpcBackupParam = new RPCSysBackupParam_1();
			rpcBackupParam.cookie = ((RpcProcessHdl)backupProcess).cookie;
			rpcBackupParam.destinationDir = "";
			rpcBackupParam.execute = false;
			rpcBackupParam.formatDestination = 0;
			RPCSysBackupRet_1 rpcBackupRet = systemClient
					.sysBackup_1(rpcBackupParam);
			// checkResult throws before the handle is touched, so a failing poll leaves the
			// previous cookie in place.
			checkResult(rpcBackupRet.result);				
			((RpcProcessHdl)backupProcess).finished = rpcBackupRet.finished;
			((RpcProcessHdl)backupProcess).errorId = rpcBackupRet.backupErrorId;
			((RpcProcessHdl)backupProcess).cookie = rpcBackupRet.cookie;
			((RpcProcessHdl)backupProcess).fileName = rpcBackupRet.backupFileName;
		} catch (RPCException e) {
			throw convertToNetworkException(e);
		}
		return backupProcess;
	}
	
	/**
	 * @see com.garravan.kemro.plc.network.SystemNetworkClient#getRestoreProcessInfo(ProcessHdl)
	 */
	public ProcessHdl getRestoreProcessInfo(ProcessHdl restoreProcess) 
			throws NetworkException, IOException {
		// Polls a restore the same way, but builds and returns a new handle with finished, error
		// id and cookie, leaving the argument unchanged.
		try {
			RPCSysRestoreParam_1 rpcRestoreParam = new RPCSysRestoreParam_1();
			rpcRestoreParam.cookie = ((RpcProcessHdl)restoreProcess).cookie;
			rpcRestoreParam.backupFileName = "";
			rpcRestoreParam.execute = false;
			rpcRestoreParam.versionCheckFlags = 0;
							
			RPCSysRestoreRet_1 rpcRestoreRet = systemClient.sysRestore_1(rpcRestoreParam);
			checkResult(rpcRestoreRet.result);				
			RpcProcessHdl ph =  new RpcProcessHdl();
			ph.finished = rpcRestoreRet.finished;
			ph.errorId = rpcRestoreRet.restoreErrorId;
			ph.cookie = rpcRestoreRet.cookie;
			return ph;
		} catch (RPCException e) {
			throw convertToNetworkException(e);
		}
	}
	
	/**
	 * @see com.garravan.kemro.plc.network.SystemNetworkClient#sysBackup(BackupData)
	 */
	public ProcessHdl sysBackup(BackupData backupData) 
			throws NetworkException, IOException {
		// A cookie of 0 with execute true starts a new backup; the cookie in the reply must stay
		// in the handle so getBackupProcessInfo can follow it.
		try {
			RPCSysBackupParam_1 rpcBackupParam = new RPCSysBackupParam_1();
			rpcBackupParam.cookie = 0;
			rpcBackupParam.destinationDir = backupData.getDestination();
			rpcBackupParam.execute = true;
			// The boolean is sent as an int: true gives 1 and false gives 0.
			rpcBackupParam.formatDestination = backupData.isFormatDestination()?1:0;
			
			RPCSysBackupRet_1 rpcBackupRet = systemClient.sysBackup_1(rpcBackupParam);
			checkResult(rpcBackupRet.result);
			RpcProcessHdl ph =  new RpcProcessHdl();
			ph.finished = rpcBackupRet.finished;
			ph.errorId = rpcBackupRet.backupErrorId;
			ph.cookie = rpcBackupRet.cookie;
			ph.fileName = rpcBackupRet.backupFileName;
			return ph;
		} catch (RPCException e) {
			throw convertToNetworkException(e);
		}
	}
	
	/**
	 * @see com.garravan.kemro.plc.network.SystemNetworkClient#sysRestore(RestoreData)
	 */
	public ProcessHdl sysRestore(RestoreData restoreData) 
			throws NetworkException, IOException {
		// Starts a restore with cookie 0 and execute true; the returned handle's cookie is what
		// getRestoreProcessInfo sends back.
		try {
			RPCSysRestoreParam_1 rpcRestoreParam = new RPCSysRestoreParam_1();
			rpcRestoreParam.cookie = 0;
			rpcRestoreParam.backupFileName = restoreData.getBackupFileName();
			rpcRestoreParam.execute = true;
			rpcRestoreParam.versionCheckFlags = restoreData.getVersionCheckFlags();
			
			RPCSysRestoreRet_1 rpcRestoreRet = systemClient.sysRestore_1(rpcRestoreParam);
			checkResult(rpcRestoreRet.result);
			RpcProcessHdl ph =  new RpcProcessHdl();
			ph.finished = rpcRestoreRet.finished;
			ph.errorId = rpcRestoreRet.restoreErrorId;
			ph.cookie = rpcRestoreRet.cookie;
			return ph;
		} catch (RPCException e) {
			throw convertToNetworkException(e);
		}
	}
		
	/**
	 * @see com.garravan.kemro.plc.network.SystemNetworkClient#freeResource(int)
	 */
	public void freeResource(int resHdl) throws NetworkException, IOException {
		try {
			systemClient.sysResMngt_FreeResource_1(resHdl);
		} catch (RPCException e) {
			// When the server lacks the resource procedure, or the program or procedure is
			// unavailable, freeing is treated as done; other kinds are converted and thrown.
			switch (e.getKind()) {
			case RPCException.PROG_UNAVAIL: 
			case RPCException.PROG_MISMATCH: 
			case RPCException.PROC_UNAVAIL: 
				// these RPC error kinds are ignored
				return;
			default: throw convertToNetworkException(e);
			}		
		}	    
	}
	
	/**
	 * @see com.garravan.kemro.plc.network.SystemNetworkClient#getResource(String, int)
	 */
	public int getResource(String resName, int secTimeout)
			throws NetworkException, IOException {
		// The handle value returned when the server does not offer resource management.
		final int RES_HDL_INVALID = 0;
		
		RPCResMngt_GetParam param = new RPCResMngt_GetParam();
		param.resourceName = new RPCString();
		param.resourceName.name = resName;
		param.secTimeout = secTimeout;
		try {
			RPCResMngt_GetRet ret = systemClient.sysResMngt_GetResource_1(param);
			// Only retCode 0 yields the handle; any other code leaves the try and reaches the
			// NetworkException with code 1 at the end.
			if (ret.retCode == 0) {
				return ret.resHdl; 
			}
		} catch (RPCException e) {
			switch (e.getKind()) {
			case RPCException.PROG_UNAVAIL: 
			case RPCException.PROG_MISMATCH: 
			case RPCException.PROC_UNAVAIL: 
				// the resource could not be reserved
				return RES_HDL_INVALID;
			default: throw convertToNetworkException(e);
			}		
		}
		throw new NetworkException(1);
	}
	
	/**
	 * @see com.garravan.kemro.plc.network.SystemNetworkClient#isResourceFree(String)
	 */
	public boolean isResourceFree(String resName)
			throws NetworkException, IOException {
		RPCString rpcString = new RPCString();
		rpcString.name = resName;
		
		try {
			int ret = systemClient.sysResMngt_IsResourceFree_1(rpcString);
			// 0 means free, and when the procedure is unavailable the resource is reported as
			// free.
			return (ret == 0);
		} catch (RPCException e) {
			switch (e.getKind()) {
			case RPCException.PROG_UNAVAIL: 
			case RPCException.PROG_MISMATCH: 
			case RPCException.PROC_UNAVAIL: 
				return true;
			default: throw convertToNetworkException(e);
			}		
		}
	}
	
	/**
	 * @see com.garravan.kemro.plc.network.SystemNetworkClient#keepResourceAlive(int)
	 */
	public boolean keepResourceAlive(int resHdl)
			throws NetworkException, IOException {
		try {
			int ret = systemClient.sysResMngt_KeepAlive_1(resHdl);
			// Returns true on 0, and also when the procedure is unavailable, so that case does not
			// end the caller's keep-alive.
			return (ret == 0);
		} catch (RPCException e) {
			switch (e.getKind()) {
			case RPCException.PROG_UNAVAIL: 
			case RPCException.PROG_MISMATCH: 
			case RPCException.PROC_UNAVAIL: 
				return true;
			default: throw convertToNetworkException(e);
			}		
		}
	}
	
	/**
	 * @see com.garravan.kemro.plc.network.SystemNetworkClient#echo(int)
	 */
	public boolean echo(int length)	throws NetworkException, IOException {
		try {		
			RPCEcho rpcEcho = new RPCEcho();
			// Sends length bytes all set to 1. A length of 0 sends an empty array, and a negative
			// length throws NegativeArraySizeException before any call.
			rpcEcho.data = new byte[length];
			for (int i=0; i<length; i++){
				rpcEcho.data[i] = 1;
			}
			RPCEchoRet_1 ret = systemClient.sysEcho_1( rpcEcho );
			// The reply must match in length and in every byte; for example, sending three ones
			// and getting two bytes back returns false.
			if(ret.data.length == rpcEcho.data.length) {   
			    for (int i=0; i<rpcEcho.data.length; i++) {
			        if(ret.data[i] != rpcEcho.data[i]) {
			            return false;
			        }
			    }   
			} else {
			    return false;
			}
			return true; // echoed data matches the sent data
		}catch(RPCException e){
			switch(e.getKind()){
			case RPCException.PROG_UNAVAIL: 
			case RPCException.PROG_MISMATCH: 
			case RPCException.PROC_UNAVAIL: 
				// An unavailable echo procedure yields false rather than an exception.
				return false;  
			default: throw convertToNetworkException(e);
			}
		}
	}
}

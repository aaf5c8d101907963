package com.garravan.kemro.plc.network.sdr;

import com.ibm.log4j.Category;
import com.garravan.jsdr.sdr.SDRBool;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInt;
import com.garravan.jsdr.sdr.SdrConnection;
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
import com.garravan.kemro.plc.network.MountableDevice;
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
import com.garravan.kemro.plc.network.sdr.AadSdr.AadSdr;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRIdOpaque_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRIdString_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRIdUser_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRLoginAck_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRLoginRequest_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRLoginRequestsRet_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRLoginRequestsRet_2;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRLoginRet_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRLogin_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRLogout_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRSessionByPosRet_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRSessionRet_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRSession_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRSessionsRet_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRSysStatusRet_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRSysStatusRet_2;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRTempLogin_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRUserAttrs_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRUserConfigRet_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRUserNameArrRet_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRUserNameByPosRet_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRUserName_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRUserPassword_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRUserRet_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRUser_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRWriteAccessRet_1;
import com.garravan.kemro.plc.network.sdr.SBackup.SBackup;
import com.garravan.kemro.plc.network.sdr.SBackup.TSBackupRestoreRequ;
import com.garravan.kemro.plc.network.sdr.SBackup.TSBackupRestoreResponse;
import com.garravan.kemro.plc.network.sdr.SBackup.TSBackupStoreRequ;
import com.garravan.kemro.plc.network.sdr.SBackup.TSBackupStoreResponse;
import com.garravan.kemro.plc.network.sdr.ShRtc.ShRtc;
import com.garravan.kemro.plc.network.sdr.ShRtc.ShRtcSdrTime;
import com.garravan.kemro.plc.network.sdr.ShRtc.TSdrGetShRtcResponse;
import com.garravan.kemro.plc.network.sdr.ShRtc.TSdrShRtcResult;
import com.garravan.kemro.plc.network.sdr.StaRep.StaRep;
import com.garravan.kemro.plc.network.sdr.StaRep.TStaRepStatusResp;
import com.garravan.kemro.plc.network.sdr.StaRep.TStaRepWriteRequ;
import com.garravan.kemro.plc.network.sdr.StaRep.TStaRepWriteResp;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.StdSvcInterface;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.TStdSvcDirInfoResp;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.TStdSvcEchoDataL;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.TStdSvcFileHdl;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.TStdSvcFileOpenRequ;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.TStdSvcFileOpenResp;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.TStdSvcFileReadRequ;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.TStdSvcFileReadResp;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.TStdSvcFileSeekRequ;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.TStdSvcFileSeekResp;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.TStdSvcFileWriteRequ;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.TStdSvcFileWriteResp;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.TStdSvcPathName;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.TStdSvcRenameRequ;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.TStdSvcSysTimeRequ;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.TStdSvcSysTimeResp;
import com.garravan.kemro.plc.network.sdr.StdSvcTypes.TStdSvcResultSet;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * SystemNetworkClient over SDR, built from five service clients that share one connection.
 * Operations without an SDR counterpart throw NetworkException code 5, and the resource calls
 * answer with fixed values.
 */
public class SdrSystemNetworkClient extends SystemNetworkClient
{
  private StdSvcInterface stdSvcClient      = null;
  private AadSdr          aadClient        = null;
  private StaRep          staRepClient     = null;
  private ShRtc           shRtcClient      = null;
  private SBackup         backupClient     = null;
  private Category        CAT              = Category.getInstance("SdrSystemNetworkClient");

  public SdrSystemNetworkClient()
  {
  }

  //------------------------------------------------------------------------
  /**
  * Connects to a remote host
  *
  * @param host host address
  * @param username name of user
  * @exception UnknownHostException
  * @exception NetworkException
  * @exception IOException
  */
  public void connect(String host, String username) throws UnknownHostException,
                                                           NetworkException,
                                                           IOException
  {
  	// All five service clients share one SdrConnection with a timeout of 6000 and station -1. They
  	// are created and connected in this fixed order. An SDRException from any step becomes
  	// NetworkException code 1.
  	try{
  		SdrConnection sdrConnection = new SdrConnection();
  		sdrConnection.ip = host;
  		sdrConnection.timeOut = 6000;
  		sdrConnection.station = -1;
		  this.stdSvcClient = createStdSvcInterface(sdrConnection);
		  this.stdSvcClient.connect();
		  
		  this.aadClient = createAadSdr(sdrConnection);
		  this.aadClient.connect();
	
		  this.shRtcClient = createShRtcClient(sdrConnection);
		  this.shRtcClient.connect();
	
		  this.staRepClient = createStaRepClient(sdrConnection);
		  this.staRepClient.connect();
	
		  this.backupClient = createBackupClient(sdrConnection);
		  this.backupClient.connect();
	} catch (SDRException se){
	  closeCreatedClients();
	  throw convertToNetworkException(se);
	} catch (IOException ie){
	  closeCreatedClients();
	  throw ie;
	}
  }

  /**
   * Closes every service client created so far, keeping the original connect failure.
   */
  private void closeCreatedClients()
  {
	try { if (this.stdSvcClient != null) this.stdSvcClient.close(); } catch (Exception e) { }
	try { if (this.aadClient != null) this.aadClient.close(); } catch (Exception e) { }
	try { if (this.shRtcClient != null) this.shRtcClient.close(); } catch (Exception e) { }
	try { if (this.staRepClient != null) this.staRepClient.close(); } catch (Exception e) { }
	try { if (this.backupClient != null) this.backupClient.close(); } catch (Exception e) { }
  }
  
  //------------------------------------------------------------------------
  /**
   * Disconnects from a remote host.
   */
  public void disconnect() throws NetworkException, IOException
  {
	// Every client field is dereferenced without a null check, so this method relies on connect
	// having returned normally.
	this.stdSvcClient.close();
	this.aadClient.close();
	this.shRtcClient.close();
	this.staRepClient.close();
	this.backupClient.close();
  }

  
  /**
   * The service clients come from protected factory methods, so a subclass can supply its own
   * instances. connect calls them in the order stdSvc, aad, shRtc, staRep, backup.
   */
  protected StdSvcInterface createStdSvcInterface(SdrConnection sdrConnection)
  {
	return new StdSvcInterface(sdrConnection);
  }
  
 
  protected AadSdr createAadSdr(SdrConnection sdrConnection)
  {
	return new AadSdr(sdrConnection);
  }
  
  
  protected ShRtc createShRtcClient(SdrConnection sdrConnection)
  {
	return new ShRtc(sdrConnection);
  }
  
  
  protected StaRep createStaRepClient(SdrConnection sdrConnection)
  {
	return new StaRep(sdrConnection);  
  }
  
  
  protected SBackup createBackupClient(SdrConnection sdrConnection)
  {
	return new SBackup(sdrConnection);
  }
  
  
  public void setSoTimeout(int timeout)throws IOException  
  {
	// The null checks allow this to be called before connect. Clients not yet created are skipped
	// and get no value from this call.
	if( this.aadClient != null )
	  this.aadClient.setTimeout(timeout);
	  
	if( this.stdSvcClient != null )
	  this.stdSvcClient.setTimeout(timeout);
	  
	if( this.staRepClient != null )
	  this.staRepClient.setTimeout(timeout);
  	
	if( this.backupClient != null )
	this.backupClient.setTimeout(timeout);
	  
	  if( this.shRtcClient != null )
	  this.shRtcClient.setTimeout(timeout);
  }

  //------------------------------------------------------------------------
  /**
   * Configuration property files are not supported over SDR.
   *
   * @return always an empty array.
   */
  public String[] getCfgPropertiesFiles() throws NetworkException, IOException
  {
    if (debugCalls) CAT.debug("getCfgPropertiesFiles");
	return new String[0];
  }

  //------------------------------------------------------------------------
  /**
  * Sets PLC date & time.
  * Sets the date & time on the remote system to the passed date.
  *
  * @param date Date object containing PC date & time.
  */
  public void setDateTime(Date date) throws NetworkException, IOException
  {
	if (debugCalls) CAT.debug("setDateTime");
	try{
			long millisecondsSince1970 = date.getTime();
			TStdSvcSysTimeRequ sysTimeRequ = new TStdSvcSysTimeRequ();
			// Milliseconds are split into whole seconds and microseconds, so 1234567890123 ms
			// gives sec 1234567890 and usec 123000. The seconds are cast to int, so only times
			// whose seconds since 1970 fit a signed 32-bit value go across unchanged.
			sysTimeRequ.sec = (int) (millisecondsSince1970 / 1000);
			sysTimeRequ.usec = (int) ((millisecondsSince1970 % 1000) * 1000);
			// The boolean answer is filled by the call but is not read here. Only an SDRException
			// makes this method fail.
			SDRBool retval = new SDRBool();
			this.stdSvcClient.StdSvcSetSystemTime(sysTimeRequ, retval);
	}catch (SDRException se){
		throw convertToNetworkException(se);
	}

  }

  //------------------------------------------------------------------------
  /**
  * Asks PLC for date/time.
  *
  * @return Date object
  */
  public Date getDateTime() throws NetworkException, IOException
  {
    if (debugCalls) CAT.debug("getDateTime");
    
    TStdSvcSysTimeResp retval = null;
    try{
		TStdSvcSysTimeResp response = new TStdSvcSysTimeResp();
		retval = this.stdSvcClient.StdSvcGetSystemTime(response);
		// This is the inverse of setDateTime: sec 1234567890 and usec 123456 give 1234567890123
		// ms, and the part below one millisecond is dropped. The 1000L factor widens sec to long
		// before the multiplication.
		return new Date(retval.sec*1000L + retval.usec/1000L);
    }catch (SDRException se){
		throw convertToNetworkException(se);
    }
  }

  //------------------------------------------------------------------------
  /**
   * Opens file with specified path and type
   * @param file name
   * @param file mode
   */
  public FileHandle fileOpen(String name, int mode)
  throws
      NetworkException,
      IOException
  {
	  if( debugCalls )
		  CAT.debug( "fileOpen: name:"+name+" mode:"+mode );
      
	 TStdSvcFileHdl tsdrHandle = null;
	 
	 try{
		 TStdSvcFileOpenRequ openRequ = new TStdSvcFileOpenRequ();
		 TStdSvcFileOpenResp retval = new TStdSvcFileOpenResp();
		 
		 openRequ.path.append(name);
		
		 // Maps the caller's mode 1, 2 or 3 to the protocol's open value. Any other mode leaves
		 // openRequ.mode as the request object created it.
		 switch( mode )
		 {
			 case 1:	openRequ.mode.value = 0x1; break;
			 case 2:	openRequ.mode.value = 0x0a; break;
			 case 3:	openRequ.mode.value = 0x04; break;
		 }
	   
		 retval = this.stdSvcClient.StdSvcFileOpen(openRequ, retval);
		 // The result is checked before the handle is used. On -4 the path is passed along, so the
		 // FileNotFoundException names the file.
		 checkFileResult(retval.result.value,name);
		 // The protocol handle is wrapped in a TStdSvcFileHdl inside the FileHandle. The other
		 // file methods cast getHandle() back to TStdSvcFileHdl, so they only accept handles
		 // produced by fileOpen of this class.
		 tsdrHandle = new TStdSvcFileHdl();
		 tsdrHandle.TStdSvcFileHdl_value = retval.pHdl;
	   
		 FileHandle fileHandle = new FileHandle(); 
		 fileHandle.setHandle(tsdrHandle);
		 return fileHandle;
	 } catch (SDRException se){
		 throw convertToNetworkException(se);
	 }
	}

  //------------------------------------------------------------------------
  /**
   * Closes file with the specified FileHandle
   * @param FileHandle
   */
  public void fileClose(FileHandle fileHandle)
  throws NetworkException,
         IOException
  {
	  if( debugCalls )
		CAT.debug( "fileClose" );
      
	try{ 
		TStdSvcResultSet retval = new TStdSvcResultSet();
		retval = this.stdSvcClient.StdSvcFileClose((TStdSvcFileHdl)fileHandle.getHandle(), retval);
		checkFileResult(retval.value,null);
	}catch (SDRException se){
		throw convertToNetworkException(se);
	}
  }

  //------------------------------------------------------------------------
  /**
   * Reads length number of bytes from file specified with FileHandle.
   *
   * @param fileHandle file handle with digital number
   * @param length number of bytes to read
   */
  public byte[] fileRead(FileHandle fileHandle, int length)
  throws
      NetworkException,
      IOException
  {
    if( debugCalls )
      CAT.debug( "fileRead" );
      
    byte[]  buffer;
    try{
	    // The protocol moves file data in blocks of at most 1016 bytes, so a request is split into
	    // full blocks plus one remainder. For length 2500 that is divisor 2 and
	    // numBytesLastDivisor 468, giving requests of 1016, 1016 and 468 bytes.
	    int   readLength          = 1016;
	    int   divisor             = length / readLength;
	    int   numBytesLastDivisor = length % readLength;

	    // A length of 0 sends no request and returns an empty array. A negative length fails here
	    // at the allocation.
	    buffer = new byte[length];

	    // read data from plc
	    int numRead  = 0;
	    int actRead  = 0;
	    for (int i = 0; i < divisor; i++)
	    {
	    	TStdSvcFileReadRequ fileRequ = new TStdSvcFileReadRequ();
	    	TStdSvcFileReadResp retval = new TStdSvcFileReadResp();
	    	fileRequ.pHdl = ((TStdSvcFileHdl)fileHandle.getHandle()).TStdSvcFileHdl_value;
	    	fileRequ.dataSize = readLength;
	    	retval = this.stdSvcClient.StdSvcFileRead(fileRequ, retval);
	    	// Result -13 marks end of file. When it still carries data, those bytes are kept and
	    	// no further block is requested. With -13 and no data, checkFileResult throws
	    	// EOFException, so a read that starts exactly at end of file throws instead of
	    	// returning an empty array.
	    	if((retval.result.value == -13) && (retval.data.length > 0))
	    	{
	    		actRead = retval.data.length;
	    		System.arraycopy(retval.data, 0, buffer, numRead, actRead);
	    		numRead += actRead;
	    		break;
	    	}
	    	else
	    	{
	    		// Any other non-zero result throws before the copy. A short block with result 0 is
	    		// accepted, and the loop keeps asking for full blocks.
	    		checkFileResult(retval.result.value,null);	
	    		actRead = retval.data.length;
	    		System.arraycopy(retval.data, 0, buffer, numRead, actRead);
	    		numRead += actRead;
	    	}
	    }

	    // The remainder is only requested when every full block came back complete. After an end
	    // of file or a short block, the method returns what it already has.
	    if ((numRead == readLength * divisor) && (numBytesLastDivisor > 0))
	    {
	    	TStdSvcFileReadRequ fileRequ = new TStdSvcFileReadRequ();
	    	TStdSvcFileReadResp retval = new TStdSvcFileReadResp();
	    	fileRequ.pHdl = ((TStdSvcFileHdl)fileHandle.getHandle()).TStdSvcFileHdl_value;
	    	fileRequ.dataSize = numBytesLastDivisor;
	    	retval = this.stdSvcClient.StdSvcFileRead(fileRequ, retval);
	    	if((retval.result.value == -13) && (retval.data.length > 0))
	    	{
	    		actRead = retval.data.length;
	    		System.arraycopy(retval.data, 0, buffer, numRead, actRead);
	    		numRead += actRead;
	    	}
	    	else{    	
		    	checkFileResult(retval.result.value,null);
		    	actRead = retval.data.length;	
		    	System.arraycopy(retval.data, 0, buffer, numRead, actRead);
		    	numRead += actRead;	
	    	}
	    }
	      
	    // all data read?
	    if (numRead != length)
	    {
	      byte[] adjustedBuffer = new byte[numRead];
	      System.arraycopy(buffer, 0, adjustedBuffer, 0, numRead);
	      buffer = adjustedBuffer;
	    }
	}catch (SDRException se){
		throw convertToNetworkException(se);
	}
	return buffer;
  }

  //------------------------------------------------------------------------
  /**
   * Writes data block to file specified with FileHandle.
   *
   * @param file handle with digital number
   * @param data block to be written
   */
  public void fileWrite( FileHandle fileHandle, byte[] buffer )
  throws NetworkException, IOException
  {
    if( debugCalls )
      CAT.debug( "fileWrite" );
	try{
	    // Writes use the same 1016-byte block limit as fileRead, so 2500 bytes go out as 1016,
	    // 1016 and 468. An empty buffer sends nothing and returns normally.
	    int maxWriteLength = 1016;
	    int divisor        = buffer.length / maxWriteLength;
	    int lengthLastDiv  = buffer.length % maxWriteLength;
	    int sentInLoop     = 0;
	    // This one array is refilled for every full block. The remainder gets its own array of
	    // exactly lengthLastDiv bytes, so data_count matches what is really sent.
	    byte[] output        = new byte[maxWriteLength];
	
	    for (int i = 0; i < divisor; i++)
	    {
	    	System.arraycopy(buffer, i * maxWriteLength, output, 0, maxWriteLength);
		   	TStdSvcFileWriteRequ fileRequ = new TStdSvcFileWriteRequ();
		   	TStdSvcFileWriteResp retval = new TStdSvcFileWriteResp();
			fileRequ.data = output;
			fileRequ.data_count = output.length;
		   	fileRequ.pHdl = ((TStdSvcFileHdl)fileHandle.getHandle()).TStdSvcFileHdl_value;
		   	retval = this.stdSvcClient.StdSvcFileWrite(fileRequ, retval);		   	
		   	// A non-zero result stops the transfer with an exception. Blocks already sent are not
		   	// undone here.
		   	checkFileResult(retval.result.value,null);
	      sentInLoop += maxWriteLength;
	    }
	
	    if (lengthLastDiv > 0)
	    {
	    	byte[] lastOutput = new byte[lengthLastDiv];
	    	System.arraycopy(buffer, sentInLoop, lastOutput, 0, lengthLastDiv);
		   	TStdSvcFileWriteRequ fileRequ = new TStdSvcFileWriteRequ();
		   	TStdSvcFileWriteResp retval = new TStdSvcFileWriteResp();
			fileRequ.data = lastOutput;
			fileRequ.data_count = lastOutput.length;
		   	fileRequ.pHdl = ((TStdSvcFileHdl)fileHandle.getHandle()).TStdSvcFileHdl_value;
		   	retval = this.stdSvcClient.StdSvcFileWrite(fileRequ, retval);
		   	checkFileResult(retval.result.value,null);
	    }
	}catch (SDRException se){
		throw convertToNetworkException(se);
	}		
  }

  //------------------------------------------------------------------------
  /**
   * Copies a file from source to destination.
   *
   * @param src path to file
   * @param dest path to destination
   */
  public void fileCopy( String src, String dest )
  throws
      NetworkException,
      IOException
  {
	  
	  try {
		  TStdSvcRenameRequ fileRequ = new TStdSvcRenameRequ();
		  TStdSvcResultSet retval = new TStdSvcResultSet();
		  fileRequ.newName.append(dest);
		  fileRequ.path.append(src);
		  // The copy reuses the rename request layout: path holds the source and newName the
		  // destination.
		  retval = this.stdSvcClient.StdSvcFileCopy(fileRequ, retval);
		  checkFileResult(retval.value,null);
	  }catch (SDRException se){
		  throw convertToNetworkException(se);
	  }
  }

  //------------------------------------------------------------------------
  /**
   * Creates a directory.
   */
  public void createDir( String path )
  throws
      NetworkException,
      IOException
  {
	  try {
		  TStdSvcPathName pathInfo = new TStdSvcPathName();
		  TStdSvcResultSet retval = new TStdSvcResultSet();
		  pathInfo.path.append(path);
		  retval = this.stdSvcClient.StdSvcCreateDir(pathInfo, retval);
		  checkFileResult(retval.value,null);
	  }catch (SDRException se){
		  throw convertToNetworkException(se);
	  }
  }

  //------------------------------------------------------------------------
  /**
   * Deletes a file; true when the controller deleted it.
   */
  public boolean deleteFile( String path )
  throws
      NetworkException,
      IOException
  {
	  try {
		  TStdSvcPathName pathInfo = new TStdSvcPathName();
		  TStdSvcResultSet retval = new TStdSvcResultSet();
		  pathInfo.path.append(path);
		  retval = this.stdSvcClient.StdSvcFileDelete(pathInfo, retval);
		  return retval.value == 0;
	  }catch (SDRException se){
		  throw convertToNetworkException(se);
	  }
  }

  //------------------------------------------------------------------------
  /**
   * Sets file position indicator to the specified offset and origin.
   *
   * @param file handle with digital number
   * @param offset bytes to seek
   * @param origin [ FILE_ORIGIN_BEGIN , FILE_ORIGIN_CURRENT, FILE_ORIGIN_END ]
   */
  public void fileSeek( FileHandle fileHandle, int offset, int origin )
  throws
    NetworkException,
    IOException
  {
    if( debugCalls )
      CAT.debug( "fileSeek" );
	  
	try{
		TStdSvcFileSeekRequ fileRequ = new TStdSvcFileSeekRequ();
		TStdSvcFileSeekResp retval = new TStdSvcFileSeekResp();
	    // Maps origin 1, 2 and 3 to protocol values. Any other origin leaves fileRequ.origin as
	    // created. The offset is passed through as given.
	    switch(origin)
	    {
	      case 1:	fileRequ.origin.value = 0x04;break;
	      case 2:	fileRequ.origin.value = 0x02;break;
	      case 3:	fileRequ.origin.value = 0x01; break;    	
	    }
	    fileRequ.offset = offset;
	    fileRequ.pHdl = ((TStdSvcFileHdl)fileHandle.getHandle()).TStdSvcFileHdl_value;
	    retval = this.stdSvcClient.StdSvcFileSeek(fileRequ, retval);
	    checkFileResult(retval.result.value,null);
	}catch (SDRException se){
		throw convertToNetworkException(se);
	}
  }

  //------------------------------------------------------------------------
  /**
   * Gets a DirInfo of all files in a given directory.
   *
   * @param path path to dir
   * @return <code>DirInfo</code>
   */
  public DirInfo getDirInfo(String path)
  throws
    NetworkException,
    IOException
  {
    if( debugCalls )
      CAT.debug( "getDirInfo: "+path );

    DirInfo dirInfo = null;
    try{
	    TStdSvcDirInfoResp retvalInfo = new TStdSvcDirInfoResp();
	    TStdSvcPathName pathInfo = new TStdSvcPathName();
	    pathInfo.path.append(path);
	    retvalInfo = this.stdSvcClient.StdSvcGetDirInfo(pathInfo, retvalInfo);
	    dirInfo = new DirInfo();
	    FileInfo fileInfo;
	    // Only the first info_count entries of the answer are read.
	    for (int i = 0; i < retvalInfo.info_count; i++)
        {
	      // timeStamp is in seconds and is a long, so
	      // 1700000000 becomes 1700000000000 ms without int overflow. The size is narrowed to int,
	      // so sizes above Integer.MAX_VALUE do not fit.
	      fileInfo = new FileInfo(retvalInfo.info[i].name.toString(),
                                  new Date(retvalInfo.info[i].timeStamp*1000),
                                  (int) retvalInfo.info[i].size);
          dirInfo.addFileInfo(fileInfo);
        }
	} catch (SDRException se){
		throw convertToNetworkException(se);
	}
	return dirInfo;
  }
  
  //------------------------------------------------------------------------
  /**
   * Not supported over SDR.
   */
  public String createSta()
  throws
      NetworkException,
      IOException
  {
    // Calls without an SDR counterpart throw NetworkException code 5 instead of returning a
    // default.
    throw new NetworkException(5, "method createSta is not implemented.");
  }
  
  //------------------------------------------------------------------------
  /**
   * Not supported over SDR.
   */
  public int registerPersFile(String path)
  throws
      NetworkException,
      IOException
  {
    throw new NetworkException(5, "method registerPersFile() is not implemented.");
  }

  //------------------------------------------------------------------------
  /**
   * Not supported over SDR.
   */
  public boolean incPersFileCnt(int incCnt)
  throws
      NetworkException,
      IOException
  {
    throw new NetworkException(5, "method incPersFileCnt() is not implemented.");
  }

  //------------------------------------------------------------------------
  /**
   * Persistence data is not supported over SDR.
   *
   * @return always 0
   */
  public int getGlobalPersCnt()
  throws
      NetworkException,
      IOException
  {
    // Unlike the other persistence calls, this one does not throw; callers always get 0.
    return 0;
  }

  //------------------------------------------------------------------------
  /**
   * Not supported over SDR.
   */
  public int getPersDataCnt(int regId)
  throws
      NetworkException,
      IOException
  {
    throw new NetworkException(5, "method getPersDataCnt() is not implemented.");
  }


  //------------------------------------------------------------------------
  /**
  * Checks whether the IPC-Server the network client is connected to is the
  * local station.
  */
  public boolean isLocalStation() throws NetworkException, IOException
  {
	try{
	    SDRBool isLocal = new SDRBool();
	    return this.aadClient.aadIsLocalStation(isLocal).m_value;
	}catch (SDRException se){
		throw convertToNetworkException(se);
	}
  }
  
  /**
   * 
   * @return the state of the remote system, including a list of all log in
   * requests which are currently pending.
   */
  public SystemState getSystemState(int loginId)
  throws
      NetworkException,
      IOException
  {
	try{
	    SDRInt module = new SDRInt();
	    module.m_value = loginId;
	    SDRSysStatusRet_1 returnValue = new SDRSysStatusRet_1();
	    SDRSysStatusRet_1 retval = this.aadClient.aadGetSystemStatus(module, returnValue);
	    SystemState systemState = new SystemState();
	    // When more requests are pending than fit in the short answer, the long variant is
	    // fetched, and its answer replaces the short one completely.
	    if (retval.moreRequestsPending == true)
	    {
	      SDRInt module1 = new SDRInt();
	      module1.m_value = loginId;
	      SDRSysStatusRet_2 returnValue1 = new SDRSysStatusRet_2();
	      SDRSysStatusRet_2 retval1 = this.aadClient.aadLongGetSystemStatus(module1, returnValue1);
	      // dateAndTime is divided by 1000 to get milliseconds, so 1234567890123000 becomes
	      // 1234567890123 ms.
	      Date date = new Date(retval1.dateAndTime/1000);
	      systemState.setDate(date);
	      // The global count is always reported as 0 over SDR.
	      systemState.setGlobalCnt(0);
	      systemState.setLoginState(retval1.loginStatus.value);
	      systemState.setSession(createUserSession1(retval1.session));
	      // All entries of the requests array are converted; its length is used, not a separate
	      // count.
	      LoginRequest[] loginRequest = new LoginRequest[retval1.requests.length];
	      for (int i = 0; i < retval1.requests.length; i++){	  
			loginRequest[i] = createLoginRequest1(retval1.requests[i]);
	      }	      
	      systemState.setRequests(loginRequest);
	    }else
	    {
    	  Date date = new Date(retval.dateAndTime/1000);
	      systemState.setDate(date);
	      systemState.setGlobalCnt(0);
	      systemState.setLoginState(retval.loginStatus.value);
	      systemState.setSession(createUserSession1(retval.session));
	      LoginRequest[] loginRequest = new LoginRequest[retval.requests.length];
	      for (int i = 0; i < retval.requests.length; i++){	  
			loginRequest[i] = createLoginRequest1(retval.requests[i]);
	      }
	      systemState.setRequests(loginRequest);	    	
	    }
	    return systemState;
	}catch (SDRException se){
		throw convertToNetworkException(se);
	}
  }
  
  //------------------------------------------------------------------------

	/**
	* Ask the PLC for all available user names.
	* 
	* @return all users registered on the plc
	 * 
	 */
	public String[] getUserNames()
	throws
	NetworkException,
	IOException
	{
		try {
			SDRUserNameArrRet_1 returnValue  = new SDRUserNameArrRet_1();
			SDRUserNameArrRet_1 retval = this.aadClient.aadGetUserNames(returnValue);
			
			// The first answer's result is checked before deciding between the short list and
			// paging.
			checkUserResult(retval.result.value);
			String[] userNames = null;
			int fieldcount = retval.field_count;
			if (retval.moreUsers == true)
			{
				int handle = -1;
				boolean first = true;
				Vector user = new Vector();
				SDRUserNameByPosRet_1 vUser = null;
				// fetch the names one by one, continuing from the handle of the previous answer
				do {
					SDRInt module1 = new SDRInt();
					SDRUserNameByPosRet_1  returnValue1 = new SDRUserNameByPosRet_1();
					// The first request starts at position 0, and each later one passes the handle
					// from the previous answer. A handle of -1 ends the list, and a name that
					// arrives together with it is still kept when its result is 0.
					if (first == true)
					{
						module1.m_value = 0;
						first = false;
					}else
					{
						module1.m_value = vUser.handle;
					}
					vUser = aadClient.aadGetUserNameByPos(module1, returnValue1);
					// Result -1 together with handle -1 is taken as the normal end of an empty
					// tail and does not throw. Any other non-zero result goes through
					// checkUserResult and throws.
					if (vUser.result.value == 0)
						user.addElement(vUser.name.toString());
					else if ((vUser.result.value != -1) || (vUser.handle != -1))
						checkUserResult(vUser.result.value);
				} while ((vUser.result.value == 0) && (vUser.handle != -1));
				Enumeration e = user.elements();
				userNames = new String[user.size()];
				int i = 0;
				while (e.hasMoreElements())
					userNames[i++] = (String)e.nextElement();
			}
			else
			{
				// Without paging, only the first field_count entries of the answer are used.
				userNames = new String[fieldcount];
				for (int i = 0; i < fieldcount; i++)
					userNames[i] = retval.field[i].userName.toString();
				
			}
			return userNames;	
			
		} catch (SDRException se) {
			throw convertToNetworkException(se);
		}
	}
	
	//------------------------------------------------------------------------

	/**
	* Retrieves a user's access rights and the authentication details.
	* 
	* @param name of the user
	* @return an object comprising access rights and level.
	     * 
	     */
	public AbstractUser getUserAttribs(String userName)
	throws
	NetworkException,
	IOException
	{
		try {
			SDRUserName_1 sdrName = new SDRUserName_1();
			SDRUserRet_1  returnValue = new SDRUserRet_1();
			sdrName.userName.append(userName);
			SDRUserRet_1 retval = this.aadClient.aadGetUserAttrs(sdrName, returnValue);
			checkUserResult(retval.result.value);
			return createUser1(retval.user);
		
		} catch (SDRException se) {
			throw convertToNetworkException(se);
		}
	}

	
	//------------------------------------------------------------------------

	/**
	* Retrieves the user managament configuration
	* 
	* @return Int array with config data:
	*         index 0 : maxSessions
	*               1 : maxLocalSessions
	*               2 : maxLocalWriteSessions
	*               3 : maxRemoteSessions
	*               4 : maxRemoteWriteSessions
	* @exception NetworkException
	* @exception IOException
	* 
	 */
	public int[] getUserConfig()
	throws
	NetworkException,
	IOException
	{
		try {
			SDRUserConfigRet_1 returnValue = new SDRUserConfigRet_1();
			SDRUserConfigRet_1 retval = this.aadClient.aadGetUserConfig(returnValue);
			checkUserResult(retval.result.value);
			int[] userNames = null;

			userNames = new int[5];
			
			userNames[0] = retval.maxSessions;
			userNames[1] = retval.maxLocalSessions;
			userNames[2] = retval.maxLocalWriteSessions;
			userNames[3] = retval.maxRemoteSessions;
			userNames[4] = retval.maxRemoteWriteSessions;
			
			return userNames;	
			
		} catch (SDRException se) {
			throw convertToNetworkException(se);
		}
	}

	
	//------------------------------------------------------------------------

	/**
	* Checks if the specified password is valid for this user name
	* 
	* @param userName The plc user name
	* @param password The password
	* @return True if the password is valid
	* @exception NetworkException
	* @exception IOException
	 * 
	 */
	public boolean isValidPassword(String userName, byte[] password)
	throws
	NetworkException,
	IOException
	{
		try {
			SDRUserPassword_1  pwd  = new SDRUserPassword_1();
			SDRBool returnValue = new SDRBool();
			pwd.name.append(userName);
			pwd.password = password;
			// password must be non-null, because its length is sent as password_count. Only the
			// returned boolean is reported; there is no result code to check.
			pwd.password_count = password.length;
			SDRBool retval = this.aadClient.aadIsValidPassword(pwd, returnValue);
			return retval.m_value;
		} catch (SDRException se) {
			throw convertToNetworkException(se);
		}
	}
	
	//------------------------------------------------------------------------

	/**
	* Returns the active sessions.
	* 
	* @return an object array strores the active user sessions.
	     * @exception NetworkException
	     * @exception IOException
	     * 
	     */
	public UserSession[] getSessions()
	throws
	NetworkException,
	IOException
	{
		try {
			SDRSessionsRet_1  returnValue  = new SDRSessionsRet_1();
			SDRSessionsRet_1 retval = this.aadClient.aadGetSessions(returnValue);
			checkUserResult(retval.result.value);
			UserSession[] userSession = null;
			int sessionscount = retval.sessions_count;
			if (retval.moreSessions == true)
			{
				int handle = -1;
				boolean first = true;
				Vector user = new Vector();
				SDRSessionByPosRet_1 vSession = null;
				// fetch the sessions one by one, continuing from the handle of the previous answer
				do {
					SDRInt module1 = new SDRInt();
					SDRSessionByPosRet_1   returnValue1 = new SDRSessionByPosRet_1();
					// Paging works as in getUserNames: start at position 0, continue with the
					// previous answer's handle, and stop on handle -1 or a non-zero result.
					if (first == true)
					{
						module1.m_value = 0;
						first = false;
					}else
						module1.m_value = vSession.handle;
					vSession = this.aadClient.aadGetSessionByPos(module1, returnValue1);
					
					// Result -1 with handle -1 ends the list quietly. Every other non-zero result
					// throws through checkUserResult.
					if (vSession.result.value == 0)
					user.addElement(vSession.session);
					else if ((vSession.result.value != -1) || (vSession.handle != -1))
						checkUserResult(vSession.result.value);
				} while ((vSession.result.value == 0) && (vSession.handle != -1));
				// While paging, sessions are kept as raw SDR structures and are only converted
				// after the last answer.
				Enumeration e = user.elements();
				userSession = new UserSession[user.size()];
				int i = 0;
				while (e.hasMoreElements())
					userSession[i++] = createUserSession1((SDRSession_1) e.nextElement());
			}
			else
			{
				// Without paging, only the first sessions_count entries are converted.
				userSession = new UserSession[sessionscount];
				for (int i = 0;i < sessionscount; i++)
					userSession[i] = createUserSession1(retval.sessions[i]);
			}
			return userSession;	
			
		} catch (SDRException se) {
			throw convertToNetworkException(se);
		}
	}

	
	//------------------------------------------------------------------------

	/**
	* Return informations of a single session.
	* 
	* @param pos The id of the requested session
	* @return User session
	     * @exception NetworkException
	     * @exception IOException
	     * 
	     */
	public UserSession getSession(int pos)
	throws
	NetworkException,
	IOException
	{   	    
		try {
			SDRSessionRet_1  returnValue  = new SDRSessionRet_1();
			SDRInt module1 = new SDRInt();
			module1.m_value = pos;
			SDRSessionRet_1 retval = this.aadClient.aadGetSession(module1, returnValue);
			checkUserResult(retval.result.value);
			
			return createUserSession1(retval.session);
		} catch (SDRException se) {
			throw convertToNetworkException(se);
		}
	}

	    
	//------------------------------------------------------------------------

	/**
	* Returns the number of sessions with write access.
	* 
	* @return an array with the number of local and remote sessions with write
	*         access. The array has to be 2 entries long. The first entry is for
	*         local sessions, the second entry is for remote sessions.
	     * @exception NetworkException
	     * @exception IOException
	     * 
	     */
	public int[] getWriteAccessSessions()
	    throws NetworkException, IOException
	{
		try {
			SDRWriteAccessRet_1 returnValue  = new SDRWriteAccessRet_1();
			SDRWriteAccessRet_1 retval = this.aadClient.aadGetWriteAccessSessions(returnValue);
			checkUserResult(retval.result.value);
			int[] sessRet = new int[2];
			sessRet[0] = retval.localSessionCount;
			sessRet[1] = retval.remoteSessionCount;

			return sessRet;	
			
		} catch (SDRException se) {
			throw convertToNetworkException(se);
		}
	}
	
	
	//------------------------------------------------------------------------
	/**
	* Command to login on the IPC-Server side for the user object "user".
	*
	* @param user
	* @param localLevel
	* @param cancelWriteAccess
	* @param writeAccess
	
	* @return the passed user object with filled loginId.
	* @exception NetworkException
	* @exception IOException
	*/
	public AbstractUser login(AbstractUser user,
	                      boolean localLevel,
	                      boolean cancelWriteAccess,
	          		      boolean writeAccess
	          )
	  throws NetworkException, IOException
	{ 
		try{  
			SDRLogin_1 sdrLogin= new SDRLogin_1();
			SDRLoginRet_1 returnValue= new SDRLoginRet_1();
			// set all parameters
			sdrLogin.localLevel = localLevel;
			sdrLogin.name.append(user.getName());
			sdrLogin.cancelWriteAccess = cancelWriteAccess;
			sdrLogin.password = user.getPasswordBytes();
			sdrLogin.password_count = user.getPasswordBytes().length;
			sdrLogin.writeAccess = writeAccess;
			
			byte[] adress = InetAddress.getLocalHost().getAddress();
	 		int i = 0;
			i = i | (adress[3] & 0xff) << 24;
			i = i | (adress[2] & 0xff) << 16;
			i = i | (adress[1] & 0xff) << 8;
			i = i | (adress[0] & 0xff);
			
			sdrLogin.addr = i; 
			SDRLoginRet_1 retval = this.aadClient.aadLogin(sdrLogin, returnValue);
			// The result is checked before the user is touched. On failure the passed object keeps
			// its previous login id and state.
			checkUserResult(retval.result.value);
			// keep the loginId for later usage 
			user.setLoginId(retval.loginID);
			user.setLoginState(retval.status.value);
	     
			return user;
		} catch (SDRException se) {
			throw convertToNetworkException(se);
		}
	}

	//------------------------------------------------------------------------
	/**
	* Command to login on the IPC-Server side for the user object "user".
	* The user is not stored on PLC.
	*
	* @param user
	* @param localLevel
	* @param cancelWriteAccess
	* @param writeAccess
	
	* @return the passed user object with filled loginId.
	* @exception NetworkException
	* @exception IOException
	*/
	public AbstractUser loginTempUser(AbstractUser user,
	                      boolean localLevel,
	                      boolean cancelWriteAccess,
	          		      boolean writeAccess
	          )
	  throws NetworkException, IOException
	{ 
		try{  
			SDRTempLogin_1 sdrLogin= new SDRTempLogin_1();
			SDRLoginRet_1 returnValue= new SDRLoginRet_1();
			// set all parameters
			sdrLogin.localLevel = localLevel;
			sdrLogin.writeAccess = writeAccess;
			sdrLogin.cancelWriteAccess = cancelWriteAccess;
			// The whole user record is sent, password included. No client address is sent here,
			// unlike in login.
			sdrLogin.user = createSDRUser1(user);
	 		SDRLoginRet_1 retval = this.aadClient.aadLoginTempUser(sdrLogin, returnValue);
	 		checkUserResult(retval.result.value);
	        // keep the loginId for later usage 
	        user.setLoginId(retval.loginID);
	        user.setLoginState(retval.status.value);
	 
	        return user;
	 
		} catch (SDRException se) {
			throw convertToNetworkException(se);
		}
}
	//------------------------------------------------------------------------
	/**
	* Retrieves actual login state for the user which is associated to "loginId".
	*
	    * @param loginId
	* @return the loginState value refer:AadRemoteInterface.AAD_...
	* @exception NetworkException
	* @exception IOException
	*/
	public int getLoginState(int loginId)
	 throws NetworkException, IOException
	{   
		try{
			    SDRInt loginid = new SDRInt();
			    SDRInt returnValue = new SDRInt();
			    loginid.m_value = loginId;
	    		SDRInt retval = this.aadClient.aadGetLoginStatus(loginid, returnValue);
	    		// The status value is returned as received; no result code is checked.
	    		return retval.m_value;
		} catch (SDRException se) {
			throw convertToNetworkException(se);
		}
	}

	//------------------------------------------------------------------------
	/**
	* Cancel login request.
	*
	* @param loginId
	* @exception NetworkException
	* @exception IOException
	*/
	public void cancelLogin(int loginId)
	 throws NetworkException, IOException
	{   
		try{
			    SDRInt loginid = new SDRInt();
			    loginid.m_value = loginId;
	    		// No answer is read here; only an SDRException signals failure.
	    		this.aadClient.aadCancelLogin(loginid);
		} catch (SDRException se) {
			throw convertToNetworkException(se);
		}
	}

	//------------------------------------------------------------------------
	/**
	* Change the password for the user which is associated to "loginId".
	*
	* @param loginid the loginId for the actual logged in user.
	* @param password the password.
	* @exception NetworkException
	* @exception IOException
	*/
	public void modifyPwd(int loginId, byte[] password)
	 throws NetworkException, IOException
	{
		try
		{
			SDRIdOpaque_1 opaque = new SDRIdOpaque_1();
			SDRInt module = new SDRInt();
			opaque.password = password;
			opaque.loginID = loginId;
			SDRInt result = this.aadClient.aadModifyPwd(opaque, module);
			// This result goes through checkResult, not checkUserResult. So -4 and -19 get their
			// own messages, and every other non-zero value becomes code 1.
			checkResult(result.m_value);
		} catch (SDRException se) {
			throw convertToNetworkException(se);
    
		}
	}

	//------------------------------------------------------------------------
	/**
	 * Command to logout the user from the remote site.
	 *
	 * @param user User to logout
	 * @exception NetworkException
	 * @exception IOException
	 */
	public void logout(AbstractUser user)
	 throws NetworkException, IOException
	{
		try {
			SDRInt loginId = new SDRInt();
			SDRInt module = new SDRInt();
			loginId.m_value = user.getLoginId();
			SDRInt result = this.aadClient.aadLogout(loginId, module);
			checkUserResult(result.m_value);
		} catch (SDRException se) {
			throw convertToNetworkException(se);	
		}
	}

	//------------------------------------------------------------------------
	    
	/**
	 * Command to logout the user from the remote site and to modify the user parameters.
	 *
	 * @param user User to logout, the following modifications in the user parameter
	 *        will saved:
	 *         -Unit
	 *         -FunctionMask
	 *         -Locale
	 *         -TextPattern
	 *         -SelectedClasses
	 *         -Begin and end date
	 *
	 * @exception NetworkException
	 * @exception IOException
	 */
	public void logoutAndModify(AbstractUser user)
	 throws NetworkException, IOException
	{
		try {
			SDRLogout_1 loginId = new SDRLogout_1();
			SDRInt module = new SDRInt();
			loginId.loginID = user.getLoginId();
			loginId.attrs = new SDRUserAttrs_1();
			loginId.attrs.unit.value = user.getUnit();
			loginId.attrs.functionMask = user.getFunctionMask();
			// The locale goes out as Locale.toString(), for example de_AT, and createUser1 splits
			// it on underscores again. getLocale must not return null.
			loginId.attrs.locale.append(user.getLocale().toString());
			loginId.attrs.textPattern.append(user.getTextPattern());
			loginId.attrs.selectedClasses = user.getSelectedClasses();
			Date beginDate =  user.getBeginDate();
		    // A missing date is sent as 0. createUser1 reads 0 back as null, so the two stay
		    // symmetric.
		    loginId.attrs.beginDate = (beginDate != null ? beginDate.getTime() : 0);
		    Date endDate = user.getEndDate();
	    	loginId.attrs.endDate = (endDate != null ?  endDate.getTime() : 0);
			
			SDRInt result = this.aadClient.aadLogoutAndModify(loginId, module);
			checkUserResult(result.m_value);
		} catch (SDRException se) {
			throw convertToNetworkException(se);	
		}
	}

	//------------------------------------------------------------------------    
	/**
	 * Ask the plc for LoginRequests with the actual loginId.
	 *
	 * @return LoginRequest[] : empty if no request pending
	 * @exception NetworkException
	 * @exception IOException
	 */
	public LoginRequest[] getLoginRequest(int loginId)
	 throws NetworkException, IOException
	{
		try {
			SDRInt loginid = new SDRInt();
			SDRLoginRequestsRet_1 returnValue = new SDRLoginRequestsRet_1();
			loginid.m_value = loginId;
			SDRLoginRequestsRet_1 retval = this.aadClient.aadGetLoginRequests(loginid, returnValue);
			checkUserResult(retval.result.value);
			LoginRequest[] request;
			// As in getSystemState, pending overflow switches to the long variant, and its answer
			// is used instead of the short one.
			if (retval.moreRequestsPending == true)
			{
				SDRInt module = new SDRInt();
				module.m_value = loginId;
				SDRLoginRequestsRet_2 returnValue1 = new SDRLoginRequestsRet_2();
				SDRLoginRequestsRet_2 result =  this.aadClient.aadLongGetLoginRequests(module, returnValue1);
				// The long answer carries its own result, which is checked separately from the
				// first one.
				checkUserResult(result.result.value);
				request = new LoginRequest[result.requests_count];
				for (int i = 0; i < result.requests_count; i++)
					request[i] = createLoginRequest1(result.requests[i]);

			}else
			{
				// Only the first requests_count entries are converted.
				request = new LoginRequest[retval.requests_count];
				for (int i = 0; i < retval.requests_count; i++)
					request[i] = createLoginRequest1(retval.requests[i]);
			}
			return request;
		} catch (SDRException se) {
			throw convertToNetworkException(se);
	    
		}
	}

	//------------------------------------------------------------------------    
	/**
	 * Command to change the write access for the user who is associated to "loginId".
	 *
    	* @param loginID Originator which request the write access.
    	* @param requestID LoginRequest number
	* @param granted false : not allowed, true : allowed.
	    * @exception NetworkException
	    * @exception IOException
	    */
	public void ackLoginRequest(int loginID, int requestID, boolean granted)
	 throws NetworkException, IOException
	{
		try {
			SDRLoginAck_1 loginid = new SDRLoginAck_1();
			loginid.loginID = loginID;
			loginid.granted = granted;
			loginid.requestID = requestID;	
			// No answer is read here; only an SDRException signals failure.
			this.aadClient.aadAckLoginRequest(loginid);
		} catch (SDRException se) {
			throw convertToNetworkException(se);
	    
		}
	}
	    
	//------------------------------------------------------------------------
	/**
	 * Create a new user on plc.
	 * 
	 * @param loginId
	 * @param user the new user object.
	 * @exception NetworkException
	 * @exception IOException
	 */
	public void addUser(int loginID, AbstractUser user)
	 throws NetworkException, IOException
	{
		try {
			SDRIdUser_1 id_user = new SDRIdUser_1();
			SDRInt module = new SDRInt();
			id_user.loginID = loginID;
			id_user.user = createSDRUser1(user);
			SDRInt retval = this.aadClient.aadAddUser(id_user, module);
			checkUserResult(retval.m_value);
		} catch (SDRException se) {
			throw convertToNetworkException(se);
	    
		}
	}           
		
	//------------------------------------------------------------------------
	/**
	 * Delete a user from plc.
	 * 
	 * @param loginId
	 * @param String name of the user to be deleted 
	 * @exception NetworkException
	 * @exception IOException
	 */
	public void removeUser(int loginID, String name)
	 throws NetworkException, IOException
	{
		try {
			SDRIdString_1 id_string = new SDRIdString_1();
			SDRInt module = new SDRInt();
			id_string.loginID = loginID;
			id_string.name.append(name);
			SDRInt retval = this.aadClient.aadRemoveUser(id_string, module);
			checkUserResult(retval.m_value);
		} catch (SDRException se) {
			throw convertToNetworkException(se);
	    
		}
	}        
	//------------------------------------------------------------------------
	/**
	 * Change user information.
	 * 
	 * @param loginId
	 * @param user the modified user object.
	 * @exception NetworkException
	 * @exception IOException
	 */
	public void modifyUser(int loginID, AbstractUser user)
	 throws NetworkException, IOException
	{
		try {
			SDRIdUser_1 id_user = new SDRIdUser_1();
			SDRInt module = new SDRInt();
			id_user.loginID = loginID;
			id_user.user = createSDRUser1(user);
			SDRInt retval = this.aadClient.aadModifyUser(id_user, module);
			checkUserResult(retval.m_value);
		} catch (SDRException se) {
			throw convertToNetworkException(se);
	    
		}	
	}
	        
	//------------------------------------------------------------------------
	/**
	 * Does terminate all Sessions from a specified user.
	 * 
	 * @param loginId
	 * @param name of user
	 * @exception NetworkException
	 * @exception IOException
	 * */
	public void terminateUserSessions(int loginID, String name)
	throws
	NetworkException,
	IOException
	{
		try {
			SDRIdString_1 id_string = new SDRIdString_1();
			SDRInt module = new SDRInt();
			id_string.loginID = loginID;
			id_string.name.append(name);
			SDRInt retval = this.aadClient.aadTerminateUserSessions(id_string, module);
			checkUserResult(retval.m_value);
		} catch (SDRException se) {
			throw convertToNetworkException(se);
	    
		}
	}
	    
	
	/**
	 * Converts an SDR session into a UserSession object.
	 */
	private UserSession createUserSession1(SDRSession_1 session)
	{	    
		UserSession result = new UserSession();	          
	   
		result.setLevel(session.level);
		result.setName(session.name.toString());
		result.setOverridden(session.overridden);
		result.setStation(new Station(session.station.addr,session.station.isLocal)
		);
		result.setWriteAccess(session.writeAccess);
	        
		return result;
	}
	
		
	//------------------------------------------------------------------------
	/**
	 * Converts an SDR login request into a LoginRequest object.
	 */
	private LoginRequest createLoginRequest1(SDRLoginRequest_1 sdrLoginRequest1)
	{
	    LoginRequest result = new LoginRequest();
	    
	    result.setLevel(sdrLoginRequest1.level);
		result.setName(sdrLoginRequest1.name.toString());
		result.setOverride(sdrLoginRequest1.cancelWriteAccess);
		result.setRequestID(sdrLoginRequest1.requestID);
		result.setStation(new Station(sdrLoginRequest1.station.addr,sdrLoginRequest1.station.isLocal));
		result.setWriteAccess(sdrLoginRequest1.writeAccess);
	    
	    return result;
	}
	    
	//------------------------------------------------------------------------        
	/**
	 * Builds a user object out of the SDR user structure.
	 * 
	 * @param sdrUser1 user information from plc.
	 * @return user object
	 */
	private AbstractUser createUser1(SDRUser_1 sdrUser1)
	{
	    int i = 0;
		AbstractUser result;
		
		// Names are matched ignoring case, so administrator and ADMINISTRATOR both give an
		// Administrator. Administrator and DefaultUser are created without the received name;
		// guest and all other users keep it.
		if (sdrUser1.name.toString().equalsIgnoreCase( "Administrator" ) )
		{
			result = new Administrator();
		}
		else if (sdrUser1.name.toString().equalsIgnoreCase(  "DefaultUser" ) )
		{
			result = new DefaultUser();
		}
		else if (sdrUser1.name.toString().equalsIgnoreCase( "guest") )
		{
			result = new GuestUser(sdrUser1.name.toString());
		}
		else
	    {
			result = new SimpleUser(sdrUser1.name.toString());
		}
		
		// 0 stands for no date, matching what createSDRUser1 and logoutAndModify send for null.
		if (sdrUser1.attrs.beginDate == 0)
	    {
			result.setBeginDate(null);
		}else{
			result.setBeginDate(new Date(sdrUser1.attrs.beginDate));
		}
		
		if (sdrUser1.attrs.endDate == 0)
	    {
			result.setEndDate(null);
		}else{
			result.setEndDate(new Date(sdrUser1.attrs.endDate));
		}
		
		result.setPassword(sdrUser1.password);
		result.setUnit(sdrUser1.attrs.unit.value);
		result.setFunctionMask(sdrUser1.attrs.functionMask);
		// The stored locale is split on underscores into at most three parts, and missing parts
		// are filled with empty strings. de_AT gives Locale("de", "AT", ""), an empty string gives
		// three empty parts, and tokens after the third are dropped.
		StringTokenizer localeST = new StringTokenizer(sdrUser1.attrs.locale.toString(), "_");
		String[] locale = new String[3];
				
		for (i = 0; i < locale.length; i++)
		{
				if (localeST.hasMoreTokens())
					locale[i] = localeST.nextToken();
					else
					locale[i] = "";
		}
		result.setLocale(new Locale(locale[0], locale[1], locale[2]));
		result.setTextPattern(sdrUser1.attrs.textPattern.toString());
		result.setSelectedClasses(sdrUser1.attrs.selectedClasses);
		result.setUserLevelLocal(sdrUser1.localLevel);
		result.setUserLevelRemote(sdrUser1.remoteLevel);
		result.setDeleteable(sdrUser1.deletable);
		
		return result;

	}
	
	//---------------------------------------------------------------------------
	/**
	 * Creates an SDR user structure from an AbstractUser object for plc communication.
	 * 
	 * @param user object to convert.
	 * @return the SDR user structure filled with data from user.
	 */
	private SDRUser_1 createSDRUser1(AbstractUser user)
	{
		// This is the inverse of createUser1. getLocale and getPasswordBytes must be non-null, and
		// null dates are sent as 0.
		SDRUser_1 result = new SDRUser_1();
		result.attrs = new SDRUserAttrs_1();
		result.attrs.unit.value = user.getUnit();
		result.attrs.functionMask = user.getFunctionMask();
		result.attrs.locale.append(user.getLocale().toString());
		Date beginDate =  user.getBeginDate();
		result.attrs.beginDate = (beginDate != null ? beginDate.getTime() : 0);
		Date endDate = user.getEndDate();
		result.attrs.endDate = (endDate != null ?  endDate.getTime() : 0);
		result.attrs.textPattern.append(user.getTextPattern());
		result.attrs.selectedClasses = user.getSelectedClasses();
		result.name.append(user.getName());
		result.password = user.getPasswordBytes();
		result.password_count = user.getPasswordBytes().length;
		result.localLevel = user.getUserLevelLocal();
		result.remoteLevel = user.getUserLevelRemote();
		result.deletable = user.isDeleteable();
		
		return result;
	}
	
	/**
	* Writes the sta rep to the given path using the default file name.
	*
	* @param path absolute path of the directory to store the sta rep
	*
	* @return result value of the PLC
	*
	* @exception NetworkException
	* @exception IOException
	*/
	public int writeStaRep(String path)
	throws
	NetworkException,
	IOException
	{
		return writeStaRepExt(path,null);	
	}
	  
	      
	
	//---------------------------------------------------------------
	private void checkStaResult(int result)
	  throws NetworkException
	{
	}
	
	public StaRepState getStaRepState()
	throws 
	NetworkException, 
	IOException 
	{  
		// Only progress and state are copied. The file name and the out-of-memory flag are only
		// available through getStaRepStateExt.
		StaRepStateExt staRepStateExt = getStaRepStateExt();
		StaRepState staRepState = new StaRepState();
		staRepState.setProgress(staRepStateExt.getProgress());
		staRepState.setState(staRepStateExt.getState());
		return staRepState;
	}
	  
	  
	//------------------------------------------------------------------------
	/**
	  * Same as writeStaRep with the exception that it's also possible to specify
	  * the file name of the STALib switchboard. If fileName is null the default
	  * file name is used. See writeStaRep for more details.
	  *
	  * @param path              absolute path of the directory to store the sta rep
	  * @param fileName          filename of the STALib switchboard
	  *
	  * @return result value of the PLC
	  *
	  * @exception NetworkException
	  * @exception IOException
	  */
	public int writeStaRepExt(String path, String fileName)
	throws
	NetworkException,
	IOException
	{
		try {
			TStaRepWriteRequ  staRepWriteRequ = new TStaRepWriteRequ();
			staRepWriteRequ.destPath.append(path);
			// With a null fileName the field is left empty.
			if (fileName != null)
		    	staRepWriteRequ.fileName.append(fileName);
			TStaRepWriteResp staRepWriteResp = new TStaRepWriteResp();
		
			TStaRepWriteResp writeResult = this.staRepClient.WriteStaRep(staRepWriteRequ, staRepWriteResp);
			// The PLC's result value is returned without a check; interpreting it is up to the
			// caller.
			return writeResult.value;
		} catch (SDRException se) {
			throw convertToNetworkException(se);
		}
	}

	public StaRepStateExt getStaRepStateExt()
		throws
				NetworkException,
				IOException {
		StaRepStateExt staRepState = new StaRepStateExt();
		try {
			
			TStaRepStatusResp resp = new TStaRepStatusResp();
			resp = this.staRepClient.GetStaRepStatus(resp);
			staRepState.setFullStaRepFilename(resp.fullStaRepFilename.toString());
			staRepState.setOutOfMemory(resp.outOfMemory);
			staRepState.setProgress(resp.progress);
			staRepState.setState(resp.status.value);
		} catch (SDRException se) {
			throw convertToNetworkException(se);
		}
		return staRepState;
	}
	
	//--------------------------------------------------------------------------    
	/**
	 * Not supported over SDR.
	 * 
	 * @exception NetworkException
	 * @exception IOException
	 */
	public MovAxisResult movAxWriteParamSet( int systemAxisNumber, String filename, boolean reset)
		throws NetworkException, IOException    
	{    
		throw new NetworkException(5, "method movAxWriteParamSet is not implemented.");
	}
	
//------------------------------------------------------------------------
	    /**
	     * Not supported over SDR.
	     * 
	     * @exception NetworkException
	     * @exception IOException
	     */
	    public MovAxisResult movAxReadParamSet( int systemAxisNumber, String filename, boolean reset)
	        throws NetworkException, IOException    
	    {    
	      throw new NetworkException(5, "method movAxReadParamSet is not implemented.");
	    }
	//------------------------------------------------------------------------
	/**
	 * Set the shadow RTC time
	 * 
	 * @param time sec since 1970
	 * @exception NetworkException
	 * @exception IOException
	 */
	public void setShadowDate(int secSince1970)
	throws
	NetworkException,
	IOException
	{
		try {
			ShRtcSdrTime   time = new ShRtcSdrTime ();
			// secSince1970 is a signed int, the same type getShadowDate returns.
			time.secSince1970=secSince1970;
			TSdrShRtcResult result = new TSdrShRtcResult();
			TSdrShRtcResult setResult = this.shRtcClient.SetShRtc(time, result);
    	
			checkShadowResult(setResult.value);
		} catch (SDRException se) {
			throw convertToNetworkException(se);
		}
	}
	
	private void checkShadowResult( int result )
	throws
	NetworkException
	{
		// Only 1, -1 and -2 throw; every other value, 0 included, counts as success. Here 1 means
		// the set failed, while in checkBackupResult the same number maps to internal error.
		switch(result)
		{
			case 1:
			if( debugNegativeResults ) CAT.debug( "set failed" );
			throw new NetworkException(1, "setting shadowdate failed");
			case -1:
			if( debugNegativeResults ) CAT.debug( "plc out of memory" );
			throw new NetworkException(10, "plc out of memory");
			case -2:
			if( debugNegativeResults ) CAT.debug( "internal error" );
			throw new NetworkException(6, "internal error");
		}
	}
	
	//------------------------------------------------------------------------
	/**
	 * Get the shadow RTC time
	 * 
	 * @return time sec since 1970
	 * @exception NetworkException
	 * @exception IOException
	 */
	public int getShadowDate()
	throws
	NetworkException,
	IOException
	{
		try {
			int result=-1;
			TSdrGetShRtcResponse shrtcGetResponse = new TSdrGetShRtcResponse();
			shrtcGetResponse = this.shRtcClient.GetShRtc(shrtcGetResponse);
			
			// The get answer uses the same result codes as the set, so a failed read throws before
			// the time is returned.
			checkShadowResult(shrtcGetResponse.mResult.value);
			return shrtcGetResponse.mTime.secSince1970;
		} catch (SDRException se) {
			throw convertToNetworkException(se);
		}
	}
	  
	//------------------------------------------------------------------------
	/**
	* Not supported over SDR.
	*
	* @exception NetworkException
	* @exception IOException
	*/
	public String[] getAllMountDrives()
	 throws NetworkException, IOException
	{
	    throw new NetworkException(5, "method getAllMountDrives is not implemented.");
	}
	    
	
	//------------------------------------------------------------------------
	    
	/**
	 * Mouts a drive to a dir specified by MountDriveInfo.
	 * Not supported over SDR.
	 * 
	 * @param MountDriveInfo
	 * @exception NetworkException
	 * @exception IOException
	 */
	public boolean mountDrive(RemoteDriveInfo mountDriveInfo)
	 throws NetworkException, IOException
	{
		throw new NetworkException(5, "method mountDrive is not implemented.");
	}
	
	//------------------------------------------------------------------------
	/**
	 * Dismounts a remote dir specified by path.
	 * Not supported over SDR.
	 * 
	 * @param path to dir to dismount
	 * @exception NetworkException
	 * @exception IOException
	 */
	public boolean disMountDrive(String path)
	 throws NetworkException, IOException
	{
		throw new NetworkException(5, "method disMountDrive is not implemented.");
	}
	
//------------------------------------------------------------------------
	/**
	 * Not supported over SDR.
	 * @exception NetworkException
	 * @exception IOException
	 */
	public MountDriveInfo getMountDriveInfo(String path)
	throws
	NetworkException,
	IOException
	{
		throw new NetworkException(5, "method getMountDriveInfo is not implemented.");
	}
	   
	//------------------------------------------------------------------------	
	/**
	 * Ask PLC for state of mounted dir.
	 * Not supported over SDR.
	 * 
	 * @param Mount dir on client side
	 * @exception NetworkException
	 * @exception IOException
	 */
	public int getMountDriveState(String dir) throws NetworkException, IOException
	{
		throw new NetworkException(5, "method getMountDriveState is not implemented.");
	}
	
	//------------------------------------------------------------------------
	/**
	 * Not supported over SDR.
	 * @exception NetworkException
	 * @exception IOException
	 */
	public MountableDevice[] getAllMountDevices(int deviceTypes)
	throws
	NetworkException,
	IOException
	{
		throw new NetworkException(5, "method getAllMountDevices is not implemented.");
	}
	    
		//------------------------------------------------------------------------
		   
		/**
		 * Mount a Device specified by RemoteDeviceInfo.
		 * Not supported over SDR.
		 * 
		 * @param RemoteDeviceInfo
		 * @exception NetworkException
		 * @exception IOException
		 */
		public boolean mountDevice(RemoteDeviceInfo deviceInfo)
		 throws NetworkException, IOException
		{
			throw new NetworkException(5, "method mountDevice is not implemented.");
		}
	//------------------------------------------------------------------------
	/**
	 * Unmount a Device specified by dir.
	 * Not supported over SDR.
	 * 
	 * @param dir of Device 
	 * @exception NetworkException
	 * @exception IOException
	 */
	public boolean disMountDevice(String device)
	 throws NetworkException, IOException
	{
		throw new NetworkException(5, "method disMountDevice is not implemented.");
	}
	
	//------------------------------------------------------------------------
	/**
	 * Not supported over SDR.
	 * @exception NetworkException
	 * @exception IOException
	 */
	public MountDeviceInfo getMountDeviceInfo(String device)
	throws
	NetworkException,
	IOException
	{
		throw new NetworkException(5, "method getMountDeviceInfo is not implemented.");
	}
	   
	//------------------------------------------------------------------------	
	/**
	 * Request PLC for state of mounted dir.
	 * Not supported over SDR.
	 * 
	 * @param Mount dir on client side
	 * @exception NetworkException
	 * @exception IOException
	 */
	public int getMountDeviceState(String dir)
	throws
	NetworkException,
	IOException
	{
		throw new NetworkException(5, "method getMountDeviceState is not implemented.");
	}
	      

	//------------------------------------------------------------------------
	/**
	 * Generate a backup on startup device
	 * 
	 * @param backupData data with all needed infos for backup
	 * @return SdrProcessHdl
	 * @exception NetworkException
	 * @exception IOException
	 */
	public ProcessHdl sysBackup(BackupData backupData)
	throws
	NetworkException,
	IOException
	{
		try {
			TSBackupStoreRequ backupRequ = new TSBackupStoreRequ();
			backupRequ.destinationDir.append(backupData.getDestination());
			// A cookie of 0 with execute true starts a new backup. The cookie in the answer
			// identifies this run and is kept in the handle for getBackupProcessInfo.
			backupRequ.formatDestination = backupData.isFormatDestination() ? 1 : 0;
			backupRequ.cookie = 0;
			backupRequ.execute = true;
			TSBackupStoreResponse response = new TSBackupStoreResponse();
			response = this.backupClient.SBackupStore(backupRequ, response);
			checkBackupResult(response.result.value);
			SdrProcessHdl processHandle = new SdrProcessHdl();
			processHandle.fileName = response.backupFileName.toString();
			processHandle.cookie = response.cookie;
			processHandle.finished = response.finished;
			processHandle.errorId = response.backupErrorId;
			return processHandle;
		} catch (SDRException se) {
			throw convertToNetworkException(se);
		}
	}
	 
	private void checkBackupResult( int result )
	throws NetworkException, IOException
	{
		// 1 maps to code 6, -1 to code 10 and 2 to code 1; all other values return normally. The
		// same numbers carry different meanings than in checkShadowResult.
		switch(result)
		{
			case 1:
			if( debugNegativeResults ) CAT.debug( "internal error" );
			throw new NetworkException(6, "internal error");
			case -1:
			if( debugNegativeResults ) CAT.debug( "plc out of memory" );
			throw new NetworkException(10, "plc out of memory");
			case 2:
			if( debugNegativeResults ) CAT.debug( "system failed" );
			throw new NetworkException(1, "backup failed");
			default:
		}
	}
	
	
	//------------------------------------------------------------------------
	/**
	 * Restore the system from a backup
	 * 
	 * @param restoreData data with all info needed to restore
	 * @return SdrProcessHdl
	 * @exception NetworkException
	 * @exception IOException
	 */
	public ProcessHdl sysRestore(RestoreData restoreData)
	throws
	NetworkException,
	IOException
	{
		try {
			TSBackupRestoreRequ restoreRequ = new TSBackupRestoreRequ();
			restoreRequ.backupFileName.append(restoreData.getBackupFileName());
			// A cookie of 0 with execute true starts a new restore. The cookie in the answer is
			// kept for getRestoreProcessInfo.
			restoreRequ.cookie = 0;
			restoreRequ.execute = true;
			restoreRequ.versionCheckFlags = restoreData.getVersionCheckFlags();
			TSBackupRestoreResponse response = new TSBackupRestoreResponse();
			response  = this.backupClient.SBackupRestore(restoreRequ, response);
			checkBackupResult(response.result.value);
			// The restore answer carries no file name, so the handle's fileName is not set.
			SdrProcessHdl processHdl = new SdrProcessHdl();
			processHdl.errorId = response.restoreErrorId;
			processHdl.cookie = response.cookie;
			processHdl.finished = response.finished;
			return processHdl;
		} catch (SDRException se) {
			throw convertToNetworkException(se);
		}

	}
	
	//------------------------------------------------------------------------
	/**
	 * Get status of running restore.
	 * 
	 * @param process handle
	 * @return SdrProcessHdl
	 * @exception NetworkException
	 * @exception IOException
	 */
	public ProcessHdl getRestoreProcessInfo(ProcessHdl processHdl)
	throws
	NetworkException,
	IOException
	{
		try {
			TSBackupRestoreRequ backupReq = new TSBackupRestoreRequ();
			backupReq.backupFileName.append("");
			// execute false, together with the cookie of an earlier run, asks for progress without
			// starting a restore; the file name is sent empty. The cast means the handle must be
			// an SdrProcessHdl created by this class.
			backupReq.cookie = ((SdrProcessHdl)processHdl).cookie;
			backupReq.execute = false;
			backupReq.versionCheckFlags = 0;
			TSBackupRestoreResponse restoreResponse = new TSBackupRestoreResponse();
			restoreResponse = this.backupClient.SBackupRestore(backupReq, restoreResponse);
			checkBackupResult(restoreResponse.result.value);
			// A new handle is returned here, while getBackupProcessInfo updates the passed one in
			// place.
			SdrProcessHdl processHdls = new SdrProcessHdl();
			processHdls.errorId = restoreResponse.restoreErrorId;
			processHdls.cookie = restoreResponse.cookie;
			processHdls.finished = restoreResponse.finished;
			return processHdls;
		} catch (SDRException se) {
			throw convertToNetworkException(se);
		}
    
	}

	  
	//------------------------------------------------------------------------
	/**
	 * Get status of running backup.
	 * 
	 * @param process handle
	 * @return the passed process handle with updated state
	 * @exception NetworkException
	 * @exception IOException
	 */
	public ProcessHdl getBackupProcessInfo(ProcessHdl processHdl)
	throws
	NetworkException,
	IOException
	{
		try {

			TSBackupStoreRequ backUp = new TSBackupStoreRequ();
			backUp.destinationDir.append("");
			backUp.formatDestination = 0;
			// execute false with the earlier cookie only queries the running backup; destination
			// and format flag are sent empty. The handle must be an SdrProcessHdl from sysBackup.
			backUp.cookie = ((SdrProcessHdl)processHdl).cookie;
			backUp.execute = false;
			TSBackupStoreResponse backupResponse = new TSBackupStoreResponse();
			backupResponse = this.backupClient.SBackupStore(backUp, backupResponse);
			checkBackupResult(backupResponse.result.value);
			((SdrProcessHdl)processHdl).finished = backupResponse.finished;
			((SdrProcessHdl)processHdl).errorId = backupResponse.backupErrorId;
			((SdrProcessHdl)processHdl).cookie = backupResponse.cookie;
			((SdrProcessHdl)processHdl).fileName = backupResponse.backupFileName.toString();
			return processHdl;
		} catch (SDRException se) {
			throw convertToNetworkException(se);
		}
	}

	//-------------------------------------------------------------------------
	/**
	* free resource on PLC
	*
	* @param resourceHandle
	* @exception NetworkException
	* @exception IOException
	*/
	public void freeResource( int resourceHandle )
	throws
	NetworkException,
	IOException
	{
	}

	//-------------------------------------------------------------------------
	/**
	* get resource from PLC
	*
	* @param resourceName
	* @param tryCount
	* @return resourceHandle (if value > 0)
	* @exception NetworkException
	* @exception IOException
	*/
	public int getResource( String resourceName, int tryCount )
	throws
	NetworkException,
	IOException
	{
		// 0 is outside the range of valid handles, which are above 0, so callers see that no
		// resource was obtained.
		return 0; // sdr does not have resource support
	}


	//------------------------------------------------------------------------
	/**
	* resource (stalock) is free
	*
	* @param resourceName
	* @return always true
	* @exception NetworkException
	* @exception IOException
	*/
	public boolean isResourceFree( String resourceName )
	throws
	NetworkException,
	IOException
	{
		return true; // sdr does not have resource support
	}



	//------------------------------------------------------------------------
	/**
	* resource keep alive command - resource handling
	*
	* @param resourceHandle
	* @return always true
	* @exception NetworkException
	* @exception IOException
	*/
	public boolean keepResourceAlive( int resourceHandle )
	throws
	NetworkException,
	IOException
	{
		return true; // sdr does not have resource support
	}

	/**
	 * Sends dataLength bytes to the PLC and checks that they are echoed back
	 * unchanged.
	 *
	 * @param   dataLength
	 * @return  true if the echoed data matches
	 */
	public boolean echo(int dataLength)
	        throws
	            NetworkException,
	            IOException
	        {
		try {
			TStdSvcEchoDataL  request = new TStdSvcEchoDataL();
			TStdSvcEchoDataL response = new TStdSvcEchoDataL();
			
			// The payload is dataLength bytes, all set to 1. A different echoed count returns
			// false. A dataLength of 0 returns true when the echo is also empty. A negative
			// dataLength fails at the array allocation.
			request.TStdSvcEchoDataL_value_count = dataLength;
			request.TStdSvcEchoDataL_value = new byte[dataLength];
			for (int i = 0; i < dataLength; i++)
			{
				request.TStdSvcEchoDataL_value[i] = 1;
			}
			response =  this.stdSvcClient.StdSvcEchoL(request, response);
			if (request.TStdSvcEchoDataL_value_count == response.TStdSvcEchoDataL_value_count)
			{
				for (int j = 0; j < request.TStdSvcEchoDataL_value_count; j++)
				{
					if (request.TStdSvcEchoDataL_value[j] != response.TStdSvcEchoDataL_value[j])
					return false;
				}
				return true;
			}
		} catch (SDRException se) {
			throw convertToNetworkException(se);
		}
			return false;
	        }

	//--------------------------------------------------------------------------
  /**
  * Creates a Network Exception from the passed SDRException.
  */
	NetworkException convertToNetworkException(SDRException se)
	{
		  // Every transport failure becomes code 1, with the SDRException kept as cause, so its
		  // message and stack stay reachable.
		  return new NetworkException(1, se.getMessage(), se);
	}


	//--------------------------------------------------------------------------
	/**
	 * Converts the file result of the plc into exceptions.
	 *   0 - successful
	 *  -2 - file is read only
	 *  -3 - file too large
	 *  -4 - file not found
	 *  -5 - file already opened
	 * -13 - end of file
	 * -14 - file not opened
	 *
	 * @param result results of plc
	 * @param error additional string information
	 * @exception NetworkException
	 * @exception IOException
	 */
	private void checkFileResult(int result, String error)
	         throws NetworkException,
	                IOException
	{
		// -4 and -13 become FileNotFoundException and EOFException. Those are IOExceptions, not
		// NetworkExceptions, and fileRead depends on -13 being told apart this way. Any unlisted
		// code becomes NetworkException code 1, with the number as its message.
		switch (result)
		{
			case  0:
			return;
			case -2:
			if( debugNegativeResults ) CAT.debug( "file: checkResult: file is read only" );
			throw new NetworkException(9, "file: file is read only");
			case -3:
			if( debugNegativeResults ) CAT.debug( "file: checkResult: file too large" );
			throw new NetworkException(9, "file: file too large");
			case -4:
			if( debugNegativeResults ) CAT.debug( "file: checkResult: file not found" );
			// error holds the path only when the call comes from fileOpen. The other callers pass
			// null, so the exception then has no message.
			throw new FileNotFoundException(error);
			case -5:
			if( debugNegativeResults ) CAT.debug( "file: checkResult: file already opened" );
			throw new NetworkException(9, "file: file already opened");
			case -13:
			if( debugNegativeResults ) CAT.debug( "file: checkResult: end of file" );
			throw new EOFException();
			case -14:
			if( debugNegativeResults ) CAT.debug( "file: checkResult: file not opened" );
			throw new NetworkException(9, "file: file not opened");
			default:
			NetworkException ne = new NetworkException( 1,
			String.valueOf(result) );
			if( debugNegativeResults )
			CAT.debug( ne.getLocalizedMessage() );
			throw ne;
		}
	}

	//--------------------------------------------------------------------------
	/**
	 * Converts the result of the plc into exceptions.
	 *   0 - successful
	 *  -4 - invalid path / file not found
	 * -19 - invalid path / dir not found
	 *
	 * @param result results of plc
	 * @exception NetworkException
	 */
	private void checkResult(int result)
	        throws NetworkException
	{
		// Unlike checkFileResult, -4 here becomes a NetworkException, not a FileNotFoundException.
		switch (result)
		{
			case  0:
			return;
			case -4:
			if (debugNegativeResults) CAT.debug("invalid path / file not found");
			throw new NetworkException(1, "invalid path / file not found: result=" + result);
			case -19:
			if( debugNegativeResults ) CAT.debug( "invalid path / dir not found" );
			throw new NetworkException(10, "invalid path");
			default:
			if( debugNegativeResults ) CAT.debug( "checkResult: plc general error: result="+result );
			throw new NetworkException(1, "plc general error: result=" + result);
		}
	}

	//--------------------------------------------------------------------------
	/**
	 * Transfers the plc user management results to exceptions.
	 * A result of 0 means no error; every other value is mapped to a
	 * NetworkException error code.
	 *
	 * @param plcError error value
	 * @exception NetworkException
	 */
	private void checkUserResult(int plcError)
	        throws NetworkException
	{
		NetworkException result = null;
		// 0 returns. -1, -2 and 1 through 7 map to fixed NetworkException codes. Any other value
		// becomes code 1 with the number as its message. The exception is logged before it is
		// thrown.
		switch (plcError)
		{
			case  0: // No error
			return;
			case -1:
			result =  new NetworkException(6);
			break;
			case -2:
			result = new NetworkException(10);
			break;
			case 1 :
			result =  new NetworkException(7);
			break;
			case 2 :
			result = new NetworkException(8);
			break;
			case 3 :
			result = new NetworkException(12);
			break;
			case 4 :
			result = new NetworkException(13);
			break;
			case 5 :
			result = new NetworkException(14);
			break;
			case 6 :
			result = new NetworkException(15);
			break;
			case 7 :
			result = new NetworkException(16);
			break;
			default:
			result = new NetworkException(1, String.valueOf(plcError));
		}
		if( debugNegativeResults )
		CAT.debug( result.getLocalizedMessage() );
		throw result;
	}
}

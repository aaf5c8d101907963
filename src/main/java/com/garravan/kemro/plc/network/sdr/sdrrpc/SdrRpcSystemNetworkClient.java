/*
 * Wraps two interchangeable PLC system clients, one for RPC and one for SDR, behind the
 * SystemNetworkClient API. The constructor loads each implementation by class name through
 * reflection. Either one can stay null if its class is missing or cannot be built. connect hands
 * both candidates to SdrRpcHelper.connectClient and keeps the client it returns in m_validClient.
 * Nearly every other method forwards its arguments and result unchanged to that client, so connect
 * must succeed before any of them is called. The four resource methods are the exception: they
 * answer locally and never contact the controller.
 */
package com.garravan.kemro.plc.network.sdr.sdrrpc;

import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.network.BackupData;
import com.garravan.kemro.plc.network.DirInfo;
import com.garravan.kemro.plc.network.FileHandle;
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
import com.garravan.kemro.plc.network.StaRepState;
import com.garravan.kemro.plc.network.StaRepStateExt;
import com.garravan.kemro.plc.network.SystemNetworkClient;
import com.garravan.kemro.plc.network.SystemState;
import com.garravan.kemro.plc.network.UserSession;

import java.io.IOException;
import java.util.Date;

public class SdrRpcSystemNetworkClient extends SystemNetworkClient
{
	/*
	 * m_sdrClient		SDR-Client
	 * m_rpcClient		RPC-Client
	 * m_validClient	Ist gesetzt auf das Client-Objekt welches sich mit connect
	 * 					erfolgreich verbunden hat
	 */
	
	private SystemNetworkClient m_validClient;
	/**
	 * Set only by the constructor. It stays null when the RPC class cannot be found or
	 * instantiated, and it is passed as the first candidate to connectClient.
	 */
	private SystemNetworkClient m_rpcClient;
	/**
	 * Set only by the constructor, under the same null rule as m_rpcClient. It is passed as the
	 * second candidate to connectClient.
	 */
	private SystemNetworkClient m_sdrClient;

	/**
	 * Standard-Konstruktor
	 */
	public SdrRpcSystemNetworkClient()
	{
		SystemNetworkClient sdrClient = null;
		SystemNetworkClient rpcClient = null;
		
		// Verwende das Plugin im Classloader -> erzeuge Objekte der Impl. dynamisch
		try 
		{
			// Loading by fully qualified name means the RPC implementation only has to be on the
			// classpath at run time. If it is absent, the ClassNotFoundException is caught below
			// and m_rpcClient stays null.
			Class<?> plugin = Class.forName("com.garravan.kemro.plc.network.rpc.RpcSystemNetworkClient");
		
			try 
			{
				// newInstance runs the public no-argument constructor. The cast is not inside any
				// catch, so a loaded class that does not extend SystemNetworkClient makes this
				// constructor throw ClassCastException.
				m_rpcClient = (SystemNetworkClient)plugin.newInstance();
			} 
			catch (InstantiationException e) 
			{
			} 
			catch (IllegalAccessException e) 
			{
			}
		}
		catch (ClassNotFoundException e) 
		{
		}
		
		// This block runs whether or not the RPC block succeeded. Either, both or neither field
		// may end up null, and connectClient receives whichever values result.
		try 
		{
			Class<?> plugin = Class.forName("com.garravan.kemro.plc.network.sdr.SdrSystemNetworkClient");
			
			try 
			{
				m_sdrClient = (SystemNetworkClient)plugin.newInstance();
			} 
			catch (InstantiationException e) 
			{
			} 
			catch (IllegalAccessException e) 
			{
			}
		}
		catch (ClassNotFoundException e) 
		{
		}
	}
	
	/**
	 * From here through writeStaRepExt, each method forwards to m_validClient and lets
	 * NetworkException and IOException propagate unchanged. Before a connect call has assigned the
	 * field it is null, so these calls throw NullPointerException.
	 */
	public void ackLoginRequest(int id, int stamp, boolean granted) throws NetworkException, IOException
	{
		m_validClient.ackLoginRequest(id, stamp, granted);
	}

	public void addUser(int sessionID, AbstractUser user) throws NetworkException, IOException
	{
		m_validClient.addUser(sessionID, user);
	}

	public void cancelLogin(int sessionID) throws NetworkException, IOException
	{
		m_validClient.cancelLogin(sessionID);
	}

	public void createDir(String path) throws NetworkException, IOException
	{
		m_validClient.createDir(path);
	}

	public String createSta() throws NetworkException, IOException
	{
		return m_validClient.createSta();
	}

	public boolean deleteFile(String fileName) throws NetworkException,	IOException
	{
		return m_validClient.deleteFile(fileName);
	}

	public boolean disMountDevice(String path) throws NetworkException,
			IOException
	{
		return m_validClient.disMountDevice(path);
	}

	public boolean disMountDrive(String path) throws NetworkException,
			IOException
	{
		return m_validClient.disMountDrive(path);
	}

	/**
	 * The handle came from m_validClient's fileOpen. Closing, reading, seeking or writing it only
	 * reaches the same backend if connect has not replaced m_validClient in between.
	 */
	public void fileClose(FileHandle handle) throws NetworkException, IOException
	{
		m_validClient.fileClose(handle);
	}

	public FileHandle fileOpen(String fileName, int mode) 
					throws NetworkException, IOException
	{
		return m_validClient.fileOpen(fileName, mode);
	}

	public byte[] fileRead(FileHandle hFile, int cntOfBytes) throws NetworkException, IOException
	{
		return m_validClient.fileRead(hFile, cntOfBytes);
	}

	/**
	 * Both offset words are passed through untouched. Any combining or range checking happens in
	 * the connected client.
	 */
	public void fileSeek(FileHandle hFile, int lowOffset, int highOffset)
			throws NetworkException, IOException
	{
		m_validClient.fileSeek(hFile, lowOffset, highOffset);
	}

	public void fileWrite(FileHandle hFile, byte[] fileBuffer)
			throws NetworkException, IOException
	{
		m_validClient.fileWrite(hFile, fileBuffer);
	}

	public MountableDevice[] getAllMountDevices(int listID)
			throws NetworkException, IOException
	{
		return m_validClient.getAllMountDevices(listID);
	}

	public String[] getAllMountDrives() throws NetworkException, IOException
	{
		return m_validClient.getAllMountDrives();
	}

	/**
	 * The ProcessHdl passed back here is normally the one sysBackup returned. It must go to the
	 * same connected client that started the process.
	 */
	public ProcessHdl getBackupProcessInfo(ProcessHdl oldprocserialhdl)
			throws NetworkException, IOException
	{
		return m_validClient.getBackupProcessInfo(oldprocserialhdl);
	}

	public String[] getCfgPropertiesFiles() throws NetworkException, IOException
	{
		return m_validClient.getCfgPropertiesFiles();
	}

	public Date getDateTime() throws NetworkException, IOException
	{
		return m_validClient.getDateTime();
	}

	public DirInfo getDirInfo(String path) throws NetworkException, IOException
	{
		return m_validClient.getDirInfo(path);
	}

	public int getGlobalPersCnt() throws NetworkException, IOException
	{
		return m_validClient.getGlobalPersCnt();
	}

	public LoginRequest[] getLoginRequest(int modifyNew)
			throws NetworkException, IOException
	{
		return m_validClient.getLoginRequest(modifyNew);
	}

	public int getLoginState(int modifyNew) throws NetworkException, IOException
	{
		return m_validClient.getLoginState(modifyNew);
	}

	public MountDeviceInfo getMountDeviceInfo(String path)
			throws NetworkException, IOException
	{
		return m_validClient.getMountDeviceInfo(path);
	}

	public int getMountDeviceState(String path) throws NetworkException,
			IOException
	{
		return m_validClient.getMountDeviceState(path);
	}

	public MountDriveInfo getMountDriveInfo(String path) throws NetworkException, IOException
	{
		return m_validClient.getMountDriveInfo(path);
	}

	public int getMountDriveState(String path) throws NetworkException, IOException
	{
		return m_validClient.getMountDriveState(path);
	}

	public int getPersDataCnt(int sessionID) throws NetworkException, IOException
	{
		return m_validClient.getPersDataCnt(sessionID);
	}

	/**
	 * Expects the ProcessHdl returned by sysRestore, under the same same-client rule as
	 * getBackupProcessInfo.
	 */
	public ProcessHdl getRestoreProcessInfo(ProcessHdl oldprocserialhdl)
			throws NetworkException, IOException
	{
		return m_validClient.getRestoreProcessInfo(oldprocserialhdl);
	}

	public UserSession getSession(int sessionID) throws NetworkException, IOException
	{
		return m_validClient.getSession(sessionID);
	}

	public UserSession[] getSessions() throws NetworkException, IOException
	{
		return m_validClient.getSessions();
	}

	public int getShadowDate() throws NetworkException, IOException
	{
		return m_validClient.getShadowDate();
	}

	public StaRepState getStaRepState() throws NetworkException, IOException
	{
		return m_validClient.getStaRepState();
	}

	public StaRepStateExt getStaRepStateExt() throws NetworkException, IOException
	{
		return m_validClient.getStaRepStateExt();
	}

	public SystemState getSystemState(int what) throws NetworkException, IOException
	{
		return m_validClient.getSystemState(what);
	}

	public AbstractUser getUserAttribs(String userName)	
					throws NetworkException, IOException
	{
		return m_validClient.getUserAttribs(userName);
	}

	public int[] getUserConfig() throws NetworkException, IOException
	{
		return m_validClient.getUserConfig();
	}

	public String[] getUserNames() throws NetworkException, IOException
	{
		return m_validClient.getUserNames();
	}

	public int[] getWriteAccessSessions() throws NetworkException,IOException
	{
		return m_validClient.getWriteAccessSessions();
	}

	public boolean incPersFileCnt(int sessionID) throws NetworkException,IOException
	{
		return m_validClient.incPersFileCnt(sessionID);
	}

	public boolean isLocalStation() throws NetworkException, IOException
	{
		return m_validClient.isLocalStation();
	}

	public boolean isValidPassword(String userName, byte[] pwd)
			throws NetworkException, IOException
	{
		return m_validClient.isValidPassword(userName, pwd);
	}

	/**
	 * All four flags go to the connected backend unchanged. This wrapper adds no login logic of
	 * its own.
	 */
	public AbstractUser login(AbstractUser refuser, boolean force, boolean dronly,	
				boolean acqcont) throws NetworkException, IOException
	{
		return m_validClient.login(refuser, force, dronly, acqcont);
	}

	public AbstractUser loginTempUser(AbstractUser loginuser, boolean force,
			boolean lock, boolean timelimited)
			throws NetworkException, IOException
	{
		return m_validClient.loginTempUser(loginuser, force, lock, timelimited);
	}

	public void logout(AbstractUser user) throws NetworkException, IOException
	{
		m_validClient.logout(user);
	}

	public void logoutAndModify(AbstractUser user) throws NetworkException, IOException
	{
		m_validClient.logoutAndModify(user);
	}

	public void modifyPwd(int sessionID, byte[] passwd)
			throws NetworkException, IOException
	{
		m_validClient.modifyPwd(sessionID, passwd);
	}

	public void modifyUser(int sessionID, AbstractUser user) throws NetworkException, IOException
	{
		m_validClient.modifyUser(sessionID, user);
	}

	public boolean mountDevice(RemoteDeviceInfo rdi) 
					throws NetworkException, IOException
	{
		return m_validClient.mountDevice(rdi);
	}

	public boolean mountDrive(RemoteDriveInfo rdi) 
					throws NetworkException, IOException
	{
		return m_validClient.mountDrive(rdi);
	}

	public MovAxisResult movAxReadParamSet(int axis, String parSetName,
			boolean returnParSet) throws NetworkException, IOException
	{
		return m_validClient.movAxReadParamSet(axis, parSetName, returnParSet);
	}

	public MovAxisResult movAxWriteParamSet(int axis, String parSetName,
			boolean returnParSet) throws NetworkException, IOException
	{
		return m_validClient.movAxWriteParamSet(axis, parSetName, returnParSet);
	}

	public int registerPersFile(String path) throws NetworkException, IOException
	{
		return m_validClient.registerPersFile(path);
	}

	public void removeUser(int sessionID, String removeUser) throws NetworkException, IOException
	{
		m_validClient.removeUser(sessionID, removeUser);
	}

	public void setDateTime(Date newDate) throws NetworkException, IOException
	{
		m_validClient.setDateTime(newDate);
	}

	public void setShadowDate(int date) throws NetworkException, IOException
	{
		m_validClient.setShadowDate(date);
	}

	/**
	 * Starts the backup on whichever protocol connected. The returned handle is then polled
	 * through getBackupProcessInfo.
	 */
	public ProcessHdl sysBackup(BackupData bkd) throws NetworkException, IOException
	{
		return m_validClient.sysBackup(bkd);
	}

	public ProcessHdl sysRestore(RestoreData rsd) throws NetworkException, IOException
	{
		return m_validClient.sysRestore(rsd);
	}

	public void terminateUserSessions(int sessionID, String user)
			throws NetworkException, IOException
	{
		m_validClient.terminateUserSessions(sessionID, user);
	}

	public int writeStaRep(String text) throws NetworkException, IOException
	{
		return m_validClient.writeStaRep(text);
	}

	public int writeStaRepExt(String path, String text)
			throws NetworkException, IOException
	{
		return m_validClient.writeStaRepExt(path, text);
	}

	/*
	 * Informiert die SdrRpcHelper Klasse das ein connect() erfolgen soll.
	 * Diese erledigt das connect und liefert das erfolgreich verbundene Client-Objekt.
	 * Das Client-Objekt welches erfolgreich connect() ausgeführt hat,
	 * wird in m_validClient abgespeichert.
	 */
	public void connect(String host, String password) throws Throwable
	{
		// If connectClient throws, the assignment never happens, so m_validClient keeps its
		// previous value (null on a first attempt). Assigning replaces any earlier client without
		// calling its disconnect.
		m_validClient = (SystemNetworkClient)SdrRpcHelper.connectClient(m_rpcClient, m_sdrClient, host, password);
	}

	/*
	 * Wurde m_validClient initialisiert hat dieses Objekt bereits ein connect() durchgeführt 
	 * und kann folglich auch disconnect() durchführen.
	 */
	public void disconnect() throws Throwable
	{
		// The guard lets disconnect run safely before connect. The field is not cleared
		// afterwards, so later forwarded calls still reach the disconnected client.
		if(m_validClient != null)
			m_validClient.disconnect();
	}

	/**
	 * Unlike disconnect, this has no null guard. Setting a timeout before connect throws
	 * NullPointerException.
	 */
	public void setSoTimeout(int timeout) throws IOException
	{
		m_validClient.setSoTimeout(timeout);
	}

	/**
	 * Does nothing. The resource ID is neither checked nor forwarded.
	 */
	public void freeResource(int resourceID) throws NetworkException, IOException
	{
	}

	/**
	 * Returns 0 for every name and priority without contacting the controller.
	 */
	public int getResource(String pName, int pPrio) throws NetworkException, IOException
	{
		return 0;
	}

	/**
	 * Reports every resource name as free, without asking the connected client.
	 */
	public boolean isResourceFree(String pName) throws NetworkException, IOException
	{
		return true;
	}

	/**
	 * Returns true for every ID, so a caller's keep-alive loop never sees a lost resource.
	 */
	public boolean keepResourceAlive(int resourceID) throws NetworkException, IOException
	{
		return true;
	}

	/**
	 * Forwards to the connected client, so it does test the link. Only the four resource methods
	 * above answer locally.
	 */
	public boolean echo(int number) throws NetworkException, IOException
	{
		return m_validClient.echo(number);
	}
}

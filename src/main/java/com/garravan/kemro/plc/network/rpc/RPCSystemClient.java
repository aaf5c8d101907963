/*
 * Client stub for a remote procedure call program. Each public method sends one numbered procedure
 * of program prog, version 1, through the inherited call, and returns the decoded reply. Every
 * method follows the same pattern: it builds a fresh reply holder, wraps any arguments in a
 * one-element XDR array (int and long values become XDRInt or XDRHyper), calls, then returns
 * either the holder or its value field. The only instance state is prog, set by every constructor
 * and read by every procedure method. Procedure numbers are grouped in ranges from 100 to 777, and
 * some numbers are reached through two overloads that differ only in argument type.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCClient;
import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.XDR;
import com.garravan.jrpc.rpc.XDRBool;
import com.garravan.jrpc.rpc.XDRHyper;
import com.garravan.jrpc.rpc.XDRInt;

import java.io.IOException;
import java.net.UnknownHostException;

public class RPCSystemClient extends RPCClient
{

   

	/**
	 * Default program number and version: the host-only constructor uses both, and the
	 * host-and-port constructor uses the program number.
	 */
	public static final int SYSTEM_PROG = 8000;
	public static final int SYSTEM_Vers = 1;
	/**
	 * Program number sent with every call. It is public and not final, so assigning it sends all
	 * later calls of this instance to another program.
	 */
	public int prog;

	/**
	 * Passes prog and vers to the superclass and keeps prog for the calls; the procedure methods
	 * below send version 1 whatever vers is.
	 */
	public RPCSystemClient( String host, int prog, int vers )
			throws RPCException, UnknownHostException, IOException
	{
		super( host, prog, vers );
		this.prog = prog;
	}

	/**
	 * Targets the default program 8000, version 1.
	 */
	public RPCSystemClient( String host ) throws RPCException,
			UnknownHostException, IOException
	{
		super( host, SYSTEM_PROG, SYSTEM_Vers );
		this.prog = SYSTEM_PROG;
	}

	/**
	 * Hands only host and port to the superclass; prog is kept so that the procedure methods can
	 * send it.
	 */
	public RPCSystemClient( String host, int port, int prog, int vers )
			throws RPCException, UnknownHostException, IOException
	{
		super( host, port );
		this.prog = prog;
	}

	/**
	 * Connects to an explicit port and uses the default program number for every call.
	 */
	public RPCSystemClient( String host, int port ) throws RPCException,
			UnknownHostException, IOException
	{
		super( host, port );
		this.prog = SYSTEM_PROG;
	}

	/**
	 * Procedure 100 takes no arguments, so null goes in place of the argument array; the holder
	 * handed to call is the object returned.
	 */
	public RPCStringArrayRet getCfgPropertiesFiles_1() throws RPCException,
			IOException
	{
		RPCStringArrayRet xdr = new RPCStringArrayRet();
		call( prog, 1, 100, xdr, null );
		return xdr;
	}

	/**
	 * Only the value field of the XDRInt holder is returned, so the caller gets a plain int from
	 * procedure 110.
	 */
	public int getHmsChangeCnts_1() throws RPCException, IOException
	{
		XDRInt xdr = new XDRInt();
		call( prog, 1, 110, xdr, null );
		return xdr.value;
	}

	/**
	 * XDRHyper carries the 64-bit reply of procedure 200, so the full long survives without
	 * truncation to int.
	 */
	public long getDateTime_1() throws RPCException, IOException
	{
		XDRHyper xdr = new XDRHyper();
		call( prog, 1, 200, xdr, null );
		return xdr.value;
	}

	/**
	 * Encodes dateTime as a 64-bit hyper argument for procedure 201 and returns the int the reply
	 * carries.
	 */
	public int setDateTime_1( long dateTime ) throws RPCException, IOException
	{
		XDRInt xdr = new XDRInt();
		XDR[] args = {
				new XDRHyper( dateTime )
		};
		call( prog, 1, 201, xdr, args );
		return xdr.value;
	}

	/**
	 * File procedures run from 300 to 305; each takes one prepared parameter object and sends it
	 * as the only argument.
	 */
	public RPCFileHandleRet_1 fileOpen_1( RPCFileOpenParam_1 param )
			throws RPCException, IOException
	{
		RPCFileHandleRet_1 xdr = new RPCFileHandleRet_1();
		XDR[] args = {
				param
		};
		call( prog, 1, 300, xdr, args );
		return xdr;
	}

	public int fileClose_1( RPCFileHandle_1 handle ) throws RPCException,
			IOException
	{
		XDRInt xdr = new XDRInt();
		XDR[] args = {
				handle
		};
		call( prog, 1, 301, xdr, args );
		return xdr.value;
	}

	public RPCFileReadRet_1 fileRead_1( RPCFileReadParam_1 param )
			throws RPCException, IOException
	{
		RPCFileReadRet_1 xdr = new RPCFileReadRet_1();
		XDR[] args = {
				param
		};
		call( prog, 1, 302, xdr, args );
		return xdr;
	}

	public int fileWrite_1( RPCFileWriteParam_1 param ) throws RPCException,
			IOException
	{
		XDRInt xdr = new XDRInt();
		XDR[] args = {
				param
		};
		call( prog, 1, 303, xdr, args );
		return xdr.value;
	}

	public int fileSeek_1( RPCFileSeekParam_1 param ) throws RPCException,
			IOException
	{
		XDRInt xdr = new XDRInt();
		XDR[] args = {
				param
		};
		call( prog, 1, 304, xdr, args );
		return xdr.value;
	}

	/**
	 * Procedure 305 answers with a boolean, decoded through XDRBool instead of an int status.
	 */
	public boolean fileDelete_1( RPCString fileName ) throws RPCException,
			IOException
	{
		XDRBool xdr = new XDRBool();
		XDR[] args = {
				fileName
		};
		call( prog, 1, 305, xdr, args );
		return xdr.value;
	}

	/**
	 * Procedures 310 and 311 share the RPCSmcStatus reply type but take different parameter
	 * objects.
	 */
	public RPCSmcStatus smcVerifyPassword_1( RPCSmcVerifyParam_1 param )
			throws RPCException, IOException
	{
		RPCSmcStatus xdr = new RPCSmcStatus();
		XDR[] args = {
				param
		};
		call( prog, 1, 310, xdr, args );
		return xdr;
	}

	public RPCSmcStatus smcSetPassword_1( RPCSmcSetParam_1 param )
			throws RPCException, IOException
	{
		RPCSmcStatus xdr = new RPCSmcStatus();
		XDR[] args = {
				param
		};
		call( prog, 1, 311, xdr, args );
		return xdr;
	}

	/**
	 * Procedures 400 to 404 form one group; 400, 402 and 404 send no arguments and each returns
	 * its own reply type.
	 */
	public RPCStringRet createSta_1() throws RPCException, IOException
	{
		RPCStringRet xdr = new RPCStringRet();
		call( prog, 1, 400, xdr, null );
		return xdr;
	}

	public RPCStaResult staWrite_1( RPCString text ) throws RPCException,
			IOException
	{
		RPCStaResult xdr = new RPCStaResult();
		XDR[] args = {
				text
		};
		call( prog, 1, 401, xdr, args );
		return xdr;
	}

	public RPCStaStatusRet_1 staGetStatus_1() throws RPCException, IOException
	{
		RPCStaStatusRet_1 xdr = new RPCStaStatusRet_1();
		call( prog, 1, 402, xdr, null );
		return xdr;
	}

	/**
	 * Same reply type as staWrite_1, but procedure 403 takes a parameter object instead of a bare
	 * RPCString.
	 */
	public RPCStaResult staWriteEx_1( RPCStaWriteParam_1 param )
			throws RPCException, IOException
	{
		RPCStaResult xdr = new RPCStaResult();
		XDR[] args = {
				param
		};
		call( prog, 1, 403, xdr, args );
		return xdr;
	}

	public RPCStaStatusExRet_1 staGetStatusEx_1() throws RPCException,
			IOException
	{
		RPCStaStatusExRet_1 xdr = new RPCStaStatusExRet_1();
		call( prog, 1, 404, xdr, null );
		return xdr;
	}

	/**
	 * Procedures 420 and 421 each send one parameter object and return their own reply types.
	 */
	public RPCSysBackupRet_1 sysBackup_1( RPCSysBackupParam_1 param )
			throws RPCException, IOException
	{
		RPCSysBackupRet_1 xdr = new RPCSysBackupRet_1();
		XDR[] args = {
				param
		};
		call( prog, 1, 420, xdr, args );
		return xdr;
	}

	public RPCSysRestoreRet_1 sysRestore_1( RPCSysRestoreParam_1 param )
			throws RPCException, IOException
	{
		RPCSysRestoreRet_1 xdr = new RPCSysRestoreRet_1();
		XDR[] args = {
				param
		};
		call( prog, 1, 421, xdr, args );
		return xdr;
	}

	/**
	 * Directory procedures 500 and 501 both take the path as an RPCString but return different
	 * reply types.
	 */
	public RPCDirInfoRet_1 getDirInfo_1( RPCString path ) throws RPCException,
			IOException
	{
		RPCDirInfoRet_1 xdr = new RPCDirInfoRet_1();
		XDR[] args = {
				path
		};
		call( prog, 1, 500, xdr, args );
		return xdr;
	}

	public RPCSystemResult createDir_1( RPCString path ) throws RPCException,
			IOException
	{
		RPCSystemResult xdr = new RPCSystemResult();
		XDR[] args = {
				path
		};
		call( prog, 1, 501, xdr, args );
		return xdr;
	}

	/**
	 * Drive procedures use 520 to 524 and device procedures use 530 to 534; the mount and disMount
	 * calls of both groups share RPCMntResult as their reply type.
	 */
	public RPCMntGetDrivesRet getAllMountDrives_1() throws RPCException,
			IOException
	{
		RPCMntGetDrivesRet xdr = new RPCMntGetDrivesRet();
		call( prog, 1, 520, xdr, null );
		return xdr;
	}

	public RPCMntResult mountDrive_1( RPCMntDriveData data )
			throws RPCException, IOException
	{
		RPCMntResult xdr = new RPCMntResult();
		XDR[] args = {
				data
		};
		call( prog, 1, 521, xdr, args );
		return xdr;
	}

	public RPCMntResult disMountDrive_1( RPCString drive ) throws RPCException,
			IOException
	{
		RPCMntResult xdr = new RPCMntResult();
		XDR[] args = {
				drive
		};
		call( prog, 1, 522, xdr, args );
		return xdr;
	}

	public RPCMntDriveInfoRet getMountDriveInfo_1( RPCString drive )
			throws RPCException, IOException
	{
		RPCMntDriveInfoRet xdr = new RPCMntDriveInfoRet();
		XDR[] args = {
				drive
		};
		call( prog, 1, 523, xdr, args );
		return xdr;
	}

	public RPCMntDriveStateRet getMountDriveState_1( RPCString drive )
			throws RPCException, IOException
	{
		RPCMntDriveStateRet xdr = new RPCMntDriveStateRet();
		XDR[] args = {
				drive
		};
		call( prog, 1, 524, xdr, args );
		return xdr;
	}

	public RPCMountableDevicesRet getAllMountDevices_1( RPCMntDeviceType type )
			throws RPCException, IOException
	{
		RPCMountableDevicesRet xdr = new RPCMountableDevicesRet();
		XDR[] args = {
				type
		};
		call( prog, 1, 530, xdr, args );
		return xdr;
	}

	public RPCMntResult mountDevice_1( RPCMntDeviceData data )
			throws RPCException, IOException
	{
		RPCMntResult xdr = new RPCMntResult();
		XDR[] args = {
				data
		};
		call( prog, 1, 531, xdr, args );
		return xdr;
	}

	public RPCMntResult disMountDevice_1( RPCString device ) throws RPCException,
			IOException
	{
		RPCMntResult xdr = new RPCMntResult();
		XDR[] args = {
				device
		};
		call( prog, 1, 532, xdr, args );
		return xdr;
	}

	public RPCMntDeviceInfoRet getMountDeviceInfo_1( RPCString device )
			throws RPCException, IOException
	{
		RPCMntDeviceInfoRet xdr = new RPCMntDeviceInfoRet();
		XDR[] args = {
				device
		};
		call( prog, 1, 533, xdr, args );
		return xdr;
	}

	public RPCMntDeviceStateRet getMountDeviceState_1( RPCString device )
			throws RPCException, IOException
	{
		RPCMntDeviceStateRet xdr = new RPCMntDeviceStateRet();
		XDR[] args = {
				device
		};
		call( prog, 1, 534, xdr, args );
		return xdr;
	}

	/**
	 * Sends the name to procedure 600 and returns the int reply.
	 */
	public int registerPersData_1( RPCString name ) throws RPCException,
			IOException
	{
		XDRInt xdr = new XDRInt();
		XDR[] args = {
				name
		};
		call( prog, 1, 600, xdr, args );
		return xdr.value;
	}

	/**
	 * The int id is wrapped in XDRInt because the argument array holds only XDR objects; the reply
	 * is decoded as a boolean.
	 */
	public boolean incPersDataCounter_1( int id ) throws RPCException,
			IOException
	{
		XDRBool xdr = new XDRBool();
		XDR[] args = {
				new XDRInt( id )
		};
		call( prog, 1, 601, xdr, args );
		return xdr.value;
	}

	public int getPersDataCounter_1( int id ) throws RPCException, IOException
	{
		XDRInt xdr = new XDRInt();
		XDR[] args = {
				new XDRInt( id )
		};
		call( prog, 1, 602, xdr, args );
		return xdr.value;
	}

	/**
	 * Procedure 603 sends no argument, unlike 601 and 602, which each send an id.
	 */
	public int getGlobalCounter_1() throws RPCException, IOException
	{
		XDRInt xdr = new XDRInt();
		call( prog, 1, 603, xdr, null );
		return xdr.value;
	}

	/**
	 * Resource procedures run from 620 to 623: 621 and 622 take an int resource id, and 623 takes
	 * a name.
	 */
	public RPCResMngt_GetRet sysResMngt_GetResource_1(
			RPCResMngt_GetParam param ) throws RPCException, IOException
	{
		RPCResMngt_GetRet xdr = new RPCResMngt_GetRet();
		XDR[] args = {
				param
		};
		call( prog, 1, 620, xdr, args );
		return xdr;
	}

	public int sysResMngt_KeepAlive_1( int resourceId ) throws RPCException,
			IOException
	{
		XDRInt xdr = new XDRInt();
		XDR[] args = {
				new XDRInt( resourceId )
		};
		call( prog, 1, 621, xdr, args );
		return xdr.value;
	}

	public int sysResMngt_FreeResource_1( int resourceId ) throws RPCException,
			IOException
	{
		XDRInt xdr = new XDRInt();
		XDR[] args = {
				new XDRInt( resourceId )
		};
		call( prog, 1, 622, xdr, args );
		return xdr.value;
	}

	public int sysResMngt_IsResourceFree_1( RPCString resourceName )
			throws RPCException, IOException
	{
		XDRInt xdr = new XDRInt();
		XDR[] args = {
				resourceName
		};
		call( prog, 1, 623, xdr, args );
		return xdr.value;
	}

	/**
	 * Both overloads call procedure 700. This one sends no argument and the next sends one int, so
	 * the same procedure number receives requests of different sizes.
	 */
	public boolean isLocalStation_1() throws RPCException, IOException
	{
		XDRBool xdr = new XDRBool();
		call( prog, 1, 700, xdr, null );
		return xdr.value;
	}

	public boolean isLocalStation_1( int id ) throws RPCException,
			IOException
	{
		XDRBool xdr = new XDRBool();
		XDR[] args = {
				new XDRInt( id )
		};
		call( prog, 1, 700, xdr, args );
		return xdr.value;
	}

	public RPCSysStatusRet_1 getSystemStatus_1( int id ) throws RPCException,
			IOException
	{
		RPCSysStatusRet_1 xdr = new RPCSysStatusRet_1();
		XDR[] args = {
				new XDRInt( id )
		};
		call( prog, 1, 701, xdr, args );
		return xdr;
	}

	public RPCStringArrayRet getUserNames_1() throws RPCException, IOException
	{
		RPCStringArrayRet xdr = new RPCStringArrayRet();
		call( prog, 1, 702, xdr, null );
		return xdr;
	}

	public RPCUserRet_1 getUserAttrs_1( RPCString userName ) throws RPCException,
			IOException
	{
		RPCUserRet_1 xdr = new RPCUserRet_1();
		XDR[] args = {
				userName
		};
		call( prog, 1, 703, xdr, args );
		return xdr;
	}

	public RPCUserConfigRet_1 getUserConfig_1() throws RPCException,
			IOException
	{
		RPCUserConfigRet_1 xdr = new RPCUserConfigRet_1();
		call( prog, 1, 704, xdr, null );
		return xdr;
	}

	/**
	 * The password check at 705 returns a plain boolean rather than a status object.
	 */
	public boolean isValidPassword_1( RPCUserPassword_1 password )
			throws RPCException, IOException
	{
		XDRBool xdr = new XDRBool();
		XDR[] args = {
				password
		};
		call( prog, 1, 705, xdr, args );
		return xdr.value;
	}

	public RPCSessionsRet_1 getSessions_1() throws RPCException, IOException
	{
		RPCSessionsRet_1 xdr = new RPCSessionsRet_1();
		call( prog, 1, 706, xdr, null );
		return xdr;
	}

	public RPCSessionRet_1 getSession_1( int sessionId ) throws RPCException,
			IOException
	{
		RPCSessionRet_1 xdr = new RPCSessionRet_1();
		XDR[] args = {
				new XDRInt( sessionId )
		};
		call( prog, 1, 707, xdr, args );
		return xdr;
	}

	public RPCWriteAccessRet_1 getWriteAccessSessions_1() throws RPCException,
			IOException
	{
		RPCWriteAccessRet_1 xdr = new RPCWriteAccessRet_1();
		call( prog, 1, 708, xdr, null );
		return xdr;
	}

	/**
	 * Procedure 709 is reached through two overloads; the argument type passed decides how the
	 * login data is encoded.
	 */
	public RPCLoginRet_1 login_1( RPCLogin_1 login ) throws RPCException,
			IOException
	{
		RPCLoginRet_1 xdr = new RPCLoginRet_1();
		XDR[] args = {
				login
		};
		call( prog, 1, 709, xdr, args );
		return xdr;
	}

	/**
	 * Procedure 721 has two overloads as well, one taking RPCTempLogin_1 and one taking
	 * RPCTempLoginEx_1.
	 */
	public RPCLoginRet_1 loginTempUser_1( RPCTempLogin_1 login )
			throws RPCException, IOException
	{
		RPCLoginRet_1 xdr = new RPCLoginRet_1();
		XDR[] args = {
				login
		};
		call( prog, 1, 721, xdr, args );
		return xdr;
	}

	/**
	 * Same procedure 709 as the RPCLogin_1 overload, but the data is encoded as RPCLoginEx_1.
	 */
	public RPCLoginRet_1 login_1( RPCLoginEx_1 login ) throws RPCException,
			IOException
	{
		RPCLoginRet_1 xdr = new RPCLoginRet_1();
		XDR[] args = {
				login
		};
		call( prog, 1, 709, xdr, args );
		return xdr;
	}

	public RPCLoginRet_1 loginTempUser_1( RPCTempLoginEx_1 login )
			throws RPCException, IOException
	{
		RPCLoginRet_1 xdr = new RPCLoginRet_1();
		XDR[] args = {
				login
		};
		call( prog, 1, 721, xdr, args );
		return xdr;
	}

	public int getLoginStatus_1( int id ) throws RPCException, IOException
	{
		XDRInt xdr = new XDRInt();
		XDR[] args = {
				new XDRInt( id )
		};
		call( prog, 1, 710, xdr, args );
		return xdr.value;
	}

	/**
	 * A null reply holder is passed, so there is no reply value to return; ackLoginRequest_1 does
	 * the same.
	 */
	public void cancelLogin_1( int id ) throws RPCException, IOException
	{
		XDR[] args = {
				new XDRInt( id )
		};
		call( prog, 1, 711, null, args );
	}

	public int modifyPwd_1( RPCIdOpaque_1 param ) throws RPCException, IOException
	{
		XDRInt xdr = new XDRInt();
		XDR[] args = {
				param
		};
		call( prog, 1, 712, xdr, args );
		return xdr.value;
	}

	/**
	 * Numbering here does not follow method order: logoutAndModify_1 uses 720, while the
	 * neighbouring user procedures run from 712 to 719.
	 */
	public int logout_1( int id ) throws RPCException, IOException
	{
		XDRInt xdr = new XDRInt();
		XDR[] args = {
				new XDRInt( id )
		};
		call( prog, 1, 713, xdr, args );
		return xdr.value;
	}

	public int logoutAndModify_1( RPCLogout_1 logout ) throws RPCException,
			IOException
	{
		XDRInt xdr = new XDRInt();
		XDR[] args = {
				logout
		};
		call( prog, 1, 720, xdr, args );
		return xdr.value;
	}

	public RPCLoginRequestsRet_1 getLoginRequests_1( int id )
			throws RPCException, IOException
	{
		RPCLoginRequestsRet_1 xdr = new RPCLoginRequestsRet_1();
		XDR[] args = {
				new XDRInt( id )
		};
		call( prog, 1, 714, xdr, args );
		return xdr;
	}

	public void ackLoginRequest_1( RPCLoginAck_1 ack ) throws RPCException,
			IOException
	{
		XDR[] args = {
				ack
		};
		call( prog, 1, 715, null, args );
	}

	public int addUser_1( RPCIdUser_1 user ) throws RPCException, IOException
	{
		XDRInt xdr = new XDRInt();
		XDR[] args = {
				user
		};
		call( prog, 1, 716, xdr, args );
		return xdr.value;
	}

	public int removeUser_1( RPCIdString_1 param ) throws RPCException,
			IOException
	{
		XDRInt xdr = new XDRInt();
		XDR[] args = {
				param
		};
		call( prog, 1, 717, xdr, args );
		return xdr.value;
	}

	public int modifyUser_1( RPCIdUser_1 user ) throws RPCException, IOException
	{
		XDRInt xdr = new XDRInt();
		XDR[] args = {
				user
		};
		call( prog, 1, 718, xdr, args );
		return xdr.value;
	}

	public int terminateUserSessions_1( RPCIdString_1 param )
			throws RPCException, IOException
	{
		XDRInt xdr = new XDRInt();
		XDR[] args = {
				param
		};
		call( prog, 1, 719, xdr, args );
		return xdr.value;
	}

	/**
	 * Procedures 752 and 753 share the reply type RPCMovAxRWParamRet_1 for reading and for
	 * writing.
	 */
	public RPCMovAxRWParamRet_1 movAxReadParamSet_1( RPCMovAxReadParam_1 param )
			throws RPCException, IOException
	{
		RPCMovAxRWParamRet_1 xdr = new RPCMovAxRWParamRet_1();
		XDR[] args = {
				param
		};
		call( prog, 1, 752, xdr, args );
		return xdr;
	}

	public RPCMovAxRWParamRet_1 movAxWriteParamSet_1(
			RPCMovAxWriteParam_1 param ) throws RPCException, IOException
	{
		RPCMovAxRWParamRet_1 xdr = new RPCMovAxRWParamRet_1();
		XDR[] args = {
				param
		};
		call( prog, 1, 753, xdr, args );
		return xdr;
	}

	/**
	 * Procedure 760 reads and 761 writes, each with its own reply type.
	 */
	public RPCGetShadowRTCRet_1 sysGetShadowRTC_1() throws RPCException,
			IOException
	{
		RPCGetShadowRTCRet_1 xdr = new RPCGetShadowRTCRet_1();
		call( prog, 1, 760, xdr, null );
		return xdr;
	}

	public RPCShadowRTCResult sysSetShadowRTC_1( RPCShadowRtcTime_1 time )
			throws RPCException, IOException
	{
		RPCShadowRTCResult xdr = new RPCShadowRTCResult();
		XDR[] args = {
				time
		};
		call( prog, 1, 761, xdr, args );
		return xdr;
	}

	/**
	 * Procedure 777 sends the echo object as the only argument and returns the reply holder.
	 */
	public RPCEchoRet_1 sysEcho_1( RPCEcho echo ) throws RPCException,
			IOException
	{
		RPCEchoRet_1 xdr = new RPCEchoRet_1();
		XDR[] args = {
				echo
		};
		call( prog, 1, 777, xdr, args );
		return xdr;
	}
}

/*
 * Stand-in for the system server of the robot/machine controller (not rebuilt here): RPC program
 * 8000 version 1, the counterpart of com.garravan.kemro.plc.network.rpc.RPCSystemClient.
 */
package stubs.controller;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDRHyper;
import com.garravan.jrpc.rpc.XDRInt;
import com.garravan.kemro.plc.network.rpc.RPCDirInfoRet_1;
import com.garravan.kemro.plc.network.rpc.RPCEcho;
import com.garravan.kemro.plc.network.rpc.RPCEchoRet_1;
import com.garravan.kemro.plc.network.rpc.RPCFileHandleRet_1;
import com.garravan.kemro.plc.network.rpc.RPCFileHandle_1;
import com.garravan.kemro.plc.network.rpc.RPCFileInfo_1;
import com.garravan.kemro.plc.network.rpc.RPCFileOpenMode;
import com.garravan.kemro.plc.network.rpc.RPCFileOpenParam_1;
import com.garravan.kemro.plc.network.rpc.RPCFileReadParam_1;
import com.garravan.kemro.plc.network.rpc.RPCFileReadRet_1;
import com.garravan.kemro.plc.network.rpc.RPCFileResult;
import com.garravan.kemro.plc.network.rpc.RPCFileSeekParam_1;
import com.garravan.kemro.plc.network.rpc.RPCFileSeekWhence;
import com.garravan.kemro.plc.network.rpc.RPCFileWriteParam_1;
import com.garravan.kemro.plc.network.rpc.RPCGetShadowRTCRet_1;
import com.garravan.kemro.plc.network.rpc.RPCIdOpaque_1;
import com.garravan.kemro.plc.network.rpc.RPCIdString_1;
import com.garravan.kemro.plc.network.rpc.RPCIdUser_1;
import com.garravan.kemro.plc.network.rpc.RPCLoginAck_1;
import com.garravan.kemro.plc.network.rpc.RPCLoginRequest_1;
import com.garravan.kemro.plc.network.rpc.RPCLoginRequestsRet_1;
import com.garravan.kemro.plc.network.rpc.RPCLoginRet_1;
import com.garravan.kemro.plc.network.rpc.RPCLogin_1;
import com.garravan.kemro.plc.network.rpc.RPCLogout_1;
import com.garravan.kemro.plc.network.rpc.RPCMntDeviceData;
import com.garravan.kemro.plc.network.rpc.RPCMntDeviceInfoRet;
import com.garravan.kemro.plc.network.rpc.RPCMntDeviceStateRet;
import com.garravan.kemro.plc.network.rpc.RPCMntDeviceType;
import com.garravan.kemro.plc.network.rpc.RPCMntFlags;
import com.garravan.kemro.plc.network.rpc.RPCMntGetDrivesRet;
import com.garravan.kemro.plc.network.rpc.RPCMntRemoteDeviceInfo;
import com.garravan.kemro.plc.network.rpc.RPCMntResult;
import com.garravan.kemro.plc.network.rpc.RPCMntState;
import com.garravan.kemro.plc.network.rpc.RPCMountableDevice;
import com.garravan.kemro.plc.network.rpc.RPCMountableDevicesRet;
import com.garravan.kemro.plc.network.rpc.RPCSessionRet_1;
import com.garravan.kemro.plc.network.rpc.RPCSession_1;
import com.garravan.kemro.plc.network.rpc.RPCSessionsRet_1;
import com.garravan.kemro.plc.network.rpc.RPCShadowRTCResult;
import com.garravan.kemro.plc.network.rpc.RPCShadowRtcTime_1;
import com.garravan.kemro.plc.network.rpc.RPCStaResult;
import com.garravan.kemro.plc.network.rpc.RPCStaStatus;
import com.garravan.kemro.plc.network.rpc.RPCStaStatusExRet_1;
import com.garravan.kemro.plc.network.rpc.RPCStaStatusRet_1;
import com.garravan.kemro.plc.network.rpc.RPCStaWriteParam_1;
import com.garravan.kemro.plc.network.rpc.RPCStation_1;
import com.garravan.kemro.plc.network.rpc.RPCString;
import com.garravan.kemro.plc.network.rpc.RPCStringRet;
import com.garravan.kemro.plc.network.rpc.RPCSysBackupParam_1;
import com.garravan.kemro.plc.network.rpc.RPCSysBackupRet_1;
import com.garravan.kemro.plc.network.rpc.RPCSysRestoreParam_1;
import com.garravan.kemro.plc.network.rpc.RPCSysRestoreRet_1;
import com.garravan.kemro.plc.network.rpc.RPCSysStatusRet_1;
import com.garravan.kemro.plc.network.rpc.RPCSystemResult;
import com.garravan.kemro.plc.network.rpc.RPCTempLogin_1;
import com.garravan.kemro.plc.network.rpc.RPCUserConfigRet_1;
import com.garravan.kemro.plc.network.rpc.RPCUserLoginStatus;
import com.garravan.kemro.plc.network.rpc.RPCUserPassword_1;
import com.garravan.kemro.plc.network.rpc.RPCUserResult;
import com.garravan.kemro.plc.network.rpc.RPCUserRet_1;
import com.garravan.kemro.plc.network.rpc.RPCUserType;
import com.garravan.kemro.plc.network.rpc.RPCUser_1;
import com.garravan.kemro.plc.network.rpc.RPCWriteAccessRet_1;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Clock, files and directories in the stand-in's folder, the status report, backup and restore
 * of the variable values, the persistent-data and global counters, and the users with their
 * logins and sessions. A login asking for the write access that a login of another station
 * (another connection) holds waits as a login request until that login grants or refuses it; with
 * override it takes the write access at once; the logins of a station end when its connection goes. The configuration files are the mask bundles the data file names. The devices
 * remote drives and printers mount on are those of the data file; a mount or unmount takes
 * effect at once. The shadow clock holds the time of the data file until it is set. The password
 * of the security module, resources and axis parameters are not held: their procedures are
 * unavailable.
 */
public class SystemServer extends RpcProgram {

    public static final int SYSTEM_PROG = 8000;
    static final String STATUS_REPORT = "statusreport.txt";
    static final String REPORT_FOLDER = "statusreport";
    static final String BACKUP = "backup.properties";

    private ControllerData m_data;
    /** handle (Integer) -> RandomAccessFile */
    private Hashtable m_files = new Hashtable();
    /** login id (Integer) -> RPCSession_1 */
    private Hashtable m_logins = new Hashtable();
    /** login id (Integer) -> the station (RpcServer.caller) it came from, Integer */
    private Hashtable m_stations = new Hashtable();
    /** login id (Integer) -> RPCSession_1 of a login waiting for the approval of another station */
    private Hashtable m_pending = new Hashtable();
    /** Vector of persistent-data names; the index is the id */
    private Vector m_persNames = new Vector();
    private Vector m_persCounters = new Vector();
    private int m_nextId = 1;
    private String m_statusReport;
    static final int UNMOUNTED = 1;
    static final int MOUNTED = 6;
    /** local name -> Integer mount state */
    private Hashtable m_mounts = new Hashtable();
    /** local name -> RPCMntDeviceData, the remote device last mounted on it */
    private Hashtable m_mountData = new Hashtable();

    public SystemServer(ControllerData data) {
        super(SYSTEM_PROG, 1);
        m_data = data;
    }

    public boolean call(int proc, RPCInputStream args, RPCOutputStream result) throws RPCException, IOException {
        switch (proc) {
            case 100: // getCfgPropertiesFiles
                VariableServer.strings(0, m_data.getCfgFiles()).write(result);
                return true;
            case 200: // getDateTime, in microseconds
                result.writeHyper(m_data.currentTimeMillis() * 1000);
                return true;
            case 201: // setDateTime
                m_data.setTimeMillis(((XDRHyper) read(new XDRHyper(), args)).value / 1000);
                result.writeInt(0);
                return true;
            case 300: // fileOpen
                fileOpen((RPCFileOpenParam_1) read(new RPCFileOpenParam_1(), args)).write(result);
                return true;
            case 301: { // fileClose
                RandomAccessFile file = (RandomAccessFile) m_files.remove(
                    new Integer(((RPCFileHandle_1) read(new RPCFileHandle_1(), args)).id));
                if (file != null)
                    file.close();
                result.writeInt(file == null ? RPCFileResult.FILE_INVALID_HANDLE : RPCFileResult.FILE_OK);
                return true;
            }
            case 302: // fileRead
                fileRead((RPCFileReadParam_1) read(new RPCFileReadParam_1(), args)).write(result);
                return true;
            case 303: { // fileWrite
                RPCFileWriteParam_1 param = (RPCFileWriteParam_1) read(new RPCFileWriteParam_1(), args);
                RandomAccessFile file = (RandomAccessFile) m_files.get(new Integer(param.fileHandle.id));
                if (file != null)
                    file.write(param.data, 0, Math.min(param.byteCount, param.data.length));
                result.writeInt(file == null ? RPCFileResult.FILE_INVALID_HANDLE : RPCFileResult.FILE_OK);
                return true;
            }
            case 304: // fileSeek
                result.writeInt(fileSeek((RPCFileSeekParam_1) read(new RPCFileSeekParam_1(), args)));
                return true;
            case 305: { // fileDelete
                File file = file(((RPCString) read(new RPCString(), args)).name);
                result.writeBool(file != null && file.isFile() && file.delete());
                return true;
            }
            case 400: { // createSta
                RPCStringRet ret = new RPCStringRet();
                writeStatusReport(new File(m_data.getFiles(), STATUS_REPORT));
                ret.result = RPCFileResult.FILE_OK;
                ret.name = STATUS_REPORT;
                ret.write(result);
                return true;
            }
            case 401: // staWrite: the folder to write the report to
                result.writeInt(staWrite(((RPCString) read(new RPCString(), args)).name, ""));
                return true;
            case 403: { // staWriteEx
                RPCStaWriteParam_1 param = (RPCStaWriteParam_1) read(new RPCStaWriteParam_1(), args);
                result.writeInt(staWrite(param.destPath.name, param.fileName.name));
                return true;
            }
            case 402: { // staGetStatus
                RPCStaStatusRet_1 ret = new RPCStaStatusRet_1();
                ret.result = m_statusReport != null;
                ret.status = new RPCStaStatus();
                ret.status.value = m_statusReport != null ? RPCStaStatus.STA_FINISHED_OK : RPCStaStatus.STA_FINISHED_ERROR;
                ret.progress = m_statusReport != null ? 100 : 0;
                ret.write(result);
                return true;
            }
            case 404: { // staGetStatusEx
                RPCStaStatusExRet_1 ret = new RPCStaStatusExRet_1();
                ret.result = m_statusReport != null;
                ret.status = new RPCStaStatus();
                ret.status.value = m_statusReport != null ? RPCStaStatus.STA_FINISHED_OK : RPCStaStatus.STA_FINISHED_ERROR;
                ret.progress = m_statusReport != null ? 100 : 0;
                ret.fullStaRepFilename = new RPCString();
                ret.fullStaRepFilename.name = m_statusReport == null ? "" : m_statusReport;
                ret.write(result);
                return true;
            }
            case 420: // sysBackup
                backup((RPCSysBackupParam_1) read(new RPCSysBackupParam_1(), args)).write(result);
                return true;
            case 421: // sysRestore
                restore((RPCSysRestoreParam_1) read(new RPCSysRestoreParam_1(), args)).write(result);
                return true;
            case 500: // getDirInfo
                dirInfo(((RPCString) read(new RPCString(), args)).name).write(result);
                return true;
            case 501: { // createDir
                File dir = file(((RPCString) read(new RPCString(), args)).name);
                result.writeInt(dir == null ? RPCSystemResult.SYSTEM_INVALID_PATH
                    : dir.isDirectory() || dir.mkdirs() ? RPCSystemResult.SYSTEM_OK : RPCSystemResult.SYSTEM_FAILED);
                return true;
            }
            case 520: { // getAllMountDrives: the local names of the drives
                Vector drives = mountDevices(RPCMntDeviceType.MNT_DeviceDrive);
                RPCMntGetDrivesRet ret = new RPCMntGetDrivesRet();
                ret.result = mntResult(RPCMntResult.MNT_OK);
                ret.localName = new RPCString[drives.size()];
                for (int i = 0; i < ret.localName.length; i++)
                    ret.localName[i] = ((RPCMntDeviceData) drives.elementAt(i)).localData.localName;
                ret.write(result);
                return true;
            }
            case 530: { // getAllMountDevices of a type, -1 all
                Vector devices = mountDevices(((RPCMntDeviceType) read(new RPCMntDeviceType(), args)).value);
                RPCMountableDevicesRet ret = new RPCMountableDevicesRet();
                ret.result = mntResult(RPCMntResult.MNT_OK);
                ret.device = new RPCMountableDevice[devices.size()];
                for (int i = 0; i < ret.device.length; i++)
                    ret.device[i] = ((RPCMntDeviceData) devices.elementAt(i)).localData;
                ret.write(result);
                return true;
            }
            case 531: { // mountDevice: result 1, mounting started; state 6 mounted
                RPCMntDeviceData data = (RPCMntDeviceData) read(new RPCMntDeviceData(), args);
                synchronized (m_mounts) {
                    RPCMntDeviceData device = mountDevice(data.localData.localName.name);
                    int state = device == null ? RPCMntState.MNT_STATE_UNKNOWN : mountState(device.localData.localName.name);
                    if (state == MOUNTED) {
                        mntResult(RPCMntResult.MNT_ALREADY_MOUNTED).write(result);
                    } else if (device == null || device.localData.deviceType.value != data.localData.deviceType.value) {
                        mntResult(RPCMntResult.MNT_INVALID_NAME).write(result);
                    } else {
                        device.remoteData = data.remoteData;
                        m_mounts.put(device.localData.localName.name, new Integer(MOUNTED));
                        mntResult(RPCMntResult.MNT_INITIATED).write(result);
                    }
                }
                return true;
            }
            case 532: { // disMountDevice: result 1, unmounting started; state 1 unmounted
                String name = ((RPCString) read(new RPCString(), args)).name;
                synchronized (m_mounts) {
                    mntResult(mountDevice(name) == null ? RPCMntResult.MNT_INVALID_NAME : mountState(name) != MOUNTED ? RPCMntResult.MNT_NOT_MOUNTED : RPCMntResult.MNT_INITIATED).write(result);
                    if (mountDevice(name) != null)
                        m_mounts.put(name, new Integer(UNMOUNTED));
                }
                return true;
            }
            case 533: { // getMountDeviceInfo
                String name = ((RPCString) read(new RPCString(), args)).name;
                RPCMntDeviceInfoRet ret = new RPCMntDeviceInfoRet();
                ret.mountData = mountDevice(name);
                ret.result = mntResult(ret.mountData == null ? RPCMntResult.MNT_INVALID_NAME : RPCMntResult.MNT_OK);
                ret.mountState = new RPCMntState();
                ret.mountState.value = mountState(name);
                if (ret.mountData == null)
                    ret.mountData = newMountDevice(name, RPCMntDeviceType.MNT_DeviceNone);
                ret.write(result);
                return true;
            }
            case 534: { // getMountDeviceState
                String name = ((RPCString) read(new RPCString(), args)).name;
                RPCMntDeviceStateRet ret = new RPCMntDeviceStateRet();
                ret.result = mntResult(mountDevice(name) == null ? RPCMntResult.MNT_INVALID_NAME : RPCMntResult.MNT_OK);
                ret.mountState = new RPCMntState();
                ret.mountState.value = mountState(name);
                ret.write(result);
                return true;
            }
            case 760: { // sysGetShadowRTC
                RPCGetShadowRTCRet_1 ret = new RPCGetShadowRTCRet_1();
                ret.mResult = new RPCShadowRTCResult();
                ret.mTime = new RPCShadowRtcTime_1();
                ret.mTime.secSince1970 = m_data.getShadowDate();
                ret.write(result);
                return true;
            }
            case 761: // sysSetShadowRTC
                m_data.setShadowDate(((RPCShadowRtcTime_1) read(new RPCShadowRtcTime_1(), args)).secSince1970);
                new RPCShadowRTCResult().write(result);
                return true;
            case 600: { // registerPersData
                String name = ((RPCString) read(new RPCString(), args)).name;
                synchronized (this) {
                    int id = m_persNames.indexOf(name);
                    if (id < 0) {
                        id = m_persNames.size();
                        m_persNames.addElement(name);
                        m_persCounters.addElement(new Integer(0));
                    }
                    result.writeInt(id);
                }
                return true;
            }
            case 601: { // incPersDataCounter
                int id = ((XDRInt) read(new XDRInt(), args)).value;
                synchronized (this) {
                    boolean known = id >= 0 && id < m_persCounters.size();
                    if (known) {
                        m_persCounters.setElementAt(new Integer(((Integer) m_persCounters.elementAt(id)).intValue() + 1), id);
                        m_data.incGlobalCounter();
                    }
                    result.writeBool(known);
                }
                return true;
            }
            case 602: { // getPersDataCounter
                int id = ((XDRInt) read(new XDRInt(), args)).value;
                synchronized (this) {
                    result.writeInt(id >= 0 && id < m_persCounters.size() ? ((Integer) m_persCounters.elementAt(id)).intValue() : -1);
                }
                return true;
            }
            case 603: // getGlobalCounter
                result.writeInt(m_data.getGlobalCounter());
                return true;
            case 700: // isLocalStation: the stand-in serves localhost only
                result.writeBool(true);
                return true;
            case 701: // getSystemStatus
                systemStatus(((XDRInt) read(new XDRInt(), args)).value).write(result);
                return true;
            case 702: // getUserNames
                VariableServer.strings(RPCUserResult.USER_OK, m_data.getUserNames()).write(result);
                return true;
            case 703: { // getUserAttrs
                RPCUser_1 user = m_data.getUser(((RPCString) read(new RPCString(), args)).name);
                RPCUserRet_1 ret = new RPCUserRet_1();
                ret.result = user == null ? RPCUserResult.USER_INVALID_NAME : RPCUserResult.USER_OK;
                ret.user = user == null ? ControllerData.newUser("", "", RPCUserType.DEFAULT_USER) : withoutPassword(user);
                ret.write(result);
                return true;
            }
            case 704: { // getUserConfig
                RPCUserConfigRet_1 ret = new RPCUserConfigRet_1();
                ret.result = RPCUserResult.USER_OK;
                ret.maxLocalWriteSessions = 1;
                ret.maxRemoteWriteSessions = 1;
                ret.maxSessions = 8;
                ret.maxLocalSessions = 4;
                ret.maxRemoteSessions = 4;
                ret.write(result);
                return true;
            }
            case 705: { // isValidPassword
                RPCUserPassword_1 param = (RPCUserPassword_1) read(new RPCUserPassword_1(), args);
                RPCUser_1 user = m_data.getUser(param.name);
                result.writeBool(user != null && Arrays.equals(user.password, param.password));
                return true;
            }
            case 706: { // getSessions
                RPCSessionsRet_1 ret = new RPCSessionsRet_1();
                ret.result = RPCUserResult.USER_OK;
                synchronized (m_logins) {
                    ret.sessions = new RPCSession_1[m_logins.size()];
                    int i = 0;
                    for (Enumeration e = m_logins.elements(); e.hasMoreElements();)
                        ret.sessions[i++] = (RPCSession_1) e.nextElement();
                }
                ret.write(result);
                return true;
            }
            case 707: { // getSession
                RPCSession_1 session = (RPCSession_1) m_logins.get(new Integer(((XDRInt) read(new XDRInt(), args)).value));
                RPCSessionRet_1 ret = new RPCSessionRet_1();
                ret.result = session == null ? RPCUserResult.USER_NOT_LOGGED_IN : RPCUserResult.USER_OK;
                ret.session = session == null ? noSession() : session;
                ret.write(result);
                return true;
            }
            case 708: { // getWriteAccessSessions
                RPCWriteAccessRet_1 ret = new RPCWriteAccessRet_1();
                ret.result = RPCUserResult.USER_OK;
                synchronized (m_logins) {
                    for (Enumeration e = m_logins.elements(); e.hasMoreElements();) {
                        RPCSession_1 session = (RPCSession_1) e.nextElement();
                        if (session.writeAccess && session.station.isLocal)
                            ret.localSessionCount++;
                        else if (session.writeAccess)
                            ret.remoteSessionCount++;
                    }
                }
                ret.write(result);
                return true;
            }
            case 709: { // login, with or without the station address
                RPCLogin_1 login = (RPCLogin_1) read(new RPCLogin_1(), args);
                RPCUser_1 user = m_data.getUser(login.name);
                int code = user == null ? RPCUserResult.USER_INVALID_NAME
                    : !Arrays.equals(user.password, login.password) ? RPCUserResult.USER_INVALID_PASSWORD
                    : RPCUserResult.USER_OK;
                login(code, user, login.localLevel, login.writeAccess, login.override, optionalInt(args)).write(result);
                return true;
            }
            case 721: { // loginTempUser, with or without the station address
                RPCTempLogin_1 login = (RPCTempLogin_1) read(new RPCTempLogin_1(), args);
                login(RPCUserResult.USER_OK, login.user, login.localLevel, login.writeAccess, login.override,
                    optionalInt(args)).write(result);
                return true;
            }
            case 710: { // getLoginStatus
                Integer id = new Integer(((XDRInt) read(new XDRInt(), args)).value);
                result.writeInt(m_logins.containsKey(id) ? RPCUserLoginStatus.USER_LOGIN_GRANTED
                    : m_pending.containsKey(id) ? RPCUserLoginStatus.USER_LOGIN_PENDING : RPCUserLoginStatus.USER_LOGIN_DENIED);
                return true;
            }
            case 711: // cancelLogin
            case 713: // logout
                result.writeInt(logout(((XDRInt) read(new XDRInt(), args)).value));
                return true;
            case 720: { // logoutAndModify
                RPCLogout_1 param = (RPCLogout_1) read(new RPCLogout_1(), args);
                RPCSession_1 session = (RPCSession_1) m_logins.get(new Integer(param.loginID));
                RPCUser_1 user = session == null ? null : m_data.getUser(session.name);
                if (user != null)
                    user.attrs = param.attrs;
                result.writeInt(logout(param.loginID));
                return true;
            }
            case 712: { // modifyPwd
                RPCIdOpaque_1 param = (RPCIdOpaque_1) read(new RPCIdOpaque_1(), args);
                RPCUser_1 user = loginUser(param.loginID);
                if (user != null) {
                    user.password = param.password;
                    m_data.log("user", "password of " + user.name + " changed");
                }
                result.writeInt(user == null ? RPCUserResult.USER_NOT_LOGGED_IN : RPCUserResult.USER_OK);
                return true;
            }
            case 714: { // getLoginRequests
                int id = ((XDRInt) read(new XDRInt(), args)).value;
                RPCLoginRequestsRet_1 ret = new RPCLoginRequestsRet_1();
                ret.result = m_logins.containsKey(new Integer(id)) ? RPCUserResult.USER_OK : RPCUserResult.USER_NOT_LOGGED_IN;
                ret.requests = requests(id);
                ret.write(result);
                return true;
            }
            case 715: // ackLoginRequest
                ackLoginRequest((RPCLoginAck_1) read(new RPCLoginAck_1(), args));
                return true;
            case 716: // addUser
            case 718: { // modifyUser
                RPCIdUser_1 param = (RPCIdUser_1) read(new RPCIdUser_1(), args);
                boolean exists = m_data.getUser(param.user.name) != null;
                int code = loginUser(param.loginID) == null ? RPCUserResult.USER_NOT_LOGGED_IN
                    : exists != (proc == 718) ? RPCUserResult.USER_INVALID_NAME : RPCUserResult.USER_OK;
                if (code == RPCUserResult.USER_OK) {
                    if (proc == 718 && param.user.password.length == 0)
                        param.user.password = m_data.getUser(param.user.name).password;
                    m_data.addUser(param.user);
                    m_data.log("user", "user " + param.user.name + (proc == 716 ? " added" : " modified"));
                }
                result.writeInt(code);
                return true;
            }
            case 717: { // removeUser
                RPCIdString_1 param = (RPCIdString_1) read(new RPCIdString_1(), args);
                int code = loginUser(param.loginID) == null ? RPCUserResult.USER_NOT_LOGGED_IN
                    : m_data.removeUser(param.name) ? RPCUserResult.USER_OK : RPCUserResult.USER_INVALID_NAME;
                if (code == RPCUserResult.USER_OK)
                    m_data.log("user", "user " + param.name + " removed");
                result.writeInt(code);
                return true;
            }
            case 719: { // terminateUserSessions
                RPCIdString_1 param = (RPCIdString_1) read(new RPCIdString_1(), args);
                Vector ids = new Vector();
                synchronized (m_logins) {
                    for (Enumeration e = m_logins.keys(); e.hasMoreElements();) {
                        Object id = e.nextElement();
                        if (((RPCSession_1) m_logins.get(id)).name.equals(param.name))
                            ids.addElement(id);
                    }
                }
                for (int i = 0; i < ids.size(); i++)
                    logout(((Integer) ids.elementAt(i)).intValue());
                result.writeInt(RPCUserResult.USER_OK);
                return true;
            }
            case 777: { // sysEcho
                RPCEchoRet_1 ret = new RPCEchoRet_1();
                ret.data = ((RPCEcho) read(new RPCEcho(), args)).data;
                ret.write(result);
                return true;
            }
            default:
                return false;
        }
    }

    private static RPCMntResult mntResult(int value) {
        RPCMntResult ret = new RPCMntResult();
        ret.value = value;
        return ret;
    }

    private static RPCMntDeviceData newMountDevice(String name, int type) {
        RPCMntDeviceData device = new RPCMntDeviceData();
        device.localData = new RPCMountableDevice();
        device.localData.deviceType = new RPCMntDeviceType();
        device.localData.deviceType.value = type;
        device.localData.localName = new RPCString();
        device.localData.localName.name = name;
        device.remoteData = new RPCMntRemoteDeviceInfo();
        device.remoteData.deviceName = new RPCString();
        device.remoteData.deviceName.name = "";
        device.remoteData.user = new RPCString();
        device.remoteData.user.name = "";
        device.remoteData.pwd = new RPCString();
        device.remoteData.pwd.name = "";
        device.remoteData.domain = new RPCString();
        device.remoteData.domain.name = "";
        device.remoteData.param = new RPCString();
        device.remoteData.param.name = "";
        device.remoteData.flags = new RPCMntFlags();
        return device;
    }

    /**
     * The mount devices of the data file of the type (-1 all), with what was last mounted on them.
     */
    private Vector mountDevices(int type) {
        Vector devices = new Vector();
        Vector names = m_data.getMountDevices();
        for (int i = 0; i < names.size(); i++) {
            String[] device = (String[]) names.elementAt(i);
            if (type == RPCMntDeviceType.MNT_DeviceAll || Integer.parseInt(device[1]) == type)
                devices.addElement(mountDevice(device[0]));
        }
        return devices;
    }

    /** The device of the data file with the local name, or null. */
    private RPCMntDeviceData mountDevice(String name) {
        synchronized (m_mounts) {
            Vector names = m_data.getMountDevices();
            for (int i = 0; i < names.size(); i++) {
                String[] device = (String[]) names.elementAt(i);
                if (device[0].equals(name)) {
                    if (!m_mountData.containsKey(name))
                        m_mountData.put(name, newMountDevice(name, Integer.parseInt(device[1])));
                    return (RPCMntDeviceData) m_mountData.get(name);
                }
            }
            return null;
        }
    }

    /** 1 unmounted, 6 mounted, 0 unknown device */
    private int mountState(String name) {
        if (mountDevice(name) == null)
            return RPCMntState.MNT_STATE_UNKNOWN;
        Integer state = (Integer) m_mounts.get(name);
        return state == null ? UNMOUNTED : state.intValue();
    }

    /**
     * The int that the extended form of a call adds at the end, 0 for the plain form.
     */
    private static int optionalInt(RPCInputStream args) {
        try {
            return args.readInt();
        } catch (RPCException e) {
            return 0;
        }
    }

    /**
     * Grants the login, or, when it asks for write access that a login of another station holds,
     * makes it wait for that station's answer (ackLoginRequest); with override it takes the write
     * access at once.
     */
    private RPCLoginRet_1 login(int code, RPCUser_1 user, boolean localLevel, boolean writeAccess,
        boolean override, int addr) {
        RPCLoginRet_1 ret = new RPCLoginRet_1();
        ret.result = code;
        ret.status = code == RPCUserResult.USER_OK ? RPCUserLoginStatus.USER_LOGIN_GRANTED : RPCUserLoginStatus.USER_LOGIN_DENIED;
        if (code != RPCUserResult.USER_OK)
            return ret;
        RPCSession_1 session = new RPCSession_1();
        session.name = user.name;
        session.station = new RPCStation_1();
        session.station.addr = addr;
        session.station.isLocal = true;
        session.level = localLevel ? user.localLevel : user.remoteLevel;
        session.writeAccess = writeAccess;
        session.overridden = false;
        synchronized (m_logins) {
            ret.loginID = m_nextId++;
            m_stations.put(new Integer(ret.loginID), new Integer(RpcServer.caller()));
            if (writeAccess && !override && writeAccessElsewhere(ret.loginID)) {
                ret.status = RPCUserLoginStatus.USER_LOGIN_PENDING;
                m_pending.put(new Integer(ret.loginID), session);
                m_data.log("login", "user " + user.name + " waits for the approval of the station with write access");
                return ret;
            }
            grant(ret.loginID, session);
        }
        return ret;
    }

    /**
     * Logs the session in; with write access it takes it from the logins of the other stations.
     */
    private void grant(int id, RPCSession_1 session) {
        synchronized (m_logins) {
            for (Enumeration e = m_logins.keys(); session.writeAccess && e.hasMoreElements();) {
                Object other = e.nextElement();
                if (!m_stations.get(other).equals(m_stations.get(new Integer(id))))
                    ((RPCSession_1) m_logins.get(other)).writeAccess = false;
            }
            m_logins.put(new Integer(id), session);
        }
        m_data.log("login", "user " + session.name + " logged in, level " + session.level);
    }

    /**
     * True when a login of another station than the login id's holds write access.
     */
    private boolean writeAccessElsewhere(int id) {
        synchronized (m_logins) {
            for (Enumeration e = m_logins.keys(); e.hasMoreElements();) {
                Object other = e.nextElement();
                if (((RPCSession_1) m_logins.get(other)).writeAccess
                    && !m_stations.get(other).equals(m_stations.get(new Integer(id))))
                    return true;
            }
        }
        return false;
    }

    /**
     * The logins of other stations waiting for the answer of the login id, while it holds write
     * access.
     */
    private RPCLoginRequest_1[] requests(int id) {
        Vector requests = new Vector();
        synchronized (m_logins) {
            RPCSession_1 session = (RPCSession_1) m_logins.get(new Integer(id));
            for (Enumeration e = m_pending.keys(); session != null && session.writeAccess && e.hasMoreElements();) {
                Integer other = (Integer) e.nextElement();
                if (m_stations.get(other).equals(m_stations.get(new Integer(id))))
                    continue;
                RPCSession_1 waiting = (RPCSession_1) m_pending.get(other);
                RPCLoginRequest_1 request = new RPCLoginRequest_1();
                request.requestID = other.intValue();
                request.name = waiting.name;
                request.station = waiting.station;
                request.level = waiting.level;
                request.writeAccess = waiting.writeAccess;
                request.override = false;
                requests.addElement(request);
            }
        }
        RPCLoginRequest_1[] array = new RPCLoginRequest_1[requests.size()];
        requests.copyInto(array);
        return array;
    }

    /**
     * The answer of a login holding write access to a login waiting for it: granted, it logs in
     * and takes the write access; refused, it is denied.
     */
    private void ackLoginRequest(RPCLoginAck_1 ack) {
        synchronized (m_logins) {
            RPCLoginRequest_1[] requests = requests(ack.loginID);
            for (int i = 0; i < requests.length; i++) {
                if (requests[i].requestID != ack.requestID)
                    continue;
                RPCSession_1 session = (RPCSession_1) m_pending.remove(new Integer(ack.requestID));
                if (ack.granted) {
                    grant(ack.requestID, session);
                } else {
                    m_stations.remove(new Integer(ack.requestID));
                    m_data.log("login", "login of user " + session.name + " refused");
                }
            }
        }
    }

    /**
     * The connection of the station is gone: its logins end, those waiting for approval too; a
     * login of another station waiting for its write access, which no station holds now, is granted.
     */
    public void closed(int station) {
        synchronized (m_logins) {
            for (Enumeration e = ((Hashtable) m_stations.clone()).keys(); e.hasMoreElements();) {
                Integer id = (Integer) e.nextElement();
                if (((Integer) m_stations.get(id)).intValue() == station)
                    logout(id.intValue());
            }
            for (Enumeration e = ((Hashtable) m_pending.clone()).keys(); e.hasMoreElements();) {
                Integer id = (Integer) e.nextElement();
                if (!writeAccessElsewhere(id.intValue()))
                    grant(id.intValue(), (RPCSession_1) m_pending.remove(id));
            }
        }
    }

    private int logout(int id) {
        m_pending.remove(new Integer(id));
        m_stations.remove(new Integer(id));
        RPCSession_1 session = (RPCSession_1) m_logins.remove(new Integer(id));
        if (session == null)
            return RPCUserResult.USER_NOT_LOGGED_IN;
        m_data.log("logout", "user " + session.name + " logged out");
        return RPCUserResult.USER_OK;
    }

    /**
     * The user of the login, or null.
     */
    private RPCUser_1 loginUser(int id) {
        RPCSession_1 session = (RPCSession_1) m_logins.get(new Integer(id));
        return session == null ? null : m_data.getUser(session.name);
    }

    private static RPCUser_1 withoutPassword(RPCUser_1 user) {
        RPCUser_1 copy = ControllerData.newUser(user.name, "", user.localLevel);
        copy.remoteLevel = user.remoteLevel;
        copy.deletable = user.deletable;
        copy.attrs = user.attrs;
        return copy;
    }

    private static RPCSession_1 noSession() {
        RPCSession_1 session = new RPCSession_1();
        session.name = "";
        session.station = new RPCStation_1();
        session.level = RPCUserType.DEFAULT_USER;
        return session;
    }

    private RPCSysStatusRet_1 systemStatus(int id) {
        RPCSession_1 session = (RPCSession_1) m_logins.get(new Integer(id));
        RPCSysStatusRet_1 ret = new RPCSysStatusRet_1();
        ret.dateAndTime = m_data.currentTimeMillis() * 1000;
        ret.globalCounter = m_data.getGlobalCounter();
        ret.loginStatus = session == null ? RPCUserLoginStatus.USER_LOGIN_DENIED : RPCUserLoginStatus.USER_LOGIN_GRANTED;
        ret.session = session == null ? noSession() : session;
        ret.requests = requests(id);
        return ret;
    }

    /**
     * The file or folder at the path inside the stand-in's folder, or null for a path that leaves
     * it. A leading slash or drive is ignored; as on the controller's disk, a name matches an
     * existing one whatever its case.
     */
    File file(String path) {
        String p = path.replace('\\', '/');
        if (p.length() > 1 && p.charAt(1) == ':')
            p = p.substring(2);
        while (p.startsWith("/"))
            p = p.substring(1);
        if (p.equals("..") || p.startsWith("../") || p.indexOf("/../") >= 0 || p.endsWith("/.."))
            return null;
        File file = m_data.getFiles();
        String[] names = p.split("/");
        for (int i = 0; i < names.length && p.length() > 0; i++) {
            String[] have = file.list();
            String name = names[i];
            for (int h = 0; have != null && h < have.length && !have[h].equals(name); h++)
                if (have[h].equalsIgnoreCase(name))
                    name = have[h];
            file = new File(file, name);
        }
        return file;
    }

    private RPCFileHandleRet_1 fileOpen(RPCFileOpenParam_1 param) throws IOException {
        RPCFileHandleRet_1 ret = new RPCFileHandleRet_1();
        ret.handle = new RPCFileHandle_1();
        File file = file(param.fileName);
        if (file == null || (param.openMode == RPCFileOpenMode.FILE_READ && !file.isFile())) {
            ret.result = RPCFileResult.FILE_NOT_FOUND;
            return ret;
        }
        RandomAccessFile raf = new RandomAccessFile(file, param.openMode == RPCFileOpenMode.FILE_READ ? "r" : "rw");
        if (param.openMode == RPCFileOpenMode.FILE_WRITE)
            raf.setLength(0);
        else if (param.openMode == RPCFileOpenMode.FILE_APPEND)
            raf.seek(raf.length());
        synchronized (m_files) {
            ret.handle.id = m_nextId++;
            m_files.put(new Integer(ret.handle.id), raf);
        }
        ret.result = RPCFileResult.FILE_OK;
        return ret;
    }

    private RPCFileReadRet_1 fileRead(RPCFileReadParam_1 param) throws IOException {
        RPCFileReadRet_1 ret = new RPCFileReadRet_1();
        RandomAccessFile file = (RandomAccessFile) m_files.get(new Integer(param.fileHandle.id));
        ret.data = new byte[0];
        if (file == null) {
            ret.result = RPCFileResult.FILE_INVALID_HANDLE;
            return ret;
        }
        byte[] buf = new byte[Math.max(0, Math.min(param.byteCount, 1 << 20))];
        int n = file.read(buf);
        if (n < 0) {
            ret.result = RPCFileResult.FILE_EOF;
            return ret;
        }
        ret.data = new byte[n];
        System.arraycopy(buf, 0, ret.data, 0, n);
        ret.result = RPCFileResult.FILE_OK;
        return ret;
    }

    private int fileSeek(RPCFileSeekParam_1 param) throws IOException {
        RandomAccessFile file = (RandomAccessFile) m_files.get(new Integer(param.fileHandle.id));
        if (file == null)
            return RPCFileResult.FILE_INVALID_HANDLE;
        long base = param.whence == RPCFileSeekWhence.FILE_SEEK_CUR ? file.getFilePointer()
            : param.whence == RPCFileSeekWhence.FILE_SEEK_END ? file.length() : 0;
        if (base + param.position < 0)
            return RPCFileResult.FILE_INVALID_POSITION;
        file.seek(base + param.position);
        return RPCFileResult.FILE_OK;
    }

    private RPCDirInfoRet_1 dirInfo(String path) {
        RPCDirInfoRet_1 ret = new RPCDirInfoRet_1();
        File dir = file(path);
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            ret.result = RPCFileResult.FILE_NOT_FOUND;
            ret.info = new RPCFileInfo_1[0];
            return ret;
        }
        Arrays.sort(files);
        ret.result = RPCFileResult.FILE_OK;
        ret.info = new RPCFileInfo_1[files.length];
        for (int i = 0; i < files.length; i++) {
            ret.info[i] = new RPCFileInfo_1();
            ret.info[i].size = (int) files[i].length();
            ret.info[i].name = new RPCString();
            ret.info[i].name.name = files[i].getName();
            ret.info[i].timeStamp = files[i].lastModified();
        }
        return ret;
    }

    /**
     * Writes the status report (station, time, variable values, info log) into the folder dest
     * under the name (statusreport.txt without one); without both, as STAREP_n.txt into the folder
     * statusreport, where the teach view's report export looks.
     */
    private int staWrite(String dest, String name) throws IOException {
        File dir = file(dest);
        if (dir == null || !dir.isDirectory())
            return RPCStaResult.STA_INVALID_DEST_PATH;
        if (dest.length() == 0 && name.length() == 0) {
            // without a destination the controller numbers its reports in its report folder
            dir = new File(dir, REPORT_FOLDER);
            dir.mkdirs();
            name = "STAREP_" + (dir.list().length + 1) + ".txt";
        }
        File file = new File(dir, name.length() == 0 ? STATUS_REPORT : name);
        writeStatusReport(file);
        return RPCStaResult.STA_START_OK;
    }

    private void writeStatusReport(File file) throws IOException {
        PrintWriter out = new PrintWriter(new FileOutputStream(file));
        try {
            out.println("station: " + m_data.getStation());
            out.println("time: " + new java.util.Date(m_data.currentTimeMillis()));
            Properties values = values();
            Vector names = new Vector(values.keySet());
            java.util.Collections.sort(names);
            for (int i = 0; i < names.size(); i++)
                out.println(names.elementAt(i) + " = " + values.getProperty((String) names.elementAt(i)));
            Vector log = m_data.getInfoLog();
            for (int i = 0; i < log.size(); i++) {
                if (!(log.elementAt(i) instanceof String[]))
                    continue;
                String[] entry = (String[]) log.elementAt(i);
                out.println(new java.util.Date(Long.parseLong(entry[0])) + " " + entry[1] + ": " + entry[2]);
            }
        } finally {
            out.close();
        }
        synchronized (this) {
            m_statusReport = file.getPath();
        }
        m_data.log("status report", "written to " + file.getName());
    }

    /**
     * The values of all variables, by path, as the data file writes them.
     */
    private Properties values() {
        Properties values = new Properties();
        for (int i = 1; m_data.getVariable(i) != null; i++) {
            Variable v = m_data.getVariable(i);
            if (!v.isBranch())
                values.setProperty(v.getPath(), Variable.format(v.getValue()));
        }
        return values;
    }

    /**
     * A backup stores the values of all variables in a file of the destination folder (or the
     * stand-in's folder), which it empties first when asked to format it (never the stand-in's
     * folder); it is finished when the call returns, so a poll by cookie just reports it.
     */
    private RPCSysBackupRet_1 backup(RPCSysBackupParam_1 param) throws IOException {
        RPCSysBackupRet_1 ret = new RPCSysBackupRet_1();
        ret.cookie = param.cookie;
        ret.backupFileName = "";
        ret.finished = true;
        if (!param.execute) {
            ret.result = RPCSystemResult.SYSTEM_OK;
            return ret;
        }
        File dir = file(param.destinationDir == null ? "" : param.destinationDir);
        if (dir == null || !dir.isDirectory()) {
            ret.result = RPCSystemResult.SYSTEM_INVALID_PATH;
            return ret;
        }
        File[] old = param.formatDestination != 0 && !dir.getCanonicalFile().equals(m_data.getFiles().getCanonicalFile())
            ? dir.listFiles() : null;
        for (int i = 0; old != null && i < old.length; i++)
            TeachDirectory.deleteTree(old[i]);
        File file = new File(dir, BACKUP);
        FileOutputStream out = new FileOutputStream(file);
        try {
            values().store(out, "backup of " + m_data.getStation());
        } finally {
            out.close();
        }
        synchronized (this) {
            ret.cookie = m_nextId++;
        }
        ret.result = RPCSystemResult.SYSTEM_OK;
        ret.backupFileName = file.getPath();
        m_data.log("backup", "backup written to " + file.getName());
        return ret;
    }

    /**
     * A restore sets the variables to the values of a backup file.
     */
    private RPCSysRestoreRet_1 restore(RPCSysRestoreParam_1 param) throws IOException {
        RPCSysRestoreRet_1 ret = new RPCSysRestoreRet_1();
        ret.cookie = param.cookie;
        ret.finished = true;
        if (!param.execute) {
            ret.result = RPCSystemResult.SYSTEM_OK;
            return ret;
        }
        File file = new File(param.backupFileName);
        if (!file.isFile())
            file = file(param.backupFileName);
        if (file == null || !file.isFile()) {
            ret.result = RPCSystemResult.SYSTEM_INVALID_PATH;
            return ret;
        }
        Properties values = new Properties();
        FileInputStream in = new FileInputStream(file);
        try {
            values.load(in);
        } finally {
            in.close();
        }
        for (Enumeration e = values.propertyNames(); e.hasMoreElements();) {
            String path = (String) e.nextElement();
            Variable v = m_data.getVariable(path);
            if (v != null && !v.isBranch())
                m_data.writeValue(v, Variable.parse(v.getType(), values.getProperty(path)));
        }
        synchronized (this) {
            ret.cookie = m_nextId++;
        }
        ret.result = RPCSystemResult.SYSTEM_OK;
        m_data.log("restore", "restored from " + file.getName());
        return ret;
    }
}

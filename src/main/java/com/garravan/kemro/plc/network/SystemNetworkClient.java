/*
 * Declares the system-level operations a network client offers a controller: clock and shadow
 * date, remote file access, persistence counters, users, sessions and logins, status reports, axis
 * parameter sets, drive and device mounting, backup and restore, named resources and an echo
 * check. Every operation here is abstract and declares both NetworkException and IOException, so
 * subclasses supply the transport and callers must handle either failure. The only concrete code
 * is setDebug, which copies four debug switches into protected fields that subclasses can read.
 * The switches stay false until setDebug is called.
 */
package com.garravan.kemro.plc.network;

import java.io.IOException;
import java.util.Date;

public abstract class SystemNetworkClient extends NetworkClient {
    /**
     * Debug switches start false and change only through setDebug; unlike TaskNetworkClient there
     * is no switch for SV items here.
     */
    protected boolean debugConnection = false;
    protected boolean debugCalls = false;
    protected boolean debugNegativeResults = false;
    protected boolean debugPropFile = false;

    /*
     * Master
     */
    public abstract String[] getCfgPropertiesFiles() throws NetworkException, IOException;

    /*
     * SysInfo
     */
    public abstract void setDateTime(Date date) throws NetworkException, IOException;
    public abstract Date getDateTime() throws NetworkException, IOException;

    /**
     * Open modes are plain int codes numbered from 1 and passed as fileOpen's mode argument;
     * nothing in this type rejects other values.
     */
    public final static int OPEN_MODE_READ  = 1;
    public final static int OPEN_MODE_WRITE = 2;
    public final static int OPEN_MODE_APPEND= 3;

    /**
     * The FileHandle returned by fileOpen is what fileRead, fileWrite, fileSeek and fileClose
     * take, so a file must be opened first and its handle passed to each later call.
     */
    public abstract FileHandle fileOpen(String path, int mode) throws NetworkException, IOException;
    public abstract void fileClose(FileHandle fileHandle) throws NetworkException, IOException;
    /**
     * fileRead is given the number of bytes wanted and returns a byte array, while fileWrite sends
     * a whole array at once.
     */
    public abstract byte[] fileRead(FileHandle fileHandle, int bytesToRead) throws NetworkException, IOException;
    public abstract void fileWrite(FileHandle fileHandle, byte[] data) throws NetworkException, IOException;

    /**
     * Origin codes for fileSeek's origin argument, numbered from 1 like the open modes rather than
     * from 0.
     */
    public final static int SEEK_SET        = 1;
    public final static int SEEK_CUR        = 2;
    public final static int SEEK_END        = 3;

    public abstract void fileSeek(FileHandle fileHandle, int offset, int origin) throws NetworkException, IOException;
    public abstract DirInfo getDirInfo(String path) throws NetworkException, IOException;

    public abstract String createSta() throws NetworkException, IOException;
    public abstract void createDir(String path) throws NetworkException, IOException;

    public abstract boolean deleteFile(String path) throws NetworkException, IOException;

    public abstract int getGlobalPersCnt() throws NetworkException, IOException;
    /**
     * incPersFileCnt and getPersDataCnt are keyed by an int globalId, while registerPersFile takes
     * a file name and returns an int.
     */
    public abstract boolean incPersFileCnt(int globalId) throws NetworkException, IOException;
    public abstract int getPersDataCnt(int globalId) throws NetworkException, IOException;
    public abstract int registerPersFile(String fileName) throws NetworkException, IOException;

    public abstract boolean isLocalStation() throws NetworkException, IOException;

    /**
     * valueMask is handed straight to the implementation; the SystemState that comes back holds a
     * date, a global count, a login state, pending login requests and one session.
     */
    public abstract SystemState getSystemState(int valueMask) throws NetworkException, IOException;

    /*
     * UserGrpInfo
     */
    public abstract String[] getUserNames() throws NetworkException, IOException;
    public abstract AbstractUser getUserAttribs(String userName) throws NetworkException, IOException;
    public abstract int[] getUserConfig() throws NetworkException, IOException;
    /**
     * The password check takes a challenge byte array together with the password, as modifyPwd
     * also takes a challenge.
     */
    public abstract boolean isValidPassword(String password, byte[] challenge) throws NetworkException, IOException;

    /*
     * LoginInfo
     */
    public abstract UserSession[] getSessions() throws NetworkException, IOException;
    public abstract UserSession getSession(int sessionId) throws NetworkException, IOException;
    public abstract int[] getWriteAccessSessions() throws NetworkException, IOException;

    /*
     * LoginCtrl
     */
    public abstract AbstractUser login(final AbstractUser user, boolean readConfig, boolean ignoreWriteSession, boolean cancelRequest)
        throws NetworkException, IOException;
    public abstract int getLoginState(int sessionId) throws NetworkException, IOException;
    public abstract void cancelLogin(int pid) throws NetworkException, IOException;
    public abstract void modifyPwd(int pid, byte[] challenge) throws NetworkException, IOException;
    public abstract void logout(final AbstractUser user) throws NetworkException, IOException;
    public abstract void logoutAndModify(final AbstractUser user) throws NetworkException, IOException;

    /*
     * LoginReq
     */
    public abstract LoginRequest[] getLoginRequest(int sessionId) throws NetworkException, IOException;
    /**
     * Answers a login request with allow true or false, naming both the acting pid and the pid of
     * the external user's login.
     */
    public abstract void ackLoginRequest(int pid, int extUserLoginPid, boolean allow) throws NetworkException, IOException;

    /*
     * Access
     */
    public abstract void addUser(int password, AbstractUser user) throws NetworkException, IOException;
    /**
     * Every Access call except loginTempUser takes an int password as its first argument.
     */
    public abstract void removeUser(int password, String name) throws NetworkException, IOException;
    public abstract void modifyUser(int password, AbstractUser user) throws NetworkException, IOException;
    public abstract void terminateUserSessions(int password, String name) throws NetworkException, IOException;
    /**
     * Takes the same user and flags as login except that saveLogin replaces cancelRequest.
     */
    public abstract AbstractUser loginTempUser(final AbstractUser user, boolean readConfig, boolean ignoreWriteSession, boolean saveLogin)
        throws NetworkException, IOException;

    /*
     * StaRep
     */
    public abstract int writeStaRep(String format) throws NetworkException, IOException;
    public abstract StaRepState getStaRepState() throws NetworkException, IOException;
    /**
     * The Ext variants add a target file name and report through their own state type,
     * StaRepStateExt.
     */
    public abstract int writeStaRepExt(String filename, String format) throws NetworkException, IOException;
    public abstract StaRepStateExt getStaRepStateExt() throws NetworkException, IOException;

    /*
     * movAx
     */
    public abstract MovAxisResult movAxReadParamSet(int axisNum, String filename, boolean setTime) throws NetworkException, IOException;
    public abstract MovAxisResult movAxWriteParamSet(int axisNum, String filename, boolean append) throws NetworkException, IOException;

    /*
     * DateTimeShadow
     */
    public abstract void setShadowDate(int date) throws NetworkException, IOException;
    public abstract int getShadowDate() throws NetworkException, IOException;

    /*
     * MountFileMan
     */
    public abstract String[] getAllMountDrives() throws NetworkException, IOException;
    /**
     * Drive and device mounting mirror each other: list, mount with an info object, dismount by
     * name, and query info and an int state by name; only the device list takes a device code.
     */
    public abstract boolean mountDrive(final RemoteDriveInfo driveInfo) throws NetworkException, IOException;
    public abstract boolean disMountDrive(String name) throws NetworkException, IOException;
    public abstract MountDriveInfo getMountDriveInfo(String name) throws NetworkException, IOException;
    public abstract int getMountDriveState(String name) throws NetworkException, IOException;

    /*
     * MountMan
     */
    public abstract MountableDevice[] getAllMountDevices(int deviceCode) throws NetworkException, IOException;
    public abstract boolean mountDevice(final RemoteDeviceInfo deviceInfo) throws NetworkException, IOException;
    public abstract boolean disMountDevice(String name) throws NetworkException, IOException;
    public abstract MountDeviceInfo getMountDeviceInfo(String name) throws NetworkException, IOException;
    public abstract int getMountDeviceState(String name) throws NetworkException, IOException;

    /*
     * iBSysSta
     */
    public abstract ProcessHdl sysBackup(BackupData sysBackupData) throws NetworkException, IOException;
    public abstract ProcessHdl sysRestore(RestoreData sysRestoreData) throws NetworkException, IOException;
    /**
     * sysBackup and sysRestore return a ProcessHdl, and the matching info call takes a handle and
     * returns one, so a caller queries a running backup or restore by passing the handle back.
     */
    public abstract ProcessHdl getRestoreProcessInfo(ProcessHdl procHdl) throws NetworkException, IOException;
    public abstract ProcessHdl getBackupProcessInfo(ProcessHdl procHdl) throws NetworkException, IOException;


    /*
     * RnmObjServer
     */
    public abstract int getResource(String porName, int timeout) throws NetworkException, IOException;
    /**
     * getResource takes a name and a timeout and returns an int; keepResourceAlive and
     * freeResource take an int server id, while isResourceFree takes a name again.
     */
    public abstract boolean keepResourceAlive(int serverId) throws NetworkException, IOException;
    public abstract void freeResource(int serverId) throws NetworkException, IOException;
    public abstract boolean isResourceFree(String resourceName) throws NetworkException, IOException;


    /*
     * Ping
     */
    public abstract boolean echo(int pingVal) throws NetworkException, IOException;


    /**
     * Copies the four flags once, so later changes to the debug object are not seen until setDebug
     * is called again; the SV-items switch is not read here.
     */
    public void setDebug(final NetworkClientDebug debug) {
        this.debugConnection = debug.connectionEnabled();
        this.debugCalls = debug.callsEnabled();
        this.debugNegativeResults = debug.negativeResultsEnabled();
        this.debugPropFile = debug.propertiesFileEnabled();
    }
}

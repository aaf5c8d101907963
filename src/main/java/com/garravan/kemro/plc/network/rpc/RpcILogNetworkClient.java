/*
 * Bridges the generic info-log client interface to a PLC reached through remote procedure calls.
 * connect locates a client factory by reflection, obtains the RPC stub and the server descriptor,
 * and fixes the protocol version that every later read and write switches on; disconnect releases
 * the remote instance and the manager. Reads turn local filter bits into remote ones, fetch
 * records with the extended procedure first and fall back to the plain one, then convert each
 * remote record into a typed ILogEntry. Writes go the other way, packing a writeable entry into a
 * remote class structure. The m_extendedCall flag is shared by reads and writes, so the first
 * fallback in either path switches both.
 */
package com.garravan.kemro.plc.network.rpc;

import com.ibm.log4j.Category;
import com.garravan.jrpc.rpc.RPCException;
import com.garravan.kemro.plc.network.ILogEntry;
import com.garravan.kemro.plc.network.ILogEntryAlarm;
import com.garravan.kemro.plc.network.ILogEntryAlarmClass1;
import com.garravan.kemro.plc.network.ILogEntryAlarmClass2;
import com.garravan.kemro.plc.network.ILogEntryAlarmClass3;
import com.garravan.kemro.plc.network.ILogEntryAlarmClass4;
import com.garravan.kemro.plc.network.ILogEntryAlarmClass5;
import com.garravan.kemro.plc.network.ILogEntryAlarmClass6;
import com.garravan.kemro.plc.network.ILogEntryAlarmClass7;
import com.garravan.kemro.plc.network.ILogEntryErrorCritical;
import com.garravan.kemro.plc.network.ILogEntryErrorError;
import com.garravan.kemro.plc.network.ILogEntryErrorFatal;
import com.garravan.kemro.plc.network.ILogEntryErrorInfo;
import com.garravan.kemro.plc.network.ILogEntryErrorWarning;
import com.garravan.kemro.plc.network.ILogEntryFileOperation;
import com.garravan.kemro.plc.network.ILogEntryHmiOperation;
import com.garravan.kemro.plc.network.ILogEntryOnlineOperation;
import com.garravan.kemro.plc.network.ILogEntryOperatingModeChange;
import com.garravan.kemro.plc.network.ILogEntryPcbFwChange;
import com.garravan.kemro.plc.network.ILogEntryPcbHw;
import com.garravan.kemro.plc.network.ILogEntryPcbHwAdd;
import com.garravan.kemro.plc.network.ILogEntryPcbHwAddExt;
import com.garravan.kemro.plc.network.ILogEntryPcbHwExt;
import com.garravan.kemro.plc.network.ILogEntryPcbHwRemove;
import com.garravan.kemro.plc.network.ILogEntryPcbHwRemoveExt;
import com.garravan.kemro.plc.network.ILogEntryPcbOperation;
import com.garravan.kemro.plc.network.ILogEntryPdp;
import com.garravan.kemro.plc.network.ILogEntrySpsOperation;
import com.garravan.kemro.plc.network.ILogEntrySystemAssertion;
import com.garravan.kemro.plc.network.ILogEntrySystemException;
import com.garravan.kemro.plc.network.ILogEntrySystemFlash;
import com.garravan.kemro.plc.network.ILogEntrySystemKNetBusReset;
import com.garravan.kemro.plc.network.ILogEntrySystemMessage;
import com.garravan.kemro.plc.network.ILogEntrySystemOverTemp;
import com.garravan.kemro.plc.network.ILogEntrySystemPowerFail;
import com.garravan.kemro.plc.network.ILogEntrySystemStart;
import com.garravan.kemro.plc.network.ILogEntrySystemStop;
import com.garravan.kemro.plc.network.ILogEntrySystemSwTimeout;
import com.garravan.kemro.plc.network.ILogEntrySystemTimeChange;
import com.garravan.kemro.plc.network.ILogEntrySystemWatchdogReset;
import com.garravan.kemro.plc.network.ILogEntryTcOperation;
import com.garravan.kemro.plc.network.ILogEntryUser;
import com.garravan.kemro.plc.network.ILogEntryUser0;
import com.garravan.kemro.plc.network.ILogEntryUser1;
import com.garravan.kemro.plc.network.ILogEntryUserManagement;
import com.garravan.kemro.plc.network.ILogEntryUserMessage;
import com.garravan.kemro.plc.network.ILogNetworkClient;
import com.garravan.kemro.plc.network.ILogWriteable;
import com.garravan.kemro.plc.network.ILogWriteableFileOperation;
import com.garravan.kemro.plc.network.ILogWriteableHmiOperation;
import com.garravan.kemro.plc.network.ILogWriteableOperatingModeChange;
import com.garravan.kemro.plc.network.ILogWriteableUser;
import com.garravan.kemro.plc.network.ILogWriteableUserMessage;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SaAlarm;
import com.garravan.util.MemoryErrorLogger;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Vector;

/**
 * Implements the ILogNetworkClient for Remote Procedure Calls
 */
public class RpcILogNetworkClient extends ILogNetworkClient{

    private PrintWriter errLog =  null;

    /**
     * Obtained per PLC name at the start of connect and disconnected at the end of disconnect; it
     * is also passed to the factory's instance and release methods.
     */
    private RpcNetworkServerManager manager = null;
    /**
     * Descriptor returned by the factory's getSaILogDesc; its version caps the protocol version,
     * and disconnect only releases the remote instance when this is non-null.
     */
    private RpcNetworkServerDesc serverDesc;
    /**
     * RPC stub created in connect; every read, write and setSoTimeout goes through it, so connect
     * must have succeeded before any of them is called.
     */
    private RPCSaILogClient iLogClient = null;
    /**
     * Protocol version chosen in connect, never above 1; each read and write switches on it, and
     * only case 1 does remote work while any other value just logs an error.
     */
    private int version;
    /**
     * Logger for this client; its debug output is gated by the debugCalls, debugConnection and
     * debugNegativeResults flags, which are not declared in this class.
     */
    private Category CAT = Category.getInstance("RpcILogNetworkClient");

    /**
     * Factory class found in connect; disconnect reuses it to look up the release method, so it
     * must be set before disconnect can release anything.
     */
    private Class factoryClass = null;

    /**
     * Starts true so the extended read and write procedures are tried first; it becomes false when
     * the server answers with PROG_UNAVAIL, PROG_MISMATCH or PROC_UNAVAIL, and nothing in this
     * class sets it back, so from then on this instance uses only the plain procedures.
     */
    private boolean m_extendedCall = true;

    /**
     * Connects to the PLC and gets an ILogClient.
     */
    public void connect(String plcName, String language) throws UnknownHostException, NetworkException, IOException, InvocationTargetException {
        // The manager is fetched first because it is passed to the factory below and is
        // disconnected in disconnect even when the rest of connect fails.
        manager = RpcNetworkServerManager.getInstance(plcName);
       if (debugCalls) {
          CAT.debug("connect to:host  user:" + "user" + "  station:" + "station");
       }

       if (debugConnection) {
           CAT.debug("get SaIlog instance from " + plcName);
       }

        // the factory is looked up by reflection
        try {
            // RpcNetworkClientFactory is tried first; only if it is not on the class path does
            // RpcServiceToolNetworkClientFactory take its place, and if neither exists the
            // ClassNotFoundException is rethrown as an unchecked RuntimeException carrying its
            // message.
            factoryClass = Class.forName("com.garravan.kemro.plc.network.rpc.RpcNetworkClientFactory");
        } catch (ClassNotFoundException cnfe) {
            try {
                factoryClass = Class.forName("com.garravan.kemro.plc.network.rpc.RpcServiceToolNetworkClientFactory");
            }
            catch (ClassNotFoundException cnfex) {
                throw new RuntimeException(cnfex.getMessage());
            }
        }

        // Parameter types for getSaILogInstance: the manager followed by four strings, in the same
        // order as the argument array built below, or getMethod will not find the method.
        Class[] args = new Class[5];
        args[0] = RpcNetworkServerManager.class;
        args[1] = args[2] = args[3] = args[4] = String.class;

        Method factMeth = null;
        try {
            factMeth = factoryClass.getMethod("getSaILogInstance",args);
            Object a [] = new Object[5];
            a[0] = manager;
            a[1] = plcName;
            a[2] = "user";
            a[3] = language;
            a[4] = "station";
            // Invoking with a null target calls getSaILogInstance as a static method; the literals
            // user and station go in as the third and fifth arguments, and an exception thrown
            // inside the factory reaches the caller as InvocationTargetException.
            iLogClient   = (RPCSaILogClient)factMeth.invoke(null,a);
            factMeth = factoryClass.getMethod("getSaILogDesc",new Class[] {String.class});
            // The descriptor must be fetched here, before the version is computed, because that
            // computation dereferences it.
            serverDesc = (RpcNetworkServerDesc)factMeth.invoke(null,new Object[] {plcName});
        }
        catch (NoSuchMethodException nsmex) {
            // A missing or inaccessible factory method means the found factory does not match this
            // client; the stack trace is printed and the problem rethrown unchecked, leaving
            // version unset.
            nsmex.printStackTrace();
            throw new RuntimeException(nsmex.getMessage());
        }
        catch (IllegalAccessException iaex) {
            iaex.printStackTrace();
            throw new RuntimeException(iaex.getMessage());
        }

        // use the lower of the client's and the server's interface version
        version = (1 > serverDesc.getVersion()) ? serverDesc.getVersion() : 1;
        // At this point version holds the smaller of 1 and the server's version: a server
        // reporting 3 gives 1, a server reporting 0 gives 0, and with 0 every read and write falls
        // into its default branch and only logs an error.
        if (debugConnection) {
            CAT.debug("created ILogClient: version:" + version + "  program number:" + serverDesc.getProgramNumber() );
        }
    }

    /**
     * Disconnects from the PLC and releases the ILogClient.
     */
    public void disconnect() throws NetworkException,IOException, InvocationTargetException {
        // release the ilog instance
       if (debugCalls) {
           CAT.debug("disconnect");
       }

       // Release is only attempted when connect got as far as the descriptor, which also means
       // factoryClass was already set by the reflection lookup.
       if (serverDesc != null) {
            if (debugConnection) {
                CAT.debug("release SaIlog instance on PLC with program number:" + serverDesc.getProgramNumber());
            }
            // The parameter types must match releaseSaILogInstance exactly, manager first and
            // descriptor second, for getMethod to find it.
            Object    a[]                 = new Object[2];
            Class[]   args                = new Class[2];
            Method    factMeth            = null;

            args[0] = RpcNetworkServerManager.class;
            args[1] = RpcNetworkServerDesc.class;

            try {
                // releaseSaILogInstance is looked up on the same factory class that created the
                // instance and is called statically with the manager and descriptor.
                factMeth = factoryClass.getMethod("releaseSaILogInstance",args);
                a[0] = manager;
                a[1] = serverDesc;
                factMeth.invoke(null,a);
            }
            catch (NoSuchMethodException nsex) {

            }
            catch (IllegalAccessException iaex) {

            }
            catch (OutOfMemoryError memEx) {
                // On OutOfMemoryError, MemoryErrorLogger.memBuffer is cleared and a collection
                // requested before the error is logged with the current thread's name; every other
                // failure of the release, including a missing method, is ignored without logging.
                MemoryErrorLogger.memBuffer = null;
                System.gc();
                MemoryErrorLogger.logMemError(Thread.currentThread().getName());
            }
            catch(Throwable t) {
                // do nothing
            }
        }
        // Reached after every outcome of the release step, because each Throwable from it is
        // caught; the manager is disconnected whenever connect obtained one.
        if (manager != null)
            manager.disconnect();
    }

    /* (non-Javadoc)
     * @see com.garravan.kemro.plc.network.ILogNetworkClient#setSoTimeout(int)
     */
    public void setSoTimeout(int ms) throws IOException {
        // Passes the timeout straight to the RPC stub; connect must have run first or iLogClient
        // is still null.
        iLogClient.setSoTimeout(ms);
    }

    /**
     * Gets the index of the last ilog entry for the given filter set.
     * @param filter specifies the filter for which the last index is requested.
     * May be a combination of the ILOG filter constants.
     * @return the last index
     * @throws NetworkException If an error occurs while using network
     * @throws IOException If an error occurs with IO
     */
    public int getLastIdx(final int filter) throws NetworkException, IOException {

       if (debugCalls) {
           CAT.debug("getLastIdx: filter:" + filter);
       }

        // Stays 0 when the version is not 1, so an unsupported version looks like index 0 to the
        // caller. The filter goes through filterToRemote first, so a filter of 0 is sent as
        // Integer.MAX_VALUE.
        int idx = 0;

        switch ( version ) {
            case 1:
                try {
                    int filterRemote = filterToRemote(filter);
                    idx = iLogClient.getILogLastIdx_1(filterRemote);
                } catch (RPCException e) {
                    // RPC failures are wrapped by convertToNetworkException with code 1 and the
                    // RPCException attached.
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getLastIdx");
                break;
        }

        return idx;
    }

    /**
     * Reads ILOG entries from the PLC.
     * @param firstIdx specifies the first index to return.
     * @param maxnoOfEntries specifies the maximum number of consecutive entries
     * to be sent starting from firstIdx
     * @param filter specifies a filter to be used on the server side
     * May be a combination of the ILOG filter constants.
     * @return A vector of ILogEntrys
     * @throws NetworkException If an error occurs while using network
     * @throws IOException If an error occurs with IO
     */
     public Vector readEntries(final long firstIdx, final int maxnoOfEntries, final int filter) throws NetworkException, IOException {
        // Stays null for an unsupported version, and the internal readers also return null when
        // the PLC sends an empty array, so callers must accept a null result.
        Vector entries = null;

        if (debugCalls) {
            CAT.debug("readEntries: idx:" + firstIdx + " count:" + maxnoOfEntries + " filter:" + filter);
        }

        switch ( version ) {
            case 1:
                try {
                    // The read parameter is built once and reused unchanged if the extended call
                    // has to be retried as a plain call.
                    RPCILogReadParam_1 readParam = new RPCILogReadParam_1();

                    readParam.start = firstIdx;
                    readParam.count = maxnoOfEntries;
                    readParam.filter = filterToRemote(filter);

                    // While the extended procedure is believed available it is tried first;
                    // readExtEntriesInternal reports RPC failures as NetworkException, so the
                    // original RPCException is recovered through getException to decide whether to
                    // fall back.
                    if (m_extendedCall) {
                        try {
                            entries = readExtEntriesInternal(readParam);
                        } catch (NetworkException e) {
                            // A NetworkException without an attached exception comes from
                            // checkResult rejecting the result code, not from the transport, and
                            // is passed on unchanged without a retry.
                            if (e.getException() == null) {
                                throw e;
                            } else {
                                RPCException rpcEx = (RPCException) e.getException();
                                // fall back to the non-extended call for these failure kinds
                                switch (rpcEx.getKind()) {
                                    case RPCException.PROG_UNAVAIL:
                                    case RPCException.PROG_MISMATCH:
                                    case RPCException.PROC_UNAVAIL:
                                        // Clearing the flag before the retry makes this fallback
                                        // permanent for the instance, so the next read and every
                                        // later write go straight to the plain procedures; any
                                        // other RPC kind is rethrown without retrying.
                                        m_extendedCall = false;
                                        entries = readEntriesInternal(readParam);
                                        break;

                                    default:
                                        throw e;
                                }
                            }
                        }
                    } else {
                        // Taken once an earlier read or write has switched this instance to the
                        // plain procedures.
                        entries = readEntriesInternal(readParam);
                    }
                } catch (RPCException e) {
                    // An RPCException from the plain read, whether called directly or as the retry
                    // above, is wrapped here.
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: readEntries");
                break;
        }
        return entries;
    }

    /**
     * Fetches records with the plain procedure, checks the server result code, then converts each
     * one with the RPCILogEntry_1 overload of createILogEntry_1. Records that convert to null,
     * such as an unknown class or an HMI value that cannot be converted, are left out, so the
     * Vector can be shorter than the array or even empty; an empty array yields null instead.
     */
    private Vector readEntriesInternal(RPCILogReadParam_1 readParam) throws RPCException, IOException, NetworkException {
        RPCILogEntriesRet_1 ret = iLogClient.readILogEntries_1(readParam);
        // checkResult throws for any code other than 0, -1 and -2 before the entries are looked
        // at; for -1 and -2 the entries array is still read and converted.
        checkResult (ret.result);

        if( ret.entries.length > 0 )
        {
            Vector entries = new Vector(ret.entries.length);

            for( int i = 0; i < ret.entries.length; i++ )
            {
                ILogEntry iLogEntry = null;
                if (debugCalls) {
                    CAT.debug("create ilog entry:" + "   type:" + ret.entries[i].iLogClass.type.value);
                }
                iLogEntry = createILogEntry_1(ret.entries[i]);
                if (debugCalls && iLogEntry != null) {
                    CAT.debug("created ilog entry:" + "   type:" + iLogEntry.getInfoLogClass());
                }
                if (iLogEntry != null)
                {
                    entries.addElement(iLogEntry);
                }
            }
            return entries;
        }

        return null;
    }

    /**
     * Same steps as readEntriesInternal but for the extended procedure and RPCILogEntryExt_1
     * records; it wraps RPCException itself so readEntries can inspect the RPC kind through the
     * NetworkException.
     */
    private Vector readExtEntriesInternal(RPCILogReadParam_1 readParam) throws IOException, NetworkException {
        try {
            RPCILogEntriesExtRet_1 ret = iLogClient.readILogEntriesExt_1(readParam);
            checkResult(ret.result);

            if (ret.entries.length > 0) {
                Vector entries = new Vector(ret.entries.length);

                for (int i = 0; i < ret.entries.length; i++)
                {
                    ILogEntry iLogEntry = null;
                    if (debugCalls) {
                        CAT.debug("create ilog entry:" + "   type:" +ret.entries[i].iLogClass.type.value);
                    }
                    // Overload resolution picks the RPCILogEntryExt_1 version, whose PCB branch
                    // passes the extended PCB record to its own createPcbOperation overload.
                    iLogEntry = createILogEntry_1(ret.entries[i]);
                    if (debugCalls && iLogEntry != null) {
                        CAT.debug("created ilog entry:" + "   type:" + iLogEntry.getInfoLogClass());
                    }
                    if (iLogEntry != null)
                    {
                        entries.addElement(iLogEntry);
                    }
                }
                return entries;
            }

            return null;
        } catch (RPCException e) {
            throw convertToNetworkException(e);
        }
    }

    /**
     * Writes an ILOG entry to the PLC.
     * @param entry specifies the the entry to be written
     * @throws NetworkException If an error occurs while using network
     * @throws IOException If an error occurs with IO
     */
    public void writeEntry(final ILogWriteable entry) throws NetworkException, IOException {
        if (debugCalls) {
            CAT.debug("writeEntry: infoLogClass:" + entry.getInfoLogClass());
        }

         // Dispatches on the entry's info log class number; each cast assumes an entry reporting
         // that class also implements the matching writeable interface, otherwise a
         // ClassCastException is thrown. Any other class is only logged: nothing is sent and no
         // exception reaches the caller.
         switch (entry.getInfoLogClass())
         {
            case 32768: // file operation
                writeFileOperation((ILogWriteableFileOperation)entry);
                break;

            case 262144: // operating mode change
                writeOperatingModeChange((ILogWriteableOperatingModeChange)entry);
                break;

             case 1048576: // user message
                writeUserMessage((ILogWriteableUserMessage)entry);
                break;

             case 16384: // hmi operation
                writeHmiOperation((ILogWriteableHmiOperation)entry);
                break;

            default:
                CAT.error("writeable entry not supported: " + entry.getInfoLogClass());
                break;
        }
    }

    /**
     * Converts a local file operation to the remote structure: file name, variable group and user
     * are copied, and the local operation and medium numbers are translated to remote enumeration
     * constants; createFileOperation performs the reverse mapping on reads.
     */
    private void writeFileOperation(ILogWriteableFileOperation fileOp) throws NetworkException, IOException {
        switch (version) {
            case 1: {
                try {
                    RPCILogFileOperation_1 rpcFileOp = new RPCILogFileOperation_1();
                    rpcFileOp.fileName = fileOp.getFileName();
                    rpcFileOp.varGroup = fileOp.getVarGroupName();
                    rpcFileOp.userId = createRpcUser_1(fileOp);

                    // Local operation codes 1 to 6 map in order to load, save, copy, delete, view
                    // and edit; an unknown code is logged, the field keeps whatever value the new
                    // RPCILogFileOperation_1 holds, and the entry is still sent.
                    switch (fileOp.getOperation()) {
                        case 1:
                            rpcFileOp.operation = RPCILogFileOperationType.ILOG_LOAD;
                            break;

                        case 2:
                            rpcFileOp.operation = RPCILogFileOperationType.ILOG_SAVE;
                            break;

                        case 3:
                            rpcFileOp.operation = RPCILogFileOperationType.ILOG_COPY;
                            break;

                        case 4:
                            rpcFileOp.operation = RPCILogFileOperationType.ILOG_DELETE;
                            break;

                        case 5:
                            rpcFileOp.operation = RPCILogFileOperationType.ILOG_VIEW;
                            break;

                        case 6:
                            rpcFileOp.operation = RPCILogFileOperationType.ILOG_EDIT;
                            break;

                        default:
                            CAT.error("file operation not supported: " + fileOp.getOperation());
                    }

                    // Medium codes 1 to 7 are handled the same way; for example medium 7 becomes
                    // ILOG_USBDEVICE, while medium 8 is logged and the field is left as
                    // initialised.
                    switch (fileOp.getMedium()) {
                        case 1:
                            rpcFileOp.medium = RPCILogFileOperationMedium.ILOG_FLOPPY;
                            break;

                        case 2:
                            rpcFileOp.medium = RPCILogFileOperationMedium.ILOG_HARDDISK;
                            break;

                        case 3:
                            rpcFileOp.medium = RPCILogFileOperationMedium.ILOG_SYSDISC;
                            break;

                        case 4:
                            rpcFileOp.medium = RPCILogFileOperationMedium.ILOG_REMOTE_STATION;
                            break;

                        case 5:
                            rpcFileOp.medium = RPCILogFileOperationMedium.ILOG_NETDRIVE;
                            break;

                        case 6:
                            rpcFileOp.medium = RPCILogFileOperationMedium.ILOG_FRONTFLASH;
                            break;

                        case 7:
                            rpcFileOp.medium = RPCILogFileOperationMedium.ILOG_USBDEVICE;
                            break;

                        default:
                            CAT.error("file operation medium not supported: " + fileOp.getMedium());
                    }

                    // writeInternal chooses between the extended and plain write procedures and
                    // may turn the extended path off for this instance.
                    writeInternal(rpcFileOp);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
            }
            break;

        default:
            CAT.error("RPC version not supported: writeFileOperation");
            break;
        }
    }

    /**
     * Copies the user through createRpcUser_1 and both operating mode numbers through
     * createRpcOperatingMode, which leaves them unchanged.
     */
    private void writeOperatingModeChange(ILogWriteableOperatingModeChange opModeChange) throws NetworkException, IOException {
        switch (version) {
            case 1: {
                try {
                    RPCILogOperatingModeChange_1 rpcModeChange = new RPCILogOperatingModeChange_1();
                    rpcModeChange.userId = createRpcUser_1(opModeChange);
                    rpcModeChange.oldState = createRpcOperatingMode(opModeChange.getOldState());
                    rpcModeChange.newState = createRpcOperatingMode(opModeChange.getNewState());

                    writeInternal(rpcModeChange);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
            }

            break;

        default:
           CAT.error("RPC version not supported: writeOperatingModeChange");
            break;
        }
    }

    /**
     * Identity mapping, so local operating mode numbers are sent as they are; createOperatingMode
     * is its counterpart on the read side, and the two must change together if the numbering
     * changes.
     */
    private int createRpcOperatingMode(int localOpMode) {
        return localOpMode;
    }

    private int createOperatingMode(int rpcOpMode) {
        return rpcOpMode;
    }

    /**
     * Sends a user message after cutting the text to 64 characters, so a 70-character message
     * arrives as its first 64; the message must not be null because its length is read.
     */
    private void writeUserMessage(ILogWriteableUserMessage userMessage) throws NetworkException, IOException {
        switch (version) {
            case 1: {
                try {
                    RPCILogUserMessage_1 rpcUserMessage = new RPCILogUserMessage_1();
                    rpcUserMessage.userId = createRpcUser_1(userMessage);
                    String msgText=userMessage.getMessage();
                    if (msgText.length()>64)
                       msgText=msgText.substring(0,64);
                    rpcUserMessage.message = msgText;

                    writeInternal(rpcUserMessage);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
            }

            break;

        default:
           CAT.error("RPC version not supported: writeUserMessage");
            break;
        }
    }

    /**
     * Converts old and new values with RpcIecConversion, both using the single IEC type from
     * getIecType. The user record is built here from name and host alone, so unlike
     * createRpcUser_1 there is no 32-character cut and hostType keeps the value a new
     * RPCILogUser_1 starts with.
     */
    private void writeHmiOperation(ILogWriteableHmiOperation hmiOperation) throws NetworkException, IOException {
        switch (version) {
            case 1: {
                try {
                    RPCILogHmiOperation_1 rpcHmiOperation = new RPCILogHmiOperation_1();
                    rpcHmiOperation.svName = hmiOperation.getSvName();
                    rpcHmiOperation.oldValue = RpcIecConversion.toRemoteValue(hmiOperation.getOldValue(), hmiOperation.getIecType());
                    rpcHmiOperation.newValue = RpcIecConversion.toRemoteValue(hmiOperation.getNewValue(), hmiOperation.getIecType());

                    rpcHmiOperation.userId = new RPCILogUser_1();
                    rpcHmiOperation.userId.userName = hmiOperation.getUserName();
                    rpcHmiOperation.userId.host = hmiOperation.getHost();

                    writeInternal(rpcHmiOperation);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
            }

            break;

        default:
           CAT.error("RPC version not supported: writeUserMessage");
            break;
        }
    }

    /**
     * Builds the remote user record used by file operation, mode change and user message writes.
     * Name and host longer than 32 characters are cut to 32 and null passes through; host type 2
     * and 3 are kept and any other value, such as 0 or 4, is sent as 1. fillUserId applies the
     * same host type rule on reads.
     */
    private RPCILogUser_1 createRpcUser_1(ILogWriteableUser user) {
        RPCILogUser_1 rpcUser = new RPCILogUser_1();

        String userName = user.getUserName();
        if (userName != null && userName.length() > 32) {
           userName = userName.substring(0, 32);
        }
        rpcUser.userName = userName;

        String host = user.getHost();
        if (host != null && host.length() > 32) {
           host = host.substring(0, 32);
        }
        rpcUser.host = host;


        switch (user.getHostType()) {
            case 2:
                rpcUser.hostType = 2;
                break;

            case 3:
                rpcUser.hostType = 3;
                break;

            default:
                rpcUser.hostType = 1;
                break;
        }

        return rpcUser;
    }

    /**
     * Every RPC failure becomes a NetworkException with code 1, the RPC message and the
     * RPCException attached; readEntries depends on that attachment to find the RPC kind.
     */
    NetworkException convertToNetworkException(RPCException ex) {
        return new NetworkException(1, ex.getMessage(), ex);
    }

    /**
     * Only result codes other than 0, -1 and -2 throw; -1 and -2 are merely logged when
     * debugNegativeResults is set and the caller goes on to use the returned data. For example a
     * result of 5 throws with the text general error: result=5.
     */
    private void checkResult(int result) throws NetworkException {
        switch(result) {
            case 0:
                break;

            case -1:
               if (debugNegativeResults) {
                  CAT.debug("checkResult: plc internal error");
               }
                break;

            case -2:
               if (debugNegativeResults) {
                  CAT.debug("checkResult: plc out of memory");
               }
                break;

            default:
               if (debugNegativeResults) {
                  CAT.debug("checkResult: plc general error: result=" + result);
               }
                throw new NetworkException(1, "general error: result=" + result);
        }
    }

    /**
     * Turns one extended remote record into a typed ILogEntry by switching on the remote class
     * type and filling the subtype from the matching member of the class structure. Unknown types
     * are logged and return null, which the reader drops. After the switch each non-null entry
     * gets index, CPU id, production cycle and a timestamp divided by 1000 for Date, which takes
     * milliseconds: a remote 1,500,000,000,000,000 becomes 1,500,000,000,000 ms.
     */
    ILogEntry createILogEntry_1(RPCILogEntryExt_1 classEntryExt) {
        ILogEntry iLogEntry = null;
        RPCILogClassExt_1 classExt = classEntryExt.iLogClass;

        switch (classEntryExt.iLogClass.type.value) {
            case RPCILogClassType.ILOG_SYSTEM_MESSAGE:
                // createSystemMessage and createPcbOperation can return null for actions they do
                // not know, in which case the common fields below are skipped and the record is
                // dropped.
                iLogEntry = createSystemMessage(classExt.systemMessageClass);
                break;

            case RPCILogClassType.ILOG_PCB_OPERATION:
                iLogEntry = createPcbOperation(classExt.pcbOperationClass);
                break;

            case RPCILogClassType.ILOG_ERROR_INFO:
                {
                    ILogEntryErrorInfo errorInfo = new ILogEntryErrorInfo();
                    iLogEntry = errorInfo;
                    errorInfo.setErrorText(classExt.errorInfo);
                }
                break;

            case RPCILogClassType.ILOG_ERROR_WARNING:
                {
                    ILogEntryErrorWarning errorWarning = new ILogEntryErrorWarning();
                    iLogEntry = errorWarning;
                    errorWarning.setErrorText(classExt.errorWarning);
                }
                break;

            case RPCILogClassType.ILOG_ERROR_ERROR:
                {
                    ILogEntryErrorError errorError = new ILogEntryErrorError();
                    iLogEntry = errorError;
                    errorError.setErrorText(classExt.errorError);
                }
                break;

            case RPCILogClassType.ILOG_ERROR_CRITICAL:
                {
                    ILogEntryErrorCritical errorCritical = new ILogEntryErrorCritical();
                    iLogEntry = errorCritical;
                    errorCritical.setErrorText(classExt.errorCritical);
                }
                break;

            case RPCILogClassType.ILOG_ERROR_FATAL:
                {
                    ILogEntryErrorFatal errorFatal = new ILogEntryErrorFatal();
                    iLogEntry = errorFatal;
                    errorFatal.setErrorText(classExt.errorFatal);
                }
                break;

            case RPCILogClassType.ILOG_ALARM_CLASS1:
                {
                    // fillAlarm copies the alarm and then hands the RPC alarm object back to
                    // RpcSaAlarmPool, so classExt.alarmClass1 must not be read after this call;
                    // the other alarm classes follow the same pattern.
                    ILogEntryAlarmClass1 alarmClass1 = new ILogEntryAlarmClass1();
                    iLogEntry = alarmClass1;
                    fillAlarm(alarmClass1, classExt.alarmClass1);
                }
                break;

            case RPCILogClassType.ILOG_ALARM_CLASS2:
                {
                    ILogEntryAlarmClass2 alarmClass2 = new ILogEntryAlarmClass2();
                    iLogEntry = alarmClass2;
                    fillAlarm(alarmClass2, classExt.alarmClass2);
                }
                break;

            case RPCILogClassType.ILOG_ALARM_CLASS3:
                {
                    ILogEntryAlarmClass3 alarmClass3 = new ILogEntryAlarmClass3();
                    iLogEntry = alarmClass3;
                    fillAlarm(alarmClass3, classExt.alarmClass3);
                }
                break;

            case RPCILogClassType.ILOG_ALARM_CLASS4:
                {
                    ILogEntryAlarmClass4 alarmClass4 = new ILogEntryAlarmClass4();
                    iLogEntry = alarmClass4;
                    fillAlarm(alarmClass4, classExt.alarmClass4);
                }
                break;

            case RPCILogClassType.ILOG_ALARM_CLASS5:
                {
                    ILogEntryAlarmClass5 alarmClass5 = new ILogEntryAlarmClass5();
                    iLogEntry = alarmClass5;
                    fillAlarm(alarmClass5, classExt.alarmClass5);
                }
                break;

            case RPCILogClassType.ILOG_ALARM_CLASS6:
                {
                    ILogEntryAlarmClass6 alarmClass6 = new ILogEntryAlarmClass6();
                    iLogEntry = alarmClass6;
                    fillAlarm(alarmClass6, classExt.alarmClass6);
                }
                break;

            case RPCILogClassType.ILOG_ALARM_CLASS7:
                {
                    ILogEntryAlarmClass7 alarmClass7 = new ILogEntryAlarmClass7();
                    iLogEntry = alarmClass7;
                    fillAlarm(alarmClass7, classExt.alarmClass7);
                }
                break;

            case RPCILogClassType.ILOG_HMI_OPERATION:
                // createHmiOperation throws when a value cannot be converted; the empty catch
                // leaves iLogEntry null so the record is dropped and the two RpcIecValuePool
                // releases are skipped. On success both remote values are released after
                // conversion.
                try {
                    iLogEntry = createHmiOperation(classExt.hmiOperationClass);
                    RpcIecValuePool.releaseIecValueObj(classExt.hmiOperationClass.newValue);
                    RpcIecValuePool.releaseIecValueObj(classExt.hmiOperationClass.oldValue);
                }
                catch(Exception ex) {
                }
                break;

            case RPCILogClassType.ILOG_FILE_OPERATION:
                iLogEntry = createFileOperation(classExt.fileOperationClass);
                break;

            case RPCILogClassType.ILOG_SPS_OPERATION:
                {
                    // Index, production cycle and the raw timestamp are set here, but the common
                    // block after the switch sets them again with the timestamp divided by 1000,
                    // so these three values are replaced.
                    ILogEntrySpsOperation spsOperation = new ILogEntrySpsOperation();
                    iLogEntry = spsOperation;
                    spsOperation.setOperation(classExt.spsOperationClass.operation);
                    iLogEntry.setIdx(classEntryExt.idx);
                    iLogEntry.setProductionCycle(classEntryExt.prodCycle);
                    iLogEntry.setTimeStamp(new Date(classEntryExt.timeStamp));
                }
                break;

            case RPCILogClassType.ILOG_ONLINE_OPERATION:
                // Online operations carry no class-specific data; only the common fields after the
                // switch are filled.
                iLogEntry = new ILogEntryOnlineOperation();
                break;

            case RPCILogClassType.ILOG_OPERATING_MODE_CHANGE:
                iLogEntry = createOperatingModeChange(classExt.operatingModeChangeClass);
                break;

            case RPCILogClassType.ILOG_USER_MANAGEMENT:
                {
                    ILogEntryUserManagement userManagement = new ILogEntryUserManagement();
                    iLogEntry = userManagement;
                    userManagement.setUserAction(classExt.userManagementClass.userAction);
                    userManagement.setUserName(classExt.userManagementClass.userName);
                }
                break;

            case RPCILogClassType.ILOG_USER_MESSAGE:
                {
                    RPCILogUserMessage_1 rpcUserMessage = classExt.userMessageClass;
                    ILogEntryUserMessage userMessage = new ILogEntryUserMessage();
                    // fillUserId copies name and host and normalises the host type to 1, 2 or 3.
                    fillUserId(rpcUserMessage.userId, userMessage);
                    userMessage.setMessage(rpcUserMessage.message);
                    iLogEntry = userMessage;
                }
                break;

            case RPCILogClassType.ILOG_USER_0:
                {
                    RPCILogUser0_1 rpcUserInfo = classExt.user0Class;
                    ILogEntryUser0 userInfo = new ILogEntryUser0();
                    userInfo.setFormatParam(rpcUserInfo.formatParam);
                    userInfo.setFormatStr(rpcUserInfo.formatStr);
                    userInfo.setParam1(rpcUserInfo.param1);
                    userInfo.setParam2(rpcUserInfo.param2);
                    userInfo.setParam3(rpcUserInfo.param3);
                    userInfo.setParam4(rpcUserInfo.param4);
                    userInfo.setTime(rpcUserInfo.time);
                    iLogEntry = userInfo;
                 }
                break;

            case RPCILogClassType.ILOG_USER_1:
                {
                    RPCILogUser1_1 rpcUserInfo = classExt.user1Class;
                    // Only an empty ILogEntryUser1 is created; it receives just the common fields
                    // after the switch.
                    iLogEntry = new ILogEntryUser1();
                }
                break;

            case RPCILogClassType.ILOG_PDP_MESSAGE:
                {
                    RPCILogPdpMessage_1 rpcPdp = classExt.pdpMessageClass;
                    ILogEntryPdp iLogEntryPdp = new ILogEntryPdp();
                    // The PDP id is stored as the entry's type, the error value as its value and
                    // the variable name as given.
                    iLogEntryPdp.setType(rpcPdp.id);
                    iLogEntryPdp.setValue(rpcPdp.errorValue);
                    iLogEntryPdp.setVarName(rpcPdp.varname);
                    iLogEntry = iLogEntryPdp;
                }
                break;

            case RPCILogClassType.ILOG_TC_VAR_CHANGE_OP:
                iLogEntry = createTcVarOperation(classExt.tcVarChangeOperationClass);
                break;

            default:
                // Returning here skips the common-field block, so unknown class types yield null
                // rather than a partly filled entry.
                CAT.error("info log class not supported: " + classEntryExt.iLogClass.type.value);
                return null;
        }

        if (iLogEntry != null) {
            iLogEntry.setIdx(classEntryExt.idx);
            iLogEntry.setCpuID(classEntryExt.cpu);
            iLogEntry.setProductionCycle(classEntryExt.prodCycle);
            iLogEntry.setTimeStamp(new Date(classEntryExt.timeStamp / 1000));
        }

        return iLogEntry;
    }

    /**
     * Plain-procedure counterpart of the extended overload above, with the same class-by-class
     * conversion; the declared type of each member of RPCILogClass_1, notably the PCB record,
     * decides which helper overload runs.
     */
    ILogEntry createILogEntry_1(RPCILogEntry_1 classEntry) {
        ILogEntry iLogEntry = null;
        RPCILogClass_1 classIn = classEntry.iLogClass;

        switch (classEntry.iLogClass.type.value) {
            case RPCILogClassType.ILOG_SYSTEM_MESSAGE:
                iLogEntry = createSystemMessage(classIn.systemMessageClass);
                break;

            case RPCILogClassType.ILOG_PCB_OPERATION:
                iLogEntry = createPcbOperation(classIn.pcbOperationClass);
                break;

            case RPCILogClassType.ILOG_ERROR_INFO:
                {
                    ILogEntryErrorInfo errorInfo = new ILogEntryErrorInfo();
                    iLogEntry = errorInfo;
                    errorInfo.setErrorText(classIn.errorInfo);
                }
                break;

            case RPCILogClassType.ILOG_ERROR_WARNING:
                {
                    ILogEntryErrorWarning errorWarning = new ILogEntryErrorWarning();
                    iLogEntry = errorWarning;
                    errorWarning.setErrorText(classIn.errorWarning);
                }
                break;

            case RPCILogClassType.ILOG_ERROR_ERROR:
                {
                    ILogEntryErrorError errorError = new ILogEntryErrorError();
                    iLogEntry = errorError;
                    errorError.setErrorText(classIn.errorError);
                }
                break;

            case RPCILogClassType.ILOG_ERROR_CRITICAL:
                {
                    ILogEntryErrorCritical errorCritical = new ILogEntryErrorCritical();
                    iLogEntry = errorCritical;
                    errorCritical.setErrorText(classIn.errorCritical);
                }
                break;

            case RPCILogClassType.ILOG_ERROR_FATAL:
                {
                    ILogEntryErrorFatal errorFatal = new ILogEntryErrorFatal();
                    iLogEntry = errorFatal;
                    errorFatal.setErrorText(classIn.errorFatal);
                }
                break;

            case RPCILogClassType.ILOG_ALARM_CLASS1:
                {
                    ILogEntryAlarmClass1 alarmClass1 = new ILogEntryAlarmClass1();
                    iLogEntry = alarmClass1;
                    fillAlarm(alarmClass1, classIn.alarmClass1);
                }
                break;

            case RPCILogClassType.ILOG_ALARM_CLASS2:
                {
                    ILogEntryAlarmClass2 alarmClass2 = new ILogEntryAlarmClass2();
                    iLogEntry = alarmClass2;
                    fillAlarm(alarmClass2, classIn.alarmClass2);
                }
                break;

            case RPCILogClassType.ILOG_ALARM_CLASS3:
                {
                    ILogEntryAlarmClass3 alarmClass3 = new ILogEntryAlarmClass3();
                    iLogEntry = alarmClass3;
                    fillAlarm(alarmClass3, classIn.alarmClass3);
                }
                break;

            case RPCILogClassType.ILOG_ALARM_CLASS4:
                {
                    ILogEntryAlarmClass4 alarmClass4 = new ILogEntryAlarmClass4();
                    iLogEntry = alarmClass4;
                    fillAlarm(alarmClass4, classIn.alarmClass4);
                }
                break;

            case RPCILogClassType.ILOG_ALARM_CLASS5:
                {
                    ILogEntryAlarmClass5 alarmClass5 = new ILogEntryAlarmClass5();
                    iLogEntry = alarmClass5;
                    fillAlarm(alarmClass5, classIn.alarmClass5);
                }
                break;

            case RPCILogClassType.ILOG_ALARM_CLASS6:
                {
                    ILogEntryAlarmClass6 alarmClass6 = new ILogEntryAlarmClass6();
                    iLogEntry = alarmClass6;
                    fillAlarm(alarmClass6, classIn.alarmClass6);
                }
                break;

            case RPCILogClassType.ILOG_ALARM_CLASS7:
                {
                    ILogEntryAlarmClass7 alarmClass7 = new ILogEntryAlarmClass7();
                    iLogEntry = alarmClass7;
                    fillAlarm(alarmClass7, classIn.alarmClass7);
                }
                break;

            case RPCILogClassType.ILOG_HMI_OPERATION:
                try {
                    // As in the extended overload, a failed HMI conversion is swallowed and the
                    // record dropped without releasing its values here.
                    iLogEntry = createHmiOperation(classIn.hmiOperationClass);
                    RpcIecValuePool.releaseIecValueObj(classIn.hmiOperationClass.newValue);
                    RpcIecValuePool.releaseIecValueObj(classIn.hmiOperationClass.oldValue);
                }
                catch(Exception ex) {
                }
                break;

            case RPCILogClassType.ILOG_FILE_OPERATION:
                iLogEntry = createFileOperation(classIn.fileOperationClass);
                break;

            case RPCILogClassType.ILOG_SPS_OPERATION:
                {
                    ILogEntrySpsOperation spsOperation = new ILogEntrySpsOperation();
                    iLogEntry = spsOperation;
                    spsOperation.setOperation(classIn.spsOperationClass.operation);
                    // These three setters are overridden by the common block below, which divides
                    // the timestamp by 1000.
                    iLogEntry.setIdx(classEntry.idx);
                    iLogEntry.setProductionCycle(classEntry.prodCycle);
                    iLogEntry.setTimeStamp(new Date(classEntry.timeStamp));
                }
                break;

            case RPCILogClassType.ILOG_ONLINE_OPERATION:
                iLogEntry = new ILogEntryOnlineOperation();
                break;

            case RPCILogClassType.ILOG_OPERATING_MODE_CHANGE:
                iLogEntry = createOperatingModeChange(classIn.operatingModeChangeClass);
                break;

            case RPCILogClassType.ILOG_USER_MANAGEMENT:
                {
                    ILogEntryUserManagement userManagement = new ILogEntryUserManagement();
                    iLogEntry = userManagement;
                    userManagement.setUserAction(classIn.userManagementClass.userAction);
                    userManagement.setUserName(classIn.userManagementClass.userName);
                }
                break;

            case RPCILogClassType.ILOG_USER_MESSAGE:
                {
                    RPCILogUserMessage_1 rpcUserMessage = classIn.userMessageClass;
                    ILogEntryUserMessage userMessage = new ILogEntryUserMessage();
                    fillUserId(rpcUserMessage.userId, userMessage);
                    userMessage.setMessage(rpcUserMessage.message);
                    iLogEntry = userMessage;
                }
                break;

            case RPCILogClassType.ILOG_USER_0:
                {
                    RPCILogUser0_1 rpcUserInfo = classIn.user0Class;
                    ILogEntryUser0 userInfo = new ILogEntryUser0();
                    userInfo.setFormatParam(rpcUserInfo.formatParam);
                    userInfo.setFormatStr(rpcUserInfo.formatStr);
                    userInfo.setParam1(rpcUserInfo.param1);
                    userInfo.setParam2(rpcUserInfo.param2);
                    userInfo.setParam3(rpcUserInfo.param3);
                    userInfo.setParam4(rpcUserInfo.param4);
                    userInfo.setTime(rpcUserInfo.time);
                    iLogEntry = userInfo;
                 }
                break;

            case RPCILogClassType.ILOG_USER_1:
                {
                    RPCILogUser1_1 rpcUserInfo = classIn.user1Class;
                    iLogEntry = new ILogEntryUser1();
                }
                break;

            case RPCILogClassType.ILOG_PDP_MESSAGE:
                {
                    RPCILogPdpMessage_1 rpcPdp = classIn.pdpMessageClass;
                    ILogEntryPdp iLogEntryPdp = new ILogEntryPdp();
                    iLogEntryPdp.setType(rpcPdp.id);
                    iLogEntryPdp.setValue(rpcPdp.errorValue);
                    iLogEntryPdp.setVarName(rpcPdp.varname);
                    iLogEntry = iLogEntryPdp;
                }
                break;

            case RPCILogClassType.ILOG_TC_VAR_CHANGE_OP:
                iLogEntry = createTcVarOperation(classIn.tcVarChangeOperationClass);
                break;

            default:
                // Unknown class types are logged and return null before the common fields are set.
                CAT.error("info log class not supported: " + classEntry.iLogClass.type.value);
                return null;
        }

        if (iLogEntry != null) {
            iLogEntry.setIdx(classEntry.idx);
            iLogEntry.setCpuID(classEntry.cpu);
            iLogEntry.setProductionCycle(classEntry.prodCycle);
            // Remote timestamps are divided by 1000 before becoming a Date; createSystemMessage
            // scales time-change values the same way.
            iLogEntry.setTimeStamp(new Date(classEntry.timeStamp / 1000));
        }

        return iLogEntry;
    }

    /**
     * Copies the variable name, old and new values and type kind unchanged into an
     * ILogEntryTcOperation; no conversion or pooling is involved.
     */
    private ILogEntry createTcVarOperation(RPCILogTcVarChangeOp_1 varOp) {
        ILogEntryTcOperation tcVarOp = new ILogEntryTcOperation();

        tcVarOp.setTcVarName(varOp.tcVarName);
        tcVarOp.setTcVarOldValue(varOp.tcVarOldValue);
        tcVarOp.setTcVarNewValue(varOp.tcVarNewValue);
        tcVarOp.setTcVarTypeKind(varOp.tcVarTypeKind);

       if (debugCalls) {
           CAT.debug("tc operation" + "  var:" + tcVarOp.getTcVarName() + "  type:" + tcVarOp.getTcVarTypeKind());
       }

        return tcVarOp;
    }

    /**
     * Builds an SaAlarm from the RPC alarm and attaches it to the entry. Unlike entry timestamps,
     * the alarm timestamp is passed to Date without division. The two parameters are decoded by
     * their type tag, and the RPC object is returned to RpcSaAlarmPool at the end, so callers must
     * not use it afterwards.
     */
    void fillAlarm(ILogEntryAlarm el, RPCSaAlarm_1 cpAlarm) {
        SaAlarm alarm = new SaAlarm();

        alarm.setName(cpAlarm.name);
        alarm.setSubId1(cpAlarm.subId1);
        alarm.setSubId2(cpAlarm.subId2);
        alarm.setSubId3(cpAlarm.subId3);
        alarm.setSubId4(cpAlarm.subId4);
        alarm.setSubId1Used(cpAlarm.subId1Used);
        alarm.setSubId2Used(cpAlarm.subId2Used);
        alarm.setSubId3Used(cpAlarm.subId3Used);
        alarm.setSubId4Used(cpAlarm.subId4Used);
        alarm.setAlarmClass(cpAlarm.alarmClass);
        alarm.setTimeStamp(new Date(cpAlarm.timeStamp));
        alarm.setLogging(cpAlarm.logging);
        alarm.setAckMode(cpAlarm.ackMode);
        alarm.setState(cpAlarm.state);

        // Tag 0 clears the parameter, 1 boxes the int, 2 boxes the float, 3 uses the string as is
        // and 4 builds a String from wStringValue; any other tag leaves param1 as the new SaAlarm
        // had it.
        switch (cpAlarm.param1.type.value) {
            case 0:
                alarm.setParam1(null);
                break;

            case 1:
                alarm.setParam1(new Integer(cpAlarm.param1.intValue));
                break;

            case 2:
                alarm.setParam1(new Float(cpAlarm.param1.floatValue));
                break;

            case 3:
                alarm.setParam1(cpAlarm.param1.stringValue);
                break;

            case 4:
                alarm.setParam1(new String(cpAlarm.param1.wStringValue));
                break;

            default:
                break;
        }

        // Same tag rules for the second parameter; for example tag 2 with floatValue 1.5 stores a
        // Float of 1.5.
        switch (cpAlarm.param2.type.value) {
            case 0:
                alarm.setParam2(null);
                break;

            case 1:
                alarm.setParam2(new Integer(cpAlarm.param2.intValue));
                break;

            case 2:
                alarm.setParam2(new Float(cpAlarm.param2.floatValue));
                break;

            case 3:
                alarm.setParam2(cpAlarm.param2.stringValue);
                break;

            case 4:
                alarm.setParam2(new String(cpAlarm.param2.wStringValue));
                break;
            default:
                break;
        }

        el.setAlarm(alarm);
        // Returning the object to the pool is the last step because every field above is read from
        // it.
        RpcSaAlarmPool.releaseRpcSaAlarmObj(cpAlarm);
    }

    /**
     * Maps the remote system action to an ILogEntrySystemMessage subtype and copies that action's
     * payload. An unknown action is logged and null is returned. Only start, stop, time change and
     * power fail copy the CPU id; watchdog reset and over-temperature entries get no fields at all
     * here.
     */
    ILogEntry createSystemMessage(RPCILogSystemMessage_1 systemMessage) {
        ILogEntrySystemMessage sysMessage = null;
        switch (systemMessage.systemAction.action.value) {
            case RPCILogSysAction.ILOG_SYS_START:
                ILogEntrySystemStart sysStart = new ILogEntrySystemStart();
                sysMessage = sysStart;
                sysStart.setCpuId(systemMessage.cpuId);

                // Start modes 0 and 1 are copied; any other mode is logged and the setter is not
                // called, but the entry is still returned.
                switch (systemMessage.systemAction.startMode.value) {
                    case 0:
                        sysStart.setStartMode(0);
                        break;

                    case 1:
                        sysStart.setStartMode(1);
                        break;

                    default:
                        CAT.error("RPC system message: start mode not supported: " + systemMessage.systemAction.startMode.value);
                }
                break;

            case RPCILogSysAction.ILOG_SYS_STOP:
                ILogEntrySystemStop sysStop = new ILogEntrySystemStop();
                sysMessage = sysStop;
                sysStop.setCpuId(systemMessage.cpuId);

                // Only stop mode 0 is accepted; other modes are logged and left unset on the
                // entry, which is still returned.
                switch (systemMessage.systemAction.stopMode.value) {
                    case 0:
                        sysStop.setStopMode(0);
                        break;

                    default:
                        CAT.error("RPC system message: stop mode not supported: " + systemMessage.systemAction.stopMode.value);
                }
                break;

            case RPCILogSysAction.ILOG_SYS_TIME_CHANGE:
                ILogEntrySystemTimeChange sysTimeChange = new ILogEntrySystemTimeChange();
                sysMessage = sysTimeChange;
                sysTimeChange.setCpuId(systemMessage.cpuId);
                // Both times are divided by 1000 before becoming Date values, the same scaling
                // used for the entry timestamp.
                sysTimeChange.setOldTime(new Date(systemMessage.systemAction.timeChange.oldTime / 1000));
                sysTimeChange.setNewTime(new Date(systemMessage.systemAction.timeChange.newTime / 1000));
                break;

            case RPCILogSysAction.ILOG_SYS_POWER_FAIL:
                ILogEntrySystemPowerFail sysPowerFail = new ILogEntrySystemPowerFail();
                sysMessage = sysPowerFail;
                sysPowerFail.setCpuId(systemMessage.cpuId);
                sysPowerFail.setPowerFailVal(systemMessage.systemAction.powerfail.val);
                break;

            case RPCILogSysAction.ILOG_SYS_WATCHDOG_RESET:
                sysMessage = new ILogEntrySystemWatchdogReset();
                break;

            case RPCILogSysAction.ILOG_SYS_FLASH_INSERT:
                // The three flash cases build the same entry type from different payload members,
                // differing only in the constructor argument and whether the insert, remove or
                // detect info is read.
                ILogEntrySystemFlash flashMessage = new ILogEntrySystemFlash(0);
                sysMessage = flashMessage;
                flashMessage.setDeviceName(systemMessage.systemAction.flashInsertInfo.devName);
                flashMessage.setModel(systemMessage.systemAction.flashInsertInfo.model);
                flashMessage.setSerial(systemMessage.systemAction.flashInsertInfo.serial);
                flashMessage.setVendor(systemMessage.systemAction.flashInsertInfo.vendor);
                break;

            case RPCILogSysAction.ILOG_SYS_FLASH_REMOVE:
                ILogEntrySystemFlash flashMessage2 = new ILogEntrySystemFlash(1);
                sysMessage = flashMessage2;
                flashMessage2.setDeviceName(systemMessage.systemAction.flashRemoveInfo.devName);
                flashMessage2.setModel(systemMessage.systemAction.flashRemoveInfo.model);
                flashMessage2.setSerial(systemMessage.systemAction.flashRemoveInfo.serial);
                flashMessage2.setVendor(systemMessage.systemAction.flashRemoveInfo.vendor);
                break;

            case RPCILogSysAction.ILOG_SYS_FLASH_DETECT:
                ILogEntrySystemFlash flashMessage3 = new ILogEntrySystemFlash(3);
                sysMessage = flashMessage3;
                flashMessage3.setDeviceName(systemMessage.systemAction.flashDetectInfo.devName);
                flashMessage3.setModel(systemMessage.systemAction.flashDetectInfo.model);
                flashMessage3.setSerial(systemMessage.systemAction.flashDetectInfo.serial);
                flashMessage3.setVendor(systemMessage.systemAction.flashDetectInfo.vendor);
                break;

            case RPCILogSysAction.ILOG_SYS_ASSERTION:
                ILogEntrySystemAssertion sysAssertMessage = new ILogEntrySystemAssertion();
                sysMessage = sysAssertMessage;
                sysAssertMessage.setModulName(systemMessage.systemAction.sysAssertion.modulName);
                sysAssertMessage.setLineNumber(systemMessage.systemAction.sysAssertion.lineNr);
                break;

            case RPCILogSysAction.ILOG_SYS_EXCEPTION:
                ILogEntrySystemException sysExceptionMessage = new ILogEntrySystemException();
                sysMessage = sysExceptionMessage;
                sysExceptionMessage.setExceptionString(systemMessage.systemAction.sysException.exceptionString);
                break;

            case RPCILogSysAction.ILOG_SYS_KNET_BUS_RESET:
                // The five bus reset flags are copied one to one from the payload.
                ILogEntrySystemKNetBusReset sysKnetBusReset = new ILogEntrySystemKNetBusReset();
                sysMessage = sysKnetBusReset;
                sysKnetBusReset.setBusBreak_0(systemMessage.systemAction.sysKNETBusReset.busBreak_0);
                sysKnetBusReset.setBusBreak_1(systemMessage.systemAction.sysKNETBusReset.busBreak_1);
                sysKnetBusReset.setExternal(systemMessage.systemAction.sysKNETBusReset.external);
                sysKnetBusReset.setFunctionCall(systemMessage.systemAction.sysKNETBusReset.functionCall);
                sysKnetBusReset.setKNetWatchdog(systemMessage.systemAction.sysKNETBusReset.kNetWatchdog);
                break;

            case RPCILogSysAction.ILOG_SYS_SW_TIMEOUT:
                ILogEntrySystemSwTimeout sysSwTimeout = new ILogEntrySystemSwTimeout();
                sysMessage = sysSwTimeout;
                sysSwTimeout.setPrior(systemMessage.systemAction.sysSWTimeout.prior);
                sysSwTimeout.setTimeoutTimeMs(systemMessage.systemAction.sysSWTimeout.timeoutTimeMs);
                sysSwTimeout.setTaskName(systemMessage.systemAction.sysSWTimeout.taskName);
                break;

            // A raw action value of 12 yields an over-temperature entry with no payload; it is
            // matched by number rather than by an RPCILogSysAction constant.
            case 12:
                ILogEntrySystemOverTemp sysOverTemp = new ILogEntrySystemOverTemp();
                sysMessage = sysOverTemp;
                break;

            default:
                CAT.error("RPC system message: action not supported: " + systemMessage.systemAction.action.value);
                break;
        }

        return sysMessage;
    }

    /**
     * Builds a PCB entry from the plain record. Hardware add and remove share one branch: a raw
     * action value of 1 gives ILogEntryPcbHwAdd and any other value reaching the branch gives
     * ILogEntryPcbHwRemove. Firmware changes copy old and new versions; other actions are logged
     * and return null.
     */
    ILogEntry createPcbOperation(RPCILogPcbOperation_1 pcbOperation) {
        ILogEntryPcbOperation pcbOp = null;
        switch (pcbOperation.action.value) {
            case RPCILogHwAction.ILOG_HW_REMOVE:
            case RPCILogHwAction.ILOG_HW_ADD:
                ILogEntryPcbHw pcbHw = null;

                if (pcbOperation.action.value == 1) {
                  pcbHw = new ILogEntryPcbHwAdd();
                } else {
                  pcbHw = new ILogEntryPcbHwRemove();
                }

                pcbOp = pcbHw;
                // This branch copies CPU id, order number, run time as hour counter, version and
                // address switch, which the extended branch below does not copy.
                pcbHw.setCpuId(pcbOperation.cpuId);
                pcbHw.setSerialNr( pcbOperation. hwSerialNumber);
                pcbHw.setOrderNr( pcbOperation. hwOrderNumber);
                pcbHw.setHwRevision( pcbOperation. hwRevision);
                pcbHw.setPrintNr( pcbOperation. hwPrintNumber);
                pcbHw.setFuncVariant( pcbOperation. hwFunctionVariant);
                pcbHw.setHourCounter(pcbOperation. hwRunTime);

                pcbHw.setVersion(pcbOperation.hwVersion);
                pcbHw.setPcbName(pcbOperation.pcbName);
                pcbHw.setAddrSwitch(pcbOperation.pcbAddrSwitch);
                break;

            case RPCILogHwAction.ILOG_FIRMWARE_CHANGE:
                ILogEntryPcbFwChange pcbFwChange = new ILogEntryPcbFwChange();
                pcbOp = pcbFwChange;
                pcbFwChange.setCpuId(pcbOperation.cpuId);
                pcbFwChange.setOldVersion(pcbOperation.swOldVersion);
                pcbFwChange.setNewVersion(pcbOperation.swNewVersion);
                break;

            default:
                CAT.error("RPC PCB Operation: action not supported: " + pcbOperation.action.value);
                break;
        }

        return pcbOp;
    }

    /**
     * Extended counterpart: the same add or remove choice on action value 1 produces the Ext
     * hardware types, filled with serial number, revision, print number, function variant, name
     * and address; the firmware change entry gets no CPU id here.
     */
    ILogEntry createPcbOperation(RPCILogPcbOperationExt_1 pcbOperation) {
        ILogEntryPcbOperation pcbOp = null;
        switch (pcbOperation.action.value) {
            case RPCILogHwAction.ILOG_HW_REMOVE:
            case RPCILogHwAction.ILOG_HW_ADD:
                ILogEntryPcbHwExt pcbHw = null;

                if (pcbOperation.action.value == 1) {
                  pcbHw = new ILogEntryPcbHwAddExt();
                } else {
                  pcbHw = new ILogEntryPcbHwRemoveExt();
                }

                pcbOp = pcbHw;
                pcbHw.setSerialNumber(pcbOperation. serialNumber);
                pcbHw.setHwRevision( pcbOperation. hwRevision);
                pcbHw.setPrintNumber( pcbOperation. printNumber);
                pcbHw.setFunctionVariant( pcbOperation. functionVariant);

                pcbHw.setPcbName(pcbOperation.pcbName);
                pcbHw.setAddr(pcbOperation.addr);
                break;

            case RPCILogHwAction.ILOG_FIRMWARE_CHANGE:
                ILogEntryPcbFwChange pcbFwChange = new ILogEntryPcbFwChange();
                pcbOp = pcbFwChange;
                pcbFwChange.setOldVersion(pcbOperation.oldFirmwareVersion);
                pcbFwChange.setNewVersion(pcbOperation.newFirmwareVersion);
                break;

            default:
                CAT.error("RPC PCB Operation: action not supported: " + pcbOperation.action.value);
                break;
        }

        return pcbOp;
    }

    /**
     * Converts a remote mode change back to a local entry; the user is filled by fillUserId and
     * both modes pass through createOperatingMode unchanged.
     */
    ILogEntry createOperatingModeChange(RPCILogOperatingModeChange_1 opModeChange) {
        ILogEntryOperatingModeChange opMode = new ILogEntryOperatingModeChange();
        fillUserId(opModeChange.userId, opMode);

        opMode.setOldState(createOperatingMode(opModeChange.oldState));
        opMode.setNewState(createOperatingMode(opModeChange.newState));

       if (debugCalls) {
           CAT.debug("operating mode change: " + " old:" + opMode.getOldState() + "  new:" + opMode.getNewState());
       }

        return opMode;
    }

    /**
     * Inverse of the mapping in writeFileOperation: remote operation constants become 1 to 6 and
     * media become 1 to 7. Unknown remote values are logged and the setter is skipped, leaving the
     * entry's default.
     */
    ILogEntry createFileOperation(RPCILogFileOperation_1 fileOperation) {
        ILogEntryFileOperation fileOp = new ILogEntryFileOperation();
        fillUserId(fileOperation.userId, fileOp);

        fileOp.setFileName(fileOperation.fileName);
        fileOp.setVarGroupName(fileOperation.varGroup);

        switch (fileOperation.operation) {
            case RPCILogFileOperationType.ILOG_LOAD:
                fileOp.setOperation(1);
                break;

            case RPCILogFileOperationType.ILOG_SAVE:
                fileOp.setOperation(2);
                break;

            case RPCILogFileOperationType.ILOG_COPY:
                fileOp.setOperation(3);
                break;

            case RPCILogFileOperationType.ILOG_DELETE:
                fileOp.setOperation(4);
                break;

            case RPCILogFileOperationType.ILOG_VIEW:
                fileOp.setOperation(5);
                break;

            case RPCILogFileOperationType.ILOG_EDIT:
                fileOp.setOperation(6);
                break;

            default:
                CAT.error("RPC file operation not supported: " + fileOperation.operation);
                break;
        }

        switch (fileOperation.medium) {
            case RPCILogFileOperationMedium.ILOG_FLOPPY:
                fileOp.setMedium(1);
                break;

            case RPCILogFileOperationMedium.ILOG_HARDDISK:
                fileOp.setMedium(2);
                break;

            case RPCILogFileOperationMedium.ILOG_SYSDISC:
                fileOp.setMedium(3);
                break;

            case RPCILogFileOperationMedium.ILOG_REMOTE_STATION:
                fileOp.setMedium(4);
                break;

            case RPCILogFileOperationMedium.ILOG_NETDRIVE:
                fileOp.setMedium(5);
                break;

            case RPCILogFileOperationMedium.ILOG_FRONTFLASH:
                fileOp.setMedium(6);
                break;

            case RPCILogFileOperationMedium.ILOG_USBDEVICE:
                fileOp.setMedium(7);
                break;

            default:
                CAT.error("RPC file operation medium not supported: " + fileOperation.medium);
                break;
        }

        return fileOp;
    }

    /**
     * @param hmiOperation
     * @return
     * @throws NetworkException
     */
    ILogEntry createHmiOperation(RPCILogHmiOperation_1 hmiOperation) throws NetworkException
    {
        // Builds the local HMI entry: user via fillUserId, name split at the first '|', both
        // values converted by RpcIecConversion and the IEC type taken from the new value. A
        // conversion failure is logged under debugCalls and rethrown, which makes
        // createILogEntry_1 drop the record.
        ILogEntryHmiOperation hmiOp = new ILogEntryHmiOperation();
        fillUserId(hmiOperation.userId, hmiOp);

        // the sv name may carry a description after '|'
        int hPos = hmiOperation.svName.indexOf('|');
        // Only the first '|' splits: Motor.speed|Main drive|x gives the name Motor.speed and the
        // description Main drive|x; without a '|' no description is set.
        if (hPos < 0) {
            hmiOp.setSvName(hmiOperation.svName);
        }
        else {
            hmiOp.setSvName(hmiOperation.svName.substring(0, hPos));
            hmiOp.setDescription( hmiOperation.svName.substring(hPos + 1));
        }

        try {
            hmiOp.setOldValue(RpcIecConversion.toLocalValue(hmiOperation.oldValue));
            hmiOp.setNewValue(RpcIecConversion.toLocalValue(hmiOperation.newValue));
            // The IEC type is read from the new value only; the old value's type tag is not
            // consulted.
            hmiOp.setIecType(RpcIecConversion.toLocalType(hmiOperation.newValue.type.value));
        }
        catch(NetworkException nex) {
            if (debugCalls) {
                CAT.debug("ilog hmi operation: unknown variable: " + hmiOp.getSvName());
            }
            throw nex;

        }

        if (debugCalls) {
            CAT.debug("hmi operation" + "  sv:" + hmiOp.getSvName() + "  iec type:" + hmiOp.getIecType());
        }

        // Both RPC values go back to RpcObjectPool only on the success path, after all reads from
        // them; a thrown NetworkException skips this.
        RpcObjectPool.releaseRPCIecValue(hmiOperation.newValue);
        RpcObjectPool.releaseRPCIecValue(hmiOperation.oldValue);

        return hmiOp;
    }

    /**
     * Copies name and host unchanged and passes host type 2 and 3 through, turning any other value
     * into 1, the same rule createRpcUser_1 applies on the write side.
     */
    private void fillUserId(RPCILogUser_1 rpcUserId, ILogEntryUser user) {
        user.setUserName(rpcUserId.userName);
        user.setHost(rpcUserId.host);

        switch (rpcUserId.hostType) {
            case 2:
                user.setHostType(2);
                break;

            case 3:
                user.setHostType(3);
                break;

            default:
                user.setHostType(1);
                break;
        }
    }

    /**
     * Maps the local filter bits to the remote filter bits; most bits are
     * identical, some are moved.
     */
    int filterToRemote(int filter) {
        // Zero is treated as no filter and becomes Integer.MAX_VALUE, which sets every bit below
        // the sign bit. Otherwise each of the 24 low local bits is tested and the matching remote
        // bit ORed in; bits above 0x800000 are dropped.
        int filterRemote = 0;

        if (filter == 0) {
            return Integer.MAX_VALUE;
        }

        // Bits 0x1 through 0x40000 keep their position; the tests are grouped rather than in bit
        // order, which does not matter since each one only ORs.
        if ((filter & 0x80) == 0x80) {
            filterRemote |= 0x80;
        }

        if ((filter & 0x100) == 0x100) {
            filterRemote |= 0x100;
        }

        if ((filter & 0x200) == 0x200) {
            filterRemote |= 0x200;
        }

        if ((filter & 0x400) == 0x400) {
            filterRemote |= 0x400;
        }

        if ((filter & 0x800) == 0x800) {
            filterRemote |= 0x800;
        }

        if ((filter & 0x1000) == 0x1000) {
            filterRemote |= 0x1000;
        }

        if ((filter & 0x2000) == 0x2000) {
            filterRemote |= 0x2000;
        }


        if ((filter & 0x4) == 0x4) {
            filterRemote |= 0x4;
        }

        if ((filter & 0x8) == 0x8) {
            filterRemote |= 0x8;
        }

        if ((filter & 0x10) == 0x10) {
            filterRemote |= 0x10;
        }

        if ((filter & 0x20) == 0x20) {
            filterRemote |= 0x20;
        }

        if ((filter & 0x40) == 0x40) {
            filterRemote |= 0x40;
        }


        if ((filter & 0x1) == 0x1) {
            filterRemote |= 0x1;
        }

        // 0x100000 and 0x80000 swap places: local 0x100000 sets remote 0x80000 and, further down,
        // local 0x80000 sets remote 0x100000. For example local 0x100001 becomes remote 0x80001.
        if ((filter & 0x100000) == 0x100000) {
            filterRemote |= 0x80000;
        }


        if ((filter & 0x4000) == 0x4000) {
            filterRemote |= 0x4000;
        }

        if ((filter & 0x8000) == 0x8000) {
            filterRemote |= 0x8000;
        }


        if ((filter & 0x2) == 0x2) {
            filterRemote |= 0x2;
        }

        if ((filter & 0x10000) == 0x10000) {
            filterRemote |= 0x10000;
        }

        if ((filter & 0x80000) == 0x80000) {
            filterRemote |= 0x100000;
        }


        if ((filter & 0x20000) == 0x20000) {
            filterRemote |= 0x20000;
        }

        if ((filter & 0x40000) == 0x40000) {
            filterRemote |= 0x40000;
        }


        // The top three bits rotate: local 0x200000 goes to 0x800000, 0x400000 to 0x200000 and
        // 0x800000 to 0x400000, so local 0x600000 becomes remote 0xA00000.
        if ((filter & 0x200000) == 0x200000) {
            filterRemote |= 0x800000;
        }

        if ((filter & 0x400000) == 0x400000) {
            filterRemote |= 0x200000;
        }

        if ((filter & 0x800000) == 0x800000) {
            filterRemote |= 0x400000;
        }

        // A nonzero filter using only bits above 0x800000, such as 0x1000000, returns 0 here,
        // unlike a zero filter which returns Integer.MAX_VALUE.
        return filterRemote;
    }

    /**
     * Sends a file operation: with m_extendedCall set it wraps the record in RPCILogClassExt_1 and
     * calls the extended write; PROG_UNAVAIL, PROG_MISMATCH or PROC_UNAVAIL clear the flag and
     * resend the same record in RPCILogClass_1 through the plain write, and any other RPC kind is
     * rethrown. Once cleared, the else branch sends the plain form directly.
     */
    private void writeInternal(RPCILogFileOperation_1 fileOperationClass) throws RPCException, IOException {
        if (m_extendedCall) {
            try {
                RPCILogClassExt_1 iLogClassExt = new RPCILogClassExt_1();
                iLogClassExt.fileOperationClass = fileOperationClass;

                iLogClassExt.type = new RPCILogClassType();
                // The type tag tells the server which member of the class structure to read, so it
                // must name the member set just above.
                iLogClassExt.type.value = RPCILogClassType.ILOG_FILE_OPERATION;

                iLogClient.writeILogEntryExt_1(iLogClassExt);
            } catch (RPCException e) {
                // getKind classifies the RPC failure; only these three standard kinds, meaning the
                // program, its version or the procedure is not served, trigger the plain retry.
                switch (e.getKind()) {
                    case RPCException.PROG_UNAVAIL:
                    case RPCException.PROG_MISMATCH:
                    case RPCException.PROC_UNAVAIL:
                        // The flag is cleared before the retry, so even if the plain write then
                        // fails, later reads and writes stay on the plain procedures.
                        m_extendedCall = false;
                        RPCILogClass_1 iLogClass = new RPCILogClass_1();
                        iLogClass.fileOperationClass = fileOperationClass;

                        iLogClass.type = new RPCILogClassType();
                        iLogClass.type.value = RPCILogClassType.ILOG_FILE_OPERATION;

                        iLogClient.writeILogEntry_1(iLogClass);
                        break;

                    default:
                        throw e;
                }
            }
        } else {
            RPCILogClass_1 iLogClass = new RPCILogClass_1();
            iLogClass.fileOperationClass = fileOperationClass;

            iLogClass.type = new RPCILogClassType();
            iLogClass.type.value = RPCILogClassType.ILOG_FILE_OPERATION;

            iLogClient.writeILogEntry_1(iLogClass);
        }
    }

    /**
     * Same extended-then-plain sequence for operating mode changes, tagged
     * ILOG_OPERATING_MODE_CHANGE in both forms.
     */
    private void writeInternal(RPCILogOperatingModeChange_1 operatingModeChangeClass) throws RPCException, IOException {
        if (m_extendedCall) {
            try {
                RPCILogClassExt_1 iLogClassExt = new RPCILogClassExt_1();
                iLogClassExt.operatingModeChangeClass = operatingModeChangeClass;

                iLogClassExt.type = new RPCILogClassType();
                iLogClassExt.type.value = RPCILogClassType.ILOG_OPERATING_MODE_CHANGE;

                iLogClient.writeILogEntryExt_1(iLogClassExt);
            } catch (RPCException e) {
                switch (e.getKind()) {
                    case RPCException.PROG_UNAVAIL:
                    case RPCException.PROG_MISMATCH:
                    case RPCException.PROC_UNAVAIL:
                        m_extendedCall = false;
                        RPCILogClass_1 iLogClass = new RPCILogClass_1();
                        iLogClass.operatingModeChangeClass = operatingModeChangeClass;

                        iLogClass.type = new RPCILogClassType();
                        iLogClass.type.value = RPCILogClassType.ILOG_OPERATING_MODE_CHANGE;

                        iLogClient.writeILogEntry_1(iLogClass);
                        break;

                    default:
                        throw e;
                }
            }
        } else {
            RPCILogClass_1 iLogClass = new RPCILogClass_1();
            iLogClass.operatingModeChangeClass = operatingModeChangeClass;

            iLogClass.type = new RPCILogClassType();
            iLogClass.type.value = RPCILogClassType.ILOG_OPERATING_MODE_CHANGE;

            iLogClient.writeILogEntry_1(iLogClass);
        }
    }

    /**
     * Same sequence for user messages; the text was already cut to 64 characters by
     * writeUserMessage.
     */
    private void writeInternal(RPCILogUserMessage_1 userMessageClass) throws RPCException, IOException {
        if (m_extendedCall) {
            try {
                RPCILogClassExt_1 iLogClassExt = new RPCILogClassExt_1();
                iLogClassExt.userMessageClass = userMessageClass;

                iLogClassExt.type = new RPCILogClassType();
                iLogClassExt.type.value = RPCILogClassType.ILOG_USER_MESSAGE;

                iLogClient.writeILogEntryExt_1(iLogClassExt);
            } catch (RPCException e) {
                switch (e.getKind()) {
                    case RPCException.PROG_UNAVAIL:
                    case RPCException.PROG_MISMATCH:
                    case RPCException.PROC_UNAVAIL:
                        m_extendedCall = false;
                        RPCILogClass_1 iLogClass = new RPCILogClass_1();
                        iLogClass.userMessageClass = userMessageClass;

                        iLogClass.type = new RPCILogClassType();
                        iLogClass.type.value = RPCILogClassType.ILOG_USER_MESSAGE;

                        iLogClient.writeILogEntry_1(iLogClass);
                        break;

                    default:
                        throw e;
                }
            }
        } else {
            RPCILogClass_1 iLogClass = new RPCILogClass_1();
            iLogClass.userMessageClass = userMessageClass;

            iLogClass.type = new RPCILogClassType();
            iLogClass.type.value = RPCILogClassType.ILOG_USER_MESSAGE;

            iLogClient.writeILogEntry_1(iLogClass);
        }
    }

    /**
     * Same sequence for HMI operations; a fallback here also turns off the extended read in
     * readEntries for this instance.
     */
    private void writeInternal(RPCILogHmiOperation_1 hmiOperationClass) throws RPCException, IOException {
        if (m_extendedCall) {
            try {
                RPCILogClassExt_1 iLogClassExt = new RPCILogClassExt_1();
                iLogClassExt.hmiOperationClass = hmiOperationClass;

                iLogClassExt.type = new RPCILogClassType();
                iLogClassExt.type.value = RPCILogClassType.ILOG_HMI_OPERATION;

                iLogClient.writeILogEntryExt_1(iLogClassExt);
            } catch (RPCException e) {
                switch (e.getKind()) {
                    case RPCException.PROG_UNAVAIL:
                    case RPCException.PROG_MISMATCH:
                    case RPCException.PROC_UNAVAIL:
                        m_extendedCall = false;
                        RPCILogClass_1 iLogClass = new RPCILogClass_1();
                        iLogClass.hmiOperationClass = hmiOperationClass;

                        iLogClass.type = new RPCILogClassType();
                        iLogClass.type.value = RPCILogClassType.ILOG_HMI_OPERATION;

                        iLogClient.writeILogEntry_1(iLogClass);
                        break;

                    default:
                        throw e;
                }
            }
        } else {
            RPCILogClass_1 iLogClass = new RPCILogClass_1();
            iLogClass.hmiOperationClass = hmiOperationClass;

            iLogClass.type = new RPCILogClassType();
            iLogClass.type.value = RPCILogClassType.ILOG_HMI_OPERATION;

            iLogClient.writeILogEntry_1(iLogClass);
        }
    }

    /**
     * Always reports the configuration as valid; this client performs no configuration check of
     * its own.
     */
    public boolean isConfigValid() {
        return true;
    }



}

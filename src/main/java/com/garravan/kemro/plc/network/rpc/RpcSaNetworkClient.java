/*
 * Serves alarm reads, acknowledgements and online declarations through the host's shared
 * alarm/info-log RPC client. Connect finds that client through a factory class looked up by name,
 * and disconnect hands it back through the same class. Every other method needs connect first,
 * because saClient is null until then. Each such method makes one remote call and turns a nonzero
 * int result into a NetworkException, and an RPCException into one with the same code 1. The alarm
 * records in the replies are copied into SaAlarm objects, and each record is then checked into
 * RpcSaAlarmPool.
 */
package com.garravan.kemro.plc.network.rpc;

import com.ibm.log4j.Category;
import com.garravan.jrpc.rpc.RPCException;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.OnlineAlarmDecl;
import com.garravan.kemro.plc.network.SaAckable;
import com.garravan.kemro.plc.network.SaAlarm;
import com.garravan.kemro.plc.network.SaAlarmInfo;
import com.garravan.kemro.plc.network.SaNetworkClient;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Date;

/**
 * Implements the SaNetworkClient for Remote Procedure Calls, on the alarm and info log program
 * (RPCSaILogClient) it shares with the RpcILogNetworkClient.
 */
public class RpcSaNetworkClient extends SaNetworkClient {

    private Category CAT = Category.getInstance("RpcSaNetworkClient");

    /**
     * The shared manager of the host; its connection count rises inside getSaILogInstance and
     * falls in disconnect.
     */
    private RpcNetworkServerManager manager = null;
    /**
     * This stays null when connect fails before the description is read, and then disconnect skips
     * the release.
     */
    private RpcNetworkServerDesc serverDesc;
    private RPCSaILogClient saClient = null;
    /**
     * Kept so that disconnect releases through the same factory class that connect got the client
     * from.
     */
    private Class factoryClass = null;

    /**
     * Connects to the PLC and gets the alarm client from the RPC factory, as the
     * RpcILogNetworkClient does.
     */
    public void connect(String plcName, String language) throws Throwable {
        manager = RpcNetworkServerManager.getInstance(plcName);
        if (debugConnection) {
            CAT.debug("get SaIlog instance from " + plcName);
        }
        // When RpcNetworkClientFactory can't be loaded, the other factory is tried; if that also
        // fails, ClassNotFoundException leaves connect.
        try {
            factoryClass = Class.forName("com.garravan.kemro.plc.network.rpc.RpcNetworkClientFactory");
        } catch (ClassNotFoundException cnfe) {
            factoryClass = Class.forName("com.garravan.kemro.plc.network.rpc.RpcServiceToolNetworkClientFactory");
        }
        // The static methods are invoked with a null target; an exception they throw reaches the
        // caller wrapped in InvocationTargetException.
        Method factMeth = factoryClass.getMethod("getSaILogInstance", new Class[] {
            RpcNetworkServerManager.class, String.class, String.class, String.class, String.class});
        // The language goes in as the info argument, while the user and station names are fixed
        // strings.
        saClient = (RPCSaILogClient)factMeth.invoke(null, new Object[] {manager, plcName, "user", language, "station"});
        factMeth = factoryClass.getMethod("getSaILogDesc", new Class[] {String.class});
        // It is read after the get, so it is the description of the shared server this client now
        // counts as a user of, and release matches it by reference.
        serverDesc = (RpcNetworkServerDesc)factMeth.invoke(null, new Object[] {plcName});
    }

    /**
     * Releases the alarm client and disconnects from the PLC; a failing release does not keep
     * the connection open.
     */
    public void disconnect() throws Throwable {
        if (serverDesc != null) {
            try {
                Method factMeth = factoryClass.getMethod("releaseSaILogInstance", new Class[] {
                    RpcNetworkServerManager.class, RpcNetworkServerDesc.class});
                factMeth.invoke(null, new Object[] {manager, serverDesc});
            } catch (Throwable t) {
                // The failure is only logged, so the manager disconnect below still runs and its
                // connection count still goes down.
                CAT.debug("release of the SaIlog instance failed", t);
            }
        }
        if (manager != null)
            manager.disconnect();
    }

    public void setSoTimeout(int ms) throws IOException {
        // saClient is the host's shared object, so the timeout holds for every user of that
        // client.
        saClient.setSoTimeout(ms);
    }

    public SaAlarmInfo getAlarmInfo() throws NetworkException, IOException {
        try {
            return createAlarmInfo(saClient.getAlarmInfo_1());
        } catch (RPCException e) {
            throw convertToNetworkException(e);
        }
    }

    public SaAlarmInfo getAlarmInfo(int filter) throws NetworkException, IOException {
        try {
            // The filter is passed on unchanged.
            return createAlarmInfo(saClient.getAlarmInfoEx_1(filter));
        } catch (RPCException e) {
            throw convertToNetworkException(e);
        }
    }

    private SaAlarmInfo createAlarmInfo(RPCSaAlarmInfoRet_1 ret) {
        SaAlarmInfo info = new SaAlarmInfo();
        info.setPendingAlarmCount(ret.pending);
        // Converting the latest alarm also checks its record into the alarm pool.
        info.setLatestAlarm(createSaAlarm(ret.alarm));
        return info;
    }

    public SaAlarm[] readAlarms() throws NetworkException, IOException {
        try {
            RPCSaAlarmsRet_1 ret = saClient.readAlarms_1();
            // The result is checked before the array is built, so a failing result throws and no
            // record is converted or pooled.
            checkResult(ret.result);
            SaAlarm[] alarms = new SaAlarm[ret.alarms.length];
            // Example: three records give an array of three SaAlarms in the same order, and all
            // three records go back to the pool.
            for (int i = 0; i < alarms.length; i++) {
                alarms[i] = createSaAlarm(ret.alarms[i]);
            }
            return alarms;
        } catch (RPCException e) {
            throw convertToNetworkException(e);
        }
    }

    public void ackAlarm(SaAckable alarm) throws NetworkException, IOException {
        // A new id object is made on each call; the four sub ids and their used flags are copied
        // one to one.
        RPCSaAlarmAckId_1 id = new RPCSaAlarmAckId_1();
        id.mainId = alarm.getMainId();
        id.subId1 = alarm.getSubId1();
        id.subId2 = alarm.getSubId2();
        id.subId3 = alarm.getSubId3();
        id.subId4 = alarm.getSubId4();
        id.subId1Used = alarm.isSubId1Used();
        id.subId2Used = alarm.isSubId2Used();
        id.subId3Used = alarm.isSubId3Used();
        id.subId4Used = alarm.isSubId4Used();
        try {
            // The reply is the plain int result, checked like the others.
            checkResult(saClient.ackAlarm_1(id));
        } catch (RPCException e) {
            throw convertToNetworkException(e);
        }
    }

    public String getAlarmPropertiesFile(String alarmName) throws NetworkException, IOException {
        RPCString name = new RPCString();
        name.name = alarmName;
        try {
            RPCStringRet ret = saClient.getAlarmPropertiesFile_1(name);
            // The file name is logged and returned only when the result is 0.
            checkResult(ret.result);
            if (debugPropFile) {
                CAT.debug("alarm " + alarmName + ": properties file " + ret.name);
            }
            return ret.name;
        } catch (RPCException e) {
            throw convertToNetworkException(e);
        }
    }

    public int declareOnlineFu(String name) throws NetworkException, IOException {
        RPCFuDecl_1 decl = new RPCFuDecl_1();
        decl.fuName = name;
        try {
            RPCFuDeclRet_1 ret = saClient.checkOnlineFU_1(decl);
            checkResult(ret.result);
            // The handle is returned only after a 0 result.
            return ret.fuHandle;
        } catch (RPCException e) {
            throw convertToNetworkException(e);
        }
    }

    public void removeOnlineFu(int id) throws NetworkException, IOException {
        try {
            // The id goes to the server unchanged.
            checkResult(saClient.uncheckOnlineFU_1(id));
        } catch (RPCException e) {
            throw convertToNetworkException(e);
        }
    }

    public void declareOnlineAlarm(OnlineAlarmDecl onlineAlarm) throws NetworkException, IOException {
        RPCSaDecl_1 decl = new RPCSaDecl_1();
        decl.fuHandle = onlineAlarm.getFuHandle();
        decl.alarmName = onlineAlarm.getAlarmName();
        decl.alarmClass = onlineAlarm.getAlarmClass();
        decl.logging = onlineAlarm.isLogging();
        decl.ackMode = onlineAlarm.getAckMode();
        decl.propName = onlineAlarm.getPropName();
        try {
            checkResult(saClient.declareOnlineAlarm_1(decl));
        } catch (RPCException e) {
            throw convertToNetworkException(e);
        }
    }

    /**
     * Copies the alarm record into a new SaAlarm and gives the record back to its pool.
     */
    private SaAlarm createSaAlarm(RPCSaAlarm_1 rpc) {
        SaAlarm alarm = new SaAlarm();
        alarm.setMainId(rpc.mainId);
        alarm.setName(rpc.name);
        alarm.setSubId1(rpc.subId1);
        alarm.setSubId2(rpc.subId2);
        alarm.setSubId3(rpc.subId3);
        alarm.setSubId4(rpc.subId4);
        alarm.setSubId1Used(rpc.subId1Used);
        alarm.setSubId2Used(rpc.subId2Used);
        alarm.setSubId3Used(rpc.subId3Used);
        alarm.setSubId4Used(rpc.subId4Used);
        alarm.setAlarmClass(rpc.alarmClass);
        // Date(long) reads timeStamp as milliseconds since 1970 UTC.
        alarm.setTimeStamp(new Date(rpc.timeStamp));
        alarm.setLogging(rpc.logging);
        alarm.setAckMode(rpc.ackMode);
        alarm.setState(rpc.state);
        alarm.setParam1(createParam(rpc.param1));
        alarm.setParam2(createParam(rpc.param2));
        // This comes after every field and both parameters are read, because the pooled record can
        // be handed out again and refilled.
        RpcSaAlarmPool.releaseRpcSaAlarmObj(rpc);
        return alarm;
    }

    /**
     * Parameter type 1 to 4 gives an Integer, Float, String or the String of the wide string;
     * any other type no parameter.
     */
    private Object createParam(RPCSaAlarmParam_1 param) {
        // Example: type 2 with floatValue 1.5 gives Float 1.5, type 3 gives the stringValue
        // reference itself, and any other type, such as 0, gives null.
        switch (param.type.value) {
            case 1:
                return new Integer(param.intValue);
            case 2:
                return new Float(param.floatValue);
            case 3:
                return param.stringValue;
            case 4:
                return new String(param.wStringValue);
            default:
                return null;
        }
    }

    /**
     * 0 is clean; every other result is an error of the alarm server.
     */
    private void checkResult(int result) throws NetworkException {
        // Example: result -3 throws NetworkException(1, "alarm server error: result=-3") after an
        // optional debug line.
        if (result != 0) {
            if (debugNegativeResults) {
                CAT.debug("checkResult: alarm server error: result=" + result);
            }
            throw new NetworkException(1, "alarm server error: result=" + result);
        }
    }

    NetworkException convertToNetworkException(RPCException ex) {
        // This uses code 1 like checkResult, reuses the RPCException's message and keeps the
        // exception as the cause.
        return new NetworkException(1, ex.getMessage(), ex);
    }
}

/*
 * Client stub for a remote alarm and info-log service. Each public method wraps its argument in an
 * XDR array and passes it to the inherited call, along with the program number in prog, the
 * literal version 1 and a fixed request number. It then returns either the result holder or the
 * int decoded into it. prog is fixed by whichever constructor ran and is shared by all methods.
 * The aVers given to a constructor never reaches call. Methods may be invoked in any order, and
 * each one passes RPCException or IOException from call straight through.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCClient;
import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.XDR;
import com.garravan.jrpc.rpc.XDRInt;

import java.io.IOException;
import java.net.UnknownHostException;

public class RPCSaILogClient extends RPCClient {
/**
 * Default program number, stored by the one-argument constructor and by the (host, all)
 * constructor.
 */
public static final int HMI_SA_ILOG_PROG = 6000;
public static final int HMI_SA_ILOG_Vers = 1;
/**
 * Program number sent with every request. It is public and mutable, so assigning it after
 * construction changes where later calls are addressed.
 */
public int prog;

public RPCSaILogClient(String aHost, int aProg, int aVers) throws RPCException,
             UnknownHostException, IOException {
super(aHost, aProg, aVers);
this.prog = aProg ;
}
public RPCSaILogClient(String aHost) throws RPCException,
             UnknownHostException, IOException {
super(aHost, HMI_SA_ILOG_PROG, HMI_SA_ILOG_Vers);
this.prog = HMI_SA_ILOG_PROG;
}
/**
 * Hands only aHost and all to the superclass. aProg is kept in prog, and aVers is not used by this
 * constructor.
 */
public RPCSaILogClient(String aHost, int all, int aProg, int aVers) throws RPCException,
             UnknownHostException, IOException {
super(aHost, all);
this.prog = aProg;
}
public RPCSaILogClient(String aHost, int all) throws RPCException,
             UnknownHostException, IOException {
super(aHost, all);
this.prog = HMI_SA_ILOG_PROG;
}
/**
 * The method takes no arguments, so null is passed as the parameter array. The fresh holder is
 * returned in whatever state call leaves it.
 */
public RPCSaAlarmInfoRet_1 getAlarmInfo_1() throws  RPCException,IOException {
RPCSaAlarmInfoRet_1 _ret = new RPCSaAlarmInfoRet_1();
call(this.prog,1,100, _ret, null);
return _ret;
} 

public RPCSaAlarmInfoRet_1 getAlarmInfoEx_1(int alarmID) throws  RPCException,IOException {
RPCSaAlarmInfoRet_1 _ret = new RPCSaAlarmInfoRet_1();
// The int argument is wrapped in an XDRInt so that it travels in the same XDR array form as the
// object parameters.
XDR[] params = {new XDRInt(alarmID)};
call(this.prog,1,104, _ret, params);
return _ret;
} 

public RPCSaAlarmsRet_1 readAlarms_1() throws  RPCException,IOException {
RPCSaAlarmsRet_1 _ret = new RPCSaAlarmsRet_1();
call(this.prog,1,101, _ret, null);
return _ret;
} 

/**
 * Returns the int decoded into the XDRInt holder, not the holder itself. Every int-returning
 * method here follows this pattern.
 */
public int ackAlarm_1(RPCSaAlarmAckId_1 alarmIds) throws  RPCException,IOException {
XDRInt _ret = new XDRInt(); 
XDR[] params = {alarmIds};
call(this.prog,1,102, _ret, params);
return _ret.value;
}

public RPCStringRet getAlarmPropertiesFile_1(RPCString fileName) throws  RPCException,IOException {
RPCStringRet _ret = new RPCStringRet();
XDR[] params = {fileName};
call(this.prog,1,103, _ret, params);
return _ret;
} 

public int getILogLastIdx_1(int filter) throws  RPCException,IOException {
XDRInt _ret = new XDRInt(); 
XDR[] params = {new XDRInt(filter)};
call(this.prog,1,400, _ret, params);
return _ret.value;
}

public RPCILogEntriesRet_1 readILogEntries_1(RPCILogReadParam_1 param) throws  RPCException,IOException {
RPCILogEntriesRet_1 _ret = new RPCILogEntriesRet_1();
XDR[] params = {param};
call(this.prog,1,401, _ret, params);
return _ret;
}
public RPCILogEntriesExtRet_1 readILogEntriesExt_1(RPCILogReadParam_1 param) throws  RPCException,IOException {
RPCILogEntriesExtRet_1 _ret = new RPCILogEntriesExtRet_1();
XDR[] params = {param};
call(this.prog,1,421, _ret, params);
return _ret;
}
public int writeILogEntry_1(RPCILogClass_1 entry) throws  RPCException,IOException {
XDRInt _ret = new XDRInt(); 
XDR[] params = {entry};
call(this.prog,1,402, _ret, params);
return _ret.value;
}
public int writeILogEntryExt_1(RPCILogClassExt_1 entry) throws  RPCException,IOException {
XDRInt _ret = new XDRInt(); 
XDR[] params = {entry};
call(this.prog,1,422, _ret, params);
return _ret.value;
}

public RPCFuDeclRet_1 checkOnlineFU_1(RPCFuDecl_1 fuDecl) throws  RPCException,IOException {
RPCFuDeclRet_1 _ret = new RPCFuDeclRet_1();
XDR[] params = {fuDecl};
call(this.prog,1,403, _ret, params);
return _ret;
}

public int uncheckOnlineFU_1(int fuId) throws  RPCException,IOException {
XDRInt _ret = new XDRInt(); 
XDR[] params = {new XDRInt(fuId)};
call(this.prog,1,405, _ret, params);
return _ret.value;
}

public int declareOnlineAlarm_1(RPCSaDecl_1 saDecl) throws  RPCException,IOException {
XDRInt _ret = new XDRInt(); 
XDR[] params = {saDecl};
call(this.prog,1,404, _ret, params);
return _ret.value;
}

}

/*
 * Encodes a tagged union of log entry classes: an RPCILogClassType tag goes first, then only the
 * one member that the tag selects. The other fields are neither written nor read. `write` and
 * `read` share the same tag-to-field mapping, so every case in one needs its twin in the other or
 * the stream falls out of step. The error classes carry a bare string, the alarm classes an
 * RPCSaAlarm_1, and each other class its own structure.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCILogClassExt_1 implements XDR {
    /**
     * This tag picks which one of the following fields is live. It must be set before `write`, and
     * `read` always rebuilds it.
     */
    public RPCILogClassType type;

    public RPCILogSystemMessage_1 systemMessageClass;

    public RPCILogPcbOperationExt_1 pcbOperationClass;

    public String errorInfo;

    public String errorWarning;

    public String errorError;

    public String errorCritical;

    public String errorFatal;

    public RPCSaAlarm_1 alarmClass1;

    public RPCSaAlarm_1 alarmClass2;

    public RPCSaAlarm_1 alarmClass3;

    public RPCSaAlarm_1 alarmClass4;

    public RPCSaAlarm_1 alarmClass5;

    public RPCSaAlarm_1 alarmClass6;

    public RPCSaAlarm_1 alarmClass7;

    public RPCILogHmiOperation_1 hmiOperationClass;

    public RPCILogFileOperation_1 fileOperationClass;

    public RPCILogSpsOperation_1 spsOperationClass;

    public RPCILogOnlineOperation_1 onlineOperationClass;

    public RPCILogOperatingModeChange_1 operatingModeChangeClass;

    public RPCILogUserManagement_1 userManagementClass;

    public RPCILogUserMessage_1 userMessageClass;

    public RPCILogUser0_1 user0Class;

    public RPCILogUser1_1 user1Class;

    public RPCILogPdpMessage_1 pdpMessageClass;

    public RPCILogTcVarChangeOp_1 tcVarChangeOperationClass;

    /**
     * Writes the tag through type.write, then hands off to the chosen member's own write, or
     * writes its string, in the order `read` expects.
     */
    public void write(RPCOutputStream _os) throws RPCException, IOException {
        type.write(_os);
        // The switch matches exact values, so ILOG_UNKNOWN_TYPE or a combined tag such as 4|8 = 12
        // matches no case, and only the tag itself is sent. The field for a matched case must be
        // non-null, because its write is called without a check.
        switch (type.value) {
        // The seven alarm tags, 128 through 8192, each map to their own alarmClassN field,
        // although all of those fields share the RPCSaAlarm_1 type.
        case RPCILogClassType.ILOG_ALARM_CLASS1:
            alarmClass1.write(_os);
            break;
        case RPCILogClassType.ILOG_ALARM_CLASS2:
            alarmClass2.write(_os);
            break;
        case RPCILogClassType.ILOG_ALARM_CLASS3:
            alarmClass3.write(_os);
            break;
        case RPCILogClassType.ILOG_ALARM_CLASS4:
            alarmClass4.write(_os);
            break;
        case RPCILogClassType.ILOG_ALARM_CLASS5:
            alarmClass5.write(_os);
            break;
        case RPCILogClassType.ILOG_ALARM_CLASS6:
            alarmClass6.write(_os);
            break;
        case RPCILogClassType.ILOG_ALARM_CLASS7:
            alarmClass7.write(_os);
            break;
        case RPCILogClassType.ILOG_ERROR_CRITICAL:
            // The five error tags write their string directly. Only the string paired with the
            // current tag is sent, and the other error strings are ignored.
            _os.writeString(errorCritical);
            break;
        case RPCILogClassType.ILOG_ERROR_ERROR:
            _os.writeString(errorError);
            break;
        case RPCILogClassType.ILOG_ERROR_FATAL:
            _os.writeString(errorFatal);
            break;
        case RPCILogClassType.ILOG_ERROR_INFO:
            _os.writeString(errorInfo);
            break;
        case RPCILogClassType.ILOG_ERROR_WARNING:
            _os.writeString(errorWarning);
            break;
        case RPCILogClassType.ILOG_FILE_OPERATION:
            fileOperationClass.write(_os);
            break;
        case RPCILogClassType.ILOG_HMI_OPERATION:
            hmiOperationClass.write(_os);
            break;
        case RPCILogClassType.ILOG_ONLINE_OPERATION:
            onlineOperationClass.write(_os);
            break;
        case RPCILogClassType.ILOG_OPERATING_MODE_CHANGE:
            operatingModeChangeClass.write(_os);
            break;
        case RPCILogClassType.ILOG_PCB_OPERATION:
            pcbOperationClass.write(_os);
            break;
        case RPCILogClassType.ILOG_PDP_MESSAGE:
            pdpMessageClass.write(_os);
            break;
        case RPCILogClassType.ILOG_SPS_OPERATION:
            spsOperationClass.write(_os);
            break;
        case RPCILogClassType.ILOG_SYSTEM_MESSAGE:
            systemMessageClass.write(_os);
            break;
        case RPCILogClassType.ILOG_TC_VAR_CHANGE_OP:
            tcVarChangeOperationClass.write(_os);
            break;
        case RPCILogClassType.ILOG_USER_0:
            user0Class.write(_os);
            break;
        case RPCILogClassType.ILOG_USER_1:
            user1Class.write(_os);
            break;
        case RPCILogClassType.ILOG_USER_MANAGEMENT:
            userManagementClass.write(_os);
            break;
        case RPCILogClassType.ILOG_USER_MESSAGE:
            userMessageClass.write(_os);
            break;
        }
    }

    /**
     * Mirrors `write`: the tag first, then exactly one member.
     */
    public void read(RPCInputStream _is) throws RPCException, IOException {
        type = new RPCILogClassType();
        type.read(_is);
        // Fields that are not chosen keep whatever they held before, so a reused instance can
        // carry values from an earlier read. Only the field named by type is current.
        switch (type.value) {
        case RPCILogClassType.ILOG_ALARM_CLASS1:
            // Alarm members are obtained from RpcSaAlarmPool.getRpcSaAlarmObj instead of being
            // created with new, and are then filled by read like the others.
            alarmClass1 = RpcSaAlarmPool.getRpcSaAlarmObj();
            alarmClass1.read(_is);
            break;
        case RPCILogClassType.ILOG_ALARM_CLASS2:
            alarmClass2 = RpcSaAlarmPool.getRpcSaAlarmObj();
            alarmClass2.read(_is);
            break;
        case RPCILogClassType.ILOG_ALARM_CLASS3:
            alarmClass3 = RpcSaAlarmPool.getRpcSaAlarmObj();
            alarmClass3.read(_is);
            break;
        case RPCILogClassType.ILOG_ALARM_CLASS4:
            alarmClass4 = RpcSaAlarmPool.getRpcSaAlarmObj();
            alarmClass4.read(_is);
            break;
        case RPCILogClassType.ILOG_ALARM_CLASS5:
            alarmClass5 = RpcSaAlarmPool.getRpcSaAlarmObj();
            alarmClass5.read(_is);
            break;
        case RPCILogClassType.ILOG_ALARM_CLASS6:
            alarmClass6 = RpcSaAlarmPool.getRpcSaAlarmObj();
            alarmClass6.read(_is);
            break;
        case RPCILogClassType.ILOG_ALARM_CLASS7:
            alarmClass7 = RpcSaAlarmPool.getRpcSaAlarmObj();
            alarmClass7.read(_is);
            break;
        // The error classes are a single string with no wrapping structure, matching the
        // writeString calls in `write`.
        case RPCILogClassType.ILOG_ERROR_CRITICAL:
            errorCritical = _is.readString();
            break;
        case RPCILogClassType.ILOG_ERROR_ERROR:
            errorError = _is.readString();
            break;
        case RPCILogClassType.ILOG_ERROR_FATAL:
            errorFatal = _is.readString();
            break;
        case RPCILogClassType.ILOG_ERROR_INFO:
            errorInfo = _is.readString();
            break;
        case RPCILogClassType.ILOG_ERROR_WARNING:
            errorWarning = _is.readString();
            break;
        // Every non-alarm structured class gets a new instance before decoding, so an object left
        // by an earlier read is replaced rather than written into.
        case RPCILogClassType.ILOG_FILE_OPERATION:
            fileOperationClass = new RPCILogFileOperation_1();
            fileOperationClass.read(_is);
            break;
        case RPCILogClassType.ILOG_HMI_OPERATION:
            hmiOperationClass = new RPCILogHmiOperation_1();
            hmiOperationClass.read(_is);
            break;
        case RPCILogClassType.ILOG_ONLINE_OPERATION:
            onlineOperationClass = new RPCILogOnlineOperation_1();
            onlineOperationClass.read(_is);
            break;
        case RPCILogClassType.ILOG_OPERATING_MODE_CHANGE:
            operatingModeChangeClass = new RPCILogOperatingModeChange_1();
            operatingModeChangeClass.read(_is);
            break;
        case RPCILogClassType.ILOG_PCB_OPERATION:
            pcbOperationClass = new RPCILogPcbOperationExt_1();
            pcbOperationClass.read(_is);
            break;
        case RPCILogClassType.ILOG_PDP_MESSAGE:
            pdpMessageClass = new RPCILogPdpMessage_1();
            pdpMessageClass.read(_is);
            break;
        case RPCILogClassType.ILOG_SPS_OPERATION:
            spsOperationClass = new RPCILogSpsOperation_1();
            spsOperationClass.read(_is);
            break;
        case RPCILogClassType.ILOG_SYSTEM_MESSAGE:
            systemMessageClass = new RPCILogSystemMessage_1();
            systemMessageClass.read(_is);
            break;
        case RPCILogClassType.ILOG_TC_VAR_CHANGE_OP:
            tcVarChangeOperationClass = new RPCILogTcVarChangeOp_1();
            tcVarChangeOperationClass.read(_is);
            break;
        case RPCILogClassType.ILOG_USER_0:
            user0Class = new RPCILogUser0_1();
            user0Class.read(_is);
            break;
        case RPCILogClassType.ILOG_USER_1:
            user1Class = new RPCILogUser1_1();
            user1Class.read(_is);
            break;
        case RPCILogClassType.ILOG_USER_MANAGEMENT:
            userManagementClass = new RPCILogUserManagement_1();
            userManagementClass.read(_is);
            break;
        case RPCILogClassType.ILOG_USER_MESSAGE:
            userMessageClass = new RPCILogUserMessage_1();
            userMessageClass.read(_is);
            break;
        }
    }

}

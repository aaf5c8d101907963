/*
 * Encodes and decodes one log entry's class as a tagged union: a type tag, then at most one body
 * chosen by the tag's value. write sends the tag through RPCILogClassType and then only the member
 * that matches it. read rebuilds the tag first and only then allocates and fills the matching
 * member, so on the wire the tag must always come before the body. A body is a nested XDR object,
 * a plain string for the five error levels, or a pooled alarm object for the seven alarm classes.
 * RPCILogEntry_1 embeds one instance of this class per entry.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCILogClass_1 implements XDR {

	/**
	 * Discriminant for the union. write and read touch only the member whose case matches
	 * type.value; every other member is ignored by write and left as it was by read.
	 */
	public RPCILogClassType type;
	public RPCILogSystemMessage_1 systemMessageClass;
	public RPCILogPcbOperation_1 pcbOperationClass;
	/**
	 * The error-level bodies are bare XDR strings rather than nested objects. Tags 4, 8, 16, 32
	 * and 64 select errorInfo through errorFatal, in that order.
	 */
	public String errorInfo;
	public String errorWarning;
	public String errorError;
	public String errorCritical;
	public String errorFatal;
	/**
	 * All seven alarm members share the type RPCSaAlarm_1 and differ only by tag: 128 for
	 * alarmClass1, doubling with each class up to 8192 for alarmClass7.
	 */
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


	public RPCILogClass_1() {
	}

	/**
	 * type must be non-null, and so must the member it selects. If that member is null, the tag
	 * has already been written when the NullPointerException occurs. A value that matches no case
	 * writes the tag alone.
	 */
	public void write(RPCOutputStream xdrOutput) throws RPCException, IOException {

		type.write(xdrOutput);
		// the class type is a single bit flag selecting the union member
		switch (type.value) {
			// Example: type.value 4096 is 2 to the 12th power, so it lands on alarmClass6, and the
			// body is that alarm object's own encoding.
			case 1:
				systemMessageClass.write(xdrOutput);
				break;
			case 2:
				pcbOperationClass.write(xdrOutput);
				break;
			case 4:
				xdrOutput.writeString(errorInfo);
				break;
			case 8:
				xdrOutput.writeString(errorWarning);
				break;
			case 16:
				xdrOutput.writeString(errorError);
				break;
			case 32:
				xdrOutput.writeString(errorCritical);
				break;
			case 64:
				xdrOutput.writeString(errorFatal);
				break;
			case 128:
				alarmClass1.write(xdrOutput);
				break;
			case 256:
				alarmClass2.write(xdrOutput);
				break;
			case 512:
				alarmClass3.write(xdrOutput);
				break;
			case 1024:
				alarmClass4.write(xdrOutput);
				break;
			case 2048:
				alarmClass5.write(xdrOutput);
				break;
			case 4096:
				alarmClass6.write(xdrOutput);
				break;
			case 8192:
				alarmClass7.write(xdrOutput);
				break;
			case 16384:
				hmiOperationClass.write(xdrOutput);
				break;
			case 32768:
				fileOperationClass.write(xdrOutput);
				break;
			case 65536:
				spsOperationClass.write(xdrOutput);
				break;
			case 131072:
				onlineOperationClass.write(xdrOutput);
				break;
			case 262144:
				operatingModeChangeClass.write(xdrOutput);
				break;
			case 524288:
				userManagementClass.write(xdrOutput);
				break;
			case 1048576:
				userMessageClass.write(xdrOutput);
				break;
			case 2097152:
				user0Class.write(xdrOutput);
				break;
			case 4194304:
				user1Class.write(xdrOutput);
				break;
			case 8388608:
				pdpMessageClass.write(xdrOutput);
				break;
			case 16777216:
				tcVarChangeOperationClass.write(xdrOutput);
				break;
		}
	}

	/**
	 * Reads the tag into a fresh RPCILogClassType, then allocates only the member it selects.
	 * Members under other tags keep whatever values they already held.
	 */
	public void read(RPCInputStream xdrInput) throws RPCException, IOException {

		type = new RPCILogClassType();
		type.read(xdrInput);
		// These cases must mirror write exactly. A body read under the wrong tag shifts every
		// field that follows it in the stream.
		switch (type.value) {
			case 1:
				systemMessageClass = new RPCILogSystemMessage_1();
				systemMessageClass.read(xdrInput);
				break;
			case 2:
				pcbOperationClass = new RPCILogPcbOperation_1();
				pcbOperationClass.read(xdrInput);
				break;
			case 4:
				errorInfo = xdrInput.readString();
				break;
			case 8:
				errorWarning = xdrInput.readString();
				break;
			case 16:
				errorError = xdrInput.readString();
				break;
			case 32:
				errorCritical = xdrInput.readString();
				break;
			case 64:
				errorFatal = xdrInput.readString();
				break;
			case 128:
				// Alarm bodies come from RpcSaAlarmPool.getRpcSaAlarmObj() rather than a
				// constructor, and are then filled by their own read.
				alarmClass1 = RpcSaAlarmPool.getRpcSaAlarmObj();
				alarmClass1.read(xdrInput);
				break;
			case 256:
				alarmClass2 = RpcSaAlarmPool.getRpcSaAlarmObj();
				alarmClass2.read(xdrInput);
				break;
			case 512:
				alarmClass3 = RpcSaAlarmPool.getRpcSaAlarmObj();
				alarmClass3.read(xdrInput);
				break;
			case 1024:
				alarmClass4 = RpcSaAlarmPool.getRpcSaAlarmObj();
				alarmClass4.read(xdrInput);
				break;
			case 2048:
				alarmClass5 = RpcSaAlarmPool.getRpcSaAlarmObj();
				alarmClass5.read(xdrInput);
				break;
			case 4096:
				alarmClass6 = RpcSaAlarmPool.getRpcSaAlarmObj();
				alarmClass6.read(xdrInput);
				break;
			case 8192:
				alarmClass7 = RpcSaAlarmPool.getRpcSaAlarmObj();
				alarmClass7.read(xdrInput);
				break;
			case 16384:
				hmiOperationClass = new RPCILogHmiOperation_1();
				hmiOperationClass.read(xdrInput);
				break;
			case 32768:
				fileOperationClass = new RPCILogFileOperation_1();
				fileOperationClass.read(xdrInput);
				break;
			case 65536:
				spsOperationClass = new RPCILogSpsOperation_1();
				spsOperationClass.read(xdrInput);
				break;
			case 131072:
				onlineOperationClass = new RPCILogOnlineOperation_1();
				onlineOperationClass.read(xdrInput);
				break;
			case 262144:
				operatingModeChangeClass = new RPCILogOperatingModeChange_1();
				operatingModeChangeClass.read(xdrInput);
				break;
			case 524288:
				userManagementClass = new RPCILogUserManagement_1();
				userManagementClass.read(xdrInput);
				break;
			case 1048576:
				userMessageClass = new RPCILogUserMessage_1();
				userMessageClass.read(xdrInput);
				break;
			case 2097152:
				user0Class = new RPCILogUser0_1();
				user0Class.read(xdrInput);
				break;
			case 4194304:
				user1Class = new RPCILogUser1_1();
				user1Class.read(xdrInput);
				break;
			case 8388608:
				pdpMessageClass = new RPCILogPdpMessage_1();
				pdpMessageClass.read(xdrInput);
				break;
			case 16777216:
				tcVarChangeOperationClass = new RPCILogTcVarChangeOp_1();
				tcVarChangeOperationClass.read(xdrInput);
				break;
		}
	}
}

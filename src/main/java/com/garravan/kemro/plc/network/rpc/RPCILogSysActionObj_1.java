/*
 * Encodes a system log entry as a tagged union: an action code followed by at most one payload
 * chosen by that code. write sends the code, then switches on action.value and writes only the
 * matching field; read decodes the code, allocates a fresh object for the matching field and reads
 * it. The other payload fields are neither written nor cleared, so after read only the field for
 * the decoded code is refreshed and the rest keep what they held. Codes with no case,
 * ILOG_SYS_WATCHDOG_RESET and ILOG_SYS_OVERTEMP_HALT, carry the code alone.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCILogSysActionObj_1 implements XDR {
	/*
	struct rpc_ilog_sys_action_obj_1
	{
	        eRpcILogSysAction action;
	        union
	        {
	                rpc_ilog_parameter_1 start_mode;
	                rpc_ilog_parameter_1 stop_mode;
	                rpc_ilog_time_change_1 time_change;
	                rpc_ilog_parameter_4_1 powerfail;
	                rpc_ilog_flash_info_1  flash_insert_info;
	                rpc_ilog_flash_info_1  flash_remove_info;
	                rpc_ilog_flash_info_1  flash_detect_info;
	                rpc_ilog_sys_assertion_1 sys_assertion;
	                rpc_ilog_sys_exception_1 sys_exception;
	                rpc_ilog_sys_kNetBusReset_1 sys_kNetBusReset;
	                rpc_ilog_sys_SWTimeout_1 sys_SWTimeout;
	        } sys;
	};
	*/

	public RPCILogSysAction action;  //enum eRpcILogSysAction
	/**
	 * Payload fields: write dereferences only the one matching action.value, so that one must be
	 * set before write for its code, while the others may stay null.
	 */
	public RPCILogSysStart startMode;
	public RPCILogSysStop stopMode;
	public RPCILogTimeChange_1 timeChange;
	public RPCILogParameter4_1 powerfail;
	public RPCILogFlashInfo_1  flashInsertInfo;
    public RPCILogFlashInfo_1  flashRemoveInfo;
    public RPCILogFlashInfo_1  flashDetectInfo;
    public RPCILogSysAssertion_1 sysAssertion;
    public RPCILogSysException_1 sysException;
    public RPCILogSysKNETBusReset_1 sysKNETBusReset;
    public RPCILogSysSWTimeout_1 sysSWTimeout;

	/* (non-Javadoc)
	 * @see com.garravan.jrpc.rpc.XDR#write(com.garravan.jrpc.rpc.RPCOutputStream)
	 */
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		// The code goes out first because read needs it to know which payload comes next.
		action.write(stream);
		// Example: action.value 2 writes the code and then timeChange, two hypers; action.value 4
		// matches no case and writes nothing more.
		switch (action.value) {
    		case RPCILogSysAction.ILOG_SYS_START: {
    			startMode.write(stream);
                break;
    		}
    		case RPCILogSysAction.ILOG_SYS_STOP: {
    			stopMode.write(stream);
                break;
    		}
    		case RPCILogSysAction.ILOG_SYS_TIME_CHANGE: {
    			timeChange.write(stream);
                break;
    		}
            case RPCILogSysAction.ILOG_SYS_POWER_FAIL: {
                powerfail.write(stream);
                break;
            }

            // The three flash codes share one payload type, yet each uses its own field, so
            // setting flashInsertInfo does not supply the payload for a FLASH_REMOVE entry.
            case RPCILogSysAction.ILOG_SYS_FLASH_INSERT: {
                flashInsertInfo.write(stream);
                break;
            }

            case RPCILogSysAction.ILOG_SYS_FLASH_REMOVE: {
                flashRemoveInfo.write(stream);
                break;
            }

            case RPCILogSysAction.ILOG_SYS_FLASH_DETECT: {
                flashDetectInfo.write(stream);
                break;
            }
            case RPCILogSysAction.ILOG_SYS_ASSERTION: {
                sysAssertion.write(stream);
                break;
            }
            case RPCILogSysAction.ILOG_SYS_EXCEPTION: {
                sysException.write(stream);
                break;
            }
            case RPCILogSysAction.ILOG_SYS_KNET_BUS_RESET: {
                sysKNETBusReset.write(stream);
                break;
            }
    		case RPCILogSysAction.ILOG_SYS_SW_TIMEOUT: {
                sysSWTimeout.write(stream);
    			break;
    		}
    		// Unlisted codes add no bytes, so the record is just the code, and the reading side
    		// must expect the same.
    		default: {
    		}
		}
	}

	/* (non-Javadoc)
	 * @see com.garravan.jrpc.rpc.XDR#read(com.garravan.jrpc.rpc.RPCInputStream)
	 */
	public void read(RPCInputStream stream) throws RPCException, IOException {
		// A new action object on each read means no earlier code survives into this decode.
		action = new RPCILogSysAction();
		action.read(stream);
        // Must branch exactly like write; a mismatched case would read the wrong payload type and
        // misalign every later field on the stream.
        switch (action.value) {
            case RPCILogSysAction.ILOG_SYS_START: {
                startMode = new RPCILogSysStart();
                startMode.read(stream);
                break;
            }
            case RPCILogSysAction.ILOG_SYS_STOP: {
                stopMode = new RPCILogSysStop();
                stopMode.read(stream);
                break;
            }
            case RPCILogSysAction.ILOG_SYS_TIME_CHANGE: {
                timeChange = new RPCILogTimeChange_1();
                timeChange.read(stream);
                break;
            }
            case RPCILogSysAction.ILOG_SYS_POWER_FAIL: {
                powerfail = new RPCILogParameter4_1();
                powerfail.read(stream);
                break;
            }
            case RPCILogSysAction.ILOG_SYS_FLASH_INSERT: {
                flashInsertInfo = new RPCILogFlashInfo_1();
                flashInsertInfo.read(stream);
                break;
            }

            case RPCILogSysAction.ILOG_SYS_FLASH_REMOVE: {
                flashRemoveInfo = new RPCILogFlashInfo_1();
                flashRemoveInfo.read(stream);
                break;
            }

            case RPCILogSysAction.ILOG_SYS_FLASH_DETECT: {
                flashDetectInfo = new RPCILogFlashInfo_1();
                flashDetectInfo.read(stream);
                break;
            }
            case RPCILogSysAction.ILOG_SYS_ASSERTION: {
                sysAssertion = new RPCILogSysAssertion_1();
                sysAssertion.read(stream);
                break;
            }
            case RPCILogSysAction.ILOG_SYS_EXCEPTION: {
                sysException = new RPCILogSysException_1();
                sysException.read(stream);
                break;
            }
            case RPCILogSysAction.ILOG_SYS_KNET_BUS_RESET: {
                sysKNETBusReset = new RPCILogSysKNETBusReset_1();
                sysKNETBusReset.read(stream);
                break;
            }
            case RPCILogSysAction.ILOG_SYS_SW_TIMEOUT: {
                sysSWTimeout = new RPCILogSysSWTimeout_1();
                sysSWTimeout.read(stream);
                break;
            }
            // Unknown codes consume nothing further, and payload fields from any earlier read stay
            // unchanged.
            default: {
            }
        }
	}    
}

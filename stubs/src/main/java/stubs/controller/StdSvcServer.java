/*
 * Stand-in for the standard services of the robot/machine controller on its SDR side (not
 * rebuilt here): the file, directory and clock services of
 * com.garravan.kemro.plc.network.sdr.StdSvcInterface.StdSvcInterface.
 */
package stubs.controller;

import com.garravan.jrpc.rpc.XDRBool;
import com.garravan.jrpc.rpc.XDRHyper;
import com.garravan.jrpc.rpc.XDRInt;
import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRBool;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.kemro.plc.network.rpc.RPCDirInfoRet_1;
import com.garravan.kemro.plc.network.rpc.RPCFileHandleRet_1;
import com.garravan.kemro.plc.network.rpc.RPCFileHandle_1;
import com.garravan.kemro.plc.network.rpc.RPCFileOpenMode;
import com.garravan.kemro.plc.network.rpc.RPCFileOpenParam_1;
import com.garravan.kemro.plc.network.rpc.RPCFileReadParam_1;
import com.garravan.kemro.plc.network.rpc.RPCFileReadRet_1;
import com.garravan.kemro.plc.network.rpc.RPCFileResult;
import com.garravan.kemro.plc.network.rpc.RPCFileSeekParam_1;
import com.garravan.kemro.plc.network.rpc.RPCFileSeekWhence;
import com.garravan.kemro.plc.network.rpc.RPCFileWriteParam_1;
import com.garravan.kemro.plc.network.rpc.RPCString;
import com.garravan.kemro.plc.network.rpc.RPCSystemResult;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.TStdSvcDirInfoResp;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.TStdSvcFileHdl;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.TStdSvcFileInfo;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.TStdSvcFileMode;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.TStdSvcFileOpenRequ;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.TStdSvcFileOpenResp;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.TStdSvcFileReadRequ;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.TStdSvcFileReadResp;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.TStdSvcFileSeekRequ;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.TStdSvcFileSeekResp;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.TStdSvcFileWriteRequ;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.TStdSvcFileWriteResp;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.TStdSvcPathName;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.TStdSvcSysTimeRequ;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.TStdSvcSysTimeResp;
import com.garravan.kemro.plc.network.sdr.StdSvcTypes.TStdSvcResultSet;

import java.io.IOException;

/**
 * The files of the stand-in's folder and its clock, as the system server (program 8000) keeps
 * them: each service runs the system server's procedure in this process, so a file opened on one
 * side is known to the other and both read the same clock. The file results are those
 * SdrSystemNetworkClient reads: -4 not found, -13 end of file (a read that reaches the end
 * carries its last bytes with it), -14 not opened.
 */
public class StdSvcServer extends SdrServer.Service {

    static final int NOT_FOUND = -4;
    static final int END_OF_FILE = -13;
    static final int NOT_OPENED = -14;
    /** the failure of a directory service */
    static final int FAILED = -19;

    private RpcProgram m_system;

    public StdSvcServer(RpcProgram system) {
        m_system = system;
    }

    public int[] getServices() {
        return new int[] { 0x47, 0x49, 0x4a, 0x4b, 0x4c, 0x4d, 0x4f, 0x56, 0x96, 0x97 };
    }

    public SDR call(int service, byte[] body) throws SDRException, IOException {
        switch (service) {
            case 0x47: { // StdSvcFileOpen
                TStdSvcFileOpenRequ requ = (TStdSvcFileOpenRequ) read(new TStdSvcFileOpenRequ(), body);
                RPCFileOpenParam_1 param = new RPCFileOpenParam_1();
                param.fileName = requ.path.toString();
                param.openMode = (requ.mode.value & TStdSvcFileMode.eStdSvc_Open_Append) != 0 ? RPCFileOpenMode.FILE_APPEND
                    : (requ.mode.value & TStdSvcFileMode.eStdSvc_Open_Write) != 0 ? RPCFileOpenMode.FILE_WRITE
                    : RPCFileOpenMode.FILE_READ;
                RPCFileHandleRet_1 ret = (RPCFileHandleRet_1) m_system.call(300, param, new RPCFileHandleRet_1());
                TStdSvcFileOpenResp resp = new TStdSvcFileOpenResp();
                resp.result.value = result(ret.result);
                resp.pHdl = ret.handle.id;
                return resp;
            }
            case 0x49: { // StdSvcFileClose
                XDRInt ret = (XDRInt) m_system.call(301, handle(((TStdSvcFileHdl) read(new TStdSvcFileHdl(), body)).TStdSvcFileHdl_value), new XDRInt());
                return resultSet(result(ret.value));
            }
            case 0x4a: { // StdSvcFileDelete
                XDRBool ret = (XDRBool) m_system.call(305, string(path(body)), new XDRBool());
                return resultSet(ret.value ? 0 : NOT_FOUND);
            }
            case 0x4b: { // StdSvcFileRead
                TStdSvcFileReadRequ requ = (TStdSvcFileReadRequ) read(new TStdSvcFileReadRequ(), body);
                RPCFileReadParam_1 param = new RPCFileReadParam_1();
                param.fileHandle = handle(requ.pHdl);
                param.byteCount = Math.min(requ.dataSize, TStdSvcFileReadResp.cMaxLen_data);
                RPCFileReadRet_1 ret = (RPCFileReadRet_1) m_system.call(302, param, new RPCFileReadRet_1());
                TStdSvcFileReadResp resp = new TStdSvcFileReadResp();
                resp.data = ret.data;
                resp.data_count = ret.data.length;
                resp.result.value = ret.result == RPCFileResult.FILE_OK && ret.data.length < param.byteCount
                    ? END_OF_FILE : result(ret.result);
                return resp;
            }
            case 0x4c: { // StdSvcFileWrite
                TStdSvcFileWriteRequ requ = (TStdSvcFileWriteRequ) read(new TStdSvcFileWriteRequ(), body);
                RPCFileWriteParam_1 param = new RPCFileWriteParam_1();
                param.fileHandle = handle(requ.pHdl);
                param.data = requ.data;
                param.byteCount = requ.data_count;
                XDRInt ret = (XDRInt) m_system.call(303, param, new XDRInt());
                TStdSvcFileWriteResp resp = new TStdSvcFileWriteResp();
                resp.result.value = result(ret.value);
                resp.writtenBytes = ret.value == RPCFileResult.FILE_OK ? requ.data_count : 0;
                return resp;
            }
            case 0x4d: { // StdSvcFileSeek
                TStdSvcFileSeekRequ requ = (TStdSvcFileSeekRequ) read(new TStdSvcFileSeekRequ(), body);
                RPCFileSeekParam_1 param = new RPCFileSeekParam_1();
                param.fileHandle = handle(requ.pHdl);
                param.position = requ.offset;
                param.whence = requ.origin.value == 0x01 ? RPCFileSeekWhence.FILE_SEEK_END
                    : requ.origin.value == 0x02 ? RPCFileSeekWhence.FILE_SEEK_CUR : RPCFileSeekWhence.FILE_SEEK_SET;
                XDRInt ret = (XDRInt) m_system.call(304, param, new XDRInt());
                TStdSvcFileSeekResp resp = new TStdSvcFileSeekResp();
                resp.result.value = result(ret.value);
                return resp;
            }
            case 0x4f: { // StdSvcCreateDir
                XDRInt ret = (XDRInt) m_system.call(501, string(path(body)), new XDRInt());
                return resultSet(ret.value == RPCSystemResult.SYSTEM_OK ? 0 : FAILED);
            }
            case 0x56: { // StdSvcGetDirInfo
                RPCDirInfoRet_1 ret = (RPCDirInfoRet_1) m_system.call(500, string(path(body)), new RPCDirInfoRet_1());
                TStdSvcDirInfoResp resp = new TStdSvcDirInfoResp();
                resp.result.value = result(ret.result);
                resp.info_count = ret.info.length;
                resp.info = new TStdSvcFileInfo[ret.info.length];
                for (int i = 0; i < ret.info.length; i++) {
                    resp.info[i] = new TStdSvcFileInfo();
                    resp.info[i].name = new StringBuffer(ret.info[i].name.name);
                    resp.info[i].size = ret.info[i].size;
                    resp.info[i].timeStamp = ret.info[i].timeStamp / 1000;
                }
                return resp;
            }
            case 0x96: { // StdSvcGetSystemTime
                long micros = ((XDRHyper) m_system.call(200, null, new XDRHyper())).value;
                TStdSvcSysTimeResp resp = new TStdSvcSysTimeResp();
                resp.done = true;
                resp.sec = (int) (micros / 1000000);
                resp.usec = (int) (micros % 1000000);
                return resp;
            }
            case 0x97: { // StdSvcSetSystemTime
                TStdSvcSysTimeRequ requ = (TStdSvcSysTimeRequ) read(new TStdSvcSysTimeRequ(), body);
                XDRHyper time = new XDRHyper();
                time.value = requ.sec * 1000000L + requ.usec;
                XDRInt ret = (XDRInt) m_system.call(201, time, new XDRInt());
                SDRBool done = new SDRBool();
                done.m_value = ret.value == 0;
                return done;
            }
            default:
                throw new SDRException(SdrServer.NOT_AVAILABLE);
        }
    }

    /**
     * The SDR file result of an RPC one.
     */
    private static int result(int rpc) {
        switch (rpc) {
            case RPCFileResult.FILE_OK: return 0;
            case RPCFileResult.FILE_NOT_FOUND: return NOT_FOUND;
            case RPCFileResult.FILE_EOF: return END_OF_FILE;
            case RPCFileResult.FILE_INVALID_HANDLE: return NOT_OPENED;
            default: return FAILED;
        }
    }

    private static TStdSvcResultSet resultSet(int value) {
        TStdSvcResultSet ret = new TStdSvcResultSet();
        ret.value = value;
        return ret;
    }

    private static RPCFileHandle_1 handle(int id) {
        RPCFileHandle_1 handle = new RPCFileHandle_1();
        handle.id = id;
        return handle;
    }

    private static String path(byte[] body) throws SDRException, IOException {
        return ((TStdSvcPathName) read(new TStdSvcPathName(), body)).path.toString();
    }

    private static RPCString string(String s) {
        RPCString ret = new RPCString();
        ret.name = s;
        return ret;
    }
}

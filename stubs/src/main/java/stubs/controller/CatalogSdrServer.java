/*
 * Stand-in for the IO catalog of the robot/machine controller on its SDR side (not rebuilt here):
 * SDR services 500-586, the counterpart of
 * com.garravan.kemro.plc.network.sdr.UosSdrCatalog.UosSdrCatalog.
 */
package stubs.controller;

import com.garravan.jrpc.rpc.XDRBool;
import com.garravan.jrpc.rpc.XDRInt;
import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.kemro.plc.network.rpc.CatalogToRpcConverter;
import com.garravan.kemro.plc.network.rpc.RPCCatDir;
import com.garravan.kemro.plc.network.rpc.RPCCatFilterTypesParam_1;
import com.garravan.kemro.plc.network.rpc.RPCCatFwuOperation;
import com.garravan.kemro.plc.network.rpc.RPCCatFwuOperation_1;
import com.garravan.kemro.plc.network.rpc.RPCCatInfoRet_1;
import com.garravan.kemro.plc.network.rpc.RPCCatInfoTreeRet_1;
import com.garravan.kemro.plc.network.rpc.RPCCatInfo_1;
import com.garravan.kemro.plc.network.rpc.RPCCatInfosRet_1;
import com.garravan.kemro.plc.network.rpc.RPCCatIntRet_1;
import com.garravan.kemro.plc.network.rpc.RPCCatIoOperation;
import com.garravan.kemro.plc.network.rpc.RPCCatPosIoOperation_1;
import com.garravan.kemro.plc.network.rpc.RPCCatPosParam;
import com.garravan.kemro.plc.network.rpc.RPCCatPosReadParam;
import com.garravan.kemro.plc.network.rpc.RPCCatPosReadParams;
import com.garravan.kemro.plc.network.rpc.RPCCatPosRet_1;
import com.garravan.kemro.plc.network.rpc.RPCCatResult;
import com.garravan.kemro.plc.network.rpc.RPCCatSeekDirParam_1;
import com.garravan.kemro.plc.network.rpc.RPCCatSeekNameParam_1;
import com.garravan.kemro.plc.network.rpc.RPCCatStructValueRet_1;
import com.garravan.kemro.plc.network.rpc.RPCCatStructValueRets_1;
import com.garravan.kemro.plc.network.rpc.RPCCatStructValue_1;
import com.garravan.kemro.plc.network.rpc.RPCSioDataRet_1;
import com.garravan.kemro.plc.network.rpc.RPCSioParam_1;
import com.garravan.kemro.plc.network.rpc.RPCStringRet;
import com.garravan.kemro.plc.network.rpc.RpcToCatalogConverter;
import com.garravan.kemro.plc.network.sdr.CatalogToSdrConverter;
import com.garravan.kemro.plc.network.sdr.SdrToCatalogConverter;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatFilterTypesParam_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatFwuOperation_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatInfoRet_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatInfoTreeRet_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatInfo_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatInfosRet_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatAllInfosRet_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIntRet_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatNodeNameRet_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatPos;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatPosIoOperation_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatPosItorParam;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatPosParam;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatPosReadParam;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatPosReadParams;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatPosRet_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatResult;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatSeekDirParam_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatSeekNameParam_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatSioCookieParam_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatSioLoginRet_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatSioStartParam_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatStructValueRet_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatStructValue_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatStructValuesRet_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRSioDataRet_1;

import java.io.IOException;
import java.util.Vector;

/**
 * The IO catalog of the catalog server (program 8989) over SDR: each service runs the catalog
 * server's procedure for CPU 0 in this process and hands its answer on in the SDR messages; the
 * node values are converted through the project's catalog objects. The serial monitor logs in
 * for a cookie that its later calls name. Raw and long values, printed values and drive
 * parameters are not served, as the catalog server holds none.
 */
public class CatalogSdrServer extends SdrServer.Service {

    private RpcProgram m_catalog;
    private int m_lastCookie;
    /** The cookies of the serial monitor logins (Integer) */
    private Vector m_cookies = new Vector();

    public CatalogSdrServer(RpcProgram catalog) {
        m_catalog = catalog;
    }

    public int[] getServices() {
        return new int[] { 500, 501, 502, 503, 504, 505, 506, 507, 508, 514, 515, 516, 519, 520, 521, 560,
            561, 580, 581, 582, 583, 584, 585, 586 };
    }

    private static RPCCatPosParam pos(int pos) {
        RPCCatPosParam param = new RPCCatPosParam();
        param.pos = pos;
        return param;
    }

    private static SDRCatResult result(int code) {
        SDRCatResult result = new SDRCatResult();
        result.value = code;
        return result;
    }

    private static void copy(RPCCatInfo_1 from, SDRCatInfo_1 to) {
        to.name = new StringBuffer(from.name.name);
        to.size = from.size;
        to.type = from.type;
        to.pos = from.pos;
    }

    private static SDRCatInfoTreeRet_1 tree(RPCCatInfoTreeRet_1 from) {
        SDRCatInfoTreeRet_1 to = new SDRCatInfoTreeRet_1();
        to.res = result(from.res.value);
        to.info = new SDRCatInfo_1();
        copy(from.info, to.info);
        to.children = new SDRCatInfoTreeRet_1[from.children.length];
        to.children_count = to.children.length;
        for (int i = 0; i < to.children.length; i++)
            to.children[i] = tree(from.children[i]);
        return to;
    }

    private static SDRCatStructValueRet_1 value(RPCCatStructValueRet_1 from) {
        SDRCatStructValueRet_1 to = new SDRCatStructValueRet_1();
        to.result = result(from.result.value);
        if (from.result.value == RPCCatResult.CAT_OK)
            to.value = CatalogToSdrConverter.createRpcCatalogObj(RpcToCatalogConverter.createCatalogObj(from.value));
        return to;
    }

    private RPCCatInfosRet_1 subNodes(int pos) throws IOException {
        return (RPCCatInfosRet_1) m_catalog.call(107, pos(pos), new RPCCatInfosRet_1());
    }

    /**
     * CAT_OK for a cookie of a serial monitor login, else CAT_INVALID_VALUE.
     */
    private int cookie(int cookie) {
        return m_cookies.contains(new Integer(cookie)) ? RPCCatResult.CAT_OK : RPCCatResult.CAT_INVALID_VALUE;
    }

    public synchronized SDR call(int service, byte[] body) throws SDRException, IOException {
        switch (service) {
            case 500: // catSeekByName
            case 502: { // catSeekByMappingName
                RPCCatSeekNameParam_1 param = new RPCCatSeekNameParam_1();
                param.name = new com.garravan.kemro.plc.network.rpc.RPCString();
                param.name.name = ((SDRCatSeekNameParam_1) read(new SDRCatSeekNameParam_1(), body)).name.toString();
                return pos((RPCCatPosRet_1) m_catalog.call(service == 500 ? 100 : 113, param, new RPCCatPosRet_1()));
            }
            case 501: { // catSeekByDirection
                SDRCatSeekDirParam_1 sdr = (SDRCatSeekDirParam_1) read(new SDRCatSeekDirParam_1(), body);
                RPCCatSeekDirParam_1 param = new RPCCatSeekDirParam_1();
                param.pos = sdr.pos;
                param.dir = new RPCCatDir();
                param.dir.value = sdr.dir.value;
                return pos((RPCCatPosRet_1) m_catalog.call(101, param, new RPCCatPosRet_1()));
            }
            case 503: { // catGetNodeInfo
                int pos = ((SDRCatPosParam) read(new SDRCatPosParam(), body)).pos;
                RPCCatInfoRet_1 info = (RPCCatInfoRet_1) m_catalog.call(102, pos(pos), new RPCCatInfoRet_1());
                SDRCatInfoRet_1 ret = new SDRCatInfoRet_1();
                ret.result = result(info.result.value);
                copy(info.info, ret.info);
                return ret;
            }
            case 504: { // catGetNodeName
                int pos = ((SDRCatPosParam) read(new SDRCatPosParam(), body)).pos;
                RPCStringRet name = (RPCStringRet) m_catalog.call(103, pos(pos), new RPCStringRet());
                SDRCatNodeNameRet_1 ret = new SDRCatNodeNameRet_1();
                ret.result = result(name.result);
                ret.name = new StringBuffer(name.name);
                return ret;
            }
            case 505: // catGetNodeSize
            case 506: // catGetNodeType
            case 507: { // catGetSubNodeCount
                int pos = ((SDRCatPosParam) read(new SDRCatPosParam(), body)).pos;
                return intRet((RPCCatIntRet_1) m_catalog.call(service - 401, pos(pos), new RPCCatIntRet_1()));
            }
            case 508: { // catGetSubNodes: the next few after the last one handed out
                SDRCatPosItorParam param = (SDRCatPosItorParam) read(new SDRCatPosItorParam(), body);
                RPCCatInfosRet_1 all = subNodes(param.parentNode);
                int from = 0;
                for (int i = 0; param.lastChildNode != 0 && i < all.infos.length; i++)
                    from = all.infos[i].pos == param.lastChildNode ? i + 1 : from;
                SDRCatInfosRet_1 ret = new SDRCatInfosRet_1();
                ret.result = result(all.result.value);
                ret.infos_count = Math.max(0, Math.min(SDRCatInfosRet_1.cMaxLen_infos, all.infos.length - from));
                ret.infos = new SDRCatInfo_1[ret.infos_count];
                for (int i = 0; i < ret.infos_count; i++) {
                    ret.infos[i] = new SDRCatInfo_1();
                    copy(all.infos[from + i], ret.infos[i]);
                }
                ret.moreAvail = from + ret.infos_count < all.infos.length;
                return ret;
            }
            case 519: { // catGetAllSubNodes
                RPCCatInfosRet_1 all = subNodes(((SDRCatPosParam) read(new SDRCatPosParam(), body)).pos);
                SDRCatAllInfosRet_1 ret = new SDRCatAllInfosRet_1();
                ret.masterResult = result(all.result.value);
                ret.infos = new SDRCatInfo_1[all.infos.length];
                ret.infos_count = ret.infos.length;
                for (int i = 0; i < ret.infos.length; i++) {
                    ret.infos[i] = new SDRCatInfo_1();
                    copy(all.infos[i], ret.infos[i]);
                }
                return ret;
            }
            case 520: { // catGetNodeInfoRecursive_FilterTypes
                SDRCatFilterTypesParam_1 sdr = (SDRCatFilterTypesParam_1) read(new SDRCatFilterTypesParam_1(), body);
                RPCCatFilterTypesParam_1 param = new RPCCatFilterTypesParam_1();
                param.pos = sdr.pos;
                param.types = new int[sdr.types_count];
                System.arraycopy(sdr.types, 0, param.types, 0, param.types.length);
                return tree((RPCCatInfoTreeRet_1) m_catalog.call(112, param, new RPCCatInfoTreeRet_1()));
            }
            case 514: { // catGetStructNodeValue
                SDRCatPosReadParam sdr = (SDRCatPosReadParam) read(new SDRCatPosReadParam(), body);
                RPCCatPosReadParam param = new RPCCatPosReadParam();
                param.pos = sdr.pos;
                param.variant = sdr.variant;
                return value((RPCCatStructValueRet_1) m_catalog.call(114, param, new RPCCatStructValueRet_1()));
            }
            case 521: { // catGetStructNodeValues
                SDRCatPosReadParams sdr = (SDRCatPosReadParams) read(new SDRCatPosReadParams(), body);
                RPCCatPosReadParams param = new RPCCatPosReadParams();
                param.pos = new int[sdr.param_count];
                param.variants = new int[sdr.param_count];
                for (int i = 0; i < sdr.param_count; i++) {
                    param.pos[i] = sdr.param[i].pos;
                    param.variants[i] = sdr.param[i].variant;
                }
                RPCCatStructValueRets_1 values = (RPCCatStructValueRets_1) m_catalog.call(116, param, new RPCCatStructValueRets_1());
                SDRCatStructValuesRet_1 ret = new SDRCatStructValuesRet_1();
                ret.masterResult = result(RPCCatResult.CAT_OK);
                ret.values = new SDRCatStructValueRet_1[values.values.length];
                ret.values_count = ret.values.length;
                for (int i = 0; i < ret.values.length; i++)
                    ret.values[i] = value(values.values[i]);
                return ret;
            }
            case 515: // catSetStructNodeValue
            case 516: { // catSetAndSaveStructNodeValue
                SDRCatStructValue_1 sdr = (SDRCatStructValue_1) read(new SDRCatStructValue_1(), body);
                RPCCatStructValue_1 param = new RPCCatStructValue_1();
                param.pos = sdr.pos;
                try {
                    param.value = CatalogToRpcConverter.createRpcCatalogObj(SdrToCatalogConverter.createCatalogObj(sdr.value));
                } catch (IllegalAccessException e) {
                    return result(RPCCatResult.CAT_INVALID_VALUE); // a value of another kind than it says
                }
                return result(((RPCCatResult) m_catalog.call(service == 515 ? 115 : 117, param, new RPCCatResult())).value);
            }
            case 560: { // catPerformSyncIoOperation
                SDRCatPosIoOperation_1 sdr = (SDRCatPosIoOperation_1) read(new SDRCatPosIoOperation_1(), body);
                RPCCatPosIoOperation_1 param = new RPCCatPosIoOperation_1();
                param.pos = sdr.pos;
                param.ioOperation = new RPCCatIoOperation();
                param.ioOperation.value = sdr.ioOperation.value;
                return intRet((RPCCatIntRet_1) m_catalog.call(140, param, new RPCCatIntRet_1()));
            }
            case 561: { // catPerformSyncFwuOperation
                SDRCatFwuOperation_1 sdr = (SDRCatFwuOperation_1) read(new SDRCatFwuOperation_1(), body);
                RPCCatFwuOperation_1 param = new RPCCatFwuOperation_1();
                param.ioHdlPos = sdr.ioHdlPos;
                param.referenceHdlPos = sdr.referenceHdlPos;
                param.fwuOperation = new RPCCatFwuOperation();
                param.fwuOperation.value = sdr.fwuOperation.value;
                return intRet((RPCCatIntRet_1) m_catalog.call(150, param, new RPCCatIntRet_1()));
            }
            case 580: { // catSioLoginClient
                SDRCatSioLoginRet_1 ret = new SDRCatSioLoginRet_1();
                ret.cookie = ++m_lastCookie;
                m_cookies.addElement(new Integer(ret.cookie));
                ret.result = result(((XDRBool) m_catalog.call(200, new XDRInt(0), new XDRBool())).value
                    ? RPCCatResult.CAT_OK : RPCCatResult.CAT_INVALID_CPU);
                return ret;
            }
            case 582: { // catSioStartMonitoring
                SDRCatSioStartParam_1 sdr = (SDRCatSioStartParam_1) read(new SDRCatSioStartParam_1(), body);
                int code = cookie(sdr.cookie);
                if (code == RPCCatResult.CAT_OK) {
                    RPCSioParam_1 param = new RPCSioParam_1();
                    param.pos = sdr.pos;
                    param.bufferSize = sdr.bufferSize;
                    code = ((XDRBool) m_catalog.call(201, param, new XDRBool())).value ? code : RPCCatResult.CAT_INVALID_POS;
                }
                return result(code);
            }
            case 581: // catSioLogoutClient: ends its monitoring
            case 583: // catSioStopMonitoring
            case 585: { // catSioResetBuffer
                int cookie = ((SDRCatSioCookieParam_1) read(new SDRCatSioCookieParam_1(), body)).cookie;
                int code = cookie(cookie);
                if (code == RPCCatResult.CAT_OK)
                    m_catalog.call(service == 585 ? 204 : 202, new XDRInt(0), new XDRBool());
                if (service == 581)
                    m_cookies.removeElement(new Integer(cookie));
                return result(code);
            }
            case 584: { // catSioGetMonitoredId
                int code = cookie(((SDRCatSioCookieParam_1) read(new SDRCatSioCookieParam_1(), body)).cookie);
                SDRCatPos ret = new SDRCatPos();
                ret.SDRCatPos_value = code == RPCCatResult.CAT_OK ? ((XDRInt) m_catalog.call(203, new XDRInt(0), new XDRInt())).value : 0;
                return ret;
            }
            case 586: { // catSioGetData
                int code = cookie(((SDRCatSioCookieParam_1) read(new SDRCatSioCookieParam_1(), body)).cookie);
                RPCSioDataRet_1 data = code == RPCCatResult.CAT_OK
                    ? (RPCSioDataRet_1) m_catalog.call(205, new XDRInt(0), new RPCSioDataRet_1()) : null;
                SDRSioDataRet_1 ret = new SDRSioDataRet_1();
                ret.result = result(data == null ? code : data.result ? RPCCatResult.CAT_OK : RPCCatResult.CAT_INVALID_VALUE);
                ret.data = data == null ? new int[0] : data.data;
                ret.data_count = ret.data.length;
                return ret;
            }
            default:
                throw new SDRException(SdrServer.NOT_AVAILABLE);
        }
    }

    private static SDRCatPosRet_1 pos(RPCCatPosRet_1 from) {
        SDRCatPosRet_1 ret = new SDRCatPosRet_1();
        ret.result = result(from.result.value);
        ret.pos = from.pos;
        return ret;
    }

    private static SDRCatIntRet_1 intRet(RPCCatIntRet_1 from) {
        SDRCatIntRet_1 ret = new SDRCatIntRet_1();
        ret.result = result(from.result.value);
        ret.value = from.value;
        return ret;
    }
}

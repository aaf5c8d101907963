/*
 * Client for a catalog service over an SdrConnection. Each method passes a fixed numeric
 * identifier, a boolean flag and the caller's parameter and result objects to the inherited call,
 * then returns that same result object. The caller therefore supplies the result instance, and
 * this class keeps no state of its own beyond constants. Several methods share parameter and
 * result types, so the identifier is all that tells them apart.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDRClient;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SdrConnection;

import java.io.IOException;

public class UosSdrCatalog
        extends
        SDRClient {
    /** global define FALSE */
    public static final int FALSE = 0;

    /** global define TRUE */
    public static final int TRUE = 1;

    /** global define cSDRCatStrLen */
    public static final int cSDRCatStrLen = 320;

    /** global define cSDRCatMaxDataLen */
    public static final int cSDRCatMaxDataLen = 65536;

    /** global define cSDRCatIoDevGenStrLen */
    public static final int cSDRCatIoDevGenStrLen = 60;

    /** global define cSDRCatIoStateDataStrLen */
    public static final int cSDRCatIoStateDataStrLen = 32;

    /** global define cSDRCatMaxFilterTypes */
    public static final int cSDRCatMaxFilterTypes = 128;

    /**
     * The connection is handed to SDRClient unchanged; this class adds only constants and the call
     * wrappers.
     */
    public UosSdrCatalog(SdrConnection _con) {
        super(_con);
    }

    /**
     * Returns _r itself rather than a new object; catSeekByMappingName takes the same types and
     * differs only by using 502 instead of 500.
     */
    public SDRCatPosRet_1 catSeekByName(SDRCatSeekNameParam_1 _p, SDRCatPosRet_1 _r)
        throws SDRException, IOException {
        call(500, false, _p, _r);
        return _r;
    }

    public SDRCatPosRet_1 catSeekByDirection(SDRCatSeekDirParam_1 _p, SDRCatPosRet_1 _r)
        throws SDRException, IOException {
        call(501, false, _p, _r);
        return _r;
    }

    public SDRCatPosRet_1 catSeekByMappingName(SDRCatSeekNameParam_1 _p, SDRCatPosRet_1 _r)
        throws SDRException, IOException {
        call(502, false, _p, _r);
        return _r;
    }

    public SDRCatInfoRet_1 catGetNodeInfo(SDRCatPosParam _p, SDRCatInfoRet_1 _r)
        throws SDRException, IOException {
        call(503, false, _p, _r);
        return _r;
    }

    public SDRCatNodeNameRet_1 catGetNodeName(SDRCatPosParam _p, SDRCatNodeNameRet_1 _r)
        throws SDRException, IOException {
        call(504, false, _p, _r);
        return _r;
    }

    /**
     * catGetNodeSize, catGetNodeType and catGetSubNodeCount share SDRCatPosParam and
     * SDRCatIntRet_1 and differ only by 505, 506 and 507.
     */
    public SDRCatIntRet_1 catGetNodeSize(SDRCatPosParam _p, SDRCatIntRet_1 _r)
        throws SDRException, IOException {
        call(505, false, _p, _r);
        return _r;
    }

    public SDRCatIntRet_1 catGetNodeType(SDRCatPosParam _p, SDRCatIntRet_1 _r)
        throws SDRException, IOException {
        call(506, false, _p, _r);
        return _r;
    }

    public SDRCatIntRet_1 catGetSubNodeCount(SDRCatPosParam _p, SDRCatIntRet_1 _r)
        throws SDRException, IOException {
        call(507, false, _p, _r);
        return _r;
    }

    public SDRCatInfosRet_1 catGetSubNodes(SDRCatPosItorParam _p, SDRCatInfosRet_1 _r)
        throws SDRException, IOException {
        call(508, false, _p, _r);
        return _r;
    }

    /**
     * Passes true as the flag, as do the calls with identifiers 511, 512, 520, 521, 522 and 586;
     * every other method here passes false.
     */
    public SDRCatAllInfosRet_1 catGetAllSubNodes(SDRCatPosParam _p, SDRCatAllInfosRet_1 _r)
        throws SDRException, IOException {
        call(519, true, _p, _r);
        return _r;
    }

    public SDRCatInfoTreeRet_1 catGetNodeInfoRecursive_FilterTypes(
        SDRCatFilterTypesParam_1 _p,
        SDRCatInfoTreeRet_1 _r
    )
        throws SDRException,
            IOException {
        call(520, true, _p, _r);
        return _r;
    }

    /**
     * catGetNodeValue and catGetLongNodeValue take the same SDRCatPosReadParam but use 509 with
     * flag false and 511 with flag true, and fill different result types.
     */
    public SDRCatRawValueRet_1 catGetNodeValue(SDRCatPosReadParam _p, SDRCatRawValueRet_1 _r)
        throws SDRException, IOException {
        call(509, false, _p, _r);
        return _r;
    }

    /**
     * Same parameter and result types as catSetAndSaveNodeValue; only the identifier, 510 here and
     * 513 there, separates them.
     */
    public SDRCatResult catSetNodeValue(SDRCatRawValue_1 _p, SDRCatResult _r)
        throws SDRException, IOException {
        call(510, false, _p, _r);
        return _r;
    }

    public SDRCatLongRawValueRet_1 catGetLongNodeValue(
        SDRCatPosReadParam _p,
        SDRCatLongRawValueRet_1 _r
    )
        throws SDRException,
            IOException {
        call(511, true, _p, _r);
        return _r;
    }

    public SDRCatResult catSetLongNodeValue(SDRCatLongRawValue_1 _p, SDRCatResult _r)
        throws SDRException, IOException {
        call(512, true, _p, _r);
        return _r;
    }

    public SDRCatResult catSetAndSaveNodeValue(SDRCatRawValue_1 _p, SDRCatResult _r)
        throws SDRException, IOException {
        call(513, false, _p, _r);
        return _r;
    }

    public SDRCatStringLRet_1 catPrintNodeValueL(SDRCatPrintNodeParam_1 _p, SDRCatStringLRet_1 _r)
        throws SDRException, IOException {
        call(522, true, _p, _r);
        return _r;
    }

    public SDRCatStructValueRet_1 catGetStructNodeValue(
        SDRCatPosReadParam _p,
        SDRCatStructValueRet_1 _r
    )
        throws SDRException,
            IOException {
        call(514, false, _p, _r);
        return _r;
    }

    public SDRCatStructValuesRet_1 catGetStructNodeValues(
        SDRCatPosReadParams _p,
        SDRCatStructValuesRet_1 _r
    )
        throws SDRException,
            IOException {
        call(521, true, _p, _r);
        return _r;
    }

    /**
     * Same parameter and result types as catSetAndSaveStructNodeValue; only 515 here and 516 there
     * separate them.
     */
    public SDRCatResult catSetStructNodeValue(SDRCatStructValue_1 _p, SDRCatResult _r)
        throws SDRException, IOException {
        call(515, false, _p, _r);
        return _r;
    }

    public SDRCatResult catSetAndSaveStructNodeValue(SDRCatStructValue_1 _p, SDRCatResult _r)
        throws SDRException, IOException {
        call(516, false, _p, _r);
        return _r;
    }

    public SDRCatIntRet_1 catPerformSyncIoOperation(SDRCatPosIoOperation_1 _p, SDRCatIntRet_1 _r)
        throws SDRException, IOException {
        call(560, false, _p, _r);
        return _r;
    }

    public SDRCatIntRet_1 catPerformSyncFwuOperation(SDRCatFwuOperation_1 _p, SDRCatIntRet_1 _r)
        throws SDRException, IOException {
        call(561, false, _p, _r);
        return _r;
    }

    public SDRCatReadDriveParamOut_1 catReadDriveParam(
        SDRCatReadDriveParamIn_1 _p,
        SDRCatReadDriveParamOut_1 _r
    )
        throws SDRException,
            IOException {
        call(570, false, _p, _r);
        return _r;
    }

    public SDRCatReadDriveParamsOut_1 catReadDriveParams(
        SDRCatReadDriveParamsIn_1 _p,
        SDRCatReadDriveParamsOut_1 _r
    )
        throws SDRException,
            IOException {
        call(571, false, _p, _r);
        return _r;
    }

    public SDRCatWriteDriveParamOut_1 catWriteDriveParam(
        SDRCatWriteDriveParamIn_1 _p,
        SDRCatWriteDriveParamOut_1 _r
    )
        throws SDRException,
            IOException {
        call(572, false, _p, _r);
        return _r;
    }

    /**
     * Reading and writing a drive parameter set share SDRCatRWDriveParamSetIn_1 and
     * SDRCatRWDriveParamSetOut_1; identifiers 573 and 574 are the only difference.
     */
    public SDRCatRWDriveParamSetOut_1 catReadDriveParamSet(
        SDRCatRWDriveParamSetIn_1 _p,
        SDRCatRWDriveParamSetOut_1 _r
    )
        throws SDRException,
            IOException {
        call(573, false, _p, _r);
        return _r;
    }

    public SDRCatRWDriveParamSetOut_1 catWriteDriveParamSet(
        SDRCatRWDriveParamSetIn_1 _p,
        SDRCatRWDriveParamSetOut_1 _r
    )
        throws SDRException,
            IOException {
        call(574, false, _p, _r);
        return _r;
    }

    /**
     * The only method that sends no parameter object, passing null with identifier 580.
     */
    public SDRCatSioLoginRet_1 catSioLoginClient(SDRCatSioLoginRet_1 _r)
        throws SDRException, IOException {
        call(580, false, null, _r);
        return _r;
    }

    public SDRCatResult catSioLogoutClient(SDRCatSioCookieParam_1 _p, SDRCatResult _r)
        throws SDRException, IOException {
        call(581, false, _p, _r);
        return _r;
    }

    public SDRCatResult catSioStartMonitoring(SDRCatSioStartParam_1 _p, SDRCatResult _r)
        throws SDRException, IOException {
        call(582, false, _p, _r);
        return _r;
    }

    public SDRCatResult catSioStopMonitoring(SDRCatSioCookieParam_1 _p, SDRCatResult _r)
        throws SDRException, IOException {
        call(583, false, _p, _r);
        return _r;
    }

    public SDRCatPos catSioGetMonitoredId(SDRCatSioCookieParam_1 _p, SDRCatPos _r)
        throws SDRException, IOException {
        call(584, false, _p, _r);
        return _r;
    }

    public SDRCatResult catSioResetBuffer(SDRCatSioCookieParam_1 _p, SDRCatResult _r)
        throws SDRException, IOException {
        call(585, false, _p, _r);
        return _r;
    }

    public SDRSioDataRet_1 catSioGetData(SDRCatSioCookieParam_1 _p, SDRSioDataRet_1 _r)
        throws SDRException, IOException {
        call(586, true, _p, _r);
        return _r;
    }
}

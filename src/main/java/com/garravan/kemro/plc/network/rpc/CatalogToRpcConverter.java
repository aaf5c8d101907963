/*
 * Converts one catalog node object into the RPC node value that carries it over the network. The
 * public entry point reads the node's type code, writes that same code into the result's type tag,
 * and casts the node to the matching catalog class. A private fill method then copies the node's
 * getters into a newly built RPC payload object and stores it in the one result field for that
 * type. Every method is static and keeps no state of its own, so the only shared object is the
 * result passed from the entry point into the fill method. That result's type holder must already
 * exist before any fill method runs, because many of them write the tag again.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.kemro.plc.network.CatalogAnalogData;
import com.garravan.kemro.plc.network.CatalogAsisData;
import com.garravan.kemro.plc.network.CatalogAsisDataExt;
import com.garravan.kemro.plc.network.CatalogAxisData;
import com.garravan.kemro.plc.network.CatalogBaData;
import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogBoolean;
import com.garravan.kemro.plc.network.CatalogBusDataCmd;
import com.garravan.kemro.plc.network.CatalogCanDataExt;
import com.garravan.kemro.plc.network.CatalogCompData;
import com.garravan.kemro.plc.network.CatalogCounterData;
import com.garravan.kemro.plc.network.CatalogCpuInfoData;
import com.garravan.kemro.plc.network.CatalogDataCmd;
import com.garravan.kemro.plc.network.CatalogDevErrorBuffer;
import com.garravan.kemro.plc.network.CatalogDevErrorBufferData;
import com.garravan.kemro.plc.network.CatalogDevGenericData;
import com.garravan.kemro.plc.network.CatalogDeviceData;
import com.garravan.kemro.plc.network.CatalogDigitalData;
import com.garravan.kemro.plc.network.CatalogEtherCatData;
import com.garravan.kemro.plc.network.CatalogEthernetData;
import com.garravan.kemro.plc.network.CatalogFWInfoData;
import com.garravan.kemro.plc.network.CatalogHTData;
import com.garravan.kemro.plc.network.CatalogHWInfoData;
import com.garravan.kemro.plc.network.CatalogHWInfoExtData;
import com.garravan.kemro.plc.network.CatalogIoDoubleData;
import com.garravan.kemro.plc.network.CatalogIoFloatData;
import com.garravan.kemro.plc.network.CatalogIoInt32Data;
import com.garravan.kemro.plc.network.CatalogIoInt64Data;
import com.garravan.kemro.plc.network.CatalogIoStateData;
import com.garravan.kemro.plc.network.CatalogKNetData;
import com.garravan.kemro.plc.network.CatalogPanelData;
import com.garravan.kemro.plc.network.CatalogPbDpSData;
import com.garravan.kemro.plc.network.CatalogPbDpSDataExt;
import com.garravan.kemro.plc.network.CatalogPbPdData;
import com.garravan.kemro.plc.network.CatalogPbPdDataExt;
import com.garravan.kemro.plc.network.CatalogPciData;
import com.garravan.kemro.plc.network.CatalogPwmData;
import com.garravan.kemro.plc.network.CatalogReal;
import com.garravan.kemro.plc.network.CatalogSInt32;
import com.garravan.kemro.plc.network.CatalogSInt64;
import com.garravan.kemro.plc.network.CatalogSercosData;
import com.garravan.kemro.plc.network.CatalogSercosDataExt;
import com.garravan.kemro.plc.network.CatalogSioCmd;
import com.garravan.kemro.plc.network.CatalogSioData;
import com.garravan.kemro.plc.network.CatalogSsiData;
import com.garravan.kemro.plc.network.CatalogString;
import com.garravan.kemro.plc.network.CatalogSwInfoExtData;
import com.garravan.kemro.plc.network.CatalogTraceData;
import com.garravan.kemro.plc.network.CatalogUOSTraceElement;
import com.garravan.kemro.plc.network.CatalogVelocityData;

/**
 * Stateless mapper with no fields: the public createRpcCatalogObj dispatches to private fill
 * methods, and each fill method writes exactly one payload field of the result it is given. A new
 * catalog type needs a case in the outer switch, a fill method, and, for the typed value families,
 * a case in that family's inner switch.
 */
public class CatalogToRpcConverter {

	/**
	 * Builds a new RPC node value for one catalog node and returns it; the caller owns the result.
	 * The switch selects by getType(), not by the runtime class, so the two must agree. If
	 * getType() returns a listed code but the object is some other catalog class, the cast throws
	 * ClassCastException. A null argument fails with NullPointerException on the getType() call,
	 * before anything is built.
	 */
	public static RPCCatNodeValue_1 createRpcCatalogObj(CatalogBaseObj _iocatalogobj) {
		RPCCatNodeValue_1 _rpcio = new RPCCatNodeValue_1();
		// The type holder has to be allocated here, before the switch, because every case and many
		// fill methods assign type.value. Without it those writes would throw
		// NullPointerException.
		_rpcio.type = new RPCCatNodeType();

		// Each case label is a constant from RPCCatNodeType, so two labels with the same value
		// would not compile. Each case sets the tag to the code it matched, then fills exactly one
		// payload field that belongs to that code.
		switch (_iocatalogobj.getType()) {
		// The five scalar kinds (bool, 32-bit, 64-bit, real, string) are copied directly into the
		// result's primitive or string fields. No payload object is allocated for them.
		case RPCCatNodeType.CAT_BOOL_Type:
			_rpcio.type.value = RPCCatNodeType.CAT_BOOL_Type;
			_rpcio.boolValue = ((CatalogBoolean) _iocatalogobj).isValue();
			break;
		case RPCCatNodeType.CAT_SINT32_Type:
			_rpcio.type.value = RPCCatNodeType.CAT_SINT32_Type;
			_rpcio.int32Value = ((CatalogSInt32) _iocatalogobj).getValue();
			break;
		case RPCCatNodeType.CAT_SINT64_Type:
			_rpcio.type.value = RPCCatNodeType.CAT_SINT64_Type;
			_rpcio.int64Value = ((CatalogSInt64) _iocatalogobj).getValue();
			break;
		case RPCCatNodeType.CAT_REAL_Type:
			_rpcio.type.value = RPCCatNodeType.CAT_REAL_Type;
			_rpcio.doubleValue = ((CatalogReal) _iocatalogobj).getValue();
			break;
		case RPCCatNodeType.CAT_STRING_Type:
			_rpcio.type.value = RPCCatNodeType.CAT_STRING_Type;
			_rpcio.stringValue = ((CatalogString) _iocatalogobj).getValue();
			break;
		// From here down, each IO or device kind is handed to a fill method that allocates its own
		// payload object. Many of those methods also set type.value to the same code, so the order
		// of the two writes does not change the tag.
		case RPCCatNodeType.CAT_IoDigitalData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoDigitalData;
			fillRPCDigitalData((CatalogDigitalData) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoAnalogData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoAnalogData;
			fillRPCAnalogData((CatalogAnalogData) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoCompData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoCompData;
			fillRPCCompData((CatalogCompData) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoPwmData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoPwmData;
			fillRPCPwmData((CatalogPwmData) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoHTData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoHTData;
			fillRPCHTData((CatalogHTData) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoBaData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoBaData;
			fillRPCBaData((CatalogBaData) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoPanelData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoPanelData;
			fillRPCPanelData((CatalogPanelData) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoAxisData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoAxisData;
			fillRPCAxisData((CatalogAxisData) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoCounterData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoCounterData;
			fillRPCIoCounterData((CatalogCounterData) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoVelocityData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoVelocityData;
			fillRPCIoVelocityData((CatalogVelocityData) _iocatalogobj, _rpcio);
			break;
		// The signed and unsigned 8-, 16- and 32-bit kinds, both in and out, all share
		// CatalogIoInt32Data and fillRPCIoIntData. The helper reads getType() again to decide
		// which of the twelve result fields gets the data, so the tag written here and the chosen
		// slot agree only while getType() returns the same value on both calls.
		case RPCCatNodeType.CAT_IoSINT8InData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoSINT8InData;
			fillRPCIoIntData((CatalogIoInt32Data) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoSINT16InData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoSINT16InData;
			fillRPCIoIntData((CatalogIoInt32Data) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoSINT32InData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoSINT32InData;
			fillRPCIoIntData((CatalogIoInt32Data) _iocatalogobj, _rpcio);
			break;
		// Both 64-bit kinds, signed and unsigned, go through fillRPCIoInt64Data, which sorts by
		// the node's own type just as the 32-bit helper does.
		case RPCCatNodeType.CAT_IoSINT64InData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoSINT64InData;
			fillRPCIoInt64Data((CatalogIoInt64Data) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoUINT8InData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoUINT8InData;
			fillRPCIoIntData((CatalogIoInt32Data) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoUINT16InData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoUINT16InData;
			fillRPCIoIntData((CatalogIoInt32Data) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoUINT32InData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoUINT32InData;
			fillRPCIoIntData((CatalogIoInt32Data) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoUINT64InData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoUINT64InData;
			fillRPCIoInt64Data((CatalogIoInt64Data) _iocatalogobj, _rpcio);
			break;
		// Float and double values follow the same pattern: one helper per width, and the in or out
		// slot is chosen inside the helper from the node's type.
		case RPCCatNodeType.CAT_IoFloatInData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoFloatInData;
			fillRPCIoFloatData((CatalogIoFloatData) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoDoubleInData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoDoubleInData;
			fillRPCIoDoubleData((CatalogIoDoubleData) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoSINT8OutData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoSINT8OutData;
			fillRPCIoIntData((CatalogIoInt32Data) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoSINT16OutData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoSINT16OutData;
			fillRPCIoIntData((CatalogIoInt32Data) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoSINT32OutData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoSINT32OutData;
			fillRPCIoIntData((CatalogIoInt32Data) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoSINT64OutData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoSINT64OutData;
			fillRPCIoInt64Data((CatalogIoInt64Data) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoUINT8OutData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoUINT8OutData;
			fillRPCIoIntData((CatalogIoInt32Data) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoUINT16OutData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoUINT16OutData;
			fillRPCIoIntData((CatalogIoInt32Data) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoUINT32OutData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoUINT32OutData;
			fillRPCIoIntData((CatalogIoInt32Data) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoUINT64OutData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoUINT64OutData;
			fillRPCIoInt64Data((CatalogIoInt64Data) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoFloatOutData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoFloatOutData;
			fillRPCIoFloatData((CatalogIoFloatData) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoDoubleOutData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoDoubleOutData;
			fillRPCIoDoubleData((CatalogIoDoubleData) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoPciData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoPciData;
			fillRPCPciData((CatalogPciData) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoKNetData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoKNetData;
			fillRPCKNetData((CatalogKNetData) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoSioData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoSioData;
			fillRPCSioData((CatalogSioData) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoCanDataExt:
			_rpcio.type.value = RPCCatNodeType.CAT_IoCanDataExt;
			fillRPCCanDataExt((CatalogCanDataExt) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoEthernetData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoEthernetData;
			fillRPCEthernetData((CatalogEthernetData) _iocatalogobj, _rpcio);
			break;
		// The ASI kind is the one IO kind filled inline rather than through a helper. Only its
		// dummy value is copied.
		case RPCCatNodeType.CAT_IoAsiData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoAsiData;
			_rpcio.ioAsiData = new RPCCatIoAsiData_1();
			_rpcio.ioAsiData.dummy = ((CatalogAsisData) _iocatalogobj).getDummy();
			break;
		case RPCCatNodeType.CAT_IoPbDpData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoPbDpData;
			fillRPCPbDpData((CatalogPbPdData) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoSsiData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoSsiData;
			fillRPCSsiData((CatalogSsiData) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoSercosData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoSercosData;
			fillRPCSercosData((CatalogSercosData) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoPbDpSData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoPbDpSData;
			fillRPCPbDpSData((CatalogPbDpSData) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoAsiDataExt:
			_rpcio.type.value = RPCCatNodeType.CAT_IoAsiDataExt;
			fillRPCAsiDataExt((CatalogAsisDataExt) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoPbDpDataExt:
			_rpcio.type.value = RPCCatNodeType.CAT_IoPbDpDataExt;
			fillRPCPbDpDataExt((CatalogPbPdDataExt) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoSercosDataExt:
			_rpcio.type.value = RPCCatNodeType.CAT_IoSercosDataExt;
			fillRPCSercosDataExt((CatalogSercosDataExt) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoPbDpSDataExt:
			_rpcio.type.value = RPCCatNodeType.CAT_IoPbDpSDataExt;
			fillRPCPbDpSDataExt((CatalogPbDpSDataExt) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoEtherCat:
			_rpcio.type.value = RPCCatNodeType.CAT_IoEtherCat;
			fillRPCIoEtherCatData((CatalogEtherCatData) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoTraceData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoTraceData;
			fillRPCTraceData((CatalogTraceData) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoBusDataCmd:
			_rpcio.type.value = RPCCatNodeType.CAT_IoBusDataCmd;
			fillRPCBusDataCmd((CatalogBusDataCmd) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoDataCmd:
			_rpcio.type.value = RPCCatNodeType.CAT_IoDataCmd;
			fillRPCDataCmd((CatalogDataCmd) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoDevData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoDevData;
			fillRPCDevData((CatalogDeviceData) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoDevHWInfoData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoDevHWInfoData;
			fillRPCHWInfoData((CatalogHWInfoData) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoDevFWInfoData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoDevFWInfoData;
			fillRPCFWInfoData((CatalogFWInfoData) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoDevErrorBufferData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoDevErrorBufferData;
			fillRPCDevErrorBufferData((CatalogDevErrorBufferData) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoDevHwInfoExtData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoDevHwInfoExtData;
			fillRPCHwInfoExtData((CatalogHWInfoExtData) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoDevSwInfoExtData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoDevSwInfoExtData;
			fillRPCSwInfoExtData((CatalogSwInfoExtData) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoCpuInfoData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoCpuInfoData;
			fillRPCCpuInfoData((CatalogCpuInfoData) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoDevGenericData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoDevGenericData;
			fillRPCIoDevGenericData((CatalogDevGenericData) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoStateData:
			_rpcio.type.value = RPCCatNodeType.CAT_IoStateData;
			fillRPCIoStateData((CatalogIoStateData) _iocatalogobj, _rpcio);
			break;
		case RPCCatNodeType.CAT_IoSioCmd:
			_rpcio.type.value = RPCCatNodeType.CAT_IoSioCmd;
			fillRPCSioCmd((CatalogSioCmd) _iocatalogobj, _rpcio);
			break;
		// For an unrecognised type code nothing is filled: type.value keeps whatever value the
		// newly built RPCCatNodeType starts with, and no payload field is set. Callers see an
		// object with no payload rather than an exception.
		default:
			break;
		}

		// The same object is returned for every type code, including unrecognised ones, so callers
		// should check type.value before reading a payload field.
		return _rpcio;
	}

	/**
	 * Copies all twelve EtherCAT bus statistics into a new payload object, field by field with
	 * matching names. It does not set type.value, so it relies on the caller having tagged the
	 * result as CAT_IoEtherCat.
	 */
	private static void fillRPCIoEtherCatData(CatalogEtherCatData _iodata, RPCCatNodeValue_1 _rpcio) {
		RPCCatIoEthercatData_1 _ioethercatdata = new RPCCatIoEthercatData_1();
		_ioethercatdata.cycleTime = _iodata.getCycleTime();
		_ioethercatdata.cyclicLoad = _iodata.getCyclicLoad();
		_ioethercatdata.delay = _iodata.getDelay();
		_ioethercatdata.lostFrames = _iodata.getLostFrames();
		_ioethercatdata.maxNegDeviation = _iodata.getMaxNegDeviation();
		_ioethercatdata.maxPosDeviation = _iodata.getMaxPosDeviation();
		_ioethercatdata.networkLoad = _iodata.getNetworkLoad();
		_ioethercatdata.rcvdEoEFrames = _iodata.getRcvdEoEFrames();
		_ioethercatdata.rcvdFrames = _iodata.getRcvdFrames();
		_ioethercatdata.sentEoEFrames = _iodata.getSentEoEFrames();
		_ioethercatdata.sentFrames = _iodata.getSentFrames();
		_ioethercatdata.slaveCnt = _iodata.getSlaveCnt();
		_rpcio.ioEthercatData = _ioethercatdata;
	}

	/**
	 * Builds the double-precision value payload from error state, force action and force value,
	 * scale, unit and value. It then stores it in the in or out slot according to the node's own
	 * type.
	 */
	private static void fillRPCIoDoubleData(CatalogIoDoubleData _iodata, RPCCatNodeValue_1 _rpcio) {
		RPCCatDoubleData_1 _doubledata = new RPCCatDoubleData_1();
		_doubledata.errorState = _iodata.getErrorState();
		_doubledata.forceAction = _iodata.getForceAction();
		_doubledata.forceValue = _iodata.getForceValue();
		_doubledata.scale = _iodata.getScale();
		_doubledata.unit = _iodata.getUnit();
		_doubledata.value = _iodata.getValue();
		// The slot is chosen from the node's getType(), not from a parameter. The same payload
		// class therefore serves both directions, for example a node reporting CAT_IoDoubleOutData
		// ends up in ioDoubleOutData.
		switch (_iodata.getType()) {
		case RPCCatNodeType.CAT_IoDoubleInData:
			_rpcio.ioDoubleInData = _doubledata;
			break;
		case RPCCatNodeType.CAT_IoDoubleOutData:
			_rpcio.ioDoubleOutData = _doubledata;
			break;
		// With any other type code the built payload is discarded and the result gets no double
		// payload. From createRpcCatalogObj this branch is reached only if getType() changes
		// between the two reads.
		default:
			break;
		}
	}

	/**
	 * Float counterpart of fillRPCIoDoubleData. It copies the same six fields and puts the payload
	 * in ioFloatInData or ioFloatOutData depending on the node's type. Any other code leaves both
	 * slots unwritten.
	 */
	private static void fillRPCIoFloatData(CatalogIoFloatData _iodata, RPCCatNodeValue_1 _rpcio) {
		RPCCatFloatData_1 _floatdata = new RPCCatFloatData_1();
		_floatdata.errorState = _iodata.getErrorState();
		_floatdata.forceAction = _iodata.getForceAction();
		_floatdata.forceValue = _iodata.getForceValue();
		_floatdata.scale = _iodata.getScale();
		_floatdata.unit = _iodata.getUnit();
		_floatdata.value = _iodata.getValue();
		switch (_iodata.getType()) {
		case RPCCatNodeType.CAT_IoFloatInData:
			_rpcio.ioFloatInData = _floatdata;
			break;
		case RPCCatNodeType.CAT_IoFloatOutData:
			_rpcio.ioFloatOutData = _floatdata;
			break;
		default:
			break;
		}
	}

	/**
	 * Copies the six value fields into one 64-bit payload, then picks one of four slots (signed or
	 * unsigned, in or out) from the node's type. A code outside those four discards the payload.
	 */
	private static void fillRPCIoInt64Data(CatalogIoInt64Data _iodata, RPCCatNodeValue_1 _rpcio) {
		RPCCat64BitData_1 _int64data = new RPCCat64BitData_1();
		_int64data.errorState = _iodata.getErrorState();
		_int64data.forceAction = _iodata.getForceAction();
		_int64data.forceValue = _iodata.getForceValue();
		_int64data.scale = _iodata.getScale();
		_int64data.unit = _iodata.getUnit();
		_int64data.value = _iodata.getValue();
		switch (_iodata.getType()) {
		case RPCCatNodeType.CAT_IoSINT64InData:
			_rpcio.ioSINT64InData = _int64data;
			break;
		case RPCCatNodeType.CAT_IoUINT64InData:
			_rpcio.ioUINT64InData = _int64data;
			break;
		case RPCCatNodeType.CAT_IoSINT64OutData:
			_rpcio.ioSINT64OutData = _int64data;
			break;
		case RPCCatNodeType.CAT_IoUINT64OutData:
			_rpcio.ioUINT64OutData = _int64data;
			break;
		default:
			break;
		}
	}

	/**
	 * One 32-bit payload class is shared by twelve result slots that differ by signedness, width
	 * (8, 16 or 32 bits) and direction. For example, a CatalogIoInt32Data whose getType() is
	 * CAT_IoUINT16OutData has its six fields copied once and then lands only in ioUINT16OutData.
	 * The other eleven slots are not touched by this method.
	 */
	private static void fillRPCIoIntData(CatalogIoInt32Data _iodata, RPCCatNodeValue_1 _rpcio) {
		RPCCat32BitData_1 _int32data = new RPCCat32BitData_1();
		_int32data.errorState = _iodata.getErrorState();
		_int32data.forceAction = _iodata.getForceAction();
		_int32data.forceValue = _iodata.getForceValue();
		_int32data.scale = _iodata.getScale();
		_int32data.unit = _iodata.getUnit();
		_int32data.value = _iodata.getValue();
		// Every label here must match a case in createRpcCatalogObj that calls this helper, or a
		// node of that kind would be tagged but left with no payload.
		switch (_iodata.getType()) {
		case RPCCatNodeType.CAT_IoSINT8InData:
			_rpcio.ioSINT8InData = _int32data;
			break;
		case RPCCatNodeType.CAT_IoSINT16InData:
			_rpcio.ioSINT16InData = _int32data;
			break;
		case RPCCatNodeType.CAT_IoSINT32InData:
			_rpcio.ioSINT32InData = _int32data;
			break;
		case RPCCatNodeType.CAT_IoUINT8InData:
			_rpcio.ioUINT8InData = _int32data;
			break;
		case RPCCatNodeType.CAT_IoUINT16InData:
			_rpcio.ioUINT16InData = _int32data;
			break;
		case RPCCatNodeType.CAT_IoUINT32InData:
			_rpcio.ioUINT32InData = _int32data;
			break;
		case RPCCatNodeType.CAT_IoSINT8OutData:
			_rpcio.ioSINT8OutData = _int32data;
			break;
		case RPCCatNodeType.CAT_IoSINT16OutData:
			_rpcio.ioSINT16OutData = _int32data;
			break;
		case RPCCatNodeType.CAT_IoSINT32OutData:
			_rpcio.ioSINT32OutData = _int32data;
			break;
		case RPCCatNodeType.CAT_IoUINT8OutData:
			_rpcio.ioUINT8OutData = _int32data;
			break;
		case RPCCatNodeType.CAT_IoUINT16OutData:
			_rpcio.ioUINT16OutData = _int32data;
			break;
		case RPCCatNodeType.CAT_IoUINT32OutData:
			_rpcio.ioUINT32OutData = _int32data;
			break;
		default:
			break;
		}
	}

	/**
	 * Copies the IO state record: configuration name, state flags, node key, node type code and
	 * the two reserved values. It also writes the CAT_IoStateData tag.
	 */
	private static void fillRPCIoStateData(CatalogIoStateData _catiostatedata, RPCCatNodeValue_1 _rpcio) {
		_rpcio.ioStateData = new RPCCatIoStateData_1();
		_rpcio.type.value = RPCCatNodeType.CAT_IoStateData;
		_rpcio.ioStateData.configName = _catiostatedata.getConfigName();
		// The flags wrapper must be allocated before its value is assigned on the next line;
		// assigning into a null ioStateBit would throw NullPointerException. The state bits are
		// stored as the wrapper's value rather than directly on ioStateData.
		_rpcio.ioStateData.ioStateBit = new RPCCatIoStateFlags_1();
		_rpcio.ioStateData.ioStateBit.value = _catiostatedata.getStateBit();
		_rpcio.ioStateData.nodeKey = _catiostatedata.getNodeKey();
		_rpcio.ioStateData.nodeTyp = _catiostatedata.getNodeTyp();
		_rpcio.ioStateData.reserved1 = _catiostatedata.getReserved1();
		_rpcio.ioStateData.reserved2 = _catiostatedata.getReserved2();
	}

	/**
	 * Copies baud rate, bus phase and cycle time for the extended Sercos kind. It sets the tag
	 * before allocating the payload, which is harmless because the two writes touch different
	 * fields.
	 */
	private static void fillRPCSercosDataExt(CatalogSercosDataExt _catseriosext, RPCCatNodeValue_1 _rpcio) {
		_rpcio.type.value = RPCCatNodeType.CAT_IoSercosDataExt;
		_rpcio.ioSercosDataExt = new RPCCatIoSercosDataExt_1();
		_rpcio.ioSercosDataExt.baudrate = _catseriosext.getBaudrate();
		_rpcio.ioSercosDataExt.busPhase = _catseriosext.getBusPhase();
		_rpcio.ioSercosDataExt.cycleTime = _catseriosext.getCycleTime();
	}

	/**
	 * Copies only baud rate and bus state for the extended PbDpS kind. Unlike most fill methods it
	 * does not write type.value, so the tag comes solely from the caller.
	 */
	private static void fillRPCPbDpSDataExt(CatalogPbDpSDataExt _catpbdps, RPCCatNodeValue_1 _rpcio) {
		_rpcio.ioPbDpSDataExt = new RPCCatIoPbDpSDataExt_1();
		_rpcio.ioPbDpSDataExt.baudrate = _catpbdps.getBaudrate();
		_rpcio.ioPbDpSDataExt.busState = _catpbdps.getBusState();
	}

	/**
	 * Copies baud rate, bus state, the sent-frame error count and the two station counters for the
	 * extended PbDp kind. As with the PbDpS variant, the tag is left to the caller.
	 */
	private static void fillRPCPbDpDataExt(CatalogPbPdDataExt _catpbpd, RPCCatNodeValue_1 _rpcio) {
		_rpcio.ioPbDpDataExt = new RPCCatIoPbDpDataExt_1();
		_rpcio.ioPbDpDataExt.baudrate = _catpbpd.getBaudrate();
		_rpcio.ioPbDpDataExt.busState = _catpbpd.getBusState();
		_rpcio.ioPbDpDataExt.sentFrameErrCnt = _catpbpd.getSentFrameErrCnt();
		_rpcio.ioPbDpDataExt.stationDataTransfer = _catpbpd.getStationDataTransfer();
		_rpcio.ioPbDpDataExt.stationDiagReported = _catpbpd.getStationDiagReported();
	}

	/**
	 * Copies the number of detected slaves and the slave state for the extended ASI kind. No tag
	 * is written here.
	 */
	private static void fillRPCAsiDataExt(CatalogAsisDataExt _catasidata, RPCCatNodeValue_1 _rpcio) {
		_rpcio.ioAsiDataExt = new RPCCatIoAsiDataExt_1();
		_rpcio.ioAsiDataExt.nrDetectedSlaves = _catasidata.getNrDetectedSlaves();
		_rpcio.ioAsiDataExt.slaveState = _catasidata.getSlaveState();
	}

	/**
	 * Copies the device's firmware, BIOS and application firmware versions, device, order, print
	 * and serial numbers, function variant, hardware revision, IBN time and access flag.
	 */
	private static void fillRPCIoDevGenericData(CatalogDevGenericData _catdevgenericdata, RPCCatNodeValue_1 _rpcio) {
		_rpcio.type.value = RPCCatNodeType.CAT_IoDevGenericData;
		_rpcio.ioDevGenericData = new RPCCatIoDevGenericData_1();
		// devInfoVersion is always set to 1 here, whatever the catalog node holds; it is the only
		// payload field in this file not read from the source object.
		_rpcio.ioDevGenericData.devInfoVersion = 1;
		_rpcio.ioDevGenericData.applFirmwareVersion1 = _catdevgenericdata.getApplFirmwareVersion1();
		_rpcio.ioDevGenericData.applFirmwareVersion2 = _catdevgenericdata.getApplFirmwareVersion2();
		_rpcio.ioDevGenericData.biosVersion1 = _catdevgenericdata.getBiosVersion1();
		_rpcio.ioDevGenericData.biosVersion2 = _catdevgenericdata.getBiosVersion2();
		_rpcio.ioDevGenericData.deviceNumber = _catdevgenericdata.getDeviceNumber();
		_rpcio.ioDevGenericData.devInfoAccess = _catdevgenericdata.getDevInfoAccess();
		_rpcio.ioDevGenericData.firmwareVersion1 = _catdevgenericdata.getFirmwareVersion1();
		_rpcio.ioDevGenericData.firmwareVersion2 = _catdevgenericdata.getFirmwareVersion2();
		_rpcio.ioDevGenericData.functionVariant = _catdevgenericdata.getFunctionVariant();
		_rpcio.ioDevGenericData.hwRevision = _catdevgenericdata.getHwRevision();
		_rpcio.ioDevGenericData.ibnTime = _catdevgenericdata.getIbnTime();
		_rpcio.ioDevGenericData.orderNumber = _catdevgenericdata.getOrderNumber();
		_rpcio.ioDevGenericData.printNumber = _catdevgenericdata.getPrintNumber();
		_rpcio.ioDevGenericData.serialNumber = _catdevgenericdata.getSerialNumber();
	}

	/**
	 * The RPC field names differ from the getters here: value comes from getActValue() and
	 * valueInit from getInitValue(), while valueSet, error state and the force fields map by name.
	 */
	private static void fillRPCIoCounterData(CatalogCounterData _catcounterdata, RPCCatNodeValue_1 _rpcio) {
		_rpcio.type.value = RPCCatNodeType.CAT_IoCounterData;
		_rpcio.ioCounterData = new RPCCatIoCounterData_1();
		_rpcio.ioCounterData.errorState = _catcounterdata.getErrorState();
		_rpcio.ioCounterData.forceAction = _catcounterdata.getForceAction();
		_rpcio.ioCounterData.forceValue = _catcounterdata.getForceValue();
		_rpcio.ioCounterData.value = _catcounterdata.getActValue();
		_rpcio.ioCounterData.valueInit = _catcounterdata.getInitValue();
		_rpcio.ioCounterData.valueSet = _catcounterdata.getValueSet();
	}

	/**
	 * Copies error state, force action and value, the current value and the new-period-ready flag
	 * for the velocity kind, and tags the result CAT_IoVelocityData.
	 */
	private static void fillRPCIoVelocityData(CatalogVelocityData _catvelocdata, RPCCatNodeValue_1 _rpcio) {
		_rpcio.type.value = RPCCatNodeType.CAT_IoVelocityData;
		_rpcio.ioVelocityData = new RPCCatIoVelocityData_1();
		_rpcio.ioVelocityData.errorState = _catvelocdata.getErrorState();
		_rpcio.ioVelocityData.forceAction = _catvelocdata.getForceAction();
		_rpcio.ioVelocityData.forceValue = _catvelocdata.getForceValue();
		_rpcio.ioVelocityData.value = _catvelocdata.getValue();
		_rpcio.ioVelocityData.newPeriodReady = _catvelocdata.getNewPeriodReady();
	}

	/**
	 * Copies the trace header (clock rate, event mask, trace class), then converts the element
	 * array one entry at a time into RPC trace elements.
	 */
	private static void fillRPCTraceData(CatalogTraceData _cattracedata, RPCCatNodeValue_1 _rpcio) {
		_rpcio.type.value = RPCCatNodeType.CAT_IoTraceData;
		_rpcio.ioTraceData = new RPCCatIoTraceData_1();
		_rpcio.ioTraceData.clockRate = _cattracedata.getClockRate();
		_rpcio.ioTraceData.eventMask = _cattracedata.getEventMask();
		_rpcio.ioTraceData.traceClass = _cattracedata.getTraceClass();
		// A null element array would throw NullPointerException when its length is read on the
		// next line. An empty array yields an empty RPC array, not null.
		CatalogUOSTraceElement _cattraceelm[] = _cattracedata.getElem();
		// The RPC array has the same length as the source, and each index i holds the conversion
		// of source element i. Order is preserved, for example source length 3 gives RPC length 3
		// with element 0 mapped to index 0.
		RPCCatUosTraceElem_1[] _rpctracelem = new RPCCatUosTraceElem_1[_cattraceelm.length];
		RPCCatUosTraceElem_1 _rpcelem = null;
		CatalogUOSTraceElement _catelem = null;

		// Each iteration allocates a fresh RPC element, so no two indices share an object. A null
		// entry in the source array would throw NullPointerException at its first getter.
		for (int i = 0; i < _cattraceelm.length; i++) {
			_catelem = _cattraceelm[i];
			_rpcelem = new RPCCatUosTraceElem_1();
			_rpcelem.cnt = _catelem.getCnt();
			_rpcelem.event = _catelem.getEvent();
			_rpcelem.hdl = _catelem.getHdl();
			_rpcelem.param1 = _catelem.getParam1();
			_rpcelem.param2 = _catelem.getParam2();
			_rpcelem.time = _catelem.getTime();
			_rpctracelem[i] = _rpcelem;
		}

		// The array is attached only after the loop completes, so if any element throws,
		// ioTraceData is left with no elem array.
		_rpcio.ioTraceData.elem = _rpctracelem;
	}

	/**
	 * The SSI kind carries a single dummy value, which is copied as is.
	 */
	private static void fillRPCSsiData(CatalogSsiData _catssidata, RPCCatNodeValue_1 _rpcio) {
		_rpcio.type.value = RPCCatNodeType.CAT_IoSsiData;
		_rpcio.ioSsiData = new RPCCatIoSsiData_1();
		_rpcio.ioSsiData.dummy = _catssidata.getDummy();
	}

	/**
	 * Copies the serial port settings (data bits, stop bits, parity, handshake, separate receive
	 * and send baud rates) together with the character sent and received counters and the
	 * bad-receive count.
	 */
	private static void fillRPCSioData(CatalogSioData _catsiodata, RPCCatNodeValue_1 _rpcio) {
		_rpcio.type.value = RPCCatNodeType.CAT_IoSioData;
		_rpcio.ioSioData = new RPCCatIoSioData_1();
		_rpcio.ioSioData.badRecvCnt = _catsiodata.getBadRecvCnt();
		_rpcio.ioSioData.charRecvCnt = _catsiodata.getCharRecvCnt();
		_rpcio.ioSioData.charSentCnt = _catsiodata.getCharSentCnt();
		_rpcio.ioSioData.dataBits = _catsiodata.getDataBits();
		_rpcio.ioSioData.handShake = _catsiodata.getHandShake();
		_rpcio.ioSioData.parity = _catsiodata.getParity();
		_rpcio.ioSioData.recvBaudRate = _catsiodata.getRecvBaudRate();
		_rpcio.ioSioData.sendBaudRate = _catsiodata.getSendBaudRate();
		_rpcio.ioSioData.stopBits = _catsiodata.getStopBits();
	}

	/**
	 * Serial command payload: the same line settings as fillRPCSioData plus the command bits and
	 * active bits. It carries no counters.
	 */
	private static void fillRPCSioCmd(CatalogSioCmd _catsiocmd, RPCCatNodeValue_1 _rpcio) {
		_rpcio.type.value = RPCCatNodeType.CAT_IoSioCmd;
		_rpcio.ioSioCmd = new RPCCatIoSioCmd_1();
		_rpcio.ioSioCmd.activeBits = _catsiocmd.getActiveBits();
		_rpcio.ioSioCmd.cmdBits = _catsiocmd.getCmdBits();
		_rpcio.ioSioCmd.dataBits = _catsiocmd.getDataBits();
		_rpcio.ioSioCmd.handShake = _catsiocmd.getHandShake();
		_rpcio.ioSioCmd.parity = _catsiocmd.getParity();
		_rpcio.ioSioCmd.recvBaudRate = _catsiocmd.getRecvBaudRate();
		_rpcio.ioSioCmd.sendBaudRate = _catsiocmd.getSendBaudRate();
		_rpcio.ioSioCmd.stopBits = _catsiocmd.getStopBits();
	}

	/**
	 * The plain Sercos kind carries only a dummy value; bus details are in the extended variant.
	 */
	private static void fillRPCSercosData(CatalogSercosData _catsercosdata, RPCCatNodeValue_1 _rpcio) {
		_rpcio.type.value = RPCCatNodeType.CAT_IoSercosData;
		_rpcio.ioSercosData = new RPCCatIoSercosData_1();
		_rpcio.ioSercosData.dummy = _catsercosdata.getDummy();
	}

	/**
	 * Copies cycle time, cycle reduction, half-wave mode and minimum pulse time for the PWM kind.
	 */
	private static void fillRPCPwmData(CatalogPwmData _catpwmdata, RPCCatNodeValue_1 _rpcio) {
		_rpcio.type.value = RPCCatNodeType.CAT_IoPwmData;
		_rpcio.ioPwmData = new RPCCatIoPwmData_1();
		_rpcio.ioPwmData.cycleReduction = _catpwmdata.getCycleReduction();
		_rpcio.ioPwmData.cycleTime = _catpwmdata.getCycleTime();
		_rpcio.ioPwmData.halfWaveMode = _catpwmdata.getHalfWaveMode();
		_rpcio.ioPwmData.minPulseTime = _catpwmdata.getMinPulseTime();
	}

	/**
	 * Copies the bus number and the configured and found device counts for the PCI kind.
	 */
	private static void fillRPCPciData(CatalogPciData _catpcidata, RPCCatNodeValue_1 _rpcio) {
		_rpcio.type.value = RPCCatNodeType.CAT_IoPciData;
		_rpcio.ioPciData = new RPCCatIoPciData_1();
		_rpcio.ioPciData.busNr = _catpcidata.getBusNr();
		_rpcio.ioPciData.configuredDevices = _catpcidata.getConfiguredDevices();
		_rpcio.ioPciData.foundDevices = _catpcidata.getFoundDevices();
	}

	/**
	 * The plain PbDpS kind carries only a dummy value and, unlike its extended variant, writes its
	 * own tag.
	 */
	private static void fillRPCPbDpSData(CatalogPbDpSData _catpdpsdata, RPCCatNodeValue_1 _rpcio) {
		_rpcio.type.value = RPCCatNodeType.CAT_IoPbDpSData;
		_rpcio.ioPbDpSData = new RPCCatIoPbDpSData_1();
		_rpcio.ioPbDpSData.dummy = _catpdpsdata.getDummy();
	}

	/**
	 * The plain PbDp kind likewise copies only a dummy value. Note that the catalog class is
	 * CatalogPbPdData while the RPC kind is PbDp.
	 */
	private static void fillRPCPbDpData(CatalogPbPdData _catpbpddata, RPCCatNodeValue_1 _rpcio) {
		_rpcio.type.value = RPCCatNodeType.CAT_IoPbDpData;
		_rpcio.ioPbDpData = new RPCCatIoPbDpData_1();
		_rpcio.ioPbDpData.dummy = _catpbpddata.getDummy();
	}

	/**
	 * Copies the key and LED values and their counts for the panel kind, assigning each returned
	 * value directly to the payload.
	 */
	private static void fillRPCPanelData(CatalogPanelData _catpaneldata, RPCCatNodeValue_1 _rpcio) {
		_rpcio.type.value = RPCCatNodeType.CAT_IoPanelData;
		_rpcio.ioPanelData = new RPCCatIoPanelData_1();
		_rpcio.ioPanelData.keys = _catpaneldata.getKeys();
		_rpcio.ioPanelData.leds = _catpaneldata.getLeds();
		_rpcio.ioPanelData.nrKeys = _catpaneldata.getNrKeys();
		_rpcio.ioPanelData.nrLeds = _catpaneldata.getNrLeds();
	}

	/**
	 * Copies the KNet link counters: bad characters per connection (0 and 1), DLL out-of-sync
	 * count, and fast and slow frame send and receive counts along with the repeated-frame count.
	 */
	private static void fillRPCKNetData(CatalogKNetData _catknetdata, RPCCatNodeValue_1 _rpcio) {
		_rpcio.type.value = RPCCatNodeType.CAT_IoKNetData;
		_rpcio.ioKNetData = new RPCCatIoKNetData_1();
		_rpcio.ioKNetData.badCharRecvCntCon0 = _catknetdata.getBadCharRecvCntCon0();
		_rpcio.ioKNetData.badCharRecvCntCon1 = _catknetdata.getBadCharRecvCntCon1();
		_rpcio.ioKNetData.dllOutOfSyncCnt = _catknetdata.getDllOutOfSyncCnt();
		_rpcio.ioKNetData.fastFrameRecvCnt = _catknetdata.getFastFrameRecvCnt();
		_rpcio.ioKNetData.fastFrameSendCnt = _catknetdata.getFastFrameSendCnt();
		_rpcio.ioKNetData.repFrameCnt = _catknetdata.getRepFrameCnt();
		_rpcio.ioKNetData.slowFrameRecvCnt = _catknetdata.getSlowFrameRecvCnt();
		_rpcio.ioKNetData.slowFrameSendCnt = _catknetdata.getSlowFrameSendCnt();
	}

	/**
	 * The HT kind carries the panel-style keys and LEDs plus handwheel, override and six space
	 * coordinates (X, Y, Z, A, B, C), each copied from the getter of the same letter.
	 */
	private static void fillRPCHTData(CatalogHTData _cathtdata, RPCCatNodeValue_1 _rpcio) {
		_rpcio.type.value = RPCCatNodeType.CAT_IoHTData;
		_rpcio.ioHTData = new RPCCatIoHTData_1();
		_rpcio.ioHTData.handwheel = _cathtdata.getHandwheel();
		_rpcio.ioHTData.keys = _cathtdata.getKeys();
		_rpcio.ioHTData.leds = _cathtdata.getLeds();
		_rpcio.ioHTData.nrKeys = _cathtdata.getNrKeys();
		_rpcio.ioHTData.nrLeds = _cathtdata.getNrLeds();
		_rpcio.ioHTData.override = _cathtdata.getOverride();
		_rpcio.ioHTData.spaceCoordA = _cathtdata.getSpaceCoordA();
		_rpcio.ioHTData.spaceCoordB = _cathtdata.getSpaceCoordB();
		_rpcio.ioHTData.spaceCoordC = _cathtdata.getSpaceCoordC();
		_rpcio.ioHTData.spaceCoordX = _cathtdata.getSpaceCoordX();
		_rpcio.ioHTData.spaceCoordY = _cathtdata.getSpaceCoordY();
		_rpcio.ioHTData.spaceCoordZ = _cathtdata.getSpaceCoordZ();
	}

	/**
	 * Copies the Ethernet frame and error counters for both directions, the link state, the mode
	 * and the reserved value.
	 */
	private static void fillRPCEthernetData(CatalogEthernetData _cateth, RPCCatNodeValue_1 _rpcio) {
		_rpcio.type.value = RPCCatNodeType.CAT_IoEthernetData;
		_rpcio.ioEthernetData = new RPCCatIoEthernetData_1();
		_rpcio.ioEthernetData.badRecvCnt = _cateth.getBadRecvCnt();
		_rpcio.ioEthernetData.badSendCnt = _cateth.getBadSendCnt();
		_rpcio.ioEthernetData.frameRecvCnt = _cateth.getFrameRecvCnt();
		_rpcio.ioEthernetData.frameSendCnt = _cateth.getFrameSendCnt();
		_rpcio.ioEthernetData.linkState = _cateth.getLinkState();
		_rpcio.ioEthernetData.mode = _cateth.getMode();
		_rpcio.ioEthernetData.reserved = _cateth.getReserved();
	}

	/**
	 * Copies error state, force action and value, and the value itself for a digital point. Unlike
	 * the analog, int and float kinds, a digital point has no scale or unit.
	 */
	private static void fillRPCDigitalData(CatalogDigitalData _catdig, RPCCatNodeValue_1 _rpc) {
		_rpc.type.value = RPCCatNodeType.CAT_IoDigitalData;
		_rpc.ioDigData = new RPCCatIoDigitalData_1();
		_rpc.ioDigData.errorState = _catdig.getErrorState();
		_rpc.ioDigData.forceAction = _catdig.getForceAction();
		_rpc.ioDigData.forceValue = _catdig.getForceValue();
		_rpc.ioDigData.value = _catdig.getValue();
	}

	/**
	 * Copies the index and software version for one extended software info entry.
	 */
	private static void fillRPCSwInfoExtData(CatalogSwInfoExtData _catswinfo, RPCCatNodeValue_1 _rpcio) {
		_rpcio.type.value = RPCCatNodeType.CAT_IoDevSwInfoExtData;
		_rpcio.ioDevSwInfoExtData = new RPCCatIoDevSwInfoExtData_1();
		_rpcio.ioDevSwInfoExtData.idx = _catswinfo.getIdx();
		_rpcio.ioDevSwInfoExtData.swVersion = _catswinfo.getSwVersion();
	}
	
	/**
	 * Extended hardware info adds the index, EEPROM name and version to the device identity
	 * fields. Note that getter names use EePromName and EePromVersion while the RPC fields begin
	 * with a lowercase eePromName and eePromVersion.
	 */
	private static void fillRPCHwInfoExtData(CatalogHWInfoExtData _cathwinfoext, RPCCatNodeValue_1 _rpcio){
		_rpcio.type.value = RPCCatNodeType.CAT_IoDevHwInfoExtData;
		_rpcio.ioDevHwInfoExtData = new RPCCatIoDevHwInfoExtData_1();
		_rpcio.ioDevHwInfoExtData.deviceNumber = _cathwinfoext.getDeviceNumber();
		_rpcio.ioDevHwInfoExtData.eePromName = _cathwinfoext.getEePromName();
		_rpcio.ioDevHwInfoExtData.eePromVersion = _cathwinfoext.getEePromVersion();
		_rpcio.ioDevHwInfoExtData.functionVariant = _cathwinfoext.getFunctionVariant();
		_rpcio.ioDevHwInfoExtData.hwRevision = _cathwinfoext.getHwRevision();
		_rpcio.ioDevHwInfoExtData.ibnTime = _cathwinfoext.getIbnTime();
		_rpcio.ioDevHwInfoExtData.idx = _cathwinfoext.getIdx();
		_rpcio.ioDevHwInfoExtData.orderNumber = _cathwinfoext.getOrderNumber();
		_rpcio.ioDevHwInfoExtData.printNumber = _cathwinfoext.getPrintNumber();
		_rpcio.ioDevHwInfoExtData.reserved = _cathwinfoext.getReserved();
		_rpcio.ioDevHwInfoExtData.runTime = _cathwinfoext.getRunTime();
		_rpcio.ioDevHwInfoExtData.serialNumber = _cathwinfoext.getSerialNumber();
	}

	/**
	 * Copies the basic hardware info: identity numbers, function variant, hardware revision and
	 * version, IBN time, run time and the reserved value.
	 */
	private static void fillRPCHWInfoData(CatalogHWInfoData _cathwinfo, RPCCatNodeValue_1 _rpcio) {
		_rpcio.type.value = RPCCatNodeType.CAT_IoDevHWInfoData;
		_rpcio.ioDevHWInfoData = new RPCCatIoDevHWInfoData_1();
		_rpcio.ioDevHWInfoData.deviceNumber = _cathwinfo.getDeviceNumber();
		_rpcio.ioDevHWInfoData.functionVariant = _cathwinfo.getFunctionVariant();
		_rpcio.ioDevHWInfoData.hwRevision = _cathwinfo.getHwRevision();
		_rpcio.ioDevHWInfoData.hwVersion = _cathwinfo.getHwVersion();
		_rpcio.ioDevHWInfoData.ibnTime = _cathwinfo.getIbnTime();
		_rpcio.ioDevHWInfoData.orderNumber = _cathwinfo.getOrderNumber();
		_rpcio.ioDevHWInfoData.printNumber = _cathwinfo.getPrintNumber();
		_rpcio.ioDevHWInfoData.reserved = _cathwinfo.getReserved();
		_rpcio.ioDevHWInfoData.runTime = _cathwinfo.getRunTime();
	}

	/**
	 * Firmware info carries only the firmware version.
	 */
	private static void fillRPCFWInfoData(CatalogFWInfoData _catfwinfo, RPCCatNodeValue_1 _rpcio) {
		_rpcio.type.value = RPCCatNodeType.CAT_IoDevFWInfoData;
		_rpcio.ioDevFWInfoData = new RPCCatIoDevFWInfoData_1();
		_rpcio.ioDevFWInfoData.fwVersion = _catfwinfo.getFwVersion();
	}

	/**
	 * Converts the device error buffer into a new RPC array of error entries, each holding
	 * component, error, event and time. The array length matches the source.
	 */
	private static void fillRPCDevErrorBufferData(CatalogDevErrorBufferData _catdevedata, RPCCatNodeValue_1 _rpcio) {
		_rpcio.type.value = RPCCatNodeType.CAT_IoDevErrorBufferData;
		_rpcio.ioDevErrorBufferData = new RPCCatIoDevErrorBufferData_1();
		CatalogDevErrorBuffer[] _catdeverror = _catdevedata.getBuffer();
		RPCCatIoDevErrorBuffer_1[] _rpcdeverrorbuffer = null;
		RPCCatIoDevErrorBuffer_1 _rpcdeverror = null;
		// The array is sized from the source buffer, so a null buffer throws NullPointerException
		// here, while an empty one produces a zero-length errBuf.
		_rpcdeverrorbuffer = new RPCCatIoDevErrorBuffer_1[_catdeverror.length];
		CatalogDevErrorBuffer _catdeverrorbuffer = null;
		// Each index gets a freshly allocated RPC entry built from the source entry at the same
		// index, keeping the buffer order.
		for (int i = 0; i < _catdeverror.length; i++) {
			_catdeverrorbuffer = _catdeverror[i];
			_rpcdeverror = new RPCCatIoDevErrorBuffer_1();
			_rpcdeverror.comp = _catdeverrorbuffer.getComp();
			_rpcdeverror.error = _catdeverrorbuffer.getError();
			_rpcdeverror.event = _catdeverrorbuffer.getEvent();
			_rpcdeverror.time = _catdeverrorbuffer.getTime();
			_rpcdeverrorbuffer[i] = _rpcdeverror;
		}
		// errBuf is attached only after every entry converts, so a failure partway through leaves
		// the payload without an errBuf.
		_rpcio.ioDevErrorBufferData.errBuf = _rpcdeverrorbuffer;
	}

	/**
	 * Copies the active and detected flags, the address and the reserved value for a device node.
	 */
	private static void fillRPCDevData(CatalogDeviceData _catdevdata, RPCCatNodeValue_1 _rpcio) {
		_rpcio.type.value = RPCCatNodeType.CAT_IoDevData;
		_rpcio.ioDevData = new RPCCatIoDevData_1();
		_rpcio.ioDevData.active = _catdevdata.getActive();
		_rpcio.ioDevData.addr = _catdevdata.getAddr();
		_rpcio.ioDevData.detected = _catdevdata.getDetected();
		_rpcio.ioDevData.reserved = _catdevdata.getReserved();
	}

	/**
	 * CPU info carries the frequency and the RAM size only.
	 */
	private static void fillRPCCpuInfoData(CatalogCpuInfoData _catcpuinfo, RPCCatNodeValue_1 _rpcio) {
		_rpcio.type.value = RPCCatNodeType.CAT_IoCpuInfoData;
		_rpcio.ioCpuInfoData = new RPCCatIoCpuInfoData_1();
		_rpcio.ioCpuInfoData.frequency = _catcpuinfo.getFrequency();
		_rpcio.ioCpuInfoData.ramSize = _catcpuinfo.getRamSize();
	}

	/**
	 * Copies the comparator state: activation and its set value, actual and set values, threshold,
	 * direction, rising-edge selection, switched flag and time difference.
	 */
	private static void fillRPCCompData(CatalogCompData _catcompdata, RPCCatNodeValue_1 _rpcio) {
		_rpcio.type.value = RPCCatNodeType.CAT_IoCompData;
		_rpcio.ioCompData = new RPCCatIoCompData_1();
		_rpcio.ioCompData.activate = _catcompdata.getActivate();
		_rpcio.ioCompData.activateSetVal = _catcompdata.getActivateSetVal();
		_rpcio.ioCompData.actValue = _catcompdata.getActValue();
		_rpcio.ioCompData.inOut = _catcompdata.getInOut();
		_rpcio.ioCompData.risingEdge = _catcompdata.getRisingEdge();
		_rpcio.ioCompData.setValue = _catcompdata.getSetValue();
		_rpcio.ioCompData.switched = _catcompdata.getSwitched();
		_rpcio.ioCompData.threshold = _catcompdata.getThreshold();
		_rpcio.ioCompData.timeDiff = _catcompdata.getTimeDiff();
	}

	/**
	 * Copies the CAN bus statistics one to one: bus status, baud rate, message and data-byte
	 * counters, error counters, and receive and transmit error levels.
	 */
	private static void fillRPCCanDataExt(CatalogCanDataExt _catcandataext, RPCCatNodeValue_1 _rpcio) {
		_rpcio.type.value = RPCCatNodeType.CAT_IoCanDataExt;
		_rpcio.ioCanDataExt = new RPCCatIoCanDataExt_1();
		_rpcio.ioCanDataExt.badRecvCnt = _catcandataext.getBadRecvCnt();
		_rpcio.ioCanDataExt.badSendCnt = _catcandataext.getBadSendCnt();
		_rpcio.ioCanDataExt.baudRate = _catcandataext.getBaudRate();
		_rpcio.ioCanDataExt.busOffCnt = _catcandataext.getBusOffCnt();
		_rpcio.ioCanDataExt.busRecvDataByteCnt = _catcandataext.getBusRecvDataByteCnt();
		_rpcio.ioCanDataExt.busStatus = _catcandataext.getBusStatus();
		_rpcio.ioCanDataExt.dataOverrunCnt = _catcandataext.getDataOverrunCnt();
		_rpcio.ioCanDataExt.errorFrameCnt = _catcandataext.getErrorFrameCnt();
		_rpcio.ioCanDataExt.errorPassiveCnt = _catcandataext.getErrorPassiveCnt();
		_rpcio.ioCanDataExt.errorWarningCnt = _catcandataext.getErrorWarningCnt();
		_rpcio.ioCanDataExt.msgFilterCnt = _catcandataext.getMsgFilterCnt();
		_rpcio.ioCanDataExt.msgRecvCnt = _catcandataext.getMsgRecvCnt();
		_rpcio.ioCanDataExt.msgSendCnt = _catcandataext.getMsgSendCnt();
		_rpcio.ioCanDataExt.rxErrorLevel = _catcandataext.getRxErrorLevel();
		_rpcio.ioCanDataExt.sendDataByteCnt = _catcandataext.getSendDataByteCnt();
		_rpcio.ioCanDataExt.txErrorLevel = _catcandataext.getTxErrorLevel();
	}

	/**
	 * The bus command and plain data command kinds both carry command bits and active command
	 * bits, but they are stored in different payload fields under different tags.
	 */
	private static void fillRPCBusDataCmd(CatalogBusDataCmd _catbusdatacmd, RPCCatNodeValue_1 _rpcio) {
		_rpcio.type.value = RPCCatNodeType.CAT_IoBusDataCmd;
		_rpcio.ioBusDataCmd = new RPCCatIoBusDataCmd_1();
		_rpcio.ioBusDataCmd.activeCmdBits = _catbusdatacmd.getActiveCmdBits();
		_rpcio.ioBusDataCmd.cmdBits = _catbusdatacmd.getCmdBits();
	}

	/**
	 * The plain data command kind, with the same two fields as the bus variant but written to
	 * ioDataCmd and tagged CAT_IoDataCmd.
	 */
	private static void fillRPCDataCmd(CatalogDataCmd _catdatacmd, RPCCatNodeValue_1 _rpcio) {
		_rpcio.type.value = RPCCatNodeType.CAT_IoDataCmd;
		_rpcio.ioDataCmd = new RPCCatIoDataCmd_1();
		_rpcio.ioDataCmd.activeCmdBits = _catdatacmd.getActiveCmdBits();
		_rpcio.ioDataCmd.cmdBits = _catdatacmd.getCmdBits();
	}

	/**
	 * Copies the data, used length and error state for the Ba kind. usedLength is copied
	 * separately from data, so the two values come from the source as they are.
	 */
	private static void fillRPCBaData(CatalogBaData _catbadata, RPCCatNodeValue_1 _rpcio) {
		_rpcio.type.value = RPCCatNodeType.CAT_IoBaData;
		_rpcio.ioBaData = new RPCCatIoBaData_1();
		_rpcio.ioBaData.data = _catbadata.getData();
		_rpcio.ioBaData.errorState = _catbadata.getErrorState();
		_rpcio.ioBaData.usedLength = _catbadata.getUsedLength();
	}

	/**
	 * Copies the axis state. Several getter names differ from the RPC field names, so check each
	 * pair when editing: getActTourque feeds actTorque, getSetTourque feeds setTorque, getMilage
	 * feeds mileage, getPositonMode feeds positionMode, getDriveMode feeds driverMode, and
	 * getDriveComMode feeds drivecomMode.
	 */
	private static void fillRPCAxisData(CatalogAxisData _catadata, RPCCatNodeValue_1 _rpcio) {
		_rpcio.type.value = RPCCatNodeType.CAT_IoAxisData;
		_rpcio.ioAxisData = new RPCCatIoAxisData_1();
		_rpcio.ioAxisData.actIndexPulseDist = _catadata.getActIndexPulseDist();
		_rpcio.ioAxisData.actPos = _catadata.getActPos();
		_rpcio.ioAxisData.actRawPos = _catadata.getActRawPos();
		_rpcio.ioAxisData.actTorque = _catadata.getActTourque();
		_rpcio.ioAxisData.actVeloc = _catadata.getActVeloc();
		_rpcio.ioAxisData.control = _catadata.getControl();
		_rpcio.ioAxisData.doMileage = _catadata.getDoMileage();
		_rpcio.ioAxisData.drivecomMode = _catadata.getDriveComMode();
		_rpcio.ioAxisData.driverMode = _catadata.getDriveMode();
		_rpcio.ioAxisData.mileage = _catadata.getMilage();
		_rpcio.ioAxisData.positionMode = _catadata.getPositonMode();
		_rpcio.ioAxisData.setPos = _catadata.getSetPos();
		_rpcio.ioAxisData.setRawPos = _catadata.getSetRawPos();
		_rpcio.ioAxisData.setTorque = _catadata.getSetTourque();
		_rpcio.ioAxisData.setVeloc = _catadata.getSetVeloc();
		_rpcio.ioAxisData.state = _catadata.getState();
	}

	/**
	 * Copies the same six fields as the typed float and double helpers (error state, force action
	 * and value, scale, unit and value) into the single analog payload. There are no in or out
	 * slots, so no second type check is needed.
	 */
	private static void fillRPCAnalogData(CatalogAnalogData _catana, RPCCatNodeValue_1 _rpc) {
		_rpc.type.value = RPCCatNodeType.CAT_IoAnalogData;
		_rpc.ioAnaData = new RPCCatIoAnalogData_1();
		_rpc.ioAnaData.errorState = _catana.getErrorState();
		_rpc.ioAnaData.forceAction = _catana.getForceAction();
		_rpc.ioAnaData.forceValue = _catana.getForceValue();
		_rpc.ioAnaData.scale = _catana.getScale();
		_rpc.ioAnaData.unit = _catana.getUnit();
		_rpc.ioAnaData.value = _catana.getValue();
	}

}

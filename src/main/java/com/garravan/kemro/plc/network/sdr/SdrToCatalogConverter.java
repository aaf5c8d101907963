/*
 * Converts one SDR catalog node value, a tagged union from the controller, into the matching
 * Catalog object of the network layer. createCatalogObj reads the union kind, constructs the
 * target object and copies its fields. Some kinds are copied inline; the others go to a private
 * fill helper that reads the union member for that kind and calls the target's setters.
 * Error-buffer and trace-element arrays are rebuilt element by element into new catalog arrays.
 * Some reserved, key and LED members go through SdrCatalogHelpers.toIntArray, and kinds with no
 * case yield null.
 */
package com.garravan.kemro.plc.network.sdr;

import com.garravan.kemro.plc.catalog.CatalogBusDataActiveCmds;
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
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCat32BitData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCat64BitData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatDoubleData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatFloatData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoDevErrorBuffer_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoEthercatData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatNodeType;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatNodeValue_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatUosTraceElem_1;

/**
 * Stateless utility: every member is static and there are no fields, so calls do not depend on
 * each other or on their order, and no instance is needed.
 */
public class SdrToCatalogConverter {

	/**
	 * Builds a catalog object for the union kind carried by value_ and fills it from the union
	 * member of that kind. Returns null when the kind matches no case, so callers must check the
	 * result before use. A null value_ throws NullPointerException at getUnionKind().
	 * IllegalAccessException, declared by the union getters and helpers, is passed through
	 * unchanged, and the partly built object is then lost.
	 */
	public static CatalogBaseObj createCatalogObj(SDRCatNodeValue_1 value_)
			throws IllegalAccessException {
		// Stays null unless a case below assigns it; the default branch leaves it untouched.
		CatalogBaseObj object_ = null;
		// The kind is unwrapped to its int value because switch case labels must be compile-time
		// int constants, which the SDRCatNodeType fields used below therefore are.
		final int typeVal = value_.getUnionKind().value;
		switch (typeVal) {
		// Scalar kinds wrap a single union member in the catalog type of the same width. For
		// example, a CAT_SINT64_Type value keeps its full 64-bit value in CatalogSInt64.
		case SDRCatNodeType.CAT_BOOL_Type:
			object_ = new CatalogBoolean();
			((CatalogBoolean) object_).setValue(value_.boolValue_get());
			break;
		case SDRCatNodeType.CAT_SINT32_Type:
			object_ = new CatalogSInt32();
			((CatalogSInt32) object_).setValue(value_.int32Value_get());
			break;
		case SDRCatNodeType.CAT_SINT64_Type:
			object_ = new CatalogSInt64();
			((CatalogSInt64) object_).setValue(value_.int64Value_get());
			break;
		case SDRCatNodeType.CAT_REAL_Type:
			object_ = new CatalogReal();
			((CatalogReal) object_).setValue(value_.doubleValue_get());
			break;
		// The string member is turned into a Java String with toString(); a null member would
		// throw NullPointerException here, before setValue runs.
		case SDRCatNodeType.CAT_STRING_Type:
			object_ = new CatalogString();
			((CatalogString) object_).setValue(value_.stringValue_get()
					.toString());
			break;
		// Digital I/O is copied inline: error state, force action, force value and current value,
		// each read through its own ioDigData_get() call on the same union value.
		case SDRCatNodeType.CAT_IoDigitalData:
			object_ = new CatalogDigitalData();
			((CatalogDigitalData) object_).setErrorState(value_.ioDigData_get().errorState);
			((CatalogDigitalData) object_).setForceAction(value_.ioDigData_get().forceAction);
			((CatalogDigitalData) object_).setForceValue(value_.ioDigData_get().forceValue);
			((CatalogDigitalData) object_).setValue(value_.ioDigData_get().value);
			break;
		// From here most structured kinds delegate to a fill helper that is given the whole union
		// value and selects its own member.
		case SDRCatNodeType.CAT_IoAnalogData:
			object_ = new CatalogAnalogData();
			fillAnalogData(value_, (CatalogAnalogData) object_);
			break;
		// Compare-unit, PWM, HT and panel data each follow the same construct-then-fill pattern,
		// with one helper per kind.
		case SDRCatNodeType.CAT_IoCompData:
			object_ = new CatalogCompData();
			fillCompData(value_, (CatalogCompData) object_);
			break;
		case SDRCatNodeType.CAT_IoPwmData:
			object_ = new CatalogPwmData();
			fillPwmData(value_, (CatalogPwmData) object_);
			break;
		case SDRCatNodeType.CAT_IoHTData:
			object_ = new CatalogHTData();
			fillHTData(value_, (CatalogHTData) object_);
			break;
		// Byte-area data copies the data member and usedLength side by side; nothing here compares
		// usedLength with the size of data.
		case SDRCatNodeType.CAT_IoBaData:
			object_ = new CatalogBaData();
			((CatalogBaData) object_).setData(value_.ioBaData_get().data);
			((CatalogBaData) object_).setErrorState(value_.ioBaData_get().errorState);
			((CatalogBaData) object_).setUsedLength(value_.ioBaData_get().usedLength);
			break;
		case SDRCatNodeType.CAT_IoPanelData:
			object_ = new CatalogPanelData();
			fillPanelData(value_, (CatalogPanelData) object_);
			break;
		// Axis, counter and velocity data are copied field by field by their helpers, some with
		// renamed setters; see each helper.
		case SDRCatNodeType.CAT_IoAxisData:
			object_ = new CatalogAxisData();
			fillCatAxisData(value_, (CatalogAxisData) object_);
			break;
		case SDRCatNodeType.CAT_IoCounterData:
			object_ = new CatalogCounterData();
			fillIoCounterData(value_, (CatalogCounterData) object_);
			break;
		case SDRCatNodeType.CAT_IoVelocityData:
			object_ = new CatalogVelocityData();
			fillIoVelocityData(value_, (CatalogVelocityData) object_);
			break;
		// Integer I/O kinds of 8, 16 and 32 bits, signed or unsigned, all map to
		// CatalogIoInt32Data. The constructor receives the kind constant, and that constant is the
		// only thing that tells these cases apart in the result. Unlike the structured kinds, the
		// helper is given the typed member rather than the whole union.
		case SDRCatNodeType.CAT_IoSINT8InData:
			object_ = new CatalogIoInt32Data(SDRCatNodeType.CAT_IoSINT8InData);
			fillIoIntData(value_.ioSINT8InData_get(), (CatalogIoInt32Data) object_);
			break;
		case SDRCatNodeType.CAT_IoSINT16InData:
			object_ = new CatalogIoInt32Data(SDRCatNodeType.CAT_IoSINT16InData);
			fillIoIntData(value_.ioSINT16InData_get(), (CatalogIoInt32Data) object_);
			break;
		case SDRCatNodeType.CAT_IoSINT32InData:
			object_ = new CatalogIoInt32Data(SDRCatNodeType.CAT_IoSINT32InData);
			fillIoIntData(value_.ioSINT32InData_get(), (CatalogIoInt32Data) object_);
			break;
		// 64-bit integer kinds, signed and unsigned, use CatalogIoInt64Data and fillIoInt64Data
		// the same way, again tagged with the kind constant.
		case SDRCatNodeType.CAT_IoSINT64InData:
			object_ = new CatalogIoInt64Data(SDRCatNodeType.CAT_IoSINT64InData);
			fillIoInt64Data(value_.ioSINT64InData_get(), (CatalogIoInt64Data) object_);
			break;
		case SDRCatNodeType.CAT_IoUINT8InData:
			object_ = new CatalogIoInt32Data(SDRCatNodeType.CAT_IoUINT8InData);
			fillIoIntData(value_.ioUINT8InData_get(), (CatalogIoInt32Data) object_);
			break;
		case SDRCatNodeType.CAT_IoUINT16InData:
			object_ = new CatalogIoInt32Data(SDRCatNodeType.CAT_IoUINT16InData);
			fillIoIntData(value_.ioUINT16InData_get(), (CatalogIoInt32Data) object_);
			break;
		case SDRCatNodeType.CAT_IoUINT32InData:
			object_ = new CatalogIoInt32Data(SDRCatNodeType.CAT_IoUINT32InData);
			fillIoIntData(value_.ioUINT32InData_get(), (CatalogIoInt32Data) object_);
			break;
		case SDRCatNodeType.CAT_IoUINT64InData:
			object_ = new CatalogIoInt64Data(SDRCatNodeType.CAT_IoUINT64InData);
			fillIoInt64Data(value_.ioUINT64InData_get(), (CatalogIoInt64Data) object_);
			break;
		// Float and double kinds each have their own data class and helper, also tagged with the
		// kind constant.
		case SDRCatNodeType.CAT_IoFloatInData:
			object_ = new CatalogIoFloatData(SDRCatNodeType.CAT_IoFloatInData);
			fillIoFloatData(value_.ioFloatInData_get(), (CatalogIoFloatData) object_);
			break;
		case SDRCatNodeType.CAT_IoDoubleInData:
			object_ = new CatalogIoDoubleData(SDRCatNodeType.CAT_IoDoubleInData);
			fillIoDoubleData(value_.ioDoubleInData_get(), (CatalogIoDoubleData) object_);
			break;
		// The output kinds mirror the input kinds above case for case; only the kind constant and
		// the union getter differ.
		case SDRCatNodeType.CAT_IoSINT8OutData:
			object_ = new CatalogIoInt32Data(SDRCatNodeType.CAT_IoSINT8OutData);
			fillIoIntData(value_.ioSINT8OutData_get(), (CatalogIoInt32Data) object_);
			break;
		case SDRCatNodeType.CAT_IoSINT16OutData:
			object_ = new CatalogIoInt32Data(SDRCatNodeType.CAT_IoSINT16OutData);
			fillIoIntData(value_.ioSINT16OutData_get(), (CatalogIoInt32Data) object_);
			break;
		case SDRCatNodeType.CAT_IoSINT32OutData:
			object_ = new CatalogIoInt32Data(SDRCatNodeType.CAT_IoSINT32OutData);
			fillIoIntData(value_.ioSINT32OutData_get(), (CatalogIoInt32Data) object_);
			break;
		case SDRCatNodeType.CAT_IoSINT64OutData:
			object_ = new CatalogIoInt64Data(SDRCatNodeType.CAT_IoSINT64OutData);
			fillIoInt64Data(value_.ioSINT64OutData_get(), (CatalogIoInt64Data) object_);
			break;
		case SDRCatNodeType.CAT_IoUINT8OutData:
			object_ = new CatalogIoInt32Data(SDRCatNodeType.CAT_IoUINT8OutData);
			fillIoIntData(value_.ioUINT8OutData_get(), (CatalogIoInt32Data) object_);
			break;
		case SDRCatNodeType.CAT_IoUINT16OutData:
			object_ = new CatalogIoInt32Data(SDRCatNodeType.CAT_IoUINT16OutData);
			fillIoIntData(value_.ioUINT16OutData_get(), (CatalogIoInt32Data) object_);
			break;
		case SDRCatNodeType.CAT_IoUINT32OutData:
			object_ = new CatalogIoInt32Data(SDRCatNodeType.CAT_IoUINT32OutData);
			fillIoIntData(value_.ioUINT32OutData_get(), (CatalogIoInt32Data) object_);
			break;
		case SDRCatNodeType.CAT_IoUINT64OutData:
			object_ = new CatalogIoInt64Data(SDRCatNodeType.CAT_IoUINT64OutData);
			fillIoInt64Data(value_.ioUINT64OutData_get(), (CatalogIoInt64Data) object_);
			break;
		case SDRCatNodeType.CAT_IoFloatOutData:
			object_ = new CatalogIoFloatData(SDRCatNodeType.CAT_IoFloatOutData);
			fillIoFloatData(value_.ioFloatOutData_get(), (CatalogIoFloatData) object_);
			break;
		case SDRCatNodeType.CAT_IoDoubleOutData:
			object_ = new CatalogIoDoubleData(SDRCatNodeType.CAT_IoDoubleOutData);
			fillIoDoubleData(value_.ioDoubleOutData_get(), (CatalogIoDoubleData) object_);
			break;
		// Bus and network kinds (PCI, KNet, serial, CAN, Ethernet) delegate to helpers that copy
		// counters and line or link settings.
		case SDRCatNodeType.CAT_IoPciData:
			object_ = new CatalogPciData();
			fillPciData(value_, (CatalogPciData) object_);
			break;
		case SDRCatNodeType.CAT_IoKNetData:
			object_ = new CatalogKNetData();
			fillKNetData(value_, (CatalogKNetData) object_);
			break;
		case SDRCatNodeType.CAT_IoSioData:
			object_ = new CatalogSioData();
			fillSioData(value_, (CatalogSioData) object_);
			break;
		case SDRCatNodeType.CAT_IoCanDataExt:
			object_ = new CatalogCanDataExt();
			fillCanDataExt(value_, (CatalogCanDataExt) object_);
			break;
		case SDRCatNodeType.CAT_IoEthernetData:
			object_ = new CatalogEthernetData();
			fillCatEthernetData(value_, (CatalogEthernetData) object_);
			break;
		// ASI data carries only a dummy member, which is copied inline.
		case SDRCatNodeType.CAT_IoAsiData:
			object_ = new CatalogAsisData();
			((CatalogAsisData) object_).setDummy(value_.ioAsiData_get().dummy);
			break;
		// The PbDp kind is stored in a CatalogPbPdData object; the class name differs from the
		// kind name, and the helper reads ioPbDpData.
		case SDRCatNodeType.CAT_IoPbDpData:
			object_ = new CatalogPbPdData();
			fillPbPdData(value_, (CatalogPbPdData) object_);
			break;
		case SDRCatNodeType.CAT_IoSsiData:
			object_ = new CatalogSsiData();
			fillSsiData(value_, (CatalogSsiData) object_);
			break;
		case SDRCatNodeType.CAT_IoSercosData:
			object_ = new CatalogSercosData();
			fillSercosData(value_, (CatalogSercosData) object_);
			break;
		case SDRCatNodeType.CAT_IoPbDpSData:
			object_ = new CatalogPbDpSData();
			fillPbDpSData(value_, (CatalogPbDpSData) object_);
			break;
		// Extended ASI data copies the slave state and the count of detected slaves.
		case SDRCatNodeType.CAT_IoAsiDataExt:
			object_ = new CatalogAsisDataExt();
			((CatalogAsisDataExt) object_).setSlaveState(value_.ioAsiDataExt_get().slaveState);
			((CatalogAsisDataExt) object_).setNrDetectedSlaves(value_.ioAsiDataExt_get().nrDetectedSlaves);
			break;
		case SDRCatNodeType.CAT_IoPbDpDataExt:
			object_ = new CatalogPbPdDataExt();
			fillPbPdDataExt(value_, (CatalogPbPdDataExt) object_);
			break;
		case SDRCatNodeType.CAT_IoSercosDataExt:
			object_ = new CatalogSercosDataExt();
			fillSercosDataExt(value_, (CatalogSercosDataExt) object_);
			break;
		case SDRCatNodeType.CAT_IoPbDpSDataExt:
			object_ = new CatalogPbDpSDataExt();
			fillPbDpSDataExt(value_, (CatalogPbDpSDataExt) object_);
			break;
		// EtherCAT and trace data are filled by helpers; the trace helper also rebuilds an element
		// array.
		case SDRCatNodeType.CAT_IoEtherCat:
			object_ = new CatalogEtherCatData();
			fillCatEthercatData(value_, (CatalogEtherCatData) object_);
			break;
		case SDRCatNodeType.CAT_IoTraceData:
			object_ = new CatalogTraceData();
			fillTraceData(value_, (CatalogTraceData) object_);
			break;
		// Active bus commands are stored through setActiveBits from the union field named active.
		case SDRCatNodeType.CAT_IoBusDataActiveCmds:
			object_ = new CatalogBusDataActiveCmds();
			((CatalogBusDataActiveCmds) object_).setActiveBits(value_.ioBusDataActiveCmds_get().active);
			break;
		// Bus command data copies both the active-command bits and the command bits.
		case SDRCatNodeType.CAT_IoBusDataCmd:
			object_ = new CatalogBusDataCmd();
			((CatalogBusDataCmd) object_).setActiveCmdBits(value_.ioBusDataCmd_get().activeCmdBits);
			((CatalogBusDataCmd) object_).setCmdBits(value_.ioBusDataCmd_get().cmdBits);
			break;
		// Device records (device, hardware info, error buffer, extended hardware info) are filled
		// by helpers; the firmware and extended software info kinds are copied inline.
		case SDRCatNodeType.CAT_IoDevData:
			object_ = new CatalogDeviceData();
			fillDeviceData(value_, (CatalogDeviceData) object_);
			break;
		case SDRCatNodeType.CAT_IoDevHWInfoData:
			object_ = new CatalogHWInfoData();
			fillCatHWInfoData(value_, (CatalogHWInfoData) object_);
			break;
		// Firmware info has a single field, copied inline.
		case SDRCatNodeType.CAT_IoDevFWInfoData:
			object_ = new CatalogFWInfoData();
			((CatalogFWInfoData) object_).setFwVersion(value_.ioDevFWInfoData_get().fwVersion);
			break;
		case SDRCatNodeType.CAT_IoDevErrorBufferData:
			object_ = new CatalogDevErrorBufferData();
			fillDevErrorBufferData(value_, (CatalogDevErrorBufferData) object_);
			break;
		case SDRCatNodeType.CAT_IoDevHwInfoExtData:
			object_ = new CatalogHWInfoExtData();
			fillCatHWInfoExtData(value_, (CatalogHWInfoExtData) object_);
			break;
		// Extended software info pairs an index with a software version value.
		case SDRCatNodeType.CAT_IoDevSwInfoExtData:
			object_ = new CatalogSwInfoExtData();
			((CatalogSwInfoExtData) object_).setIdx(value_.ioDevSwInfoExtData_get().idx);
			((CatalogSwInfoExtData) object_).setSwVersion(value_.ioDevSwInfoExtData_get().swVersion);
			break;
		case SDRCatNodeType.CAT_IoCpuInfoData:
			object_ = new CatalogCpuInfoData();
			fillCpuInfoData(value_, (CatalogCpuInfoData) object_);
			break;
		// The generic-device helper turns most of its fields into Strings; see
		// fillIoDevGenerticData.
		case SDRCatNodeType.CAT_IoDevGenericData:
			object_ = new CatalogDevGenericData();
			fillIoDevGenerticData(value_, (CatalogDevGenericData) object_);
			break;
		case SDRCatNodeType.CAT_IoStateData:
			object_ = new CatalogIoStateData();
			fillIoStateData(value_, (CatalogIoStateData) object_);
			break;
		case SDRCatNodeType.CAT_IoSioCmd:
			object_ = new CatalogSioCmd();
			fillSioCmd(value_, (CatalogSioCmd) object_);
			break;
		// Unknown kinds fall through to here, and object_ stays null.
		default:
			// ignore not known
		}

		// Either a fully filled object of the kind's catalog type or null.
		return object_;
	}



	/**
	 * Copies the EtherCAT figures listed below from the ethercat union member to the catalog
	 * object. They are timing values (cycle time, delay, positive and negative deviation), cyclic
	 * and network load, sent and received frame counts including EoE frames, lost frames and the
	 * slave count.
	 */
	private static void fillCatEthercatData(SDRCatNodeValue_1 value_,
			CatalogEtherCatData catalogEtherCatData) throws IllegalAccessException {

		// The member is read once into a local, so every setter below reads from the same
		// instance.
		SDRCatIoEthercatData_1 etherCatData = value_.ioEthercatData_get();

		catalogEtherCatData.setCycleTime(etherCatData.cycleTime);
		catalogEtherCatData.setCyclicLoad(etherCatData.cyclicLoad);
		catalogEtherCatData.setDelay(etherCatData.delay);
		catalogEtherCatData.setLostFrames(etherCatData.lostFrames);
		catalogEtherCatData.setMaxNegDeviation(etherCatData.maxNegDeviation);
		catalogEtherCatData.setMaxPosDeviation(etherCatData.maxPosDeviation);
		catalogEtherCatData.setNetworkLoad(etherCatData.networkLoad);
		catalogEtherCatData.setRcvdEoEFrames(etherCatData.rcvdEoEFrames);
		catalogEtherCatData.setRcvdFrames(etherCatData.rcvdFrames);
		catalogEtherCatData.setSentEoEFrames(etherCatData.sentEoEFrames);
		catalogEtherCatData.setSentFrames(etherCatData.sentFrames);
		catalogEtherCatData.setSlaveCnt(etherCatData.slaveCnt);

	}

	/**
	 * Copies the six fields shared by the typed I/O records (error state, force action, force
	 * value, scale, unit, value) from a double record. Used for both CAT_IoDoubleInData and
	 * CAT_IoDoubleOutData.
	 */
	private static void fillIoDoubleData(SDRCatDoubleData_1 catData,
			CatalogIoDoubleData catalogIoDoubleData) {
		catalogIoDoubleData.setErrorState(catData.errorState);
		catalogIoDoubleData.setForceAction(catData.forceAction);
		catalogIoDoubleData.setForceValue(catData.forceValue);
		catalogIoDoubleData.setScale(catData.scale);
		catalogIoDoubleData.setUnit(catData.unit);
		catalogIoDoubleData.setValue(catData.value);

	}

	/**
	 * Same six-field copy as fillIoDoubleData, for float records; used for both CAT_IoFloatInData
	 * and CAT_IoFloatOutData.
	 */
	private static void fillIoFloatData(SDRCatFloatData_1 catData,
			CatalogIoFloatData catalogIoFloatData) {
		catalogIoFloatData.setErrorState(catData.errorState);
		catalogIoFloatData.setForceAction(catData.forceAction);
		catalogIoFloatData.setForceValue(catData.forceValue);
		catalogIoFloatData.setScale(catData.scale);
		catalogIoFloatData.setUnit(catData.unit);
		catalogIoFloatData.setValue(catData.value);

	}

	/**
	 * Same six-field copy, used for the four 64-bit kinds: signed and unsigned, input and output.
	 */
	private static void fillIoInt64Data(SDRCat64BitData_1 catData,
			CatalogIoInt64Data catalogIoIntData) {
		catalogIoIntData.setErrorState(catData.errorState);
		catalogIoIntData.setForceAction(catData.forceAction);
		catalogIoIntData.setForceValue(catData.forceValue);
		catalogIoIntData.setScale(catData.scale);
		catalogIoIntData.setUnit(catData.unit);
		catalogIoIntData.setValue(catData.value);
	}

	/**
	 * Same six-field copy, used for the twelve kinds of 8, 16 and 32 bits. The one record type
	 * SDRCat32BitData_1 serves all of them, so any narrowing or sign handling is left to the
	 * record and the catalog class.
	 */
	private static void fillIoIntData(SDRCat32BitData_1 catData,
			CatalogIoInt32Data catalogIoIntData) {
		catalogIoIntData.setErrorState(catData.errorState);
		catalogIoIntData.setForceAction(catData.forceAction);
		catalogIoIntData.setForceValue(catData.forceValue);
		catalogIoIntData.setScale(catData.scale);
		catalogIoIntData.setUnit(catData.unit);
		catalogIoIntData.setValue(catData.value);
	}
	
	/**
	 * Copies generic device info. Most fields are turned into Java Strings with toString(), and a
	 * null text member throws NullPointerException at its call, leaving the target filled only up
	 * to that field.
	 */
	private static void fillIoDevGenerticData(SDRCatNodeValue_1 value_,
			CatalogDevGenericData catalogIoDevGenericData)
			throws IllegalAccessException {
		catalogIoDevGenericData
				.setApplFirmwareVersion1(value_.ioDevGenericData_get().applFirmwareVersion1
						.toString());
		catalogIoDevGenericData
				.setApplFirmwareVersion2(value_.ioDevGenericData_get().applFirmwareVersion2
						.toString());
		catalogIoDevGenericData.setBiosVersion1(value_.ioDevGenericData_get().biosVersion1
				.toString());
		catalogIoDevGenericData.setBiosVersion2(value_.ioDevGenericData_get().biosVersion2
				.toString());
		catalogIoDevGenericData.setDeviceNumber(value_.ioDevGenericData_get().deviceNumber
				.toString());
		// devInfoAccess and devInfoVersion are set without any conversion, unlike the text fields
		// around them.
		catalogIoDevGenericData.setDevInfoAccess(value_.ioDevGenericData_get().devInfoAccess);
		catalogIoDevGenericData.setDevInfoVersion(value_.ioDevGenericData_get().devInfoVersion);
		catalogIoDevGenericData
				.setFirmwareVersion1(value_.ioDevGenericData_get().firmwareVersion1.toString());
		catalogIoDevGenericData
				.setFirmwareVersion2(value_.ioDevGenericData_get().firmwareVersion2.toString());
		catalogIoDevGenericData.setFunctionVariant(value_.ioDevGenericData_get().functionVariant
				.toString());
		catalogIoDevGenericData.setHwRevision(value_.ioDevGenericData_get().hwRevision.toString());
		catalogIoDevGenericData.setIbnTime(value_.ioDevGenericData_get().ibnTime.toString());
		catalogIoDevGenericData.setOrderNumber(value_.ioDevGenericData_get().orderNumber.toString());
		catalogIoDevGenericData.setPrintNumber(value_.ioDevGenericData_get().printNumber.toString());
		catalogIoDevGenericData
				.setSerialNumber(value_.ioDevGenericData_get().serialNumber.toString());
	}

	/**
	 * Maps the counter fields, with renamed targets: value goes to setActValue and valueInit goes
	 * to setInitValue. The remaining setters keep their SDR names.
	 */
	private static void fillIoCounterData(SDRCatNodeValue_1 value_,
			CatalogCounterData catalogIoCounterData) throws IllegalAccessException {
		catalogIoCounterData.setActValue(value_.ioCounterData_get().value);
		catalogIoCounterData.setErrorState(value_.ioCounterData_get().errorState);
		catalogIoCounterData.setForceAction(value_.ioCounterData_get().forceAction);
		catalogIoCounterData.setForceValue(value_.ioCounterData_get().forceValue);
		catalogIoCounterData.setInitValue(value_.ioCounterData_get().valueInit);
		catalogIoCounterData.setValueSet(value_.ioCounterData_get().valueSet);
	}

	/**
	 * Copies the velocity value, the error and force fields, and the newPeriodReady flag.
	 */
	private static void fillIoVelocityData(SDRCatNodeValue_1 value_,
			CatalogVelocityData catalogIoVelocityData) throws IllegalAccessException {
		catalogIoVelocityData.setValue(value_.ioVelocityData_get().value);
		catalogIoVelocityData.setErrorState(value_.ioVelocityData_get().errorState);
		catalogIoVelocityData.setForceAction(value_.ioVelocityData_get().forceAction);
		catalogIoVelocityData.setForceValue(value_.ioVelocityData_get().forceValue);
		catalogIoVelocityData.setNewPeriodReady(value_.ioVelocityData_get().newPeriodReady);

	}

	/**
	 * Analog I/O uses the same six-field layout as the typed I/O helpers, but it reads from the
	 * union value through ioAnaData_get().
	 */
	private static void fillAnalogData(SDRCatNodeValue_1 value_,
			CatalogAnalogData catalogAnalogData) throws IllegalAccessException {
		catalogAnalogData.setErrorState(value_.ioAnaData_get().errorState);
		catalogAnalogData.setForceAction(value_.ioAnaData_get().forceAction);
		catalogAnalogData.setForceValue(value_.ioAnaData_get().forceValue);
		catalogAnalogData.setScale(value_.ioAnaData_get().scale);
		catalogAnalogData.setUnit(value_.ioAnaData_get().unit);
		catalogAnalogData.setValue(value_.ioAnaData_get().value);
	}
	
	/**
	 * Rebuilds the device error buffer as a new CatalogDevErrorBuffer array of the same length,
	 * with one new element per SDR entry. A null errBuf throws NullPointerException at .length,
	 * and an empty one yields an empty array.
	 */
	private static void fillDevErrorBufferData(SDRCatNodeValue_1 value_,
			CatalogDevErrorBufferData catalogDevErrBufferData)
			throws IllegalAccessException {
		SDRCatIoDevErrorBuffer_1[] bufferErrBuffer = value_
		.ioDevErrorBufferData_get().errBuf;
		
		CatalogDevErrorBuffer[] catalogErrBuffer = null;
		catalogErrBuffer = new CatalogDevErrorBuffer[bufferErrBuffer.length];
		
		CatalogDevErrorBuffer catalogdevErrBuf =null;
		// Walks from the last index down to the first. Entry i-1 is written to slot i-1, so the
		// result keeps the input order. For length 3 the loop runs i = 3, 2, 1 and fills slots 2,
		// 1, 0; at i = 0 the loop stops before any index of -1.
		for (int i=bufferErrBuffer.length; i>0; i--){
			
			// A null entry in the source array throws NullPointerException at the first field read
			// below.
			SDRCatIoDevErrorBuffer_1 errBuf= bufferErrBuffer[i-1];
			catalogdevErrBuf = new CatalogDevErrorBuffer();
			catalogdevErrBuf.setComp(errBuf.comp);
			catalogdevErrBuf.setError(errBuf.error);
			// The SDR field eventVal maps to setEvent.
			catalogdevErrBuf.setEvent(errBuf.eventVal);
			catalogdevErrBuf.setTime(errBuf.time);
			catalogErrBuffer[i-1]= catalogdevErrBuf;
		}
		// The array is handed over only once, after every slot is filled.
		catalogDevErrBufferData.setBuffer(catalogErrBuffer);
	}  

	/**
	 * Copies the active, address and detected state of a device.
	 */
	private static void fillDeviceData(SDRCatNodeValue_1 value_,
			CatalogDeviceData catalogIoDeviceData) throws IllegalAccessException {
		catalogIoDeviceData.setActive(value_.ioDevData_get().active);
		catalogIoDeviceData.setAddr(value_.ioDevData_get().addr);
		catalogIoDeviceData.setDetected(value_.ioDevData_get().detected);

		// The reserved member is converted with SdrCatalogHelpers.toIntArray because this setter
		// takes an int[].
		int[] retVal = SdrCatalogHelpers.toIntArray(value_.ioDevData_get().reserved);
		catalogIoDeviceData.setReserved(retVal);

	}

	/**
	 * Copies the CPU frequency and RAM size as they are.
	 */
	private static void fillCpuInfoData(SDRCatNodeValue_1 value_,
			CatalogCpuInfoData cpuInfoData) throws IllegalAccessException {
		cpuInfoData.setFrequency(value_.ioCpuInfoData_get().frequency);
		cpuInfoData.setRamSize(value_.ioCpuInfoData_get().ramSize);
	}

	/**
	 * Copies the compare-unit fields: activation and its set value, actual and set value, the
	 * inOut flag, the rising-edge flag, the switched flag, the threshold and the time difference.
	 */
	private static void fillCompData(SDRCatNodeValue_1 value_,
			CatalogCompData compData) throws IllegalAccessException {
		compData.setActivate(value_.ioCompData_get().activate);
		compData.setActivateSetVal(value_.ioCompData_get().activateSetVal);
		compData.setActValue(value_.ioCompData_get().actValue);
		compData.setInOut(value_.ioCompData_get().inOut);
		compData.setRisingEdge(value_.ioCompData_get().risingEdge);
		compData.setSetValue(value_.ioCompData_get().setValue);
		compData.setSwitched(value_.ioCompData_get().switched);
		compData.setThreshold(value_.ioCompData_get().threshold);
		compData.setTimeDiff(value_.ioCompData_get().timeDiff);
	}

	/**
	 * Copies the trace clock rate, event mask and trace class, then rebuilds the element array
	 * entry by entry.
	 */
	private static void fillTraceData(SDRCatNodeValue_1 value_,
			CatalogTraceData traceData) throws IllegalAccessException {
		traceData.setClockRate(value_.ioTraceData_get().clockRate);
		traceData.setEventMask(value_.ioTraceData_get().eventMask);
		traceData.setTraceClass(value_.ioTraceData_get().traceClass);

		// A null elem array throws NullPointerException at .length below, after the three settings
		// above are already set. An empty array gives an empty result.
		final SDRCatUosTraceElem_1[] catUosTraceElems = value_
				.ioTraceData_get().elem;

		CatalogUOSTraceElement[] uosTrElems = new CatalogUOSTraceElement[catUosTraceElems.length];

		// Forward loop that copies element i to slot i, so the order is kept. A null element
		// throws NullPointerException at its first field read.
		for (int i = 0; i < catUosTraceElems.length; i++) {
			final SDRCatUosTraceElem_1 elem = catUosTraceElems[i];
			CatalogUOSTraceElement uosTrElem = new CatalogUOSTraceElement();

			uosTrElem.setCnt(elem.cnt);
			// eventVal maps to setEvent, as in the error-buffer copy.
			uosTrElem.setEvent(elem.eventVal);
			uosTrElem.setHdl(elem.hdl);
			uosTrElem.setParam1(elem.param1);
			uosTrElem.setParam2(elem.param2);
			uosTrElem.setTime(elem.time);
			uosTrElems[i] = uosTrElem;
		}

		// The elements are set on the trace object only after the array is complete.
		traceData.setElem(uosTrElems);

	}

	/**
	 * SSI data has only a dummy member.
	 */
	private static void fillSsiData(SDRCatNodeValue_1 value_, CatalogSsiData object_)
			throws IllegalAccessException {
		object_.setDummy(value_.ioSsiData_get().dummy);
	}

	/**
	 * Copies the serial-port counters (bad receives, characters received and sent) and the line
	 * settings: data bits, handshake, parity, receive and send baud rate, and stop bits.
	 */
	private static void fillSioData(SDRCatNodeValue_1 value_, CatalogSioData object_)
			throws IllegalAccessException {
		object_.setBadRecvCnt(value_.ioSioData_get().badRecvCnt);
		object_.setCharRecvCnt(value_.ioSioData_get().charRecvCnt);
		object_.setCharSentCnt(value_.ioSioData_get().charSentCnt);
		object_.setDataBits(value_.ioSioData_get().dataBits);
		object_.setHandShake(value_.ioSioData_get().handShake);
		object_.setParity(value_.ioSioData_get().parity);
		object_.setRecvBaudRate(value_.ioSioData_get().recvBaudRate);
		object_.setSendBaudRate(value_.ioSioData_get().sendBaudRate);
		object_.setStopBits(value_.ioSioData_get().stopBits);
	}

	/**
	 * Serial command record: active and command bits, plus the same line settings as fillSioData
	 * but without the counters.
	 */
	private static void fillSioCmd(SDRCatNodeValue_1 value_, CatalogSioCmd object_)
			throws IllegalAccessException {
		object_.setActiveBits(value_.ioSioCmd_get().activeBits);
		object_.setCmdBits(value_.ioSioCmd_get().cmdBits);
		object_.setDataBits(value_.ioSioCmd_get().dataBits);
		object_.setHandShake(value_.ioSioCmd_get().handShake);
		object_.setParity(value_.ioSioCmd_get().parity);
		object_.setRecvBaudRate(value_.ioSioCmd_get().recvBaudRate);
		object_.setSendBaudRate(value_.ioSioCmd_get().sendBaudRate);
		object_.setStopBits(value_.ioSioCmd_get().stopBits);
	}

	/**
	 * Sercos base data has only a dummy member.
	 */
	private static void fillSercosData(SDRCatNodeValue_1 value_, CatalogSercosData object_)
			throws IllegalAccessException {
		object_.setDummy(value_.ioSercosData_get().dummy);

	}

	/**
	 * Copies the Sercos baud rate, bus phase and cycle time.
	 */
	private static void fillSercosDataExt(SDRCatNodeValue_1 value_,
			CatalogSercosDataExt catalogSercosDataExt) throws IllegalAccessException {
		catalogSercosDataExt.setBaudrate(value_.ioSercosDataExt_get().baudrate);
		catalogSercosDataExt.setBusPhase(value_.ioSercosDataExt_get().busPhase);
		catalogSercosDataExt.setCycleTime(value_.ioSercosDataExt_get().cycleTime);
	}

	/**
	 * Copies the PWM cycle reduction, cycle time, half-wave mode and minimum pulse time.
	 */
	private static void fillPwmData(SDRCatNodeValue_1 value_, CatalogPwmData object_)
			throws IllegalAccessException {
		object_.setCycleReduction(value_.ioPwmData_get().cycleReduction);
		object_.setCycleTime(value_.ioPwmData_get().cycleTime);
		object_.setHalfWaveMode(value_.ioPwmData_get().halfWaveMode);
		object_.setMinPulseTime(value_.ioPwmData_get().minPulseTime);
	}

	/**
	 * Copies the PCI bus number and the configured and found device counts.
	 */
	private static void fillPciData(SDRCatNodeValue_1 value_, CatalogPciData object_)
			throws IllegalAccessException {
		object_.setBusNr(value_.ioPciData_get().busNr);
		object_.setConfiguredDevices(value_.ioPciData_get().configuredDevices);
		object_.setFoundDevices(value_.ioPciData_get().foundDevices);
	}

	/**
	 * Has only a dummy member, read from ioPbDpSData.
	 */
	private static void fillPbDpSData(SDRCatNodeValue_1 value_, CatalogPbDpSData object_)
			throws IllegalAccessException {
		object_.setDummy(value_.ioPbDpSData_get().dummy);
	}

	/**
	 * Copies the baud rate and bus state from ioPbDpSDataExt.
	 */
	private static void fillPbDpSDataExt(SDRCatNodeValue_1 value_,
			CatalogPbDpSDataExt catalogPbDpSDataExt) throws IllegalAccessException {
		catalogPbDpSDataExt.setBaudrate(value_.ioPbDpSDataExt_get().baudrate);
		catalogPbDpSDataExt.setBusState(value_.ioPbDpSDataExt_get().busState);

	}

	/**
	 * The PbPd catalog type is filled from the ioPbDpData member, which carries only a dummy
	 * field.
	 */
	private static void fillPbPdData(SDRCatNodeValue_1 value_, CatalogPbPdData object_)
			throws IllegalAccessException {
		object_.setDummy(value_.ioPbDpData_get().dummy);
	}

	/**
	 * Extended data from ioPbDpDataExt: baud rate, bus state, sent-frame error count, and the
	 * station data-transfer and diagnosis-reported fields.
	 */
	private static void fillPbPdDataExt(SDRCatNodeValue_1 value_,
			CatalogPbPdDataExt catalogPbPdDataExt) throws IllegalAccessException {
		catalogPbPdDataExt.setBaudrate(value_.ioPbDpDataExt_get().baudrate);
		catalogPbPdDataExt.setBusState(value_.ioPbDpDataExt_get().busState);
		catalogPbPdDataExt.setSentFrameErrCnt(value_.ioPbDpDataExt_get().sentFrameErrCnt);
		catalogPbPdDataExt.setStationDataTransfer(value_.ioPbDpDataExt_get().stationDataTransfer);
		catalogPbPdDataExt.setStationDiagReported(value_.ioPbDpDataExt_get().stationDiagReported);
	}

	/**
	 * Keys and LEDs are passed on as they are, together with their counts. Compare fillHTData,
	 * which converts keys and LEDs with toIntArray.
	 */
	private static void fillPanelData(SDRCatNodeValue_1 value_, CatalogPanelData object_)
			throws IllegalAccessException {
		object_.setKeys(value_.ioPanelData_get().keys);
		object_.setLeds(value_.ioPanelData_get().leds);
		object_.setNrKeys(value_.ioPanelData_get().nrKeys);
		object_.setNrLeds(value_.ioPanelData_get().nrLeds);
	}

	/**
	 * Copies the KNet counters: bad characters received on connections 0 and 1, the DLL
	 * out-of-sync count, fast and slow frame send and receive counts, and repeated frames.
	 */
	private static void fillKNetData(SDRCatNodeValue_1 value_, CatalogKNetData object_)
			throws IllegalAccessException {
		object_.setBadCharRecvCntCon0(value_.ioKNetData_get().badCharRecvCntCon0);
		object_.setBadCharRecvCntCon1(value_.ioKNetData_get().badCharRecvCntCon1);
		object_.setDllOutOfSyncCnt(value_.ioKNetData_get().dllOutOfSyncCnt);
		object_.setFastFrameRecvCnt(value_.ioKNetData_get().fastFrameRecvCnt);
		object_.setFastFrameSendCnt(value_.ioKNetData_get().fastFrameSendCnt);
		object_.setRepFrameCnt(value_.ioKNetData_get().repFrameCnt);
		object_.setSlowFrameRecvCnt(value_.ioKNetData_get().slowFrameRecvCnt);
		object_.setSlowFrameSendCnt(value_.ioKNetData_get().slowFrameSendCnt);
	}

	/**
	 * Copies the handwheel value, the key and LED arrays and their counts, the override value, six
	 * space coordinates (A, B, C, X, Y, Z) and the type.
	 */
	private static void fillHTData(SDRCatNodeValue_1 value_, CatalogHTData object_)
			throws IllegalAccessException {
		object_.setHandwheel(value_.ioHTData_get().handwheel);
		// Keys and LEDs go through toIntArray, since these setters take int arrays.
		object_.setKeys(SdrCatalogHelpers.toIntArray(value_.ioHTData_get().keys));
		object_.setLeds(SdrCatalogHelpers.toIntArray(value_.ioHTData_get().leds));
		object_.setNrKeys(value_.ioHTData_get().nrKeys);
		object_.setNrLeds(value_.ioHTData_get().nrLeds);
		// The SDR field overrideVal maps to setOverride, and type maps to setHTType below.
		object_.setOverride(value_.ioHTData_get().overrideVal);
		object_.setSpaceCoordA(value_.ioHTData_get().spaceCoordA);
		object_.setSpaceCoordB(value_.ioHTData_get().spaceCoordB);
		object_.setSpaceCoordC(value_.ioHTData_get().spaceCoordC);
		object_.setSpaceCoordX(value_.ioHTData_get().spaceCoordX);
		object_.setSpaceCoordY(value_.ioHTData_get().spaceCoordY);
		object_.setSpaceCoordZ(value_.ioHTData_get().spaceCoordZ);
		object_.setHTType(value_.ioHTData_get().type);
	}

	/**
	 * Copies the Ethernet bad, sent and received frame counters, the link state and the mode.
	 */
	private static void fillCatEthernetData(SDRCatNodeValue_1 value_,
			CatalogEthernetData object_) throws IllegalAccessException {
		object_.setBadRecvCnt(value_.ioEthernetData_get().badRecvCnt);
		object_.setBadSendCnt(value_.ioEthernetData_get().badSendCnt);
		object_.setFrameRecvCnt(value_.ioEthernetData_get().frameRecvCnt);
		object_.setFrameSendCnt(value_.ioEthernetData_get().frameSendCnt);
		object_.setLinkState(value_.ioEthernetData_get().linkState);
		object_.setMode(value_.ioEthernetData_get().mode);

		// reserved is converted with toIntArray before it is set, as in fillDeviceData.
		int[] reserved = SdrCatalogHelpers.toIntArray(value_.ioEthernetData_get().reserved);
		object_.setReserved(reserved);

	}

	/**
	 * Copies the extended CAN statistics: bad send and receive counts, bus-off, overrun,
	 * error-frame, error-passive and error-warning counters, message filter, send and receive
	 * counts, data byte counts, bus status, baud rate, and the receive and transmit error levels.
	 */
	private static void fillCanDataExt(SDRCatNodeValue_1 value_, CatalogCanDataExt object_)
			throws IllegalAccessException {
		object_.setBadRecvCnt(value_.ioCanDataExt_get().badRecvCnt);
		object_.setBadSendCnt(value_.ioCanDataExt_get().badSendCnt);
		object_.setBaudRate(value_.ioCanDataExt_get().baudRate);
		object_.setBusOffCnt(value_.ioCanDataExt_get().busOffCnt);
		object_.setBusRecvDataByteCnt(value_.ioCanDataExt_get().busRecvDataByteCnt);
		object_.setBusStatus(value_.ioCanDataExt_get().busStatus);
		object_.setDataOverrunCnt(value_.ioCanDataExt_get().dataOverrunCnt);
		object_.setErrorFrameCnt(value_.ioCanDataExt_get().errorFrameCnt);
		object_.setErrorPassiveCnt(value_.ioCanDataExt_get().errorPassiveCnt);
		object_.setErrorWarningCnt(value_.ioCanDataExt_get().errorWarningCnt);
		object_.setMsgFilterCnt(value_.ioCanDataExt_get().msgFilterCnt);
		object_.setMsgRecvCnt(value_.ioCanDataExt_get().msgRecvCnt);
		object_.setMsgSendCnt(value_.ioCanDataExt_get().msgSendCnt);
		object_.setRxErrorLevel(value_.ioCanDataExt_get().rxErrorLevel);
		object_.setSendDataByteCnt(value_.ioCanDataExt_get().sendDataByteCnt);
		object_.setTxErrorLevel(value_.ioCanDataExt_get().txErrorLevel);
	}

	/**
	 * Copies the axis actual and set values (position, raw position, torque, velocity), the
	 * control and state words, the mileage fields, the modes and the index-pulse distance.
	 */
	private static void fillCatAxisData(SDRCatNodeValue_1 value_, CatalogAxisData object_)
			throws IllegalAccessException {
		object_.setActIndexPulseDist(value_.ioAxisData_get().actIndexPulseDist);
		object_.setActPos(value_.ioAxisData_get().actPos);
		object_.setActRawPos(value_.ioAxisData_get().actRawPos);
		object_.setActTorque(value_.ioAxisData_get().actTorque);
		object_.setActVeloc(value_.ioAxisData_get().actVeloc);
		object_.setControl(value_.ioAxisData_get().control);
		object_.setDoMileage(value_.ioAxisData_get().doMileage);
		// drivecomMode maps to setDriveComMode, and setTorque below maps to setSetTourque; the
		// other setters follow their field names.
		object_.setDriveComMode(value_.ioAxisData_get().drivecomMode);
		object_.setDriverMode(value_.ioAxisData_get().driverMode);
		object_.setMileage(value_.ioAxisData_get().mileage);
		object_.setPositionMode(value_.ioAxisData_get().positionMode);
		object_.setSetPos(value_.ioAxisData_get().setPos);
		object_.setSetRawPos(value_.ioAxisData_get().setRawPos);
		object_.setSetTourque(value_.ioAxisData_get().setTorque);
		object_.setSetVeloc(value_.ioAxisData_get().setVeloc);
		object_.setState(value_.ioAxisData_get().state);
	}

	/**
	 * Copies the hardware info fields as they are.
	 */
	private static void fillCatHWInfoData(SDRCatNodeValue_1 value_,
			CatalogHWInfoData object_) throws IllegalAccessException {
		object_.setDeviceNumber(value_.ioDevHWInfoData_get().deviceNumber);
		object_.setFunctionVariant(value_.ioDevHWInfoData_get().functionVariant);
		object_.setHwRevision(value_.ioDevHWInfoData_get().hwRevision);
		object_.setHwVersion(value_.ioDevHWInfoData_get().hwVersion);
		object_.setIbnTime(value_.ioDevHWInfoData_get().ibnTime);
		object_.setOrderNumber(value_.ioDevHWInfoData_get().orderNumber);
		object_.setPrintNumber(value_.ioDevHWInfoData_get().printNumber);
		// Here reserved is passed directly, with no toIntArray conversion, unlike fillDeviceData
		// and fillCatEthernetData.
		object_.setReserved(value_.ioDevHWInfoData_get().reserved);
		object_.setRunTime(value_.ioDevHWInfoData_get().runTime);
		object_.setSerialNumber(value_.ioDevHWInfoData_get().serialNumber);
	}

	/**
	 * Same fields as fillCatHWInfoData except hwVersion, plus the EEPROM name, the EEPROM version
	 * and an index. reserved is again passed directly.
	 */
	private static void fillCatHWInfoExtData(SDRCatNodeValue_1 value_,
			CatalogHWInfoExtData hwInfoExtData) throws IllegalAccessException {
		hwInfoExtData.setEePromName(value_.ioDevHwInfoExtData_get().eePromName);
		hwInfoExtData.setEePromVersion(value_.ioDevHwInfoExtData_get().eePromVersion);
		hwInfoExtData.setIdx(value_.ioDevHwInfoExtData_get().idx);
		hwInfoExtData.setDeviceNumber(value_.ioDevHwInfoExtData_get().deviceNumber);
		hwInfoExtData.setFunctionVariant(value_.ioDevHwInfoExtData_get().functionVariant);
		hwInfoExtData.setHwRevision(value_.ioDevHwInfoExtData_get().hwRevision);
		hwInfoExtData.setIbnTime(value_.ioDevHwInfoExtData_get().ibnTime);
		hwInfoExtData.setOrderNumber(value_.ioDevHwInfoExtData_get().orderNumber);
		hwInfoExtData.setPrintNumber(value_.ioDevHwInfoExtData_get().printNumber);
		hwInfoExtData.setReserved(value_.ioDevHwInfoExtData_get().reserved);
		hwInfoExtData.setRunTime(value_.ioDevHwInfoExtData_get().runTime);
		hwInfoExtData.setSerialNumber(value_.ioDevHwInfoExtData_get().serialNumber);
	}

	/**
	 * Copies the I/O state record. configName and nodeKey are converted with toString(), and
	 * ioStateBit is unwrapped to its value field, so a null member throws NullPointerException
	 * there.
	 */
	private static void fillIoStateData(SDRCatNodeValue_1 value_,
			CatalogIoStateData catalogIoStateData) throws IllegalAccessException {
		catalogIoStateData.setConfigName(value_.ioStateData_get().configName.toString());
		catalogIoStateData.setStateBit(value_.ioStateData_get().ioStateBit.value);
		catalogIoStateData.setNodeKey(value_.ioStateData_get().nodeKey.toString());
		// nodeTyp and the two reserved fields are passed on without conversion.
		catalogIoStateData.setNodeTyp(value_.ioStateData_get().nodeTyp);
		catalogIoStateData.setReserved1(value_.ioStateData_get().reserved1);
		catalogIoStateData.setReserved2(value_.ioStateData_get().reserved2);

	}

}

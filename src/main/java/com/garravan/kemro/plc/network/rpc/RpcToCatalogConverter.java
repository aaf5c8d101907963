/*
 * Turns one RPC catalog node value, tagged by a numeric type code, into a new catalog object of
 * the network layer. createCatalogObj switches on rpc.type.value and creates a fresh catalog
 * object for that code. It then either sets the object's few fields inline or passes the RPC value
 * and the new object to a private fill method that copies one sub-structure field by field. In
 * every case only the sub-structure that belongs to the type code is read. The class holds no
 * state, its methods are all static, and each call builds a new object.
 */
package com.garravan.kemro.plc.network.rpc;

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

/**
 * Realizes the conversion from RPC types to Catalog types
 */
public class RpcToCatalogConverter {

  /**
   * Converts the value from a RPCCatNodeValue to the specific catalog type
   * 
   * @param rpc rpc value
   * @return catalog object, or null for an unknown node type
   */
  public static CatalogBaseObj createCatalogObj(RPCCatNodeValue_1 rpc) {
    // Starts as null so that a type code matching no case reaches the return unchanged and the
    // caller gets null instead of an exception.
    CatalogBaseObj cato = null;
    // numeric node type codes of the RPC catalog
    switch (rpc.type.value) {
      // The RPC value carries a separate field for each kind of payload, and each case reads only
      // the field that matches its type code; for the five scalar codes this is boolValue,
      // int32Value, int64Value, doubleValue or stringValue.
      case RPCCatNodeType.CAT_BOOL_Type:
        // cato is declared as CatalogBaseObj, so the following setter call needs a cast back to
        // the concrete class that was just created.
        cato = new CatalogBoolean();
        ((CatalogBoolean) cato).setValue(rpc.boolValue);
        break;

      case RPCCatNodeType.CAT_SINT32_Type:
        cato = new CatalogSInt32();
        ((CatalogSInt32) cato).setValue(rpc.int32Value);
        break;

      case RPCCatNodeType.CAT_SINT64_Type:
        cato = new CatalogSInt64();
        ((CatalogSInt64) cato).setValue(rpc.int64Value);
        break;

      case RPCCatNodeType.CAT_REAL_Type:
        cato = new CatalogReal();
        ((CatalogReal) cato).setValue(rpc.doubleValue);
        break;

      case RPCCatNodeType.CAT_STRING_Type:
        cato = new CatalogString();
        ((CatalogString) cato).setValue(rpc.stringValue);
        break;

      // Digital data has only four fields, so they are copied inline from rpc.ioDigData instead of
      // through a fill method.
      case RPCCatNodeType.CAT_IoDigitalData:
        cato = new CatalogDigitalData();
        ((CatalogDigitalData) cato).setErrorState(rpc.ioDigData.errorState);
        ((CatalogDigitalData) cato).setForceAction(rpc.ioDigData.forceAction);
        ((CatalogDigitalData) cato).setForceValue(rpc.ioDigData.forceValue);
        ((CatalogDigitalData) cato).setValue(rpc.ioDigData.value);
        break;

      // From here most structured codes follow one pattern: create the empty catalog object first,
      // then let a fill method copy every field of the matching sub-structure into it.
      case RPCCatNodeType.CAT_IoAnalogData:
        cato = new CatalogAnalogData();
        fillAnalogData(rpc, (CatalogAnalogData) cato);
        break;

      case RPCCatNodeType.CAT_IoCompData:
        cato = new CatalogCompData();
        fillCompData(rpc, (CatalogCompData)cato);
        break;

      case RPCCatNodeType.CAT_IoPwmData:
        cato = new CatalogPwmData();
        fillPwmData(rpc, (CatalogPwmData) cato);
        break;

      case RPCCatNodeType.CAT_IoHTData:
        cato = new CatalogHTData();
        fillHTData(rpc, (CatalogHTData) cato);
        break;

      // Byte-array data is copied inline as data, errorState and usedLength; the array reference
      // is passed to setData unchanged.
      case RPCCatNodeType.CAT_IoBaData:
        cato = new CatalogBaData();
        ((CatalogBaData) cato).setData(rpc.ioBaData.data);
        ((CatalogBaData) cato).setErrorState(rpc.ioBaData.errorState);
        ((CatalogBaData) cato).setUsedLength(rpc.ioBaData.usedLength);
        break;

      case RPCCatNodeType.CAT_IoPanelData:
        cato = new CatalogPanelData();
        fillPanelData(rpc, (CatalogPanelData) cato);
        break;

      case RPCCatNodeType.CAT_IoAxisData:
        cato = new CatalogAxisData();
        fillCatAxisData(rpc, (CatalogAxisData) cato);
        break;

      case RPCCatNodeType.CAT_IoCounterData:
        cato = new CatalogCounterData();
        fillIoCounterData(rpc, (CatalogCounterData) cato);
        break;

      case RPCCatNodeType.CAT_IoVelocityData:
        cato = new CatalogVelocityData();
        fillIoVelocityData(rpc, (CatalogVelocityData) cato);
        break;

      case RPCCatNodeType.CAT_IoDevData:
        cato = new CatalogDeviceData();
        fillDeviceData(rpc, (CatalogDeviceData) cato);
        break;

      case RPCCatNodeType.CAT_IoDevGenericData:
        cato = new CatalogDevGenericData();
        fillIoDevGenerticData(rpc, ((CatalogDevGenericData) cato));
        break;

      case RPCCatNodeType.CAT_IoDevHWInfoData:
        cato = new CatalogHWInfoData();
        fillCatHWInfoData(rpc, (CatalogHWInfoData) cato);
        break;

      // Firmware info has a single field, fwVersion, set directly.
      case RPCCatNodeType.CAT_IoDevFWInfoData:
        cato = new CatalogFWInfoData();
        ((CatalogFWInfoData) cato).setFwVersion(rpc.ioDevFWInfoData.fwVersion);
        break;

      case RPCCatNodeType.CAT_IoDevHwInfoExtData:
        cato = new CatalogHWInfoExtData();
        fillCatHWInfoExtData(rpc, (CatalogHWInfoExtData) cato);
        break;

      // Extended software info is copied inline as idx and swVersion.
      case RPCCatNodeType.CAT_IoDevSwInfoExtData:
        cato = new CatalogSwInfoExtData();
        ((CatalogSwInfoExtData) cato).setIdx(rpc.ioDevSwInfoExtData.idx);
        ((CatalogSwInfoExtData) cato).setSwVersion(rpc.ioDevSwInfoExtData.swVersion);
        break;

      case RPCCatNodeType.CAT_IoCpuInfoData:
        cato = new CatalogCpuInfoData();
        fillCpuInfoData(rpc, (CatalogCpuInfoData) cato);
        break;

      case RPCCatNodeType.CAT_IoStateData:
        cato = new CatalogIoStateData();
        fillIoStateData(rpc, (CatalogIoStateData) cato);
        break;

      // Signed and unsigned 8, 16 and 32 bit codes all share CatalogIoInt32Data and fillIoIntData.
      // The original type code is passed to the constructor because the class alone does not tell
      // which of these codes the object was built from.
      case RPCCatNodeType.CAT_IoSINT8OutData:
        cato = new CatalogIoInt32Data(RPCCatNodeType.CAT_IoSINT8OutData);
        fillIoIntData(rpc.ioSINT8OutData, (CatalogIoInt32Data) cato);
        break;

      case RPCCatNodeType.CAT_IoSINT16OutData:
        cato = new CatalogIoInt32Data(RPCCatNodeType.CAT_IoSINT16OutData);
        fillIoIntData(rpc.ioSINT16OutData, (CatalogIoInt32Data) cato);
        break;

      case RPCCatNodeType.CAT_IoSINT32OutData:
        cato = new CatalogIoInt32Data(RPCCatNodeType.CAT_IoSINT32OutData);
        fillIoIntData(rpc.ioSINT32OutData, (CatalogIoInt32Data) cato);
        break;

      // The 64 bit codes use CatalogIoInt64Data and fillIoInt64Data, again with the type code
      // passed to the constructor.
      case RPCCatNodeType.CAT_IoSINT64OutData:
        cato = new CatalogIoInt64Data(RPCCatNodeType.CAT_IoSINT64OutData);
        fillIoInt64Data(rpc.ioSINT64OutData, (CatalogIoInt64Data) cato);
        break;

      // Unsigned 8, 16 and 32 bit values go into the same 32 bit class as the signed ones and use
      // the same fill method as well.
      case RPCCatNodeType.CAT_IoUINT8OutData:
        cato = new CatalogIoInt32Data(RPCCatNodeType.CAT_IoUINT8OutData);
        fillIoIntData(rpc.ioUINT8OutData, (CatalogIoInt32Data) cato);
        break;

      case RPCCatNodeType.CAT_IoUINT16OutData:
        cato = new CatalogIoInt32Data(RPCCatNodeType.CAT_IoUINT16OutData);
        fillIoIntData(rpc.ioUINT16OutData, (CatalogIoInt32Data) cato);
        break;

      case RPCCatNodeType.CAT_IoUINT32OutData:
        cato = new CatalogIoInt32Data(RPCCatNodeType.CAT_IoUINT32OutData);
        fillIoIntData(rpc.ioUINT32OutData, (CatalogIoInt32Data) cato);
        break;

      case RPCCatNodeType.CAT_IoUINT64OutData:
        cato = new CatalogIoInt64Data(RPCCatNodeType.CAT_IoUINT64OutData);
        fillIoInt64Data(rpc.ioUINT64OutData, (CatalogIoInt64Data) cato);
        break;

      // Float and double codes each have their own class and fill method, and these take the RPC
      // sub-structure directly instead of the whole node value.
      case RPCCatNodeType.CAT_IoFloatOutData:
        cato = new CatalogIoFloatData(RPCCatNodeType.CAT_IoFloatOutData);
        fillIoFloatData(rpc.ioFloatOutData, (CatalogIoFloatData) cato);
        break;

      case RPCCatNodeType.CAT_IoDoubleOutData:
        cato = new CatalogIoDoubleData(RPCCatNodeType.CAT_IoDoubleOutData);
        fillIoDoubleData(rpc.ioDoubleOutData, (CatalogIoDoubleData) cato);
        break;

      // The In codes mirror the Out block one for one: same class and fill method per width, with
      // only the type code and the RPC field (the ...InData one) differing.
      case RPCCatNodeType.CAT_IoSINT8InData:
        cato = new CatalogIoInt32Data(RPCCatNodeType.CAT_IoSINT8InData);
        fillIoIntData(rpc.ioSINT8InData, (CatalogIoInt32Data) cato);
        break;

      case RPCCatNodeType.CAT_IoSINT16InData:
        cato = new CatalogIoInt32Data(RPCCatNodeType.CAT_IoSINT16InData);
        fillIoIntData(rpc.ioSINT16InData, (CatalogIoInt32Data) cato);
        break;

      case RPCCatNodeType.CAT_IoSINT32InData:
        cato = new CatalogIoInt32Data(RPCCatNodeType.CAT_IoSINT32InData);
        fillIoIntData(rpc.ioSINT32InData, (CatalogIoInt32Data) cato);
        break;

      case RPCCatNodeType.CAT_IoSINT64InData:
        cato = new CatalogIoInt64Data(RPCCatNodeType.CAT_IoSINT64InData);
        fillIoInt64Data(rpc.ioSINT64InData, (CatalogIoInt64Data) cato);
        break;

      case RPCCatNodeType.CAT_IoUINT8InData:
        cato = new CatalogIoInt32Data(RPCCatNodeType.CAT_IoUINT8InData);
        fillIoIntData(rpc.ioUINT8InData, (CatalogIoInt32Data) cato);
        break;

      case RPCCatNodeType.CAT_IoUINT16InData:
        cato = new CatalogIoInt32Data(RPCCatNodeType.CAT_IoUINT16InData);
        fillIoIntData(rpc.ioUINT16InData, (CatalogIoInt32Data) cato);
        break;

      case RPCCatNodeType.CAT_IoUINT32InData:
        cato = new CatalogIoInt32Data(RPCCatNodeType.CAT_IoUINT32InData);
        fillIoIntData(rpc.ioUINT32InData, (CatalogIoInt32Data) cato);
        break;

      case RPCCatNodeType.CAT_IoUINT64InData:
        cato = new CatalogIoInt64Data(RPCCatNodeType.CAT_IoUINT64InData);
        fillIoInt64Data(rpc.ioUINT64InData, (CatalogIoInt64Data) cato);
        break;

      case RPCCatNodeType.CAT_IoFloatInData:
        cato = new CatalogIoFloatData(RPCCatNodeType.CAT_IoFloatInData);
        fillIoFloatData(rpc.ioFloatInData, (CatalogIoFloatData) cato);
        break;

      case RPCCatNodeType.CAT_IoDoubleInData:
        cato = new CatalogIoDoubleData(RPCCatNodeType.CAT_IoDoubleInData);
        fillIoDoubleData(rpc.ioDoubleInData, (CatalogIoDoubleData) cato);
        break;

      case RPCCatNodeType.CAT_IoTraceData:
        cato = new CatalogTraceData();
        fillTraceData(rpc, (CatalogTraceData) cato);
        break;

      // The RPC field active is stored through setActiveBits; this class comes from the catalog
      // package instead of the network package.
      case RPCCatNodeType.CAT_IoBusDataActiveCmds:
        cato = new CatalogBusDataActiveCmds();
        ((CatalogBusDataActiveCmds) cato).setActiveBits(rpc.ioBusDataActiveCmds.active);
        break;

      case RPCCatNodeType.CAT_IoSsiData:
        cato = new CatalogSsiData();
        fillSsiData(rpc, (CatalogSsiData) cato);
        break;

      case RPCCatNodeType.CAT_IoSioData:
        cato = new CatalogSioData();
        fillSioData(rpc, (CatalogSioData) cato);
        break;

      case RPCCatNodeType.CAT_IoSioCmd:
        cato = new CatalogSioCmd();
        fillSioCmd(rpc, (CatalogSioCmd) cato);
        break;

      case RPCCatNodeType.CAT_IoSercosData:
        cato = new CatalogSercosData();
        fillSercosData(rpc, (CatalogSercosData) cato);
        break;

      case RPCCatNodeType.CAT_IoPciData:
        cato = new CatalogPciData();
        fillPciData(rpc, (CatalogPciData) cato);
        break;

      case RPCCatNodeType.CAT_IoPbDpSData:
        cato = new CatalogPbDpSData();
        fillPbDpSData(rpc, (CatalogPbDpSData) cato);
        break;

      // The code CAT_IoPbDpData is paired with CatalogPbPdData and fillPbPdData, which reads
      // rpc.ioPbDpData.
      case RPCCatNodeType.CAT_IoPbDpData:
        cato = new CatalogPbPdData();
        fillPbPdData(rpc, (CatalogPbPdData) cato);
        break;

      // The AS-i code is mapped to CatalogAsisData, and only its dummy field is copied.
      case RPCCatNodeType.CAT_IoAsiData:
        cato = new CatalogAsisData();
        ((CatalogAsisData) cato).setDummy(rpc.ioAsiData.dummy);
        break;

      // Both bit fields of the bus command, activeCmdBits and cmdBits, are copied inline.
      case RPCCatNodeType.CAT_IoBusDataCmd:
        cato = new CatalogBusDataCmd();
        ((CatalogBusDataCmd) cato).setActiveCmdBits(rpc.ioBusDataCmd.activeCmdBits);
        ((CatalogBusDataCmd) cato).setCmdBits(rpc.ioBusDataCmd.cmdBits);
        break;

      case RPCCatNodeType.CAT_IoPbDpDataExt:
        cato = new CatalogPbPdDataExt();
        fillPbPdDataExt(rpc, (CatalogPbPdDataExt) cato);
        break;

      case RPCCatNodeType.CAT_IoPbDpSDataExt:
        cato = new CatalogPbDpSDataExt();
        fillPbDpSDataExt(rpc, (CatalogPbDpSDataExt) cato);
        break;

      case RPCCatNodeType.CAT_IoCanDataExt:
        cato = new CatalogCanDataExt();
        fillCanDataExt(rpc, (CatalogCanDataExt)cato);
        break;

      case RPCCatNodeType.CAT_IoEthernetData:
        cato = new CatalogEthernetData();
        fillCatEthernetData(rpc, (CatalogEthernetData)cato);
        break;

      case RPCCatNodeType.CAT_IoSercosDataExt:
        cato = new CatalogSercosDataExt();
        fillSercosDataExt(rpc, (CatalogSercosDataExt)cato);
        break;
        
      // Extended AS-i data is copied inline as slaveState and nrDetectedSlaves.
      case RPCCatNodeType.CAT_IoAsiDataExt:
        cato = new CatalogAsisDataExt();
        ((CatalogAsisDataExt)cato).setSlaveState(rpc.ioAsiDataExt.slaveState);
        ((CatalogAsisDataExt)cato).setNrDetectedSlaves(rpc.ioAsiDataExt.nrDetectedSlaves);
        break;

      case RPCCatNodeType.CAT_IoKNetData:
        cato = new CatalogKNetData();
        fillKNetData(rpc, (CatalogKNetData) cato);
        break;

      case RPCCatNodeType.CAT_IoDevErrorBufferData:
        cato = new CatalogDevErrorBufferData();
        fillDevErrorBufferData(rpc, (CatalogDevErrorBufferData)cato);
        break;

      // Like the numeric IO cases, EtherCAT passes the sub-structure rpc.ioEthercatData to its
      // fill method, not the whole node value.
      case RPCCatNodeType.CAT_IoEtherCat:
        cato = new CatalogEtherCatData();
        fillIoEtherCatData(rpc.ioEthercatData, (CatalogEtherCatData)cato);
        break;
      // Any type code without its own case ends here with cato still null, so callers must handle
      // a null result.
      default:
        break;
    }
    return cato;
  }

  /**
   * Copies twelve EtherCAT timing, load, deviation, frame and slave-count fields one to one from
   * the sub-structure; it does not depend on the enclosing node value.
   */
  private static void fillIoEtherCatData(RPCCatIoEthercatData_1 source, CatalogEtherCatData catalog) {
    catalog.setCycleTime(source.cycleTime);
    catalog.setCyclicLoad(source.cyclicLoad);
    catalog.setDelay(source.delay);
    catalog.setLostFrames(source.lostFrames);
    catalog.setMaxNegDeviation(source.maxNegDeviation);
    catalog.setMaxPosDeviation(source.maxPosDeviation);
    catalog.setNetworkLoad(source.networkLoad);
    catalog.setRcvdEoEFrames(source.rcvdEoEFrames);
    catalog.setRcvdFrames(source.rcvdFrames);
    catalog.setSentEoEFrames(source.sentEoEFrames);
    catalog.setSentFrames(source.sentFrames);
    catalog.setSlaveCnt(source.slaveCnt);
  }

  /**
   * The double, float, 64 bit and 32 bit fill methods, and fillAnalogData, all copy the same six
   * fields: errorState, forceAction, forceValue, scale, unit and value. Only the source and target
   * classes differ.
   */
  private static void fillIoDoubleData(RPCCatDoubleData_1 source, CatalogIoDoubleData catalog) {
    catalog.setErrorState(source.errorState);
    catalog.setForceAction(source.forceAction);
    catalog.setForceValue(source.forceValue);
    catalog.setScale(source.scale);
    catalog.setUnit(source.unit);
    catalog.setValue(source.value);
  }

  /**
   * Same six-field copy as the double variant, for the float sub-structure.
   */
  private static void fillIoFloatData(RPCCatFloatData_1 source, CatalogIoFloatData catalog) {
    catalog.setErrorState(source.errorState);
    catalog.setForceAction(source.forceAction);
    catalog.setForceValue(source.forceValue);
    catalog.setScale(source.scale);
    catalog.setUnit(source.unit);
    catalog.setValue(source.value);
  }

  /**
   * Same six-field copy, for the 64 bit sub-structure used by both the SINT64 and UINT64 codes.
   */
  private static void fillIoInt64Data(RPCCat64BitData_1 source, CatalogIoInt64Data catalog) {
    catalog.setErrorState(source.errorState);
    catalog.setForceAction(source.forceAction);
    catalog.setForceValue(source.forceValue);
    catalog.setScale(source.scale);
    catalog.setUnit(source.unit);
    catalog.setValue(source.value);
  }

  /**
   * Same six-field copy, shared by all signed and unsigned 8, 16 and 32 bit In and Out codes.
   */
  private static void fillIoIntData(RPCCat32BitData_1 source, CatalogIoInt32Data catalog) {
    catalog.setErrorState(source.errorState);
    catalog.setForceAction(source.forceAction);
    catalog.setForceValue(source.forceValue);
    catalog.setScale(source.scale);
    catalog.setUnit(source.unit);
    catalog.setValue(source.value);
  }

  /**
   * Copies fifteen fields from rpc.ioDevGenericData, including the paired application firmware,
   * BIOS and firmware versions (1 and 2) together with the device identification fields.
   */
  private static void fillIoDevGenerticData(RPCCatNodeValue_1 rpc,
      CatalogDevGenericData catalog) {
    catalog.setApplFirmwareVersion1(rpc.ioDevGenericData.applFirmwareVersion1);
    catalog.setApplFirmwareVersion2(rpc.ioDevGenericData.applFirmwareVersion2);
    catalog.setBiosVersion1(rpc.ioDevGenericData.biosVersion1);
    catalog.setBiosVersion2(rpc.ioDevGenericData.biosVersion2);
    catalog.setDeviceNumber(rpc.ioDevGenericData.deviceNumber);
    catalog.setDevInfoAccess(rpc.ioDevGenericData.devInfoAccess);
    catalog.setDevInfoVersion(rpc.ioDevGenericData.devInfoVersion);
    catalog.setFirmwareVersion1(rpc.ioDevGenericData.firmwareVersion1);
    catalog.setFirmwareVersion2(rpc.ioDevGenericData.firmwareVersion2);
    catalog.setFunctionVariant(rpc.ioDevGenericData.functionVariant);
    catalog.setHwRevision(rpc.ioDevGenericData.hwRevision);
    catalog.setIbnTime(rpc.ioDevGenericData.ibnTime);
    catalog.setOrderNumber(rpc.ioDevGenericData.orderNumber);
    catalog.setPrintNumber(rpc.ioDevGenericData.printNumber);
    catalog.setSerialNumber(rpc.ioDevGenericData.serialNumber);
  }

  /**
   * Reads rpc.ioCounterData; some fields are stored under different names on the catalog side.
   */
  private static void fillIoCounterData(RPCCatNodeValue_1 rpc,
      CatalogCounterData catc) {
    // The RPC field value becomes the catalog's actual value (setActValue).
    catc.setActValue(rpc.ioCounterData.value);
    catc.setErrorState(rpc.ioCounterData.errorState);
    catc.setForceAction(rpc.ioCounterData.forceAction);
    catc.setForceValue(rpc.ioCounterData.forceValue);
    // The RPC field valueInit is stored through setInitValue, while valueSet keeps its name.
    catc.setInitValue(rpc.ioCounterData.valueInit);
    catc.setValueSet(rpc.ioCounterData.valueSet);
  }

  /**
   * Copies the velocity value, the error and force fields, and the newPeriodReady flag from
   * rpc.ioVelocityData.
   */
  private static void fillIoVelocityData(RPCCatNodeValue_1 rpc,
      CatalogVelocityData catVel) {
    catVel.setValue(rpc.ioVelocityData.value);
    catVel.setErrorState(rpc.ioVelocityData.errorState);
    catVel.setForceAction(rpc.ioVelocityData.forceAction);
    catVel.setForceValue(rpc.ioVelocityData.forceValue);
    catVel.setNewPeriodReady(rpc.ioVelocityData.newPeriodReady);
  }

  /**
   * Same six-field copy as the IO number fill methods, but it reads rpc.ioAnaData from the node
   * value.
   */
  private static void fillAnalogData(RPCCatNodeValue_1 rpc, CatalogAnalogData cato) {
    cato.setErrorState(rpc.ioAnaData.errorState);
    cato.setForceAction(rpc.ioAnaData.forceAction);
    cato.setForceValue(rpc.ioAnaData.forceValue);
    cato.setScale(rpc.ioAnaData.scale);
    cato.setUnit(rpc.ioAnaData.unit);
    cato.setValue(rpc.ioAnaData.value);
  }

  /**
   * Converts the device error buffer array element by element into CatalogDevErrorBuffer objects.
   */
  private static void fillDevErrorBufferData(RPCCatNodeValue_1 rpc,
      CatalogDevErrorBufferData catalog) {
    // errBuf must be non-null for src.length to be read; an empty array yields an empty catalog
    // buffer.
    RPCCatIoDevErrorBuffer_1 src[] = rpc.ioDevErrorBufferData.errBuf; 
    // The target array has the same length as the source and stays index-aligned, so three RPC
    // entries give three catalog entries in the same order.
    CatalogDevErrorBuffer errBuf[] = new CatalogDevErrorBuffer[src.length];
    CatalogDevErrorBuffer cur;
    RPCCatIoDevErrorBuffer_1 curRP;
    for (int i = 0; i < src.length; i++) {
      curRP = src[i];
      // A new catalog entry is created for each element, so no two positions share an object.
      cur = new CatalogDevErrorBuffer();
      cur.setComp(curRP.comp);
      cur.setError(curRP.error);
      cur.setEvent(curRP.event);
      cur.setTime(curRP.time);
      errBuf[i] = cur;
    }
    // The finished array is handed over in one call after the loop, so the catalog object never
    // sees a partly filled buffer through this method.
    catalog.setBuffer(errBuf);
  }

  /**
   * Copies the four device fields active, addr, detected and reserved.
   */
  private static void fillDeviceData(RPCCatNodeValue_1 rpc, CatalogDeviceData catalog) {
    catalog.setActive(rpc.ioDevData.active);
    catalog.setAddr(rpc.ioDevData.addr);
    catalog.setDetected(rpc.ioDevData.detected);
    catalog.setReserved(rpc.ioDevData.reserved);
  }
  
  /**
   * Copies the CPU frequency and RAM size.
   */
  private static void fillCpuInfoData(RPCCatNodeValue_1 rpc, CatalogCpuInfoData catalog) {
    catalog.setFrequency(rpc.ioCpuInfoData.frequency);
    catalog.setRamSize(rpc.ioCpuInfoData.ramSize);
  }

  /**
   * Copies the nine comparator fields one to one from rpc.ioCompData.
   */
  private static void fillCompData(RPCCatNodeValue_1 rpc, CatalogCompData catalog) {
    catalog.setActivate(rpc.ioCompData.activate);
    catalog.setActivateSetVal(rpc.ioCompData.activateSetVal);
    catalog.setActValue(rpc.ioCompData.actValue);
    catalog.setInOut(rpc.ioCompData.inOut);
    catalog.setRisingEdge(rpc.ioCompData.risingEdge);
    catalog.setSetValue(rpc.ioCompData.setValue);
    catalog.setSwitched(rpc.ioCompData.switched);
    catalog.setThreshold(rpc.ioCompData.threshold);
    catalog.setTimeDiff(rpc.ioCompData.timeDiff);
  }

  /**
   * Copies the three scalar trace settings first and then converts the trace element array.
   */
  private static void fillTraceData(RPCCatNodeValue_1 rpc,
      CatalogTraceData catTrace) {
    catTrace.setClockRate(rpc.ioTraceData.clockRate);
    catTrace.setEventMask(rpc.ioTraceData.eventMask);
    catTrace.setTraceClass(rpc.ioTraceData.traceClass);
    RPCCatUosTraceElem_1[] elem = rpc.ioTraceData.elem;
    // The catalog array is sized from the RPC array, so the loop bound cElem.length equals
    // elem.length and every source element is read once.
    CatalogUOSTraceElement[] cElem = new CatalogUOSTraceElement[elem.length];
    CatalogUOSTraceElement cte;
    // Each element gets a new CatalogUOSTraceElement filled with cnt, event, hdl, both params and
    // time; for an empty elem array the loop does not run and an empty array is set.
    for (int i = 0; i < cElem.length; i++) {
      cte = new CatalogUOSTraceElement();
      cte.setCnt(elem[i].cnt);
      cte.setEvent(elem[i].event);
      cte.setHdl(elem[i].hdl);
      cte.setParam1(elem[i].param1);
      cte.setParam2(elem[i].param2);
      cte.setTime(elem[i].time);
      cElem[i] = cte;
    }
    // The converted array replaces the element list in one call after all entries exist.
    catTrace.setElem(cElem);
  }

  /**
   * SSI data carries only a dummy field.
   */
  private static void fillSsiData(RPCCatNodeValue_1 rpc,
      CatalogSsiData catalogSsiData) {
    catalogSsiData.setDummy(rpc.ioSsiData.dummy);
  }

  /**
   * Copies three character counters and six serial line settings (data bits, handshake, parity,
   * receive and send baud rate, stop bits).
   */
  private static void fillSioData(RPCCatNodeValue_1 rpc,
      CatalogSioData cioData) {
    cioData.setBadRecvCnt(rpc.ioSioData.badRecvCnt);
    cioData.setCharRecvCnt(rpc.ioSioData.charRecvCnt);
    cioData.setCharSentCnt(rpc.ioSioData.charSentCnt);
    cioData.setDataBits(rpc.ioSioData.dataBits);
    cioData.setHandShake(rpc.ioSioData.handShake);
    cioData.setParity(rpc.ioSioData.parity);
    cioData.setRecvBaudRate(rpc.ioSioData.recvBaudRate);
    cioData.setSendBaudRate(rpc.ioSioData.sendBaudRate);
    cioData.setStopBits(rpc.ioSioData.stopBits);
  }

  /**
   * Copies the same six serial line settings as fillSioData, but with activeBits and cmdBits in
   * place of the counters.
   */
  private static void fillSioCmd(RPCCatNodeValue_1 rpc, CatalogSioCmd catCmd) {
    catCmd.setActiveBits(rpc.ioSioCmd.activeBits);
    catCmd.setCmdBits(rpc.ioSioCmd.cmdBits);
    catCmd.setDataBits(rpc.ioSioCmd.dataBits);
    catCmd.setHandShake(rpc.ioSioCmd.handShake);
    catCmd.setParity(rpc.ioSioCmd.parity);
    catCmd.setRecvBaudRate(rpc.ioSioCmd.recvBaudRate);
    catCmd.setSendBaudRate(rpc.ioSioCmd.sendBaudRate);
    catCmd.setStopBits(rpc.ioSioCmd.stopBits);
  }

  /**
   * Basic Sercos data carries only a dummy field; the extended variant below holds the bus values.
   */
  private static void fillSercosData(RPCCatNodeValue_1 rpc,
      CatalogSercosData catalogSercosData) {
    catalogSercosData.setDummy(rpc.ioSercosData.dummy);
  }
  
  /**
   * Copies baud rate, bus phase and cycle time of the extended Sercos data.
   */
  private static void fillSercosDataExt(RPCCatNodeValue_1 rpc, CatalogSercosDataExt catalogSercosDataExt) {
    catalogSercosDataExt.setBaudrate(rpc.ioSercosDataExt.baudrate);
    catalogSercosDataExt.setBusPhase(rpc.ioSercosDataExt.busPhase);
    catalogSercosDataExt.setCycleTime(rpc.ioSercosDataExt.cycleTime);
  }

  /**
   * Copies the four PWM settings: cycle reduction, cycle time, half wave mode and minimum pulse
   * time.
   */
  private static void fillPwmData(RPCCatNodeValue_1 rpc, CatalogPwmData catPwm) {
    catPwm.setCycleReduction(rpc.ioPwmData.cycleReduction);
    catPwm.setCycleTime(rpc.ioPwmData.cycleTime);
    catPwm.setHalfWaveMode(rpc.ioPwmData.halfWaveMode);
    catPwm.setMinPulseTime(rpc.ioPwmData.minPulseTime);
  }

  /**
   * Copies the PCI bus number and the configured and found device counts.
   */
  private static void fillPciData(RPCCatNodeValue_1 rpc, CatalogPciData catPci) {
    catPci.setBusNr(rpc.ioPciData.busNr);
    catPci.setConfiguredDevices(rpc.ioPciData.configuredDevices);
    catPci.setFoundDevices(rpc.ioPciData.foundDevices);
  }

  /**
   * Basic slave data carries only a dummy field.
   */
  private static void fillPbDpSData(RPCCatNodeValue_1 rpc,
      CatalogPbDpSData catPbDpSData) {
    catPbDpSData.setDummy(rpc.ioPbDpSData.dummy);
  }
  
  /**
   * Copies baud rate and bus state from rpc.ioPbDpSDataExt.
   */
  private static void fillPbDpSDataExt(RPCCatNodeValue_1 rpc,
      CatalogPbDpSDataExt pbDpSDataExt) {
    pbDpSDataExt.setBaudrate(rpc.ioPbDpSDataExt.baudrate);
    pbDpSDataExt.setBusState(rpc.ioPbDpSDataExt.busState);
  }

  /**
   * Reads rpc.ioPbDpData; only the dummy field exists.
   */
  private static void fillPbPdData(RPCCatNodeValue_1 rpc, CatalogPbPdData catPbDp) {
    catPbDp.setDummy(rpc.ioPbDpData.dummy);
  }
  
  /**
   * Copies baud rate, bus state, the sent frame error count and the two station status values from
   * rpc.ioPbDpDataExt.
   */
  private static void fillPbPdDataExt(RPCCatNodeValue_1 rpc, CatalogPbPdDataExt pbPdDataExt) {
    pbPdDataExt.setBaudrate(rpc.ioPbDpDataExt.baudrate);
    pbPdDataExt.setBusState(rpc.ioPbDpDataExt.busState);
    pbPdDataExt.setSentFrameErrCnt(rpc.ioPbDpDataExt.sentFrameErrCnt);
    pbPdDataExt.setStationDataTransfer(rpc.ioPbDpDataExt.stationDataTransfer);
    pbPdDataExt.setStationDiagReported(rpc.ioPbDpDataExt.stationDiagReported);
  }

  /**
   * Copies the keys and LEDs together with their counts nrKeys and nrLeds; the values are passed
   * to the setters as they are.
   */
  private static void fillPanelData(RPCCatNodeValue_1 rpc, CatalogPanelData caPanel) {
    caPanel.setKeys(rpc.ioPanelData.keys);
    caPanel.setLeds(rpc.ioPanelData.leds);
    caPanel.setNrKeys(rpc.ioPanelData.nrKeys);
    caPanel.setNrLeds(rpc.ioPanelData.nrLeds);
  }

  /**
   * Copies eight link counters: bad characters per connection 0 and 1, sync loss, fast and slow
   * frames in each direction, and repeated frames.
   */
  private static void fillKNetData(RPCCatNodeValue_1 rpc, CatalogKNetData catKNet) {
    catKNet.setBadCharRecvCntCon0(rpc.ioKNetData.badCharRecvCntCon0);
    catKNet.setBadCharRecvCntCon1(rpc.ioKNetData.badCharRecvCntCon1);
    catKNet.setDllOutOfSyncCnt(rpc.ioKNetData.dllOutOfSyncCnt);
    catKNet.setFastFrameRecvCnt(rpc.ioKNetData.fastFrameRecvCnt);
    catKNet.setFastFrameSendCnt(rpc.ioKNetData.fastFrameSendCnt);
    catKNet.setRepFrameCnt(rpc.ioKNetData.repFrameCnt);
    catKNet.setSlowFrameRecvCnt(rpc.ioKNetData.slowFrameRecvCnt);
    catKNet.setSlowFrameSendCnt(rpc.ioKNetData.slowFrameSendCnt);
  }

  /**
   * Copies the handwheel, keys, LEDs, override and the six space coordinates X, Y, Z, A, B and C.
   */
  private static void fillHTData(RPCCatNodeValue_1 rpc, CatalogHTData hTData) {
    hTData.setHandwheel(rpc.ioHTData.handwheel);
    hTData.setKeys(rpc.ioHTData.keys);
    hTData.setLeds(rpc.ioHTData.leds);
    hTData.setNrKeys(rpc.ioHTData.nrKeys);
    hTData.setNrLeds(rpc.ioHTData.nrLeds);
    hTData.setOverride(rpc.ioHTData.override);
    hTData.setSpaceCoordA(rpc.ioHTData.spaceCoordA);
    hTData.setSpaceCoordB(rpc.ioHTData.spaceCoordB);
    hTData.setSpaceCoordC(rpc.ioHTData.spaceCoordC);
    hTData.setSpaceCoordX(rpc.ioHTData.spaceCoordX);
    hTData.setSpaceCoordY(rpc.ioHTData.spaceCoordY);
    hTData.setSpaceCoordZ(rpc.ioHTData.spaceCoordZ);
    // The RPC field type is stored through setHTType.
    hTData.setHTType(rpc.ioHTData.type);
  }

  /**
   * Copies the Ethernet counters, link state, mode and reserved field from ep.ioEthernetData.
   */
  private static void fillCatEthernetData(RPCCatNodeValue_1 ep, CatalogEthernetData catalogEthernetData) {
    catalogEthernetData.setBadRecvCnt(ep.ioEthernetData.badRecvCnt);
    catalogEthernetData.setBadSendCnt(ep.ioEthernetData.badSendCnt);
    catalogEthernetData.setFrameRecvCnt(ep.ioEthernetData.frameRecvCnt);
    catalogEthernetData.setFrameSendCnt(ep.ioEthernetData.frameSendCnt);
    catalogEthernetData.setLinkState(ep.ioEthernetData.linkState);
    catalogEthernetData.setMode(ep.ioEthernetData.mode);
    catalogEthernetData.setReserved(ep.ioEthernetData.reserved);
    
  }

  /**
   * Copies sixteen CAN fields from ep.ioCanDataExt: error and traffic counters, baud rate, bus
   * status, and the rx and tx error levels.
   */
  private static void fillCanDataExt(RPCCatNodeValue_1 ep, CatalogCanDataExt catalogCanDataExt) {
    catalogCanDataExt.setBadRecvCnt(ep.ioCanDataExt.badRecvCnt);
    catalogCanDataExt.setBadSendCnt(ep.ioCanDataExt.badSendCnt);
    catalogCanDataExt.setBaudRate(ep.ioCanDataExt.baudRate);
    catalogCanDataExt.setBusOffCnt(ep.ioCanDataExt.busOffCnt);
    catalogCanDataExt.setBusRecvDataByteCnt(ep.ioCanDataExt.busRecvDataByteCnt);
    catalogCanDataExt.setBusStatus(ep.ioCanDataExt.busStatus);
    catalogCanDataExt.setDataOverrunCnt(ep.ioCanDataExt.dataOverrunCnt);
    catalogCanDataExt.setErrorFrameCnt(ep.ioCanDataExt.errorFrameCnt);
    catalogCanDataExt.setErrorPassiveCnt(ep.ioCanDataExt.errorPassiveCnt);
    catalogCanDataExt.setErrorWarningCnt(ep.ioCanDataExt.errorWarningCnt);
    catalogCanDataExt.setMsgFilterCnt(ep.ioCanDataExt.msgFilterCnt);
    catalogCanDataExt.setMsgRecvCnt(ep.ioCanDataExt.msgRecvCnt);
    catalogCanDataExt.setMsgSendCnt(ep.ioCanDataExt.msgSendCnt);
    catalogCanDataExt.setRxErrorLevel(ep.ioCanDataExt.rxErrorLevel);
    catalogCanDataExt.setSendDataByteCnt(ep.ioCanDataExt.sendDataByteCnt);
    catalogCanDataExt.setTxErrorLevel(ep.ioCanDataExt.txErrorLevel);
  }

  /**
   * Copies sixteen axis fields from rpc.ioAxisData: set and actual values for position, raw
   * position, velocity and torque, plus modes, control, state and mileage.
   */
  private static void fillCatAxisData(RPCCatNodeValue_1 rpc, CatalogAxisData catalogAxisData) {
    catalogAxisData.setActIndexPulseDist(rpc.ioAxisData.actIndexPulseDist);
    catalogAxisData.setActPos(rpc.ioAxisData.actPos);
    catalogAxisData.setActRawPos(rpc.ioAxisData.actRawPos);
    catalogAxisData.setActTorque(rpc.ioAxisData.actTorque);
    catalogAxisData.setActVeloc(rpc.ioAxisData.actVeloc);
    catalogAxisData.setControl(rpc.ioAxisData.control);
    catalogAxisData.setDoMileage(rpc.ioAxisData.doMileage);
    // The RPC field drivecomMode is stored through setDriveComMode.
    catalogAxisData.setDriveComMode(rpc.ioAxisData.drivecomMode);
    catalogAxisData.setDriverMode(rpc.ioAxisData.driverMode);
    catalogAxisData.setMileage(rpc.ioAxisData.mileage);
    catalogAxisData.setPositionMode(rpc.ioAxisData.positionMode);
    catalogAxisData.setSetPos(rpc.ioAxisData.setPos);
    catalogAxisData.setSetRawPos(rpc.ioAxisData.setRawPos);
    // The RPC field setTorque is stored through setSetTourque; the setter name is used as it
    // stands.
    catalogAxisData.setSetTourque(rpc.ioAxisData.setTorque);
    catalogAxisData.setSetVeloc(rpc.ioAxisData.setVeloc);
    catalogAxisData.setState(rpc.ioAxisData.state);
    
  }

  /**
   * Copies ten hardware info fields, including hwVersion and runTime, from rpc.ioDevHWInfoData.
   */
  private static void fillCatHWInfoData(RPCCatNodeValue_1 rpc, CatalogHWInfoData catalogHWInfoData) {
    catalogHWInfoData.setDeviceNumber(rpc.ioDevHWInfoData.deviceNumber);
    catalogHWInfoData.setFunctionVariant(rpc.ioDevHWInfoData.functionVariant);
    catalogHWInfoData.setHwRevision(rpc.ioDevHWInfoData.hwRevision);
    catalogHWInfoData.setHwVersion(rpc.ioDevHWInfoData.hwVersion);
    catalogHWInfoData.setIbnTime(rpc.ioDevHWInfoData.ibnTime);
    catalogHWInfoData.setOrderNumber(rpc.ioDevHWInfoData.orderNumber);
    catalogHWInfoData.setPrintNumber(rpc.ioDevHWInfoData.printNumber);
    catalogHWInfoData.setReserved(rpc.ioDevHWInfoData.reserved);
    catalogHWInfoData.setRunTime(rpc.ioDevHWInfoData.runTime);
    catalogHWInfoData.setSerialNumber(rpc.ioDevHWInfoData.serialNumber);
    
  }

  /**
   * Like fillCatHWInfoData, but it also copies eePromName, eePromVersion and idx and does not copy
   * hwVersion; it reads rpc.ioDevHwInfoExtData.
   */
  private static void fillCatHWInfoExtData(RPCCatNodeValue_1 rpc, CatalogHWInfoExtData catalogHWInfoExtData) {
    catalogHWInfoExtData.setEePromName(rpc.ioDevHwInfoExtData.eePromName);
    catalogHWInfoExtData.setEePromVersion(rpc.ioDevHwInfoExtData.eePromVersion);
    catalogHWInfoExtData.setIdx(rpc.ioDevHwInfoExtData.idx);
    catalogHWInfoExtData.setDeviceNumber(rpc.ioDevHwInfoExtData.deviceNumber);
    catalogHWInfoExtData.setFunctionVariant(rpc.ioDevHwInfoExtData.functionVariant);
    catalogHWInfoExtData.setHwRevision(rpc.ioDevHwInfoExtData.hwRevision);
    catalogHWInfoExtData.setIbnTime(rpc.ioDevHwInfoExtData.ibnTime);
    catalogHWInfoExtData.setOrderNumber(rpc.ioDevHwInfoExtData.orderNumber);
    catalogHWInfoExtData.setPrintNumber(rpc.ioDevHwInfoExtData.printNumber);
    catalogHWInfoExtData.setReserved(rpc.ioDevHwInfoExtData.reserved);
    catalogHWInfoExtData.setRunTime(rpc.ioDevHwInfoExtData.runTime);
    catalogHWInfoExtData.setSerialNumber(rpc.ioDevHwInfoExtData.serialNumber);
  }

  /**
   * Copies the IO state data, with one field unwrapped along the way.
   */
  private static void fillIoStateData(RPCCatNodeValue_1 rpc,
      CatalogIoStateData catalogIoStateData) {
    catalogIoStateData.setConfigName(rpc.ioStateData.configName);
    // ioStateBit is a wrapper object; only its inner value is passed on, so ioStateBit must be
    // non-null.
    catalogIoStateData.setStateBit(rpc.ioStateData.ioStateBit.value);
    catalogIoStateData.setNodeKey(rpc.ioStateData.nodeKey);
    catalogIoStateData.setNodeTyp(rpc.ioStateData.nodeTyp);
    catalogIoStateData.setReserved1(rpc.ioStateData.reserved1);
    catalogIoStateData.setReserved2(rpc.ioStateData.reserved2);
  }

}

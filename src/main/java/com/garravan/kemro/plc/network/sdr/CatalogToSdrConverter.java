/*
 * Converts a catalog node object into an SDR node value. createRpcCatalogObj reads the object's
 * type code, casts the object to the catalog class for that code, and passes it to a fill helper
 * along with a freshly created SDRCatNodeValue_1. The helper builds the matching SDR struct,
 * copies the fields across and stores the struct through the one setter for that type. The helpers
 * keep no shared state and work only on their two arguments. Several helpers serve more than one
 * type code and switch on the type again to pick the setter, so those inner switches must list the
 * same codes the dispatch switch sends them. Many numeric fields are narrowed to byte or short,
 * which keeps only their low bits, and a type code with no case yields an empty value rather than
 * an error.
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
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCat32BitData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCat64BitData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatDoubleData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatFloatData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoAnalogData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoAsiDataExt_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoAsiData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoAxisData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoBaData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoBusDataActiveCmds_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoBusDataCmd_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoCanDataExt_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoCompData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoCounterData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoCpuInfoData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoDataCmd_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoDevData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoDevErrorBufferData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoDevErrorBuffer_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoDevFWInfoData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoDevGenericData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoDevHWInfoData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoDevHwInfoExtData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoDevSwInfoExtData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoDigitalData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoEthercatData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoEthernetData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoHTData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoKNetData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoPanelData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoPbDpDataExt_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoPbDpData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoPbDpSDataExt_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoPbDpSData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoPciData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoPwmData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoSercosDataExt_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoSercosData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoSioCmd_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoSioData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoSsiData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoStateData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoStateFlags_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoTraceData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIoVelocityData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatNodeType;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatNodeValue_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatUosTraceElem_1;

/**
 * Converts from catalog to sdr
 * 
 */
public class CatalogToSdrConverter
{

  /**
   * Converts a CatalogBaseObj into the Sdr class SDRCatNodeValue_1.
   * @param obj the catalog object to convert
   * @return the filled sdr value; unknown types give an empty value
   */
  public static SDRCatNodeValue_1 createRpcCatalogObj(CatalogBaseObj obj)
  {
    // Created before the switch and returned on every path. A type code with no matching case, in
    // this switch or in a helper's inner switch, still yields this object, just with no member
    // set.
    SDRCatNodeValue_1 sdrValue = new SDRCatNodeValue_1();
    
    // The type code alone decides which cast is applied below. An object whose code does not match
    // its class makes that cast throw ClassCastException. A null obj throws NullPointerException
    // here, before anything is filled in.
    switch (obj.getType())
    {
    // The five scalar codes write straight into sdrValue through their own setters, with no
    // intermediate struct and no narrowing. The boolean, int32, int64 and double values pass
    // through unchanged.
    case SDRCatNodeType.CAT_BOOL_Type:
      sdrValue.boolValue_set (((CatalogBoolean)obj).isValue());
      break;
    case SDRCatNodeType.CAT_SINT32_Type:
      sdrValue.int32Value_set (((CatalogSInt32)obj).getValue());
      break;
    case SDRCatNodeType.CAT_SINT64_Type:
      sdrValue.int64Value_set (((CatalogSInt64)obj).getValue());
      break;
    case SDRCatNodeType.CAT_REAL_Type:
      sdrValue.doubleValue_set (((CatalogReal)obj).getValue());
      break;
    case SDRCatNodeType.CAT_STRING_Type:
      // The string is wrapped in a new StringBuffer, which copies its characters. A null string
      // from getValue would make the StringBuffer constructor throw NullPointerException.
      sdrValue.stringValue_set (new StringBuffer(((CatalogString)obj).getValue()));
      break;
    case SDRCatNodeType.CAT_IoDigitalData:
      fillDigitalData ((CatalogDigitalData)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoBusDataActiveCmds:
      fillBusDataActiveCmds ((CatalogBusDataActiveCmds)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoBusDataCmd:
      fillBusDataCmd ((CatalogBusDataCmd)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoDataCmd:
      fillDataCmd ((CatalogDataCmd)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoPciData:
      fillPciData ((CatalogPciData)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoKNetData:
      fillKNetData ((CatalogKNetData)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoSioData:
      fillSioData ((CatalogSioData)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoSioCmd:
      fillSioCmd ((CatalogSioCmd)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoCanDataExt:
      fillCanDataExt ((CatalogCanDataExt)obj, sdrValue);
      break;
    // Handled inline rather than by a helper, although it has the same shape as fillSsiData,
    // fillSercosData and fillPbDpData: one new struct with only its dummy field copied. The braces
    // give sdrData a scope of its own inside the switch.
    case SDRCatNodeType.CAT_IoAsiData:
    {
      SDRCatIoAsiData_1 sdrData = new SDRCatIoAsiData_1();
      sdrData.dummy = ((CatalogAsisData)obj).getDummy();
      sdrValue.ioAsiData_set (sdrData);
      break;
    }
    case SDRCatNodeType.CAT_IoPbDpData:
      // The type code is spelled PbDp but the catalog class is spelled CatalogPbPdData, and the
      // same holds for the Ext variant. Search for both spellings when changing either one.
      fillPbDpData ((CatalogPbPdData)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoAnalogData:
      fillAnalogData ((CatalogAnalogData)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoCompData:
      fillCompData ((CatalogCompData)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoPwmData:
      fillPwmData ((CatalogPwmData)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoAsiDataExt:
      fillAsiDataExt ((CatalogAsisDataExt)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoPbDpDataExt:
      fillPbDpDataExt ((CatalogPbPdDataExt)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoHTData:
      fillHTData ((CatalogHTData)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoBaData:
      fillBaData ((CatalogBaData)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoSercosDataExt:
      fillSercosDataExt((CatalogSercosDataExt)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoPbDpSDataExt:
      fillPbDpSDataExt((CatalogPbDpSDataExt)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoEthernetData:
      fillEthernetData((CatalogEthernetData)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoEtherCat:
      fillEthercatData((CatalogEtherCatData)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoPanelData:
      fillPanelData ((CatalogPanelData)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoAxisData:
      fillAxisData ((CatalogAxisData)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoCounterData:
      fillIoCounterData ((CatalogCounterData)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoVelocityData:
      fillIoVelocityData ((CatalogVelocityData)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoTraceData:
      fillTraceData ((CatalogTraceData)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoSsiData:
      fillSsiData ((CatalogSsiData)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoSercosData:
      fillSercosData ((CatalogSercosData)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoPbDpSData:
      fillPbDpSData ((CatalogPbDpSData)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoDevHWInfoData:
      fillHWInfoData((CatalogHWInfoData)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoDevFWInfoData:
      fillFWInfoData((CatalogFWInfoData)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoDevData:
      fillDevData((CatalogDeviceData)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoDevErrorBufferData:
      fillDevErrorBufferData((CatalogDevErrorBufferData)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoDevHwInfoExtData:
      fillHwInfoExtData((CatalogHWInfoExtData)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoDevSwInfoExtData:
      fillSwInfoExtData((CatalogSwInfoExtData)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoCpuInfoData:
      fillCpuInfoData((CatalogCpuInfoData)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoDevGenericData:
      fillIoDevGenericData((CatalogDevGenericData)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoStateData:
      fillIoStateData((CatalogIoStateData)obj, sdrValue);
      break;
    // Twelve codes route here: signed and unsigned 8-, 16- and 32-bit, each in In and Out form,
    // all cast to CatalogIoInt32Data. fillIoIntData switches on the type again to choose the
    // setter, so CAT_IoUINT16OutData, for example, ends in ioUINT16OutData_set.
    case SDRCatNodeType.CAT_IoSINT8InData:
      fillIoIntData((CatalogIoInt32Data)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoSINT16InData:
      fillIoIntData((CatalogIoInt32Data)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoSINT32InData:
      fillIoIntData((CatalogIoInt32Data)obj, sdrValue);
      break;
    // Both 64-bit codes, signed and unsigned, use CatalogIoInt64Data, in In and Out form alike.
    // fillIoInt64Data picks among four setters by the type.
    case SDRCatNodeType.CAT_IoSINT64InData:
      fillIoInt64Data((CatalogIoInt64Data)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoUINT8InData:
      fillIoIntData((CatalogIoInt32Data)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoUINT16InData:
      fillIoIntData((CatalogIoInt32Data)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoUINT32InData:
      fillIoIntData((CatalogIoInt32Data)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoUINT64InData:
      fillIoInt64Data((CatalogIoInt64Data)obj, sdrValue);
      break;
    // Float and double In/Out codes each share one catalog class and one helper. That helper's
    // inner switch separates In from Out.
    case SDRCatNodeType.CAT_IoFloatInData:
      fillIoFloatData((CatalogIoFloatData)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoDoubleInData:
      fillIoDoubleData((CatalogIoDoubleData)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoSINT8OutData:
      fillIoIntData((CatalogIoInt32Data)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoSINT16OutData:
      fillIoIntData((CatalogIoInt32Data)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoSINT32OutData:
      fillIoIntData((CatalogIoInt32Data)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoSINT64OutData:
      fillIoInt64Data((CatalogIoInt64Data)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoUINT8OutData:
      fillIoIntData((CatalogIoInt32Data)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoUINT16OutData:
      fillIoIntData((CatalogIoInt32Data)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoUINT32OutData:
      fillIoIntData((CatalogIoInt32Data)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoUINT64OutData:
      fillIoInt64Data((CatalogIoInt64Data)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoFloatOutData:
      fillIoFloatData((CatalogIoFloatData)obj, sdrValue);
      break;
    case SDRCatNodeType.CAT_IoDoubleOutData:
      fillIoDoubleData((CatalogIoDoubleData)obj, sdrValue);
      break;
    }
    
    // The caller gets the same instance that was created at the top, whether or not any case set a
    // member.
    return sdrValue;
  }
  
  //========================================================================
  // Helper functions - fills the sdr data object with the catalog data
  //========================================================================
  
  private static void fillIoDoubleData(CatalogIoDoubleData data, SDRCatNodeValue_1 sdrValue)
  {
    // The struct is filled before the type is checked. If the type is neither double code, the
    // struct is dropped and sdrValue is left unset.
    SDRCatDoubleData_1 sdrData = new SDRCatDoubleData_1();
    // A cast to byte keeps only the low eight bits, so an error state of 300 becomes 44 and one of
    // 200 becomes -56. forceAction, scale and unit are narrowed the same way.
    sdrData.errorState = (byte) data.getErrorState();
    sdrData.forceAction = (byte) data.getForceAction();
    // forceValue and value are assigned without a cast, so the catalog getters must return types
    // that the struct fields accept as they are.
    sdrData.forceValue = data.getForceValue();
    sdrData.scale = (byte) data.getScale();
    sdrData.unit = (byte) data.getUnit();
    sdrData.value = data.getValue();
    
    // Switches on the type reported by the same object the dispatcher checked, so the two switches
    // agree as long as both list these codes.
    switch (data.getType())
    {
    case SDRCatNodeType.CAT_IoDoubleInData:
      sdrValue.ioDoubleInData_set (sdrData);
      break;
    case SDRCatNodeType.CAT_IoDoubleOutData:
      sdrValue.ioDoubleOutData_set (sdrData);
      break;
    }
  }
  
  private static void fillIoInt64Data(CatalogIoInt64Data data, SDRCatNodeValue_1 sdrValue)
  {
    // Fills the same six fields as the double, float and 32-bit helpers, with the same byte
    // narrowing of the status fields. Only the struct class differs.
    SDRCat64BitData_1 sdrData = new SDRCat64BitData_1();
    sdrData.errorState = (byte) data.getErrorState();
    sdrData.forceAction = (byte) data.getForceAction();
    sdrData.forceValue = data.getForceValue();
    sdrData.scale = (byte) data.getScale();
    sdrData.unit = (byte) data.getUnit();
    sdrData.value = data.getValue();
    
    // Only the four 64-bit codes are listed. Any other code reaching here leaves sdrValue empty
    // without signalling anything.
    switch (data.getType())
    {
    case SDRCatNodeType.CAT_IoSINT64InData:
      sdrValue.ioSINT64InData_set (sdrData);
      break;
    case SDRCatNodeType.CAT_IoUINT64InData:
      sdrValue.ioUINT64InData_set (sdrData);
      break;
    case SDRCatNodeType.CAT_IoSINT64OutData:
      sdrValue.ioSINT64OutData_set (sdrData);
      break;
    case SDRCatNodeType.CAT_IoUINT64OutData:
      sdrValue.ioUINT64OutData_set (sdrData);
      break;
    }
  }
  
  private static void fillIoFloatData(CatalogIoFloatData data, SDRCatNodeValue_1 sdrValue)
  {
    // Same field mapping as fillIoDoubleData but with the float struct. The inner switch covers
    // just the two float codes.
    SDRCatFloatData_1 sdrData = new SDRCatFloatData_1();
    sdrData.errorState = (byte) data.getErrorState();
    sdrData.forceAction = (byte) data.getForceAction();
    sdrData.forceValue = data.getForceValue();
    sdrData.scale = (byte) data.getScale();
    sdrData.unit = (byte) data.getUnit();
    sdrData.value = data.getValue();
    
    switch (data.getType())
    {
    case SDRCatNodeType.CAT_IoFloatInData:
      sdrValue.ioFloatInData_set (sdrData);
      break;
    case SDRCatNodeType.CAT_IoFloatOutData:
      sdrValue.ioFloatOutData_set (sdrData);
      break;
    }
  }
  
  private static void fillIoIntData(CatalogIoInt32Data data, SDRCatNodeValue_1 sdrValue)
  {
    // One struct class serves all twelve 8-, 16- and 32-bit codes. The width shows only in which
    // setter is called; value itself is copied without any cast.
    SDRCat32BitData_1 sdrData = new SDRCat32BitData_1();
    sdrData.errorState = (byte) data.getErrorState();
    sdrData.forceAction = (byte) data.getForceAction();
    sdrData.forceValue = data.getForceValue();
    sdrData.scale = (byte) data.getScale();
    sdrData.unit = (byte) data.getUnit();
    sdrData.value = data.getValue();
    
    // Must list every code that createRpcCatalogObj routes to fillIoIntData. A code added there
    // but missing here produces an empty value with no error.
    switch (data.getType())
    {
    case SDRCatNodeType.CAT_IoSINT8InData:
      sdrValue.ioSINT8InData_set (sdrData);
      break;
    case SDRCatNodeType.CAT_IoSINT16InData:
      sdrValue.ioSINT16InData_set (sdrData);
      break;
    case SDRCatNodeType.CAT_IoSINT32InData:
      sdrValue.ioSINT32InData_set (sdrData);
      break;
    case SDRCatNodeType.CAT_IoUINT8InData:
      sdrValue.ioUINT8InData_set (sdrData);
      break;
    case SDRCatNodeType.CAT_IoUINT16InData:
      sdrValue.ioUINT16InData_set (sdrData);
      break;
    case SDRCatNodeType.CAT_IoUINT32InData:
      sdrValue.ioUINT32InData_set (sdrData);
      break;
    case SDRCatNodeType.CAT_IoSINT8OutData:
      sdrValue.ioSINT8OutData_set (sdrData);
      break;
    case SDRCatNodeType.CAT_IoSINT16OutData:
      sdrValue.ioSINT16OutData_set (sdrData);
      break;
    case SDRCatNodeType.CAT_IoSINT32OutData:
      sdrValue.ioSINT32OutData_set (sdrData);
      break;
    case SDRCatNodeType.CAT_IoUINT8OutData:
      sdrValue.ioUINT8OutData_set (sdrData);
      break;
    case SDRCatNodeType.CAT_IoUINT16OutData:
      sdrValue.ioUINT16OutData_set (sdrData);
      break;
    case SDRCatNodeType.CAT_IoUINT32OutData:
      sdrValue.ioUINT32OutData_set (sdrData);
      break;
    }
  }
  
  private static void fillIoStateData(CatalogIoStateData data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoStateData_1 sdrData = new SDRCatIoStateData_1();
    // Text fields are appended into buffers held by the new struct rather than assigned. The
    // struct's constructor must therefore create those buffers, or append would fail.
    sdrData.configName.append(data.getConfigName());
    // ioStateBit is a separate flags object that must exist before its value field can be written
    // on the next line.
    sdrData.ioStateBit = new SDRCatIoStateFlags_1();
    sdrData.ioStateBit.value = data.getStateBit();
    sdrData.nodeKey.append(data.getNodeKey());
    sdrData.nodeTyp = data.getNodeTyp();
    sdrData.reserved1 = data.getReserved1();
    sdrData.reserved2 = data.getReserved2();
    
    sdrValue.ioStateData_set (sdrData);
  }
  
  private static void fillSercosDataExt(CatalogSercosDataExt data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoSercosDataExt_1 sdrData = new SDRCatIoSercosDataExt_1();
    // All three fields are copied unchanged, with no narrowing.
    sdrData.baudrate = data.getBaudrate();
    sdrData.busPhase = data.getBusPhase();
    sdrData.cycleTime = data.getCycleTime();
    sdrValue.ioSercosDataExt_set (sdrData);
  }
  
  private static void fillPbDpSDataExt(CatalogPbDpSDataExt data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoPbDpSDataExt_1 sdrData = new SDRCatIoPbDpSDataExt_1();
    // Copies only baudrate and busState. Unlike fillPbDpDataExt, it has no frame-error or station
    // fields.
    sdrData.baudrate = data.getBaudrate();
    sdrData.busState = data.getBusState();
    sdrValue.ioPbDpSDataExt_set (sdrData);
  }
  
  private static void fillPbDpDataExt(CatalogPbPdDataExt data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoPbDpDataExt_1 sdrData = new SDRCatIoPbDpDataExt_1();
    // Copies all five fields unchanged. The station fields and the error counter come straight
    // from the same-named getters.
    sdrData.baudrate = data.getBaudrate();
    sdrData.busState = data.getBusState();
    sdrData.sentFrameErrCnt = data.getSentFrameErrCnt();
    sdrData.stationDataTransfer = data.getStationDataTransfer();
    sdrData.stationDiagReported = data.getStationDiagReported();
    sdrValue.ioPbDpDataExt_set (sdrData);
  }
  
  private static void fillAsiDataExt(CatalogAsisDataExt data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoAsiDataExt_1 sdrData = new SDRCatIoAsiDataExt_1();
    // Only the slave count and slave state are copied, both without casts.
    sdrData.nrDetectedSlaves = data.getNrDetectedSlaves();
    sdrData.slaveState = data.getSlaveState();
    sdrValue.ioAsiDataExt_set (sdrData);
  }
  
  private static void fillIoDevGenericData(CatalogDevGenericData data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoDevGenericData_1 sdrData = new SDRCatIoDevGenericData_1();
    // Set from a constant, not from data, so every converted object carries the same version
    // whatever the catalog object holds.
    sdrData.devInfoVersion = 1; // fixed value
    // As in fillIoStateData, each text field is appended into a buffer that the new struct already
    // holds. devInfoAccess is the only field here copied by plain assignment.
    sdrData.applFirmwareVersion1.append(data.getApplFirmwareVersion1());
    sdrData.applFirmwareVersion2.append(data.getApplFirmwareVersion2());
    sdrData.biosVersion1.append(data.getBiosVersion1());
    sdrData.biosVersion2.append(data.getBiosVersion2());
    sdrData.deviceNumber.append(data.getDeviceNumber());
    sdrData.devInfoAccess = data.getDevInfoAccess();
    sdrData.firmwareVersion1.append(data.getFirmwareVersion1());
    sdrData.firmwareVersion2.append(data.getFirmwareVersion2());
    sdrData.functionVariant.append(data.getFunctionVariant());
    sdrData.hwRevision.append(data.getHwRevision());
    sdrData.ibnTime.append(data.getIbnTime());
    sdrData.orderNumber.append(data.getOrderNumber());
    sdrData.printNumber.append(data.getPrintNumber());
    sdrData.serialNumber.append(data.getSerialNumber());
    sdrValue.ioDevGenericData_set (sdrData);
  }
  
  private static void fillIoCounterData(CatalogCounterData data, SDRCatNodeValue_1 sdrValue)
  {
    // Field names differ between the two sides: value is filled from getActValue and valueInit
    // from getInitValue.
    SDRCatIoCounterData_1 sdrData = new SDRCatIoCounterData_1();
    sdrData.errorState = (byte) data.getErrorState();
    sdrData.forceAction = (byte) data.getForceAction();
    sdrData.forceValue = data.getForceValue();
    sdrData.value = data.getActValue();
    sdrData.valueInit = data.getInitValue();
    // valueSet is narrowed to byte like errorState and forceAction. forceValue, value and
    // valueInit are copied unchanged.
    sdrData.valueSet = (byte) data.getValueSet();
    sdrValue.ioCounterData_set (sdrData);
  }
  
  private static void fillIoVelocityData(CatalogVelocityData data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoVelocityData_1 sdrData = new SDRCatIoVelocityData_1();
    sdrData.errorState = (byte) data.getErrorState();
    sdrData.forceAction = (byte) data.getForceAction();
    // The explicit long cast converts the getter's result to the field type. If the getter returns
    // a floating value, the fraction is dropped toward zero, so 2.9 becomes 2.
    sdrData.forceValue = (long) data.getForceValue();
    sdrData.value = data.getValue();
    // newPeriodReady is narrowed to byte, keeping only its low eight bits.
    sdrData.newPeriodReady = (byte) data.getNewPeriodReady();
    sdrValue.ioVelocityData_set (sdrData);
  }
  
  private static void fillTraceData(CatalogTraceData data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoTraceData_1 sdrData = new SDRCatIoTraceData_1();
    // The three header fields are copied unchanged before the element array is built.
    sdrData.clockRate = data.getClockRate();
    sdrData.eventMask = data.getEventMask();
    sdrData.traceClass = data.getTraceClass();
    // now fill the elements array
    CatalogUOSTraceElement[] catTraceElem = data.getElem();
    // The SDR array has the same length and order as the catalog array. A null array from getElem
    // throws NullPointerException at its length, and an empty one gives a zero-length array with
    // count 0.
    SDRCatUosTraceElem_1[] sdrArray = new SDRCatUosTraceElem_1[catTraceElem.length];
    SDRCatUosTraceElem_1 sdrElem = null;
    CatalogUOSTraceElement actElem = null;
    for (int i=0; i<catTraceElem.length; i++)
    {
      actElem = catTraceElem[i];
      sdrElem = new SDRCatUosTraceElem_1();
      // cnt and eventVal are narrowed to short, keeping the low 16 bits, so a count of 70000
      // becomes 4464 (70000 - 65536). hdl, param1, param2 and time are copied unchanged.
      sdrElem.cnt = (short) actElem.getCnt();
      sdrElem.eventVal = (short) actElem.getEvent();
      sdrElem.hdl = actElem.getHdl();
      sdrElem.param1 = actElem.getParam1();
      sdrElem.param2 = actElem.getParam2();
      sdrElem.time = actElem.getTime();
      
      sdrArray[i] = sdrElem;
    }
    sdrData.elem = sdrArray;
    // The count is set from the array just built, so it always equals the number of elements
    // stored.
    sdrData.elem_count = sdrArray.length;
    sdrValue.ioTraceData_set (sdrData);
  }
  
  private static void fillSsiData(CatalogSsiData data, SDRCatNodeValue_1 sdrValue)
  {
    // This is a dummy function...
    SDRCatIoSsiData_1 sdrData = new SDRCatIoSsiData_1();
    // The dummy value is copied unchanged into the otherwise empty struct.
    sdrData.dummy = data.getDummy();
    sdrValue.ioSsiData_set (sdrData);
  }
  
  private static void fillSioData(CatalogSioData data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoSioData_1 sdrData = new SDRCatIoSioData_1();
    // The three counters and both baud rates are copied unchanged. dataBits, handShake, parity and
    // stopBits are narrowed to byte.
    sdrData.badRecvCnt = data.getBadRecvCnt();
    sdrData.charRecvCnt = data.getCharRecvCnt();
    sdrData.charSentCnt = data.getCharSentCnt();
    sdrData.dataBits = (byte) data.getDataBits();
    sdrData.handShake = (byte) data.getHandShake();
    sdrData.parity = (byte) data.getParity();
    sdrData.recvBaudRate = data.getRecvBaudRate();
    sdrData.sendBaudRate = data.getSendBaudRate();
    sdrData.stopBits = (byte) data.getStopBits();
    sdrValue.ioSioData_set (sdrData);
  }
  
  private static void fillSioCmd(CatalogSioCmd data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoSioCmd_1 sdrData = new SDRCatIoSioCmd_1();
    // The byte cast runs first, so only the low eight bits survive and are then sign-extended into
    // the short. For example, 240 (0xF0) becomes byte -16 and then short -16, and 0x1234 keeps
    // only 0x34, which is 52.
    sdrData.activeBits = (short) (int) (byte) data.getActiveBits();
    sdrData.cmdBits = (short) (int) (byte) data.getCmdBits();
    // The remaining settings follow fillSioData: four fields narrowed to byte and both baud rates
    // copied as they are.
    sdrData.dataBits = (byte) data.getDataBits();
    sdrData.handShake = (byte) data.getHandShake();
    sdrData.parity = (byte) data.getParity();
    sdrData.recvBaudRate = data.getRecvBaudRate();
    sdrData.sendBaudRate = data.getSendBaudRate();
    sdrData.stopBits = (byte) data.getStopBits();
    sdrValue.ioSioCmd_set (sdrData);
  }
  
  private static void fillSercosData(CatalogSercosData data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoSercosData_1 sdrData = new SDRCatIoSercosData_1();
    // Same single-field pattern as the ASI, SSI and PbDp dummy structs.
    sdrData.dummy = data.getDummy();
    sdrValue.ioSercosData_set (sdrData);
  }
  
  private static void fillPwmData(CatalogPwmData data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoPwmData_1 sdrData = new SDRCatIoPwmData_1();
    // cycleReduction is narrowed to short and halfWaveMode to byte. A cycleReduction of 70000
    // would arrive as 4464.
    sdrData.cycleReduction = (short) data.getCycleReduction();
    sdrData.cycleTime = data.getCycleTime();
    sdrData.halfWaveMode = (byte) data.getHalfWaveMode();
    // cycleTime and minPulseTime are copied unchanged.
    sdrData.minPulseTime = data.getMinPulseTime();
    sdrValue.ioPwmData_set (sdrData);
  }
  
  private static void fillPciData(CatalogPciData data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoPciData_1 sdrData = new SDRCatIoPciData_1();
    // The bus number and both device counts are copied as they are. The code does not check that
    // found and configured devices agree.
    sdrData.busNr = data.getBusNr();
    sdrData.configuredDevices = data.getConfiguredDevices();
    sdrData.foundDevices = data.getFoundDevices();
    sdrValue.ioPciData_set (sdrData);
  }
  
  private static void fillPbDpSData(CatalogPbDpSData data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoPbDpSData_1 sdrData = new SDRCatIoPbDpSData_1();
    sdrData.dummy = data.getDummy();
    sdrValue.ioPbDpSData_set (sdrData);
  }
  
  private static void fillPbDpData(CatalogPbPdData data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoPbDpData_1 sdrData = new SDRCatIoPbDpData_1();
    sdrData.dummy = data.getDummy();
    sdrValue.ioPbDpData_set (sdrData);
  }
  
  private static void fillPanelData(CatalogPanelData data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoPanelData_1 sdrData = new SDRCatIoPanelData_1();
    // keys and leds are assigned directly here, whereas fillHTData passes its keys and leds
    // through SdrCatalogHelpers.toByteArray. The getter types here must already match the struct
    // fields.
    sdrData.keys = data.getKeys();
    sdrData.leds = data.getLeds();
    // The counts are narrowed to byte and taken from their own getters, not from the lengths of
    // keys or leds.
    sdrData.nrKeys = (byte) data.getNrKeys();
    sdrData.nrLeds = (byte) data.getNrLeds();
    sdrValue.ioPanelData_set (sdrData);
  }
  
  private static void fillKNetData(CatalogKNetData data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoKNetData_1 sdrData = new SDRCatIoKNetData_1();
    // All eight counters are copied unchanged, with no narrowing and no derived values.
    sdrData.badCharRecvCntCon0 = data.getBadCharRecvCntCon0();
    sdrData.badCharRecvCntCon1 = data.getBadCharRecvCntCon1();
    sdrData.dllOutOfSyncCnt = data.getDllOutOfSyncCnt();
    sdrData.fastFrameRecvCnt = data.getFastFrameRecvCnt();
    sdrData.fastFrameSendCnt = data.getFastFrameSendCnt();
    sdrData.repFrameCnt = data.getRepFrameCnt();
    sdrData.slowFrameRecvCnt = data.getSlowFrameRecvCnt();
    sdrData.slowFrameSendCnt = data.getSlowFrameSendCnt();
    
    sdrValue.ioKNetData_set (sdrData);
  }
  
  private static void fillHTData(CatalogHTData data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoHTData_1 sdrData = new SDRCatIoHTData_1();
    sdrData.handwheel = data.getHandwheel();
    // keys and leds are converted with SdrCatalogHelpers.toByteArray before storing. nrKeys and
    // nrLeds come from separate getters and are narrowed to byte, so they are not recomputed from
    // the converted arrays.
    sdrData.keys = SdrCatalogHelpers.toByteArray(data.getKeys());
    sdrData.leds = SdrCatalogHelpers.toByteArray(data.getLeds());
    sdrData.nrKeys = (byte) data.getNrKeys();
    sdrData.nrLeds = (byte) data.getNrLeds();
    // The struct field overrideVal is filled from getOverride. The six spatial coordinates below
    // are copied one to one.
    sdrData.overrideVal = data.getOverride();
    sdrData.spaceCoordA = data.getSpaceCoordA();
    sdrData.spaceCoordB = data.getSpaceCoordB();
    sdrData.spaceCoordC = data.getSpaceCoordC();
    sdrData.spaceCoordX = data.getSpaceCoordX();
    sdrData.spaceCoordY = data.getSpaceCoordY();
    sdrData.spaceCoordZ = data.getSpaceCoordZ();
    
    sdrValue.ioHTData_set (sdrData);
  }
  
  private static void fillEthernetData(CatalogEthernetData data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoEthernetData_1 sdrData = new SDRCatIoEthernetData_1();
    sdrData.badRecvCnt = data.getBadRecvCnt();
    sdrData.badSendCnt = data.getBadSendCnt();
    sdrData.frameRecvCnt = data.getFrameRecvCnt();
    sdrData.frameSendCnt = data.getFrameSendCnt();
    // linkState and mode are narrowed to byte, while the four frame counters keep their full
    // width.
    sdrData.linkState = (byte) data.getLinkState();
    sdrData.mode = (byte) data.getMode();
    // reserved also goes through SdrCatalogHelpers.toByteArray, like the reserved field in
    // fillDevData.
    sdrData.reserved = SdrCatalogHelpers.toByteArray(data.getReserved());
    
    sdrValue.ioEthernetData_set (sdrData);
  }

  private static void fillEthercatData(CatalogEtherCatData data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoEthercatData_1 sdrData = new SDRCatIoEthercatData_1();
    // All twelve fields are copied by plain assignment, so each getter's type must fit its struct
    // field without a cast.
    sdrData.cycleTime = data.getCycleTime();
    sdrData.cyclicLoad = data.getCyclicLoad();
    sdrData.delay = data.getDelay();
    sdrData.lostFrames = data.getLostFrames();
    sdrData.maxNegDeviation = data.getMaxNegDeviation();
    sdrData.maxPosDeviation = data.getMaxPosDeviation();
    sdrData.networkLoad = data.getNetworkLoad();
    sdrData.rcvdEoEFrames = data.getRcvdEoEFrames();
    sdrData.rcvdFrames = data.getRcvdFrames();
    sdrData.sentEoEFrames = data.getSentEoEFrames();
    sdrData.sentFrames = data.getSentFrames();
    sdrData.slaveCnt = data.getSlaveCnt();
    
    sdrValue.ioEthercatData_set(sdrData);
  }
  
  private static void fillDigitalData(CatalogDigitalData data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoDigitalData_1 sdrData = new SDRCatIoDigitalData_1();
    sdrData.errorState = (byte) data.getErrorState();
    sdrData.forceAction = (byte) data.getForceAction();
    // All four fields are narrowed to byte, including forceValue and value, so a value of 257
    // would arrive as 1.
    sdrData.forceValue = (byte) data.getForceValue();
    sdrData.value = (byte) data.getValue();
    
    sdrValue.ioDigData_set (sdrData);
  }
  
  private static void fillSwInfoExtData(CatalogSwInfoExtData data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoDevSwInfoExtData_1 sdrData = new SDRCatIoDevSwInfoExtData_1();
    // idx is narrowed to byte, while swVersion is assigned as it is.
    sdrData.idx = (byte) data.getIdx();
    sdrData.swVersion = data.getSwVersion();
    sdrValue.ioDevSwInfoExtData_set (sdrData);
  }
  
  private static void fillHwInfoExtData(CatalogHWInfoExtData data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoDevHwInfoExtData_1 sdrData = new SDRCatIoDevHwInfoExtData_1();
    // Fields are assigned here, not appended as in fillIoDevGenericData. eePromVersion,
    // functionVariant, hwRevision, idx and reserved are narrowed to byte; the rest are copied as
    // they are.
    sdrData.deviceNumber = data.getDeviceNumber();
    sdrData.eePromName = data.getEePromName();
    sdrData.eePromVersion = (byte) data.getEePromVersion();
    sdrData.functionVariant = (byte) data.getFunctionVariant();
    sdrData.hwRevision = (byte) data.getHwRevision();
    sdrData.ibnTime = data.getIbnTime();
    sdrData.idx = (byte) data.getIdx();
    sdrData.orderNumber = data.getOrderNumber();
    sdrData.printNumber = data.getPrintNumber();
    sdrData.reserved = (byte) data.getReserved();
    sdrData.runTime = data.getRunTime();
    sdrData.serialNumber = data.getSerialNumber();
    
    sdrValue.ioDevHwInfoExtData_set (sdrData);
  }
  
  private static void fillHWInfoData(CatalogHWInfoData data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoDevHWInfoData_1 sdrData = new SDRCatIoDevHWInfoData_1();
    // Same pattern as fillHwInfoExtData without the index, EEPROM and serial fields.
    // functionVariant, hwRevision, hwVersion and reserved are narrowed to byte.
    sdrData.deviceNumber = data.getDeviceNumber();
    sdrData.functionVariant = (byte) data.getFunctionVariant();
    sdrData.hwRevision = (byte) data.getHwRevision();
    sdrData.hwVersion = (byte) data.getHwVersion();
    sdrData.ibnTime = data.getIbnTime();
    sdrData.orderNumber = data.getOrderNumber();
    sdrData.printNumber = data.getPrintNumber();
    sdrData.reserved = (byte) data.getReserved();
    sdrData.runTime = data.getRunTime();
    
    sdrValue.ioDevHWInfoData_set (sdrData);
  }
  
  private static void fillFWInfoData(CatalogFWInfoData data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoDevFWInfoData_1 sdrData = new SDRCatIoDevFWInfoData_1();
    // Only the firmware version is carried over.
    sdrData.fwVersion = data.getFwVersion();
    
    sdrValue.ioDevFWInfoData_set (sdrData);
  }
  
  private static void fillDevErrorBufferData(CatalogDevErrorBufferData data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoDevErrorBufferData_1 sdrBuffer = null;
    // A null array from getBuffer throws NullPointerException when its length is read. An empty
    // one gives errBuf with count 0.
    CatalogDevErrorBuffer[] catBuffer = data.getBuffer();
    SDRCatIoDevErrorBuffer_1 sdrData = null;
    SDRCatIoDevErrorBuffer_1[] sdrArray = new SDRCatIoDevErrorBuffer_1[catBuffer.length];
    CatalogDevErrorBuffer actElem = null;
    for (int i=0; i<catBuffer.length; i++)
    {
      actElem = catBuffer[i];
      sdrData = new SDRCatIoDevErrorBuffer_1();
      sdrData.comp = actElem.getComp();
      // error is narrowed to short, keeping its low 16 bits. comp, eventVal and time are copied
      // unchanged.
      sdrData.error = (short) actElem.getError();
      sdrData.eventVal = actElem.getEvent();
      sdrData.time = actElem.getTime();
      sdrArray[i] = sdrData;
    }
    
    // and fill the buffer to the value
    sdrBuffer = new SDRCatIoDevErrorBufferData_1();
    sdrBuffer.errBuf = sdrArray;
    // The count is taken from the built array, so it always equals the number of entries.
    sdrBuffer.errBuf_count = sdrArray.length;
    
    sdrValue.ioDevErrorBufferData_set (sdrBuffer);
  }

  private static void fillDevData(CatalogDeviceData data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoDevData_1 sdrData = new SDRCatIoDevData_1();
    // active and detected are narrowed to byte. addr is copied unchanged.
    sdrData.active = (byte) data.getActive();
    sdrData.addr = data.getAddr();
    sdrData.detected = (byte) data.getDetected();
    // reserved is converted through SdrCatalogHelpers.toByteArray, as in fillEthernetData.
    sdrData.reserved = SdrCatalogHelpers.toByteArray(data.getReserved());
    
    sdrValue.ioDevData_set (sdrData);
  }
  
  private static void fillCpuInfoData(CatalogCpuInfoData data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoCpuInfoData_1 sdrData = new SDRCatIoCpuInfoData_1();
    // Both values are copied unchanged.
    sdrData.frequency = data.getFrequency();
    sdrData.ramSize = data.getRamSize();
    
    sdrValue.ioCpuInfoData_set (sdrData);
  }
  
  private static void fillCompData(CatalogCompData data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoCompData_1 sdrData = new SDRCatIoCompData_1();
    // The five flag fields activate, activateSetVal, inOut, risingEdge and switched are narrowed
    // to byte. actValue, setValue, threshold and timeDiff are copied as they are.
    sdrData.activate = (byte) data.getActivate();
    sdrData.activateSetVal = (byte) data.getActivateSetVal();
    sdrData.actValue = data.getActValue();
    sdrData.inOut = (byte) data.getInOut();
    sdrData.risingEdge = (byte) data.getRisingEdge();
    sdrData.setValue = data.getSetValue();
    sdrData.switched = (byte) data.getSwitched();
    sdrData.threshold = data.getThreshold();
    sdrData.timeDiff = data.getTimeDiff();
    
    sdrValue.ioCompData_set(sdrData);
  }
  
  private static void fillCanDataExt(CatalogCanDataExt data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoCanDataExt_1 sdrData = new SDRCatIoCanDataExt_1();
    // All sixteen counters, levels and settings are copied by plain assignment, with no narrowing.
    sdrData.badRecvCnt = data.getBadRecvCnt();
    sdrData.badSendCnt = data.getBadSendCnt();
    sdrData.baudRate = data.getBaudRate();
    sdrData.busOffCnt = data.getBusOffCnt();
    sdrData.busRecvDataByteCnt = data.getBusRecvDataByteCnt();
    sdrData.busStatus = data.getBusStatus();
    sdrData.dataOverrunCnt = data.getDataOverrunCnt();
    sdrData.errorFrameCnt = data.getErrorFrameCnt();
    sdrData.errorPassiveCnt = data.getErrorPassiveCnt();
    sdrData.errorWarningCnt = data.getErrorWarningCnt();
    sdrData.msgFilterCnt = data.getMsgFilterCnt();
    sdrData.msgRecvCnt = data.getMsgRecvCnt();
    sdrData.msgSendCnt = data.getMsgSendCnt();
    sdrData.rxErrorLevel = data.getRxErrorLevel();
    sdrData.sendDataByteCnt = data.getSendDataByteCnt();
    sdrData.txErrorLevel = data.getTxErrorLevel();
    
    sdrValue.ioCanDataExt_set (sdrData);
  }
  
  private static void fillBusDataActiveCmds(CatalogBusDataActiveCmds data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoBusDataActiveCmds_1 sdrData = new SDRCatIoBusDataActiveCmds_1();
    // Narrowed to short, keeping the low 16 bits, so 0x1FFFF becomes 0xFFFF, which a short reads
    // as -1.
    sdrData.active = (short) data.getActiveBits();
    sdrValue.ioBusDataActiveCmds_set(sdrData);
  }

  private static void fillBusDataCmd(CatalogBusDataCmd data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoBusDataCmd_1 sdrData = new SDRCatIoBusDataCmd_1();
    // Both bit fields are narrowed to short with a single cast, without the byte step used in
    // fillSioCmd, so all 16 low bits survive.
    sdrData.activeCmdBits = (short) data.getActiveCmdBits();
    sdrData.cmdBits = (short) data.getCmdBits();
    sdrValue.ioBusDataCmd_set(sdrData);
  }
  
  private static void fillDataCmd(CatalogDataCmd data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoDataCmd_1 sdrData = new SDRCatIoDataCmd_1();
    // Same mapping as fillBusDataCmd but stored through ioDataCmd_set, so the two codes stay apart
    // in the SDR value.
    sdrData.activeCmdBits = (short) data.getActiveCmdBits();
    sdrData.cmdBits = (short) data.getCmdBits();
    
    sdrValue.ioDataCmd_set(sdrData);
  }
  
  private static void fillBaData(CatalogBaData data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoBaData_1 sdrData = new SDRCatIoBaData_1();
    // data and usedLength are assigned as they are. Only errorState is narrowed to byte.
    sdrData.data = data.getData();
    sdrData.errorState = (byte) data.getErrorState();
    sdrData.usedLength = data.getUsedLength();
    
    sdrValue.ioBaData_set (sdrData);
  }
  
  private static void fillAxisData(CatalogAxisData data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoAxisData_1 sdrData = new SDRCatIoAxisData_1();
    // Several getters are named differently from their target fields; for example, driverMode is
    // filled from getDriveMode and drivecomMode from getDriveComMode. Match both sides when adding
    // or moving a field.
    sdrData.actIndexPulseDist = data.getActIndexPulseDist();
    sdrData.actPos = data.getActPos();
    sdrData.actRawPos = data.getActRawPos();
    sdrData.actTorque = data.getActTourque();
    sdrData.actVeloc = data.getActVeloc();
    sdrData.control = data.getControl();
    // doMileage is the only field narrowed here, to byte. Positions, velocities, torques and
    // mileage keep their full width.
    sdrData.doMileage = (byte) data.getDoMileage();
    sdrData.drivecomMode = data.getDriveComMode();
    sdrData.driverMode = data.getDriveMode();
    sdrData.mileage = data.getMilage();
    sdrData.positionMode = data.getPositonMode();
    sdrData.setPos = data.getSetPos();
    sdrData.setRawPos = data.getSetRawPos();
    sdrData.setTorque = data.getSetTourque();
    sdrData.setVeloc = data.getSetVeloc();
    sdrData.state = data.getState();
    
    sdrValue.ioAxisData_set(sdrData);
  }
  
  private static void fillAnalogData(CatalogAnalogData data, SDRCatNodeValue_1 sdrValue)
  {
    SDRCatIoAnalogData_1 sdrData = new SDRCatIoAnalogData_1();
    // Uses the same six fields and byte narrowing as fillIoDoubleData. Analog data has a single
    // setter, so no type switch is needed.
    sdrData.errorState = (byte) data.getErrorState();
    sdrData.forceAction = (byte) data.getForceAction();
    sdrData.forceValue = data.getForceValue();
    sdrData.scale = (byte) data.getScale();
    sdrData.unit = (byte) data.getUnit();
    sdrData.value = data.getValue();
    
    sdrValue.ioAnaData_set (sdrData);
  }
}

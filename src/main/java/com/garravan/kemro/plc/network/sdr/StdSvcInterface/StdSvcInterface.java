/*
 * Client-side stub for a set of numbered standard services reached over an SDR connection. Each
 * public method passes four things to the inherited call method: a service number, a boolean flag,
 * an optional request object and a result object supplied by the caller. It then returns that same
 * result object. Encoding is left to the SDR request and result types, so the class keeps no
 * per-call state of its own. Services without input pass null as the request, and logout passes
 * null as the result. The service numbers fall into four ranges: 0x14 to 0x1F for echo, workload,
 * routes, logs, device info and reset; 0x32 to 0x3C for login and node and property access; 0x47
 * to 0x56 for files and directories; 0x96 to 0xA0 for system time and device identity queries.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDRBool;
import com.garravan.jsdr.sdr.SDRClient;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SdrConnection;
import com.garravan.kemro.plc.network.sdr.StdSvcTypes.TStdSvcResultSet;

import java.io.IOException;

/**
 * No method catches anything, so an SDRException or IOException from call reaches the caller
 * directly and the result object is not returned in that case.
 */
public class StdSvcInterface extends SDRClient {

	/**
	 * Integer forms of false and true; none of the methods here reads them.
	 */
	public static final int     FALSE = 0;
	public static final int     TRUE = 1;

	/**
	 * Size and count limits of the service data; none of them is read inside this class.
	 */
	public static final int cStdSvcNameSize = 32;
	public static final int cStdSvcVersionStringSize = 64;
	public static final int cStdSvcStringSize = 256;
	public static final int cStdSvcFilePathSize = 1020;
	public static final int cStdSvcFileBlockSize = 1016;
	public static final int cStdSvcEchoDataSize = 1022;
	public static final int cStdSvcMaxRoutesRespond = 127;
	/**
	 * Equal to TStdSvcCommLog.cMaxLen_entries (35), the entry limit that TStdSvcCommLog enforces
	 * on read and write; the two are separate literals.
	 */
	public static final int cStdSvcMaxLogRespond = 35;
	public static final int cStdSvcMaxChangeRespond = 100;
	public static final int cStdSvcMaxNodeinfoRespond = 20;
	public static final int cStdSvcMaxPropertyRespond = 25;
	public static final int cStdSvcMaxReadProperties = 85;
	public static final int cStdSvcMaxWriteProperties = 48;
	public static final int cStdSvcPathSize = 470;
	public static final int cStdSvcPathNameSize = 502;

	/**
	 * Silences deprecation warnings inside this constructor, whose only statement hands the
	 * connection to the SDRClient constructor.
	 */
	@SuppressWarnings("deprecation")
    public StdSvcInterface(SdrConnection conn) {
		super(conn);
	}

	/**
	 * Request and reply share the TStdSvcEchoData type but are passed as separate objects, and
	 * only the second one is returned.
	 */
	public TStdSvcEchoData StdSvcEcho (TStdSvcEchoData echoData,TStdSvcEchoData result) throws SDRException, IOException {
		call(   0x14, false, echoData, result);
		return result;
	}

	/**
	 * Same shape as StdSvcEcho with the L types. The flag is true here and for five other
	 * services: both oversize property services, GetEntries, GetDirInfo and GetServiceList.
	 */
	public TStdSvcEchoDataL StdSvcEchoL (TStdSvcEchoDataL echoData,TStdSvcEchoDataL result) throws SDRException, IOException {
		call(   0x18, true, echoData, result);
		return result;
	}

	public TStdSvcWorkloadResp StdSvcWorkload (TStdSvcWorkloadRequ workloadData,TStdSvcWorkloadResp result) throws SDRException, IOException {
		call( 0x19, false, workloadData, result);
		return result;
	}

	/**
	 * Takes no request, so null is passed in its place and only the result is filled.
	 */
	public TStdSvcRouteEntries StdSvcGetRoutes (TStdSvcRouteEntries result) throws SDRException, IOException {
		call(   0x15, false, null, result);
		return result;
	}

	public SDRBool StdSvcSetRoute (TStdSvcRouteEntry route,SDRBool result) throws SDRException, IOException {
		call(   0x16, false, route, result);
		return result;
	}

	public TStdSvcCommLog StdSvcReadSvcCommLogs (TStdSvcCommLog result) throws SDRException, IOException {
		call(   0x17, false, null, result);
		return result;
	}

	public TStdSvcDeviceInfo StdSvcGetDeviceInfo (TStdSvcDeviceInfo result) throws SDRException, IOException {
		call(   0x1e, false, null, result);
		return result;
	}

	public SDRBool StdSvcReset (TStdSvcReset resetFlag,SDRBool result) throws SDRException, IOException {
		call(   0x1f, false, resetFlag, result);
		return result;
	}

	/**
	 * Fills and returns a TStdSvcUserId, which is the same type that StdSvcLogout sends.
	 */
	public TStdSvcUserId StdSvcLogin(TStdSvcLoginRequ requ,TStdSvcUserId result) throws SDRException, IOException{
		call(   0x32, false, requ, result);
		return result;
	}

	/**
	 * Passes null as the result, so no reply is decoded and nothing is returned.
	 */
	public void StdSvcLogout(TStdSvcUserId requ) throws SDRException, IOException{
		call(   0x33, false, requ,null);
	}

	public TStdSvcViewChangesResp StdSvcViewChanges(TStdSvcViewChangesRequ requ,TStdSvcViewChangesResp result) throws SDRException, IOException{
		call(   0x34, false, requ, result);
		return result;
	}

	public TStdSvcTypeInfoResp StdSvcTypeInfo(TStdSvcNodeType requ,TStdSvcTypeInfoResp result) throws SDRException, IOException{
		call(   0x35, false, requ, result);
		return result;
	}

	/**
	 * PropertiesOfType and PropertiesOfNode fill the same TStdSvcPropertiesResp type and differ
	 * only in request type and service number.
	 */
	public TStdSvcPropertiesResp StdSvcPropertiesOfType(TStdSvcPropertiesOfTypeRequ requ,TStdSvcPropertiesResp result) throws SDRException, IOException{
		call(   0x36, false, requ, result);
		return result;
	}

	public TStdSvcNodeInfoResp StdSvcNodeInfo(TStdSvcNodeInfoRequ requ,TStdSvcNodeInfoResp result) throws SDRException, IOException{
		call(   0x37, false, requ, result);
		return result;
	}

	public TStdSvcPropertiesResp StdSvcPropertiesOfNode(TStdSvcPropertiesOfNodeRequ requ,TStdSvcPropertiesResp result) throws SDRException, IOException{
		call(   0x38, false, requ, result);
		return result;
	}

	public TStdSvcReadPropertiesResp StdSvcReadProperties(TStdSvcReadPropertiesRequ requ,TStdSvcReadPropertiesResp result) throws SDRException, IOException{
		call(   0x39, false, requ, result);
		return result;
	}

	/**
	 * Uses the same request type as StdSvcReadProperties, but with service 0x3A, the true flag and
	 * the oversize response type.
	 */
	public TStdSvcReadOversizePropertiesResp StdSvcReadOversizeProperties(TStdSvcReadPropertiesRequ requ,TStdSvcReadOversizePropertiesResp result) throws SDRException, IOException{
		call(   0x3a, true, requ, result);
		return result;
	}

	public TStdSvcWritePropertiesResp StdSvcWriteProperties(TStdSvcWritePropertiesRequ requ,TStdSvcWritePropertiesResp result) throws SDRException, IOException{
		call(   0x3b, false, requ, result);
		return result;
	}

	/**
	 * The oversize write shares its response type with StdSvcWriteProperties. Only the request
	 * type, the service number and the flag differ.
	 */
	public TStdSvcWritePropertiesResp StdSvcWriteOversizeProperties(TStdSvcWriteOversizePropertiesRequ requ,TStdSvcWritePropertiesResp result) throws SDRException, IOException{
		call(   0x3c, true, requ, result);
		return result;
	}

	public TStdSvcFileOpenResp StdSvcFileOpen(TStdSvcFileOpenRequ requ,TStdSvcFileOpenResp result) throws SDRException, IOException{
		call(   0x47, false, requ, result);
		return result;
	}

	/**
	 * TStdSvcRenameRequ is the request for renaming and copying both files and directories (0x48,
	 * 0x4E, 0x50, 0x52). Each of these returns a TStdSvcResultSet.
	 */
	public TStdSvcResultSet StdSvcFileRename(TStdSvcRenameRequ requ,TStdSvcResultSet result) throws SDRException, IOException{
		call(   0x48, false, requ, result);
		return result;
	}

	public TStdSvcResultSet StdSvcFileClose(TStdSvcFileHdl requ,TStdSvcResultSet result) throws SDRException, IOException{
		call(   0x49, false, requ, result);
		return result;
	}

	/**
	 * A TStdSvcPathName by itself is the request for file delete, directory create and delete,
	 * entry listing, attribute query and directory info.
	 */
	public TStdSvcResultSet StdSvcFileDelete(TStdSvcPathName requ,TStdSvcResultSet result) throws SDRException, IOException{
		call(   0x4a, false, requ, result);
		return result;
	}

	public TStdSvcFileReadResp StdSvcFileRead(TStdSvcFileReadRequ requ,TStdSvcFileReadResp result) throws SDRException, IOException{
		call(   0x4b, false, requ, result);
		return result;
	}

	public TStdSvcFileWriteResp StdSvcFileWrite(TStdSvcFileWriteRequ requ,TStdSvcFileWriteResp result) throws SDRException, IOException{
		call(   0x4c, false, requ, result);
		return result;
	}

	public TStdSvcFileSeekResp StdSvcFileSeek(TStdSvcFileSeekRequ requ,TStdSvcFileSeekResp result) throws SDRException, IOException{
		call(   0x4d, false, requ, result);
		return result;
	}

	public TStdSvcResultSet StdSvcFileCopy(TStdSvcRenameRequ requ,TStdSvcResultSet result) throws SDRException, IOException{
		call(   0x4e, false, requ,result);
		return result;
	}

	public TStdSvcResultSet StdSvcCreateDir(TStdSvcPathName requ,TStdSvcResultSet result) throws SDRException, IOException{
		call(   0x4f, false, requ, result);
		return result;
	}

	public TStdSvcResultSet StdSvcRenameDir(TStdSvcRenameRequ requ,TStdSvcResultSet result) throws SDRException, IOException{
		call(   0x50, false, requ, result);
		return result;
	}

	public TStdSvcResultSet StdSvcDeleteDir(TStdSvcPathName requ,TStdSvcResultSet result) throws SDRException, IOException{
		call(   0x51, false, requ, result);
		return result;
	}

	public TStdSvcResultSet StdSvcCopyDir(TStdSvcRenameRequ requ,TStdSvcResultSet result) throws SDRException, IOException{
		call(   0x52, false, requ, result);
		return result;
	}

	/**
	 * Listing uses the true flag, as StdSvcGetDirInfo does; the other path-only requests use
	 * false.
	 */
	public TStdSvcGetEntriesResp StdSvcGetEntries(TStdSvcPathName requ,TStdSvcGetEntriesResp result) throws SDRException, IOException{
		call(   0x53, true, requ, result);
		return result;
	}

	public TStdSvcGetAttribResp StdSvcGetAttribute(TStdSvcPathName requ,TStdSvcGetAttribResp result) throws SDRException, IOException{
		call(   0x54, false, requ, result);
		return result;
	}

	public TStdSvcResultSet StdSvcSetAttribute(TStdSvcSetAttribRequ requ,TStdSvcResultSet result) throws SDRException, IOException{
		call(   0x55, false, requ, result);
		return result;
	}

	public TStdSvcDirInfoResp StdSvcGetDirInfo(TStdSvcPathName requ,TStdSvcDirInfoResp result) throws SDRException, IOException{
		call(   0x56, true, requ, result);
		return result;
	}

	public TStdSvcSysTimeResp StdSvcGetSystemTime(TStdSvcSysTimeResp result) throws SDRException, IOException{
		call(   0x96, false, null, result);
		return result;
	}

	public SDRBool StdSvcSetSystemTime(TStdSvcSysTimeRequ requ,SDRBool result) throws SDRException, IOException{
		call(   0x97, false, requ, result);
		return result;
	}

	/**
	 * Firmware, CPU type, system name, serial number and software version all fill a
	 * TStdSvcStringResp. They differ only in service number: 0x98 to 0x9D, leaving out 0x9C.
	 */
	public TStdSvcStringResp StdSvcGetFirmwareVersion(TStdSvcStringResp result) throws SDRException, IOException{
		call(   0x98, false, null, result);
		return result;
	}

	public TStdSvcStringResp StdSvcGetCPUType(TStdSvcStringResp result) throws SDRException, IOException{
		call(   0x99, false, null, result);
		return result;
	}
	public TStdSvcStringResp StdSvcGetSystemName(TStdSvcStringResp result) throws SDRException, IOException{
		call(   0x9A, false, null, result);
		return result;
	}
	public TStdSvcStringResp StdSvcGetSerialNumber(TStdSvcStringResp result) throws SDRException, IOException{
		call(   0x9B, false, null, result);
		return result;
	}
	public TStdSvcRevNumberResp StdSvcGetHwRevisionNumber(TStdSvcRevNumberResp result) throws SDRException, IOException{
		call(   0x9C, false, null, result);
		return result;
	}
	public TStdSvcStringResp StdSvcGetSoftwareVersion(TStdSvcStringResp result) throws SDRException, IOException{
		call(   0x9D, false, null, result);
		return result;
	}
	public TStdSvcHoursCountResp StdSvcGetHoursCounter(TStdSvcHoursCountResp result) throws SDRException, IOException{
		call(   0x9E, false, null, result);
		return result;
	}
	/**
	 * The only identity query that sends a request object, and the only one using the true flag.
	 */
	public TStdSvcServiceListResp StdSvcGetServiceList(TStdSvcPrioRequ requ,TStdSvcServiceListResp result) throws SDRException, IOException{
		call(   0x9F, true, requ, result);
		return result;
	}

	public TStdSvcIOHdlResp StdSvcGetCatHdlByHardwareName(TStdSvcIoHdlRequ requ,TStdSvcIOHdlResp resp) throws SDRException, IOException{
		call(  0xA0, false, requ, resp);
		return resp;
	}

}

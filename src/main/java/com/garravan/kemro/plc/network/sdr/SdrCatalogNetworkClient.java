/*
 * Implements the catalog network client over an SDR connection to a PLC. Each public call packs
 * its arguments into a UosSdrCatalog request object, makes one or more remote calls, passes the
 * reply's result code through checkResult, and converts the reply into NodeInfo, NodeInfoTree,
 * CatalogBaseObj, CatalogBoschAxisParam or MovAxisResult. SDRExceptions become NetworkExceptions
 * with code 1, except where getSubNodes falls back to iteration; IllegalAccessExceptions from
 * value conversion become code 6. connect must run first, because every remote call goes through
 * the UosSdrCatalog it creates. The sio calls share a session cookie: setSioCpu stores it, the
 * other sio calls require it, and disconnect logs it out.
 */
package com.garravan.kemro.plc.network.sdr;

import com.ibm.log4j.Category;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SdrConnection;
import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogBoschAxisParam;
import com.garravan.kemro.plc.network.CatalogMovAxisParam;
import com.garravan.kemro.plc.network.CatalogNetworkClient;
import com.garravan.kemro.plc.network.MovAxisResult;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.NodeInfo;
import com.garravan.kemro.plc.network.NodeInfoTree;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatAllInfosRet_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatDir;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatDriveSelection_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatDriveType;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatFilterTypesParam_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatFwuOperation;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatFwuOperation_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatInfoRet_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatInfoRet_1Pool;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatInfoTreeRet_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatInfo_1Pool;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatInfosRet_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatIntRet_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatNodeNameRet_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatPos;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatPosIoOperation_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatPosItorParam;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatPosParam;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatPosParamPool;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatPosReadParam;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatPosReadParamPool;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatPosReadParams;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatPosRet_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatRWDriveParamSetIn_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatRWDriveParamSetOut_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatRWSercosParamSetData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatReadDriveParamIn_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatReadDriveParamOut_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatReadDriveParamsIn_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatReadDriveParamsOut_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatResult;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatSeekDirParam_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatSeekNameParam_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatSercosData_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatSercosSelection_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatSioCookieParam_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatSioLoginRet_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatSioStartParam_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatStructValueRet_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatStructValueRet_1Pool;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatStructValue_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatStructValuesRet_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatWriteDriveParamIn_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatWriteDriveParamOut_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRSioDataRet_1;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.UosSdrCatalog;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * Catalog client bound to a single UosSdrCatalog at a time. The handle parameter of the public
 * methods is not sent to the server; only positions, names and drive handles are.
 */
public class SdrCatalogNetworkClient extends CatalogNetworkClient{
	/**
	 * Logger per instance. Used only when the inherited debugCalls or debugNegativeResults flags
	 * are set.
	 */
	private Category CAT = Category.getInstance("SdrCatalogNetworkClient");
	/**
	 * Null until connect creates it. Every remote method dereferences it without a check, so it
	 * must be connected first.
	 */
	private UosSdrCatalog mUosSdrClient;
	/**
	 * Timeout in milliseconds, default 10000. It is copied into each new connection and pushed to
	 * a live client by setSoTimeout.
	 */
	private int mTimeout = 10000;
	/**
	 * Sio session cookie from the last successful setSioCpu login. Any negative value, -1
	 * initially and after disconnect, means no session, and checkSioSession then throws code 15.
	 */
	private int mSioCookie = -1;
	
	
	/**
	 * Set the timeout for the client.
	 * 
	 * @param timeout
	 *            the timeout in milliseconds
	 * @throws IOException
	 */
	public void setSoTimeout(int timeout) throws IOException {
		// The value is stored even when not yet connected, so it also applies to the next connect.
		this.mTimeout = timeout;
		// Before connect there is no client, so only the stored value changes.
		if (mUosSdrClient != null) {
			mUosSdrClient.setTimeout(mTimeout);
		}

	}

	/**
	 * Connects to the target address.
	 * @param host the target to connect to
	 * @param port not used
	 * @throws IOException 
	 * @throws UnknownHostException 
	 * @throws NetworkException 
	 */
	public void connect(String host, String port) throws IOException,
			NetworkException, UnknownHostException {
		try {
			// Builds connection settings from the host and the current mTimeout; the port argument
			// is never read.
			SdrConnection connection = new SdrConnection();
			connection.ip = host;
			connection.timeOut = this.mTimeout;
			// Station -1 is passed as given to the SDR layer.
			connection.station = -1;
			// Goes through the overridable factory, so a subclass can supply its own catalog
			// client. Each call replaces the earlier mUosSdrClient reference.
			mUosSdrClient = createUosSdrCatalog(connection);
			// A connect failure reported as SDRException leaves mUosSdrClient set to the
			// unconnected client and is rethrown with code 1.
			mUosSdrClient.connect();
		} catch (SDRException e) {
			throw convertToNetworkException(e);
		}

	}

	/**
	 * Disconnects the client from the server, logging out of an open
	 * sio session first.
	 * 
	 * @throws IOException
	 * @throws NetworkException 
	 */
	public void disconnect() throws IOException, NetworkException {
		try {
			// Logout is attempted only when setSioCpu has stored a cookie. A failed logout still
			// throws, after close has been called.
			if (mSioCookie > -1) {
				SDRCatSioCookieParam_1 sioCookie = new SDRCatSioCookieParam_1();
				sioCookie.cookie = mSioCookie;
				// The cookie is cleared before the logout call, so a failing logout is not retried
				// by a later disconnect and checkSioSession reports no session.
				mSioCookie = -1;
				SDRCatResult resSioCookie = new SDRCatResult();
				mUosSdrClient.catSioLogoutClient(sioCookie, resSioCookie);
				// A non-OK logout result throws a NetworkException, but the finally block still
				// closes the client first.
				checkResult(resSioCookie);
			}
		} catch (SDRException e) {
			throw convertToNetworkException(e);
		} finally {
			if (debugCalls) {
				CAT.debug("disconnect");
			}
			// Runs on every path, including failed logout, and assumes connect has created
			// mUosSdrClient.
			mUosSdrClient.close();
		}

	}

	/**
	 * Factory for this UosSdrCatalog
	 */
	protected UosSdrCatalog createUosSdrCatalog(SdrConnection connection) {
		// Subclasses can override this to hand in a different UosSdrCatalog built from the same
		// connection settings.
		return new UosSdrCatalog(connection);
	}

	/**
	 * Catalog raw values are not supported; always throws a NetworkException.
	 * 
	 * @throws IOException
	 * @throws NetworkException 
	 */
	public void setNodeValue(int handle, int pos, byte[] value, boolean massive)
			throws IOException, NetworkException {
		// Code 5 with an UnsupportedOperationException as cause; the arguments are ignored.
		throw new NetworkException(5, "Catalog raw values not supported any more",
				new UnsupportedOperationException());
	}

	/**
	 * Read information about the node at <code>pos</code>. The
	 * result is stored in the returned object; the sub node count is
	 * automatically updated.
	 * 
	 * @param pos position in catalog to read
	 * @return the information gathered from server
	 * @throws IOException
	 * @throws NetworkException 
	 */
	public NodeInfo getNodeInfo(int handle, int pos) throws IOException, NetworkException {
		NodeInfo result = null;
		try {
			// Parameter object borrowed from a pool and shared by both remote calls below; it is
			// released after the second call.
			SDRCatPosParam pos_param = SDRCatPosParamPool
					.getSDRCatPosParamObj();
			pos_param.pos = pos;
			// Pooled reply object. It is returned to the pool only after its data has been copied
			// into the NodeInfo, because the NodeInfo reads its name, size and type.
			SDRCatInfoRet_1 info_ret = SDRCatInfoRet_1Pool
					.getSDRCatInfoRet_1Obj();
			mUosSdrClient.catGetNodeInfo(pos_param, info_ret);

			SDRCatIntRet_1 subNodes_ret = new SDRCatIntRet_1();
			// A second round trip, so that the returned NodeInfo already carries its sub node
			// count.
			mUosSdrClient.catGetSubNodeCount(pos_param, subNodes_ret);

			SDRCatPosParamPool.releaseSDRCatPosParamObj(pos_param);

			// Both results are checked only after both calls have run; an error from either throws
			// and skips the release of info_ret.
			checkResult(info_ret.result);
			checkResult(subNodes_ret.result);
			
			// The NodeInfo keeps the caller's pos rather than a position taken from the reply.
			result = new NodeInfo(info_ret.info.name.toString(),
					info_ret.info.size, info_ret.info.type, pos);
			result.setSubNodeCount(subNodes_ret.value);
			SDRCatInfoRet_1Pool.releaseSDRCatInfoRet_1Obj(info_ret);
		}catch(SDRException e){
			throw convertToNetworkException(e);
		}
		
		return result;
	}

	/**
	 * Catalog raw values are not supported; always throws a NetworkException.
	 * @throws IOException
	 * @throws NetworkException 
	 */
	public byte[][] getNodeValues(int handle, int[] positions, int[] variants) throws IOException,
			NetworkException {
		// Same rejection as setNodeValue: code 5, arguments ignored.
		throw new NetworkException(5, "Catalog raw values not supported any more",
				new UnsupportedOperationException());
	}

	/**
	 * Catalog raw values are not supported; always throws a NetworkException.
	 * @throws IOException
	 * @throws NetworkException 
	 */
	public byte[] getNodeValue(int handle, int pos, int variant) throws IOException,
			NetworkException {
		// Same rejection as setNodeValue: code 5, arguments ignored.
		throw new NetworkException(5, "Catalog raw values not supported any more",
				new UnsupportedOperationException());
	}

	/**
	 * Read the name of the node specified by pos.
	 * 
	 * @param pos the position of the node
	 * @return a String representing the name
	 * @throws IOException
	 * @throws NetworkException 
	 */
	public String getNodeName(int handle, int pos) throws IOException, NetworkException {
		String result = null;
		try {
			// Like getNodeType and getNodeSize: one pooled position parameter, one remote call,
			// and release before the result check.
			SDRCatPosParam pos_param = SDRCatPosParamPool
					.getSDRCatPosParamObj();
			pos_param.pos = pos;
			SDRCatNodeNameRet_1 ret_name = new SDRCatNodeNameRet_1();
			mUosSdrClient.catGetNodeName(pos_param, ret_name);

			SDRCatPosParamPool.releaseSDRCatPosParamObj(pos_param);
			checkResult(ret_name.result);
			// The reply's name object is converted with toString, so the returned String no longer
			// depends on the reply object.
			result = ret_name.name.toString();
		}catch(SDRException e){
			throw convertToNetworkException(e);
		}
		return result;
	}

	/**
	 * Read the type of the node specified by pos.
	 * 
	 * @param pos the position of the node
	 * @return a integer representing the type
	 * @throws IOException
	 * @throws NetworkException 
	 */
	public int getNodeType(int handle, int pos) throws IOException, NetworkException {
		// -1 is never returned on error paths, because failures throw; it is only the initial
		// value.
		int result = -1;
		try {
			SDRCatPosParam pos_param = SDRCatPosParamPool
					.getSDRCatPosParamObj();
			pos_param.pos = pos;
			SDRCatIntRet_1 ret_type = new SDRCatIntRet_1();
			mUosSdrClient.catGetNodeType(pos_param, ret_type);

			SDRCatPosParamPool.releaseSDRCatPosParamObj(pos_param);
			checkResult(ret_type.result);
			result = ret_type.value;
		}catch(SDRException e){
			throw convertToNetworkException(e);
		}
		return result;
	}

	/**
	 * Read the size of the node specified by pos.
	 * @see getNodeValue
	 * @param pos the position of the node
	 * @return a integer containing the size of the node data
	 * @throws IOException
	 * @throws NetworkException 
	 */
	public int getNodeSize(int handle, int pos) throws IOException, NetworkException {
		// Same pattern as getNodeType, but reading the node's data size.
		int result = -1;
		try {
			SDRCatPosParam pos_param = SDRCatPosParamPool
					.getSDRCatPosParamObj();
			pos_param.pos = pos;
			SDRCatIntRet_1 ret_size = new SDRCatIntRet_1();
			mUosSdrClient.catGetNodeSize(pos_param, ret_size);

			SDRCatPosParamPool.releaseSDRCatPosParamObj(pos_param);
			checkResult(ret_size.result);
			result = ret_size.value;
		}catch(SDRException e){
			throw convertToNetworkException(e);
		}
		return result;
	}

	/**
	 * Reads the count of subnodes for the node located at position
	 * <code>parent_pos</code>.
	 * 
	 * @see getSubNodes
	 * @param parent_pos the parent in catalog
	 * @return the node count
	 * @throws NetworkException
	 * @throws IOException
	 */
	public int getSubNodeCount(int handle, int parent_pos) throws NetworkException,
			IOException {
		// One round trip. getNodeInfo and both branches of getSubNodes also use this count.
		int result = 0;
		try {
			SDRCatPosParam pos_param = SDRCatPosParamPool
					.getSDRCatPosParamObj();
			pos_param.pos = parent_pos;
			SDRCatIntRet_1 ret_value = new SDRCatIntRet_1();
			mUosSdrClient.catGetSubNodeCount(pos_param, ret_value);

			SDRCatPosParamPool.releaseSDRCatPosParamObj(pos_param);

			checkResult(ret_value.result);
			result = ret_value.value;
		}catch(SDRException e){
			throw convertToNetworkException(e);
		}
		return result;
	}

	/**
	 * Returns the subnodes of the node located at position
	 * <code>parent_pos</code>.
	 * 
	 * @see getSubNodeCount
	 * @param parent_pos parent position
	 * @return an array of NodeInfos, empty if no subnodes are available
	 * @throws IOException
	 * @throws NetworkException
	 */
	public NodeInfo[] getSubNodes(int handle, int parent_pos) throws NetworkException,
			IOException {
		NodeInfo[] result = null;
		try {
			SDRCatPosParam pos_param = SDRCatPosParamPool
					.getSDRCatPosParamObj();
			pos_param.pos = parent_pos;
			SDRCatAllInfosRet_1 info_ret = new SDRCatAllInfosRet_1();
			// Preferred path: a single call returns all direct children of parent_pos. If the
			// server lacks it, an SDRException with reason 5 triggers the iteration below.
			mUosSdrClient.catGetAllSubNodes(pos_param, info_ret);
			// A non-OK masterResult throws NetworkException, which the SDRException handler does
			// not catch, so it does not trigger the fallback.
			checkResult(info_ret.masterResult);

			result = new NodeInfo[info_ret.infos.length];
			// For n children this makes n additional getSubNodeCount round trips. A failure in any
			// of them propagates as a NetworkException and discards the partial array.
			for (int i = 0; i < info_ret.infos.length; i++) {
				int subs = getSubNodeCount(handle, info_ret.infos[i].pos);
				result[i] = new NodeInfo(info_ret.infos[i].name.toString(),
						info_ret.infos[i].size, info_ret.infos[i].type,
						info_ret.infos[i].pos);
				result[i].setSubNodeCount(subs);
				// Each child info goes back to its pool once its name, size, type and pos have
				// been copied.
				SDRCatInfo_1Pool.releaseSDRCatInfo_1Obj(info_ret.infos[i]);
			}
			
		}catch(SDRException e){
			// Only reason 5 selects the step-by-step fallback; every other SDRException is
			// converted and rethrown.
			if(e.getReason() == 5) {
				// call not available, fall back to iterating the sub nodes step by step
				ArrayList nodeInfos = new ArrayList();
				
				try{

					SDRCatPosItorParam posItor = new SDRCatPosItorParam();
					posItor.parentNode = parent_pos;
					// 0 asks for the children from the beginning; later rounds pass the pos of the
					// last child received.
					posItor.lastChildNode = 0;
					SDRCatInfosRet_1 infos = new SDRCatInfosRet_1();
					// preset moreAvail so the loop runs at least once
					infos.moreAvail = true;
					
					// Each round fetches the next batch after lastChildNode. Example: children at
					// 12, 15 and 19, delivered as {12,15} with moreAvail true, then {19} with
					// moreAvail false, take two calls, with lastChildNode 0 and then 15.
					while (infos.moreAvail){
						mUosSdrClient.catGetSubNodes(posItor, infos);
						checkResult(infos.result);
						for (int i = 0; i < infos.infos.length; i++){
							int sub = getSubNodeCount(handle, infos.infos[i].pos);
							NodeInfo ni = new NodeInfo(infos.infos[i].name.toString(),
					    			infos.infos[i].size, 
					    			infos.infos[i].type,
					    			infos.infos[i].pos);
								ni.setSubNodeCount(sub);
							SDRCatInfo_1Pool.releaseSDRCatInfo_1Obj(infos.infos[i]);
							nodeInfos.add(ni);
						}
						// An empty batch resets lastChildNode to 0, which restarts from the first
						// child if moreAvail is still true.
						posItor.lastChildNode = (infos.infos.length > 0 ? infos.infos[infos.infos.length - 1].pos:0);
					}
					
					// Converts the collected list into a typed array; with no children it is empty
					// rather than null.
					result = (NodeInfo[])nodeInfos.toArray(new NodeInfo[nodeInfos.size()]);
					
				}catch(SDRException ex){
					throw convertToNetworkException(ex);
				}
				
			} else {
				throw convertToNetworkException(e);
			}
		}

		return result;
	}

	/**
	 * Guard shared by the sio methods other than setSioCpu: returns the stored cookie, or throws
	 * code 15 if setSioCpu has not stored one or disconnect has cleared it.
	 */
	private int checkSioSession() throws NetworkException {
		if (mSioCookie < 0) {
			throw new NetworkException(
					15,
					"No session for sio monitoring, login not called");
		}
		return mSioCookie;
	}

	/**
	 * Get the currently monitored id by the sio task
	 * 
	 * @param handle Client handle id
	 * @return monitored id seen from the sio task's point of view
	 * @throws NetworkException
	 * @throws IOException
	 */
	public int getSioMonitoredId(int handle) throws NetworkException, IOException {
		int result = 0;
		// Throws code 15 before any network traffic when there is no session.
		checkSioSession();

		try {
			SDRCatSioCookieParam_1 param_cookie = new SDRCatSioCookieParam_1();
			param_cookie.cookie = checkSioSession();
			SDRCatPos res_Pos = new SDRCatPos();
			// The reply carries no result field that is checked here; the raw position value is
			// returned as received.
			mUosSdrClient.catSioGetMonitoredId(param_cookie, res_Pos);
	
			result = res_Pos.SDRCatPos_value;
		}catch(SDRException e){
			throw convertToNetworkException(e);
		}
		return result;
	}

	/**
	 * Get the sio data
	 * 
	 * @param handle
	 * @return the sio data
	 * @throws NetworkException
	 * @throws IOException
	 */
	public int[] getSioData(int handle) throws NetworkException, IOException {
		int[] result = null;
		try {
			SDRCatSioCookieParam_1 param_cookie = new SDRCatSioCookieParam_1();
			// The session check happens inside the try, and its NetworkException passes straight
			// through the SDRException handler.
			param_cookie.cookie = checkSioSession();
			SDRSioDataRet_1 sioDataReturn_1 = new SDRSioDataRet_1();
			mUosSdrClient.catSioGetData(param_cookie, sioDataReturn_1);
	
			checkResult(sioDataReturn_1.result);
			// The int array from the reply is returned directly, without copying.
			result = sioDataReturn_1.data;
		}catch(SDRException e){
			throw convertToNetworkException(e);
		}
		return result;
	}

	/**
	 * seek position by name in catalog
	 * 
	 * @param handle
	 * @param name
	 * @return position in catalog
	 * @throws NetworkException
	 * @throws IOException
	 */
	public int seek(int handle, String name) throws NetworkException, IOException {
		int result = -1;
		try {
			SDRCatSeekNameParam_1 sdr_catSeekParam = new SDRCatSeekNameParam_1();
			// The name is appended to the freshly created parameter's name field, so each call
			// starts from an empty name.
			sdr_catSeekParam.name.append(name);
			SDRCatPosRet_1 sdr_posRet = new SDRCatPosRet_1();
			mUosSdrClient.catSeekByName(sdr_catSeekParam, sdr_posRet);
			checkResult(sdr_posRet.result);
			// A name that cannot be resolved is expected to come back as a non-OK result, which
			// checkResult turns into a NetworkException.
			result = sdr_posRet.pos;
		}catch(SDRException e){
			throw convertToNetworkException(e);
		}
		return result;
	}

	/**
	 * seek in catalog using a direction, starting at pos
	 * 
	 * @param pos
	 * @param direction
	 * @return position in catalog
	 * @throws NetworkException
	 * @throws IOException
	 */
	public int seek(int handle, int pos, int direction) throws NetworkException,
			IOException {
		int result = -1;
		try {
			SDRCatSeekDirParam_1 sdr_SeekDirParam = new SDRCatSeekDirParam_1();
			sdr_SeekDirParam.pos = pos;
			// The int direction is wrapped in an SDRCatDir value without range checking; the
			// server decides what the value means.
			sdr_SeekDirParam.dir = new SDRCatDir();
			sdr_SeekDirParam.dir.value = direction;
			SDRCatPosRet_1 sdr_posRet = new SDRCatPosRet_1();
			mUosSdrClient.catSeekByDirection(sdr_SeekDirParam, sdr_posRet);
			checkResult(sdr_posRet.result);
			result = sdr_posRet.pos;
		}catch(SDRException e){
			throw convertToNetworkException(e);
		}
		return result;
	}

	/**
	 * get a deep filtered node tree
	 * 
	 * @param pos
	 * @param expectedType
	 * @return the node tree
	 * @throws NetworkException
	 * @throws IOException
	 */
	public NodeInfoTree getNodeInfoRecursive(int handle, int pos, int[] expectedType)
			throws NetworkException, IOException {
		NodeInfoTree result = null;
		try {
			SDRCatFilterTypesParam_1 catFilterTypesParam = new SDRCatFilterTypesParam_1();
			// The filter count is taken from the array length, so a null expectedType fails with
			// NullPointerException here, before any remote call.
			catFilterTypesParam.types_count = expectedType.length;
			catFilterTypesParam.types = expectedType;
			catFilterTypesParam.pos = pos;

			SDRCatInfoTreeRet_1 infoTreeRet = new SDRCatInfoTreeRet_1();
			mUosSdrClient.catGetNodeInfoRecursive_FilterTypes(
					catFilterTypesParam, infoTreeRet);

			checkResult(infoTreeRet.res);
			//build tree
			result = new NodeInfoTree(infoTreeRet.info.name.toString(),
					infoTreeRet.info.size, infoTreeRet.info.type, pos);
			// The nested reply is converted depth first. A root with no children gets null
			// children rather than an empty array.
			NodeInfoTree[] children = buildInfoTree(infoTreeRet.children);
			result.setChildren(children);
		}catch(SDRException e){
			throw convertToNetworkException(e);
		}
		
		return result;
	}

	/**
	 * Converts a reply subtree recursively, one call per level, so recursion depth equals tree
	 * depth. An empty array returns null, which leaves leaves with null children.
	 */
	private NodeInfoTree[] buildInfoTree(SDRCatInfoTreeRet_1[] info) {
		int l = info.length;
		if (l == 0) {
			return null;
		}
		NodeInfoTree[] subNodes = new NodeInfoTree[l];
		NodeInfoTree[] subSubNodes = null;

		for (int i = 0; i < l; i++) {

			SDRCatInfoTreeRet_1 ni = info[i];
			subNodes[i] = new NodeInfoTree(ni.info.name.toString(),
					ni.info.size, ni.info.type, ni.info.pos);
			// The recursion finishes each child's whole subtree before moving on to its next
			// sibling.
			subSubNodes = buildInfoTree(ni.children);

			subNodes[i].setChildren(subSubNodes);
		}

		return subNodes;
	}

	/**
	 * start sio monitoring
	 * 
	 * @param handle
	 * @param pos
	 * @param period -
	 *            buffer size
	 * @return true
	 * @throws NetworkException
	 * @throws IOException
	 */
	public boolean startSioMonitoring(int handle, int pos, int period)
			throws NetworkException, IOException {
		boolean result = false;
		try {
			SDRCatSioStartParam_1 sioStartParam = new SDRCatSioStartParam_1();
			sioStartParam.pos = pos;
			// The period argument is sent as the monitoring buffer size.
			sioStartParam.bufferSize = period;
			// Requires a prior setSioCpu; without a cookie this throws code 15 before the request
			// is sent.
			sioStartParam.cookie = checkSioSession();
			SDRCatResult ret = new SDRCatResult();
			mUosSdrClient.catSioStartMonitoring(sioStartParam, ret);
			checkResult(ret);
			// true is returned only after an OK result; every failure throws instead of returning
			// false.
			result = true;
		}catch(SDRException e){
			throw convertToNetworkException(e);
		}
		return result;
	}

	/**
	 * stop sio monitoring
	 * 
	 * @param handle
	 * @return true
	 * @throws NetworkException
	 * @throws IOException
	 */
	public boolean stopSioMonitoring(int handle) throws NetworkException, IOException {
		boolean result = false;
		try {
			SDRCatSioCookieParam_1 sioCookie = new SDRCatSioCookieParam_1();
			// Stopping does not clear mSioCookie, so the session stays usable until disconnect
			// logs it out.
			sioCookie.cookie = checkSioSession();
			SDRCatResult ret = new SDRCatResult();
			mUosSdrClient.catSioStopMonitoring(sioCookie, ret);
			checkResult(ret);
			result = true;
		}catch(SDRException e){
			throw convertToNetworkException(e);
		}
		return result;
	}

	/**
	 * logs in as sio client and stores the session cookie
	 * 
	 * @param handle
	 * @return true if successful
	 * @throws NetworkException
	 * @throws IOException
	 */
	public boolean setSioCpu(int handle) throws NetworkException, IOException {

		try {
			SDRCatSioLoginRet_1 ret = new SDRCatSioLoginRet_1();
			// The login needs no input parameters; the server issues the cookie.
			mUosSdrClient.catSioLoginClient(ret);
			checkResult(ret.result);
			// The cookie is stored only after an OK result, so a failed login keeps the previous
			// cookie. A second successful login overwrites the first cookie without logging it
			// out.
			mSioCookie = ret.cookie;
		}catch(SDRException e){
			throw convertToNetworkException(e);
		}
		return true;
	}

	/**
	 * reset sio buffer for monitoring
	 * 
	 * @param handle
	 * @return true
	 * @throws NetworkException
	 * @throws IOException
	 */
	public boolean resetSioBuffer(int handle) throws NetworkException, IOException {
		boolean result = false;
		try {
			SDRCatSioCookieParam_1 sioCookie = new SDRCatSioCookieParam_1();
			// Like stopSioMonitoring: requires the session cookie and returns true only on an OK
			// result.
			sioCookie.cookie = checkSioSession();
			SDRCatResult ret = new SDRCatResult();
			mUosSdrClient.catSioResetBuffer(sioCookie, ret);
			checkResult(ret);
			result = true;
		}catch(SDRException e){
			throw convertToNetworkException(e);
		}
		return result;
	}

	/**
	 * seek position by mapping name in catalog
	 * 
	 * @param handle
	 * @param name
	 * @return position in catalog
	 * @throws NetworkException
	 * @throws IOException
	 */
	public int seekByMappingName(int handle, String name) throws NetworkException,
			IOException {
		int result = -1;
		try {
			SDRCatSeekNameParam_1 sdr_catSeekParam = new SDRCatSeekNameParam_1();
			// Same request shape as seek by name, but resolved through the server's mapping names
			// via a different remote call.
			sdr_catSeekParam.name.append(name);
			SDRCatPosRet_1 sdr_posRet = new SDRCatPosRet_1();
			mUosSdrClient.catSeekByMappingName(sdr_catSeekParam, sdr_posRet);
			checkResult(sdr_posRet.result);
			result = sdr_posRet.pos;
		}catch(SDRException e){
			throw convertToNetworkException(e);
		}
		return result;
	}

	/**
	 * converts an occured SDRException into a NetworkException
	 */
	NetworkException convertToNetworkException(SDRException sdr_e) {
		// Every SDR failure routed here becomes code 1, keeping the SDR message and the exception
		// as cause.
		return new NetworkException(1, sdr_e.getMessage(), sdr_e);
	}

	/**
	 * checks the result communicated by SDRCatResult and throws a
	 * NetworkException if it does not signal success
	 */
	private void checkResult(SDRCatResult result) throws NetworkException {
		// Maps the server result code to a NetworkException code: 9 for invalid position, size,
		// value or cpu; 6 for pcall, internal, subcall and moviaxis failures; 10 for out of
		// memory; 1 for any code not listed. Only CAT_OK returns normally.
		switch (result.value) {
		case SDRCatResult.CAT_OK:
			// all right
			break;
		case SDRCatResult.CAT_INVALID_POS:
			if (debugNegativeResults) {
				CAT.debug("checkResult: catalog invalid position");
			}
			throw new NetworkException(9, "catalog invalid position");
		case SDRCatResult.CAT_INVALID_SIZE:
			if (debugNegativeResults) {
				CAT.debug("checkResult: catalog invalid size");
			}
			throw new NetworkException(9, "catalog invalid size");
		case SDRCatResult.CAT_INVALID_VALUE:
			if (debugNegativeResults) {
				CAT.debug("checkResult: catalog invalid value error");
			}
			throw new NetworkException(9, "catalog invalid value error");
		case SDRCatResult.CAT_PCALL_FAILED:
			if (debugNegativeResults) {
				CAT.debug("checkResult: PCall failed");
			}
			throw new NetworkException(6, "PCall failed");
		case SDRCatResult.CAT_PCALL_NOT_STARTED:
			if (debugNegativeResults) {
				CAT.debug("checkResult: PCall not started");
			}
			throw new NetworkException(6, "PCall not started");
		case SDRCatResult.CAT_PCALL_PENDING:
			if (debugNegativeResults) {
				CAT.debug("checkResult: PCall pending");
			}
			throw new NetworkException(6, "PCall pending");
		case SDRCatResult.CAT_PCALL_NOT_AVAIL:
			if (debugNegativeResults) {
				CAT.debug("checkResult: PCall not available");
			}
			throw new NetworkException(6, "PCall not available");
		case SDRCatResult.CAT_INTERNAL_ERROR:
			if (debugNegativeResults) {
				CAT.debug("checkResult: catalog internal error");
			}
			throw new NetworkException(6, "plc internal error");
		case SDRCatResult.CAT_OUT_OF_MEMORY:
			if (debugNegativeResults) {
				CAT.debug("checkResult: catalog out of memory");
			}
			throw new NetworkException(10, "plc out of memory");
		case SDRCatResult.CAT_INVALID_CPU:
			if (debugNegativeResults) {
				CAT.debug("checkResult: invalid cpu");
			}
			throw new NetworkException(9, "invalid cpu");
		case SDRCatResult.CAT_SUBCALL_FAILED:
			if (debugNegativeResults) {
				CAT.debug("checkResult: subcall failed");
			}
			throw new NetworkException(6, "subcall failed");
		case SDRCatResult.CAT_MOVAXIS_FAILED:
			if (debugNegativeResults) {
				CAT.debug("checkResult: moviaxis failed");
			}
			throw new NetworkException(6, "moviaxis failed");
		case SDRCatResult.CAT_MOVAXIS_FILE_ERROR:
			if (debugNegativeResults) {
				CAT.debug("checkResult: moviaxis file error");
			}
			throw new NetworkException(6, "moviaxis file error");
		default:
			if (debugNegativeResults) {
				// The debug line prints the result object itself, while the exception message
				// below prints its numeric value.
				CAT.debug("checkResult: plc general error: result=" + result);
			}
			throw new NetworkException(1,
					"plc general error: result=" + result.value);
		}
	}

	/**
	 * Reads one structured catalog value at pos in the given variant and converts it with
	 * SdrToCatalogConverter. A converter IllegalAccessException becomes code 6.
	 */
	public CatalogBaseObj getStructNodeValue(int handle, int pos, int variant)
			throws IOException, NetworkException {
		CatalogBaseObj result = null;
		try {
			// Pooled request and reply objects. They are released only on the success path: the
			// request after the result check, the reply after conversion.
			SDRCatPosReadParam readParam = SDRCatPosReadParamPool
					.getSDRCatPosReadParamObj();
			readParam.pos = pos;
			readParam.variant = variant;
	
			SDRCatStructValueRet_1 structRet = SDRCatStructValueRet_1Pool
					.getSDRCatStructValueRet_1Obj();
			mUosSdrClient.catGetStructNodeValue(readParam, structRet);
			checkResult(structRet.result);
	
			SDRCatPosReadParamPool.releaseSDRCatPosReadParamObj(readParam);
			// Conversion happens before the reply goes back to the pool, because the converter
			// reads structRet.value.
			result = SdrToCatalogConverter.createCatalogObj(structRet.value);
			
			SDRCatStructValueRet_1Pool.releaseSDRCatStructValueRet_1Obj(structRet);
		
		}catch(SDRException e){
			throw convertToNetworkException(e);
		}catch(IllegalAccessException iae){
			throw new NetworkException(6, iae.getMessage(), iae);
		}
		return result;
	}

	/**
	 * Converts value with CatalogToSdrConverter and writes it to pos in a single remote call.
	 */
	public void setStructNodeValue(int handle, int pos, CatalogBaseObj value,
			boolean store) throws IOException, NetworkException {
		try{
			SDRCatStructValue_1 sdrValue = new SDRCatStructValue_1();
			SDRCatResult result = new SDRCatResult();
			sdrValue.pos = pos;
			// The conversion happens before the request is sent, so a value that cannot be
			// converted fails without network traffic.
			sdrValue.value = CatalogToSdrConverter.createRpcCatalogObj(value);
			
			mUosSdrClient.catSetStructNodeValue(sdrValue, result);
			checkResult(result);
		}catch(SDRException e){
			throw convertToNetworkException(e);
		}
	}

	/**
	 * Batch version of getStructNodeValue. positions and variant are parallel arrays, and variant
	 * must be at least as long as positions.
	 */
	public CatalogBaseObj[] getStructNodeValues(int handle, int[] positions,
			int[] variant) throws IOException, NetworkException {
		CatalogBaseObj[] result = new CatalogBaseObj[positions.length];
		try{
			SDRCatPosReadParams sdrPosParams = new SDRCatPosReadParams();
			// One read parameter per position. Example: positions {10, 20} with variant {0, 1}
			// sends (10,0) and (20,1) in one request.
			sdrPosParams.param = new SDRCatPosReadParam[positions.length];
			sdrPosParams.param_count = positions.length;
			for(int i=0;i<sdrPosParams.param_count;i++){
				sdrPosParams.param[i] = new SDRCatPosReadParam();
				sdrPosParams.param[i].pos = positions[i];
				sdrPosParams.param[i].variant = variant[i];
			}
			SDRCatStructValuesRet_1 sdrReturn = new SDRCatStructValuesRet_1();
			mUosSdrClient.catGetStructNodeValues(sdrPosParams, sdrReturn);
			
			
			// The masterResult is checked first; then each entry's own result is checked in order.
			checkResult(sdrReturn.masterResult);
			
			// The first failing entry throws and discards the results already converted. Replies
			// are assumed to come back in request order, since result[i] matches positions[i].
			for(int i=0;i<sdrReturn.values.length;i++){
				checkResult(sdrReturn.values[i].result);
				result[i] = SdrToCatalogConverter.createCatalogObj(sdrReturn.values[i].value);
				// Each reply entry goes back to its pool after conversion.
				SDRCatStructValueRet_1Pool.releaseSDRCatStructValueRet_1Obj(sdrReturn.values[i]);
			}
		}catch(SDRException e){
			throw convertToNetworkException(e);
		}catch(IllegalAccessException iae){
			throw new NetworkException(6, iae.getMessage(), iae);
		}
		
		return result;
	}

	/**
	 * Movi axis values are not supported; always throws a NetworkException.
	 * 
	 * @throws NetworkException
	 * @throws IOException
	 */
	public CatalogMovAxisParam getMovAxisParamNodeValue(int handle, int node,
			int programNr, int variant) throws NetworkException, IOException {
		// Code 5 with an UnsupportedOperationException as cause; the arguments are ignored.
		throw new NetworkException(5, "Movi axis values not supported any more",
				new UnsupportedOperationException());
	}

	/**
	 * Builds a CatalogBoschAxisParam from a drive parameter reply. Only the sercos union kind is
	 * decoded; for any other kind a default object is returned.
	 */
	private CatalogBoschAxisParam fillDriveParam(SDRCatReadDriveParamOut_1 drvOut)
			throws IllegalAccessException {
		CatalogBoschAxisParam axisParam = new CatalogBoschAxisParam();
		// 1: sercos drive
		if(drvOut.data.getUnionKind().value == SDRCatDriveType.CAT_DRIVE_Type_Sercos){
			// The attribute word packs three fields, each extracted by shift and mask. Example:
			// 0x03420000 gives dataLength (bits 16-18) 2, dataType (bits 20-22) 4 and comma (bits
			// 24-27) 3.
			int attCode = drvOut.data.sercos_get().attributeCode;
	        int dataLength = attCode >> 16 & 7;
	        int dataType = attCode >> 20 & 7;	        
	        int comma = attCode >> 24 & 15;
	        
	        axisParam.setCommaPos(comma);
	        axisParam.setDataType(dataType);
	        axisParam.setDataLength(dataLength);
	        
	        SDRCatSercosData_1 data = drvOut.data.sercos_get().data;
	        // The union kind selects the matching getter: 0 stores 0, 1 to 3 store a scalar int,
	        // and 51 to 53 store an int array. Any other kind leaves data unset.
	        switch(data.getUnionKind().value){
			case 0:
				axisParam.setData(0);
				break;
			case 1:
				axisParam.setData(data.valINT8_get());
				break;
			case 2:
				axisParam.setData(data.valINT16_get());
				break;
			case 3:
				axisParam.setData(data.valINT32_get());
				break;
			case 51:
				// 8-bit and 16-bit arrays are widened to int[] by SdrCatalogHelpers; the 32-bit
				// array at kind 53 is stored as received.
				axisParam.setData(SdrCatalogHelpers.toIntArray(data.valArrINT8_get()));
				break;
			case 52:
				axisParam.setData(SdrCatalogHelpers.toIntArray(data.valArrINT16_get()));				
				break;
			case 53:
				axisParam.setData(data.valArrINT32_get());
				break;
			}
		}
		
		return axisParam;
	}
	
	/**
	 * Movi axis values are not supported; always throws a NetworkException.
	 * 
	 * @throws NetworkException
	 * @throws IOException
	 */
	public void setMovAxisParamNodeValue(int handle, int node, CatalogMovAxisParam axisParam)
			throws NetworkException, IOException {
		// Code 5 with an UnsupportedOperationException as cause; the arguments are ignored.
		throw new NetworkException(5, "Movi axis values not supported any more",
				new UnsupportedOperationException());
	}

	/**
	 * Movi axis values are not supported; always throws a NetworkException.
	 * 
	 * @throws NetworkException
	 * @throws IOException
	 */
	public CatalogMovAxisParam[] getMovAxisParamNodeValues(int handle, int[] node,
			CatalogMovAxisParam[] axisParams) throws NetworkException, IOException {
		// Code 5 with an UnsupportedOperationException as cause; the arguments are ignored.
		throw new NetworkException(5, "Movi axis values not supported any more",
				new UnsupportedOperationException());
	}

	/**
	 * Movi axis values are not supported; always throws a NetworkException.
	 * 
	 * @throws NetworkException
	 * @throws IOException
	 */
	public MovAxisResult movAxReadParamSet(int handle, int node, String name, boolean async)
			throws NetworkException, IOException {
		// Code 5 with an UnsupportedOperationException as cause; the arguments are ignored.
		throw new NetworkException(5, "Movi axis values not supported any more",
				new UnsupportedOperationException());
	}

	/**
	 * Movi axis values are not supported; always throws a NetworkException.
	 * 
	 * @throws NetworkException
	 * @throws IOException
	 */
	public MovAxisResult movAxWriteParamSet(int handle, int node, String name,
			boolean async) throws NetworkException, IOException {
		// Code 5 with an UnsupportedOperationException as cause; the arguments are ignored.
		throw new NetworkException(5, "Movi axis values not supported any more",
				new UnsupportedOperationException());
	}

	/**
	 * Runs one synchronous I/O operation on the node at pos. The function code is passed through
	 * unchanged, and the server's int reply is returned after an OK result.
	 */
	public int performSyncIOOperation(int handle, int pos, int function) throws NetworkException,
			IOException {
		int result = -1;
		try {
			SDRCatPosIoOperation_1 sdrIoOperation = new SDRCatPosIoOperation_1();
			sdrIoOperation.pos = pos;			
			sdrIoOperation.ioOperation.value = function;
			SDRCatIntRet_1 sdrRet = new SDRCatIntRet_1();
			mUosSdrClient.catPerformSyncIoOperation(sdrIoOperation, sdrRet);
			checkResult(sdrRet.result);
			result = sdrRet.value;
		} catch (SDRException e) {
			throw convertToNetworkException(e);
		}
		return result;
	}

	/**
	 * performs a synchronous firmware update operation
	 * 
	 * @param ioHandle
	 *            fwu handle position
	 * @param referenceHandle
	 *            reference handle position
	 * @return int - status
	 * @throws NetworkException
	 * @throws IOException
	 */
	public int performSyncFwuOperation(int handle, int ioHandle, int referenceHandle)
			throws NetworkException, IOException {
		int result = -1;
	
		try {
			SDRCatFwuOperation_1 fwuParam = new SDRCatFwuOperation_1();
			fwuParam.ioHdlPos = ioHandle; // fwu handle position
			fwuParam.referenceHdlPos = referenceHandle;
			// The operation type is fixed to CAT_FWU_UPDATE_ADD whatever the caller passes; only
			// the two handle positions vary.
			fwuParam.fwuOperation.value = SDRCatFwuOperation.CAT_FWU_UPDATE_ADD;

			SDRCatIntRet_1 sdrRet = new SDRCatIntRet_1();
			mUosSdrClient.catPerformSyncFwuOperation(fwuParam, sdrRet);
			checkResult(sdrRet.result);
			result = sdrRet.value;
		} catch (SDRException e) {
			throw convertToNetworkException(e);
		}
		return result;
	}

	/**
	 * Encodes block and ident as one number, shared by readDriveParam, readDriveParams and
	 * writeDriveParam. Example: block 2, ident 47, 'P' gives 2*10000+47+0x8000 = 52815; the same
	 * with 'S' gives 20047.
	 */
	private int convert2IdentNr(int block, int ident, char sOrP) {
		int nr = 0;
		nr = block * 10000 + ident;
		// P parameters are marked by bit 15
		if (sOrP == 'P' || sOrP == 'p') {
			nr += 0x8000;
		}
		return nr;
	}

	/**
	 * reads a sercos axis parameter not via moviaxis, but sdr transaction
	 */
	public CatalogBoschAxisParam readDriveParam(int handle, int drvHandle, int block,
			int ident, char sOrP) throws NetworkException, IOException {
		CatalogBoschAxisParam result = null;
		try {
			
			SDRCatReadDriveParamIn_1 drvIn = new SDRCatReadDriveParamIn_1();
			SDRCatSercosSelection_1 sercosSel = new SDRCatSercosSelection_1();

			sercosSel.deviceHdl = drvHandle;
			// Element 7 is used by every drive parameter request in this class.
			sercosSel.element = 7;
			sercosSel.identNr = convert2IdentNr(block, ident, sOrP);
			// The selection is wrapped in the request's sercos union branch.
			drvIn.drive.sercos_set(sercosSel);

			SDRCatReadDriveParamOut_1 paramOut = new SDRCatReadDriveParamOut_1();
			mUosSdrClient.catReadDriveParam(drvIn, paramOut);

			checkResult(paramOut.result);

			// fillDriveParam decodes attribute and data. The request keys are then copied onto the
			// result, so the caller sees which parameter it belongs to.
			result = fillDriveParam(paramOut);
			result.setIndex(block);
			// The sercos result code from the reply is kept as the parameter's error, separate
			// from the catalog result already checked.
			result.setError(paramOut.data.sercos_get().resultCode);
			result.setSubIndex(ident);
			// The channel is always 0 for parameters read this way.
			result.setChannel(0);
			result.setParamTyp(sOrP);
		}catch(SDRException e){
			throw convertToNetworkException(e);
		}catch(IllegalAccessException iae){
			throw new NetworkException(6, iae.getMessage(), iae);
		}
	
		return result;
	}

	/**
	 * reads sercos axis parameters not via moviaxis, but sdr transaction
	 */
	public CatalogBoschAxisParam[] readDriveParams(int handle, int[] drvHandles,
			CatalogBoschAxisParam[] param) throws NetworkException, IOException {
		CatalogBoschAxisParam[] result = null;
		try{
			SDRCatReadDriveParamsIn_1 drvsIn = new SDRCatReadDriveParamsIn_1();
			// param drives the request count; drvHandles[n] pairs with param[n], so drvHandles
			// must be at least as long as param.
			int iterations = param.length;
			drvsIn.drive = new SDRCatDriveSelection_1[iterations];
			drvsIn.drive_count = iterations;
			for (int n = 0; n < iterations; n++) {
				drvsIn.drive[n] = new SDRCatDriveSelection_1();
				SDRCatSercosSelection_1 sercosSel = new SDRCatSercosSelection_1();
				sercosSel.deviceHdl = drvHandles[n];
				sercosSel.element = 7;
				sercosSel.identNr = convert2IdentNr(param[n].getIndex(), param[n].getSubIndex(), param[n].getParamTyp());
				drvsIn.drive[n].sercos_set(sercosSel);
			}
	
			SDRCatReadDriveParamsOut_1 drvsOut = new SDRCatReadDriveParamsOut_1();
			mUosSdrClient.catReadDriveParams(drvsIn, drvsOut);
			checkResult(drvsOut.masterResult);
			// The array is sized by param.length from the reply but filled up to param_count;
			// entries beyond param_count stay null.
			result = new CatalogBoschAxisParam[drvsOut.param.length];
			
			for(int i=0; i<drvsOut.param_count; i++){
				// A single failing entry throws and discards the whole batch.
				checkResult(drvsOut.param[i].result);
				result[i] = fillDriveParam(drvsOut.param[i]);
				// The request keys are copied from param[i], which assumes the reply is in the
				// same order as the request.
				result[i].setIndex(param[i].getIndex());
				result[i].setError(drvsOut.param[i].data.sercos_get().resultCode);
				result[i].setSubIndex(param[i].getSubIndex());
				result[i].setChannel(0);
				result[i].setParamTyp(param[i].getParamTyp());
			}
		}catch(SDRException e){
			throw convertToNetworkException(e);
		}catch(IllegalAccessException iae){
			throw new NetworkException(6, iae.getMessage(), iae);
		}

		return result;
	}

	/**
	 * write a sercos axis parameter not via moviaxis, but sdr transaction
	 */
	public void writeDriveParam(int handle, int drvHandle, CatalogBoschAxisParam param)
			throws NetworkException, IOException {
		try{
		
			SDRCatWriteDriveParamIn_1 drvIn = new SDRCatWriteDriveParamIn_1();
			SDRCatSercosSelection_1 sercosSel = new SDRCatSercosSelection_1();

			sercosSel.deviceHdl = drvHandle;
			sercosSel.element = 7;
			// The identity number is derived from the parameter's own index, sub index and type,
			// the same encoding readDriveParam uses.
			sercosSel.identNr = convert2IdentNr(param.getIndex(), param.getSubIndex(), param.getParamTyp());
			drvIn.drive.sercos_set(sercosSel);

			SDRCatSercosData_1 sdrData = new SDRCatSercosData_1();
			//select right union value
			int dataLen = param.getDataLength();
			if(dataLen < 3){
				//is simple value	
				int data = param.getData();
				if(dataLen == 1){
					// The value is cast to short, so bits above 16 are dropped; for example 70000
					// becomes 4464.
					sdrData.valINT16_set((short)data);
				} else if(dataLen == 2){
					sdrData.valINT32_set(data);
				}
			}
			if(dataLen > 3){
				//array values
				int[] dataArray = param.getDataArray();
				if(dataLen == 4){
					// The int array is narrowed by SdrCatalogHelpers to match the chosen element
					// width.
					sdrData.valArrINT8_set(SdrCatalogHelpers.toByteArray(dataArray));
				} else if (dataLen == 5){
					sdrData.valArrINT16_set(SdrCatalogHelpers.toShortArray(dataArray));
				} else if(dataLen == 6){
					sdrData.valArrINT32_set(dataArray);
				}
			}
			
			drvIn.data.sercos_set(sdrData);

			SDRCatWriteDriveParamOut_1 drvOut = new SDRCatWriteDriveParamOut_1();
			mUosSdrClient.catWriteDriveParam(drvIn, drvOut);
			checkResult(drvOut.result);
			// The drive's sercos result code is written back into the caller's param object, so
			// the caller checks it there.
			param.setError(drvOut.drive.sercosResultCode_get());
		}catch(SDRException e){
			throw convertToNetworkException(e);
		}catch(IllegalAccessException iae){
			throw new NetworkException(6, iae.getMessage(), iae);
		}

	}

	/**
	 * reads a sercos axis paramset not via moviaxis.
	 */
	public MovAxisResult readDriveParamSet(int handle, int drvHandle, String filename, boolean async)
			throws NetworkException, IOException {
		// Returned object filled from the sercos reply: done flag, error flag and error id.
		MovAxisResult result = new MovAxisResult();
		
		try{
			SDRCatRWDriveParamSetIn_1 drvIn 
				= new SDRCatRWDriveParamSetIn_1();
		
			SDRCatRWSercosParamSetData_1 sercosDrvIn 
				= new SDRCatRWSercosParamSetData_1();
			
			sercosDrvIn.deviceHdl = drvHandle;
			// The async flag is sent as the request's execute field.
			sercosDrvIn.execute = async;
			// The file name is appended to the fresh request's name field.
			sercosDrvIn.fileName.append(filename);
			
			drvIn.drive.sercos_set(sercosDrvIn);
	
			SDRCatRWDriveParamSetOut_1 drvOut = new SDRCatRWDriveParamSetOut_1();
			mUosSdrClient.catReadDriveParamSet(drvIn, drvOut);
	
			checkResult(drvOut.result);
			
			result.setDone(drvOut.drive.sercos_get().finished);
			// The error flag is true exactly when resultCode is non-zero. Example: 0 gives error
			// false and error id 0; 17 gives error true and error id 17.
			if(drvOut.drive.sercos_get().resultCode != 0){
				result.setError(true);
			} else {
				result.setError(false);
			}
			result.setErrorID(drvOut.drive.sercos_get().resultCode);
		} catch(SDRException e){
			throw convertToNetworkException(e);
		}catch(IllegalAccessException iae){
			throw new NetworkException(6, iae.getMessage(), iae);
		}
		return result;
	}

	/**
	 * writes a sercos axis paramset not via moviaxis.
	 */
	public MovAxisResult writeDriveParamSet(int handle, int drvHandle, String filename,
			boolean async) throws NetworkException, IOException {
		
		// Mirrors readDriveParamSet, but sends the request through catWriteDriveParamSet.
		MovAxisResult result = new MovAxisResult();
		try{
			SDRCatRWDriveParamSetIn_1 drvIn 
				= new SDRCatRWDriveParamSetIn_1();
			
			SDRCatRWSercosParamSetData_1 sercosDrvIn 
				= new SDRCatRWSercosParamSetData_1();
			
			sercosDrvIn.deviceHdl = drvHandle;
			// The async flag is sent as the request's execute field, as in readDriveParamSet.
			sercosDrvIn.execute = async;
			sercosDrvIn.fileName.append(filename);
			
			drvIn.drive.sercos_set(sercosDrvIn);
	
			SDRCatRWDriveParamSetOut_1 drvOut = new SDRCatRWDriveParamSetOut_1();
			mUosSdrClient.catWriteDriveParamSet(drvIn, drvOut);
	
			checkResult(drvOut.result);
			
			result.setDone(drvOut.drive.sercos_get().finished);
			// As in readDriveParamSet, any non-zero sercos result code marks the result as an
			// error and is also kept as its error id.
			if(drvOut.drive.sercos_get().resultCode != 0){
				result.setError(true);
			} else {
				result.setError(false);
			}
			result.setErrorID(drvOut.drive.sercos_get().resultCode);
		} catch(SDRException e){
			throw convertToNetworkException(e);
		}catch(IllegalAccessException iae){
			throw new NetworkException(6, iae.getMessage(), iae);
		}

		return result;
	}
	
}

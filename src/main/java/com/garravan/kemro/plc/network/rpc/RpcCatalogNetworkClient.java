/*
 * Adapts the abstract catalog client to a remote-procedure-call connection to a PLC, covering node
 * browsing, raw and structured value access, SIO monitoring, axis and drive parameter access and
 * firmware or I/O operations. connect must run first: it fetches a server manager, a catalog
 * client and a server description, and it fixes the protocol version that nearly every method
 * later switches on. Each call follows one pattern: fill a request object (pooled or new), make
 * the RPC, check the status code with checkResult or checkMovAxisResult, and copy the reply into
 * network-layer objects. RPCException is mapped to NetworkException in one helper. disconnect
 * releases the server instance and closes the manager.
 */
package com.garravan.kemro.plc.network.rpc;

import com.ibm.log4j.Category;
import com.garravan.jrpc.rpc.RPCException;
import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogBoschAxisParam;
import com.garravan.kemro.plc.network.CatalogMovAxisParam;
import com.garravan.kemro.plc.network.CatalogNetworkClient;
import com.garravan.kemro.plc.network.MovAxNetworkException;
import com.garravan.kemro.plc.network.MovAxisResult;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.NodeInfo;
import com.garravan.kemro.plc.network.NodeInfoTree;
import com.garravan.util.MemoryErrorLogger;

import java.io.IOException;
import java.net.UnknownHostException;

public class RpcCatalogNetworkClient extends CatalogNetworkClient {

	//Catalog stuff
	private RPCCatalogClient client;
	/**
	 * Server manager for the host, obtained in connect. The catalog instance is created and
	 * released through it, and disconnect closes it.
	 */
	private RpcNetworkServerManager manager = null;
	/**
	 * Description of the catalog server created in connect. disconnect uses it to release that
	 * instance and skips the release while it is null.
	 */
	private RpcNetworkServerDesc serverDesc;
	/**
	 * Negotiated protocol version. It stays 0 until connect sets it, so every method that switches
	 * on it logs an error and returns its initial value when called before connect.
	 */
	private int version;
	/**
	 * Logger for unsupported-version errors and for the debug output enabled by the debugCalls,
	 * debugConnection and debugNegativeResults flags.
	 */
	private Category CAT = Category.getInstance("RpcCatalogNetworkClient");
	
	/**
	 * Passes the socket timeout straight to the RPC client. client is assigned only in connect, so
	 * connect must run first.
	 */
	public void setSoTimeout(int timeout ) throws IOException {
		client.setSoTimeout(timeout);
	}

	
	
	
	/**
	 * Writes a raw byte value to the node at cpu/pos. The request object is built new rather than
	 * taken from a pool, and a non-OK catalog status becomes a NetworkException through
	 * checkResult.
	 */
	public void setNodeValue(int cpu, int pos, byte[] value, boolean save) throws IOException, NetworkException {
		switch(version) {
			case 1:
				try {
					RPCCatRawValue_1 val = new RPCCatRawValue_1();
					val.cpu = cpu;
					val.pos = pos;
					val.value = value;
					RPCCatResult res = null;
					// save picks the set-and-save RPC over the plain set RPC. Both calls take the
					// same request and return the same status type.
					if(save) {
						res = client.catSetAndSaveNodeValue_1(val);
					} else {
						res = client.catSetNodeValue_1(val);
					}
					// checkResult returns only on CAT_OK and throws a NetworkException for any
					// other code, so reaching the break means the write was accepted.
					checkResult(res.value);
				} catch (RPCException e) {
					// Transport-level failures surface as NetworkException, with code 18 or 1
					// depending on the RPC error kind.
					throw convertToNetworkException(e);
				}
				break;
			default:
				CAT.error("RPCVersion " + version + " not supported in getNodeSize");
				break;
		}		
	}

	/**
	 * @see com.garravan.kemro.plc.network.CatalogNetworkClient#getNodeInfo(int, int)
	 */
	public NodeInfo getNodeInfo(int cpu, int pos) throws IOException, NetworkException {
		// Stays null when the version is unsupported, so callers get null rather than an exception
		// in that case.
		NodeInfo info=null;
		switch(version) {
			case 1:
				try {
					// The position parameter comes from a pool and is returned once the RPCs
					// complete, which saves an allocation per call.
					RPCCatPosParam catObj = RpcCatPosParamPool.getRpcCatPosParamObj(); 					
					catObj.cpu = cpu;
					catObj.pos = pos;
					RPCCatInfoRet_1 ret = client.catGetNodeInfo_1(catObj);
					// A second round trip on the same pooled parameter fetches the child count,
					// which the node-info reply does not carry.
					RPCCatIntRet_1 childRet = client.catGetSubNodeCount_1(catObj);
					// Released only after both calls have read cpu/pos from it. Both statuses are
					// then checked, and either failing throws before any NodeInfo is built.
					RpcCatPosParamPool.releaseRpcCatPosParamObj(catObj);
					checkResult(ret.result.value);
					checkResult(childRet.result.value);
					// The NodeInfo takes its position from the caller's pos argument, not from the
					// reply. The reply's info object goes back to its pool once its fields have
					// been copied.
					info = new NodeInfo(ret.info.name.name, ret.info.size, ret.info.type, pos);
					info.setSubNodeCount(childRet.value);
					//optimization: release the info object
					RpcCatInfoPool.releaseRpcCatInfoObj(ret.info);
				} catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default:
				CAT.error("RPCVersion " + version + " not supported in getNodeInfo");
				break;
		}		
		return info;

	}

	/**
	 * Batch read: a single RPC carries all positions and variants. pos and variants are passed as
	 * given, so they are expected to line up index by index.
	 */
	public byte[][] getNodeValues(int cpu, int[] pos, int[] variants) throws IOException, NetworkException {
		// Sized by pos.length but filled to the reply's length, so if the reply is shorter the
		// trailing entries stay null.
		byte[][] values = new byte[pos.length][];
		switch(version) {
			case 1:
				try {
					RPCCatPosReadParams catObj = new RPCCatPosReadParams();
					catObj.pos = pos;
					catObj.cpu = cpu;
					catObj.variants = variants;
					RPCCatRawValueRets_1 rets = client.catGetNodeValues_1(catObj);
					// The per-entry status is checked before each copy, and the first non-OK entry
					// throws and discards any values already collected.
					for(int i=0;i<rets.values.length;i++) {
						checkResult(rets.values[i].result.value);
						values[i] = rets.values[i].value;
					}
				} catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default:
				CAT.error("RPCVersion " + version + " not supported in getNodeValues");
				break;
		}			
		return values;
	}

	/**
	 * Single raw read of one variant of a node, using a pooled read parameter that goes back to
	 * its pool before the status check.
	 */
	public byte[] getNodeValue(int cpu, int pos, int variant) throws IOException, NetworkException {
		byte[] value=null;
		switch(version) {
			case 1:
				try {
					RPCCatPosReadParam catObj = RpcCatPosReadParamPool.getRpcCatPosReadParamObj();
					catObj.cpu = cpu;
					catObj.pos = pos;
					catObj.variant = variant;
					RPCCatRawValueRet_1 ret = client.catGetNodeValue_1(catObj);
					RpcCatPosReadParamPool.releaseRpcCatPosReadParamObj(catObj);
					checkResult(ret.result.value);
					value = ret.value;
				} catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default:
				CAT.error("RPCVersion " + version + " not supported in getNodeValue");
				break;
		}		
		return value;
	}

	/**
	 * Fetches only the node's name, leaving null when the version is unsupported. Unlike the other
	 * calls, the status is passed to checkResult as the reply's result field directly.
	 */
	public String getNodeName(int cpu, int pos) throws IOException, NetworkException {
		String ret = null;
		switch(version) {
			case 1:
				try {
					RPCCatPosParam catObj = RpcCatPosParamPool.getRpcCatPosParamObj();
					catObj.cpu = cpu;
					catObj.pos = pos;
					RPCStringRet retName = client.catGetNodeName_1(catObj);
					RpcCatPosParamPool.releaseRpcCatPosParamObj(catObj);
					checkResult(retName.result);
					ret = retName.name;
				} catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default:
				CAT.error("RPCVersion " + version + " not supported in getTypeNode");
				break;
		}
		return ret;
	}

	/**
	 * @see com.garravan.kemro.plc.network.CatalogNetworkClient#getNodeType(int, int)
	 */
	public int getNodeType(int cpu, int pos) throws IOException, NetworkException {
		// -1 is returned when the version is unsupported. A successful call returns the server's
		// type code.
		int nodeType = -1;
		switch(version) {
			case 1:
				try {
					RPCCatPosParam catObj = RpcCatPosParamPool.getRpcCatPosParamObj();
					catObj.cpu = cpu;
					catObj.pos = pos;
					RPCCatIntRet_1 ret = client.catGetNodeType_1(catObj);
					RpcCatPosParamPool.releaseRpcCatPosParamObj(catObj);
					checkResult(ret.result.value);
					nodeType = ret.value;
				} catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default:
				CAT.error("RPCVersion " + version + " not supported in getNodeType");
				break;
		}		
		return nodeType;
	}

	/**
	 * @see com.garravan.kemro.plc.network.CatalogNetworkClient#getNodeSize(int, int)
	 */
	public int getNodeSize(int cpu, int pos) throws IOException, NetworkException {
		// Same pooled single-call pattern as getNodeType; the result is the node size reported by
		// the server, or -1 when the version is unsupported.
		int nodeSize = -1;
		switch(version) {
			case 1:
				try {
					RPCCatPosParam catObj = RpcCatPosParamPool.getRpcCatPosParamObj();
					catObj.cpu = cpu;
					catObj.pos = pos;
					RPCCatIntRet_1 ret = client.catGetNodeSize_1(catObj);
					RpcCatPosParamPool.releaseRpcCatPosParamObj(catObj);
					checkResult(ret.result.value);
					nodeSize = ret.value;
				} catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default:
				CAT.error("RPCVersion " + version + " not supported in getNodeSize");
				break;
		}		
		return nodeSize;
	}

	/**
	 * @see com.garravan.kemro.plc.network.CatalogNetworkClient#getSubNodeCount(int, int)
	 */
	public int getSubNodeCount(int cpu, int pos) throws NetworkException, IOException {
		// 0 is returned for an unsupported version, so that case cannot be told apart from a node
		// with no children.
		int subNodeCount = 0;
		switch(version) {
			case 1:
				try {
					RPCCatPosParam catObj = RpcCatPosParamPool.getRpcCatPosParamObj();
					catObj.cpu = cpu;
					catObj.pos = pos;
					RPCCatIntRet_1 ret = client.catGetSubNodeCount_1(catObj);
					RpcCatPosParamPool.releaseRpcCatPosParamObj(catObj);
					checkResult(ret.result.value);
					subNodeCount = ret.value;
				} catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default:
				CAT.error("RPCVersion " + version + " not supported in getNodeSize");
				break;
		}
		return subNodeCount;
	}

	/**
	 * @see com.garravan.kemro.plc.network.CatalogNetworkClient#getSubNodes(int, int)
	 */
	public NodeInfo[] getSubNodes(int cpu, int pos) throws NetworkException, IOException {
		// Lists the direct children of a node. The result is null for an unsupported version and
		// an empty array when the server reports no children.
		NodeInfo[] subNodes=null;
		switch(version) {
			case 1:
				try {
					RPCCatPosParam catObj = RpcCatPosParamPool.getRpcCatPosParamObj();
					catObj.cpu = cpu;
					catObj.pos = pos;
					RPCCatInfosRet_1 ret = client.catGetSubNodes_1(catObj);
					RpcCatPosParamPool.releaseRpcCatPosParamObj(catObj);
					
					checkResult(ret.result.value);
					// One array slot per child info in the reply, filled in reply order.
					subNodes = new NodeInfo[ret.infos.length];
					for(int i=0; i<ret.infos.length; i++) {
						// Each child needs its own count RPC, so a node with N children costs N+1
						// round trips. For example, 5 children mean 6 calls.
						RPCCatPosParam cP = RpcCatPosParamPool.getRpcCatPosParamObj();
						cP.cpu=cpu;
						cP.pos=ret.infos[i].pos;
						RPCCatIntRet_1 childRet = client.catGetSubNodeCount_1(cP);
						RpcCatPosParamPool.releaseRpcCatPosParamObj(cP);
						checkResult(childRet.result.value);
						subNodes[i] = new NodeInfo(ret.infos[i].name.name, ret.infos[i].size, ret.infos[i].type, ret.infos[i].pos);
						subNodes[i].setSubNodeCount(childRet.value);
						// optimizing: release the info
						RpcCatInfoPool.releaseRpcCatInfoObj(ret.infos[i]);
					}
				} catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default:
				CAT.error("RPCVersion " + version + " not supported in getNodeSize");
				break;
		}		
		return subNodes;
	}

	/**
	 * @see com.garravan.kemro.plc.network.CatalogNetworkClient#getSioMonitoredId(int)
	 */
	public int getSioMonitoredId(int monitorId) throws NetworkException, IOException {
		// The server's int is returned as is. No catalog status is checked here, so only an
		// RPCException signals failure.
		int monitoredId=0;
		switch(version) {
			case 1:
				try {
					monitoredId = client.getSioMonitoredId_1(monitorId);
				} catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default:
				CAT.error("RPCVersion " + version + " not supported in getNodeSize");
				break;
		}		
		return monitoredId;
	}

	/**
	 * @see com.garravan.kemro.plc.network.CatalogNetworkClient#getSioData(int)
	 */
	public int[] getSioData(int monitorId) throws NetworkException, IOException {
		int[] data=null;
		switch(version) {
			case 1:
				try {
					RPCSioDataRet_1 vals = client.getSioData_1(monitorId);
					// A false flag in the reply means no data, and the method returns null at once
					// rather than an empty array.
					if(vals.result) {
						data = vals.data;
					} else {
						return null;
					}
				} catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default:
				CAT.error("RPCVersion " + version + " not supported in getNodeSize");
				break;
		}		
		return data;
	}

	/**
	 * @see com.garravan.kemro.plc.network.CatalogNetworkClient#seek(int, java.lang.String)
	 */
	public int seek(int cpu, String startNode) throws IOException, NetworkException {
		// Resolves a node name to its catalog position. -1 is returned only when the version is
		// unsupported, because a failed lookup throws from checkResult.
		int pos = -1;
		switch(version) {
			case 1:
				try {
					RPCCatSeekNameParam_1 catObj = new RPCCatSeekNameParam_1();
					catObj.name = new RPCString();
					catObj.name.name = startNode;
					catObj.cpu = cpu;
					RPCCatPosRet_1 ret = client.catSeekByName_1(catObj);
					checkResult(ret.result.value);
					pos = ret.pos;
				} catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default:
				CAT.error("RPCVersion " + version + " not supported in seek(String)");
				break;
		}
		return pos;
}

	/**
	 * Opens connection and creates a catalog client instance on PLC
	 * @param host host to connect to
	 * @param station plc station name
	 * @throws IOException
	 * @throws NetworkException
	 * @throws UnknownHostException
	 * @see com.garravan.kemro.plc.network.CatalogNetworkClient#connect
	 */
	public void connect(String host, String station) throws IOException, NetworkException, UnknownHostException {
		// Sets up manager, client and serverDesc in that order. The factory calls need the
		// manager, and the version can only be set once the description is known.
		try {
			if(debugCalls) CAT.debug("connect to:host  user:" + "user" + "  station:" + "station"); 
			if(debugConnection) CAT.debug("connect to server manager on host:" + host); 
			// get a server manager
			manager = RpcNetworkServerManager.getInstance(host);
			// The client instance is created on the PLC through the manager for the given station.
			// The other two arguments are fixed literal strings.
			client = RpcNetworkClientFactory.getCatalogInstance(manager, host, "user", station, "station");
			serverDesc = RpcNetworkClientFactory.getCatalogDesc(host);
			// A server version of 1 or higher is clamped to 1, the only case the switches handle.
			// A value of 0 or below is kept as is. Example: a reported 3 gives version 1, while a
			// reported 0 gives version 0, and every version-switched method then only logs an
			// error.
			if(1 <= serverDesc.getVersion()) {
				version = 1;
			} else {
				version = serverDesc.getVersion();
			}
			if(debugConnection) CAT.debug("created PdpClient: version:" + version + "  program number:" + serverDesc.getProgramNumber()); 
			
		} catch (RPCException e) {
			throw convertToNetworkException(e);
		}
	}

	/**
	 * @see com.garravan.kemro.plc.network.CatalogNetworkClient#seek(int, int, int)
	 */
	public int seek(int cpu, int childPos, int dir) throws IOException, NetworkException {
		// Moves from childPos in the direction given by dir, which is sent as an RPCCatDir value.
		// The result is the position reached, or -1 when the version is unsupported.
		int pos = -1;
		switch(version) {
			case 1:
				try {
					RPCCatSeekDirParam_1 catObj = new RPCCatSeekDirParam_1();
					catObj.cpu = cpu;
					catObj.pos = childPos;
					catObj.dir = new RPCCatDir();
					catObj.dir.value = dir;
					RPCCatPosRet_1 ret = client.catSeekByDirection_1(catObj);
					checkResult(ret.result.value);
					pos = ret.pos;
				} catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default:
				CAT.error("RPCVersion " + version + " not supported in getNodeSize");
				break;
		}		
		return pos;
}

	/**
	 * @see com.garravan.kemro.plc.network.CatalogNetworkClient#getNodeInfoRecursive(int, int, int[])
	 */
	public NodeInfoTree getNodeInfoRecursive(int cpu, int pos, int[] nodeTypes) throws NetworkException, IOException {
		// Fetches a whole subtree in one RPC, filtered by the node type codes in nodeTypes, and
		// rebuilds it as NodeInfoTree objects.
		NodeInfoTree infoTree=null;
		switch(version) {
			case 1:
				try {
					RPCCatFilterTypesParam_1 catObj = new RPCCatFilterTypesParam_1();
					catObj.cpu = cpu;
					catObj.pos = pos;
					catObj.types = nodeTypes;
					RPCCatInfoTreeRet_1 ret = client.catGetNodeInfoRecursive_FilterTypes_1(catObj);
					checkResult(ret.res.value);
					// The root uses the caller's pos, while deeper nodes use the position carried
					// in each reply info. The root info is released to the pool once copied.
					infoTree = new NodeInfoTree(ret.info.name.name, ret.info.size, ret.info.type, pos);
					RpcCatInfoPool.releaseRpcCatInfoObj(ret.info);
					infoTree.setChildren(buildInfoTree(ret.children));
				} catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default:
				CAT.error("RPCVersion " + version + " not supported in getNodeSize");
				break;
		}				
		return infoTree;
	}
	
	/**
	 * Recursively converts reply subtrees into NodeInfoTree arrays, keeping the server's child
	 * order. The recursion depth equals the depth of the returned tree.
	 */
	private NodeInfoTree[] buildInfoTree(RPCCatInfoTreeRet_1[] childs){
		int length=childs.length;
		// An empty child array yields null rather than an empty array, so leaf nodes end up with
		// null children.
		if(length == 0) return null;
		NodeInfoTree[] nodeChilds = new NodeInfoTree[length];
		NodeInfoTree[] nodeChildChilds = null;
		RPCCatInfoTreeRet_1 tree;
		for(int i=0; i<length; i++){
			tree=childs[i];
			nodeChilds[i]=new NodeInfoTree(tree.info.name.name, tree.info.size, tree.info.type, tree.info.pos);
			// The subtree is built before this node's info is released, and the release happens
			// only after the name, size, type and pos have been copied.
			nodeChilds[i].setChildren(buildInfoTree(tree.children));
			RpcCatInfoPool.releaseRpcCatInfoObj(tree.info);
		}
		return nodeChilds;
	}

	/**
	 * Closes connection and removes the catalog client instance on PLC
	 * @throws IOException
	 * @throws NetworkException
	 * @see com.garravan.kemro.plc.network.CatalogNetworkClient#disconnect
	 */
	public void disconnect() throws IOException, NetworkException {
		// Tears down in the reverse order of connect: the catalog instance is released first, then
		// the server manager is closed.
		if(debugCalls) CAT.debug("disconnect");
		// A null description means connect never got that far, so there is no server instance to
		// release.
		if(serverDesc != null) {
			try {
				if(debugConnection) CAT.debug("remove SvServer on PLC with program number:" + serverDesc.getProgramNumber());
				// now free the server
				RpcNetworkClientFactory.releaseCatalogInstance(manager, serverDesc);
			} catch (com.garravan.jrpc.rpc.RPCException e) {
			} catch (java.lang.OutOfMemoryError ex) {
				// On OutOfMemoryError the logger's memBuffer is cleared and a GC is requested
				// before the error is logged, so that logging has memory to run in. Other
				// throwables are discarded and control reaches the manager disconnect.
				com.garravan.util.MemoryErrorLogger.memBuffer = null; System.gc();
				com.garravan.util.MemoryErrorLogger.logMemError (java.lang.Thread.currentThread().getName());
			} catch (java.lang.Throwable ex) {
			}
		}
		// The manager is disconnected whether or not the release above succeeded.
		if(debugConnection) CAT.debug("disconnect server manager");
		// closes the server manager
		if(manager != null) manager.disconnect();		
	}

	/**
	 * startSioMonitoring
	 * @param cpu
	 * @param pos node position
	 * @param bufferSize size of the buffer
	 * @return true if succeeded
	 * @throws NetworkException
	 * @throws IOException
	 */
	public boolean startSioMonitoring(int cpu, int pos, int bufferSize) throws NetworkException, IOException {
		// Starts SIO monitoring of a node with the given buffer size. The boolean from the server
		// is returned without any status check.
		boolean retVal = false;
		switch(version) {
			case 1:
				try {
					RPCSioParam_1 catObj = new RPCSioParam_1();
					catObj.cpu = cpu;
					catObj.pos = pos;
					catObj.bufferSize = bufferSize;
					retVal = client.startSioMonitoring_1(catObj);
				} catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default:
				CAT.error("RPCVersion " + version + " not supported in getNodeSize");
				break;
		}		
		return retVal;
	}

	/**
	 * stopSioMonitoring
	 * @param monitorId retrieved by startSioMonitoring
	 * @return true if succeeded
	 * @throws NetworkException
	 * @throws IOException
	 */
	public boolean stopSioMonitoring(int monitorId) throws NetworkException, IOException {
		// Stops the monitoring identified by monitorId and returns the server's boolean as is, or
		// false for an unsupported version.
		boolean retVal = false;
		switch(version) {
			case 1:
				try {
					retVal = client.stopSioMonitoring_1(monitorId);
				} catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default:
				CAT.error("RPCVersion " + version + " not supported in getNodeSize");
				break;
		}		
		return retVal;
	}

	/**
	 * setSioCpu
	 * @param cpu
	 * @return true if succeeded
	 * @throws NetworkException
	 * @throws IOException
	 */
	public boolean setSioCpu(int cpu) throws NetworkException, IOException {
		// Selects the CPU that SIO operations apply to. The server's boolean is returned directly,
		// and false also covers an unsupported version.
		boolean retVal = false;
		switch(version) {
			case 1:
				try {
					retVal = client.setSioCPU_1(cpu);
				} catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default:
				CAT.error("RPCVersion " + version + " not supported in getNodeSize");
				break;
		}		
		return retVal;
	}

	/**
	 * resetSioBuffer
	 * @param monitorId retrieved by startSioMonitoring
	 * @return true if succeeded
	 * @throws NetworkException
	 * @throws IOException
	 */
	public boolean resetSioBuffer(int monitorId) throws NetworkException, IOException {
		// Clears the monitoring buffer for monitorId and returns the server's boolean, or false
		// when the version is unsupported.
		boolean retVal = false;
		switch(version) {
			case 1:
				try {
					retVal = client.resetSioBuffer_1(monitorId);
				} catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default:
				CAT.error("RPCVersion " + version + " not supported in getNodeSize");
				break;
		}		
		return retVal;
	}

	/**
	 * seekByMappingName
	 * @param cpu
	 * @param startNode
	 * @return pos
	 * @throws IOException
	 * @throws NetworkException
	 */
	public int seekByMappingName(int cpu, String startNode) throws NetworkException, IOException {
		// Same request shape as seek(int, String), but it calls the mapping-name lookup RPC, so
		// the name is looked up as a mapping name.
		int pos = -1;
		switch(version) {
			case 1:
				try {
					RPCCatSeekNameParam_1 catObj = new RPCCatSeekNameParam_1();
					catObj.name = new RPCString();
					catObj.name.name = startNode;
					catObj.cpu = cpu;
					RPCCatPosRet_1 ret = client.catSeekByMappingName_1(catObj);
					checkResult(ret.result.value);
					pos = ret.pos;
				} catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default:
				CAT.error("RPCVersion " + version + " not supported in seek(String)");
				break;
		}
		return pos;
	}
	
	/**
	 * LOCAL HELPER
	 * 
	 */
	NetworkException convertToNetworkException(RPCException e) {
		// Splits RPC failures into two codes only: error kind 3 becomes code 18 and every other
		// kind becomes code 1. The original exception is kept as the cause.
		if(e.getKind() == 3) {
			return new NetworkException(18, e.getMessage(), e);
		} else {
			return new NetworkException(1, e.getMessage(), e);
		}
	}

	/**
	 * Maps a catalog status code to a NetworkException. Only CAT_OK returns normally, and each
	 * error case logs when debugNegativeResults is set.
	 */
	private void checkResult(int result) throws NetworkException {
		switch(result) {
			case RPCCatResult.CAT_OK : return; // SUCCESS
			// Invalid position, size, value, CPU and a failed subcall all share code 9 and differ
			// only in their message text.
			case RPCCatResult.CAT_INVALID_POS : if(debugNegativeResults) CAT.debug("checkResult: catalog invalid position"); 
						throw new NetworkException(9, "catalog invalid position");
			case RPCCatResult.CAT_INVALID_SIZE : if(debugNegativeResults) CAT.debug("checkResult: catalog invalid size"); 
						throw new NetworkException(9, "catalog invalid size");
			case RPCCatResult.CAT_INVALID_VALUE : if(debugNegativeResults) CAT.debug("checkResult: catalog invalid value error"); 
						throw new NetworkException(9, "catalog invalid value error");
			case RPCCatResult.CAT_INVALID_CPU : if(debugNegativeResults) CAT.debug("checkResult: invalid cpu"); 
						throw new NetworkException(9, "invalid cpu");
			// internal Error
			case RPCCatResult.CAT_INTERNAL_ERROR: if(debugNegativeResults) CAT.debug("checkResult: catalog internal error"); 
						// Internal errors map to code 6 and out-of-memory to code 10.
						throw new NetworkException(6, "plc internal error");
			// insufficient Resources
			case RPCCatResult.CAT_OUT_OF_MEMORY : if(debugNegativeResults) CAT.debug("checkResult: catalog out of memory"); 
						throw new NetworkException(10, "plc out of memory");
			// invalid subcall
			case RPCCatResult.CAT_SUBCALL_FAILED	: if(debugNegativeResults) CAT.debug("checkResult: subcall failed"); 
						throw new NetworkException(9, "subcall failed");
			// Any unlisted status becomes code 1 with the raw number in the message. For example,
			// an unknown 42 gives "plc general error: result=42".
			default	: if(debugNegativeResults) CAT.debug("checkResult: plc general error: result=" + result); 
						throw new NetworkException(1, "plc general error: result=" + result);
		}
	}

	/**
	 * Reads a structured value and converts it into a CatalogBaseObj through
	 * RpcToCatalogConverter. The reply object goes back to its pool after the conversion.
	 */
	public CatalogBaseObj getStructNodeValue(int cpu, int pos, int variant) throws IOException, NetworkException {
		CatalogBaseObj value=null;
		switch(version) {
			case 1:
				try {
					RPCCatPosReadParam catObj = RpcCatPosReadParamPool.getRpcCatPosReadParamObj();
					catObj.cpu = cpu;
					catObj.pos = pos;
					catObj.variant = variant;
					RPCCatStructValueRet_1 ret = client.catGetStructNodeValue_1(catObj);
					RpcCatPosReadParamPool.releaseRpcCatPosReadParamObj(catObj);
					checkResult(ret.result.value);
					value = RpcToCatalogConverter.createCatalogObj(ret.value);
					RpcCatStructValueRetPool.releaseRpcCatStructValueRetObj(ret);
				} catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default:
				CAT.error("RPCVersion " + version + " not supported in getStructNodeValue");
				break;
		}		
		return value;
	}

	
	
	public void setStructNodeValue(int cpu, int pos, CatalogBaseObj value, boolean save) throws IOException, NetworkException {
		switch(version) {
			case 1:
				try {
					RPCCatStructValue_1 catObj = new RPCCatStructValue_1();
					catObj.cpu = cpu;
					catObj.pos = pos;
					// The catalog object is converted to its RPC form before sending, and save
					// again selects the set-and-save RPC.
					catObj.value = CatalogToRpcConverter.createRpcCatalogObj(value);
					RPCCatResult ret = null;
					if(save) {
						ret = client.catSetAndSaveStructNodeValue_1(catObj);
					} else {
						ret = client.catSetStructNodeValue_1(catObj);
					}
					catObj = null;
					checkResult(ret.value);
				} catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default:
				CAT.error("RPCVersion " + version + " not supported in setStructNodeValue");
				break;
		}		
		
	}

	/**
	 * Batch version of getStructNodeValue. The result is sized by pos.length, filled to the
	 * reply's length, and each reply entry is released after conversion.
	 */
	public CatalogBaseObj[] getStructNodeValues(int cpu, int[] pos, int[] variants) throws IOException, NetworkException {
		CatalogBaseObj[] values = new CatalogBaseObj[pos.length];
		switch(version) {
			case 1:
				try {
					RPCCatPosReadParams catObj = new RPCCatPosReadParams();
					catObj.cpu = cpu;
					catObj.pos = pos;
					catObj.variants = variants;
					RPCCatStructValueRets_1 rets = client.catGetStructNodeValues_1(catObj);
					for(int i=0;i<rets.values.length;i++) {
						checkResult(rets.values[i].result.value);
						values[i] = RpcToCatalogConverter.createCatalogObj(rets.values[i].value);
						RpcCatStructValueRetPool.releaseRpcCatStructValueRetObj(rets.values[i]);
					}
				} catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default:
				CAT.error("RPCVersion " + version + " not supported in getStructNodeValues");
				break;
		}
		return values;
	}

	/**
	 * @see com.garravan.kemro.plc.network.CatalogNetworkClient#getMovAxisParamNodeValue(int, int, int, int)
	 */
	public CatalogMovAxisParam getMovAxisParamNodeValue(int cpu, int pos, int index, int subIndex) throws NetworkException, IOException {
		// Reads one axis parameter addressed by index and subIndex at cpu/pos. The result is null
		// for an unsupported version.
		CatalogMovAxisParam param = null;

		switch(version) {
			case 1:
				try {
					RPCCatPosMovAxisReadParam_1 rpcParam = new RPCCatPosMovAxisReadParam_1();
					rpcParam.cpu = cpu;
					rpcParam.pos = pos;
					rpcParam.index = index;
					rpcParam.subIndex = subIndex;
					RPCCatMovAxisValueRet_1 ret = client.catGetMovAxisParamNodeValue_1 (rpcParam);
					checkResult(ret.result.value);
					param = fillMoviParam(ret);					
				} catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default:
				CAT.error("RPCVersion " + version + " not supported in getMovAxisParamNodeValue");
				break;
				
		}

		return param;
	}
	
	/**
	 * fills the catalog specific data object for movi axis parameters 
	 * 
	 * @param ret input
	 * @return output
	 */
	private CatalogMovAxisParam fillMoviParam(RPCCatMovAxisValueRet_1 ret){
		// Copies index, error, subIndex, data and channel from the reply into a new
		// CatalogMovAxisParam. It is shared by the single and batch reads.
		CatalogMovAxisParam param = new CatalogMovAxisParam();

		param.setIndex(ret.value.index);
		param.setError(ret.value.error);
		param.setSubIndex(ret.value.subIndex);
		param.setData(ret.value.data);
		param.setChannel(ret.value.channel);

		return param;
	}

	/**
	 * fills the catalog specific data object for drive parameters
	 * (without setting error, index, subindex, channel and paramtyp field!)
	 *
	 * @param out input
	 * @return output
	 */
	private CatalogBoschAxisParam fillDriveParam(RPCCatReadDriveParamOut_1 out){
		// Copies data and attributes only for Sercos replies. For any other drive type the
		// returned object is left empty.
		CatalogBoschAxisParam param = new CatalogBoschAxisParam();
		//test for sercos device
		if(out.data.type.value == RPCCatDriveType.CAT_DRIVE_Type_Sercos){
			int attributCode = out.data.sercos.attributCode;
			// Unpacks bit fields of the attribute code: bits 16-18 are dataLength, bits 20-22 are
			// dataType and bits 24-27 are commaPos. Example: 0x03210000 gives dataLength 1,
			// dataType 2 and commaPos 3.
			int dataLength = (attributCode >> 16) & ((1 << 3) - 1);
			int dataType = (attributCode >> 20) & ((1 << 3) - 1);
			int commaPos = (attributCode >> 24) & ((1 << 4) - 1);
			param.setCommaPos(commaPos);
			param.setDataType(dataType);
			param.setDataLength(dataLength);
			//gets all necessary attributes from sercos struct
			RPCCatSercosData_1 sercData = out.data.sercos.data;
			int nrBytes = out.data.sercos.nrBytes;
			int canResultCode = out.data.sercos.resultCode;

			//sets data
			switch(sercData.type.value){
			case 0: //NONE:
				param.setData(0);
				break;
			case 1: //UINT8:
				param.setData(sercData.valINT8);
				break;
			case 2: //INT16:
				param.setData(sercData.valINT16);
				break;
			case 3: //INT32:
				param.setData(sercData.valINT32);
				break;
			case 51: //ARRAY_UINT8:
				param.setData(sercData.valArrINT8);
				break;
			case 52: //ARRAY_INT16:
				param.setData(sercData.valArrINT16);
				break;
			case 53: //ARRAY_INT32:
				param.setData(sercData.valArrINT32);
				break;
			// Any other type tag leaves the data unset.
			default: break;
			}
		}
		return param;
	}
	/**
	 * Writes one axis parameter, copying all five fields from param into the request, and fails
	 * via checkResult on a non-OK status.
	 */
	public void setMovAxisParamNodeValue(int cpu, int pos, CatalogMovAxisParam param) throws NetworkException, IOException {
		switch(version) {
			case 1:
				try {
					RPCCatMovAxisParam_1 objValue = new RPCCatMovAxisParam_1();
					objValue.cpu = cpu;
					objValue.pos = pos;
					objValue.value = new RPCCatMovAxisValue_1();
					objValue.value.channel = param.getChannel();
					objValue.value.data = param.getData();
					objValue.value.error = param.getError();
					objValue.value.index = param.getIndex();
					objValue.value.subIndex = param.getSubIndex();
					RPCCatResult ret = client.catSetMovAxisParamNodeValue_1(objValue);
					checkResult(ret.value);
				} catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default:
				CAT.error("RPCVersion " + version + " not supported in getMovAxisParamNodeValue");
				break;	
		}
	}
	
	public CatalogMovAxisParam[] getMovAxisParamNodeValues(int cpu, int[] pos, CatalogMovAxisParam[] values) throws NetworkException, IOException {
		CatalogMovAxisParam[] data = null;
		switch(version) {
			case 1:
				try {
					// prepare data
					RPCCatPosMovAxisReadParams_1 objParamValue = new RPCCatPosMovAxisReadParams_1();
					objParamValue.cpu = cpu;
					// The count comes from values, and pos is read at the same indexes, so pos
					// must have at least values.length entries.
					int nr = values.length;
					objParamValue.pos = new int[nr];
					objParamValue.index = new int[nr];
					objParamValue.subIndex = new int[nr];
					for(int i=0; i< nr; i++) {
						// Only index and subIndex are taken from each entry of values. The other
						// fields are filled from the reply into new objects.
						objParamValue.pos[i] = pos[i];
						objParamValue.index[i] = values[i].getIndex();
						objParamValue.subIndex[i] = values[i].getSubIndex();
					}

					// perform call
					RPCCatMovAxisValueRets_1 ret = client.catGetMovAxisParamNodeValues_1(objParamValue);
					// extract data
					data = new CatalogMovAxisParam[ret.value.length];
					// The first non-OK status throws and drops any entries already filled.
					for(int i=0; i<ret.value.length; i++) {
						checkResult(ret.value[i].result.value);
						data[i] = fillMoviParam(ret.value[i]);
					}
				} catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default:
				CAT.error("RPCVersion " + version + " not supported in getMovAxisParamNodeValue");
				break;	
		}
		return data;
	}
	

	/**
	 * Reads a parameter set for an axis handle from a file. sync is sent as the execute flag, and
	 * the done, error and errorID fields come from the reply.
	 */
	public MovAxisResult movAxReadParamSet(int cpu, int axHdl, String fileName, boolean sync) throws NetworkException, IOException {
		MovAxisResult result = new MovAxisResult();

		switch(version) {
			case 1:
				try {
					RPCCatMovAxisRWParam_1 objParamValue = new RPCCatMovAxisRWParam_1();
					objParamValue.axisHandle = axHdl;
					objParamValue.fileName = fileName;
					objParamValue.execute = sync;
					objParamValue.cpu = cpu;

					RPCCatMovAxisRWParamRet_1 res = null;
					res = client.catReadMovAxisParamSet_1(objParamValue);
					// Uses the axis status check rather than checkResult, so the codes -1, -2, 1
					// and 2 throw MovAxNetworkException.
					checkMovAxisResult(res.result.value);
					result.setDone(res.done);
					result.setError(res.error);
					result.setErrorID(res.errorID);
				} catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default:
				CAT.error("RPC version not supported: getStaRepState");
		}
		return result;
	}
	
	
	/**
	 * Mirror of movAxReadParamSet that calls the write RPC, with the same request fields and the
	 * same result mapping.
	 */
	public MovAxisResult movAxWriteParamSet(int cpu, int axHdl, String fileName, boolean sync) throws NetworkException, IOException {
		MovAxisResult result = new MovAxisResult();

		switch(version) {
			case 1:
				try {
					RPCCatMovAxisRWParam_1 objParamValue = new RPCCatMovAxisRWParam_1();
					objParamValue.axisHandle = axHdl;
					objParamValue.fileName = fileName;
					objParamValue.execute = sync;
					objParamValue.cpu = cpu;

					RPCCatMovAxisRWParamRet_1 res = null;
					res = client.catWriteMovAxisParamSet_1(objParamValue);
					checkMovAxisResult(res.result.value);
					result.setDone(res.done);
					result.setError(res.error);
					result.setErrorID(res.errorID);
				} catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default:
				CAT.error("RPC version not supported: getStaRepState");
		}
		return result;
	}

	/**
	 * Maps an axis status code to a MovAxNetworkException that carries the same code.
	 */
	private void checkMovAxisResult(int result) throws MovAxNetworkException {
		switch(result) {
		// Only 0 is a deliberate success. Values other than -1, -2, 1 and 2 match no case, so no
		// exception is thrown for them either.
		case 0: // SUCCESS
			return;
		case -1: //memory error
			if(debugNegativeResults) CAT.debug("moviaxis out of memory");
			throw new MovAxNetworkException(-1, "moviaxis out of memory");
		case -2: //internal error
			if(debugNegativeResults) CAT.debug("moviaxis internal error");
			throw new MovAxNetworkException(-2, "moviaxis internal error");
		case 1: //axis failed
			if(debugNegativeResults) CAT.debug("movi axis failded");
			throw new MovAxNetworkException(1, "movi axis failded");
		case 2: //filereader error
			if(debugNegativeResults) CAT.debug("moviaxis file error");
			throw new MovAxNetworkException(2, "moviaxis file error");
		}
	}

	/**
	 * Sends the I/O operation code newValue for a node and returns the server's int. This call
	 * does not switch on version.
	 */
	public int performSyncIOOperation(int cpu, int pos, int newValue) throws NetworkException, IOException {
		int result = -1;
		try {
			RPCCatPosIoOperation_1 obj = new RPCCatPosIoOperation_1();
			obj.cpu = cpu;
			obj.pos = pos;
			obj.ioOperation = new RPCCatIoOperation();
			obj.ioOperation.value = newValue;
			RPCCatIntRet_1 ret = client.catPerformSyncIoOperation(obj);
			checkResult(ret.result.value);			
			result = ret.value;
		} catch (RPCException e) {
			throw convertToNetworkException(e);
		}
		return result;
	}
	
	/**
	 * performs a sync Firmware Operation (firmware update) 
	 * 
	 * @param cpu
	 * @param ioHdlPos
	 * @param referenceHdlPos
	 * @return
	 * @throws NetworkException
	 * @throws IOException
	 */
	public int performSyncFwuOperation(int cpu, int ioHdlPos, int referenceHdlPos) throws NetworkException, IOException {

		// Always requests the CAT_FWU_UPDATE_ADD operation for the I/O handle and the reference
		// handle. Like performSyncIOOperation, it runs whatever version was negotiated.
		int result = -1;
		try {
			RPCCatFwuOperation_1 obj = new RPCCatFwuOperation_1();
			obj.cpu = cpu;
			obj.ioHdlPos = ioHdlPos;
			obj.referenceHdlPos = referenceHdlPos;
			obj.fwuOperation = new RPCCatFwuOperation();
			obj.fwuOperation.value = RPCCatFwuOperation.CAT_FWU_UPDATE_ADD;
			RPCCatIntRet_1 ret = client.catPerformSyncFwuOperation_1(obj);
			checkResult(ret.result.value);
			result = ret.value;
		} catch (RPCException e) {
			throw convertToNetworkException(e);
		}
		return result;
	}
	
	/**
	 * converts index, subIndex and paramTyp (P,S) in one identNr
	 * 
	 * @param index
	 * @param subIndex
	 * @param paramTyp
	 * @return identNr
	 */
	private int convert2IdentNr(int index, int subIndex, char paramTyp) {
		/* CAT_XXXXYYYY, where
						CAT = catalog specific ,
						XXXX = indexWert (0-9999),
						YYYY = subIndex(0-9999),
						XXXX07CZYYYY(hex hexadezimal)
				       0000 0000 0000 0000 		*/
		int identNr = 0;
		// The index goes in the decimal digits above four places and the subIndex in the lower
		// four, which assumes both stay within 0-9999.
		identNr = (index * 10000) + subIndex;
		// P parameters add bit 15 (32768), and any other character adds nothing. Example: index
		// 12, subIndex 3, 'P' gives 120003 + 32768 = 152771, while 'S' gives 120003.
		if ((paramTyp == 'p') || (paramTyp == 'P')) identNr += 1 << 15;
		
		return identNr;
	}

	/**
	 * Reads one Sercos drive parameter. It builds a Sercos selection for element 7 with the ident
	 * number from convert2IdentNr, then completes the result with the caller's own addressing.
	 */
	public CatalogBoschAxisParam readDriveParam(int cpu, int axisHdlPos, int index, int subIndex, char paramTyp) throws NetworkException, IOException {
		CatalogBoschAxisParam value = null;
		switch(version) {
			case 1:
				try {
					new RPCCatPosMovAxisReadParam_1();
					RPCCatReadDriveParamIn_1 catDrInObj =  new RPCCatReadDriveParamIn_1();
					catDrInObj.cpu = cpu;
					catDrInObj.drive = new RPCCatDriveSelection_1();
					catDrInObj.drive.type = new RPCCatDriveType();
					catDrInObj.drive.type.value = RPCCatDriveType.CAT_DRIVE_Type_Sercos; //0 = none, 1 = sercos, 2 = profinet
					catDrInObj.drive.sercos = new RPCCatSercosSelection_1();
					catDrInObj.drive.sercos.deviceHdl = axisHdlPos;
					catDrInObj.drive.sercos.element = 7; //1-3 = cmd values, 4-6 = actual values, 7 = parameter

					// The same encoding is used by readDriveParams and writeDriveParam, so all
					// three address a given parameter identically.
					int identNr = convert2IdentNr(index, subIndex, paramTyp);

					catDrInObj.drive.sercos.identNr = identNr;
					
					RPCCatReadDriveParamOut_1 objParamDriveValue = client.catReadDriveParam_1 (catDrInObj);
					
					checkResult(objParamDriveValue.result.value);
					value = fillDriveParam(objParamDriveValue);
					//additional info for output data
					value.setIndex(index);
					// The error field holds the Sercos result code from the reply, not the catalog
					// status, which checkResult has already verified as OK.
					value.setError(objParamDriveValue.data.sercos.resultCode);
					value.setSubIndex(subIndex);
					value.setChannel(0);
					value.setParamTyp(paramTyp);
				} catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default:
				CAT.error("RPCVersion " + version + " not supported in getMovAxisParamNodeValue");
				break;
				
		}

		return value;
	}
	
	/**
	 * Batch drive read. values supplies the index, subIndex and paramTyp for each request, and
	 * axisHdlPos supplies the device handle at the same index.
	 */
	public CatalogBoschAxisParam[] readDriveParams(int cpu, int[] axisHdlPos, CatalogBoschAxisParam[] values) throws NetworkException, IOException {
		CatalogBoschAxisParam[] data = null;
		switch(version) {
			case 1:
				try {
					
					// prepare data
					RPCCatReadDriveParamsIn_1 objParamValue = new RPCCatReadDriveParamsIn_1();
					objParamValue.cpu = cpu;
					// The request count comes from values, so axisHdlPos must have at least
					// values.length entries.
					int nr = values.length;
					objParamValue.drive = new RPCCatDriveSelection_1[nr];
					
					for(int i=0; i< nr; i++) {
						objParamValue.drive[i] = new RPCCatDriveSelection_1();
						objParamValue.drive[i].type = new RPCCatDriveType();
						objParamValue.drive[i].type.value = RPCCatDriveType.CAT_DRIVE_Type_Sercos; //0 = none, 1 = sercos, 2 = profinet
						objParamValue.drive[i].sercos = new RPCCatSercosSelection_1();
						objParamValue.drive[i].sercos.deviceHdl = axisHdlPos[i];
						objParamValue.drive[i].sercos.element = 7; //1-3 = cmd values, 4-6 = actual values, 7 = parameter
						
						// Each request is encoded from the matching entry of values, and the reply
						// is later paired back to that entry by position.
						int identNr = convert2IdentNr(values[i].getIndex(), values[i].getSubIndex(), values[i].getParamTyp());

						objParamValue.drive[i].sercos.identNr = identNr;
					}
					// perform call
					RPCCatReadDriveParamOuts_1 ret = client.catReadDriveParams_1(objParamValue);
					// extract data
					data = new CatalogBoschAxisParam[ret.param.length];
					// Each reply entry is assumed to answer the request at the same index, since
					// its addressing is copied from values[i].
					for(int i=0; i<ret.param.length; i++) {
						checkResult(ret.param[i].result.value);
						data[i] = fillDriveParam(ret.param[i]);
						//additional info for output data
						data[i].setIndex(values[i].getIndex());
						// Channel is fixed at 0 and the error is the per-entry Sercos result code,
						// as in readDriveParam.
						data[i].setError(ret.param[i].data.sercos.resultCode);
						data[i].setSubIndex(values[i].getSubIndex());
						data[i].setChannel(0);
						data[i].setParamTyp(values[i].getParamTyp());
					}
				} catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default:
				CAT.error("RPCVersion " + version + " not supported in getMovAxisParamNodeValue");
				break;	
		}
		return data;
	}
	


	
	/**
	 * Writes one Sercos drive parameter. The value type sent is chosen from param's dataLength,
	 * and param's error field is overwritten with the Sercos result code.
	 */
	public void writeDriveParam(int cpu, int axisHdlPos, CatalogBoschAxisParam param) throws NetworkException, IOException {
		switch(version) {
			case 1:
				try {
					RPCCatWriteDriveParamIn_1 in = new RPCCatWriteDriveParamIn_1();
					in.cpu = cpu;
					in.drive = new RPCCatDriveSelection_1();
					in.drive.type = new RPCCatDriveType();
					in.drive.type.value = RPCCatDriveType.CAT_DRIVE_Type_Sercos; //0 = none, 1 = sercos, 2 = profinet
					in.drive.sercos = new RPCCatSercosSelection_1();
					in.drive.sercos.deviceHdl = axisHdlPos;
					in.drive.sercos.element = 7; //1-3 = cmd values, 4-6 = actual values, 7 = parameter
					int identNr = convert2IdentNr(param.getIndex(), param.getSubIndex(), param.getParamTyp());
					in.drive.sercos.identNr = identNr;
					in.data = new RPCCatDriveParamData_1();
					in.data.type = new RPCCatDriveType();
					in.data.type.value = RPCCatDriveType.CAT_DRIVE_Type_Sercos; //0 = none, 1 = sercos, 2 = profinet
					in.data.sercos = new RPCCatSercosData_1();
					in.data.sercos.type = new RPCCatSercosDataType();
					int dataType = param.getDataType();
					//TODO: how to evaluate and distinguished different datatypes???????????
					int typeVal = RPCCatSercosDataType.CAT_SERCOS_Type_INT16;
					in.data.sercos.type.value = typeVal;
					/* 
					 * C_CAT_SERCOS_TYPE_NONE = 0,
					 * C_CAT_SERCOS_TYPE_UINT8 = 1,
					 * C_CAT_SERCOS_TYPE_INT16 = 2,
					 * C_CAT_SERCOS_TYPE_INT32 = 3,
					 * C_CAT_SERCOS_TYPE_UINT16 = 4,
					 * C_CAT_SERCOS_TYPE_UINT32 = 5,
					 * C_CAT_SERCOS_TYPE_FLOAT = 6,
					 * C_CAT_SERCOS_TYPE_STRING = 7,
					 * resevered for possible new data types = 8 - 50
					 * C_CAT_SERCOS_TYPE_ARRAY_UINT8 = 51,
					 * C_CAT_SERCOS_TYPE_ARRAY_INT16 = 52,
					 * C_CAT_SERCOS_TYPE_ARRAY_INT32 = 53,
					 * C_CAT_SERCOS_TYPE_ARRAY_UINT16 = 54,
					 * C_CAT_SERCOS_TYPE_ARRAY_UINT32 = 55,
					 * C_CAT_SERCOS_TYPE_ARRAY_FLOAT = 56,
					 * C_CAT_SERCOS_TYPE_ARRAY_STRING = 57, 
					 */
					int dataLength = param.getDataLength();
					//TODO: test it!
					if(dataLength < 3) {
						// A dataLength of 1 sends the scalar as INT16, and a dataLength of 2 sends
						// it as INT32.
						int val = param.getData();
						
						if(dataLength == 1) {
							in.data.sercos.valINT16 = val;
							in.data.sercos.type.value = RPCCatSercosDataType.CAT_SERCOS_Type_INT16; //int16
						}
						else if(dataLength == 2) {
							in.data.sercos.valINT32 = val;
							in.data.sercos.type.value = RPCCatSercosDataType.CAT_SERCOS_Type_INT32; //int32
						}
					}
					// A dataLength of 4, 5 or 6 sends getDataArray as an INT8, INT16 or INT32
					// array respectively.
					if(dataLength > 3) {
						//TODO ARRAY
						int[] val = param.getDataArray();
						if(dataLength == 4) {
							in.data.sercos.valArrINT8 = val;
							in.data.sercos.type.value = RPCCatSercosDataType.CAT_SERCOS_Type_INT8_Arr; //int8
						}
						else if(dataLength == 5) {
							in.data.sercos.valArrINT16 = val;
							in.data.sercos.type.value = RPCCatSercosDataType.CAT_SERCOS_Type_INT16_Arr; //int16
						}
						else if(dataLength == 6) {
							in.data.sercos.valArrINT32 = val;
							in.data.sercos.type.value = RPCCatSercosDataType.CAT_SERCOS_Type_INT32_Arr; //int32
						}
					}
					
					//call
					RPCCatWriteDriveParamOut_1 out = client.catWriteDriveParam_1(in);
					
					checkResult(out.result.value);
					// The caller's param object is mutated so that it carries the drive's result
					// code after a write whose catalog status was OK.
					param.setError(out.drive.sercosResultCode);

				} catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default:
				CAT.error("RPCVersion " + version + " not supported in getMovAxisParamNodeValue");
				break;	
		}		
	}

	/**
	 * Reads a Sercos drive parameter set from fileName, with sync sent as the execute flag. The
	 * status is checked with the axis codes, not the catalog ones.
	 */
	public MovAxisResult readDriveParamSet(int cpu, int axHdl, String fileName, boolean sync) throws NetworkException, IOException {
	MovAxisResult result = new MovAxisResult();

		switch(version) {
			case 1:
				try {
					RPCCatRWDriveParamSetIn_1 objParamValue = new RPCCatRWDriveParamSetIn_1();
					objParamValue.cpu = cpu;
					objParamValue.drive = new RPCCatRWDriveParamSetData_1();
					objParamValue.drive.type = new RPCCatDriveType();
					objParamValue.drive.type.value = RPCCatDriveType.CAT_DRIVE_Type_Sercos; //0 = none, 1 = sercos, 2 = profinet
					objParamValue.drive.sercos = new RPCCatRWSercosParamSetData_1();
					objParamValue.drive.sercos.deviceHdl = axHdl;
					objParamValue.drive.sercos.execute = sync;
					objParamValue.drive.sercos.fileName = fileName;
					RPCCatRWDriveParamSetOut_1 res = client.catReadDriveParamSet_1(objParamValue);
					checkMovAxisResult(res.result.value);
					result.setDone(res.drive.sercos.finished);
					// error is true exactly when the Sercos result code is nonzero, and errorID
					// holds that code. For example, code 0 gives error false and errorID 0.
					if (res.drive.sercos.resultCode != 0) { result.setError(true); } else { result.setError(false); }
					result.setErrorID(res.drive.sercos.resultCode);
				} catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default:
				CAT.error("RPC version not supported: getStaRepState");
		}
		return result;
	}

	/**
	 * Write counterpart of readDriveParamSet. Only the RPC differs, and the result is mapped the
	 * same way from finished and the Sercos result code.
	 */
	public MovAxisResult writeDriveParamSet(int cpu, int axHdl, String fileName, boolean sync) throws NetworkException, IOException {
		MovAxisResult result = new MovAxisResult();

		switch(version) {
			case 1:
				try {
					RPCCatRWDriveParamSetIn_1 objParamValue = new RPCCatRWDriveParamSetIn_1();
					objParamValue.cpu = cpu;
					objParamValue.drive = new RPCCatRWDriveParamSetData_1();
					objParamValue.drive.type = new RPCCatDriveType();
					objParamValue.drive.type.value = RPCCatDriveType.CAT_DRIVE_Type_Sercos; //0 = none, 1 = sercos, 2 = profinet
					objParamValue.drive.sercos = new RPCCatRWSercosParamSetData_1();
					objParamValue.drive.sercos.deviceHdl = axHdl;
					objParamValue.drive.sercos.execute = sync;
					objParamValue.drive.sercos.fileName = fileName;
					RPCCatRWDriveParamSetOut_1 res = client.catWriteDriveParamSet_1(objParamValue);
					checkMovAxisResult(res.result.value);
					result.setDone(res.drive.sercos.finished);
					if (res.drive.sercos.resultCode != 0) { result.setError(true); } else { result.setError(false); }
					result.setErrorID(res.drive.sercos.resultCode);
				} catch (RPCException e) {
					throw convertToNetworkException(e);
				}
				break;
			default:
				CAT.error("RPC version not supported: getStaRepState");
		}
		return result;
	}

}

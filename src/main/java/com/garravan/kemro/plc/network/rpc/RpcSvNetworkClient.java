/*
 * Adapts the SvNetworkClient operations to a remote variable service reached by RPC. connect gets
 * a server manager for the host, has it create a server on the PLC and opens an RPCSvClient on
 * that server's program number; later remote calls go through that client. Each version-dependent
 * operation switches on the negotiated version, builds the remote request, makes the call, turns a
 * non-zero result code into a NetworkException through checkResult and converts the reply into
 * local Sv objects. Request and reply structures come from several static pools and are handed
 * back to them, so a conversion must finish before its object is released. connect must run first,
 * and disconnect removes the server and closes the manager connection.
 */
package com.garravan.kemro.plc.network.rpc;

import com.ibm.log4j.Category;
import com.garravan.jrpc.rpc.RPCException;
import com.garravan.kemro.plc.network.EventState;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvAbstractItem;
import com.garravan.kemro.plc.network.SvAlarm;
import com.garravan.kemro.plc.network.SvArray;
import com.garravan.kemro.plc.network.SvBasic;
import com.garravan.kemro.plc.network.SvBasicEnum;
import com.garravan.kemro.plc.network.SvBasicRenamed;
import com.garravan.kemro.plc.network.SvBasicSubRange;
import com.garravan.kemro.plc.network.SvEvent;
import com.garravan.kemro.plc.network.SvFormat;
import com.garravan.kemro.plc.network.SvFu;
import com.garravan.kemro.plc.network.SvGroupID;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.network.SvItem;
import com.garravan.kemro.plc.network.SvListGroupItem;
import com.garravan.kemro.plc.network.SvNetworkClient;
import com.garravan.kemro.plc.network.SvOpenArray;
import com.garravan.kemro.plc.network.SvOverviewItem;
import com.garravan.kemro.plc.network.SvPlaus;
import com.garravan.kemro.plc.network.SvPlausCheckResult;
import com.garravan.kemro.plc.network.SvPlausCorrResult;
import com.garravan.kemro.plc.network.SvRefTo;
import com.garravan.kemro.plc.network.SvRenamed;
import com.garravan.kemro.plc.network.SvStruct;
import com.garravan.kemro.plc.network.SvUnit;
import com.garravan.kemro.plc.network.SvWriteable;
import com.garravan.util.MemoryErrorLogger;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Keeps one connection's state in instance fields, so one instance serves one host session. None
 * of the shown methods synchronize access to these fields.
 */
public class RpcSvNetworkClient extends SvNetworkClient {

	/**
	 * Shared boxed status values. A status of 0 is reported as STATUS0 and any non-zero status as
	 * STATUS1, so callers only ever see these two objects.
	 */
	private static final Integer STATUS0 = new Integer(0);

	private static final Integer STATUS1 = new Integer(1);

	/**
	 * Per-host manager set at the start of connect. disconnect calls its disconnect even when no
	 * server was created.
	 */
	private RpcNetworkServerManager manager = null;

	/**
	 * Descriptor of the server created on the PLC. Its program number addresses svClient, and it
	 * is handed back to the manager on disconnect. It stays null until createSvServer returns.
	 */
	private RpcNetworkServerDesc serverDesc;

	/**
	 * Null until connect builds it. Every remote call, and setSoTimeout, dereferences it.
	 */
	private RPCSvClient svClient = null;

	/**
	 * Negotiated protocol version. The version-dependent operations only handle 1. For any other
	 * value they log an error and return their default result: null, false, -1, a group id of -1,
	 * or nothing.
	 */
	private int version;
	
	private Category CAT = Category.getInstance( "RpcSvNetworkClient" );

	/**
	 * Order matters here. The manager must be connected before it can create the server, and the
	 * RPCSvClient can only be built once the server descriptor supplies its program number. The
	 * caller's user string is the only caller value passed to createSvServer; the other two
	 * arguments are fixed literals.
	 */
	public void connect(String host, String user) throws UnknownHostException, NetworkException, java.io.IOException {
		manager = RpcNetworkServerManager.getInstance(host);
		try 
		{
			if (debugCalls) CAT.debug("connect to:host  user:user  station:station");
			if (debugConnection)
				CAT.debug("connect to server manager on host:"+host);
			manager.connect(host);
			if (debugConnection)
				CAT.debug("create SvServer on PLC with user:user  station:station");
			serverDesc = manager.createSvServer("user", user, "station");
	        svClient = new RPCSvClient(host, serverDesc.getProgramNumber(), 1);
	        
			//determine client rpc version
			if (1 <= serverDesc.getVersion()) 
			{
				// A server version of 1 or higher is capped at 1, the only version the operations
				// handle. A version of 0 or below is taken as is, which sends every later
				// operation into its unsupported branch. Example: server version 3 gives version
				// 1; server version 0 gives 0.
				version = 1;
			} else  {
				version = serverDesc.getVersion();
			}
			if (debugConnection)
				CAT.debug("created SvClient: version:"+version+"  program number:"+serverDesc.getProgramNumber());
		} catch (RPCException e) 
		{
            // An RPCException from server creation or client setup is rethrown as a
            // NetworkException with code 1 that wraps it. Fields assigned before the failure keep
            // their values.
            throw convertToNetworkException(e);
        }
	    
	}

	/**
	 * Cleanup is best effort. Only the server removal block is guarded by serverDesc, and its
	 * failures are swallowed, so the manager connection is still closed afterwards.
	 */
	public void disconnect() throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("disconnect");
		if (serverDesc != null) 
		{
	        try {
		        if (debugConnection)
			        CAT.debug("remove SvServer on PLC with program number:"+serverDesc.getProgramNumber());
		        try
		        {
		        	// The client is closed before the server is removed. Any exception from close
		        	// is ignored, so removal is still attempted.
		        	svClient.close();
		        }
		        catch(Exception e){}
	        	manager.removeServer(serverDesc);
	        } catch (RPCException e) { } 
	        catch(java.lang.OutOfMemoryError err){
				// On OutOfMemoryError the reference held in MemoryErrorLogger.memBuffer is dropped
				// and a collection is requested before the thread name is logged, so memory can be
				// reclaimed for the logging. The error is not rethrown.
				MemoryErrorLogger.memBuffer = null;
				System.gc();
				MemoryErrorLogger.logMemError(Thread.currentThread().getName());
	        }
			catch(Throwable t){ }
		}
		if (debugConnection)
			CAT.debug("disconnect server manager");
		// Runs whether or not a server existed, so a disconnect after a failed connect still
		// releases the manager connection when one was obtained.
		if (manager != null)
			manager.disconnect();
	}
	
	/**
	 * Must follow connect; before that svClient is null.
	 */
	public void setSoTimeout(int timeOutInMS) throws java.io.IOException {
		svClient.setSoTimeout(timeOutInMS);
	}

	/**
	 * Sends the name in an RPCString and wraps the returned remote id in an RpcSvId1, the SvId
	 * type that the other operations cast back with toRemote. A non-zero result throws through
	 * checkResult with the name as the identifier.
	 */
	public SvId getItemId( String name ) throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("getItemId:"+name);
		RpcSvId1 id = null;

		switch( version ) {
			case 1:	
				try {
					RPCString c_name = new RPCString();
					c_name.name = name;
					RPCSvIdRet_1 ret = svClient.getItemId_1( c_name );		
					checkResult(ret.result, name);
					id = new RpcSvId1(ret.id);
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: getItemId");
        }
		return id;
    }
	/**
	 * Same flow as getItemId, but it calls getAbsItemId_1 on the server.
	 */
	public SvId getAbsItemId( String name ) throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("getAbsItemId:"+name);
		RpcSvId1 id = null;

		switch( version ) {
			case 1:	
				try {
					RPCString c_name = new RPCString();
					c_name.name = name;
					RPCSvIdRet_1 ret = svClient.getAbsItemId_1( c_name );		
					checkResult(ret.result, name);
					id = new RpcSvId1(ret.id);

				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: getAbsItemId");
        }
		return id;
    }
	/**
	 * The id must be an RpcSvId1, or the cast throws ClassCastException. The reply object is
	 * returned to RpcStringRetPool after its name has been read.
	 */
	public String getItemName( SvId id ) throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("getItemName: ID not shown");
		String name = null;

		switch( version ) {
			case 1:	
				try {
					RPCSvId_1 c_id = ((RpcSvId1)id).toRemote();
					RPCStringRet ret = svClient.getItemName_1( c_id );		
					checkResult(ret.result, id);
					name = ret.name;
					RpcStringRetPool.releaseRpcStringRetObj(ret);
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: getItemName");
        }
		return name;
    }
	/**
	 * The reply is converted by createSvItems_1. That method drops items that fail to convert or
	 * have an unsupported type, so the returned array can be shorter than the server's list.
	 */
	public SvItem[] getTree( String name, int depth ) throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("getTree:"+name+"  depth:"+depth);
		SvItem[] sv_item_s = null;
		RPCSvItemsRet_1 ret;

		switch( version ) {
			case 1:	
				RPCString c_name = new RPCString();
				c_name.name = name;

				try {
					ret = svClient.getTree_1( c_name );		
					checkResult(ret.result, name);
					sv_item_s = createSvItems_1( ret.item );
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: getTree");
        }
		return sv_item_s;
    }
	/**
	 * Same request and conversion as getTree, using the server's branch query.
	 */
	public SvItem[] getBranches( String name, int depth ) throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("getBranches:"+name+"  depth:"+depth);
		SvItem[] sv_item_s = null;
		RPCSvItemsRet_1 ret;

		switch( version ) {
			case 1:	
				RPCString c_name = new RPCString();
				c_name.name = name;

				try {
					ret = svClient.getBranches_1( c_name );		
					checkResult(ret.result, name);
					sv_item_s = createSvItems_1( ret.item );
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: getBranches");
        }
		return sv_item_s;
    }
	/**
	 * Same request and conversion as getTree, using the server's leaf query.
	 */
	public SvItem[] getLeafs( String name, int depth ) throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("getLeafs:"+name+"  depth:"+depth);
		SvItem[] sv_item_s = null;
		RPCSvItemsRet_1 ret;

		switch( version ) {
			case 1:	
				RPCString c_name = new RPCString();
				c_name.name = name;

				try {
					ret = svClient.getLeafs_1( c_name );		
					checkResult(ret.result, name);
					sv_item_s = createSvItems_1( ret.item );
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: getLeafs");
        }
		return sv_item_s;
    }
	/**
	 * Converts the single reply item. The result is null if the item is null or of an unsupported
	 * type. The reply wrapper goes back to RpcSvItemRetPool only after createSvItem_1 has copied
	 * its fields into the new local item.
	 */
	public SvItem getItem( String name ) throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("getItem:"+name);
		SvItem sv_item = null;
		RPCSvItemRet_1 ret;

		switch( version ) {
			case 1:	
				RPCString c_name = new RPCString();
				c_name.name = name;

				try {
					ret = svClient.getItem_1( c_name );		
					checkResult(ret.result, name);
					sv_item = createSvItem_1(ret.item);
					RpcSvItemRetPool.releaseRpcSvItemRetObj(ret);
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: getItem");
        }
		return sv_item;
    }
	/**
	 * As getItem, but using the absolute lookup on the server.
	 */
	public SvItem getAbsItem( String name ) throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("getAbsItem:"+name);
		SvItem sv_item = null;
		RPCSvItemRet_1 ret;

		switch( version ) {
			case 1:	
				RPCString c_name = new RPCString();
				c_name.name = name;

				try {
					ret = svClient.getAbsItem_1( c_name );		
					checkResult(ret.result, name);
					sv_item = createSvItem_1(ret.item);
					RpcSvItemRetPool.releaseRpcSvItemRetObj(ret);
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: getAbsItem");
        }
		return sv_item;
    }
	/**
	 * Overview queries are not served by this client: each of the three logs an error and throws
	 * NetworkException with code 5.
	 */
	public SvOverviewItem[] getTreeOverview( String name, int depth ) throws NetworkException, java.io.IOException {
		CAT.error("method not implemented: getTreeOverview()");
		throw new NetworkException(5, "getTreeOverview()");
    }
	public SvOverviewItem[] getBranchesOverview( String name, int depth ) throws NetworkException, java.io.IOException {
		CAT.error("method not implemented: getBranchesOverview()");
		throw new NetworkException(5, "getBranchesOverview()");
    }
	public SvOverviewItem[] getLeafsOverview( String name, int depth ) throws NetworkException, java.io.IOException {
		CAT.error("method not implemented: getLeafsOverview()");
		throw new NetworkException(5, "getLeafsOverview()");
    }
	/**
	 * Only the format name is sent to the server. The reply fills a new SvFormat, and its file
	 * name is passed through convertToPropFileName so it names a local properties file.
	 */
	public SvFormat getFormat( String fuName, String name ) throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("getFormat: fu:"+fuName+"  format name:"+name);

		RPCSvFormatRet_1 ret;
		SvFormat format = null;

		switch( version ) {
			case 1:	
				try{
					RPCString c_name = new RPCString();
					c_name.name = name;
					ret = svClient.getFormat_1( c_name );		
					checkResult(ret.result, name);
					format = new SvFormat();
					format.setFormatName( ret.format.name);
					format.setPreComma( ret.format.preComma );
					format.setPostComma( ret.format.postComma );
					format.setStringLength( ret.format.stringLength );
					format.setFileName( convertToPropFileName( ret.format.fileName ) );
					
					// map the remote format type to the local one
					switch(ret.format.formatType){
						// Remote format types 1, 2, 3 and 4 become local 2, 4, 3 and 1; for
						// example, a remote 4 sets local type 1. Any other value is only logged,
						// and the type is left as SvFormat holds it by default.
						case 1: format.setFormatType(2); break;
						case 2: format.setFormatType(4); break;
						case 3: format.setFormatType(3); break;			
						case 4: format.setFormatType(1); break;
						default:
							CAT.error("format type not supported: "+ret.format.formatType);
					}		
					
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: getFormat");
        }
		return format;
    } 
	/**
	 * The unit name comes from the request, not the reply. The reply supplies the transform class,
	 * divisor, multiplier, and a file name converted the same way as in getFormat.
	 */
	public SvUnit getUnit( String fuName, String name ) throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("getUnit: fu:"+fuName+"  unit name:"+name);

		RPCSvUnitRet_1 ret;
		SvUnit unit = null;

		switch( version ) {
			case 1:	
				try{
					RPCString c_name = new RPCString();
					c_name.name = name;
					ret = svClient.getUnit_1( c_name );		
					checkResult(ret.result, name);
					unit = new SvUnit();
					unit.setUnitName( name );
					unit.setTransformClass( ret.unit.transformClass );
					unit.setDivisor( ret.unit.divisor );
					unit.setMultiplier( ret.unit.multiplier );
					unit.setFileName( convertToPropFileName(ret.unit.fileName) );
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: getUnit");
        }
		return unit;
    } 
	/**
	 * The case returns from inside, so it needs no break, and the unsupported branch reaches the
	 * final null. This reply goes to RpcObjectPool, a different pool from the one getItemName uses
	 * for the same reply type.
	 */
	public String getPropertiesFiles( String name ) throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("getPropertiesFiles for item:"+name);

		RPCStringRet ret;

		switch( version ) {
			case 1:	
				try{
					RPCString c_name = new RPCString();
					c_name.name = name;
					ret = svClient.getPropertiesFile_1( c_name );		
					checkResult(ret.result, name);
					String propFile = ret.name;
					RpcObjectPool.releaseRPCStringRetObj(ret);
					return convertToPropFileName(propFile);
					
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
			default:
				CAT.error("RPC version not supported: getPropertiesFiles");
        }
		return null;
    } // getPropertiesFiles

	/**
	 * Always throws NetworkException with code 5.
	 */
	public boolean dataChanged() throws NetworkException, java.io.IOException {
		throw new NetworkException(5, "method not implemented");
    }
	/**
	 * fillRpcSvValue_1 supplies a pooled RPCSvValue_1 holding a converted IEC value. Both are
	 * released right after the call and before checkResult, so they return to their pools even
	 * when the server reports an error.
	 */
	public boolean plausValue( SvId svId, int typeOfValue, Object value ) throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("plausValue: no more information");
		RPCSvValue_1 c_value_1;
		RPCSvPlausRet_1 ret;
		boolean plaus = false; 

		switch( version ) {
			case 1:	
				try {
					c_value_1 = fillRpcSvValue_1(svId, typeOfValue, value);
					ret = svClient.plausValue_1( c_value_1 );
					RpcIecValuePool.releaseIecValueObj(c_value_1.value);
					RpcSvValuePool.releaseSvValueObj(c_value_1);
					checkResult(ret.result, svId);
					plaus = ret.plaus;
					
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: plausValue");
        }
		return plaus;
    }

	public boolean plausValue( SvWriteable svValue ) throws NetworkException, java.io.IOException {
        // Unpacks the writeable into id, IEC type and value for the three-argument form.
        return plausValue( svValue.getId(), svValue.getIecType(), svValue.getValue() );
    }

	/**
	 * The three arrays are parallel, and each must be at least as long as svId_s. The result
	 * length is the length of the server's reply, and reply entry i is checked against svId_s[i].
	 * The first non-zero result throws and ends the loop.
	 */
	public boolean[] plausValues( SvId [] svId_s, int [] typeOfValueList, Object [] valueList ) throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("plausValues: no more information");
		RPCSvValues_1 c_value_s;
		RPCSvPlausRets_1 ret;
		boolean[] plaus = null;

		int i; 

		switch( version ) {
			case 1:	
				try {
					c_value_s = new RPCSvValues_1();
					c_value_s.value = new RPCSvValue_1[svId_s.length];

					for ( i = 0; i < svId_s.length; i++ )
						c_value_s.value[i] = fillRpcSvValue_1( svId_s[i], typeOfValueList[i], valueList[i] );

					ret = svClient.plausValues_1( c_value_s );		
					// Sized from the reply rather than from the request, so the two lengths are
					// assumed to match.
					plaus = new boolean[ret.ret.length];

					for ( i = 0; i < ret.ret.length; i++ ) {
						checkResult(ret.ret[i].result, svId_s[i]);
						plaus[i] = ret.ret[i].plaus;
					}// for i
					// Request values go back to their pools only after every reply entry has been
					// checked.
					for (i=0;i< c_value_s.value.length;i++)
					{
						  RpcIecValuePool.releaseIecValueObj(c_value_s.value[i].value);
						  RpcSvValuePool.releaseSvValueObj(c_value_s.value[i]);
					}
					
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: plausValues");
        }
		return plaus;
    }

	/**
	 * Splits the writeables into the three parallel arrays that the array form expects, keeping
	 * index order.
	 */
	public boolean[] plausValues(SvWriteable[] writeables) throws NetworkException, IOException 
	{
        SvId[] ids = new SvId[writeables.length];
        int[] iecTypes = new int[writeables.length];
        Object[] values = new Object[writeables.length];
        for (int i = 0; i < writeables.length; i++) 	
        {
            ids[i] = writeables[i].getId();
            iecTypes[i] = writeables[i].getIecType();
            values[i] = writeables[i].getValue();
        }
		return plausValues(ids, iecTypes, values);
    }

	/**
	 * Same request and release handling as plausValue, but calls the server's write operation. The
	 * returned flag is the reply's plaus field.
	 */
	public boolean writeValidValue( SvId svId, int typeOfValue, Object value ) throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("writeValidValue: no more information");
		RPCSvValue_1 c_value_1;
		RPCSvWriteRet_1 ret;
		boolean plaus = false; 

		switch( version ) {
			case 1:	
				try {
					c_value_1 = fillRpcSvValue_1(svId, typeOfValue, value);

					ret = svClient.writeValidValue_1( c_value_1 );		
					RpcIecValuePool.releaseIecValueObj(c_value_1.value);
					RpcSvValuePool.releaseSvValueObj(c_value_1);
					checkResult(ret.result, svId);
					plaus = ret.plaus;
					
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: writeValidValue");
        }
		return plaus;
    }

	/**
	 * Wraps the pooled value in an RPCSvValueUser_1 that carries the login id. The wrapper itself
	 * is not pooled; only its inner value and IEC value are released.
	 */
	public boolean writeValidValue( int loginId, SvId svId, int typeOfValue, Object value ) throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("writeValidValue: no more information");
		RPCSvValueUser_1 c_value_1;
		RPCSvWriteRet_1 ret;
		boolean plaus = false; 

		switch( version ) {
			case 1:	
				try {
					c_value_1 = new RPCSvValueUser_1();
					c_value_1.loginID = loginId;
					c_value_1.value = fillRpcSvValue_1(svId, typeOfValue, value);

					ret = svClient.writeValidValueUser_1( c_value_1 );		
					RpcIecValuePool.releaseIecValueObj(c_value_1.value.value);
					RpcSvValuePool.releaseSvValueObj(c_value_1.value);
					checkResult(ret.result, svId);
					plaus = ret.plaus;
					
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: writeValidValue");
        }
		return plaus;
    }
	
	public boolean writeValidValue( int loginId, SvWriteable svValue ) throws NetworkException, java.io.IOException 
	{
		return writeValidValue( loginId, svValue.getId(), svValue.getIecType(), svValue.getValue() );
    }

	public boolean writeValidValue( SvWriteable svValue ) throws NetworkException, java.io.IOException 
	{
		return writeValidValue( svValue.getId(), svValue.getIecType(), svValue.getValue() );
    }

	/**
	 * Batch form of writeValidValue. Results are indexed and checked the same way as in
	 * plausValues.
	 */
	public boolean[] writeValidValues( SvId [] svId_s, int [] typeOfValueList, Object [] valueList ) throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("writeValidValues: no more information");
		RPCSvValues_1 c_value_s;
		RPCSvWriteRets_1 ret;
		boolean[] plaus = null;

		int i; 

		switch( version ) { 
			case 1:	
				try {
					c_value_s = new RPCSvValues_1();
					c_value_s.value = new RPCSvValue_1[svId_s.length];

					for ( i = 0; i < svId_s.length; i++ )
						c_value_s.value[i] = fillRpcSvValue_1( svId_s[i], typeOfValueList[i], valueList[i] );

					ret = svClient.writeValidValues_1( c_value_s );		
					plaus = new boolean[ret.ret.length];

					for ( i = 0; i < ret.ret.length; i++ ) {
						checkResult(ret.ret[i].result, svId_s[i]);
						plaus[i] = ret.ret[i].plaus;
					}// for i
					
					for (i=0;i< c_value_s.value.length;i++)
					{
						RpcIecValuePool.releaseIecValueObj(c_value_s.value[i].value);
						RpcSvValuePool.releaseSvValueObj(c_value_s.value[i]);
					}
					
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: writeValidValues");
        }
		return plaus;
    }
	/**
	 * Login variant of the batch write; the login id is sent once for the whole batch.
	 */
	public boolean[] writeValidValues( int loginId, SvId [] svId_s, int [] typeOfValueList, Object [] valueList ) throws NetworkException, java.io.IOException 
	{
		if (debugCalls) CAT.debug("writeValidValues: no more information");
		RPCSvValuesUser_1 c_value_s;
		RPCSvWriteRets_1 ret;
		boolean[] plaus = null;

		int i; 

		switch( version ) {
			case 1:	
				try {
					c_value_s = new RPCSvValuesUser_1();
					c_value_s.loginID = loginId;
					c_value_s.value = new RPCSvValue_1[svId_s.length];

					for ( i = 0; i < svId_s.length; i++ )
						c_value_s.value[i] = fillRpcSvValue_1( svId_s[i], typeOfValueList[i], valueList[i] );

					ret = svClient.writeValidValuesUser_1( c_value_s );		
					plaus = new boolean[ret.ret.length];

					for ( i = 0; i < ret.ret.length; i++ ) {
						checkResult(ret.ret[i].result, svId_s[i]);
						plaus[i] = ret.ret[i].plaus;
					}// for i
					for (i=0;i< c_value_s.value.length;i++)
					{
						RpcIecValuePool.releaseIecValueObj(c_value_s.value[i].value);
						RpcSvValuePool.releaseSvValueObj(c_value_s.value[i]);
					}

				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: writeValidValues");
        }
		return plaus;
    }
	public boolean[] writeValidValues( int loginId, SvWriteable[] svValue_s ) throws NetworkException, java.io.IOException 
	{
        SvId[] ids = new SvId[svValue_s.length];
        int[] iecTypes = new int[svValue_s.length];
        Object[] values = new Object[svValue_s.length];
        for (int i = 0; i < svValue_s.length; i++) 	
        {
            ids[i] = svValue_s[i].getId();
            iecTypes[i] = svValue_s[i].getIecType();
            values[i] = svValue_s[i].getValue();
        }
		return writeValidValues(loginId, ids, iecTypes, values);
    }
	public boolean[] writeValidValues( SvWriteable[] svValue_s ) throws NetworkException, java.io.IOException 
	{
        SvId[] ids = new SvId[svValue_s.length];
        int[] iecTypes = new int[svValue_s.length];
        Object[] values = new Object[svValue_s.length];
        for (int i = 0; i < svValue_s.length; i++) 	
        {
            ids[i] = svValue_s[i].getId();
            iecTypes[i] = svValue_s[i].getIecType();
            values[i] = svValue_s[i].getValue();
        }
		return writeValidValues(ids, iecTypes, values);
    }
	/**
	 * The server returns only a result code. A non-zero code throws after the pooled request
	 * objects have been released.
	 */
	public void writeValue( SvId svId, int typeOfValue, Object value ) throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("writeValue: no more information");
		RPCSvValue_1 c_value_1;
		int ret;

		switch( version ) {
			case 1:	
				try {
					c_value_1 = fillRpcSvValue_1(svId, typeOfValue, value);

					ret = svClient.writeValue_1( c_value_1 );	
					RpcIecValuePool.releaseIecValueObj(c_value_1.value);
					RpcSvValuePool.releaseSvValueObj(c_value_1);
					checkResult(ret, svId);
					} catch( RPCException e ) {
            throw convertToNetworkException(e);
        }
				break;
			default:
				CAT.error("RPC version not supported: writeValue");
        }
    }
	public void writeValue( SvWriteable svValue ) throws NetworkException, java.io.IOException 
	{
        writeValue( svValue.getId(), svValue.getIecType(), svValue.getValue() );
    }
	public void writeValue( int loginId, SvWriteable svValue ) throws NetworkException, java.io.IOException 
	{
        writeValue( loginId, svValue.getId(), svValue.getIecType(), svValue.getValue() );
    }
	/**
	 * Login variant of writeValue. The pooled objects are released in the same order as in the
	 * other single-value writes: IEC value first, then the value.
	 */
	public void writeValue( int loginId, SvId svId, int typeOfValue, Object value ) throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("writeValueUser: no more information");
		RPCSvValueUser_1 c_user_value_1;
		int ret;

		switch( version ) {
			case 1:	
				try {
					c_user_value_1 = new RPCSvValueUser_1();
					c_user_value_1.loginID = loginId;
					c_user_value_1.value = fillRpcSvValue_1(svId, typeOfValue, value);

					ret = svClient.writeValueUser_1( c_user_value_1 );
					RpcIecValuePool.releaseIecValueObj(c_user_value_1.value.value);
					RpcSvValuePool.releaseSvValueObj(c_user_value_1.value);
					checkResult(ret, svId);
					} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: writeValueUser");
        }
    }
	/**
	 * Each entry of the integer reply is checked against the id at the same index, so the first
	 * failing entry throws with that id.
	 */
	public void writeValues( SvId [] svId_s, int [] typeOfValueList, Object [] valueList ) throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("writeValues: no more information");
		RPCSvValues_1 c_value_s;
		RPCIntsRet ret;

		int i; 

		switch( version ) { 
			case 1:	
				try {
					c_value_s = new RPCSvValues_1();
					c_value_s.value = new RPCSvValue_1[svId_s.length];

					for ( i = 0; i < svId_s.length; i++ )
						c_value_s.value[i] = fillRpcSvValue_1( svId_s[i], typeOfValueList[i], valueList[i] );

					ret = svClient.writeValues_1( c_value_s );		
				
					for ( i = 0; i < ret.ret.length; i++ ) {
						checkResult(ret.ret[i], svId_s[i]);
					}// for i
					for (i=0;i< c_value_s.value.length;i++)
					{
						RpcIecValuePool.releaseIecValueObj(c_value_s.value[i].value);
						RpcSvValuePool.releaseSvValueObj(c_value_s.value[i]);
					}
					
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: writeValues");
        }
    }

	public void writeValues(int loginId, SvWriteable[] svValue_s ) throws NetworkException, java.io.IOException 
	{
        SvId[] ids = new SvId[svValue_s.length];
        int[] iecTypes = new int[svValue_s.length];
        Object[] values = new Object[svValue_s.length];
        for (int i = 0; i < svValue_s.length; i++) 	
        {
            ids[i] = svValue_s[i].getId();
            iecTypes[i] = svValue_s[i].getIecType();
            values[i] = svValue_s[i].getValue();
        }
		writeValues(loginId, ids, iecTypes, values);
    }

	/**
	 * Same as the plain writeValues, with the login id attached once to the whole batch.
	 */
	public void writeValues( int loginId, SvId [] svId_s, int [] typeOfValueList, Object [] valueList ) throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("writeValuesUser: no more information");
		RPCSvValuesUser_1 c_value_s;
		RPCIntsRet ret;

		int i; 

		switch( version ) {
			case 1:	
				try {
					c_value_s = new RPCSvValuesUser_1();
					c_value_s.loginID = loginId;
					c_value_s.value = new RPCSvValue_1[svId_s.length];

					for ( i = 0; i < svId_s.length; i++ )
						c_value_s.value[i] = fillRpcSvValue_1( svId_s[i], typeOfValueList[i], valueList[i] );

					ret = svClient.writeValuesUser_1( c_value_s );

					for ( i = 0; i < ret.ret.length; i++ ) 
						checkResult(ret.ret[i], svId_s[i]);
					// for i
					for (i=0;i< c_value_s.value.length;i++)
					{
						RpcIecValuePool.releaseIecValueObj(c_value_s.value[i].value);
						RpcSvValuePool.releaseSvValueObj(c_value_s.value[i]);
					}
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: writeValuesUser");
        }
    }
	public void writeValues( SvWriteable[] svValue_s ) throws NetworkException, java.io.IOException 
	{
        SvId[] ids = new SvId[svValue_s.length];
        int[] iecTypes = new int[svValue_s.length];
        Object[] values = new Object[svValue_s.length];
        for (int i = 0; i < svValue_s.length; i++) 	
        {
            ids[i] = svValue_s[i].getId();
            iecTypes[i] = svValue_s[i].getIecType();
            values[i] = svValue_s[i].getValue();
        }
		writeValues(ids, iecTypes, values);
    }

	/**
	 * Returns null when the server reports no limits (limits of 0 or less) or when both limit
	 * arrays are empty. Integer limits take precedence over floating limits whenever the long
	 * arrays are non-empty.
	 */
	public SvPlaus getPlaus( SvId svId ) throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("getPlaus: no more information");
		RPCSvId_1 c_id;
		RPCSvPlausValuesRet_1 ret;
		SvPlaus plaus = null; 

		switch( version ) {
			case 1:	
				try {
					c_id = ((RpcSvId1)svId).toRemote();

					ret = svClient.getPlaus_1( c_id );		
					checkResult(ret.result, svId);
					RPCSvPlausValue_1 plaus_value = ret.value;
					if (plaus_value.limits > 0) { // Plaus defined
						if (plaus_value.lowerLimitLong.length > 0) { // Integer
							plaus = new SvPlaus( plaus_value.lowerLimitLong, 
								plaus_value.upperLimitLong );
						}
						else {
							if (plaus_value.lowerLimitDouble.length > 0) { // Float
								plaus = new SvPlaus( plaus_value.lowerLimitDouble, 
									plaus_value.upperLimitDouble );
							}
						}				
					}						
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: getPlaus");
        }
		return plaus;
    }
	/**
	 * Returns four objects: an RpcSvId1, STATUS0 or STATUS1, the local IEC type and the converted
	 * value. The conversion must finish before the IEC value, the value and the reply wrapper are
	 * released to their pools, in that order.
	 */
	public Object[] readValue( SvId svId ) throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("readValue: no more information");
		RPCSvId_1 c_id;
		RPCSvValueRet_1 ret;
		Object[] value = null;

		switch( version ) {
			case 1:	
				try {
					c_id = ((RpcSvId1)svId).toRemote();

					ret = svClient.readValue_1( c_id );		
					checkResult(ret.result, svId);
					value = createSvValueObjects_1( ret.value );
					RpcIecValuePool.releaseIecValueObj(ret.value.value);
					RpcSvValuePool.releaseSvValueObj(ret.value);
					RpcSvValueRetPool.releaseSvValueRetObj(ret);
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: readValue");
        }
		return value;
    } 
	/**
	 * Flattens the replies into groups of four in reply order. With two ids the result has 8
	 * slots, and the second value's id, status, type and value sit at indices 4 to 7.
	 */
	public Object[] readValues( SvId [] svId_s ) throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("readValues: no more information");
		Object[] values = null;
		RPCSvIds_1 c_id_s;
		RPCSvValueRets_1 ret;

		int i; 

		switch( version ) {
			case 1:	
				try {
					c_id_s = new RPCSvIds_1();
					c_id_s.id = new RPCSvId_1[svId_s.length];
					for ( i = 0; i < svId_s.length; i++ )
						c_id_s.id[i] = ((RpcSvId1)svId_s[i]).toRemote();

					ret = svClient.readValues_1( c_id_s );
					values = new Object[ret.ret.length * 4];

					for ( i = 0; i < ret.ret.length; i++ ) {
						checkResult(ret.ret[i].result, svId_s[i]);
						System.arraycopy( createSvValueObjects_1(ret.ret[i].value), 0, values, i * 4, 4 );
						RpcIecValuePool.releaseIecValueObj(ret.ret[i].value.value);
						RpcSvValuePool.releaseSvValueObj(ret.ret[i].value);
						RpcSvValueRetPool.releaseSvValueRetObj(ret.ret[i]);
					}// for i
					RpcSvValueRetsPool.releaseSvValueRetsObj(ret);
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: readValues");
        }
		return values;
    }
	/**
	 * The group id is the integer that newGroup_1 returns, wrapped without a result check. It
	 * stays -1 when the version is unsupported.
	 */
	public SvGroupID addGroup( String groupName, SvId [] svId_s, int typeOfVg ) throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("addGroup: group name:"+groupName);
		RPCSvGroupDef_1 c_group;
		int ret = -1;

		int i; 

		switch( version ) {
			case 1:	
				try {
					RPCSvId_1[] c_id_s = new RPCSvId_1[svId_s.length];
					for ( i = 0; i < svId_s.length; i++ )
						c_id_s[i] = ((RpcSvId1)svId_s[i]).toRemote();

					c_group = new RPCSvGroupDef_1();
					c_group.name = groupName;
					c_group.id = c_id_s;

					ret = svClient.newGroup_1( c_group );
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: addGroup");
        }
		return new RpcSvGroupID( ret );
    }
	/**
	 * The SvGroupID must be an RpcSvGroupID; its integer value is what is sent.
	 */
	public void removeGroup( SvGroupID svGroupId ) throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("removeGroup: group id:"+svGroupId);
		switch( version ) {
			case 1:	
				try {
					svClient.removeGroup_1( ((RpcSvGroupID)svGroupId).intValue() );
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: removeGroup");
        }
    }
	/**
	 * Unlike readValues, a failing entry does not stop the read. Its exception is swallowed, and
	 * its four slots stay null or keep whatever createSvValueObjects_1 wrote before failing.
	 * Example: with three entries where the second fails its result check, slots 4 to 7 are null
	 * while slots 0 to 3 and 8 to 11 are filled.
	 */
	public Object[] readGroupValues( SvGroupID svGroupId ) throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("readGroupValues: group id:"+svGroupId);
		Object[] values = null;
		RPCSvValueRets_1  ret;

		int i; 

		switch( version ) {
			case 1:	
				try {
					ret = svClient.readGroupValues_1( ((RpcSvGroupID)svGroupId).intValue() );	
					values = new Object[ret.ret.length * 4];
					// The result of the group variable is suppressed now.
					// The variable is necessary if some items should be read in case 
					// a variable of the group is uninitialized (before the PLC starts)

					for ( i = 0; i < ret.ret.length; i++ ) { // i* 4
						try {
							checkResult(ret.ret[i].result, null);	
							createSvValueObjects_1( ret.ret[i].value, values, i * 4 );
						} 
						catch(Exception e){} // NetworkException was the result of the group variable.
                        // The release sits outside the inner try, so pooled objects are released
                        // for every entry, failed ones included.
                        RpcIecValuePool.releaseIecValueObj(ret.ret[i].value.value);
						RpcSvValuePool.releaseSvValueObj(ret.ret[i].value);
						RpcSvValueRetPool.releaseSvValueRetObj(ret.ret[i]);
					}// for i
					RpcSvValueRetsPool.releaseSvValueRetsObj(ret);
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: readGroupValues");
        }
		return values;
    }
	/**
	 * Same layout and failure handling as readGroupValues, but the server returns only the entries
	 * it reports, so the array length follows the reply. The caching argument is not sent.
	 */
	public Object[] readChangedGroupValues( SvGroupID svGroupId, int caching ) throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("readChangedGroupValues: group id:"+svGroupId);
		Object[] values = null;
		RPCSvValueRets_1  ret;

		int i; 

		switch( version ) {
			case 1:	
				try {
					ret = svClient.readChangedGroupValues_1( ((RpcSvGroupID)svGroupId).intValue() );
					values = new Object[ret.ret.length * 4];
					// The result of the group variable is suppressed now.
					// The variable is necessary if some items should be read in case 
					// a variable of the group is uninitialized (before the PLC starts)

					for ( i = 0; i < ret.ret.length; i++ ) { // i * 4
						try {
							checkResult(ret.ret[i].result, null);	
							createSvValueObjects_1( ret.ret[i].value, values, i * 4 );
						} 
						catch(Exception e){} // NetworkException was the result of the group variable.
						RpcIecValuePool.releaseIecValueObj(ret.ret[i].value.value);
						RpcSvValuePool.releaseSvValueObj(ret.ret[i].value);
						RpcSvValueRetPool.releaseSvValueRetObj(ret.ret[i]);
					}// for i
					RpcSvValueRetsPool.releaseSvValueRetsObj(ret);
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: readChangedGroup");
        }
		return values;
    } // readChangedGroup
	/**
	 * Also appends each entry's raw result code to the caller's errorCodes vector, in reply order;
	 * the vector is not cleared first. A failed entry still gets four slots: id, status and type
	 * from the raw reply, and an empty string as the value.
	 */
	public Object[] readChangedGroupValues( SvGroupID svGroupId, Vector errorCodes, int caching ) throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("readChangedGroupValues: group id:"+svGroupId);
		Object[] values = null;
		RPCSvValueRets_1  ret;

		int i; 

		Object[] value;
		Vector singleValues = new Vector();// stores the values received of every single var

		switch( version ) {
			case 1:	
				try {
					ret = svClient.readChangedGroupValues_1( ((RpcSvGroupID)svGroupId).intValue() );		

					for ( i = 0; i < ret.ret.length; i++ ) {
						errorCodes.addElement( new Integer(ret.ret[i].result) );	
						try {
							checkResult(ret.ret[i].result, null);
							value = createSvValueObjects_1( ret.ret[i].value );
							// id, status, type, value, id, status, type, value, ...
							singleValues.addElement(value[0]);// id
							singleValues.addElement(value[1]);// status
							singleValues.addElement(value[2]);// type
							singleValues.addElement(value[3]);// value
						} 
						catch(Exception e){	// a failed read gets "" as value
							// The fallback fills id, status and type without converting the value.
							singleValues.addElement(new RpcSvId1( ret.ret[i].value.id ));// id
							// Same status mapping as createSvValueObjects_1, so a fallback entry
							// differs from a converted one only in its value.
							singleValues.addElement(ret.ret[i].value.status == 0 ? STATUS0 : STATUS1);// status
							singleValues.addElement(RpcIecConversion.toLocal(ret.ret[i].value.value.type.value));// type
							singleValues.addElement("");
						}
						RpcIecValuePool.releaseIecValueObj(ret.ret[i].value.value);
						RpcSvValuePool.releaseSvValueObj(ret.ret[i].value);
						RpcSvValueRetPool.releaseSvValueRetObj(ret.ret[i]);
					}// for i
					
					RpcSvValueRetsPool.releaseSvValueRetsObj(ret);
					
					// copy dynamic array of single values back to values
					values = new Object[singleValues.size()];
					singleValues.copyInto(values);
					singleValues.removeAllElements();
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: readChangedGroup");
        }
		return values;
    } // readChangedGroup
	/**
	 * Collects the names from the reply's field array in order. A non-zero result throws, with no
	 * identifier attached.
	 */
	public String[] getVarGroupNames() throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("getVarGroupNames");
		RPCStringArrayRet  ret;
		String[] names = null;
		int i; 

		switch( version ) {
			case 1:	
				try {
					ret = svClient.getVarGroupNames_1( );		
					checkResult(ret.result, null);
					names = new String[ret.field.length];
					for ( i = 0; i < ret.field.length; i++ ) 
						names[i] = ret.field[i].name;
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: getVarGroupNames");
        }
		return names;
    } // getVarGroupNames
	/**
	 * Keeps only items that are instances of SvBasic, including any subclasses, in the order
	 * returned; other item kinds are dropped. The result length is the count of kept items.
	 */
	public SvBasic[] getVarGroupVars( String varGroupName ) throws NetworkException, java.io.IOException 
	{
		if (debugCalls) CAT.debug("getVarGroupVars for "+varGroupName);
		RPCSvItemsRet_1  ret;
		SvItem[] items = null;
		SvBasic[] basics = null;
		RPCString ra_name; 

		int i;
		Vector item_s = new Vector();
		switch( version ) {
			case 1:	
				ra_name = new RPCString();
				ra_name.name = varGroupName;

				try {
					ret = svClient.getVarGroupVars_1( ra_name );		
					checkResult(ret.result, varGroupName);
					items = createSvItems_1( ret.item );

					// get only the basic svars and dismiss the others
					for ( i = 0; i < items.length; i++ ) {
						if (items[i] instanceof SvBasic)
							item_s.addElement( items[i] );
					}
					basics = new SvBasic[item_s.size()];
					item_s.copyInto( basics );
					item_s.removeAllElements();
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: getVarGroupVars");
        }
		return basics;
    } // getVarGroupVars
	/**
	 * Returns the names of the variables in the named variable group in reply order; a non-zero
	 * result throws with the group name attached.
	 */
	public String[] getVarGroupVarNames( String varGroupName ) throws NetworkException, java.io.IOException 
	{
		if (debugCalls) CAT.debug("getVarGroupVarNames for "+varGroupName);
		RPCStringArrayRet  ret;
		RPCString ra_name; 
		String[] names = null;
		int i; 

		switch( version ) {
			case 1:	
				ra_name = new RPCString();
				ra_name.name = varGroupName;

				try {
					ret = svClient.getVarGroupVarNames_1( ra_name );		
					checkResult(ret.result, varGroupName);

					names = new String[ret.field.length];
					for ( i = 0; i < ret.field.length; i++ ) 
						names[i] = ret.field[i].name;
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: getVarGroupVarNames");
        }
		return names;
    } // getVarGroupVarNames
	
	/**
	 * Same flow as getVarGroupNames, for list groups.
	 */
	public String[] getListGroupNames() throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("getListGroupNames");
		RPCStringArrayRet  ret;
		String[] names = null;
		int i; 

		switch( version ) {
			case 1:	
				try {
					ret = svClient.getListGroupNames_1( );		
					checkResult(ret.result, null);

					names = new String[ret.field.length];
					for ( i = 0; i < ret.field.length; i++ ) 
						names[i] = ret.field[i].name;
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: getListGroupNames");
        }
		return names;
    } // getListGroupNames

	/*
		Items which are no SvBasics are ignored, because an SvListGroupItem
		contains an SvBasic, not an SvItem.
	*/
	public com.garravan.kemro.plc.network.SvListGroupItem[] getListGroupVars( String listGroupName ) throws NetworkException, java.io.IOException 
	{
		// The reply holds three parallel arrays, item, order and column, all read at the same
		// index i.
		if (debugCalls) CAT.debug("getListGroupVars for "+listGroupName);
		RPCSvListGroupItemsRet_1 items;
		RPCString ra_name;
		SvListGroupItem[] basics = null;
		int i;

		SvListGroupItem groupItem;
		Vector vector = new Vector();

		// for variable item
		SvBasic basic; // basic has to be defined here because of the switch
		SvItem item; // item has to be defined here because of the switch

		switch( version ) {
			case 1:	
				ra_name = new RPCString();
				ra_name.name = listGroupName;

				try {
					items = svClient.getListGroupVars_1( ra_name );
					checkResult(items.result, listGroupName);

					// get only the basic svars and dismiss the others
					for(i=0;i<items.item.length;i++){
						// A failing item is skipped without logging, so the remaining items are
						// still returned. The pooled item is released only when conversion
						// produced a non-null item.
						try { // do it to ignore faulty variables

							item = createSvItem_1(items.item[i]);
							if( (item != null) && item instanceof SvBasic ) { // see comment above

								basic = (SvBasic)item;
								groupItem = new SvListGroupItem();
								groupItem.setSvBasic( basic );
								groupItem.setOrder(items.order[i]);
								groupItem.setColumn(items.column[i]);
								vector.addElement( groupItem ); 
							}
							if(item != null)
								RpcSvItemPool.releaseRpcSvItemObj(items.item[i]);
						} // try
						catch( Exception e ){ } // if an variable is wrong, we will end up here

					}
					basics = new SvListGroupItem[vector.size()];
					vector.copyInto( basics );
					vector.removeAllElements();
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: getListGroupVars");
        }
		return basics;
    } // getListGroupVars()


	/**
	 * Same flow as getVarGroupVarNames, for list groups.
	 */
	public String[] getListGroupVarNames( String listGroupName ) throws NetworkException, java.io.IOException 
	{
		if (debugCalls) CAT.debug("getListGroupVarNames for "+listGroupName);
		RPCStringArrayRet  ret;
		RPCString ra_name; 
		String[] names = null;
		int i; 

		switch( version ) {
			case 1:	
				ra_name = new RPCString();
				ra_name.name = listGroupName;

				try {
					ret = svClient.getListGroupVarNames_1( ra_name );		
					checkResult(ret.result, listGroupName);

					names = new String[ret.field.length];
					for( i = 0; i < ret.field.length; i++ ) 
						names[i] = ret.field[i].name;
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: getListGroupVarNames");
        }
		return names;
    } // getListGroupVarNames


	/**
	 * Splits the writeables into parallel arrays for the array form of setEvent, keeping index
	 * order.
	 */
	public boolean[] setEvent( SvId svEvent, SvWriteable[] svValue_s ) throws NetworkException, java.io.IOException 
	{
        SvId[] ids = new SvId[svValue_s.length];
        int[] iecTypes = new int[svValue_s.length];
        Object[] values = new Object[svValue_s.length];
        for (int i = 0; i < svValue_s.length; i++) 	
        {
            ids[i] = svValue_s[i].getId();
            iecTypes[i] = svValue_s[i].getIecType();
            values[i] = svValue_s[i].getValue();
        }
		return setEvent(svEvent, ids, iecTypes, values);
    }

	
	/**
	 * Event values are plain RPCEvValue_1 objects rather than pooled ones, but their converted IEC
	 * values are returned to RpcIecValuePool after the call. Each reply entry gives one flag: a
	 * return code of 0 gives true and anything else false. Only the overall result can throw.
	 */
	public boolean[] setEvent( SvId svEvent, SvId [] svId_s, int [] typeOfValueList, Object [] valueList ) throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("setEvent: no more information");
		RPCEv_1 ev;							// package
		RPCEvValue_1[] evValue_s = null;	// list of values
		RPCEvSetRet_1 ret;
		boolean[] results = null;
		int i;
		
		switch( version ) {
			case 1:	
				try {
					// values to send
					evValue_s = new RPCEvValue_1[svId_s.length];
					for (i=0;i<svId_s.length;i++)
					{
						evValue_s[i] = fillRpcEvValue_1(svId_s[i], typeOfValueList[i], valueList[i]);
					}

					// package
					ev = new RPCEv_1();
					ev.eventId    = ((RpcSvId1)svEvent).toRemote();
					ev.value = evValue_s;

					// call client
					ret = svClient.setEvent_1(ev);
					
					// The IEC values are released before the overall result is checked, so they
					// reach the pool even when the call reports an error.
					for (i=0;i<svId_s.length;i++)
					{
						RpcIecValuePool.releaseIecValueObj(evValue_s[i].value);
					}
					
					checkResult(ret.result, svEvent);
					results = new boolean[ret.valuesRet.length];
					for( i = 0; i < ret.valuesRet.length; i++ ) 
					{
						if (ret.valuesRet[i]!=0)
						{
							results[i] = false;
						}
						else
						{ 
							results[i] = true;
						}
					}
				} catch( RPCException e ) {
					throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: setEvent");
        }

		return results;
	}

	/**
	 * Sends the event's remote id. A non-zero code throws with the event id in the exception.
	 */
	public void enableEvent( SvId svEvent ) throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("enableEvent: no more information");
		RPCSvId_1 c_id;
		int ret;

		switch( version ) {
			case 1:	
				try {
					c_id = ((RpcSvId1)svEvent).toRemote();

					ret = svClient.enableEvent_1( c_id );
					checkResult(ret, svEvent);
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: enableEvent");
        }
    }

	/**
	 * Counterpart of enableEvent; the id handling and error handling are the same.
	 */
	public void disableEvent( SvId svEvent ) throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("disableEvent: no more information");
		RPCSvId_1 c_id;
		int ret;

		switch( version ) {
			case 1:	
				try {
					c_id = ((RpcSvId1)svEvent).toRemote();

					ret = svClient.disableEvent_1( c_id );
					checkResult(ret, svEvent);
					} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: disableEvent");
        }
    }

	/**
	 * Links an event to a variable group by raw integer group id. Errors carry no identifier
	 * because null is passed to checkResult.
	 */
	public void connectEvToVg( SvId svEvent, int groupId ) throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("connectEvToVg: no more information");
		RPCEvVg_1 ev_vg;						// package
		int ret;

		switch( version ) {
			case 1:	
				try {
					ev_vg = new RPCEvVg_1();
					ev_vg.eventId  = ((RpcSvId1)svEvent).toRemote();
				    ev_vg.groupId = groupId;
					ret = svClient.connectEvToVg_1(ev_vg);
					checkResult(ret, null);
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: connectEvToVg");
        }
	}

	/**
	 * Counterpart of connectEvToVg, using the server's disconnect call.
	 */
	public void disconnectEvFromVg( SvId svEvent, int groupId ) throws NetworkException, java.io.IOException {
		if (debugCalls) CAT.debug("disconnectEvFromVg: no more information");
		RPCEvVg_1 ev_vg;						// package
		int ret;

		switch( version ) {
			case 1:	
				try {
					ev_vg = new RPCEvVg_1();
					ev_vg.eventId  = ((RpcSvId1)svEvent).toRemote();
				    ev_vg.groupId = groupId;
					ret = svClient.disconnectEvFromVg_1(ev_vg);
					checkResult(ret, null);
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: disconnectEvFromVg");
        }
	}
	/**
	 * Returns the server's state value, or -1 when the version is unsupported. The event id is not
	 * passed to checkResult, so errors carry no identifier.
	 */
	public int getEventState( SvId svEvent ) throws NetworkException, java.io.IOException {
		
		int state = -1;

        RPCEvStateRet_1 ret;
		switch( version )
		{
			case 1:	
				try {
					ret = svClient.getEventState_1( ((RpcSvId1)svEvent).toRemote() );
                    checkResult( ret.result, null );
					state = ret.state;
				} catch( RPCException e ) {
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: disconnectEvFromVg");
        }

		return state;
	} // getEventState

	/**
	 * Builds one EventState per reported event, pairing a new RpcSvId1 with the state the server
	 * gives for it.
	 */
	public EventState[] readChangedEventGroup( int groupId ) throws NetworkException, java.io.IOException 
	{

		EventState[] eventStateList = null;
		RPCEvGroupRet_1 ret;

		switch( version )
		{
			case 1:	
				try 
				{
					ret = svClient.readChangedEvGroup_1( groupId );
                    checkResult( ret.result, null );

                    eventStateList = new EventState[ ret.events.length ];

					for( int i = 0; i < eventStateList.length; i++ ) 
					{
                        eventStateList[i] = new EventState( new RpcSvId1( ret.events[i].id ), ret.events[i].state );
					}
				} 
				catch( RPCException e ) 
				{
		            throw convertToNetworkException(e);
		        }
				break;
			default:
				CAT.error("RPC version not supported: disconnectEvFromVg");
        }
		return eventStateList;
	} // readChangedEventGroup

	
	//	 tool methods

	NetworkException convertToNetworkException(RPCException e) {
		// Every RPC failure in this class maps to NetworkException code 1, keeping the message and
		// the RPCException as cause.
		return new NetworkException(1, e.getMessage(), e);		
	}

	/** 
	*	Creates SvItem objects in respect to delivered remote items
	*/
	private SvItem[] createSvItems_1( RPCSvItems_1 c_item_s ) { 
		// Converts each remote item and then releases it to RpcSvItemPool. Items whose conversion
		// throws are skipped, and null results are dropped, so the array can be shorter than the
		// reply.
		int i;
		Vector item_s = new Vector();
		
		for( i = 0; i < c_item_s.item.length; i++ ) {
			try {
				SvItem newItem = createSvItem_1(c_item_s.item[i]);
				RpcSvItemPool.releaseRpcSvItemObj(c_item_s.item[i]);
				if( newItem != null ) 
					item_s.addElement(newItem);
			} 
			catch(Exception e){} 
		} // for i

		SvItem[] newItem_s = new SvItem[item_s.size()];
		item_s.copyInto(newItem_s);
		item_s.removeAllElements();

		return newItem_s;
	} // createSvItems

	/**
	 * Dispatches on the remote type tag and copies fields into a new local item. fillSvItem sets
	 * id, name and depth 1 for every created kind except ALARM, which sets only id and name. An
	 * unknown tag is logged and yields null.
	 */
	private SvItem createSvItem_1(RPCSvItem_1 c_item) throws NetworkException {
		SvItem item = null;
		
		if( c_item == null )
			return null;
		
		RPCSvBasic_1 c_basic;
		RPCSvBasicEnum_1 c_basicEnum;
		RPCSvBasicSubRange_1 c_basicSubrange;
		RPCSvBasicRenamed_1 c_basicRenamed;
		RPCSvRenamed_1 c_renamed;
		RPCSvRefTo_1 c_refTo;
		RPCSvStruct_1 c_struct;
		RPCSvArray_1 c_array;
		RPCSvOpenArray_1 c_openArray;
		RPCSvAlarm_1 c_alarm;
		
		switch( c_item.obj.type.value ) {
			// very easy, values are puplished in the super class SvItem
			case RPCSvItemType.FU: // fu
				item = new SvFu();
				fillSvItem(item, c_item);
				break;
				
			case RPCSvItemType.STRUCT: // struct
				c_struct = c_item.obj.structObj;
				item = new SvStruct();
				fillSvItem(item, c_item);
				((SvStruct)item).setDataType(c_struct.dataType); /*a String*/
				break;

			case RPCSvItemType.ARRAY: // array
				c_array = c_item.obj.arrayObj;
				item = new SvArray();
				fillSvItem(item, c_item);
				// The bounds are copied into new arrays sized by dimension, so the remote arrays
				// must hold at least that many entries; any extra entries are ignored.
				int[] a_lowerBound = new int[c_array.dimension];
				int[] a_upperBound = new int[c_array.dimension];
				for (int j=0; j<c_array.dimension; j++) { // handling of the array
					a_lowerBound[j] = c_array.lowerBound[j];
					a_upperBound[j] = c_array.upperBound[j];
				}
				((SvArray)item).setDimension(c_array.dimension);
				((SvArray)item).setLowerBound(a_lowerBound);
				((SvArray)item).setUpperBound(a_upperBound);
				break;

			case RPCSvItemType.REFTO: // reference
				c_refTo = c_item.obj.refToObj;
				item = new SvRefTo();
				fillSvItem(item, c_item);
				((SvRefTo)item).setRefTo(c_refTo.svName); /*a String*/
				break;

			case RPCSvItemType.EVENT: // event
				item = new SvEvent();
				fillSvItem(item, c_item);
				break;

			case RPCSvItemType.RENAMED: // renamed
				c_renamed = c_item.obj.renamedObj;
				item = new SvRenamed();
				fillSvItem(item, c_item);
				((SvRenamed)item).setRenamed(c_renamed.renamed); 		/* a String*/
				break;

			case RPCSvItemType.BASIC: // basic
				c_basic = c_item.obj.basicObj;	// create local copy
				item = new SvBasic(); 

				fillSvItem(item, c_item);
				((SvBasic)item).setIecType(RpcIecConversion.toLocalType(c_basic.value.type.value));
				((SvBasic)item).setDisplayLevel(c_basic.displayLevel);	
				((SvBasic)item).setInputLevel(c_basic.inputLevel);
				((SvBasic)item).setFormatName(c_basic.formatName);
				((SvBasic)item).setUnitName(c_basic.unitName);
				((SvBasic)item).setSecurityCheck(c_basic.securityCheck);
				((SvBasic)item).setVisibilityClass(c_basic.visibilityClass);
				((SvBasic)item).setValue(RpcIecConversion.toLocalValue(c_basic.value));
				((SvBasic)item).setRelUnitName(c_basic.absRelName);
				((SvBasic)item).setUpdateCycle (c_basic.updateCycle);
				// The IEC value goes back to its pool only after toLocalValue has built the local
				// value from it. The enum, renamed and subrange kinds below keep the same order.
				RpcIecValuePool.releaseIecValueObj(c_item.obj.basicObj.value);
				break;

			case RPCSvItemType.BASICENUM: // basic enum
				c_basicEnum = c_item.obj.basicEnumObj;	// create local copy
				item = new SvBasicEnum();
				fillSvItem(item, c_item);
				((SvBasicEnum)item).setIecType(RpcIecConversion.toLocalType(c_basicEnum.basic.value.type.value));
				((SvBasicEnum)item).setDisplayLevel(c_basicEnum.basic.displayLevel);
				((SvBasicEnum)item).setInputLevel(c_basicEnum.basic.inputLevel);
				((SvBasicEnum)item).setFormatName(c_basicEnum.basic.formatName);
				((SvBasicEnum)item).setUnitName(c_basicEnum.basic.unitName);
				((SvBasicEnum)item).setSecurityCheck(c_basicEnum.basic.securityCheck);
				((SvBasicEnum)item).setVisibilityClass(c_basicEnum.basic.visibilityClass);
				((SvBasicEnum)item).setValue(RpcIecConversion.toLocalValue(c_basicEnum.basic.value));
				((SvBasicEnum)item).setUpdateCycle(c_basicEnum.basic.updateCycle);
				RpcIecValuePool.releaseIecValueObj(c_item.obj.basicEnumObj.basic.value);
				break;

			case RPCSvItemType.BASICRENAMED: // basic renamed
				c_basicRenamed = c_item.obj.basicRenamedObj;	// create local copy
				item = new SvBasicRenamed();
				fillSvItem(item, c_item);
				((SvBasicRenamed)item).setIecType(RpcIecConversion.toLocalType(c_basicRenamed.basic.value.type.value));
				((SvBasicRenamed)item).setDisplayLevel(c_basicRenamed.basic.displayLevel);
				((SvBasicRenamed)item).setInputLevel(c_basicRenamed.basic.inputLevel);
				((SvBasicRenamed)item).setFormatName(c_basicRenamed.basic.formatName);
				((SvBasicRenamed)item).setUnitName(c_basicRenamed.basic.unitName);
				((SvBasicRenamed)item).setRenamed(c_basicRenamed.renamed);
				((SvBasicRenamed)item).setSecurityCheck(c_basicRenamed.basic.securityCheck);
				((SvBasicRenamed)item).setVisibilityClass(c_basicRenamed.basic.visibilityClass);
				((SvBasicRenamed)item).setValue(RpcIecConversion.toLocalValue(c_basicRenamed.basic.value));
				((SvBasicRenamed)item).setUpdateCycle(c_basicRenamed.basic.updateCycle);
				RpcIecValuePool.releaseIecValueObj(c_item.obj.basicRenamedObj.basic.value);
				break;

			case RPCSvItemType.BASICSUBRANGE: // basic subrange
				c_basicSubrange = c_item.obj.basicSubRangeObj;	// create local copy
				item = new SvBasicSubRange();
				// Each limit is its magnitude times -1 when the sign flag is set. Example:
				// lowerLimit 5 with the flag set becomes -5, and upperLimit 5 without it stays 5.
				fillSvItem(item, c_item);
				((SvBasicSubRange)item).setIecType(RpcIecConversion.toLocalType(c_basicSubrange.basic.value.type.value));
				((SvBasicSubRange)item).setDisplayLevel(c_basicSubrange.basic.displayLevel);
				((SvBasicSubRange)item).setInputLevel(c_basicSubrange.basic.inputLevel);
				((SvBasicSubRange)item).setFormatName(c_basicSubrange.basic.formatName);
				((SvBasicSubRange)item).setUnitName(c_basicSubrange.basic.unitName);

				// the limits are sent as magnitude and sign flag
				((SvBasicSubRange)item).setLowerLimit(c_basicSubrange.lowerLimit * 
									(c_basicSubrange.lowerLimitSign ? -1 : 1)); 
				((SvBasicSubRange)item).setUpperLimit(c_basicSubrange.upperLimit *
									(c_basicSubrange.upperLimitSign ? -1 : 1));	
				((SvBasicSubRange)item).setSecurityCheck(c_basicSubrange.basic.securityCheck);
				((SvBasicSubRange)item).setVisibilityClass(c_basicSubrange.basic.visibilityClass);
				((SvBasicSubRange)item).setValue(RpcIecConversion.toLocalValue(c_basicSubrange.basic.value));
				((SvBasicSubRange)item).setUpdateCycle(c_basicSubrange.basic.updateCycle);
				RpcIecValuePool.releaseIecValueObj(c_item.obj.basicSubRangeObj.basic.value);
				break;

			case RPCSvItemType.OPENARRAY: // open array
				c_openArray = c_item.obj.openArrayObj;
				// Only the data type and dimension are copied; an open array keeps no bounds.
				item = new SvOpenArray();
				fillSvItem(item, c_item);
				((SvOpenArray)item).setDataType(c_item.obj.openArrayObj.dataType); /*a String*/
				((SvOpenArray)item).setDimension(c_item.obj.openArrayObj.dimension);
				break;

			case RPCSvItemType.ALARM: // alarm
				c_alarm = c_item.obj.alarmObj;
				// Alarm items skip fillSvItem, so their depth is left as SvAlarm holds it by
				// default.
				SvAlarm alarm = new SvAlarm();
				alarm.setId(new RpcSvId1(c_item.id));
				alarm.setName(c_item.name);
				item = alarm;
				break;
				
			default:
				CAT.error("RPC item type not supported: " + c_item.obj.type.value);
				break;
		} // switch
		
		if( debugSvItems && item!=null )
			CAT.debug(item.toString());
		return item;
	} // createSvItem_1()

	/** 
	*	Creates SvOverviewItem objects in respect to delivered remote items
	*/
	private SvOverviewItem[] createSvOverviewItems_1( RPCSvItems_1 c_item_s ) { 
		// Builds overview items the way createSvItems_1 builds full ones, but does not release the
		// remote items or catch per-item exceptions.
		int i;
		Vector item_s = new Vector();
		SvOverviewItem newItem;
			
		for( i = 0; i < c_item_s.item.length; i++ ) {
			newItem =  createSvOverviewItem_1(c_item_s.item[i]);
			if( newItem != null )
				item_s.addElement(newItem);
		} // for i

		SvOverviewItem[] newItem_s = new SvOverviewItem[item_s.size()];
		item_s.copyInto(newItem_s);
		item_s.removeAllElements();

		return newItem_s;
	} // createSvOverviewItems

	/**
	 * Unlike fillSvItem, the depth here comes from the reply. The type mapping covers the same
	 * kinds as createSvItem_1 except ALARM, which falls to the default branch here and yields
	 * null.
	 */
	private SvOverviewItem createSvOverviewItem_1(RPCSvItem_1 c_item) {
		SvOverviewItem item = null;
		
		if( c_item == null )
			return null;

		RpcSvId1 id = new RpcSvId1(c_item.id);
		item = new SvOverviewItem();
		item.setId( id );
		item.setDepth(c_item.depth);
		item.setName(c_item.name);

		// map the remote item type to the local item type
		switch(c_item.obj.type.value) {
			case RPCSvItemType.FU: 
				item.setItemType( SvAbstractItem.FU );
				break;
				
			case RPCSvItemType.STRUCT:
				item.setItemType( SvAbstractItem.STRUCT );
				break;

			case RPCSvItemType.ARRAY:
				item.setItemType( SvAbstractItem.ARRAY );
				break;

			case RPCSvItemType.REFTO:
				item.setItemType( SvAbstractItem.REF_TO );
				break;

			case RPCSvItemType.EVENT:
				item.setItemType( SvAbstractItem.EVENT );
				break;

			case RPCSvItemType.RENAMED:
				item.setItemType( SvAbstractItem.RENAMED );
				break;

			case RPCSvItemType.BASIC:
				item.setItemType( SvAbstractItem.BASIC );
				break;

			case RPCSvItemType.BASICENUM:
				item.setItemType( SvAbstractItem.BASIC_ENUM );
				break;

			case RPCSvItemType.BASICRENAMED:
				item.setItemType( SvAbstractItem.BASIC_RENAMED );
				break;

			case RPCSvItemType.BASICSUBRANGE:
				item.setItemType( SvAbstractItem.BASIC_SUB_RANGE );
				break;

			case RPCSvItemType.OPENARRAY:
				item.setItemType( SvAbstractItem.OPEN_ARRAY );
				break;

			default:
				CAT.error("RPC item type not supported: " + c_item.obj.type.value);
				item = null;
				break;
		} // switch

		if( debugSvItems && item!=null )
			CAT.debug(item.toString());
		return item;
	} // createSvOverviewItem_1()

	// Convenience to save code lines
	private void fillSvItem(SvItem item, RPCSvItem_1 c_item) {
		// Depth is fixed at 1 for every full item, whatever depth the reply carries.
		item.setId(new RpcSvId1(c_item.id));
		item.setDepth(1);
		item.setName(c_item.name);
	}

	private RPCSvValue_1 fillRpcSvValue_1(SvId id, int type, Object value) throws com.garravan.kemro.plc.network.NetworkException 
	{
		// The object comes from RpcSvValuePool and its value from toRemoteValue. Callers release
		// the value first and then the object, as the write and plaus methods do. The status is
		// always sent as 0.
		RPCSvValue_1 c_value = RpcSvValuePool.getSvValueObj();
		c_value.id = ((RpcSvId1)id).toRemote();
		c_value.status = 0;
		c_value.value = RpcIecConversion.toRemoteValue(value, type);

		return c_value;
	}

	private RPCEvValue_1 fillRpcEvValue_1(SvId id, int type, Object value) throws com.garravan.kemro.plc.network.NetworkException 
	{
		// Unlike fillRpcSvValue_1, this object is not pooled; setEvent releases only its IEC
		// value.
		RPCEvValue_1 c_value = new RPCEvValue_1();
		c_value.id = ((RpcSvId1)id).toRemote();
		c_value.value = RpcIecConversion.toRemoteValue(value, type);

		return c_value;
	}

	private void createSvValueObjects_1( RPCSvValue_1 c_value_1, Object[] vector, int startIndex ) throws com.garravan.kemro.plc.network.NetworkException 
	{
		// Writes slots startIndex to startIndex+3 in the order id, status, type, value. If
		// toLocalValue throws, the first three slots are already set.
		vector[0+startIndex] = new RpcSvId1( c_value_1.id );
		vector[1+startIndex] = (c_value_1.status == 0 ? STATUS0 : STATUS1);
		vector[2+startIndex] = RpcIecConversion.toLocal(c_value_1.value.type.value);
		vector[3+startIndex] = RpcIecConversion.toLocalValue(c_value_1.value);
	}

	private Object[] createSvValueObjects_1( RPCSvValue_1 c_value_1 ) throws com.garravan.kemro.plc.network.NetworkException {
		// Single-value form that returns a fresh four-slot array starting at index 0.
		Object[] values = new Object[4];
		createSvValueObjects_1( c_value_1, values, 0 );
		return values;
	}

	/*
		This method checks the status of an rpc result and  eventually 
		throw a NetworkException. This method should be called by every
		function which receive the rpc status code.
	*/
	private void checkResult(int returnCode, Object ID) throws NetworkException { 
		// A code of 0 returns normally. Each known non-zero code maps to a NetworkException code,
		// with the id text attached for every case except out of memory. Unknown codes map to 10,
		// the same code as out of memory. toString is called on the id only when it is non-null.
		NetworkException ne = null;
		String idStr = null;
		if (ID != null )
			idStr = ID.toString();	
		
		if (returnCode != 0) {
			switch (returnCode) 
			{
				case RPCSvResult.SV_INCORRECT_PLAUS:
					ne = new NetworkException(11, idStr);
					break;
				case RPCSvResult.SV_OUT_OF_MEMORY:
					ne = new NetworkException(10);
					break;
				case RPCSvResult.SV_INTERNAL_ERROR:
					ne = new NetworkException(6, idStr);
					break;
				case RPCSvResult.SV_INVALID_ID:
					ne = new NetworkException(3, idStr);
					break;
				case RPCSvResult.SV_INVALID_NAME:
					ne = new NetworkException(4, idStr);
					break;
				case RPCSvResult.SV_INVALID_VALUE:
					ne = new NetworkException(9, idStr);
					break;
				default:	
					ne = new NetworkException(10);
					break;
			}// switch
			// The exception is logged before being thrown only when debugNegativeResults is set.
			if (debugNegativeResults) CAT.debug(ne.getLocalizedMessage());
			throw ne;
		}
	}// check result

	/** convert the file name in the automation info to a local properties file name
	*/
	private String convertToPropFileName(String fileName)
	{
		// Splits on both slash kinds and keeps only the last two parts, program directory and
		// file. Example: "a/b/myProg/Texts.SVT" gives progName myProg, propName Texts and
		// extension svt, so the result is myProg.hmi.text.TextsSv. A one-part name is returned
		// unchanged, and a string made only of separators yields null.
		if( fileName == null )
			return null;
		StringBuffer buffer = new StringBuffer();

		StringTokenizer tokenizer = new StringTokenizer( fileName, "\\/" );
		int tknCount = tokenizer.countTokens();
		if( tknCount > 1 ) 
		{
			// Skips all but the last two tokens; with exactly two tokens the loop runs zero times.
			for( int i = 0; i < tknCount-2 ; i++ ) 
				tokenizer.nextToken();
			String progName = tokenizer.nextToken();
			String propName = tokenizer.nextToken();
			// Without a dot the extension is empty and no suffix is added. With several dots only
			// the last one splits off the extension; for example, Texts.v2.sv gives propName
			// Texts.v2.
			int dotPos = propName.lastIndexOf('.');
			String extension = null;
			if( dotPos < 0 )
				extension = "";
			else
			{
				extension = propName.substring(dotPos + 1);
				propName = propName.substring( 0, dotPos);
			}
			buffer.append( progName );
			buffer.append( ".hmi.text." );
			buffer.append( propName );
			
			// The suffix check ignores case and looks at the prefix only. An extension starting
			// with sv adds Sv, one starting with at adds At, and any other adds nothing.
			extension = extension.toLowerCase();
			if( extension.startsWith( "sv" ) )
				buffer.append("Sv");
			else if( extension.startsWith( "at" ) )
				buffer.append("At");
		} 
		else
		{
			if( tknCount == 0 ) 
				buffer = null;
			else 
				buffer.append( fileName );
		}
		if( debugPropFile )
			CAT.debug("properties file name:"+buffer);
		
		// we have to return null explicit if nothing was found
		if(buffer == null)
			return null;
		else
			return buffer.toString();
	}

	/**
	 * Starts a server-side plausibility check. Its outcome is collected later by polling
	 * getPlausCheckResult.
	 */
	public void startPlausCheck() throws NetworkException, java.io.IOException 
	{
		if (debugCalls) CAT.debug("startPlausCheck");

		switch( version ) 
		{
			case 1:	
				try 
				{
					checkResult( svClient.startPlausCheck_1().value, null );
				} 
				catch( RPCException e ) 
				{
		            throw convertToNetworkException( e );
		        }
				break;
			default:
				CAT.error("RPC version not supported: startPlausCheck");
        }
	} //startPlausCheck()

	/**
	 * Until the server reports finished, the result carries false and no ids. Once finished, it
	 * carries the ids the server lists, each wrapped as an RpcSvId1.
	 */
	public SvPlausCheckResult getPlausCheckResult() throws NetworkException, java.io.IOException 
	{
		if (debugCalls) CAT.debug("getPlausCheckResult");
		RPCSvPlausCheckRet_1 ret;

		SvPlausCheckResult result = null;

		switch( version ) 
		{
			case 1:	
				try 
				{
					ret = svClient.getPlausCheckResult_1();
					checkResult( ret.result, null );

					if( ret.finished == true )
					{
						SvId[] svId = new SvId[ret.ids.length];
						for( int i = 0; i < svId.length; i++ ) 
						{
							svId[i] = new RpcSvId1( ret.ids[i] );
						}
						result = new SvPlausCheckResult(true, svId);
					}
					else
					{
						result = new SvPlausCheckResult(false, null);
					}
				} 
				catch( RPCException e ) 
				{
		            throw convertToNetworkException( e );
		        }
				break;
			default:
				CAT.error("RPC version not supported: getPlausCheckResult");
        }
		return result;
	}// getPlausCheckResult()


	/**
	 * Starts the server-side correction, passing the integer argument unchanged. The outcome is
	 * polled with getPlausCorrResult.
	 */
	public void startPlausCorr(int ids) throws NetworkException, java.io.IOException 
	{
		if (debugCalls) CAT.debug("startPlausCorr");

		int allIds = ids;

		switch( version ) 
		{
			case 1:	
				try 
				{
					checkResult( svClient.startPlausCorr_1(allIds).value, null );
				} 
				catch( RPCException e ) 
				{
		            throw convertToNetworkException( e );
		        }
				break;
			default:
				CAT.error("RPC version not supported: startPlausCorr");
        }				
	}//startPlausCorr()

	/**
	 * A finished result holds two pairs of parallel arrays: corrected ids with their values and
	 * implausible ids with their values, each value converted with toLocalValue. An unfinished
	 * result carries only false.
	 */
	public SvPlausCorrResult getPlausCorrResult() throws NetworkException, java.io.IOException 
	{
		if (debugCalls) CAT.debug("getPlausCorrResult");
		RPCSvPlausCorrRet_1 ret;

		SvPlausCorrResult result = null;

		switch( version ) 
		{
			case 1:	
				try 
				{
					ret = svClient.getPlausCorrResult_1();
					checkResult( ret.result, null );
					if( ret.finished == true )
					{
						result = new SvPlausCorrResult( true );

						// corrected items
						int corrCount = ret.correctIds.length;
						RpcSvId1[] corrIds = new RpcSvId1[corrCount];
						Object[] corrValues = new Object[corrCount];
                        
						for( int i = 0; i < corrCount; i++ ) 
						{
							corrIds[i] = new RpcSvId1( ret.correctIds[i].id );
							corrValues[i] = RpcIecConversion.toLocalValue( ret.correctIds[i].value );
						}

						result.setCorrectedIds( corrIds );
						result.setCorrectedValues( corrValues );

						// incorrect items
						int incorrCount = ret.implausIds.length;
						Object[] incorrValues = new Object[incorrCount];
						RpcSvId1[] incorrIds = new RpcSvId1[incorrCount];
						for( int i = 0; i < incorrCount; i++ ) 
						{
							incorrIds[i] = new RpcSvId1( ret.implausIds[i].id );
							incorrValues[i] = RpcIecConversion.toLocalValue( ret.implausIds[i].value );
						}

						result.setIncorrectIds( incorrIds );
						result.setIncorrectValues( incorrValues );
					}
					else
						result = new SvPlausCorrResult( false );
				} 
				catch( RPCException e ) 
				{
		            throw convertToNetworkException( e );
		        }
				break;
			default:
				CAT.error("RPC version not supported: getPlausCorrResult");
        }
		return result;
	}// getPlausCorrResult()

	/**
	 * Returns the server's hardware path string for the variable name. A non-zero result throws
	 * with the name attached.
	 */
	public String getHWPath( String varName ) throws NetworkException, java.io.IOException
	{
		if( debugCalls )
			CAT.debug("getHWPath");
		RPCStringRet ret;
		String path = null;

		switch( version )
		{
			case 1:	
				try
				{
					RPCString rpcName = new RPCString();
					rpcName.name = varName;
					ret = svClient.getHWPath_1( rpcName );
                    checkResult( ret.result, varName );
					path = ret.name;
				}
				catch( RPCException e ) 
				{
		            throw convertToNetworkException( e );
		        }
				break;
			default:
				CAT.error("RPC version not supported: getHWPath");
        }

		return path;
	}// getHWPath()

	/**
	 * The server returns the count itself rather than a result code, so there is no checkResult
	 * call and the number is returned as its decimal string. The result is null only for an
	 * unsupported version.
	 */
	public String getRetainChangeCount() throws NetworkException, java.io.IOException
	{
		if( debugCalls )
			CAT.debug("getRetainChangeCount");
		int ret;

		String count = null;

		switch( version )
		{
			case 1:	
				try 
				{
					ret = svClient.getRetainVarChangeCount_1();
                    count = String.valueOf( ret );
				}
				catch( RPCException e ) 
				{
		            throw convertToNetworkException( e );
		        }
				break;
			default:
				CAT.error("RPC version not supported: getRetainChangeCount");
        }

		return count;
	}// getRetainChangeCount()

	/**
	 * Sends the group's integer id and the remote forms of the variable ids in one call. Every id
	 * must be an RpcSvId1, and a non-zero result throws with no identifier attached.
	 */
	public void addVarsToGroup( SvGroupID groupId, SvId[] varId_s ) throws NetworkException, java.io.IOException
	{
		if( debugCalls )
			CAT.debug("addVarsToGroup");
		RPCSvGroupIds_1 group;

		int i;

		switch( version )
		{
			case 1:	
				try
				{
					group = new RPCSvGroupIds_1();
					group.group = ((RpcSvGroupID)groupId).intValue();
					group.id = new RPCSvId_1[varId_s.length];
					for( i = 0; i < varId_s.length; i++ )
						group.id[i] = ((RpcSvId1)varId_s[i]).toRemote();
					int result = svClient.addVarsToGroup_1( group );
                    checkResult( result, null );
				}
				catch( RPCException e ) 
				{
		            throw convertToNetworkException( e );
		        }

				break;
			default:
				CAT.error("RPC version not supported: addVarsToGroup");
        }
	}// addVarsToGroup()

	/**
	 * Mirror of addVarsToGroup, using the server's removal call with the same request layout.
	 */
	public void removeVarsFromGroup( SvGroupID groupId, SvId[] varId_s ) throws NetworkException, java.io.IOException
	{
		if( debugCalls )
			CAT.debug("removeVarsFromGroup");
		RPCSvGroupIds_1 group;

		int i;

		switch( version )
		{
			case 1:	
				try
				{
					group = new RPCSvGroupIds_1();
					group.group = ((RpcSvGroupID)groupId).intValue();
					group.id = new RPCSvId_1[varId_s.length];
					for( i = 0; i < varId_s.length; i++ )
						group.id[i] = ((RpcSvId1)varId_s[i]).toRemote();
					int result = svClient.removeVarsFromGroup_1( group );
                    checkResult( result, null );
				}
				catch( RPCException e ) 
				{
		            throw convertToNetworkException( e );
		        }

				break;
			default:
				CAT.error("RPC version not supported: removeVarsFromGroup");
        }
	}// removeVarsFromGroup()

	/**	Resets the intern pools of values. */
	public void resetPool()
	{
		// Resets only the value pool and the IEC value pool; the item, reply and string pools are
		// left as they are.
		RpcSvValuePool.resetPool();
		RpcIecValuePool.resetPool();
	}

}

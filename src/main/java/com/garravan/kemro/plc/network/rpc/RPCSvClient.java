package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCClient;
import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.XDR;
import com.garravan.jrpc.rpc.XDRInt;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 *
 * RPC token server stub class.
 */

public class RPCSvClient extends RPCClient {


    /**
     * HMI_PROG and HMI_Vers are the defaults for the one-argument constructor. HMI_Vers is also
     * the version sent by every call below, whatever version a constructor received.
     */
    public final static int HMI_PROG = 4711;
    public final static int HMI_Vers = 1;

    /**
     * Program number passed to every call. Each constructor sets it, and the four- and
     * two-argument constructors give the base client only the host and pVersNr, so calls rely on
     * this field for the program number.
     */
    public int prog;

    /**
     * @param pHostName
     *            name of host where the server to call is located
     * @param pProgNr
     *            program number of server
     * @param pVersNr
     *            corresponding version number
     *
     */
    public RPCSvClient(String pHostName, int pProgNr, int pVersNr) throws RPCException, java.net.UnknownHostException, IOException
    {
        // The base client gets pVersNr, but calls still send HMI_Vers as the version.
        super(pHostName, pProgNr, pVersNr);
        prog = pProgNr;
    }

    /**
     *
     * Creates an RPCSvClient with standard RPC program number
     * HMI_PROG and standard version number HMI_Vers.
     *
     * @param pHostName name of host where the server to call is located
     */
    public RPCSvClient(String pHostName) throws RPCException, java.net.UnknownHostException, IOException {
        // Both the base client and prog get HMI_PROG, so calls use the same program number the
        // base client was built with.
        super(pHostName, HMI_PROG, HMI_Vers);
        prog = HMI_PROG;
    }

    /**
	 * @param pHostName
	 *            name of host where the server to call is located
	 * @param pVersNr
	 *            passed on to the base client
	 * @param pProgNr
	 *            program number used for the calls
	 *
	 */
	public RPCSvClient(String pHostName, int pVersNr, int pProgNr, int pPort2) throws RPCException, UnknownHostException, IOException {
		// Parameter order is version before program, the reverse of the three-argument
		// constructor. Only pVersNr reaches the base client; pProgNr is used only for the calls.
		super(pHostName, pVersNr);
		prog = pProgNr;
	}
	
	/**
	 *
	 * Creates an RPCSvClient with standard RPC program number HMI_PROG.
	 *
	 * @param pHostName name of host where the server to call is located
	 * @param pVersNr passed on to the base client
	 */
	public RPCSvClient(String pHostName, int pVersNr) throws RPCException, UnknownHostException, IOException {
		// Calls go to HMI_PROG. pVersNr reaches only the base client, and calls still send
		// HMI_Vers.
		super(pHostName, pVersNr);
		prog = HMI_PROG;
	}



    /**
     *
     * Invocation of method getChangeCount_1
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public int getChangeCount_1() throws RPCException, IOException 
    {
        // The value is read from result only after call returns, so call must fill it in place. An
        // RPCException or IOException propagates and no count is returned.
        XDRInt result = new XDRInt();
        // Calls without arguments pass null rather than an empty XDR array. Each stub uses its own
        // number after HMI_Vers, grouped by hundreds: 99-102 ids and names, 200-204 tree and
        // items, 300-303 item details, 400-440 plausibility, writes and reads, 500-511 groups,
        // 600-602 and 700-702 named groups, 800-804 events, 900-913 event links and plausibility
        // runs, and 920 the retain counter.
        call(prog, HMI_Vers, 99, result , null);
        return result.value;
    }

    /**
     * Invocation of method getItemId_1
     * @param pPath
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCSvIdRet_1 getItemId_1(RPCString pPath) throws RPCException, IOException 
    {
        // Single-argument calls wrap their argument in a one-element XDR array. pPath goes into it
        // unchanged.
        RPCSvIdRet_1 result = new RPCSvIdRet_1();
        XDR[] arg = new XDR[1];
        arg[0] = pPath;
        call(prog, HMI_Vers, 100, result , arg);
        return result;
    }

    /**
     * Invocation of method getItemName_1
     * @param pId
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCStringRet getItemName_1(RPCSvId_1 pId) throws RPCException, IOException 
    {
        // Unlike getPropertiesFile_1 and getHWPath_1, this result comes from RpcStringRetPool
        // instead of new, and the caller receives that pool object after call has filled it.
        RPCStringRet result = RpcStringRetPool.getRpcStringRetObj();
        XDR[] arg = new XDR[1];
        arg[0] = pId;
        call(prog, HMI_Vers, 101, result , arg);
        return result;
    }

    /**
     * Invocation of method getAbsItemId_1
     * @param pPath
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCSvIdRet_1 getAbsItemId_1(RPCString pPath) throws RPCException, IOException 
    {
        // Same argument and result types as getItemId_1. Only the number differs: 102 here, 100
        // there.
        RPCSvIdRet_1 result = new RPCSvIdRet_1();
        XDR[] arg = new XDR[1];
        arg[0] = pPath;
        call(prog, HMI_Vers, 102, result , arg);
        return result;
    }

    /**
     * Invocation of method getTree_1
     * @param pPath
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCSvItemsRet_1 getTree_1(RPCString pPath) throws RPCException, IOException 
    {
        // getTree_1, getBranches_1 and getLeafs_1 share RPCSvItemsRet_1 and differ only in 200,
        // 201 and 202.
        RPCSvItemsRet_1 result = new RPCSvItemsRet_1();
        XDR[] arg = new XDR[1];
        arg[0] = pPath;
        call(prog, HMI_Vers, 200, result , arg);
        return result;
    }

    /**
     * Invocation of method getBranches_1
     * @param pPath
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCSvItemsRet_1 getBranches_1(RPCString pPath) throws RPCException, IOException 
    {
        RPCSvItemsRet_1 result = new RPCSvItemsRet_1();
        XDR[] arg = new XDR[1];
        arg[0] = pPath;
        call(prog, HMI_Vers, 201, result , arg);
        return result;
    }

    /**
     * Invocation of method getLeafs_1
     * @param pPath
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCSvItemsRet_1 getLeafs_1(RPCString pPath) throws RPCException, IOException 
    {
        RPCSvItemsRet_1 result = new RPCSvItemsRet_1();
        XDR[] arg = new XDR[1];
        arg[0] = pPath;
        call(prog, HMI_Vers, 202, result , arg);
        return result;
    }

    /**
     * Invocation of method getItem_1
     * @param pPath
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCSvItemRet_1 getItem_1(RPCString pPath) throws RPCException, IOException 
    {
        // The result comes from RpcSvItemRetPool, not new. getAbsItem_1 does the same and differs
        // only in 204.
        RPCSvItemRet_1 result = RpcSvItemRetPool.getRpcSvItemRetObj();
        XDR[] arg = new XDR[1];
        arg[0] = pPath;
        call(prog, HMI_Vers, 203, result , arg);
        return result;
    }

    /**
     * Invocation of method getAbsItem_1
     * @param pPath
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCSvItemRet_1 getAbsItem_1(RPCString pPath) throws RPCException, IOException 
    {
        RPCSvItemRet_1 result = RpcSvItemRetPool.getRpcSvItemRetObj();
        XDR[] arg = new XDR[1];
        arg[0] = pPath;
        call(prog, HMI_Vers, 204, result , arg);
        return result;
    }

    /**
     * Invocation of method getFormat_1
     * @param pPath
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCSvFormatRet_1 getFormat_1(RPCString pPath) throws RPCException, IOException 
    {
        RPCSvFormatRet_1 result = new RPCSvFormatRet_1();
        XDR[] arg = new XDR[1];
        arg[0] = pPath;
        call(prog, HMI_Vers, 300, result , arg);
        return result;
    }

    /**
     * Invocation of method getUnit_1
     * @param pPath
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCSvUnitRet_1 getUnit_1(RPCString pPath) throws RPCException, IOException 
    {
        RPCSvUnitRet_1 result = new RPCSvUnitRet_1();
        XDR[] arg = new XDR[1];
        arg[0] = pPath;
        call(prog, HMI_Vers, 301, result , arg);
        return result;
    }

    /**
     * Invocation of method getPropertiesFile_1
     * @param pPath
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCStringRet getPropertiesFile_1(RPCString pPath) throws RPCException, IOException 
    {
        // Plain new here, while getItemName_1 takes its RPCStringRet from the pool.
        RPCStringRet result = new RPCStringRet();
        XDR[] arg = new XDR[1];
        arg[0] = pPath;
        call(prog, HMI_Vers, 302, result , arg);
        return result;
    }

    /**
     * Invocation of method getHWPath_1
     * @param pPath
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCStringRet getHWPath_1(RPCString pPath) throws RPCException, IOException 
    {
        RPCStringRet result = new RPCStringRet();
        XDR[] arg = new XDR[1];
        arg[0] = pPath;
        call(prog, HMI_Vers, 303, result , arg);
        return result;
    }

    /**
     * Invocation of method plausValue_1
     * @param pReq
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCSvPlausRet_1 plausValue_1(RPCSvValue_1 pReq) throws RPCException, IOException 
    {
        // Single and list forms come in pairs one number apart: 400/401, 410/411, 412/413,
        // 420/421, 422/423 and 430/431.
        RPCSvPlausRet_1 result = new RPCSvPlausRet_1();
        XDR[] arg = new XDR[1];
        arg[0] = pReq;
        call(prog, HMI_Vers, 400, result , arg);
        return result;
    }

    /**
     * Invocation of method plausValues_1
     * @param pReq
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCSvPlausRets_1 plausValues_1(RPCSvValues_1 pReq) throws RPCException, IOException 
    {
        RPCSvPlausRets_1 result = new RPCSvPlausRets_1();
        XDR[] arg = new XDR[1];
        arg[0] = pReq;
        call(prog, HMI_Vers, 401, result , arg);
        return result;
    }

    /**
     * Invocation of method writeValidValue_1
     * @param pReq
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCSvWriteRet_1 writeValidValue_1(RPCSvValue_1 pReq) throws RPCException, IOException 
    {
        RPCSvWriteRet_1 result = new RPCSvWriteRet_1();
        XDR[] arg = new XDR[1];
        arg[0] = pReq;
        call(prog, HMI_Vers, 410, result , arg);
        return result;
    }

    /**
     * Invocation of method writeValidValues_1
     * @param pReq
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCSvWriteRets_1 writeValidValues_1(RPCSvValues_1 pReq) throws RPCException, IOException 
    {
        RPCSvWriteRets_1 result = new RPCSvWriteRets_1();
        XDR[] arg = new XDR[1];
        arg[0] = pReq;
        call(prog, HMI_Vers, 411, result , arg);
        return result;
    }

    /**
     * Invocation of method writeValidValueUser_1
     * @param pReq
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCSvWriteRet_1 writeValidValueUser_1(RPCSvValueUser_1 pReq) throws RPCException, IOException 
    {
        RPCSvWriteRet_1 result = new RPCSvWriteRet_1();
        XDR[] arg = new XDR[1];
        arg[0] = pReq;
        call(prog, HMI_Vers, 412, result , arg);
        return result;
    }

    /**
     * Invocation of method writeValidValuesUser_1
     * @param pReq
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCSvWriteRets_1 writeValidValuesUser_1(RPCSvValuesUser_1 pReq) throws RPCException, IOException 
    {
        RPCSvWriteRets_1 result = new RPCSvWriteRets_1();
        XDR[] arg = new XDR[1];
        arg[0] = pReq;
        call(prog, HMI_Vers, 413, result , arg);
        return result;
    }

    /**
     * Invocation of method writeValue_1
     * @param pReq
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public int writeValue_1(RPCSvValue_1 pReq) throws RPCException, IOException 
    {
        // Unlike writeValidValue_1, which returns RPCSvWriteRet_1, this form returns only the int
        // from XDRInt.
        XDRInt result = new XDRInt();
        XDR[] arg = new XDR[1];
        arg[0] = pReq;
        call(prog, HMI_Vers, 420, result , arg);
        return result.value;
    }

    /**
     * Invocation of method writeValues_1
     * @param pReq
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCIntsRet writeValues_1(RPCSvValues_1 pReq) throws RPCException, IOException 
    {
        // The list form returns RPCIntsRet, the counterpart of the single int from writeValue_1.
        RPCIntsRet result = new RPCIntsRet();
        XDR[] arg = new XDR[1];
        arg[0] = pReq;
        call(prog, HMI_Vers, 421, result , arg);
        return result;
    }

    /**
     * Invocation of method writeValueUser_1
     * @param pReq
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public int writeValueUser_1(RPCSvValueUser_1 pReq) throws RPCException, IOException 
    {
        XDRInt result = new XDRInt();
        XDR[] arg = new XDR[1];
        arg[0] = pReq;
        call(prog, HMI_Vers, 422, result , arg);
        return result.value;
    }

    /**
     * Invocation of method writeValuesUser_1
     * @param pReq
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCIntsRet writeValuesUser_1(RPCSvValuesUser_1 pReq) throws RPCException, IOException 
    {
        RPCIntsRet result = new RPCIntsRet();
        XDR[] arg = new XDR[1];
        arg[0] = pReq;
        call(prog, HMI_Vers, 423, result , arg);
        return result;
    }

    /**
     * Invocation of method readValue_1
     * @param pReq
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCSvValueRet_1 readValue_1(RPCSvId_1 pReq) throws RPCException, IOException 
    {
        // The result comes from RpcSvValueRetPool rather than new, so the caller receives the
        // pool's object.
        RPCSvValueRet_1 result = RpcSvValueRetPool.getSvValueRetObj();
        XDR[] arg = new XDR[1];
        arg[0] = pReq;
        call(prog, HMI_Vers, 430, result , arg);
        return result;
    }

    /**
     * Invocation of method readValues_1
     * @param pReq
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCSvValueRets_1 readValues_1(RPCSvIds_1 pReq) throws RPCException, IOException 
    {
        // The result comes from RpcSvValueRetsPool. readGroupValues_1 and readChangedGroupValues_1
        // take theirs from the same pool.
        RPCSvValueRets_1 result = RpcSvValueRetsPool.getSvValueRetsObj();
        XDR[] arg = new XDR[1];
        arg[0] = pReq;
        call(prog, HMI_Vers, 431, result , arg);
        return result;
    }

    /**
     * Invocation of method getPlaus_1
     * @param pReq
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCSvPlausValuesRet_1 getPlaus_1(RPCSvId_1 pReq) throws RPCException, IOException 
    {
        RPCSvPlausValuesRet_1 result = new RPCSvPlausValuesRet_1();
        XDR[] arg = new XDR[1];
        arg[0] = pReq;
        call(prog, HMI_Vers, 440, result , arg);
        return result;
    }

    /**
     * Invocation of method newGroup_1
     * @param pDef
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public int newGroup_1(RPCSvGroupDef_1 pDef) throws RPCException, IOException 
    {
        XDRInt result = new XDRInt();
        XDR[] arg = new XDR[1];
        arg[0] = pDef;
        call(prog, HMI_Vers, 500, result , arg);
        return result.value;
    }

    /**
     * Invocation of method removeGroup_1
     * @param pId
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public int removeGroup_1(int pId) throws RPCException, IOException 
    {
        XDRInt result = new XDRInt();
        XDR[] arg = new XDR[1];
        // int parameters are wrapped in XDRInt because the argument array holds only XDR objects.
        arg[0] = new XDRInt(pId);
        call(prog, HMI_Vers, 501, result , arg);
        return result.value;
    }

    /**
     * Invocation of method addVarsToGroup_1
     * @param pIds
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public int addVarsToGroup_1(RPCSvGroupIds_1 pIds) throws RPCException, IOException 
    {
        XDRInt result = new XDRInt();
        XDR[] arg = new XDR[1];
        arg[0] = pIds;
        call(prog, HMI_Vers, 502, result , arg);
        return result.value;
    }

    /**
     * Invocation of method removeVarsFromGroup_1
     * @param pIds
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public int removeVarsFromGroup_1(RPCSvGroupIds_1 pIds) throws RPCException, IOException 
    {
        XDRInt result = new XDRInt();
        XDR[] arg = new XDR[1];
        arg[0] = pIds;
        call(prog, HMI_Vers, 503, result , arg);
        return result.value;
    }

    /**
     * Invocation of method readGroupValues_1
     * @param pGroupID
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCSvValueRets_1 readGroupValues_1(int pGroupID) throws RPCException, IOException 
    {
        // Pooled result, as in readValues_1. Only the group number is sent.
        RPCSvValueRets_1 result = RpcSvValueRetsPool.getSvValueRetsObj();
        XDR[] arg = new XDR[1];
        arg[0] = new XDRInt(pGroupID);
        call(prog, HMI_Vers, 510, result , arg);
        return result;
    }

   /**
     * Invocation of method readChangedGroupValues_1
     * @param pGroupID
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCSvValueRets_1 readChangedGroupValues_1(int pGroupID) throws RPCException, IOException 
    {
        RPCSvValueRets_1 result = RpcSvValueRetsPool.getSvValueRetsObj();
        XDR[] arg = new XDR[1];
        arg[0] = new XDRInt(pGroupID);
        call(prog, HMI_Vers, 511, result , arg);
        return result;
    }

    /**
     * Invocation of method getVarGroupNames_1
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCStringArrayRet getVarGroupNames_1() throws RPCException, IOException 
    {
        RPCStringArrayRet result = new RPCStringArrayRet();
        // No argument: null is passed instead of an argument array.
        call(prog, HMI_Vers, 600, result , null);
        return result;
    }

    /**
     * Invocation of method getVarGroupVars_1
     * @param pPath
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCSvItemsRet_1 getVarGroupVars_1(RPCString pPath) throws RPCException, IOException 
    {
        RPCSvItemsRet_1 result = new RPCSvItemsRet_1();
        XDR[] arg = new XDR[1];
        arg[0] = pPath;
        call(prog, HMI_Vers, 601, result , arg);
        return result;
    }

    /**
     * Invocation of method getVarGroupVarNames_1
     * @param pPath
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCStringArrayRet getVarGroupVarNames_1(RPCString pPath) throws RPCException, IOException 
    {
        RPCStringArrayRet result = new RPCStringArrayRet();
        XDR[] arg = new XDR[1];
        arg[0] = pPath;
        call(prog, HMI_Vers, 602, result , arg);
        return result;
    }





    /**
     * Invocation of method getListGroupNames_1
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCStringArrayRet getListGroupNames_1() throws RPCException, IOException 
    {
        RPCStringArrayRet result = new RPCStringArrayRet();
        call(prog, HMI_Vers, 700, result , null);
        return result;
    }

    /**
     * Invocation of method getListGroupVars_1
     * @param pPath
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCSvListGroupItemsRet_1 getListGroupVars_1(RPCString pPath) throws RPCException, IOException 
    {
        RPCSvListGroupItemsRet_1 result = new RPCSvListGroupItemsRet_1();
        XDR[] arg = new XDR[1];
        arg[0] = pPath;
        call(prog, HMI_Vers, 701, result , arg);
        return result;
    }

    /**
     * Invocation of method getListGroupVarNames_1
     * @param pPath
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCStringArrayRet getListGroupVarNames_1(RPCString pPath) throws RPCException, IOException 
    {
        RPCStringArrayRet result = new RPCStringArrayRet();
        XDR[] arg = new XDR[1];
        arg[0] = pPath;
        call(prog, HMI_Vers, 702, result , arg);
        return result;
    }



    /**
     * Invocation of method setEvent_1
     * @param pEv
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCEvSetRet_1 setEvent_1(RPCEv_1 pEv) throws RPCException, IOException 
    {
        RPCEvSetRet_1 result = new RPCEvSetRet_1();
        XDR[] arg = new XDR[1];
        arg[0] = pEv;
        call(prog, HMI_Vers, 800, result , arg);
        return result;
    }

    /**
     * Invocation of method enableEvent_1
     * @param pEvId
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public int enableEvent_1(RPCSvId_1 pEvId) throws RPCException, IOException 
    {
        XDRInt result = new XDRInt();
        XDR[] arg = new XDR[1];
        arg[0] = pEvId;
        call(prog, HMI_Vers, 801, result , arg);
        return result.value;
    }

    /**
     * Invocation of method disableEvent_1
     * @param pEvId
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public int disableEvent_1(RPCSvId_1 pEvId) throws RPCException, IOException 
    {
        XDRInt result = new XDRInt();
        XDR[] arg = new XDR[1];
        arg[0] = pEvId;
        call(prog, HMI_Vers, 802, result , arg);
        return result.value;
    }

    /**
     * Invocation of method getEventState_1
     * @param pEvId
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCEvStateRet_1 getEventState_1(RPCSvId_1 pEvId) throws RPCException, IOException 
    {
        RPCEvStateRet_1 result = new RPCEvStateRet_1();
        XDR[] arg = new XDR[1];
        arg[0] = pEvId;
        call(prog, HMI_Vers, 803, result , arg);
        return result;
    }

    /**
     * Invocation of method readChangedEvGroup_1
     * @param pGroupID
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCEvGroupRet_1 readChangedEvGroup_1(int pGroupID) throws RPCException, IOException 
    {
        RPCEvGroupRet_1 result = new RPCEvGroupRet_1();
        XDR[] arg = new XDR[1];
        arg[0] = new XDRInt(pGroupID);
        call(prog, HMI_Vers, 804, result , arg);
        return result;
    }

    /**
     * Invocation of method connectEvToVg_1
     * @param pEv
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public int connectEvToVg_1(RPCEvVg_1 pEv) throws RPCException, IOException 
    {
        XDRInt result = new XDRInt();
        XDR[] arg = new XDR[1];
        arg[0] = pEv;
        call(prog, HMI_Vers, 900, result , arg);
        return result.value;
    }

    /**
     * Invocation of method disconnectEvFromVg_1
     * @param pEv
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public int disconnectEvFromVg_1(RPCEvVg_1 pEv) throws RPCException, IOException 
    {
        XDRInt result = new XDRInt();
        XDR[] arg = new XDR[1];
        arg[0] = pEv;
        call(prog, HMI_Vers, 901, result , arg);
        return result.value;
    }





    /**
     * Invocation of method startPlausCheck_1
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCSvResult startPlausCheck_1() throws RPCException, IOException 
    {
        RPCSvResult result = new RPCSvResult();
        call(prog, HMI_Vers, 910, result , null);
        return result;
    }

    /**
     * Invocation of method getPlausCheckResult_1
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCSvPlausCheckRet_1 getPlausCheckResult_1() throws RPCException, IOException 
    {
        RPCSvPlausCheckRet_1 result = new RPCSvPlausCheckRet_1();
        // No argument is sent. The reply is decoded into a fresh RPCSvPlausCheckRet_1 on every
        // call.
        call(prog, HMI_Vers, 911, result , null);
        return result;
    }
    
    /**
     * Invocation of method startPlausCorr_1
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCSvResult startPlausCorr_1(int pStartMode) throws RPCException, IOException 
    {
        RPCSvResult result = new RPCSvResult();
        XDR[] arg = new XDR[1];
        // pStartMode is sent as given, with no range check here.
        arg[0] = new XDRInt(pStartMode);
    
        call(prog, HMI_Vers, 912, result, arg);
        return result;
    }
    
    
    /**
     * Invocation of method getPlausCorrResult_1
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public RPCSvPlausCorrRet_1 getPlausCorrResult_1() throws RPCException, IOException 
    {
        RPCSvPlausCorrRet_1 result = new RPCSvPlausCorrRet_1();
        call(prog, HMI_Vers, 913, result, null);
        return result;
    }
    
  /**
     *
     * Invocation of method getRetainVarChangeCount_1
     * @return
     * @throws RPCException
     * @throws IOException
     */
    public int getRetainVarChangeCount_1() throws RPCException, IOException 
    {
        XDRInt result = new XDRInt();
        // Same pattern as getChangeCount_1, with number 920 instead of 99.
        call(prog, HMI_Vers, 920, result , null);
        return result.value;
    }
    
}

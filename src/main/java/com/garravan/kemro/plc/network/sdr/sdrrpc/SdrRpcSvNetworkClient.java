/*
 * Exposes one SvNetworkClient for variable access and forwards every call to either an RPC or an
 * SDR implementation. The constructor instantiates both by class name and silently leaves a
 * candidate null when its class is missing or cannot be created. connect asks
 * SdrRpcHelper.connectClient to pick between them and keeps the result in m_validClient. Every
 * other method, including disconnect and setSoTimeout, dereferences that field directly, so
 * callers must connect before anything else. No method here adds checks, caching or conversion:
 * arguments, results and exceptions pass through unchanged.
 */
package com.garravan.kemro.plc.network.sdr.sdrrpc;

import com.garravan.kemro.plc.network.EventState;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvBasic;
import com.garravan.kemro.plc.network.SvFormat;
import com.garravan.kemro.plc.network.SvGroupID;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.network.SvItem;
import com.garravan.kemro.plc.network.SvListGroupItem;
import com.garravan.kemro.plc.network.SvNetworkClient;
import com.garravan.kemro.plc.network.SvOverviewItem;
import com.garravan.kemro.plc.network.SvPlaus;
import com.garravan.kemro.plc.network.SvPlausCheckResult;
import com.garravan.kemro.plc.network.SvPlausCorrResult;
import com.garravan.kemro.plc.network.SvUnit;
import com.garravan.kemro.plc.network.SvWriteable;

import java.io.IOException;
import java.util.Vector;

/**
 *      SdrRpcSvNetworkClient
 *
 *      this class encapsulates a client to access EVM variables,
 *      delegating to an RPC or SDR client.
 */
public class SdrRpcSvNetworkClient extends SvNetworkClient
{

    /**
     * SDR candidate created in the constructor; it is null on any lookup or instantiation failure
     * and is read again only by connect.
     */
    private SvNetworkClient m_sdrClient;
    /**
     * RPC candidate with the same null rule.
     */
    private SvNetworkClient m_rpcClient;
    /**
     * Active delegate; it is null until connect returns and is overwritten by every later
     * successful connect.
     */
    private SvNetworkClient m_validClient;


    public SdrRpcSvNetworkClient()
    {
        super();
        // Both candidates start null explicitly, so connect sees a defined value for any
        // implementation that fails to load.
        m_rpcClient = null;
        m_sdrClient = null;
        try
        {
            // Class.forName avoids a compile-time dependency on the RPC implementation;
            // ClassNotFoundException is swallowed, which leaves m_rpcClient null.
            Class rpcClientClass = Class.forName("com.garravan.kemro.plc.network."
                    + "rpc.RpcSvNetworkClient");
            try
            {
                // newInstance requires an accessible no-argument constructor;
                // InstantiationException and IllegalAccessException are swallowed, which leaves
                // the field null.
                m_rpcClient = (SvNetworkClient) rpcClientClass.newInstance();
            }
            catch (InstantiationException instEx)
            {
            }
            catch (IllegalAccessException illAccessEx)
            {
            }
        }
        catch (ClassNotFoundException clNotFoundEx)
        {
        }

        try
        {
            // Tried whatever the RPC outcome, so zero, one or two candidates may exist when
            // connect runs.
            Class sdrClientClass = Class.forName("com.garravan.kemro.plc.network."
                    + "sdr.SdrSvNetworkClient");
            try
            {
                m_sdrClient = (SvNetworkClient) sdrClientClass.newInstance();
            }
            catch (InstantiationException instEx)
            {
            }
            catch (IllegalAccessException illAccessEx)
            {
            }
        }
        catch (ClassNotFoundException clNotFoundEx)
        {
        }
    }


    /**
     * Returns whatever group handle the delegate creates; addVarsToGroup, readGroupValues,
     * readChangedGroupValues, removeVarsFromGroup and removeGroup pass that handle back unchanged.
     */
    public SvGroupID addGroup(String name, SvId[] list, int ev)
            throws NetworkException, IOException
    {
        return m_validClient.addGroup(name, list, ev);
    }


    public void addVarsToGroup(SvGroupID grp, SvId[] fu)
            throws NetworkException, IOException
    {
        m_validClient.addVarsToGroup(grp, fu);
    }


    /**
     * The delegate makes and removes the links between events and groups; this layer keeps no
     * record of them and so cannot undo them on disconnect.
     */
    public void connectEvToVg(SvId event, int vg)
            throws NetworkException, IOException
    {
        m_validClient.connectEvToVg(event, vg);
    }


    /**
     * The answer comes from the delegate alone, and nothing is cached here between calls.
     */
    public boolean dataChanged() throws NetworkException, IOException
    {
        return m_validClient.dataChanged();
    }


    public void disableEvent(SvId event)
            throws NetworkException, IOException 
    {
        m_validClient.disableEvent(event);
    }


    public void disconnectEvFromVg(SvId event, int vg)
            throws NetworkException, IOException 
    {
        m_validClient.disconnectEvFromVg(event, vg);
    }


    public void enableEvent(SvId event) throws NetworkException, IOException 
    {
        m_validClient.enableEvent(event);
    }


    /**
     * Name-based lookups like this one pass the name string as given, so the delegate decides how
     * null or unknown names are handled.
     */
    public SvItem getAbsItem(String name)
            throws NetworkException, IOException
    {
        return m_validClient.getAbsItem(name);
    }


    public SvId getAbsItemId(String name)
            throws NetworkException, IOException 
    {
        return m_validClient.getAbsItemId(name);
    }


    /**
     * The branch, leaf and tree queries each come in an item form and an overview form that take
     * the same name and level, and each reaches the matching delegate method.
     */
    public SvItem[] getBranches(String name, int level)
            throws NetworkException, IOException
    {
        return m_validClient.getBranches(name, level);
    }


    public SvOverviewItem[] getBranchesOverview(String name, int level)
            throws NetworkException, IOException
    {
        return m_validClient.getBranchesOverview(name, level);
    }


    public int getEventState(SvId event) throws NetworkException, IOException
    {
        return m_validClient.getEventState(event);
    }


    /**
     * getFormat and getUnit both take name then root and forward them in that order.
     */
    public SvFormat getFormat(String name, String root)
            throws NetworkException, IOException
    {
        return m_validClient.getFormat(name, root);
    }


    public String getHWPath(String name) throws NetworkException, IOException
    {
        return m_validClient.getHWPath(name);
    }


    public SvItem getItem(String name) throws NetworkException, IOException
    {
        return m_validClient.getItem(name);
    }


    public SvId getItemId(String name) throws NetworkException, IOException
    {
        return m_validClient.getItemId(name);
    }


    public String getItemName(SvId item) throws NetworkException, IOException
    {
        return m_validClient.getItemName(item);
    }


    public SvItem[] getLeafs(String name, int level)
            throws NetworkException, IOException
    {
        return m_validClient.getLeafs(name, level);
    }


    public SvOverviewItem[] getLeafsOverview(String name, int level)
            throws NetworkException, IOException
    {
        return m_validClient.getLeafsOverview(name, level);
    }


    public String[] getListGroupNames() throws NetworkException, IOException
    {
        return m_validClient.getListGroupNames();
    }


    public String[] getListGroupVarNames(String groupName)
            throws NetworkException, IOException
    {
        return m_validClient.getListGroupVarNames(groupName);
    }


    public SvListGroupItem[] getListGroupVars(String groupName)
            throws NetworkException, IOException
    {
        return m_validClient.getListGroupVars(groupName);
    }


    public SvPlaus getPlaus(SvId item) throws NetworkException, IOException
    {
        return m_validClient.getPlaus(item);
    }


    /**
     * Fetching a check or correction result and starting a check or correction are separate
     * delegate calls, and this class enforces no order between them.
     */
    public SvPlausCheckResult getPlausCheckResult()
            throws NetworkException, IOException 
    {
        return m_validClient.getPlausCheckResult();
    }


    public SvPlausCorrResult getPlausCorrResult()
            throws NetworkException, IOException 
    {
        return m_validClient.getPlausCorrResult();
    }


    public String getPropertiesFiles(String name)
            throws NetworkException, IOException 
    {
        return m_validClient.getPropertiesFiles(name);
    }


    public String getRetainChangeCount()
            throws NetworkException, IOException 
    {
        return m_validClient.getRetainChangeCount();
    }


    public SvItem[] getTree(String name, int level)
            throws NetworkException, IOException
    {
        return m_validClient.getTree(name, level);
    }


    public SvOverviewItem[] getTreeOverview(String name, int level)
            throws NetworkException, IOException
    {
        return m_validClient.getTreeOverview(name, level);
    }


    public SvUnit getUnit(String name, String root)
            throws NetworkException, IOException
    {
        return m_validClient.getUnit(name, root);
    }


    public String[] getVarGroupNames() throws NetworkException, IOException
    {
        return m_validClient.getVarGroupNames();
    }


    public String[] getVarGroupVarNames(String groupName)
            throws NetworkException, IOException 
    {
        return m_validClient.getVarGroupVarNames(groupName);
    }


    public SvBasic[] getVarGroupVars(String groupName)
            throws NetworkException, IOException
    {
        return m_validClient.getVarGroupVars(groupName);
    }


    /**
     * plausValue, plausValues, writeValidValue and writeValidValues each have a form with separate
     * id, type and value and a form taking SvWriteable objects; their boolean results come
     * straight from the delegate.
     */
    public boolean plausValue(SvId id, int type, Object value)
            throws NetworkException, IOException
    {
        return m_validClient.plausValue(id, type, value);
    }


    public boolean plausValue(SvWriteable val)
            throws NetworkException, IOException
    {
        return m_validClient.plausValue(val);
    }


    /**
     * The id, types and values arrays are parallel and are forwarded without a length check, so
     * any mismatch is left to the delegate.
     */
    public boolean[] plausValues(SvId[] id, int[] types, Object[] values)
            throws NetworkException, IOException
    {
        return m_validClient.plausValues(id, types, values);
    }


    public boolean[] plausValues(SvWriteable[] val)
            throws NetworkException, IOException
    {
        return m_validClient.plausValues(val);
    }


    public EventState[] readChangedEventGroup(int vg)
            throws NetworkException, IOException  {
        return m_validClient.readChangedEventGroup(vg);
    }


    public Object[] readChangedGroupValues(SvGroupID grp, int ev)
            throws NetworkException, IOException
    {
        return m_validClient.readChangedGroupValues(grp, ev);
    }


    /**
     * The raw Vector of triggers is handed over as is, and its element type is not checked here.
     */
    public Object[] readChangedGroupValues(SvGroupID grp, Vector trigger,
                                           int ev)
            throws NetworkException, IOException
    {
        return m_validClient.readChangedGroupValues(grp, trigger, ev);
    }


    public Object[] readGroupValues(SvGroupID grp)
            throws NetworkException, IOException
    {
        return m_validClient.readGroupValues(grp);
    }


    public Object[] readValue(SvId id) throws NetworkException, IOException
    {
        return m_validClient.readValue(id);
    }


    public Object[] readValues(SvId[] id) throws NetworkException, IOException
    {
        return m_validClient.readValues(id);
    }


    public void removeGroup(SvGroupID grp)
            throws NetworkException, IOException
    {
        m_validClient.removeGroup(grp);
    }


    public void removeVarsFromGroup(SvGroupID grp, SvId[] fu)
            throws NetworkException, IOException
    {
        m_validClient.removeVarsFromGroup(grp, fu);
    }


    /**
     * Both setEvent forms return the delegate's boolean array unchanged.
     */
    public boolean[] setEvent(SvId event, SvWriteable[] val)
            throws NetworkException, IOException
    {
        return m_validClient.setEvent(event, val);
    }


    public boolean[] setEvent(SvId event, SvId[] id, int[] types,
                              Object[] values)
            throws NetworkException, IOException
    {
        return m_validClient.setEvent(event, id, types, values);
    }


    public void startPlausCheck() throws NetworkException, IOException
    {
        m_validClient.startPlausCheck();
    }


    public void startPlausCorr(int mode) throws NetworkException, IOException
    {
        m_validClient.startPlausCorr(mode);
    }


    public boolean writeValidValue(SvId id, int type, Object value)
            throws NetworkException, IOException
    {
        return m_validClient.writeValidValue(id, type, value);
    }


    public boolean writeValidValue(SvWriteable val)
            throws NetworkException, IOException
    {
        return m_validClient.writeValidValue(val);
    }


    /**
     * The mode-taking overloads add mode as the first argument and otherwise match their plain
     * counterparts; mode is not validated here.
     */
    public boolean writeValidValue(int mode, SvId id, int type, Object value)
            throws NetworkException, IOException
    {
        return m_validClient.writeValidValue(mode, id, type, value);
    }


    public boolean writeValidValue(int mode, SvWriteable val)
            throws NetworkException, IOException
    {
        return m_validClient.writeValidValue(mode, val);
    }


    public boolean[] writeValidValues(SvId[] id, int[] types, Object[] values)
            throws NetworkException, IOException
    {
        return m_validClient.writeValidValues(id, types, values);
    }


    public boolean[] writeValidValues(SvWriteable[] val)
            throws NetworkException, IOException
    {
        return m_validClient.writeValidValues(val);
    }


    public boolean[] writeValidValues(int mode, SvId[] id, int[] types,
                                      Object[] values)
            throws NetworkException, IOException
    {
        return m_validClient.writeValidValues(mode, id, types, values);
    }


    public boolean[] writeValidValues(int mode, SvWriteable[] val)
            throws NetworkException, IOException
    {
        return m_validClient.writeValidValues(mode, val);
    }


    /**
     * writeValue and writeValues return nothing, so a failure reaches the caller only as an
     * exception thrown by the delegate.
     */
    public void writeValue(SvId id, int type, Object value)
            throws NetworkException, IOException
    {
        m_validClient.writeValue(id, type, value);
    }


    public void writeValue(SvWriteable val)
            throws NetworkException, IOException
    {
        m_validClient.writeValue(val);
    }


    public void writeValue(int mode, SvId id, int type, Object value)
            throws NetworkException, IOException
    {
        m_validClient.writeValue(mode, id, type, value);
    }


    public void writeValue(int mode, SvWriteable val)
            throws NetworkException, IOException
    {
        m_validClient.writeValue(mode, val);
    }


    public void writeValues(SvId[] id, int[] types, Object[] values)
            throws NetworkException, IOException
    {
        m_validClient.writeValues(id, types, values);
    }


    public void writeValues(SvWriteable[] val)
            throws NetworkException, IOException
    {
        m_validClient.writeValues(val);
    }


    public void writeValues(int mode, SvId[] id, int[] types, Object[] values)
            throws NetworkException, IOException
    {
        m_validClient.writeValues(mode, id, types, values);
    }


    public void writeValues(int mode, SvWriteable[] val)
            throws NetworkException, IOException
    {
        m_validClient.writeValues(mode, val);
    }


    /**
     * RPC goes first and SDR second into connectClient; the result is cast to SvNetworkClient and
     * replaces any earlier delegate, while a throwing connect leaves the earlier one in place.
     */
    public void connect(String user, String password) throws Throwable
    {
        m_validClient = (SvNetworkClient) SdrRpcHelper.connectClient(
                                 m_rpcClient, m_sdrClient, user, password);
    }


    /**
     * Requires a prior successful connect, since m_validClient is used without a null test; the
     * field is not reset afterwards.
     */
    public void disconnect() throws Throwable
    {
        m_validClient.disconnect();
    }


    /**
     * Also needs a connected delegate; only the current delegate receives the timeout, and the
     * value is not stored here for reuse after a later connect.
     */
    public void setSoTimeout(int timeout) throws IOException
    {
        m_validClient.setSoTimeout(timeout);
    }


}

/*
 * Declares the operations a variable server client must supply and holds the state they share: the
 * debug switches, the session id and the list of browse listeners. Browsing works by name or SvId.
 * Writes, plausibility checks and events come in single, array and SvWriteable forms, and some
 * take a mode as well. Listeners registered with addSvNetworkListener receive each BrowseEvent
 * that an implementation passes to fireBrowseEvent.
 */
package com.garravan.kemro.plc.network;

import java.io.IOException;
import java.util.Vector;

/**
 * Client of the variable (SV) server: browsing the variable tree, reading and writing values,
 * variable groups, events and plausibility checks. Values are read as Object arrays of four slots
 * per variable: id, status, IEC type, value.
 */
public abstract class SvNetworkClient extends NetworkClient {

    /**
     * Debug switches start off and change only through setDebug; debugSvItems is the one the
     * RepSys and SA clients lack.
     */
    protected boolean debugConnection = false;
    protected boolean debugCalls = false;
    protected boolean debugNegativeResults = false;
    protected boolean debugSvItems = false;
    protected boolean debugPropFile = false;

    /**
     * Login id of the session the client writes for; 0 until setSessionId.
     */
    protected int sessionId;

    /**
     * Vector methods lock the list one call at a time; fireBrowseEvent reads the size and the
     * elements call by call.
     */
    private Vector m_listeners = new Vector();

    /* Browsing */
    public abstract SvItem getItem(String name) throws NetworkException, IOException;
    public abstract SvItem getAbsItem(String name) throws NetworkException, IOException;
    public abstract SvId getItemId(String name) throws NetworkException, IOException;
    public abstract SvId getAbsItemId(String name) throws NetworkException, IOException;
    public abstract String getItemName(SvId id) throws NetworkException, IOException;
    /**
     * Each of these three has an Overview twin below that takes the same name and depth but
     * returns SvOverviewItem instead of SvItem.
     */
    public abstract SvItem[] getTree(String name, int depth) throws NetworkException, IOException;
    public abstract SvItem[] getBranches(String name, int depth) throws NetworkException, IOException;
    public abstract SvItem[] getLeafs(String name, int depth) throws NetworkException, IOException;
    public abstract SvOverviewItem[] getTreeOverview(String name, int depth) throws NetworkException, IOException;
    public abstract SvOverviewItem[] getBranchesOverview(String name, int depth) throws NetworkException, IOException;
    public abstract SvOverviewItem[] getLeafsOverview(String name, int depth) throws NetworkException, IOException;
    public abstract SvFormat getFormat(String fuName, String name) throws NetworkException, IOException;
    public abstract SvUnit getUnit(String fuName, String name) throws NetworkException, IOException;
    public abstract String getPropertiesFiles(String name) throws NetworkException, IOException;
    public abstract String getHWPath(String varName) throws NetworkException, IOException;
    public abstract String getRetainChangeCount() throws NetworkException, IOException;
    public abstract boolean dataChanged() throws NetworkException, IOException;

    /* Values */
    public abstract Object[] readValue(SvId svId) throws NetworkException, IOException;
    public abstract Object[] readValues(SvId[] svIds) throws NetworkException, IOException;
    /**
     * Sixteen write forms: with or without a mode, one value or an array, given as id, type and
     * value or as SvWriteable. writeValue and writeValues return nothing, so they can report a
     * fault only by throwing; the writeValid forms return a boolean or a boolean array instead.
     */
    public abstract void writeValue(SvId svId, int typeOfValue, Object value) throws NetworkException, IOException;
    public abstract void writeValue(SvWriteable value) throws NetworkException, IOException;
    public abstract void writeValue(int mode, SvId svId, int typeOfValue, Object value) throws NetworkException, IOException;
    public abstract void writeValue(int mode, SvWriteable value) throws NetworkException, IOException;
    public abstract void writeValues(SvId[] svIds, int[] typesOfValue, Object[] values) throws NetworkException, IOException;
    public abstract void writeValues(SvWriteable[] values) throws NetworkException, IOException;
    public abstract void writeValues(int mode, SvId[] svIds, int[] typesOfValue, Object[] values) throws NetworkException, IOException;
    public abstract void writeValues(int mode, SvWriteable[] values) throws NetworkException, IOException;
    public abstract boolean writeValidValue(SvId svId, int typeOfValue, Object value) throws NetworkException, IOException;
    public abstract boolean writeValidValue(SvWriteable value) throws NetworkException, IOException;
    public abstract boolean writeValidValue(int mode, SvId svId, int typeOfValue, Object value) throws NetworkException, IOException;
    public abstract boolean writeValidValue(int mode, SvWriteable value) throws NetworkException, IOException;
    public abstract boolean[] writeValidValues(SvId[] svIds, int[] typesOfValue, Object[] values) throws NetworkException, IOException;
    public abstract boolean[] writeValidValues(SvWriteable[] values) throws NetworkException, IOException;
    public abstract boolean[] writeValidValues(int mode, SvId[] svIds, int[] typesOfValue, Object[] values) throws NetworkException, IOException;
    public abstract boolean[] writeValidValues(int mode, SvWriteable[] values) throws NetworkException, IOException;

    /* Plausibility */
    public abstract boolean plausValue(SvId svId, int typeOfValue, Object value) throws NetworkException, IOException;
    public abstract boolean plausValue(SvWriteable value) throws NetworkException, IOException;
    public abstract boolean[] plausValues(SvId[] svIds, int[] typesOfValue, Object[] values) throws NetworkException, IOException;
    public abstract boolean[] plausValues(SvWriteable[] values) throws NetworkException, IOException;
    public abstract SvPlaus getPlaus(SvId svId) throws NetworkException, IOException;
    public abstract void startPlausCheck() throws NetworkException, IOException;
    public abstract SvPlausCheckResult getPlausCheckResult() throws NetworkException, IOException;
    /**
     * Takes its login id as an argument rather than using the sessionId field.
     */
    public abstract void startPlausCorr(int loginId) throws NetworkException, IOException;
    public abstract SvPlausCorrResult getPlausCorrResult() throws NetworkException, IOException;

    /* Variable groups */
    public abstract SvGroupID addGroup(String groupName, SvId[] svIds, int typeOfVg) throws NetworkException, IOException;
    public abstract void removeGroup(SvGroupID groupId) throws NetworkException, IOException;
    public abstract void addVarsToGroup(SvGroupID groupId, SvId[] svIds) throws NetworkException, IOException;
    public abstract void removeVarsFromGroup(SvGroupID groupId, SvId[] svIds) throws NetworkException, IOException;
    public abstract Object[] readGroupValues(SvGroupID groupId) throws NetworkException, IOException;
    public abstract Object[] readChangedGroupValues(SvGroupID groupId, int caching) throws NetworkException, IOException;
    /**
     * Like the form above, but also takes a Vector for error codes.
     */
    public abstract Object[] readChangedGroupValues(SvGroupID groupId, Vector errorCodes, int caching) throws NetworkException, IOException;
    /**
     * Var groups and list groups are looked up by name; each kind has its own name list and its
     * own variable list.
     */
    public abstract String[] getVarGroupNames() throws NetworkException, IOException;
    public abstract String[] getVarGroupVarNames(String varGroupName) throws NetworkException, IOException;
    public abstract SvBasic[] getVarGroupVars(String varGroupName) throws NetworkException, IOException;
    public abstract String[] getListGroupNames() throws NetworkException, IOException;
    public abstract String[] getListGroupVarNames(String listGroupName) throws NetworkException, IOException;
    public abstract SvListGroupItem[] getListGroupVars(String listGroupName) throws NetworkException, IOException;

    /* Events */
    public abstract void enableEvent(SvId svEvent) throws NetworkException, IOException;
    public abstract void disableEvent(SvId svEvent) throws NetworkException, IOException;
    public abstract int getEventState(SvId svEvent) throws NetworkException, IOException;
    public abstract boolean[] setEvent(SvId svEvent, SvWriteable[] values) throws NetworkException, IOException;
    public abstract boolean[] setEvent(SvId svEvent, SvId[] svIds, int[] typesOfValue, Object[] values) throws NetworkException, IOException;
    /**
     * These, like readChangedEventGroup, take a plain int group id, not the SvGroupID from
     * addGroup.
     */
    public abstract void connectEvToVg(SvId svEvent, int groupId) throws NetworkException, IOException;
    public abstract void disconnectEvFromVg(SvId svEvent, int groupId) throws NetworkException, IOException;
    public abstract EventState[] readChangedEventGroup(int groupId) throws NetworkException, IOException;

    /**
     * Each call overwrites the id; no check is made on zero or negative values.
     */
    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Clients that keep pools of protocol objects empty them here; this one keeps none.
     */
    public void resetPool() {
    }

    /**
     * Adds a listener only once: contains uses equals, so a listener equal to one already held is
     * refused too.
     */
    public void addSvNetworkListener(SvNetworkListener listener) {
        if (!m_listeners.contains(listener))
            m_listeners.addElement(listener);
    }

    /**
     * Removes the first equal listener, and does nothing when none is held.
     */
    public void removeSvNetworkListener(SvNetworkListener listener) {
        m_listeners.removeElement(listener);
    }

    /**
     * Calls the listeners on the caller's thread in the order they were added; a listener that
     * throws ends the loop, and later listeners then miss the event.
     */
    protected void fireBrowseEvent(BrowseEvent event) {
        for (int i = 0; i < m_listeners.size(); i++)
            ((SvNetworkListener) m_listeners.elementAt(i)).browseEvent(event);
    }

    /**
     * Besides the four flags the other clients copy, this also copies svItemsEnabled. Each call
     * overwrites all five flags, and debug must not be null.
     */
    public void setDebug(final NetworkClientDebug debug) {
        this.debugConnection = debug.connectionEnabled();
        this.debugCalls = debug.callsEnabled();
        this.debugNegativeResults = debug.negativeResultsEnabled();
        this.debugSvItems = debug.svItemsEnabled();
        this.debugPropFile = debug.propertiesFileEnabled();
    }
}

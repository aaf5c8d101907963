/*
 * Every server call follows one order: send() closes any earlier socket, opens a new one and
 * writes the connect header and the command code. The caller then writes the command's parameters
 * to m_out, read() flushes them and parses the reply, and a finally block closes the socket. The
 * socket and its two streams are fields shared by all calls, so each method that uses them is
 * synchronized, which lets only one call at a time own the connection. Replies arrive as OpcSvItem
 * objects and are converted here into the SvItem or SvOverviewItem kinds of the network API.
 */
package com.garravan.kemro.plc.network.opc;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.network.EventState;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvAbstractItem;
import com.garravan.kemro.plc.network.SvBasic;
import com.garravan.kemro.plc.network.SvFormat;
import com.garravan.kemro.plc.network.SvFu;
import com.garravan.kemro.plc.network.SvGroupID;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.network.SvItem;
import com.garravan.kemro.plc.network.SvListGroupItem;
import com.garravan.kemro.plc.network.SvNetworkClient;
import com.garravan.kemro.plc.network.SvOverviewItem;
import com.garravan.kemro.plc.network.SvPlaus;
import com.garravan.kemro.plc.network.SvPlausCheckResult;
import com.garravan.kemro.plc.network.SvPlausCorrResult;
import com.garravan.kemro.plc.network.SvStruct;
import com.garravan.kemro.plc.network.SvUnit;
import com.garravan.kemro.plc.network.SvWriteable;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_NodeId;
import com.garravan.kemro.plc.network.sdr.var.SdrId;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Vector;

/**
 * Design-time implementation of SvNetworkClient: browses the variables of the project through the
 * design time server (DesignTimeServer, port 4444 of the host). Each call opens a connection of its
 * own, names the OPC and the attribute server and the project (the server connects to them again
 * only when they change) and sends one command. Design time knows the variables but no values: the
 * value, group, event and id calls throw code 5.
 */
public class OpcSvNetworkClient extends SvNetworkClient {

    /**
     * Receives the debug traces and the error for an item kind that toItem can't convert.
     */
    private static Category CAT = Category.getInstance(OpcSvNetworkClient.class.getName());

    /**
     * Used twice: as the port of every socket and as the number that the TEST command must echo
     * back in connect.
     */
    private static final int PORT = 4444;
    /** the ProgIDs of the OPC server of the project's items and of its attribute server */
    private static final String OPC_SERVER = "OPC.DesignTime";
    /**
     * Written into every connect header by send(), with OPC_SERVER before it and PROJECT after it.
     */
    private static final String ATTRIB_SERVER = "Attrib.DesignTime";
    /** the project the servers select: a design-time connection names none */
    private static final String PROJECT = "";

    /**
     * Set by connect and used by every later send(); it keeps its value even when connect's check
     * fails.
     */
    private String m_host;
    /**
     * Applied to each new socket in send(). At 0, the default, Socket.setSoTimeout means reads
     * wait without limit.
     */
    private int m_timeout;
    /**
     * Non-null only while a call is running; each call closes it and sets it back to null in its
     * finally block.
     */
    private Socket m_socket;
    /**
     * m_out and m_in are made again for each connection, so they belong to the current socket
     * only.
     */
    private ObjectOutputStream m_out;
    private ObjectInputStream m_in;

    /**
     * Checks that the design time server answers on the host (its TEST command echoes a number).
     */
    public synchronized void connect(String host, String info) throws IOException {
        // The host is stored before the check, so it is kept even if the check throws.
        m_host = host;
        try {
            // send() writes the connect header and the TEST code, and the port number follows as
            // the value the server must echo.
            send(DesignTimeServer.TEST).writeInt(PORT);
            // connect doesn't go through read(), which does the flushing, so the request is sent
            // here; without this the buffered bytes may never leave and readInt waits until the
            // timeout.
            m_out.flush();
            // Any other number means something else answered on this port.
            if (m_in.readInt() != PORT)
                throw new IOException("no design time server on " + host);
        } finally {
            // The test connection is closed whether the check passed or threw.
            disconnect();
        }
    }

    /**
     * Closes the connection of the last call, if it is still open.
     */
    public synchronized void disconnect() throws IOException {
        // The null check lets disconnect run twice in a row: it is called at the start of send()
        // and again in each finally block. Closing the socket also closes its streams.
        if (m_socket != null)
            m_socket.close();
        m_socket = null;
    }

    public void setSoTimeout(int timeoutInMs) {
        // Only stored: a socket that is already open keeps its timeout, and the value applies from
        // the next send() on.
        m_timeout = timeoutInMs;
    }

    public synchronized SvItem getItem(String name) throws NetworkException, IOException {
        if (debugCalls) CAT.debug("getItem:" + name);
        try {
            // The server expects the name, then the filter int. This is the same layout as browse
            // but without the depth.
            send(DesignTimeServer.GET_ITEM).writeUTF(name);
            m_out.writeInt(0); // the filter, which the server doesn't use
            // The reply is a single uncounted object. toItem gives null for a kind it can't
            // convert, so getItem can return null.
            return toItem((OpcSvItem) read(name, false));
        } finally {
            disconnect();
        }
    }

    /**
     * At design time every name is absolute.
     */
    public SvItem getAbsItem(String name) throws NetworkException, IOException {
        // This is getItem under another name: it makes the same request and gives the same result.
        return getItem(name);
    }

    public SvItem[] getTree(String name, int depth) throws NetworkException, IOException {
        // toItems leaves out items of unsupported kinds, so the array can be shorter than the
        // server's list. GET_BRANCHES and GET_LEAFS below are converted the same way.
        return toItems(browse(DesignTimeServer.GET_TREE, name, depth));
    }

    public SvItem[] getBranches(String name, int depth) throws NetworkException, IOException {
        return toItems(browse(DesignTimeServer.GET_BRANCHES, name, depth));
    }

    public SvItem[] getLeafs(String name, int depth) throws NetworkException, IOException {
        return toItems(browse(DesignTimeServer.GET_LEAFS, name, depth));
    }

    public SvOverviewItem[] getTreeOverview(String name, int depth) throws NetworkException, IOException {
        // Overview conversion keeps every item the server sends, unlike toItems.
        return toOverviewItems(browse(DesignTimeServer.GET_TREE_OVERVIEW, name, depth));
    }

    public SvOverviewItem[] getBranchesOverview(String name, int depth) throws NetworkException, IOException {
        return toOverviewItems(browse(DesignTimeServer.GET_BRANCHES_OVERVIEW, name, depth));
    }

    /**
     * The format of the function unit fuName; null if the name is no format.
     */
    public SvFormat getFormat(String fuName, String name) throws NetworkException, IOException {
        if (debugCalls) CAT.debug("getFormat: fu:" + fuName + "  format name:" + name);
        // attribute() returns the object the server sent, and a null object means the name is not
        // a format of that function unit.
        OpcSvFormat opcFormat = (OpcSvFormat) attribute(DesignTimeServer.GET_FORMAT, fuName, name);
        if (opcFormat == null)
            return null;
        // The fields are copied one by one into a new SvFormat, so the caller gets no reference to
        // the deserialized OpcSvFormat.
        SvFormat format = new SvFormat();
        format.setFormatName(opcFormat.getFormatName());
        format.setFormatType(opcFormat.getFormatType());
        format.setPreComma(opcFormat.getPreComma());
        format.setPostComma(opcFormat.getPostComma());
        format.setStringLength(opcFormat.getStringLength());
        format.setFileName(opcFormat.getFileName());
        return format;
    }

    /**
     * The unit of the function unit fuName; null if the name is no unit. A unit of the design time
     * converts by its transformation function alone: multiplier and divisor are 1.
     */
    public SvUnit getUnit(String fuName, String name) throws NetworkException, IOException {
        if (debugCalls) CAT.debug("getUnit: fu:" + fuName + "  unit name:" + name);
        OpcSvUnit opcUnit = (OpcSvUnit) attribute(DesignTimeServer.GET_UNIT, fuName, name);
        if (opcUnit == null)
            return null;
        SvUnit unit = new SvUnit();
        unit.setUnitName(opcUnit.getUnitName());
        unit.setFileName(opcUnit.getFileName());
        // The name of the unit's transformation function is passed on as its transform class.
        unit.setTransformClass(opcUnit.getTransFuncName());
        unit.setMultiplier(1);
        unit.setDivisor(1);
        return unit;
    }

    /**
     * The text bundle of the variable; null if the server gives none.
     */
    public synchronized String getPropertiesFiles(String name) throws NetworkException, IOException {
        if (debugCalls) CAT.debug("getPropertiesFiles for item:" + name);
        try {
            // The reply is an array of file names. A null array and an empty one both give null.
            send(DesignTimeServer.GET_PROPERTIES_FILES).writeUTF(name);
            String[] files = (String[]) read(name, false);
            // Only the first file is returned; for {"a", "b"} the result is "a".
            return files == null || files.length == 0 ? null : files[0];
        } finally {
            disconnect();
        }
    }

    public String[] getVarGroupNames() throws NetworkException, IOException {
        // getVarGroupNames and getListGroupNames differ only in the command code; neither sends
        // any parameter after it.
        return groupNames(DesignTimeServer.GET_VAR_GROUP_NAMES);
    }

    public String[] getListGroupNames() throws NetworkException, IOException {
        return groupNames(DesignTimeServer.GET_LIST_GROUP_NAMES);
    }

    private synchronized String[] groupNames(int command) throws NetworkException, IOException {
        try {
            send(command);
            // There is no item name here, so an error reports only the server's info.
            return (String[]) read("", false);
        } finally {
            disconnect();
        }
    }

    /**
     * The format (GET_FORMAT) or unit (GET_UNIT) of that name of the function unit fuName.
     */
    private synchronized Object attribute(int command, String fuName, String name) throws NetworkException, IOException {
        try {
            // fuName is sent before name; the joined "fuName.name" is used only as the text of an
            // error.
            send(command).writeUTF(fuName);
            m_out.writeUTF(name);
            return read(fuName + "." + name, false);
        } finally {
            disconnect();
        }
    }

    /**
     * The items of one of the server's browse commands at the position name.
     */
    private synchronized OpcSvItem[] browse(int command, String name, int depth) throws NetworkException, IOException {
        if (debugCalls) CAT.debug("browse " + command + ":" + name + "  depth:" + depth);
        try {
            // The parameters must follow in this order: name, then the filter int, then depth.
            send(command).writeUTF(name);
            m_out.writeInt(0); // the filter, which the server doesn't use
            m_out.writeInt(depth);
            // counted is true because a browse reply carries a count before the array. The count
            // is read and thrown away, since the array brings its own length.
            return (OpcSvItem[]) read(name, true);
        } finally {
            disconnect();
        }
    }

    /**
     * Opens a connection and starts the command: it connects the server to the OPC and the
     * attribute server and the project. The caller writes the command's parameters to m_out.
     */
    private ObjectOutputStream send(int command) throws IOException {
        // Closes a socket an earlier call may have left open, before the field is overwritten.
        disconnect();
        m_socket = new Socket(m_host, PORT);
        // Set before the streams are made, so the timeout already limits the blocking read of the
        // server's stream header at the next line.
        m_socket.setSoTimeout(m_timeout);
        m_out = new ObjectOutputStream(m_socket.getOutputStream());
        // The ObjectInputStream constructor reads the server's stream header, so this waits until
        // the server has answered the connection.
        m_in = new ObjectInputStream(m_socket.getInputStream());
        // The header is always CONNECT, then the OPC server, the attribute server and the project,
        // then the command. Nothing is flushed yet; read() sends it together with the parameters.
        m_out.writeInt(DesignTimeServer.CONNECT);
        m_out.writeUTF(OPC_SERVER);
        m_out.writeUTF(ATTRIB_SERVER);
        m_out.writeUTF(PROJECT);
        m_out.writeInt(command);
        return m_out;
    }

    /**
     * Sends the command and reads its answer: the result, its info, for a browse command the count
     * of the items, then the object. A result other than OK (or data changed, after which the server
     * read its items again) is thrown: an unknown item or position as code 4 with the server's
     * info, any other as code 10.
     */
    private Object read(String name, boolean counted) throws NetworkException, IOException {
        // This sends the header and the parameters the caller wrote, all in one go.
        m_out.flush();
        // Every reply starts with the result code and the info string, even when the result is an
        // error.
        int result = m_in.readInt();
        String info = m_in.readUTF();
        // E_DATA_CHANGED counts as success, so the caller gets the object just as with OK.
        if (result != DesignTimeServer.OK && result != DesignTimeServer.E_DATA_CHANGED) {
            // For example, E_ITEM_NAME with an empty info throws code 4 whose message is the
            // requested name.
            NetworkException ne = new NetworkException(result == DesignTimeServer.E_ITEM_NAME
                || result == DesignTimeServer.E_BROWSE_POS ? 4 : 10, info.length() > 0 ? info : name);
            if (debugNegativeResults) CAT.debug(ne.getLocalizedMessage());
            throw ne;
        }
        // This int is present only in browse replies; reading it for other commands would consume
        // part of the object stream.
        if (counted)
            m_in.readInt();
        try {
            // The caller casts the object to the type it expects, e.g. OpcSvItem[] for a browse.
            return m_in.readObject();
        } catch (ClassNotFoundException e) {
            // An unknown class in the reply is reported with code 10, like an error result from
            // the server.
            throw new NetworkException(10, name, e);
        }
    }

    private SvItem[] toItems(OpcSvItem[] opcItems) {
        // The Vector collects only the converted items; copyInto then gives an array of exactly
        // that size. With three server items of which one is unsupported, the result has two.
        Vector items = new Vector();
        for (int i = 0; i < opcItems.length; i++) {
            SvItem item = toItem(opcItems[i]);
            if (item != null)
                items.addElement(item);
        }
        SvItem[] result = new SvItem[items.size()];
        items.copyInto(result);
        return result;
    }

    /**
     * The item of the kind the server gives: a function unit, a structure or a basic variable; null
     * for any other kind.
     */
    private SvItem toItem(OpcSvItem opcItem) {
        SvItem item;
        // The kind is checked in this order: function unit first, then structure, then basic type.
        // An item flagged both fu and struct becomes an SvFu.
        if (opcItem.isFu()) {
            item = new SvFu();
        } else if (opcItem.isStruct()) {
            item = new SvStruct();
        } else if (opcItem.isBasicType()) {
            SvBasic basic = new SvBasic();
            basic.setIecType(opcItem.getBasicDataType());
            basic.setFormatName(opcItem.getFormatName());
            basic.setUnitName(opcItem.getUnitName());
            basic.setRelUnitName(opcItem.getRelUnitName());
            basic.setDisplayLevel(opcItem.getDisplayLevel());
            basic.setInputLevel(opcItem.getInputLevel());
            // Built from the name's bytes in the platform's default charset, so two items of the
            // same name get ids with equal bytes.
            SDRVarSvr_NodeId id = new SDRVarSvr_NodeId(); // an id equal for equal names
            id.handleData = opcItem.getName().getBytes();
            id.handleData_count = id.handleData.length;
            basic.setId(new SdrId(id));
            item = basic;
        } else {
            // The item is logged and skipped, and the caller gets null for it.
            CAT.error("item type not supported: " + opcItem.getName());
            return null;
        }
        // Name and depth are set for all three kinds after the branch chose the class.
        item.setName(opcItem.getName());
        item.setDepth(opcItem.getDepth());
        if (debugSvItems) CAT.debug(item.toString());
        return item;
    }

    /**
     * Overview items carry only the kind: function unit, event, another branch (a structure) or a
     * leaf (a basic variable).
     */
    private SvOverviewItem[] toOverviewItems(OpcSvItem[] opcItems) {
        SvOverviewItem[] items = new SvOverviewItem[opcItems.length];
        for (int i = 0; i < opcItems.length; i++) {
            items[i] = new SvOverviewItem();
            items[i].setName(opcItems[i].getName());
            items[i].setDepth(opcItems[i].getDepth());
            // Checked in the order fu, event, branch; whatever is none of these is BASIC. An item
            // flagged both event and branch becomes EVENT. The branch flag is used here, not the
            // struct flag that toItem uses.
            items[i].setItemType(opcItems[i].isFu() ? SvAbstractItem.FU : opcItems[i].isEvent() ? SvAbstractItem.EVENT
                : opcItems[i].isBranch() ? SvAbstractItem.STRUCT : SvAbstractItem.BASIC);
        }
        return items;
    }

    /* What design time can't do: ids, values, plausibility, groups, events */
    private static NetworkException notImplemented(String method) {
        // Each unsupported method throws the exception built here from its own name, without
        // opening a connection.
        return OpcNetworkClientFactory.notImplemented(method);
    }

    /**
     * Ids can't be requested, even though toItem builds ids from names locally.
     */
    public SvId getItemId(String name) throws NetworkException {
        throw notImplemented("getItemId");
    }
    public SvId getAbsItemId(String name) throws NetworkException {
        throw notImplemented("getAbsItemId");
    }
    public String getItemName(SvId id) throws NetworkException {
        throw notImplemented("getItemName");
    }
    /**
     * Unlike the tree and branch overviews, the leaf overview is not browsed here and throws
     * instead.
     */
    public SvOverviewItem[] getLeafsOverview(String name, int depth) throws NetworkException {
        throw notImplemented("getLeafsOverview");
    }
    public String getHWPath(String varName) throws NetworkException {
        throw notImplemented("getHWPath");
    }
    public String getRetainChangeCount() throws NetworkException {
        throw notImplemented("getRetainChangeCount");
    }
    /**
     * read() accepts E_DATA_CHANGED quietly, and this call throws, so a caller of this client
     * can't learn of a change this way.
     */
    public boolean dataChanged() throws NetworkException {
        throw notImplemented("dataChanged");
    }
    /**
     * All reads and writes of values, with or without mode or validation, throw.
     */
    public Object[] readValue(SvId svId) throws NetworkException {
        throw notImplemented("readValue");
    }
    public Object[] readValues(SvId[] svIds) throws NetworkException {
        throw notImplemented("readValues");
    }
    public void writeValue(SvId svId, int typeOfValue, Object value) throws NetworkException {
        throw notImplemented("writeValue");
    }
    public void writeValue(SvWriteable value) throws NetworkException {
        throw notImplemented("writeValue");
    }
    public void writeValue(int mode, SvId svId, int typeOfValue, Object value) throws NetworkException {
        throw notImplemented("writeValue");
    }
    public void writeValue(int mode, SvWriteable value) throws NetworkException {
        throw notImplemented("writeValue");
    }
    public void writeValues(SvId[] svIds, int[] typesOfValue, Object[] values) throws NetworkException {
        throw notImplemented("writeValues");
    }
    public void writeValues(SvWriteable[] values) throws NetworkException {
        throw notImplemented("writeValues");
    }
    public void writeValues(int mode, SvId[] svIds, int[] typesOfValue, Object[] values) throws NetworkException {
        throw notImplemented("writeValues");
    }
    public void writeValues(int mode, SvWriteable[] values) throws NetworkException {
        throw notImplemented("writeValues");
    }
    public boolean writeValidValue(SvId svId, int typeOfValue, Object value) throws NetworkException {
        throw notImplemented("writeValidValue");
    }
    public boolean writeValidValue(SvWriteable value) throws NetworkException {
        throw notImplemented("writeValidValue");
    }
    public boolean writeValidValue(int mode, SvId svId, int typeOfValue, Object value) throws NetworkException {
        throw notImplemented("writeValidValue");
    }
    public boolean writeValidValue(int mode, SvWriteable value) throws NetworkException {
        throw notImplemented("writeValidValue");
    }
    public boolean[] writeValidValues(SvId[] svIds, int[] typesOfValue, Object[] values) throws NetworkException {
        throw notImplemented("writeValidValues");
    }
    public boolean[] writeValidValues(SvWriteable[] values) throws NetworkException {
        throw notImplemented("writeValidValues");
    }
    public boolean[] writeValidValues(int mode, SvId[] svIds, int[] typesOfValue, Object[] values) throws NetworkException {
        throw notImplemented("writeValidValues");
    }
    public boolean[] writeValidValues(int mode, SvWriteable[] values) throws NetworkException {
        throw notImplemented("writeValidValues");
    }
    /**
     * All plausibility calls throw: checks, corrections and their results.
     */
    public boolean plausValue(SvId svId, int typeOfValue, Object value) throws NetworkException {
        throw notImplemented("plausValue");
    }
    public boolean plausValue(SvWriteable value) throws NetworkException {
        throw notImplemented("plausValue");
    }
    public boolean[] plausValues(SvId[] svIds, int[] typesOfValue, Object[] values) throws NetworkException {
        throw notImplemented("plausValues");
    }
    public boolean[] plausValues(SvWriteable[] values) throws NetworkException {
        throw notImplemented("plausValues");
    }
    public SvPlaus getPlaus(SvId svId) throws NetworkException {
        throw notImplemented("getPlaus");
    }
    public void startPlausCheck() throws NetworkException {
        throw notImplemented("startPlausCheck");
    }
    public SvPlausCheckResult getPlausCheckResult() throws NetworkException {
        throw notImplemented("getPlausCheckResult");
    }
    public void startPlausCorr(int loginId) throws NetworkException {
        throw notImplemented("startPlausCorr");
    }
    public SvPlausCorrResult getPlausCorrResult() throws NetworkException {
        throw notImplemented("getPlausCorrResult");
    }
    /**
     * Groups can't be built or read, although getVarGroupNames and getListGroupNames do return the
     * group names.
     */
    public SvGroupID addGroup(String groupName, SvId[] svIds, int typeOfVg) throws NetworkException {
        throw notImplemented("addGroup");
    }
    public void removeGroup(SvGroupID groupId) throws NetworkException {
        throw notImplemented("removeGroup");
    }
    public void addVarsToGroup(SvGroupID groupId, SvId[] svIds) throws NetworkException {
        throw notImplemented("addVarsToGroup");
    }
    public void removeVarsFromGroup(SvGroupID groupId, SvId[] svIds) throws NetworkException {
        throw notImplemented("removeVarsFromGroup");
    }
    public Object[] readGroupValues(SvGroupID groupId) throws NetworkException {
        throw notImplemented("readGroupValues");
    }
    public Object[] readChangedGroupValues(SvGroupID groupId, int caching) throws NetworkException {
        throw notImplemented("readChangedGroupValues");
    }
    public Object[] readChangedGroupValues(SvGroupID groupId, Vector errorCodes, int caching) throws NetworkException {
        throw notImplemented("readChangedGroupValues");
    }
    /**
     * A group's members can't be listed, whether by name or as items.
     */
    public String[] getVarGroupVarNames(String varGroupName) throws NetworkException {
        throw notImplemented("getVarGroupVarNames");
    }
    public SvBasic[] getVarGroupVars(String varGroupName) throws NetworkException {
        throw notImplemented("getVarGroupVars");
    }
    public String[] getListGroupVarNames(String listGroupName) throws NetworkException {
        throw notImplemented("getListGroupVarNames");
    }
    public SvListGroupItem[] getListGroupVars(String listGroupName) throws NetworkException {
        throw notImplemented("getListGroupVars");
    }
    /**
     * All event calls down to the end of the class throw.
     */
    public void enableEvent(SvId svEvent) throws NetworkException {
        throw notImplemented("enableEvent");
    }
    public void disableEvent(SvId svEvent) throws NetworkException {
        throw notImplemented("disableEvent");
    }
    public int getEventState(SvId svEvent) throws NetworkException {
        throw notImplemented("getEventState");
    }
    public boolean[] setEvent(SvId svEvent, SvWriteable[] values) throws NetworkException {
        throw notImplemented("setEvent");
    }
    public boolean[] setEvent(SvId svEvent, SvId[] svIds, int[] typesOfValue, Object[] values) throws NetworkException {
        throw notImplemented("setEvent");
    }
    public void connectEvToVg(SvId svEvent, int groupId) throws NetworkException {
        throw notImplemented("connectEvToVg");
    }
    public void disconnectEvFromVg(SvId svEvent, int groupId) throws NetworkException {
        throw notImplemented("disconnectEvFromVg");
    }
    public EventState[] readChangedEventGroup(int groupId) throws NetworkException {
        throw notImplemented("readChangedEventGroup");
    }
}

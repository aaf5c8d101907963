package com.garravan.kemro.plc.network;

import java.io.IOException;

/**
 * Client of the controller's hardware and IO catalog. The catalog is a tree of nodes on each CPU;
 * a node is found by its path (seek) and then addressed by its position. Node values are read and
 * written either as raw bytes or as structs (CatalogBaseObj), each in one of several variants.
 * Besides the nodes the client reads and writes drive parameters and parameter sets, runs IO and
 * firmware update operations and monitors serial interfaces.
 */
public abstract class CatalogNetworkClient extends NetworkClient {

    protected boolean debugConnection = false;
    protected boolean debugCalls = false;
    protected boolean debugNegativeResults = false;

    /* Nodes */
    public abstract int seek(int cpu, String path) throws NetworkException, IOException;
    /**
     * @param dir the direction from the node at pos: 0 first child, 1 last child, 2 previous,
     *            3 next, 4 parent
     */
    public abstract int seek(int cpu, int pos, int dir) throws NetworkException, IOException;
    public abstract int seekByMappingName(int cpu, String mappingName) throws NetworkException, IOException;
    public abstract NodeInfo getNodeInfo(int cpu, int pos) throws NetworkException, IOException;
    public abstract NodeInfoTree getNodeInfoRecursive(int cpu, int pos, int[] nodeTypes) throws NetworkException, IOException;
    public abstract String getNodeName(int cpu, int pos) throws NetworkException, IOException;
    public abstract int getNodeType(int cpu, int pos) throws NetworkException, IOException;
    public abstract int getNodeSize(int cpu, int pos) throws NetworkException, IOException;
    public abstract int getSubNodeCount(int cpu, int pos) throws NetworkException, IOException;
    public abstract NodeInfo[] getSubNodes(int cpu, int pos) throws NetworkException, IOException;

    /* Node values */
    public abstract byte[] getNodeValue(int cpu, int pos, int variant) throws NetworkException, IOException;
    public abstract byte[][] getNodeValues(int cpu, int[] pos, int[] variants) throws NetworkException, IOException;
    public abstract void setNodeValue(int cpu, int pos, byte[] value, boolean save) throws NetworkException, IOException;
    public abstract CatalogBaseObj getStructNodeValue(int cpu, int pos, int variant) throws NetworkException, IOException;
    public abstract CatalogBaseObj[] getStructNodeValues(int cpu, int[] pos, int[] variants) throws NetworkException, IOException;
    public abstract void setStructNodeValue(int cpu, int pos, CatalogBaseObj value, boolean save) throws NetworkException, IOException;

    /* MOVIDRIVE axes */
    public abstract CatalogMovAxisParam getMovAxisParamNodeValue(int cpu, int pos, int index, int subIndex) throws NetworkException, IOException;
    public abstract CatalogMovAxisParam[] getMovAxisParamNodeValues(int cpu, int[] pos, CatalogMovAxisParam[] values) throws NetworkException, IOException;
    public abstract void setMovAxisParamNodeValue(int cpu, int pos, CatalogMovAxisParam param) throws NetworkException, IOException;
    public abstract MovAxisResult movAxReadParamSet(int cpu, int axHdl, String fileName, boolean sync) throws NetworkException, IOException;
    public abstract MovAxisResult movAxWriteParamSet(int cpu, int axHdl, String fileName, boolean sync) throws NetworkException, IOException;

    /* Sercos drives */
    public abstract CatalogBoschAxisParam readDriveParam(int cpu, int axisHdlPos, int index, int subIndex, char paramTyp) throws NetworkException, IOException;
    public abstract CatalogBoschAxisParam[] readDriveParams(int cpu, int[] axisHdlPos, CatalogBoschAxisParam[] values) throws NetworkException, IOException;
    public abstract void writeDriveParam(int cpu, int axisHdlPos, CatalogBoschAxisParam param) throws NetworkException, IOException;
    public abstract MovAxisResult readDriveParamSet(int cpu, int axHdl, String fileName, boolean sync) throws NetworkException, IOException;
    public abstract MovAxisResult writeDriveParamSet(int cpu, int axHdl, String fileName, boolean sync) throws NetworkException, IOException;

    /* Operations */
    public abstract int performSyncIOOperation(int cpu, int pos, int operation) throws NetworkException, IOException;
    public abstract int performSyncFwuOperation(int cpu, int ioHdlPos, int referenceHdlPos) throws NetworkException, IOException;

    /* Serial interface monitor */
    public abstract boolean setSioCpu(int cpu) throws NetworkException, IOException;
    public abstract boolean startSioMonitoring(int cpu, int pos, int bufferSize) throws NetworkException, IOException;
    public abstract boolean stopSioMonitoring(int monitorId) throws NetworkException, IOException;
    public abstract boolean resetSioBuffer(int monitorId) throws NetworkException, IOException;
    public abstract int getSioMonitoredId(int monitorId) throws NetworkException, IOException;
    public abstract int[] getSioData(int monitorId) throws NetworkException, IOException;

    /* ConnectionInfo */
    public abstract void disconnect() throws NetworkException, IOException;
    public abstract void setSoTimeout(int timeoutInMs) throws IOException;

    /**
     * Copies the connection, call and negative result switches; each call replaces the earlier
     * values.
     */
    public void setDebug(final NetworkClientDebug debug) {
        this.debugConnection = debug.connectionEnabled();
        this.debugCalls = debug.callsEnabled();
        this.debugNegativeResults = debug.negativeResultsEnabled();
    }
}

/*
 * Stand-in for the variable server of the robot/machine controller on its SDR side (not rebuilt
 * here): SDR services 4200-4253, the counterpart of com.garravan.kemro.plc.network.sdr.VarSvr.VarSvr.
 */
package stubs.controller;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.kemro.plc.network.rpc.RPCIecBasicTypes;
import com.garravan.kemro.plc.network.rpc.RPCIecValue;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_BPs2NIds_Param;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_BPs2NIds_Ret;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_BrowseNext_Param;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_BrowseNode;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_Browse_Param;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_Browse_Ret;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_DataValue;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_Internal;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_NIds2BPs_Param;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_NIds2BPs_Ret;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_NodeId;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_ReadVals_Param;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_ReadVals_Ret;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TimeStamp;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TransltBPResult;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TransltNodeIdResult;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_ValueRet;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_VarGrpChg_Param;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_VarGrpChg_Ret;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_VarGrpCre_Param;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_VarGrpCre_Ret;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_VarGrpDel_Param;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_VarGrpDel_Ret;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_VarGrpRd_Param;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_VarGrpRd_Ret;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_VarGrpValRet;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_WriteResult;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_WriteVals_Param;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_WriteVals_Ret;
import com.garravan.kemro.plc.network.sdr.VarSvr.VarSvr;
import com.ibm.log4j.Category;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The variables of the data file as the SDR variable server gives them: browse paths ("IEC:"
 * before the dotted path may be left out, "IEC:" alone is the root) turn into node ids and back,
 * node ids browse to their children, values are read and written (a value of the wrong type is
 * refused with "invalid value") and value groups give all or the changed values of their
 * variables. A node id carries the variable's index in its handle data, the owner IEC and the
 * SDR type (a branch is a directory); a group's id carries its number, the owner VarGrp. The
 * values are those of the RPC variable server (program 4711), so a write on one side is read on
 * the other.
 */
public class VarSvrServer extends SdrServer.Service {

    private static Category CAT = Category.getInstance(VarSvrServer.class.getName());

    /** SDR node type of each RPCIecBasicTypes code (Variable.TYPE_NAMES) */
    private static final int[] SDR_TYPES = { VarSvr.cSDRVarSvr_NodeType_DIRECTORY, 1, 1, 1, 12, 2, 6, 13, 3, 7,
        14, 4, 8, 15, 5, 9, 10, 11, 17, 16, 18, 19, 22 };
    /** Byte size of the SDR node types 0 to 22 */
    private static final int[] SIZES = { 0, 1, 1, 2, 4, 8, 1, 2, 4, 8, 4, 8, 1, 2, 4, 8, 8, 8, 8, 8, 4, 0, 0 };
    private static final String ROOT = "IEC:";

    private ControllerData m_data;
    /** group number (Integer) -> Group */
    private Hashtable m_groups = new Hashtable();
    private int m_nextGroup = 1;

    /**
     * A value group: its variables and the change stamp each had at the group's last read.
     */
    private static class Group {
        Vector variables = new Vector();
        Hashtable read = new Hashtable();
    }

    public VarSvrServer(ControllerData data) {
        m_data = data;
        writeViewConfig();
    }

    /**
     * Writes the view configuration that the klink variable client reads from the controller's
     * disk (system/view/config in the files folder): the unit of each variable of the data file
     * (sysVarAt.properties) and the multiplier, divisor and text bundle of each unit
     * (sysVarUnit.properties).
     */
    private void writeViewConfig() {
        File dir = new File(m_data.getFiles(), "system/view/config");
        dir.mkdirs();
        try {
            PrintWriter at = new PrintWriter(new FileWriter(new File(dir, "sysVarAt.properties")));
            PrintWriter units = new PrintWriter(new FileWriter(new File(dir, "sysVarUnit.properties")));
            Hashtable written = new Hashtable();
            for (int i = 1; m_data.getVariable(i) != null; i++) {
                String unit = m_data.getVariable(i).getUnit();
                String[] u = m_data.getUnit(unit);
                if (u == null)
                    continue;
                at.println("IEC:" + m_data.getVariable(i).getPath() + "|UnitName=" + unit);
                if (written.put(unit, unit) == null)
                    units.println(unit + "|Multiplier=" + u[0] + "\n" + unit + "|Divisor=" + u[1]
                        + "\n" + unit + "|FileName=" + u[2]);
            }
            at.close();
            units.close();
        } catch (IOException e) {
            CAT.warn("no view configuration in " + dir, e);
        }
    }

    public int[] getServices() {
        return new int[] { 4200, 4201, 4230, 4231, 4240, 4241, 4250, 4251, 4252, 4253 };
    }

    public SDR call(int service, byte[] body) throws SDRException, IOException {
        switch (service) {
            case 4200: // varSvr_Browse
                return browse((SDRVarSvr_Browse_Param) read(new SDRVarSvr_Browse_Param(), body));
            case 4201: { // varSvr_BrowseNext: browse gives all children at once, none follow
                read(new SDRVarSvr_BrowseNext_Param(), body);
                SDRVarSvr_Browse_Ret ret = new SDRVarSvr_Browse_Ret();
                ret.result = VarSvr.cSDRVarSvr_ResultNothingToDo;
                ret.nodes = new SDRVarSvr_BrowseNode[0];
                ret.continuationPoint = new byte[0];
                return ret;
            }
            case 4230: { // varSvr_BrowsePaths2NodeIds
                SDRVarSvr_BPs2NIds_Param param = (SDRVarSvr_BPs2NIds_Param) read(new SDRVarSvr_BPs2NIds_Param(), body);
                SDRVarSvr_BPs2NIds_Ret ret = new SDRVarSvr_BPs2NIds_Ret();
                ret.results_count = param.browsePaths_count;
                ret.results = new SDRVarSvr_TransltBPResult[ret.results_count];
                for (int i = 0; i < ret.results_count; i++) {
                    ret.results[i] = new SDRVarSvr_TransltBPResult();
                    Variable v = find(param.browsePaths[i].relativePath.toString());
                    if (v == null) {
                        ret.results[i].result = VarSvr.cSDRVarSvr_ResultInvalidPath;
                        ret.results[i].node.id.handleData = new byte[0];
                        ret.masterResult = VarSvr.cSDRVarSvr_ResultPartsFailed;
                    } else {
                        ret.results[i].node = node(v);
                    }
                }
                return ret;
            }
            case 4231: { // varSvr_NodeIds2BrowsePaths
                SDRVarSvr_NIds2BPs_Param param = (SDRVarSvr_NIds2BPs_Param) read(new SDRVarSvr_NIds2BPs_Param(), body);
                SDRVarSvr_NIds2BPs_Ret ret = new SDRVarSvr_NIds2BPs_Ret();
                ret.results_count = param.nodeIds_count;
                ret.results = new SDRVarSvr_TransltNodeIdResult[ret.results_count];
                for (int i = 0; i < ret.results_count; i++) {
                    ret.results[i] = new SDRVarSvr_TransltNodeIdResult();
                    Variable v = find(param.nodeIds[i]);
                    ret.results[i].absolutePath = new StringBuffer(v == null ? "" : v.getPath());
                    if (v == null) {
                        ret.results[i].result = VarSvr.cSDRVarSvr_ResultDamagedNodeId;
                        ret.masterResult = VarSvr.cSDRVarSvr_ResultPartsFailed;
                    }
                }
                return ret;
            }
            case 4240: { // varSvr_ReadValues
                SDRVarSvr_ReadVals_Param param = (SDRVarSvr_ReadVals_Param) read(new SDRVarSvr_ReadVals_Param(), body);
                SDRVarSvr_ReadVals_Ret ret = new SDRVarSvr_ReadVals_Ret();
                ret.values_count = param.ids_count;
                ret.values = new SDRVarSvr_ValueRet[ret.values_count];
                for (int i = 0; i < ret.values_count; i++) {
                    ret.values[i] = value(find(param.ids[i].nodeId));
                    if (ret.values[i].result != VarSvr.cSDRVarSvr_ResultOk)
                        ret.masterResult = VarSvr.cSDRVarSvr_ResultPartsFailed;
                }
                return ret;
            }
            case 4241: { // varSvr_WriteValues
                SDRVarSvr_WriteVals_Param param = (SDRVarSvr_WriteVals_Param) read(new SDRVarSvr_WriteVals_Param(), body);
                SDRVarSvr_WriteVals_Ret ret = new SDRVarSvr_WriteVals_Ret();
                ret.results_count = param.ids_count;
                ret.results = new SDRVarSvr_WriteResult[ret.results_count];
                for (int i = 0; i < ret.results_count; i++) {
                    ret.results[i] = new SDRVarSvr_WriteResult();
                    ret.results[i].result = write(find(param.ids[i].nodeId), param.values[i]);
                    if (ret.results[i].result != VarSvr.cSDRVarSvr_ResultOk)
                        ret.masterResult = VarSvr.cSDRVarSvr_ResultPartsFailed;
                }
                return ret;
            }
            case 4250: { // varSvr_VarGroupCreate
                read(new SDRVarSvr_VarGrpCre_Param(), body);
                SDRVarSvr_VarGrpCre_Ret ret = new SDRVarSvr_VarGrpCre_Ret();
                synchronized (this) {
                    int id = m_nextGroup++;
                    m_groups.put(new Integer(id), new Group());
                    ret.groupId = groupId(id);
                }
                return ret;
            }
            case 4251: { // varSvr_VarGroupDelete
                SDRVarSvr_VarGrpDel_Param param = (SDRVarSvr_VarGrpDel_Param) read(new SDRVarSvr_VarGrpDel_Param(), body);
                SDRVarSvr_VarGrpDel_Ret ret = new SDRVarSvr_VarGrpDel_Ret();
                ret.result = m_groups.remove(new Integer(handle(param.groupId))) == null
                    ? VarSvr.cSDRVarSvr_ResultNotExists : VarSvr.cSDRVarSvr_ResultOk;
                return ret;
            }
            case 4252: // varSvr_VarGroupChange
                return change((SDRVarSvr_VarGrpChg_Param) read(new SDRVarSvr_VarGrpChg_Param(), body));
            case 4253: // varSvr_VarGroupVarsRead
                return readGroup((SDRVarSvr_VarGrpRd_Param) read(new SDRVarSvr_VarGrpRd_Param(), body));
            default:
                throw new SDRException(SdrServer.NOT_AVAILABLE);
        }
    }

    /**
     * The variable or branch at the browse path, or null; the root is the branch of index 0.
     */
    private Variable find(String path) {
        String p = path.startsWith(ROOT) ? path.substring(ROOT.length()) : path;
        return m_data.getVariable(p);
    }

    /**
     * The variable or branch of a node id, or null.
     */
    private Variable find(SDRVarSvr_NodeId id) {
        if (id == null || id.nodeOwner != VarSvr.cSDRVarSvr_NodeOwner_IEC || id.handleData_count != 4)
            return null;
        int index = handle(id);
        return index == 0 ? m_data.getVariable("") : m_data.getVariable(index);
    }

    private static int handle(SDRVarSvr_NodeId id) {
        byte[] h = id.handleData;
        return h == null || h.length < 4 ? -1
            : (h[0] & 0xFF) << 24 | (h[1] & 0xFF) << 16 | (h[2] & 0xFF) << 8 | h[3] & 0xFF;
    }

    private static SDRVarSvr_NodeId nodeId(int owner, int type, int handle) {
        SDRVarSvr_NodeId id = new SDRVarSvr_NodeId();
        id.nodeOwner = owner;
        id.nodeType = type;
        id.handleData = new byte[] { (byte) (handle >> 24), (byte) (handle >> 16), (byte) (handle >> 8), (byte) handle };
        id.handleData_count = 4;
        return id;
    }

    private static SDRVarSvr_NodeId groupId(int group) {
        return nodeId(VarSvr.cSDRVarSvr_NodeOwner_VarGrp, VarSvr.cSDRVarSvr_NodeType_VARGROUP, group);
    }

    /**
     * The browse node of a variable or branch: its id, its dotted path as name and its type.
     */
    private static SDRVarSvr_BrowseNode node(Variable v) {
        SDRVarSvr_BrowseNode node = new SDRVarSvr_BrowseNode();
        int type = SDR_TYPES[v.getType()];
        node.id = nodeId(VarSvr.cSDRVarSvr_NodeOwner_IEC, type, v.getIndex());
        node.name = new StringBuffer(v.getPath());
        node.typeName = new StringBuffer(v.isBranch() ? "" : Variable.TYPE_NAMES[v.getType()]);
        node.typeSize = type < SIZES.length ? SIZES[type] : 0;
        node.isLeaf = !v.isBranch();
        return node;
    }

    private SDRVarSvr_Browse_Ret browse(SDRVarSvr_Browse_Param param) {
        SDRVarSvr_Browse_Ret ret = new SDRVarSvr_Browse_Ret();
        ret.continuationPoint = new byte[0];
        Variable parent = find(param.nodeId);
        Vector nodes = new Vector();
        if (parent == null) {
            ret.result = VarSvr.cSDRVarSvr_ResultDamagedNodeId;
        } else {
            Vector children = parent.getChildren();
            for (int i = 0; i < children.size(); i++) {
                Variable child = (Variable) children.elementAt(i);
                int selection = child.isBranch() ? VarSvr.cSDRVarSvr_BrowseSel_Branch : VarSvr.cSDRVarSvr_BrowseSel_Leaf;
                if ((param.browseSelection & selection) != 0)
                    nodes.addElement(node(child));
            }
        }
        ret.nodes = new SDRVarSvr_BrowseNode[nodes.size()];
        nodes.copyInto(ret.nodes);
        ret.nodes_count = ret.nodes.length;
        return ret;
    }

    /**
     * The value of a variable; "damaged node id" for one that isn't.
     */
    private static SDRVarSvr_ValueRet value(Variable v) {
        SDRVarSvr_ValueRet ret = new SDRVarSvr_ValueRet();
        long now = System.currentTimeMillis();
        ret.timeValueRead = time(now);
        if (v == null || v.isBranch()) {
            ret.result = VarSvr.cSDRVarSvr_ResultDamagedNodeId;
            ret.quality = VarSvr.cSDRVarSvr_QualityBad;
            ret.value.valNONE_set(new SDRVarSvr_Internal());
            return ret;
        }
        ret.value = toSdr(v.getValue());
        return ret;
    }

    private static SDRVarSvr_TimeStamp time(long millis) {
        SDRVarSvr_TimeStamp t = new SDRVarSvr_TimeStamp();
        t.sec = (int) (millis / 1000);
        t.usec = (int) (millis % 1000) * 1000;
        return t;
    }

    private static long millis(SDRVarSvr_TimeStamp t) {
        return t.sec * 1000L + t.usec / 1000;
    }

    /**
     * Writes an SDR value to the variable when it has the variable's type.
     */
    private int write(Variable v, SDRVarSvr_DataValue value) {
        if (v == null || v.isBranch())
            return VarSvr.cSDRVarSvr_ResultDamagedNodeId;
        RPCIecValue rpc = toRpc(value, v.getType());
        return rpc != null && m_data.writeValue(v, rpc) ? VarSvr.cSDRVarSvr_ResultOk : VarSvr.cSDRVarSvr_ResultInvalidValue;
    }

    static SDRVarSvr_DataValue toSdr(RPCIecValue v) {
        SDRVarSvr_DataValue d = new SDRVarSvr_DataValue();
        switch (v.type.value) {
            case RPCIecBasicTypes.eIecBool: d.valBOOL_set(v.boolValue); break;
            case RPCIecBasicTypes.eIecBoolFEdge: d.valBOOL_set(v.boolFEdgeValue); break;
            case RPCIecBasicTypes.eIecBoolREdge: d.valBOOL_set(v.boolREdgeValue); break;
            case RPCIecBasicTypes.eIecByte: d.valBYTE_set((byte) v.byteValue); break;
            case RPCIecBasicTypes.eIecSint: d.valSINT8_set((byte) v.sIntValue); break;
            case RPCIecBasicTypes.eIecUSint: d.valUINT8_set((byte) v.uSintValue); break;
            case RPCIecBasicTypes.eIecWord: d.valWORD_set((short) v.wordValue); break;
            case RPCIecBasicTypes.eIecInt: d.valSINT16_set((short) v.intValue); break;
            case RPCIecBasicTypes.eIecUInt: d.valUINT16_set((short) v.uIntValue); break;
            case RPCIecBasicTypes.eIecDWord: d.valDWORD_set(v.dWordValue); break;
            case RPCIecBasicTypes.eIecDInt: d.valSINT32_set(v.dIntValue); break;
            case RPCIecBasicTypes.eIecUDInt: d.valUINT32_set(v.uDintValue); break;
            case RPCIecBasicTypes.eIecLWord: d.valLWORD_set(v.lWordValue); break;
            case RPCIecBasicTypes.eIecLInt: d.valSINT64_set(v.lIntValue); break;
            case RPCIecBasicTypes.eIecULInt: d.valUINT64_set(v.uLintValue); break;
            case RPCIecBasicTypes.eIecReal: d.valREAL_set(v.realValue); break;
            case RPCIecBasicTypes.eIecLReal: d.valLREAL_set(v.lRealValue); break;
            case RPCIecBasicTypes.eIecTime: d.valTIME_set(time(v.timeValue)); break;
            case RPCIecBasicTypes.eIecDate: d.valDATE_set(time(v.dateValue)); break;
            case RPCIecBasicTypes.eIecTimeOfDay: d.valTOD_set(time(v.timeOfDayValue)); break;
            case RPCIecBasicTypes.eIecDateAndTime: d.valDT_set(time(v.dateAndTimeValue)); break;
            case RPCIecBasicTypes.eIecString: d.valSTRING_set(new StringBuffer(v.stringValue)); break;
            default: d.valNONE_set(new SDRVarSvr_Internal());
        }
        return d;
    }

    /**
     * The SDR value as a value of the RPCIecBasicTypes type; null when its kind is another.
     */
    static RPCIecValue toRpc(SDRVarSvr_DataValue d, int type) {
        if (type <= 0 || type >= SDR_TYPES.length || d.getUnionKind() != SDR_TYPES[type])
            return null;
        RPCIecValue v = new RPCIecValue();
        v.type.value = type;
        try {
            switch (type) {
                case RPCIecBasicTypes.eIecBool:
                case RPCIecBasicTypes.eIecBoolFEdge:
                case RPCIecBasicTypes.eIecBoolREdge:
                    v.boolValue = d.valBOOL_get();
                    v.boolFEdgeValue = v.boolValue;
                    v.boolREdgeValue = v.boolValue;
                    break;
                case RPCIecBasicTypes.eIecByte: v.byteValue = d.valBYTE_get() & 0xFF; break;
                case RPCIecBasicTypes.eIecSint: v.sIntValue = d.valSINT8_get(); break;
                case RPCIecBasicTypes.eIecUSint: v.uSintValue = d.valUINT8_get() & 0xFF; break;
                case RPCIecBasicTypes.eIecWord: v.wordValue = d.valWORD_get() & 0xFFFF; break;
                case RPCIecBasicTypes.eIecInt: v.intValue = d.valSINT16_get(); break;
                case RPCIecBasicTypes.eIecUInt: v.uIntValue = d.valUINT16_get() & 0xFFFF; break;
                case RPCIecBasicTypes.eIecDWord: v.dWordValue = d.valDWORD_get(); break;
                case RPCIecBasicTypes.eIecDInt: v.dIntValue = d.valSINT32_get(); break;
                case RPCIecBasicTypes.eIecUDInt: v.uDintValue = d.valUINT32_get(); break;
                case RPCIecBasicTypes.eIecLWord: v.lWordValue = d.valLWORD_get(); break;
                case RPCIecBasicTypes.eIecLInt: v.lIntValue = d.valSINT64_get(); break;
                case RPCIecBasicTypes.eIecULInt: v.uLintValue = d.valUINT64_get(); break;
                case RPCIecBasicTypes.eIecReal: v.realValue = d.valREAL_get(); break;
                case RPCIecBasicTypes.eIecLReal: v.lRealValue = d.valLREAL_get(); break;
                case RPCIecBasicTypes.eIecTime: v.timeValue = millis(d.valTIME_get()); break;
                case RPCIecBasicTypes.eIecDate: v.dateValue = millis(d.valDATE_get()); break;
                case RPCIecBasicTypes.eIecTimeOfDay: v.timeOfDayValue = millis(d.valTOD_get()); break;
                case RPCIecBasicTypes.eIecDateAndTime: v.dateAndTimeValue = millis(d.valDT_get()); break;
                case RPCIecBasicTypes.eIecString: v.stringValue = d.valSTRING_get().toString(); break;
                default: return null;
            }
        } catch (IllegalAccessException e) {
            return null;
        }
        return v;
    }

    private SDRVarSvr_VarGrpChg_Ret change(SDRVarSvr_VarGrpChg_Param param) {
        SDRVarSvr_VarGrpChg_Ret ret = new SDRVarSvr_VarGrpChg_Ret();
        ret.results_count = param.nodeIds_count;
        ret.results = new int[ret.results_count];
        Group group = (Group) m_groups.get(new Integer(handle(param.groupId)));
        if (group == null) {
            ret.masterResult = VarSvr.cSDRVarSvr_ResultNotExists;
            return ret;
        }
        synchronized (group) {
            for (int i = 0; i < param.nodeIds_count; i++) {
                Variable v = find(param.nodeIds[i]);
                if (v == null || v.isBranch()) {
                    ret.results[i] = VarSvr.cSDRVarSvr_ResultDamagedNodeId;
                    ret.masterResult = VarSvr.cSDRVarSvr_ResultPartsFailed;
                } else if ((param.options & VarSvr.cSDRVarSvr_ChangeOpt_Remove) != 0) {
                    group.variables.removeElement(v);
                    group.read.remove(v);
                } else if (!group.variables.contains(v)) {
                    group.variables.addElement(v);
                }
            }
        }
        return ret;
    }

    /**
     * All values of the group, or with the option "changed" those changed since its last read.
     */
    private SDRVarSvr_VarGrpRd_Ret readGroup(SDRVarSvr_VarGrpRd_Param param) {
        SDRVarSvr_VarGrpRd_Ret ret = new SDRVarSvr_VarGrpRd_Ret();
        Group group = (Group) m_groups.get(new Integer(handle(param.groupId)));
        Vector values = new Vector();
        if (group == null) {
            ret.masterResult = VarSvr.cSDRVarSvr_ResultNotExists;
        } else {
            synchronized (group) {
                for (int i = 0; i < group.variables.size(); i++) {
                    Variable v = (Variable) group.variables.elementAt(i);
                    Long stamp = new Long(v.getChangeStamp());
                    if ((param.options & VarSvr.cSDRVarSvr_ReadOpt_Changed) != 0 && stamp.equals(group.read.get(v)))
                        continue;
                    group.read.put(v, stamp);
                    SDRVarSvr_VarGrpValRet value = new SDRVarSvr_VarGrpValRet();
                    value.nodeId = node(v).id;
                    value.nodeValue = value(v);
                    values.addElement(value);
                }
            }
        }
        ret.values = new SDRVarSvr_VarGrpValRet[values.size()];
        values.copyInto(ret.values);
        ret.values_count = ret.values.length;
        return ret;
    }
}

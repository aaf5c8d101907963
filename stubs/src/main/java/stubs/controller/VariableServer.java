/*
 * Stand-in for the variable server of the robot/machine controller (not rebuilt here): RPC program
 * 4711 version 1, the counterpart of com.garravan.kemro.plc.network.rpc.RPCSvClient.
 */
package stubs.controller;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDRInt;
import com.garravan.kemro.plc.network.rpc.RPCIecBasicTypes;
import com.garravan.kemro.plc.network.rpc.RPCIecValue;
import com.garravan.kemro.plc.network.rpc.RPCIntsRet;
import com.garravan.kemro.plc.network.rpc.RPCString;
import com.garravan.kemro.plc.network.rpc.RPCStringArrayRet;
import com.garravan.kemro.plc.network.rpc.RPCStringRet;
import com.garravan.kemro.plc.network.rpc.RPCSvBasic_1;
import com.garravan.kemro.plc.network.rpc.RPCSvFu_1;
import com.garravan.kemro.plc.network.rpc.RPCSvGroupDef_1;
import com.garravan.kemro.plc.network.rpc.RPCSvGroupIds_1;
import com.garravan.kemro.plc.network.rpc.RPCSvIdRet_1;
import com.garravan.kemro.plc.network.rpc.RPCSvId_1;
import com.garravan.kemro.plc.network.rpc.RPCSvIds_1;
import com.garravan.kemro.plc.network.rpc.RPCSvItemRet_1;
import com.garravan.kemro.plc.network.rpc.RPCSvItemType;
import com.garravan.kemro.plc.network.rpc.RPCSvItem_1;
import com.garravan.kemro.plc.network.rpc.RPCSvItemsRet_1;
import com.garravan.kemro.plc.network.rpc.RPCSvItems_1;
import com.garravan.kemro.plc.network.rpc.RPCSvListGroupItemsRet_1;
import com.garravan.kemro.plc.network.rpc.RPCSvMainId_1;
import com.garravan.kemro.plc.network.rpc.RPCSvPlausRet_1;
import com.garravan.kemro.plc.network.rpc.RPCSvPlausRets_1;
import com.garravan.kemro.plc.network.rpc.RPCSvResult;
import com.garravan.kemro.plc.network.rpc.RPCSvUnitRet_1;
import com.garravan.kemro.plc.network.rpc.RPCSvUnit_1;
import com.garravan.kemro.plc.network.rpc.RPCSvValueRet_1;
import com.garravan.kemro.plc.network.rpc.RPCSvValueRets_1;
import com.garravan.kemro.plc.network.rpc.RPCSvValueUser_1;
import com.garravan.kemro.plc.network.rpc.RPCSvValue_1;
import com.garravan.kemro.plc.network.rpc.RPCSvValuesUser_1;
import com.garravan.kemro.plc.network.rpc.RPCSvValues_1;
import com.garravan.kemro.plc.network.rpc.RPCSvVarStatus;
import com.garravan.kemro.plc.network.rpc.RPCSvWriteRet_1;
import com.garravan.kemro.plc.network.rpc.RPCSvWriteRets_1;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The variables of the data file: their tree, items, values, writes and the value groups with their
 * changed-values poll. A write of a value of the wrong type is refused with SV_INVALID_VALUE.
 * List groups, events and the plausibility runs are not held: their procedures are unavailable.
 */
public class VariableServer extends RpcProgram {

    public static final int HMI_PROG = 4711;

    private ControllerData m_data;
    /** group id (Integer) -> Group */
    private Hashtable m_groups = new Hashtable();
    private int m_nextGroup = 1;

    /**
     * A value group: its variables and the change stamp each had at the group's last poll.
     */
    private static class Group {
        Vector variables = new Vector();
        Hashtable polled = new Hashtable();
    }

    public VariableServer(ControllerData data) {
        super(HMI_PROG, 1);
        m_data = data;
    }

    public boolean call(int proc, RPCInputStream args, RPCOutputStream result) throws RPCException, IOException {
        switch (proc) {
            case 99: // getChangeCount: the declarations don't change while the stand-in runs
                result.writeInt(1);
                return true;
            case 100: // getItemId
            case 102: // getAbsItemId
                getItemId(((RPCString) read(new RPCString(), args)).name).write(result);
                return true;
            case 101: { // getItemName
                Variable v = find((RPCSvId_1) read(new RPCSvId_1(), args));
                RPCStringRet ret = new RPCStringRet();
                ret.result = v == null ? RPCSvResult.SV_INVALID_ID : RPCSvResult.SV_OK;
                ret.name = v == null ? "" : v.getPath();
                ret.write(result);
                return true;
            }
            case 200: // getTree: one level below
            case 201: // getBranches
            case 202: // getLeafs
                getItems(((RPCString) read(new RPCString(), args)).name, proc).write(result);
                return true;
            case 203: // getItem
            case 204: { // getAbsItem
                Variable v = m_data.getVariable(((RPCString) read(new RPCString(), args)).name);
                RPCSvItemRet_1 ret = new RPCSvItemRet_1();
                ret.result = v == null || v.getIndex() == 0 ? RPCSvResult.SV_INVALID_NAME : RPCSvResult.SV_OK;
                ret.item = toItem(ret.result == RPCSvResult.SV_OK ? v : null, 0);
                ret.write(result);
                return true;
            }
            case 301: { // getUnit
                String[] unit = m_data.getUnit(((RPCString) read(new RPCString(), args)).name);
                RPCSvUnitRet_1 ret = new RPCSvUnitRet_1();
                ret.result = unit == null ? RPCSvResult.SV_INVALID_NAME : RPCSvResult.SV_OK;
                ret.unit = new RPCSvUnit_1();
                ret.unit.name = "";
                ret.unit.fileName = unit == null ? "" : unit[2];
                ret.unit.transformClass = "";
                ret.unit.multiplier = unit == null ? 1 : Integer.parseInt(unit[0]);
                ret.unit.divisor = unit == null ? 1 : Integer.parseInt(unit[1]);
                ret.write(result);
                return true;
            }
            case 302: // getPropertiesFile
            case 303: { // getHWPath
                Variable v = m_data.getVariable(((RPCString) read(new RPCString(), args)).name);
                RPCStringRet ret = new RPCStringRet();
                ret.result = v == null ? RPCSvResult.SV_INVALID_NAME : RPCSvResult.SV_OK;
                ret.name = proc == 302 ? m_data.getVarTexts() : "";
                ret.write(result);
                return true;
            }
            case 400: // plausValue
                plaus((RPCSvValue_1) read(new RPCSvValue_1(), args)).write(result);
                return true;
            case 401: { // plausValues
                RPCSvValue_1[] values = ((RPCSvValues_1) read(new RPCSvValues_1(), args)).value;
                RPCSvPlausRets_1 ret = new RPCSvPlausRets_1();
                ret.ret = new RPCSvPlausRet_1[values.length];
                for (int i = 0; i < values.length; i++)
                    ret.ret[i] = plaus(values[i]);
                ret.write(result);
                return true;
            }
            case 410: // writeValidValue
                writeValid(((RPCSvValue_1) read(new RPCSvValue_1(), args))).write(result);
                return true;
            case 412: // writeValidValueUser
                writeValid(((RPCSvValueUser_1) read(new RPCSvValueUser_1(), args)).value).write(result);
                return true;
            case 411: // writeValidValues
                writeValid(((RPCSvValues_1) read(new RPCSvValues_1(), args)).value).write(result);
                return true;
            case 413: // writeValidValuesUser
                writeValid(((RPCSvValuesUser_1) read(new RPCSvValuesUser_1(), args)).value).write(result);
                return true;
            case 420: // writeValue
                result.writeInt(write((RPCSvValue_1) read(new RPCSvValue_1(), args)));
                return true;
            case 422: // writeValueUser
                result.writeInt(write(((RPCSvValueUser_1) read(new RPCSvValueUser_1(), args)).value));
                return true;
            case 421: // writeValues
                write(((RPCSvValues_1) read(new RPCSvValues_1(), args)).value).write(result);
                return true;
            case 423: // writeValuesUser
                write(((RPCSvValuesUser_1) read(new RPCSvValuesUser_1(), args)).value).write(result);
                return true;
            case 430: // readValue
                readValue(find((RPCSvId_1) read(new RPCSvId_1(), args)), null).write(result);
                return true;
            case 431: { // readValues
                RPCSvId_1[] ids = ((RPCSvIds_1) read(new RPCSvIds_1(), args)).id;
                RPCSvValueRets_1 ret = new RPCSvValueRets_1();
                ret.ret = new RPCSvValueRet_1[ids.length];
                for (int i = 0; i < ids.length; i++)
                    ret.ret[i] = readValue(find(ids[i]), ids[i]);
                ret.write(result);
                return true;
            }
            case 500: { // newGroup
                RPCSvGroupDef_1 def = (RPCSvGroupDef_1) read(new RPCSvGroupDef_1(), args);
                Group group = new Group();
                addToGroup(group, def.id);
                synchronized (this) {
                    int id = m_nextGroup++;
                    m_groups.put(new Integer(id), group);
                    result.writeInt(id);
                }
                return true;
            }
            case 501: // removeGroup
                result.writeInt(m_groups.remove(new Integer(((XDRInt) read(new XDRInt(), args)).value)) == null
                    ? RPCSvResult.SV_INVALID_ID : RPCSvResult.SV_OK);
                return true;
            case 502: // addVarsToGroup
            case 503: { // removeVarsFromGroup
                RPCSvGroupIds_1 ids = (RPCSvGroupIds_1) read(new RPCSvGroupIds_1(), args);
                Group group = (Group) m_groups.get(new Integer(ids.group));
                if (group != null && proc == 502) {
                    addToGroup(group, ids.id);
                } else if (group != null) {
                    synchronized (group) {
                        for (int i = 0; i < ids.id.length; i++)
                            group.variables.removeElement(find(ids.id[i]));
                    }
                }
                result.writeInt(group == null ? RPCSvResult.SV_INVALID_ID : RPCSvResult.SV_OK);
                return true;
            }
            case 510: // readGroupValues
            case 511: // readChangedGroupValues
                readGroup(((XDRInt) read(new XDRInt(), args)).value, proc == 511).write(result);
                return true;
            case 600: { // getVarGroupNames
                strings(RPCSvResult.SV_OK, m_data.getVarGroupNames()).write(result);
                return true;
            }
            case 601: // getVarGroupVars
            case 602: { // getVarGroupVarNames
                Vector paths = m_data.getVarGroup(((RPCString) read(new RPCString(), args)).name);
                int code = paths == null ? RPCSvResult.SV_INVALID_NAME : RPCSvResult.SV_OK;
                if (paths == null)
                    paths = new Vector();
                if (proc == 602) {
                    strings(code, paths).write(result);
                    return true;
                }
                Vector items = new Vector();
                for (int i = 0; i < paths.size(); i++) {
                    Variable v = m_data.getVariable((String) paths.elementAt(i));
                    if (v != null) {
                        RPCSvItem_1 item = toItem(v, 0);
                        item.name = v.getPath(); // the client takes a group's items by full name
                        items.addElement(item);
                    }
                }
                items(code, items).write(result);
                return true;
            }
            case 700: // getListGroupNames: the data file has no list groups
                strings(RPCSvResult.SV_OK, new Vector()).write(result);
                return true;
            case 701: // getListGroupVars
            case 702: { // getListGroupVarNames
                read(new RPCString(), args);
                if (proc == 702) {
                    strings(RPCSvResult.SV_INVALID_NAME, new Vector()).write(result);
                    return true;
                }
                RPCSvListGroupItemsRet_1 ret = new RPCSvListGroupItemsRet_1();
                ret.result = RPCSvResult.SV_INVALID_NAME;
                ret.item = new RPCSvItem_1[0];
                ret.order = new int[0];
                ret.column = new int[0];
                ret.write(result);
                return true;
            }
            case 920: // getRetainVarChangeCount: no retain variables
                result.writeInt(0);
                return true;
            default:
                return false;
        }
    }

    private RPCSvIdRet_1 getItemId(String path) {
        Variable v = m_data.getVariable(path);
        RPCSvIdRet_1 ret = new RPCSvIdRet_1();
        ret.result = v == null || v.getIndex() == 0 ? RPCSvResult.SV_INVALID_NAME : RPCSvResult.SV_OK;
        ret.id = ret.result == RPCSvResult.SV_OK ? v.getId() : invalidId();
        return ret;
    }

    private static RPCSvId_1 invalidId() {
        RPCSvId_1 id = new RPCSvId_1();
        id.mainId = new RPCSvMainId_1();
        id.derefOffset = RPCSvId_1.INT_NULLARRAY;
        return id;
    }

    /**
     * The variable or branch of the id, or null.
     */
    private Variable find(RPCSvId_1 id) {
        return id == null || id.mainId == null ? null : m_data.getVariable(id.mainId.base);
    }

    private RPCSvItemsRet_1 getItems(String path, int proc) {
        Variable parent = m_data.getVariable(path);
        Vector items = new Vector();
        if (parent != null) {
            Vector children = parent.getChildren();
            for (int i = 0; i < children.size(); i++) {
                Variable child = (Variable) children.elementAt(i);
                if (proc == 200 || (proc == 201) == child.isBranch())
                    items.addElement(toItem(child, 1));
            }
        }
        return items(parent == null ? RPCSvResult.SV_INVALID_NAME : RPCSvResult.SV_OK, items);
    }

    /**
     * The item of a variable (a basic item) or branch (a function unit); an empty one for null.
     */
    private static RPCSvItem_1 toItem(Variable v, int depth) {
        RPCSvItem_1 item = new RPCSvItem_1();
        item.depth = depth;
        if (v == null || v.isBranch()) {
            item.name = v == null ? "" : v.getName();
            item.id = v == null ? invalidId() : v.getId();
            item.obj.type.value = RPCSvItemType.FU;
            item.obj.fuObj = new RPCSvFu_1();
            return item;
        }
        item.name = v.getName();
        item.id = v.getId();
        item.obj.type.value = RPCSvItemType.BASIC;
        RPCSvBasic_1 basic = new RPCSvBasic_1();
        basic.formatName = "";
        basic.visibilityClass = "";
        basic.unitName = v.getUnit();
        basic.absRelName = "";
        basic.inputLevel = 1;
        basic.displayLevel = 1;
        basic.securityCheck = false;
        basic.updateCycle = 0;
        basic.value = v.getValue();
        item.obj.basicObj = basic;
        return item;
    }

    private static RPCSvItemsRet_1 items(int code, Vector items) {
        RPCSvItemsRet_1 ret = new RPCSvItemsRet_1();
        ret.result = code;
        ret.item = new RPCSvItems_1();
        ret.item.item = new RPCSvItem_1[items.size()];
        items.copyInto(ret.item.item);
        return ret;
    }

    static RPCStringArrayRet strings(int code, Vector names) {
        RPCStringArrayRet ret = new RPCStringArrayRet();
        ret.result = code;
        ret.field = new RPCString[names.size()];
        for (int i = 0; i < names.size(); i++) {
            ret.field[i] = new RPCString();
            ret.field[i].name = (String) names.elementAt(i);
        }
        return ret;
    }

    /**
     * Result code of a value for its variable: SV_OK when its type fits.
     */
    private int check(RPCSvValue_1 value) {
        Variable v = find(value.id);
        if (v == null || v.isBranch())
            return RPCSvResult.SV_INVALID_ID;
        if (value.value == null || value.value.type.value != v.getType())
            return RPCSvResult.SV_INVALID_VALUE;
        return RPCSvResult.SV_OK;
    }

    private RPCSvPlausRet_1 plaus(RPCSvValue_1 value) {
        RPCSvPlausRet_1 ret = new RPCSvPlausRet_1();
        ret.result = check(value);
        ret.plaus = ret.result == RPCSvResult.SV_OK;
        return ret;
    }

    private int write(RPCSvValue_1 value) {
        int code = check(value);
        if (code == RPCSvResult.SV_OK)
            m_data.writeValue(find(value.id), value.value);
        return code;
    }

    private RPCIntsRet write(RPCSvValue_1[] values) {
        RPCIntsRet ret = new RPCIntsRet();
        ret.ret = new int[values.length];
        for (int i = 0; i < values.length; i++)
            ret.ret[i] = write(values[i]);
        return ret;
    }

    private RPCSvWriteRet_1 writeValid(RPCSvValue_1 value) {
        RPCSvWriteRet_1 ret = new RPCSvWriteRet_1();
        ret.result = write(value);
        ret.plaus = ret.result == RPCSvResult.SV_OK;
        return ret;
    }

    private RPCSvWriteRets_1 writeValid(RPCSvValue_1[] values) {
        RPCSvWriteRets_1 ret = new RPCSvWriteRets_1();
        ret.ret = new RPCSvWriteRet_1[values.length];
        for (int i = 0; i < values.length; i++)
            ret.ret[i] = writeValid(values[i]);
        return ret;
    }

    /**
     * The value of the variable; for an unknown id (asked) SV_INVALID_ID with the id echoed.
     */
    private static RPCSvValueRet_1 readValue(Variable v, RPCSvId_1 asked) {
        RPCSvValueRet_1 ret = new RPCSvValueRet_1();
        ret.value = new RPCSvValue_1();
        if (v == null || v.isBranch()) {
            ret.result = RPCSvResult.SV_INVALID_ID;
            ret.value.id = asked == null ? invalidId() : asked;
            ret.value.status = RPCSvVarStatus.SV_NOTDECLARED;
            ret.value.value = new RPCIecValue();
            ret.value.value.type.value = RPCIecBasicTypes.eIecInvalid; // carries nothing
            return ret;
        }
        ret.result = RPCSvResult.SV_OK;
        ret.value.id = v.getId();
        ret.value.status = RPCSvVarStatus.SV_STATUS_OK;
        ret.value.value = v.getValue();
        return ret;
    }

    private void addToGroup(Group group, RPCSvId_1[] ids) {
        synchronized (group) {
            for (int i = 0; i < ids.length; i++) {
                Variable v = find(ids[i]);
                if (v != null && !v.isBranch() && !group.variables.contains(v))
                    group.variables.addElement(v);
            }
        }
    }

    /**
     * All values of the group, or with changedOnly those changed since its last poll.
     */
    private RPCSvValueRets_1 readGroup(int id, boolean changedOnly) {
        Group group = (Group) m_groups.get(new Integer(id));
        Vector rets = new Vector();
        if (group != null) {
            synchronized (group) {
                for (int i = 0; i < group.variables.size(); i++) {
                    Variable v = (Variable) group.variables.elementAt(i);
                    Long stamp = new Long(v.getChangeStamp());
                    if (changedOnly && stamp.equals(group.polled.get(v)))
                        continue;
                    group.polled.put(v, stamp);
                    rets.addElement(readValue(v, null));
                }
            }
        }
        RPCSvValueRets_1 ret = new RPCSvValueRets_1();
        ret.ret = new RPCSvValueRet_1[rets.size()];
        rets.copyInto(ret.ret);
        return ret;
    }
}

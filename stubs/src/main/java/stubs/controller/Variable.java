/*
 * Stand-in for the robot/machine controller (not rebuilt here): one node of the variable tree the
 * controller's variable server (program 4711) holds.
 */
package stubs.controller;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.kemro.plc.network.rpc.RPCIecBasicTypes;
import com.garravan.kemro.plc.network.rpc.RPCIecValue;
import com.garravan.kemro.plc.network.rpc.RPCSvId_1;
import com.garravan.kemro.plc.network.rpc.RPCSvMainId_1;

import java.io.IOException;
import java.util.Vector;

/**
 * A branch (a part of a dotted path) or a variable of a basic IEC type with its value. Its id is
 * its index in the tree: the main id's base, with the IEC type in the main id's type.
 */
public class Variable {

    /** IEC type names as the data file gives them, at their RPCIecBasicTypes code. */
    static final String[] TYPE_NAMES = { "", "BOOL", "BOOL_F_EDGE", "BOOL_R_EDGE", "BYTE", "SINT", "USINT",
        "WORD", "INT", "UINT", "DWORD", "DINT", "UDINT", "LWORD", "LINT", "ULINT", "REAL", "LREAL", "TIME",
        "DATE", "TIME_OF_DAY", "DATE_AND_TIME", "STRING" };

    private int m_index;
    private String m_path;
    private String m_name;
    private Variable m_parent;
    private Vector m_children = new Vector();
    private RPCIecValue m_value;
    private long m_changeStamp;
    private String m_unit = "";

    Variable(int index, String path, Variable parent) {
        m_index = index;
        m_path = path;
        m_name = path.substring(path.lastIndexOf('.') + 1);
        m_parent = parent;
    }

    public int getIndex() {
        return m_index;
    }

    /**
     * The full dotted path.
     */
    public String getPath() {
        return m_path;
    }

    /**
     * The last part of the path.
     */
    public String getName() {
        return m_name;
    }

    public Variable getParent() {
        return m_parent;
    }

    public Vector getChildren() {
        return m_children;
    }

    public boolean isBranch() {
        return m_value == null;
    }

    public int getType() {
        return m_value == null ? 0 : m_value.type.value;
    }

    /**
     * A copy of the value.
     */
    public synchronized RPCIecValue getValue() {
        return copy(m_value);
    }

    /**
     * Sets a value of the variable's type; the stamp tells the change polls of the groups.
     */
    public synchronized void setValue(RPCIecValue value, long stamp) {
        m_value = copy(value);
        m_changeStamp = stamp;
    }

    public synchronized long getChangeStamp() {
        return m_changeStamp;
    }

    /**
     * The name of the variable's unit, "" for none.
     */
    public String getUnit() {
        return m_unit;
    }

    void setUnit(String unit) {
        m_unit = unit;
    }

    public RPCSvId_1 getId() {
        RPCSvId_1 id = new RPCSvId_1();
        id.mainId = new RPCSvMainId_1();
        id.mainId.base = m_index;
        id.mainId.offset = 0;
        id.mainId.type = getType();
        id.derefOffset = RPCSvId_1.INT_NULLARRAY;
        return id;
    }

    static RPCIecValue copy(RPCIecValue value) {
        if (value == null)
            return null;
        try {
            RPCOutputStream out = new RPCOutputStream();
            value.write(out);
            RPCIecValue copy = new RPCIecValue();
            copy.read(new RPCInputStream(out.toByteArray()));
            return copy;
        } catch (RPCException e) {
            throw new IllegalStateException(e.getMessage());
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    /**
     * The RPCIecBasicTypes code of an IEC type name, 0 for an unknown one.
     */
    static int typeOf(String name) {
        String upper = name.trim().toUpperCase();
        if (upper.equals("TOD"))
            return RPCIecBasicTypes.eIecTimeOfDay;
        if (upper.equals("DT"))
            return RPCIecBasicTypes.eIecDateAndTime;
        for (int i = 1; i < TYPE_NAMES.length; i++) {
            if (TYPE_NAMES[i].equals(upper))
                return i;
        }
        return 0;
    }

    /**
     * The value of text in the IEC type (an RPCIecBasicTypes code); times and dates are
     * milliseconds.
     */
    static RPCIecValue parse(int type, String text) {
        RPCIecValue value = new RPCIecValue();
        value.type.value = type;
        String s = text.trim();
        switch (type) {
            case RPCIecBasicTypes.eIecBool:
            case RPCIecBasicTypes.eIecBoolFEdge:
            case RPCIecBasicTypes.eIecBoolREdge:
                boolean b = s.equalsIgnoreCase("TRUE") || s.equals("1");
                value.boolValue = b;
                value.boolFEdgeValue = b;
                value.boolREdgeValue = b;
                break;
            case RPCIecBasicTypes.eIecByte: value.byteValue = Integer.parseInt(s); break;
            case RPCIecBasicTypes.eIecSint: value.sIntValue = Integer.parseInt(s); break;
            case RPCIecBasicTypes.eIecUSint: value.uSintValue = Integer.parseInt(s); break;
            case RPCIecBasicTypes.eIecWord: value.wordValue = Integer.parseInt(s); break;
            case RPCIecBasicTypes.eIecInt: value.intValue = Integer.parseInt(s); break;
            case RPCIecBasicTypes.eIecUInt: value.uIntValue = Integer.parseInt(s); break;
            case RPCIecBasicTypes.eIecDWord: value.dWordValue = (int) Long.parseLong(s); break;
            case RPCIecBasicTypes.eIecDInt: value.dIntValue = Integer.parseInt(s); break;
            case RPCIecBasicTypes.eIecUDInt: value.uDintValue = (int) Long.parseLong(s); break;
            case RPCIecBasicTypes.eIecLWord: value.lWordValue = Long.parseLong(s); break;
            case RPCIecBasicTypes.eIecLInt: value.lIntValue = Long.parseLong(s); break;
            case RPCIecBasicTypes.eIecULInt: value.uLintValue = Long.parseLong(s); break;
            case RPCIecBasicTypes.eIecReal: value.realValue = Float.parseFloat(s); break;
            case RPCIecBasicTypes.eIecLReal: value.lRealValue = Double.parseDouble(s); break;
            case RPCIecBasicTypes.eIecTime: value.timeValue = Long.parseLong(s); break;
            case RPCIecBasicTypes.eIecDate: value.dateValue = Long.parseLong(s); break;
            case RPCIecBasicTypes.eIecTimeOfDay: value.timeOfDayValue = Long.parseLong(s); break;
            case RPCIecBasicTypes.eIecDateAndTime: value.dateAndTimeValue = Long.parseLong(s); break;
            case RPCIecBasicTypes.eIecString: value.stringValue = text; break;
            default:
                throw new IllegalArgumentException("unknown IEC type " + type);
        }
        return value;
    }

    /**
     * The value as text that parse reads back.
     */
    static String format(RPCIecValue value) {
        switch (value.type.value) {
            case RPCIecBasicTypes.eIecBool: return value.boolValue ? "TRUE" : "FALSE";
            case RPCIecBasicTypes.eIecBoolFEdge: return value.boolFEdgeValue ? "TRUE" : "FALSE";
            case RPCIecBasicTypes.eIecBoolREdge: return value.boolREdgeValue ? "TRUE" : "FALSE";
            case RPCIecBasicTypes.eIecByte: return Integer.toString(value.byteValue);
            case RPCIecBasicTypes.eIecSint: return Integer.toString(value.sIntValue);
            case RPCIecBasicTypes.eIecUSint: return Integer.toString(value.uSintValue);
            case RPCIecBasicTypes.eIecWord: return Integer.toString(value.wordValue);
            case RPCIecBasicTypes.eIecInt: return Integer.toString(value.intValue);
            case RPCIecBasicTypes.eIecUInt: return Integer.toString(value.uIntValue);
            case RPCIecBasicTypes.eIecDWord: return Long.toString(value.dWordValue & 0xFFFFFFFFL);
            case RPCIecBasicTypes.eIecDInt: return Integer.toString(value.dIntValue);
            case RPCIecBasicTypes.eIecUDInt: return Long.toString(value.uDintValue & 0xFFFFFFFFL);
            case RPCIecBasicTypes.eIecLWord: return Long.toString(value.lWordValue);
            case RPCIecBasicTypes.eIecLInt: return Long.toString(value.lIntValue);
            case RPCIecBasicTypes.eIecULInt: return Long.toString(value.uLintValue);
            case RPCIecBasicTypes.eIecReal: return Float.toString(value.realValue);
            case RPCIecBasicTypes.eIecLReal: return Double.toString(value.lRealValue);
            case RPCIecBasicTypes.eIecTime: return Long.toString(value.timeValue);
            case RPCIecBasicTypes.eIecDate: return Long.toString(value.dateValue);
            case RPCIecBasicTypes.eIecTimeOfDay: return Long.toString(value.timeOfDayValue);
            case RPCIecBasicTypes.eIecDateAndTime: return Long.toString(value.dateAndTimeValue);
            case RPCIecBasicTypes.eIecString: return value.stringValue;
            default: return "";
        }
    }
}

/*
 * Stand-in for the teach control of the robot/machine controller (not rebuilt here): one node of
 * the structure tree that its RPC program 7000 (TeachControl) hands out.
 */
package stubs.controller;

import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.kemro.teach.network.TcStructuralNode;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A node as TcConnectionManager describes it (the root, _system, _global, a project, a program, a
 * routine, a type or a variable), with its children (the components of a structure type) and, for
 * a variable, its value (Boolean, Long, Double or String; the memory, byte[], of a structure or
 * array). Memory is little-endian, each value at an offset that is a multiple of its size (up to
 * 4), as the controller lays it out.
 */
public class TeachNode {

    /** Elementary types the stand-in knows: name, kind, size of one value in bytes. */
    static final Object[][] TYPES = {
        { "BOOL", new Integer(TcStructuralNode.KIND_TYPE_BOOL), new Integer(1) },
        { "SINT", new Integer(TcStructuralNode.KIND_TYPE_SINT), new Integer(1) },
        { "INT", new Integer(TcStructuralNode.KIND_TYPE_INT), new Integer(2) },
        { "DINT", new Integer(TcStructuralNode.KIND_TYPE_DINT), new Integer(4) },
        { "LINT", new Integer(TcStructuralNode.KIND_TYPE_LINT), new Integer(8) },
        { "DWORD", new Integer(TcStructuralNode.KIND_TYPE_DWORD), new Integer(4) },
        { "REAL", new Integer(TcStructuralNode.KIND_TYPE_REAL), new Integer(4) },
        { "LREAL", new Integer(TcStructuralNode.KIND_TYPE_LREAL), new Integer(8) },
        { "STRING", new Integer(TcStructuralNode.KIND_TYPE_STRING), new Integer(82) } };

    int m_id;
    TeachNode m_parent;
    int m_kind;
    String m_name;
    int m_visibility = TcStructuralNode.VISIBILITY_PUBLIC;
    int m_flags;
    /** the type of a variable, the return type of a routine */
    TeachNode m_ref;
    /** the node that declares a variable (a project's "_globalvars" program), null for its scope */
    TeachNode m_decl;
    int m_memOffset;
    int m_memSize;
    /** the bounds of an array type */
    int m_lower;
    int m_upper;
    String m_dirEntryPath;
    Vector m_children = new Vector();
    Hashtable m_attributes = new Hashtable();
    /** value of a variable */
    Object m_value;

    TeachNode(int id, TeachNode parent, int kind, String name) {
        m_id = id;
        m_parent = parent;
        m_kind = kind;
        m_name = name;
        if (parent != null)
            parent.m_children.addElement(this);
    }

    boolean hasFlag(int flag) {
        return (m_flags & flag) != 0;
    }

    boolean isVariable() {
        return m_kind == TcStructuralNode.KIND_VARIABLE;
    }

    /**
     * The child of the name (ignoring case), or null.
     */
    TeachNode getChild(String name) {
        for (int i = 0; i < m_children.size(); i++) {
            TeachNode n = (TeachNode) m_children.elementAt(i);
            if (n.m_name.equalsIgnoreCase(name))
                return n;
        }
        return null;
    }

    /**
     * The keys from _system down to the node, joined by dots.
     */
    String getPath() {
        return m_parent == null || m_parent.m_parent == null ? m_name : m_parent.getPath() + "." + m_name;
    }

    /**
     * The program or project the node lies in (the node itself for one), or null.
     */
    TeachNode getScope(int kind) {
        TeachNode n = this;
        while (n != null && n.m_kind != kind)
            n = n.m_parent;
        return n;
    }

    /**
     * Lays out the variables of the node (a scope or a structure type) one after the other in its
     * memory, each aligned; a structure's size is rounded up to its alignment.
     */
    void layout() {
        int offset = 0;
        for (int i = 0; i < m_children.size(); i++) {
            TeachNode n = (TeachNode) m_children.elementAt(i);
            if (n.isVariable()) {
                // a MAPTO component holds the 4 bytes of its reference
                n.m_memOffset = align(offset, n.hasFlag(TcStructuralNode.FLAG_MAPTO) ? 4 : n.m_ref.alignment());
                n.m_memSize = n.hasFlag(TcStructuralNode.FLAG_MAPTO) ? 4 : n.m_ref.m_memSize;
                offset = n.m_memOffset + n.m_memSize;
            }
        }
        if (isStructured())
            m_memSize = align(offset, alignment());
    }

    /**
     * True for a structure or unit type (a type with components).
     */
    boolean isStructured() {
        return m_kind == TcStructuralNode.KIND_TYPE_STRUCT || m_kind == TcStructuralNode.KIND_TYPE_UNIT;
    }

    private static int align(int offset, int alignment) {
        return (offset + alignment - 1) / alignment * alignment;
    }

    /**
     * The alignment of a value of the type: its size up to 4, a string's 1, an array's that of
     * its elements.
     */
    int alignment() {
        if (m_kind == TcStructuralNode.KIND_TYPE_ARRAY)
            return m_ref.alignment();
        return m_kind == TcStructuralNode.KIND_TYPE_STRING ? 1 : Math.max(1, Math.min(m_memSize, 4));
    }

    void write(RPCOutputStream out) {
        out.writeInt(m_id);
        out.writeInt(m_parent == null ? 0 : m_parent.m_id);
        out.writeInt(m_kind);
        out.writeString(m_name);
        out.writeInt(m_visibility);
        out.writeInt(m_flags);
        out.writeInt(0); // varKind: VAR
        out.writeInt(m_ref == null ? 0 : m_ref.m_id);
        out.writeInt(m_decl == null ? 0 : m_decl.m_id); // declId: the node that declares it, 0 for its scope
        out.writeInt(m_lower);
        out.writeInt(m_upper);
        out.writeInt(m_memOffset);
        out.writeInt(m_memSize);
        out.writeBool(m_kind == TcStructuralNode.KIND_CONSTANT); // a constant's value
        if (m_kind == TcStructuralNode.KIND_CONSTANT)
            out.writeString(format(m_ref, m_value));
        // a variable of the system or the global project has the path of its scope, which declares it
        String path = isVariable() && (m_parent.m_kind == TcStructuralNode.KIND_SYSTEM
            || m_parent.m_kind == TcStructuralNode.KIND_GLOBAL) ? m_parent.m_dirEntryPath : m_dirEntryPath;
        out.writeBool(path != null);
        if (path != null)
            out.writeString(path);
    }

    // ---- values ----

    /**
     * The value of the text for the type, or null when it is none.
     */
    static Object parse(TeachNode type, String text) {
        String t = text.trim();
        try {
            switch (type.m_kind) {
                case TcStructuralNode.KIND_TYPE_BOOL:
                    if (t.equalsIgnoreCase("TRUE") || t.equals("1"))
                        return Boolean.TRUE;
                    return t.equalsIgnoreCase("FALSE") || t.equals("0") ? Boolean.FALSE : null;
                case TcStructuralNode.KIND_TYPE_REAL:
                case TcStructuralNode.KIND_TYPE_LREAL:
                    return convert(type, new Double(t));
                case TcStructuralNode.KIND_TYPE_STRING:
                    if (t.length() >= 2 && (t.startsWith("'") && t.endsWith("'") || t.startsWith("\"") && t.endsWith("\"")))
                        t = t.substring(1, t.length() - 1);
                    return t;
                default:
                    return convert(type, new Long(t));
            }
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The value taken to the type (numbers are cut to the type's range, as the controller stores
     * them), or null when it doesn't fit the type (or the type is no elementary one).
     */
    static Object convert(TeachNode type, Object value) {
        if (type.m_kind > TcStructuralNode.KIND_TYPE_STRING)
            return null;
        switch (type.m_kind) {
            case TcStructuralNode.KIND_TYPE_BOOL:
                return value instanceof Boolean ? value : null;
            case TcStructuralNode.KIND_TYPE_STRING:
                return value instanceof String ? value : null;
            case TcStructuralNode.KIND_TYPE_REAL:
                return value instanceof Number ? new Double(((Number) value).floatValue()) : null;
            case TcStructuralNode.KIND_TYPE_LREAL:
                return value instanceof Number ? new Double(((Number) value).doubleValue()) : null;
            default:
                if (!(value instanceof Number))
                    return null;
                long l = ((Number) value).longValue();
                switch (type.m_kind) {
                    case TcStructuralNode.KIND_TYPE_SINT: return new Long((byte) l);
                    case TcStructuralNode.KIND_TYPE_INT: return new Long((short) l);
                    case TcStructuralNode.KIND_TYPE_DINT: return new Long((int) l);
                    case TcStructuralNode.KIND_TYPE_DWORD: return new Long(l & 0xFFFFFFFFL);
                    default: return new Long(l);
                }
        }
    }

    /**
     * The value as the protocol gives it: TRUE/FALSE, integers in decimal, reals as Java writes
     * them, strings as they are.
     */
    static String format(TeachNode type, Object value) {
        if (value instanceof Boolean)
            return ((Boolean) value).booleanValue() ? "TRUE" : "FALSE";
        if (value instanceof Double && type.m_kind == TcStructuralNode.KIND_TYPE_REAL)
            return Float.toString(((Double) value).floatValue());
        return String.valueOf(value);
    }

    /**
     * The start value of the type: zeroed memory for a structure or array.
     */
    static Object initial(TeachNode type) {
        if (type.m_kind > TcStructuralNode.KIND_TYPE_STRING)
            return new byte[type.m_memSize];
        switch (type.m_kind) {
            case TcStructuralNode.KIND_TYPE_BOOL: return Boolean.FALSE;
            case TcStructuralNode.KIND_TYPE_STRING: return "";
            case TcStructuralNode.KIND_TYPE_REAL:
            case TcStructuralNode.KIND_TYPE_LREAL: return new Double(0);
            default: return new Long(0);
        }
    }

    /**
     * The value in memory: a copy of a structure's or array's memory, else m_memSize bytes.
     */
    byte[] getMemory() {
        if (m_value instanceof byte[])
            return (byte[]) ((byte[]) m_value).clone();
        byte[] mem = new byte[m_memSize];
        store(m_ref, m_value, mem, 0);
        return mem;
    }

    /**
     * The elementary value of the type at the offset of the memory, null for another type.
     */
    static Object load(TeachNode type, byte[] mem, int at) {
        if (type.m_kind == TcStructuralNode.KIND_TYPE_STRING) {
            int end = at;
            while (end < at + type.m_memSize - 1 && mem[end] != 0)
                end++;
            return new String(mem, at, end - at, java.nio.charset.StandardCharsets.ISO_8859_1);
        }
        long bits = 0;
        for (int i = type.m_memSize - 1; i >= 0; i--)
            bits = bits << 8 | (mem[at + i] & 0xFF);
        switch (type.m_kind) {
            case TcStructuralNode.KIND_TYPE_BOOL: return Boolean.valueOf(bits != 0);
            case TcStructuralNode.KIND_TYPE_REAL: return new Double(Float.intBitsToFloat((int) bits));
            case TcStructuralNode.KIND_TYPE_LREAL: return new Double(Double.longBitsToDouble(bits));
            default: return convert(type, new Long(bits));
        }
    }

    /**
     * Writes an elementary value of the type at the offset of the memory, a string NUL-padded.
     */
    static void store(TeachNode type, Object value, byte[] mem, int at) {
        long bits;
        if (value instanceof Boolean)
            bits = ((Boolean) value).booleanValue() ? 1 : 0;
        else if (value instanceof Long)
            bits = ((Long) value).longValue();
        else if (value instanceof Double)
            bits = type.m_memSize == 4 ? Float.floatToIntBits(((Double) value).floatValue())
                : Double.doubleToLongBits(((Double) value).doubleValue());
        else {
            byte[] text = String.valueOf(value).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
            java.util.Arrays.fill(mem, at, at + type.m_memSize, (byte) 0);
            System.arraycopy(text, 0, mem, at, Math.min(text.length, type.m_memSize - 1));
            return;
        }
        for (int i = 0; i < type.m_memSize; i++, bits >>= 8)
            mem[at + i] = (byte) bits;
    }
}

/*
 * Stand-in for the teach control of the robot/machine controller (not rebuilt here): RPC program
 * 7000 version 1, the counterpart of com.garravan.kemro.teach.network.sysrpc.TcSysRpcConnection
 * (the procedures are described in com.garravan.kemro.teach.network.TcConnectionManager).
 */
package stubs.controller;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.kemro.teach.network.TcExecUnit;
import com.garravan.kemro.teach.network.TcExecutionModel;
import com.garravan.kemro.teach.network.TcStructuralNode;
import com.ibm.log4j.Category;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The teach control: the project directory in the folder "teach" of the stand-in's files
 * (TeachDirectory), the structure tree of the built projects (the elementary types and _system
 * with _global and the projects below it, their programs with the unnamed routine, and the variables of the
 * data files; _system with the structure and array types and the variables of its data file
 * SYSTEM_DATA, e.g. the robot data gRcData), editors on the program texts, the errors of the last check, and the execution of
 * loaded programs statement by statement (TeachProgram), without a robot: a started routine runs
 * one statement every TICK ms. What a client writes is kept: program texts at once, declarations
 * of variables when they change, values when they are written back.
 * MAPTO components of _system refer to a variable of their type (set from the data and by
 * clients); a position (POSITION_TYPE) is taught the robot's current axis positions (JOINTS), which
 * stand still; the robot data names the loaded program (PROG_NAME), and the position monitor's keys
 * are served (POSITION_MASK). Move macros are not held: their procedures refuse.
 */
public class TeachControl extends RpcProgram {

    private static Category CAT = Category.getInstance(TeachControl.class.getName());

    public static final int TC_PROG = 7000;
    /** Milliseconds between two statements of a running routine. */
    public static final int TICK = 50;
    /** The declarations of _system (types, variables and their values) in the class path. */
    static final String SYSTEM_DATA = TeachDirectory.SEED + "_system.tid";
    /** The robot's axis position unit of _system: a variable of it or of a unit extending it is taught. */
    static final String POSITION_TYPE = "AXISPOS";
    /** The current axis positions of the selected robot, taken into a position when it is taught. */
    static final String JOINTS = "_system.gRcSelectedRobotData.jointPosValue";
    /**
     * The robots' names, as many as the catalog's kinematics (SYSTEM_DATA declares one,
     * ROBOT_NAMES_DECLARATION).
     */
    static final String ROBOT_NAMES = "_system.gRcData.robotName";
    static final String ROBOT_NAMES_DECLARATION = "robotName : ARRAY[0..0]";
    /** The robot the teach view works with, the one of the kinematic the robot control focuses. */
    static final String SELECTED_ROBOT = "_system.gRcData.selectedRobot";
    /** The program the robot runs, "project.program". */
    static final String PROG_NAME = "_system.gRcData.progName";
    /** Its state (1 stopped, 2 running, 3 interrupted) and mode (1 continuous, 2 stepping); 0 for no program. */
    static final String PROG_STATE = "_system.gRcData.progState";
    static final String PROG_MODE = "_system.gRcData.progMode";
    /** The teach view's position monitor. */
    static final String POSITION_MASK = "_system.PositionMask.";

    static final int STATE_NOT_STARTED = -1;
    static final int STATE_RUNNING = 1;
    static final int STATE_INTERRUPTED = 2;
    static final int STATE_STOPPED = 4;
    static final int STATE_LOADED = 100;
    static final int STEP_TO_BREAKPOINT = 6;
    static final int ERROR_STATEMENT = 1;
    static final int ERROR_DECLARATION = 2;

    private ControllerData m_data;
    private TeachDirectory m_dir;
    private int m_nextId;
    /** Integer id -> TeachNode */
    private Hashtable m_nodes = new Hashtable();
    private TeachNode m_root;
    private TeachNode m_system;
    private TeachNode m_global;
    /** program node -> TeachProgram */
    private Hashtable m_programs = new Hashtable();
    /** program path -> its attributes (Hashtable), kept as they are set and given back when it is built again */
    private Hashtable m_programAttributes = new Hashtable();
    /** scope node -> Vector of { Integer row, Integer column, String message } of its data file */
    private Hashtable m_dataErrors = new Hashtable();
    /** Unit: the root first, each after its parent */
    private Vector m_units = new Vector();
    private int m_nextUnit;
    /** Integer editor -> program node */
    private Hashtable m_editors = new Hashtable();
    private int m_nextEditor;
    /** Integer routine id -> Hashtable Integer line -> Boolean enabled */
    private Hashtable m_codePoints = new Hashtable();
    private boolean m_codePointsActivated = true;
    /** the paths of the variables (or parts) by access handle - 1, in lower case */
    private Vector m_handles = new Vector();
    /** Part.key() of a MAPTO component -> the path of its target */
    private Hashtable m_references = new Hashtable();
    /** the paths of the positions (lower case) whose function the position mask switched on */
    private Vector m_functions = new Vector();
    private TeachDrives m_drives = new TeachDrives(this);

    /**
     * An execution unit: the root, the system or the global project, a loaded project or the main
     * routine of a loaded program.
     */
    static class Unit {
        int m_id;
        Unit m_parent;
        int m_kind;
        String m_name;
        TeachNode m_struct;
        int m_state;
        boolean m_stepping;
        boolean m_toBreakpoint;
        /** the statement the counter stood on was removed: text inserted on its line replaces it */
        boolean m_replaced;
        TeachProgram.Run m_run = new TeachProgram.Run();

        void write(RPCOutputStream out) {
            out.writeInt(m_id);
            out.writeInt(m_parent == null ? 0 : m_parent.m_id);
            out.writeInt(m_kind);
            out.writeString(m_name);
            out.writeInt(m_struct == null ? 0 : m_struct.m_id);
            out.writeInt(m_state);
            out.writeInt(0); // start flag
            out.writeBool(m_stepping);
            out.writeInt(m_run.m_ip);
            out.writeInt(m_run.m_ip);
        }
    }

    public TeachControl(ControllerData data) throws IOException {
        super(TC_PROG, 1);
        m_data = data;
        m_dir = new TeachDirectory(new File(data.getFiles(), "teach"));
        m_root = node(null, TcStructuralNode.KIND_ROOT, "root");
        for (int i = 0; i < TeachNode.TYPES.length; i++) {
            TeachNode t = node(m_root, ((Integer) TeachNode.TYPES[i][1]).intValue(), (String) TeachNode.TYPES[i][0]);
            t.m_memSize = ((Integer) TeachNode.TYPES[i][2]).intValue();
        }
        m_system = node(m_root, TcStructuralNode.KIND_SYSTEM, "_system");
        m_system.m_dirEntryPath = "/_SYSTEM.TT";
        // the language version, which the teach view writes as a program's first line
        TeachNode version = node(m_system, TcStructuralNode.KIND_CONSTANT, "KAIROVersion");
        version.m_ref = type("STRING");
        version.m_value = "2.0";
        m_global = node(m_system, TcStructuralNode.KIND_GLOBAL, "_global");
        Vector errors = new Vector();
        Vector robots = kinematics(data);
        readData(m_system, systemData(robots.size()), errors);
        for (int i = 0; i < robots.size(); i++)
            part(ROBOT_NAMES + "[" + i + "]").set(robots.elementAt(i));
        for (int i = 0; i < errors.size(); i++)
            CAT.warn(SYSTEM_DATA + " line " + (((Integer) ((Object[]) errors.elementAt(i))[0]).intValue() + 1) + ": " + ((Object[]) errors.elementAt(i))[2]);
        File global = new File(m_dir.getFolder(), TeachDirectory.GLOBAL_PROJECT);
        global.mkdir();
        build(m_global, global);
        Unit root = new Unit();
        root.m_id = ++m_nextUnit;
        root.m_kind = TcExecUnit.KIND_ROOT;
        root.m_name = "root";
        m_units.addElement(root);
        // the system and the global project are loaded, as on a running controller
        Unit system = addUnit(root, TcExecUnit.KIND_SCOPE, m_system.m_name, m_system, STATE_LOADED);
        addUnit(system, TcExecUnit.KIND_GLOBAL, m_global.m_name, m_global, STATE_LOADED);
        Thread runner = new Thread("teach control") {
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(TICK);
                    } catch (InterruptedException e) {
                        return;
                    }
                    tick();
                }
            }
        };
        runner.setDaemon(true);
        runner.start();
    }

    /**
     * The names of the catalog's kinematics MC.KINEMATIC:<n>, from 0 on.
     */
    private static Vector kinematics(ControllerData data) {
        Hashtable catalog = new Hashtable();
        for (int i = 0; i < data.getCatalogValues().size(); i++) {
            String[] value = (String[]) data.getCatalogValues().elementAt(i);
            catalog.put(value[0], value[2]);
        }
        Vector names = new Vector();
        while (catalog.get("MC.KINEMATIC:" + names.size() + ".name") != null)
            names.addElement(catalog.get("MC.KINEMATIC:" + names.size() + ".name"));
        return names;
    }

    /**
     * SYSTEM_DATA with as many robots' names as the given number of kinematics (its one without
     * any).
     */
    private static java.io.InputStream systemData(int robots) throws IOException {
        java.io.InputStream in = TeachControl.class.getResourceAsStream(SYSTEM_DATA);
        if (robots <= 1)
            return in;
        try {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            text = text.replace(ROBOT_NAMES_DECLARATION, ROBOT_NAMES_DECLARATION.replace("0]", (robots - 1) + "]"));
            return new java.io.ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
    }

    public TeachDirectory getDirectory() {
        return m_dir;
    }

    private TeachNode node(TeachNode parent, int kind, String name) {
        TeachNode n = new TeachNode(++m_nextId, parent, kind, name);
        m_nodes.put(new Integer(n.m_id), n);
        return n;
    }

    private TeachNode node(int id) {
        return (TeachNode) m_nodes.get(new Integer(id));
    }

    private static String optString(RPCInputStream in) throws RPCException {
        return in.readBool() ? in.readString() : null;
    }

    private static void writeOptString(RPCOutputStream out, String s) {
        out.writeBool(s != null);
        if (s != null)
            out.writeString(s);
    }

    private static void writeEntry(RPCOutputStream out, Object[] entry) {
        out.writeBool(entry != null);
        if (entry != null) {
            out.writeString((String) entry[0]);
            out.writeString((String) entry[1]);
            out.writeInt(((Integer) entry[2]).intValue());
        }
    }

    private static void writeNode(RPCOutputStream out, TeachNode n) {
        out.writeBool(n != null);
        if (n != null)
            n.write(out);
    }

    public synchronized boolean call(int proc, RPCInputStream args, RPCOutputStream result) throws RPCException, IOException {
        switch (proc) {
            case 0:
                return true;
            case 1: // GET_VERSION
                result.writeInt(1);
                result.writeInt(0);
                result.writeString("teach control stand-in 1.0");
                return true;
            case 2: // SET_WRITE_ACCESS: every client may write
                result.writeBool(args.readBool());
                return true;
            case 3: // GET_LOCAL_PATH: the teach folder on the controller's disk, as its file service (SystemServer) serves it
                writeOptString(result, "/" + m_dir.getFolder().getName());
                return true;
            case 4: // GET_LIB_PATH
                writeOptString(result, "/_lib");
                return true;
            case 10: // GET_ROOT
                writeNode(result, m_root);
                return true;
            case 11: { // GET_CHILDREN
                TeachNode n = node(args.readInt());
                Vector children = n == null ? new Vector() : n.m_children;
                result.writeInt(children.size());
                for (int i = 0; i < children.size(); i++)
                    ((TeachNode) children.elementAt(i)).write(result);
                return true;
            }
            case 12: { // GET_ATTRIBUTES
                TeachNode n = node(args.readInt());
                Hashtable a = n == null ? new Hashtable() : n.m_attributes;
                result.writeInt(a.size());
                for (Enumeration e = a.keys(); e.hasMoreElements();) {
                    String name = (String) e.nextElement();
                    result.writeString(name);
                    result.writeString((String) a.get(name));
                }
                return true;
            }
            case 13: { // SET_ATTRIBUTE
                TeachNode n = node(args.readInt());
                String name = optString(args);
                String value = optString(args);
                boolean remove = args.readBool();
                boolean ok = n != null && name != null;
                if (ok && remove)
                    n.m_attributes.remove(name);
                else if (ok)
                    n.m_attributes.put(name, value == null ? "" : value);
                result.writeBool(ok);
                return true;
            }
            case 14: // SAVE_ATTRIBUTES: they are kept as they are set
                result.writeBool(node(args.readInt()) != null);
                return true;
            case 15: { // GET_VAR_ACCESS_HANDLE
                String path = optString(args);
                String key = path == null ? null : path.toLowerCase();
                boolean ok = part(path) != null;
                if (ok && !m_handles.contains(key))
                    m_handles.addElement(key);
                result.writeInt(ok ? m_handles.indexOf(key) + 1 : 0);
                return true;
            }
            case 20: { // ADD_PROGRAM
                TeachNode project = node(args.readInt());
                String name = optString(args);
                writeNode(result, addProgram(project, name));
                return true;
            }
            case 21: { // ADD_ROUTINE
                TeachNode program = node(args.readInt());
                String name = optString(args);
                TeachNode returnType = node(args.readInt());
                int flags = args.readInt();
                int visibility = args.readInt();
                TeachNode r = null;
                if (program != null && program.m_kind == TcStructuralNode.KIND_PROGRAM && name != null
                    && program.getChild(name) == null) {
                    r = node(program, TcStructuralNode.KIND_ROUTINE, name);
                    r.m_flags = flags;
                    r.m_visibility = visibility;
                    r.m_ref = returnType;
                }
                writeNode(result, r);
                return true;
            }
            case 22: { // RENAME_VARIABLE: not one a statement names
                TeachNode v = node(args.readInt());
                String name = optString(args);
                markReferenced();
                boolean ok = v != null && v.isVariable() && name != null && name.length() > 0
                    && v.m_parent.getChild(name) == null && !v.hasFlag(TcStructuralNode.FLAG_REFERENCED);
                if (ok) {
                    v.m_name = name;
                    declarationsChanged(v.m_parent);
                }
                writeNode(result, ok ? v : null);
                return true;
            }
            case 23: { // MOVE_VARIABLE: not out of the sight of a built program that names it
                TeachNode v = node(args.readInt());
                TeachNode scope = node(args.readInt());
                boolean ok = v != null && v.isVariable() && isScope(scope) && scope.getChild(v.m_name) == null;
                for (Enumeration e = m_programs.keys(); ok && e.hasMoreElements();) {
                    TeachNode n = (TeachNode) e.nextElement();
                    boolean names = ((TeachProgram) m_programs.get(n)).namedVariables().contains(v);
                    while (names && n != null && n != scope)
                        n = n.m_parent;
                    ok = n != null;
                }
                if (ok) {
                    TeachNode old = v.m_parent;
                    old.m_children.removeElement(v);
                    v.m_parent = scope;
                    v.m_decl = declaration(scope);
                    scope.m_children.addElement(v);
                    declarationsChanged(old);
                    declarationsChanged(scope);
                }
                writeNode(result, ok ? v : null);
                return true;
            }
            case 24: { // BUILD_PROJECT
                String path = optString(args);
                boolean build = args.readBool();
                boolean ok = build ? buildProject(path) : destroyProject(path);
                markReferenced();
                result.writeBool(ok);
                return true;
            }
            case 25: { // WRITE_BACK_SAVE_VALUES
                TeachNode n = node(args.readInt());
                TeachNode scope = n != null && n.isVariable() ? n.m_parent : n;
                boolean ok = isScope(scope) || scope == m_system;
                if (ok)
                    writeData(scope);
                result.writeBool(ok);
                return true;
            }
            case 26: { // ADD_VARIABLE
                TeachNode scope = node(args.readInt());
                String name = optString(args);
                TeachNode type = node(args.readInt());
                boolean global = args.readBool();
                TeachNode v = null;
                if (isScope(scope) && name != null && name.length() > 0 && scope.getChild(name) == null
                    && type != null && type.m_kind >= TcStructuralNode.KIND_TYPE_BOOL) {
                    v = addVariable(scope, name, type, TeachNode.initial(type), global);
                    declarationsChanged(scope);
                }
                writeNode(result, v);
                return true;
            }
            case 27: { // REMOVE_VARIABLE: not one a statement names
                TeachNode v = node(args.readInt());
                markReferenced();
                boolean ok = v != null && v.isVariable() && !v.hasFlag(TcStructuralNode.FLAG_REFERENCED);
                if (ok) {
                    v.m_parent.m_children.removeElement(v);
                    m_nodes.remove(new Integer(v.m_id));
                    declarationsChanged(v.m_parent);
                }
                result.writeBool(ok);
                return true;
            }
            case 30: { // MEMDUMP
                int handle = args.readInt();
                int offset = args.readInt();
                int size = args.readInt();
                Part p = handle > 0 && handle <= m_handles.size() ? part((String) m_handles.elementAt(handle - 1)) : null;
                byte[] mem = p == null ? null : p.getMemory();
                boolean ok = mem != null && offset >= 0 && size >= 0 && offset + size <= mem.length;
                result.writeBool(ok);
                if (ok) {
                    result.writeInt(size);
                    for (int i = 0; i < size; i++)
                        result.writeInt(mem[offset + i] & 0xFF);
                }
                return true;
            }
            case 40: // DIR_GET_PROJECTS
                writeEntries(result, m_dir.getProjects());
                return true;
            case 41: // DIR_GET_ENTRIES
                writeEntries(result, m_dir.getEntries(optString(args)));
                return true;
            case 42: // DIR_CREATE_PROJECT
                writeEntry(result, m_dir.createProject(optString(args)));
                return true;
            case 43: { // DIR_CREATE_PROGRAM
                String project = optString(args);
                writeEntry(result, m_dir.createProgram(project, optString(args)));
                return true;
            }
            case 44: { // DIR_COPY_PROJECT
                String path = optString(args);
                writeEntry(result, m_dir.copyProject(path, optString(args)));
                return true;
            }
            case 45: { // DIR_COPY_PROGRAM
                String path = optString(args);
                String project = optString(args);
                writeEntry(result, m_dir.copyProgram(path, project, optString(args)));
                return true;
            }
            case 46: { // DIR_RENAME: not while the project is built
                String path = optString(args);
                String name = optString(args);
                writeEntry(result, builtProject(path) == null ? m_dir.rename(path, name) : null);
                return true;
            }
            case 47: { // DIR_DELETE: not while the project is built
                String path = optString(args);
                result.writeBool(builtProject(path) == null && m_dir.delete(path));
                return true;
            }
            case 48: { // DIR_EXTRACT_ARCHIVE
                String archive = optString(args);
                result.writeInt(m_dir.extractArchive(archive, optString(args)));
                return true;
            }
            case 50: { // VAR_READ
                int n = args.readInt();
                result.writeInt(n);
                for (int i = 0; i < n; i++) {
                    Part p = part(optString(args));
                    Object value = p == null ? null : p.get();
                    writeOptString(result, value == null ? null : TeachNode.format(p.m_type, value));
                }
                return true;
            }
            case 51: { // VAR_WRITE
                Part p = part(optString(args));
                String text = optString(args);
                result.writeBool(p != null && text != null && p.parse(text));
                m_drives.reset();
                return true;
            }
            case 52: { // VAR_COPY
                Part dest = part(optString(args));
                Part src = part(optString(args));
                args.readBool(); // assign or copy: the same for elementary values
                Object value = dest == null || src == null ? null : TeachNode.convert(dest.m_type, src.get());
                // a structure or array is copied as its memory to one of the same type
                boolean memory = value == null && dest != null && dest.copy(src);
                if (value != null)
                    dest.set(value);
                result.writeBool(value != null || memory);
                return true;
            }
            case 53: { // VAR_GET_FLAGS: a position can be taught
                Part p = part(optString(args));
                result.writeInt(p == null ? -1 : isPosition(p.m_type) ? TcExecutionModel.VAR_TEACH : 0);
                return true;
            }
            case 54: { // VAR_GET_MAPTO
                Part p = part(optString(args), false);
                String target = p == null || !p.m_mapTo ? null : (String) m_references.get(p.key());
                result.writeInt(target == null ? 0 : 2);
                if (target != null) {
                    writeOptString(result, "I");
                    writeOptString(result, target);
                }
                return true;
            }
            case 55: { // VAR_SET_MAPTO: a variable of the type in the tree ("I"); an empty target clears it
                Part p = part(optString(args), false);
                String kind = optString(args);
                String target = optString(args);
                boolean mapTo = p != null && p.m_mapTo;
                boolean clear = mapTo && (target == null || target.length() == 0);
                if (clear)
                    m_references.remove(p.key());
                result.writeBool(clear || mapTo && "I".equals(kind) && p.parse(target));
                return true;
            }
            case 56: // VAR_GET_MOVE_MACROS: none without a robot
                optString(args);
                result.writeInt(-1);
                return true;
            case 57: // VAR_EXECUTE_MOVE_MACRO
                optString(args);
                optString(args);
                result.writeBool(false);
                return true;
            case 58: // VAR_TEACH
                result.writeBool(teach(part(optString(args))));
                return true;
            case 60: // EXEC_GET_UNITS
                result.writeInt(m_units.size());
                for (int i = 0; i < m_units.size(); i++)
                    ((Unit) m_units.elementAt(i)).write(result);
                return true;
            case 61: { // EXEC_COMMAND
                int command = args.readInt();
                int id = args.readInt();
                int arg = args.readInt();
                String key = optString(args);
                int n = args.readInt();
                for (int i = 0; i < n; i++)
                    optString(args);
                result.writeBool(command(command, id, arg, key));
                return true;
            }
            case 70: { // EDIT_OPEN
                TeachNode program = node(args.readInt());
                int editor = 0;
                if (program != null && m_programs.get(program) != null) {
                    editor = ++m_nextEditor;
                    m_editors.put(new Integer(editor), program);
                }
                result.writeInt(editor);
                return true;
            }
            case 71: // EDIT_CLOSE
                result.writeBool(m_editors.remove(new Integer(args.readInt())) != null);
                return true;
            case 72: { // EDIT_GET_RANGE
                TeachProgram p = editor(args.readInt());
                result.writeBool(p != null);
                if (p != null) {
                    result.writeInt(0);
                    result.writeInt(p.getLineCount() - 1);
                }
                return true;
            }
            case 73: { // EDIT_GET_LINE
                TeachProgram p = editor(args.readInt());
                int line = args.readInt();
                writeOptString(result, p == null ? null : p.getLine(line));
                return true;
            }
            case 74: { // EDIT_INSERT
                TeachProgram p = editor(args.readInt());
                int line = args.readInt();
                String text = optString(args);
                int lines = p == null ? 0 : p.getLineCount();
                boolean inserted = p != null && p.insert(line, text);
                result.writeBool(inserted);
                if (inserted)
                    markReferenced();
                // a loaded routine's counter moves down with its statement; one on no line (an empty
                // text) that isn't running stands on the first statement
                for (int i = 0; inserted && i < m_units.size(); i++) {
                    Unit u = (Unit) m_units.elementAt(i);
                    if (u.m_kind != TcExecUnit.KIND_ROUTINE || program(u.m_struct) != p)
                        continue;
                    if (u.m_run.m_ip >= line && !(u.m_replaced && u.m_run.m_ip == line))
                        u.m_run.m_ip += p.getLineCount() - lines;
                    else if (u.m_state != STATE_RUNNING)
                        restart(u, p);
                    u.m_replaced = false;
                }
                return true;
            }
            case 75: { // EDIT_REMOVE
                TeachProgram p = editor(args.readInt());
                int line = args.readInt();
                int count = args.readInt();
                boolean removed = p != null && p.remove(line, count);
                result.writeBool(removed);
                if (removed)
                    markReferenced();
                // a loaded routine's counter moves up with its statement, or stays on the line of its
                // removed statement
                for (int i = 0; removed && i < m_units.size(); i++) {
                    Unit u = (Unit) m_units.elementAt(i);
                    if (u.m_kind != TcExecUnit.KIND_ROUTINE || program(u.m_struct) != p)
                        continue;
                    u.m_replaced = u.m_run.m_ip >= line && u.m_run.m_ip < line + count;
                    if (u.m_run.m_ip >= line + count)
                        u.m_run.m_ip -= count;
                }
                return true;
            }
            case 80: { // ERR_CHECK
                Vector errors = errors(node(args.readInt()), true);
                result.writeBool(!errors.isEmpty());
                return true;
            }
            case 81: { // ERR_GET_LIST
                Vector errors = errors(node(args.readInt()), false);
                result.writeInt(errors.size());
                for (int i = 0; i < errors.size(); i++) {
                    Object[] e = (Object[]) errors.elementAt(i);
                    result.writeInt(((Integer) e[0]).intValue());
                    result.writeInt(1); // kind: error
                    result.writeInt(((Integer) e[1]).intValue());
                    result.writeInt(((Integer) e[2]).intValue());
                    writeOptString(result, (String) e[3]);
                    writeOptString(result, (String) e[4]);
                }
                return true;
            }
            case 90: // CP_IS_ACTIVATED
                result.writeBool(m_codePointsActivated);
                return true;
            case 91: // CP_SET_ACTIVATED
                m_codePointsActivated = args.readBool();
                result.writeBool(true);
                return true;
            case 92: { // CP_GET
                TeachNode routine = node(args.readInt());
                Hashtable cps = codePoints(routine);
                TeachProgram p = program(routine);
                result.writeInt(2 * cps.size());
                for (Enumeration e = cps.keys(); e.hasMoreElements();) {
                    Integer line = (Integer) e.nextElement();
                    result.writeInt(line.intValue());
                    result.writeInt((((Boolean) cps.get(line)).booleanValue() ? 1 : 0)
                        | (TeachProgram.isStatement(p, line.intValue()) ? 2 : 0));
                }
                return true;
            }
            case 93: { // CP_SET
                TeachNode routine = node(args.readInt());
                int line = args.readInt();
                boolean enabled = args.readBool();
                boolean valid = TeachProgram.isStatement(program(routine), line);
                if (valid)
                    codePoints(routine).put(new Integer(line), Boolean.valueOf(enabled));
                result.writeBool(valid);
                return true;
            }
            case 94: { // CP_REMOVE
                TeachNode routine = node(args.readInt());
                int line = args.readInt();
                result.writeBool(codePoints(routine).remove(new Integer(line)) != null);
                return true;
            }
            default:
                return false;
        }
    }

    private static void writeEntries(RPCOutputStream out, Vector entries) {
        out.writeInt(entries.size());
        for (int i = 0; i < entries.size(); i++) {
            Object[] e = (Object[]) entries.elementAt(i);
            out.writeString((String) e[0]);
            out.writeString((String) e[1]);
            out.writeInt(((Integer) e[2]).intValue());
        }
    }

    private static boolean isScope(TeachNode n) {
        return n != null && (n.m_kind == TcStructuralNode.KIND_PROGRAM || n.m_kind == TcStructuralNode.KIND_PROJECT
            || n.m_kind == TcStructuralNode.KIND_GLOBAL);
    }

    /**
     * The variable or part at the full path ("_system._global.Sample.Main.counter",
     * "_system.gRcDataRobot[0].nrOfAxes"), through MAPTO references to their targets, or null.
     */
    Part part(String path) {
        return part(path, true);
    }

    /**
     * The part at the path; a MAPTO component at its end is followed to its target when follow
     * is true.
     */
    private Part part(String path, boolean follow) {
        if (path == null)
            return null;
        TeachNode n = m_root;
        Part p = null;
        StringTokenizer st = new StringTokenizer(path, ".");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            int b = token.indexOf('[');
            String key = (b < 0 ? token : token.substring(0, b)).trim();
            if (p == null) {
                n = n.getChild(key);
                if (n == null || !n.isVariable() && b >= 0)
                    return null;
                if (!n.isVariable())
                    continue;
                p = new Part(n, n.m_ref, 0);
            } else {
                p = p.member(key);
            }
            for (; p != null && b >= 0; b = token.indexOf('[', b + 1)) {
                int e = token.indexOf(']', b);
                p = e < 0 ? null : p.element(token.substring(b + 1, e));
            }
            if (p != null && p.m_mapTo && (follow || st.hasMoreTokens()))
                p = part((String) m_references.get(p.key()));
            if (p == null)
                return null;
        }
        return p;
    }

    /**
     * A variable or a part of it (a component, an array element): its type and where it lies in
     * the variable's memory.
     */
    class Part {
        TeachNode m_var;
        TeachNode m_type;
        int m_offset;
        /** a MAPTO component, its target of the type */
        boolean m_mapTo;

        Part(TeachNode var, TeachNode type, int offset) {
            m_var = var;
            m_type = type;
            m_offset = offset;
        }

        /** The component of a structure, or null. */
        Part member(String key) {
            TeachNode c = m_type.isStructured() ? m_type.getChild(key) : null;
            Part p = c == null ? null : new Part(m_var, c.m_ref, m_offset + c.m_memOffset);
            if (p != null)
                p.m_mapTo = c.hasFlag(TcStructuralNode.FLAG_MAPTO);
            return p;
        }

        String key() {
            return m_var.m_id + "@" + m_offset;
        }

        /** The element of an array at the index, or null. */
        Part element(String index) {
            try {
                int i = Integer.parseInt(index.trim());
                if (m_type.m_kind != TcStructuralNode.KIND_TYPE_ARRAY || i < m_type.m_lower || i > m_type.m_upper)
                    return null;
                return new Part(m_var, m_type.m_ref, m_offset + (i - m_type.m_lower) * m_type.m_ref.m_memSize);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        /** The elementary value, null for a structure or array. */
        Object get() {
            return m_var.m_value instanceof byte[] ? TeachNode.load(m_type, (byte[]) m_var.m_value, m_offset) : m_var.m_value;
        }

        /** Sets an elementary value as TeachNode.convert gives it. */
        void set(Object value) {
            if (m_var.m_value instanceof byte[])
                TeachNode.store(m_type, value, (byte[]) m_var.m_value, m_offset);
            else
                m_var.m_value = value;
        }

        /**
         * Copies a structure or array of the same type as its memory (VAR_COPY, an assignment);
         * false for another part.
         */
        boolean copy(Part src) {
            if (src == null || src.m_type != m_type || m_type.m_kind <= TcStructuralNode.KIND_TYPE_STRING)
                return false;
            System.arraycopy(src.getMemory(), 0, (byte[]) m_var.m_value, m_offset, m_type.m_memSize);
            return true;
        }

        byte[] getMemory() {
            byte[] mem = new byte[m_type.m_memSize];
            System.arraycopy(m_var.getMemory(), m_offset, mem, 0, mem.length);
            return mem;
        }

        /** Sets the value of a text, an array's elements from "[v, v, ...]"; false when it doesn't fit. */
        boolean parse(String text) {
            String t = text.trim();
            if (m_mapTo) {
                Part target = part(t);
                if (target == null || target.m_type != m_type)
                    return false;
                m_references.put(key(), t);
                return true;
            }
            if (m_type.m_kind == TcStructuralNode.KIND_TYPE_ARRAY && t.startsWith("[") && t.endsWith("]")) {
                StringTokenizer st = new StringTokenizer(t.substring(1, t.length() - 1), ",");
                for (int i = m_type.m_lower; st.hasMoreTokens(); i++) {
                    Part e = element(String.valueOf(i));
                    if (e == null || !e.parse(st.nextToken()))
                        return false;
                }
                return true;
            }
            Object value = TeachNode.parse(m_type, t);
            if (value != null)
                set(value);
            return value != null;
        }
    }

    private TeachProgram editor(int editor) {
        TeachNode program = (TeachNode) m_editors.get(new Integer(editor));
        return program == null ? null : (TeachProgram) m_programs.get(program);
    }

    /**
     * The program text a routine (or program) node belongs to, or null.
     */
    private TeachProgram program(TeachNode n) {
        TeachNode program = n == null ? null : n.getScope(TcStructuralNode.KIND_PROGRAM);
        return program == null ? null : (TeachProgram) m_programs.get(program);
    }

    private Hashtable codePoints(TeachNode routine) {
        Integer id = new Integer(routine == null ? 0 : routine.m_id);
        Hashtable cps = (Hashtable) m_codePoints.get(id);
        if (cps == null) {
            cps = new Hashtable();
            if (routine != null)
                m_codePoints.put(id, cps);
        }
        return cps;
    }

    // ---- building ----

    /**
     * The built project (or _global) whose folder holds the path, or null.
     */
    private TeachNode builtProject(String path) {
        if (path == null)
            return null;
        String p = path.toLowerCase();
        for (int i = -1; i < m_global.m_children.size(); i++) {
            TeachNode project = i < 0 ? m_global : (TeachNode) m_global.m_children.elementAt(i);
            String d = project.m_dirEntryPath == null ? null : project.m_dirEntryPath.toLowerCase();
            if ((project.m_kind == TcStructuralNode.KIND_PROJECT || project == m_global) && d != null && (p.equals(d) || p.startsWith(d + "/")))
                return project;
        }
        return null;
    }

    /**
     * Builds the project of the folder anew: its variables, its programs with their variables
     * and unnamed routine, and their texts; what doesn't read is an error of the project.
     */
    private boolean buildProject(String path) throws IOException {
        File folder = m_dir.file(path);
        if (folder == null || !folder.isDirectory())
            return false;
        if (builtProject(path) == m_global) { // built at the start, for good: its program files not yet built are read (e.g. pasted)
            File[] programs = TeachDirectory.programFiles(folder);
            for (int i = 0; i < programs.length; i++)
                if (m_global.getChild(TeachDirectory.baseName(programs[i].getName())) == null)
                    loadProgram(m_global, programs[i]);
            return true;
        }
        destroyProject(path);
        build(node(m_global, TcStructuralNode.KIND_PROJECT, TeachDirectory.baseName(folder.getName())), folder);
        return true;
    }

    /**
     * Builds a project of its folder; _global is built so at the start, of its folder
     * TeachDirectory.GLOBAL_PROJECT.
     */
    private void build(TeachNode project, File folder) throws IOException {
        project.m_dirEntryPath = m_dir.path(folder);
        node(project, TcStructuralNode.KIND_PROGRAM, TeachDirectory.GLOBAL_VARS).m_flags = TcStructuralNode.FLAG_USER;
        readData(project, new File(folder, TeachDirectory.PROJECT_DATA));
        File[] programs = TeachDirectory.programFiles(folder);
        for (int i = 0; i < programs.length; i++)
            loadProgram(project, programs[i]);
        m_data.log("teach", "project " + project.m_name + " built");
    }

    private TeachNode loadProgram(TeachNode project, File file) throws IOException {
        TeachNode program = node(project, TcStructuralNode.KIND_PROGRAM, TeachDirectory.baseName(file.getName()));
        program.m_dirEntryPath = m_dir.path(file);
        if (m_programAttributes.get(program.m_dirEntryPath) == null)
            m_programAttributes.put(program.m_dirEntryPath, program.m_attributes);
        program.m_attributes = (Hashtable) m_programAttributes.get(program.m_dirEntryPath);
        readData(program, TeachDirectory.dataFile(file));
        TeachNode routine = node(program, TcStructuralNode.KIND_ROUTINE, "*");
        routine.m_flags = TcStructuralNode.FLAG_UNNAMED;
        m_programs.put(program, new TeachProgram(this, file, program));
        return program;
    }

    private TeachNode addProgram(TeachNode project, String name) throws IOException {
        if (project == null || project.m_kind != TcStructuralNode.KIND_PROJECT && project != m_global
            || project.getChild(name) != null)
            return null;
        Object[] entry = m_dir.createProgram(project.m_dirEntryPath, name);
        return entry == null ? null : loadProgram(project, m_dir.file((String) entry[1]));
    }

    private boolean destroyProject(String path) {
        TeachNode project = builtProject(path);
        if (project == null || project == m_global)
            return false;
        for (int i = m_units.size() - 1; i >= 0; i--) {
            Unit u = (Unit) m_units.elementAt(i);
            if (u.m_struct == project || u.m_struct != null && u.m_struct.getScope(TcStructuralNode.KIND_PROJECT) == project)
                m_units.removeElementAt(i);
        }
        forget(project);
        project.m_parent.m_children.removeElement(project);
        m_data.log("teach", "project " + project.m_name + " destroyed");
        return true;
    }

    /**
     * Marks the variables that a statement of a built program names as referenced (each name read
     * as its program reads it), and no others.
     */
    private void markReferenced() {
        for (Enumeration e = m_nodes.elements(); e.hasMoreElements();) {
            TeachNode n = (TeachNode) e.nextElement();
            n.m_flags &= ~TcStructuralNode.FLAG_REFERENCED;
        }
        for (Enumeration e = m_programs.elements(); e.hasMoreElements();) {
            Vector named = ((TeachProgram) e.nextElement()).namedVariables();
            for (int i = 0; i < named.size(); i++)
                ((TeachNode) named.elementAt(i)).m_flags |= TcStructuralNode.FLAG_REFERENCED;
        }
    }

    private void forget(TeachNode n) {
        m_nodes.remove(new Integer(n.m_id));
        m_programs.remove(n);
        m_dataErrors.remove(n);
        m_codePoints.remove(new Integer(n.m_id));
        for (Enumeration e = m_editors.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            if (m_editors.get(key) == n)
                m_editors.remove(key);
        }
        for (int i = 0; i < n.m_children.size(); i++)
            forget((TeachNode) n.m_children.elementAt(i));
    }

    private TeachNode addVariable(TeachNode scope, String name, TeachNode type, Object value, boolean global) {
        TeachNode v = node(scope, TcStructuralNode.KIND_VARIABLE, name);
        v.m_ref = type;
        v.m_value = value;
        v.m_flags = (scope == m_system ? 0 : TcStructuralNode.FLAG_USER) | (global ? TcStructuralNode.FLAG_GLOBAL : 0);
        v.m_decl = declaration(scope);
        scope.layout();
        return v;
    }

    /**
     * The node that declares a variable of the scope: a project's (and _global's) _globalvars
     * program, else none (the scope itself).
     */
    private TeachNode declaration(TeachNode scope) {
        return scope.m_kind == TcStructuralNode.KIND_PROJECT || scope == m_global ? scope.getChild(TeachDirectory.GLOBAL_VARS) : null;
    }

    /**
     * The type of the name (elementary, or a structure of _system) or of "ARRAY[lower..upper] OF
     * TYPE", or null.
     */
    private TeachNode type(String name) {
        String n = name.trim();
        if (n.toUpperCase().startsWith("ARRAY"))
            return arrayType(n);
        TeachNode t = m_root.getChild(n);
        if (t == null)
            t = m_system.getChild(n);
        return t != null && t.m_kind >= TcStructuralNode.KIND_TYPE_BOOL ? t : null;
    }

    /**
     * The array type of the text "ARRAY[lower..upper] OF TYPE", made (in _system, private) when
     * new; null when the text is none.
     */
    private TeachNode arrayType(String text) {
        int b = text.indexOf('[');
        int dots = text.indexOf("..");
        int e = text.indexOf(']');
        int of = text.toUpperCase().indexOf(" OF ", e);
        TeachNode elem = b < 0 || dots < b || e < dots || of < 0 ? null : type(text.substring(of + 4));
        try {
            int lower = Integer.parseInt(text.substring(b + 1, dots).trim());
            int upper = Integer.parseInt(text.substring(dots + 2, e).trim());
            String name = "ARRAY[" + lower + ".." + upper + "] OF " + (elem == null ? "" : elem.m_name);
            TeachNode t = m_system.getChild(name);
            if (t == null && elem != null && lower <= upper) {
                t = node(m_system, TcStructuralNode.KIND_TYPE_ARRAY, name);
                t.m_visibility = TcStructuralNode.VISIBILITY_PRIVATE;
                t.m_ref = elem;
                t.m_lower = lower;
                t.m_upper = upper;
                t.m_memSize = (upper - lower + 1) * elem.m_memSize;
            }
            return t;
        } catch (RuntimeException x) {
            return null;
        }
    }

    private void readData(TeachNode scope, File file) throws IOException {
        Vector errors = new Vector();
        m_dataErrors.put(scope, errors);
        if (file.isFile())
            readData(scope, new FileInputStream(file), errors);
    }

    /**
     * Reads the declarations of a data file: lines "[GLOBAL] name : TYPE [:= value]", values of
     * parts "path := value" (an array's elements "[value, value, ...]"), and structure types
     * "TYPE name : STRUCT", a line "name : TYPE" per component ("name : MAPTO TYPE" for a
     * reference, its value the path of its target), "END_STRUCT" (private, in _system; units
     * alike but public, "TYPE name : UNIT" to "END_UNIT"; a routine's parameters alike, "ROUTINE name" to
     * "END_ROUTINE"); a TYPE is a type's name or "ARRAY[lower..upper] OF
     * TYPE"; a ';' may end a line, comments follow "//" outside 'strings'. What doesn't read is added to errors as
     * { Integer row, Integer column, message }.
     */
    private void readData(TeachNode scope, java.io.InputStream stream, Vector errors) throws IOException {
        if (stream == null)
            return;
        BufferedReader in = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        TeachNode struct = null;
        try {
            String line;
            for (int row = 0; (line = in.readLine()) != null; row++) {
                int comment = TeachProgram.comment(line);
                String s = (comment >= 0 ? line.substring(0, comment) : line).trim();
                if (s.endsWith(";"))
                    s = s.substring(0, s.length() - 1).trim();
                if (s.length() == 0)
                    continue;
                boolean global = s.toUpperCase().startsWith("GLOBAL ");
                if (global)
                    s = s.substring(7).trim();
                int colon = s.indexOf(':');
                int assign = colon < 0 ? -1 : s.indexOf(":=", colon);
                String name = colon < 0 ? "" : s.substring(0, colon).trim();
                String error = null;
                String kind = colon < 0 ? "" : s.substring(colon + 1).trim().toUpperCase();
                if (s.toUpperCase().startsWith("TYPE ") && colon > 0 && (kind.equals("STRUCT") || kind.equals("UNIT"))) {
                    name = s.substring(5, colon).trim();
                    struct = type(name) == null ? node(m_system, kind.equals("UNIT") ? TcStructuralNode.KIND_TYPE_UNIT
                        : TcStructuralNode.KIND_TYPE_STRUCT, name) : null;
                    if (struct == null)
                        error = name + " is declared twice";
                    else if (kind.equals("STRUCT"))
                        struct.m_visibility = TcStructuralNode.VISIBILITY_PRIVATE;
                } else if (s.toUpperCase().startsWith("ROUTINE ") && struct == null) {
                    name = s.substring(8).trim();
                    struct = scope.getChild(name) == null ? node(scope, TcStructuralNode.KIND_ROUTINE, name) : null;
                    if (struct == null)
                        error = name + " is declared twice";
                } else if ((s.equalsIgnoreCase("END_STRUCT") || s.equalsIgnoreCase("END_UNIT")
                    || s.equalsIgnoreCase("END_ROUTINE")) && struct != null) {
                    struct.layout();
                    struct = null;
                } else if (assign >= 0 && assign == colon) {
                    Part p = part(scope.getPath() + "." + name, false);
                    if (p == null || !p.parse(s.substring(assign + 2)))
                        error = "value expected: path := value";
                } else {
                    String t = colon < 0 ? "" : (assign < 0 ? s.substring(colon + 1) : s.substring(colon + 1, assign)).trim();
                    boolean mapTo = struct != null && t.toUpperCase().startsWith("MAPTO ");
                    TeachNode type = colon < 0 ? null : type(mapTo ? t.substring(6) : t);
                    Object value = type == null || struct != null && assign >= 0 ? null
                        : assign < 0 ? TeachNode.initial(type) : TeachNode.parse(type, s.substring(assign + 2));
                    if (name.length() == 0 || type == null || value == null)
                        error = "declaration expected: name : type := value";
                    else if ((struct != null ? struct : scope).getChild(name) != null)
                        error = name + " is declared twice";
                    else if (struct != null) {
                        TeachNode c = node(struct, TcStructuralNode.KIND_VARIABLE, name);
                        c.m_ref = type;
                        c.m_flags = (struct.m_kind == TcStructuralNode.KIND_ROUTINE ? TcStructuralNode.FLAG_PARAMETER
                            : TcStructuralNode.FLAG_COMPONENT) | (mapTo ? TcStructuralNode.FLAG_MAPTO : 0);
                    } else
                        addVariable(scope, name, type, value, global);
                }
                if (error != null)
                    errors.addElement(new Object[] { new Integer(row), new Integer(0), error });
            }
        } finally {
            in.close();
        }
    }

    private File dataFile(TeachNode scope) {
        if (scope.m_kind == TcStructuralNode.KIND_PROJECT || scope == m_global)
            return new File(m_dir.file(scope.m_dirEntryPath), TeachDirectory.PROJECT_DATA);
        if (scope.m_kind == TcStructuralNode.KIND_PROGRAM)
            return TeachDirectory.dataFile(m_dir.file(scope.m_dirEntryPath));
        return null;
    }

    /**
     * Writes the declarations of the scope with the current values to its data file.
     */
    private void writeData(TeachNode scope) throws IOException {
        File file = dataFile(scope);
        if (file == null)
            return;
        Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
        try {
            for (int i = 0; i < scope.m_children.size(); i++) {
                TeachNode v = (TeachNode) scope.m_children.elementAt(i);
                if (!v.isVariable())
                    continue;
                boolean parts = v.m_value instanceof byte[];
                out.write((v.hasFlag(TcStructuralNode.FLAG_GLOBAL) ? "GLOBAL " : "") + v.m_name + " : "
                    + v.m_ref.m_name + (parts ? "" : " := " + literal(v.m_ref, v.m_value)) + "\n");
                if (parts)
                    writeParts(out, v.m_name, new Part(v, v.m_ref, 0));
            }
        } finally {
            out.close();
        }
    }

    private static String literal(TeachNode type, Object value) {
        String text = TeachNode.format(type, value);
        return type.m_kind == TcStructuralNode.KIND_TYPE_STRING ? "'" + text + "'" : text;
    }

    /**
     * Writes the elementary parts of a structure or array as lines "path := value".
     */
    private static void writeParts(Writer out, String path, Part p) throws IOException {
        TeachNode t = p.m_type;
        for (int i = t.m_lower; t.m_kind == TcStructuralNode.KIND_TYPE_ARRAY && i <= t.m_upper; i++)
            writeParts(out, path + "[" + i + "]", p.element(String.valueOf(i)));
        for (int i = 0; t.isStructured() && i < t.m_children.size(); i++) {
            String name = ((TeachNode) t.m_children.elementAt(i)).m_name;
            writeParts(out, path + "." + name, p.member(name));
        }
        if (t.m_kind <= TcStructuralNode.KIND_TYPE_STRING)
            out.write(path + " := " + literal(t, p.get()) + "\n");
    }

    /**
     * A variable of the scope came, went or was renamed: the data file is written, the memory laid
     * out and the program texts read again.
     */
    private void declarationsChanged(TeachNode scope) throws IOException {
        scope.layout();
        writeData(scope);
        for (Enumeration e = m_programs.elements(); e.hasMoreElements();)
            ((TeachProgram) e.nextElement()).check();
    }

    /**
     * { Integer nr, Integer row, Integer column, path, message } per error of the project (null:
     * of all), checked again first when check is true.
     */
    private Vector errors(TeachNode project, boolean check) {
        Vector errors = new Vector();
        for (Enumeration e = m_dataErrors.keys(); e.hasMoreElements();) {
            TeachNode scope = (TeachNode) e.nextElement();
            if (project == null || scope.getScope(TcStructuralNode.KIND_PROJECT) == project)
                addErrors(errors, ERROR_DECLARATION, m_dir.path(dataFile(scope)), (Vector) m_dataErrors.get(scope));
        }
        for (Enumeration e = m_programs.keys(); e.hasMoreElements();) {
            TeachNode program = (TeachNode) e.nextElement();
            TeachProgram p = (TeachProgram) m_programs.get(program);
            if (project != null && program.m_parent != project)
                continue;
            if (check)
                p.check();
            addErrors(errors, ERROR_STATEMENT, program.m_dirEntryPath, p.getErrors());
        }
        return errors;
    }

    private static void addErrors(Vector errors, int nr, String path, Vector found) {
        for (int i = 0; i < found.size(); i++) {
            Object[] f = (Object[]) found.elementAt(i);
            errors.addElement(new Object[] { new Integer(nr), f[0], f[1], path, f[2] });
        }
    }

    // ---- execution ----

    private Unit unit(int id) {
        for (int i = 0; i < m_units.size(); i++) {
            Unit u = (Unit) m_units.elementAt(i);
            if (u.m_id == id)
                return u;
        }
        return null;
    }

    private Unit unitOf(TeachNode struct) {
        for (int i = 0; i < m_units.size(); i++) {
            Unit u = (Unit) m_units.elementAt(i);
            if (u.m_struct == struct)
                return u;
        }
        return null;
    }

    private Unit addUnit(Unit parent, int kind, String name, TeachNode struct, int state) {
        Unit u = new Unit();
        u.m_id = ++m_nextUnit;
        u.m_parent = parent;
        u.m_kind = kind;
        u.m_name = name;
        u.m_struct = struct;
        u.m_state = state;
        // after the parent and the units already below it
        int at = m_units.indexOf(parent) + 1;
        while (at < m_units.size() && ((Unit) m_units.elementAt(at)).m_parent == parent)
            at++;
        m_units.insertElementAt(u, at);
        return u;
    }

    private Unit loadProject(TeachNode project) {
        if (project == null || project.m_kind != TcStructuralNode.KIND_PROJECT && project != m_global)
            return null;
        Unit u = unitOf(project);
        return u != null ? u : addUnit((Unit) m_units.elementAt(0), TcExecUnit.KIND_PROJECT, project.m_name, project, STATE_LOADED);
    }

    /**
     * Loads the program with its project: its unnamed routine stands, not started, on its first
     * statement.
     */
    private Unit loadProgram(TeachNode program) {
        TeachProgram text = (TeachProgram) m_programs.get(program);
        TeachNode routine = program == null ? null : program.getChild("*");
        Unit project = text == null || routine == null ? null : loadProject(program.m_parent);
        if (project == null)
            return null;
        Unit u = unitOf(routine);
        if (u == null)
            u = addUnit(project, TcExecUnit.KIND_ROUTINE, program.m_name, routine, STATE_NOT_STARTED);
        u.m_run.m_ip = text.nextStatement(0);
        return u;
    }

    private boolean command(int command, int id, int arg, String key) {
        if (command == TcExecUnit.CMD_LOAD_PROJECT)
            return loadProject(node(id)) != null;
        if (command == TcExecUnit.CMD_LOAD_PROGRAM)
            return loadProgram(node(id)) != null;
        if (command == TcExecUnit.CMD_EXECUTE_ROUTINE) {
            // only the unnamed routines hold statements here
            TeachNode routine = node(id);
            Unit u = routine != null && routine.hasFlag(TcStructuralNode.FLAG_UNNAMED) ? loadProgram(routine.m_parent) : null;
            if (u != null)
                u.m_state = STATE_RUNNING;
            return u != null;
        }
        Unit u = unit(id);
        if (u == null)
            return false;
        if (command == TcExecUnit.CMD_UNLOAD_PROJECT) {
            if (u.m_kind != TcExecUnit.KIND_PROJECT)
                return false;
            for (int i = m_units.size() - 1; i >= 0; i--) {
                if (((Unit) m_units.elementAt(i)).m_parent == u)
                    m_units.removeElementAt(i);
            }
            m_units.removeElement(u);
            return true;
        }
        if (command == TcExecUnit.CMD_STOP) {
            for (int i = 0; i < m_units.size(); i++) {
                Unit r = (Unit) m_units.elementAt(i);
                if (r == u && r.m_kind == TcExecUnit.KIND_ROUTINE || r.m_parent == u)
                    stop(r);
            }
            return true;
        }
        TeachProgram text = program(u.m_struct);
        if (u.m_kind != TcExecUnit.KIND_ROUTINE || text == null)
            return false;
        switch (command) {
            case TcExecUnit.CMD_SET_INSTRUCTION_POINTER:
                if (u.m_state == STATE_RUNNING || !TeachProgram.isStatement(text, arg))
                    return false;
                // set where it stands, the run goes on with its loops' counters
                if (u.m_run.m_ip != arg) {
                    u.m_run = new TeachProgram.Run();
                    u.m_run.m_ip = arg;
                }
                return true;
            case TcExecUnit.CMD_SET_STEPPING:
                u.m_stepping = arg != 0;
                return true;
            case TcExecUnit.CMD_INTERRUPT:
                if (u.m_state == STATE_RUNNING)
                    u.m_state = STATE_INTERRUPTED;
                return true;
            case TcExecUnit.CMD_START:
                restart(u, text);
                u.m_toBreakpoint = false;
                if (u.m_stepping)
                    execute(u, text);
                else
                    u.m_state = STATE_RUNNING;
                return true;
            case TcExecUnit.CMD_STEP:
                restart(u, text);
                if (arg == STEP_TO_BREAKPOINT) {
                    u.m_toBreakpoint = true;
                    u.m_state = STATE_RUNNING;
                } else {
                    execute(u, text);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * A routine that has ended starts again on its first statement.
     */
    private static void restart(Unit u, TeachProgram text) {
        if (u.m_run.m_ip < 0) {
            u.m_run = new TeachProgram.Run();
            u.m_run.m_ip = text.nextStatement(0);
        }
    }

    /**
     * Ends the routine: stopped, it stands on its first statement again, as after loading (the
     * teach view shows a routine on no line as a program not loaded).
     */
    private void stop(Unit u) {
        u.m_state = STATE_STOPPED;
        u.m_toBreakpoint = false;
        u.m_run = new TeachProgram.Run();
        TeachProgram text = program(u.m_struct);
        if (text != null)
            restart(u, text);
    }

    /**
     * Runs one statement of the routine and holds it after it.
     */
    private void execute(Unit u, TeachProgram text) {
        if (!run(u, text))
            return;
        if (u.m_run.m_ip < 0)
            stop(u);
        else
            u.m_state = STATE_INTERRUPTED;
    }

    /**
     * Runs the statement the routine stands on; false when that fails and ended the routine.
     */
    private boolean run(Unit u, TeachProgram text) {
        try {
            text.step(u.m_run);
            return true;
        } catch (RuntimeException e) {
            m_data.log("teach", u.m_name + " line " + u.m_run.m_ip + ": " + e.getMessage());
            stop(u);
            return false;
        }
    }

    /**
     * True for the robot's position type POSITION_TYPE and the units that extend it.
     */
    private static boolean isPosition(TeachNode type) {
        for (TeachNode t = type; t != null && t.m_kind == TcStructuralNode.KIND_TYPE_UNIT; t = t.m_ref) {
            if (t.m_name.equalsIgnoreCase(POSITION_TYPE))
                return true;
        }
        return false;
    }

    /**
     * Takes the robot's current axis positions (JOINTS) into the components of a position, one
     * after the other; false for no position or no robot positions.
     */
    private boolean teach(Part position) {
        if (position == null || !isPosition(position.m_type) || part(JOINTS + "[0]") == null)
            return false;
        Vector components = position.m_type.m_children;
        for (int i = 0; i < components.size(); i++) {
            Part joint = part(JOINTS + "[" + i + "]");
            Part c = position.member(((TeachNode) components.elementAt(i)).m_name);
            Object value = joint == null || c == null ? null : TeachNode.convert(c.m_type, joint.get());
            if (value != null)
                c.set(value);
        }
        return true;
    }

    /**
     * The program of the robot: the first started, else the first loaded; null for none.
     */
    private Unit robotUnit() {
        Unit program = null;
        for (int i = 0; i < m_units.size(); i++) {
            Unit u = (Unit) m_units.elementAt(i);
            boolean started = u.m_state == STATE_RUNNING || u.m_state == STATE_INTERRUPTED;
            if (u.m_kind == TcExecUnit.KIND_ROUTINE && (program == null || started && program.m_state != STATE_RUNNING
                && program.m_state != STATE_INTERRUPTED))
                program = u;
        }
        return program;
    }

    /**
     * The name of the robot's program, "project.program"; "" for none.
     */
    private String robotProgram(Unit program) {
        TeachNode p = program == null ? null : program.m_struct.m_parent;
        return p == null ? "" : p.m_parent.m_name + "." + p.m_name;
    }

    /**
     * The robot control's side of the position monitor (POSITION_MASK): while it is shown with a
     * position chosen (one that exists), Activate is enabled while the function of that position
     * is off, Deactivate while it is on; a pressed key switches the function and is let go.
     */
    private void positionMask() {
        Part shown = part(POSITION_MASK + "controlMaskIsShown");
        Part chosen = part(POSITION_MASK + "chosenPos", false);
        Part activate = part(POSITION_MASK + "BtnActivateFunc.pressed");
        Part deactivate = part(POSITION_MASK + "BtnDeactivateFunc.pressed");
        if (shown == null || chosen == null || activate == null || deactivate == null)
            return;
        String position = (String) m_references.get(chosen.key());
        position = position == null || part(position) == null ? null : position.toLowerCase();
        if (position != null && Boolean.TRUE.equals(activate.get()) && !m_functions.contains(position))
            m_functions.addElement(position);
        if (Boolean.TRUE.equals(deactivate.get()))
            m_functions.removeElement(position);
        activate.set(Boolean.FALSE);
        deactivate.set(Boolean.FALSE);
        boolean on = m_functions.contains(position);
        boolean active = Boolean.TRUE.equals(shown.get()) && position != null;
        part(POSITION_MASK + "BtnActivateFunc.enabled").set(Boolean.valueOf(active && !on));
        part(POSITION_MASK + "BtnDeactivateFunc.enabled").set(Boolean.valueOf(active && on));
    }

    /**
     * The robot control focuses a kinematic (the catalog's Application.RC.focusedKinematic): one of
     * the robots becomes the selected robot.
     */
    synchronized void focusKinematic(int kinematic) {
        if (kinematic >= 0 && part(ROBOT_NAMES + "[" + kinematic + "]") != null)
            part(SELECTED_ROBOT).set(new Long(kinematic));
    }

    /**
     * The bytes of memory the variables of the structure tree take.
     */
    synchronized int usedMemory() {
        int used = 0;
        for (Enumeration e = m_nodes.elements(); e.hasMoreElements();) {
            TeachNode n = (TeachNode) e.nextElement();
            used += n.isVariable() ? n.m_memSize : 0;
        }
        return used;
    }

    /**
     * One statement of each running routine; the drives take their next sample, the robot data
     * gives the robot's program, the position monitor's keys are served.
     */
    synchronized void tick() {
        m_drives.move();
        Unit program = robotUnit();
        Part progName = part(PROG_NAME);
        if (progName != null)
            progName.set(robotProgram(program));
        Part progState = part(PROG_STATE);
        if (progState != null)
            progState.set(new Long(program == null ? 0 : program.m_state == STATE_RUNNING ? 2 : program.m_state == STATE_INTERRUPTED ? 3 : 1));
        Part progMode = part(PROG_MODE);
        if (progMode != null)
            progMode.set(new Long(program == null ? 0 : program.m_stepping ? 2 : 1));
        positionMask();
        for (int i = 0; i < m_units.size(); i++) {
            Unit u = (Unit) m_units.elementAt(i);
            TeachProgram text = u.m_state == STATE_RUNNING ? program(u.m_struct) : null;
            if (text == null || !run(u, text))
                continue;
            if (u.m_run.m_ip < 0) {
                stop(u);
            } else if (u.m_toBreakpoint && m_codePointsActivated
                && Boolean.TRUE.equals(codePoints(u.m_struct).get(new Integer(u.m_run.m_ip)))) {
                u.m_toBreakpoint = false;
                u.m_state = STATE_INTERRUPTED;
            }
        }
    }
}

/*
 * Stand-in for the robot/machine controller (not rebuilt here): the state the controller holds
 * (variables, users and logins, counters, clock, info log), read from an editable properties file.
 */
package stubs.controller;

import com.garravan.kemro.plc.network.rpc.RPCIecValue;
import com.garravan.kemro.plc.network.rpc.RPCUserAttrs_1;
import com.garravan.kemro.plc.network.rpc.RPCUser_1;
import com.ibm.log4j.Category;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The data of the stand-in. The properties file holds:
 * <ul>
 * <li>{@code station}: the name of the controller;</li>
 * <li>{@code var.<path>=<IEC type>:<value>}: a variable; the parts of its dotted path are the
 * branches of the variable tree;</li>
 * <li>{@code varunit.<path>=<unit>}: the unit of a variable;</li>
 * <li>{@code unit.<name>=<multiplier>:<divisor>:<text bundle>}: a unit; its imperial value is the
 * iso value times multiplier by divisor, its texts come from the entry of its name in the bundle
 * ("iso text|imperial text|description");</li>
 * <li>{@code vartexts}: the text bundle of the variables' texts, the entry of a variable's path
 * "short text|long text";</li>
 * <li>{@code vargroup.<name>=<path>,<path>}: a named variable group;</li>
 * <li>{@code user.<name>=<password>:<level>}: a user, level 1 (default), 4 and up administrator;</li>
 * <li>{@code io.<slot>=<kind>:<name>:<channels>}: an IO module of the catalog, kind CPU, DI, DO,
 * AI, AO or INT (32 bit integer inputs);</li>
 * <li>{@code device.<module name>=<print number>:<function variant>:<serial number>:<order
 * number>:<hardware revision>:<device number>}: the hardware information of an IO module;</li>
 * <li>{@code firmware.<module name>.<type>=<version>}: a firmware version of an IO module, type 0
 * firmware, 1 BIOS, 2 boot system, 3 analog firmware, 4 application firmware;</li>
 * <li>{@code alarm.<n>=<path of a BOOL variable>:<text>}: an alarm, pending while the variable
 * is TRUE;</li>
 * <li>{@code catalog.<path>=<type BOOL, DINT, LINT, REAL or STRING>:<value>}: a value node of the
 * IO catalog outside the IO modules;</li>
 * <li>{@code sio.<n>=<name>:<baud rate>:<data bits>:<stop bits 0 (1), 1 (1.5) or 2 (2)>:<parity 0
 * none, 1 even, 2 odd>:<path of the variable whose written values it sends>:<name of the
 * interface its line is wired to>}: a serial interface of the CPU;</li>
 * <li>{@code bus.<n>=<kind>:<name>:<values>}: a field bus of the CPU, kind CAN, ASI, PBDPM or
 * PBDPS (Profibus DP master or slave) or SERCOS, its values separated by commas;</li>
 * <li>{@code mic.<n>=<name>:<interval in microseconds>:<measure time in ms>:<path>,<path>}: a
 * micrograph profile sampling the variables at the paths;</li>
 * <li>{@code ap.<n>=<name>:<interval in microseconds>:<measure time in ms>:<x path>/<y path>,...}: an
 * x/y profile sampling pairs of variables;</li>
 * <li>{@code pdp.<n>=<name>:<interval in ms>:<duration in ms>:<path>,<path>}: a process data point
 * profile measuring the variables at the paths;</li>
 * <li>{@code files}: the folder the file and directory services work in;</li>
 * <li>{@code folders}: the folders the controller's file system has in it (its disk, e.g.
 * harddisk0), separated by commas;</li>
 * <li>{@code mount.<local name>=<1 drive or 2 printer>}: a device remote drives or printers can be
 * mounted on;</li>
 * <li>{@code shadowdate}: the time of the shadow clock, in seconds since 1970;</li>
 * <li>{@code cfgfiles}: the resource bundles that configure the masks, separated by commas.</li>
 * </ul>
 */
public class ControllerData {

    private static Category CAT = Category.getInstance(ControllerData.class.getName());

    /** The data file in the class path. */
    public static final String RESOURCE = "/stubs/controller/controller.properties";

    private String m_station;
    /** Variable by index (its id) */
    private Vector m_variables = new Vector();
    /** path -> Variable; "" is the root */
    private Hashtable m_paths = new Hashtable();
    /** group name -> Vector of paths, in the order of the file */
    private Hashtable m_varGroups = new Hashtable();
    private Vector m_varGroupNames = new Vector();
    /** unit name -> { multiplier, divisor, text bundle } */
    private Hashtable m_units = new Hashtable();
    /** name -> RPCUser_1 */
    private Hashtable m_users = new Hashtable();
    private Vector m_ioModules = new Vector();
    /** module name -> String[] of the device line */
    private Hashtable m_devices = new Hashtable();
    /** module name -> Vector of String[] { type, version } */
    private Hashtable m_firmware = new Hashtable();
    private Vector m_alarms = new Vector();
    private Vector m_catalogValues = new Vector();
    private Vector m_sios = new Vector();
    /** { kind, name, values } per field bus */
    private Vector m_buses = new Vector();
    private Vector m_micProfiles = new Vector();
    private Vector m_apProfiles = new Vector();
    private Vector m_pdpProfiles = new Vector();
    /** String[] { time in ms, kind, text } or an entry of addLogEntry, oldest first */
    private Vector m_infoLog = new Vector();
    private File m_files;
    /** String[] { local name, device type }, in the order of the file */
    private Vector m_mountDevices = new Vector();
    private int m_shadowDate;
    private Vector m_cfgFiles = new Vector();
    private String m_varTexts;
    private long m_changeStamp;
    private long m_clockOffset;
    private int m_globalCounter;

    /**
     * Reads the data from the file, or from the one in the class path when file is null.
     */
    public ControllerData(String file) throws IOException {
        Properties props = new Properties();
        InputStream in = file == null ? ControllerData.class.getResourceAsStream(RESOURCE)
            : new java.io.FileInputStream(file);
        if (in == null)
            throw new IOException("no data file " + RESOURCE);
        try {
            props.load(in);
        } finally {
            in.close();
        }
        m_station = props.getProperty("station", "Controller");
        m_files = new File(props.getProperty("files", "target/controller-files"));
        m_files.mkdirs();
        StringTokenizer folders = new StringTokenizer(props.getProperty("folders", ""), ",");
        while (folders.hasMoreTokens())
            new File(m_files, folders.nextToken().trim()).mkdirs();
        m_shadowDate = Integer.parseInt(props.getProperty("shadowdate", "0").trim());
        m_varTexts = props.getProperty("vartexts", "").trim();
        StringTokenizer cfgFiles = new StringTokenizer(props.getProperty("cfgfiles", ""), ",");
        while (cfgFiles.hasMoreTokens())
            m_cfgFiles.addElement(cfgFiles.nextToken().trim());
        Variable root = new Variable(0, "", null);
        m_variables.addElement(root);
        m_paths.put("", root);

        Vector keys = new Vector();
        for (Enumeration e = props.propertyNames(); e.hasMoreElements();)
            keys.addElement(e.nextElement());
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String key = (String) keys.elementAt(i);
            String value = props.getProperty(key);
            if (key.startsWith("var.")) {
                int colon = value.indexOf(':');
                int type = Variable.typeOf(colon < 0 ? value : value.substring(0, colon));
                if (type == 0) {
                    CAT.warn("unknown type of " + key + ": " + value);
                    continue;
                }
                addVariable(key.substring(4)).setValue(
                    Variable.parse(type, colon < 0 ? "0" : value.substring(colon + 1)), 0);
            } else if (key.startsWith("varunit.")) {
                Variable variable = getVariable(key.substring(8));
                if (variable == null || variable.isBranch())
                    CAT.warn("no variable of " + key);
                else
                    variable.setUnit(value.trim());
            } else if (key.startsWith("unit.")) {
                m_units.put(key.substring(5), split(value, 3));
            } else if (key.startsWith("vargroup.")) {
                Vector paths = new Vector();
                StringTokenizer st = new StringTokenizer(value, ",");
                while (st.hasMoreTokens())
                    paths.addElement(st.nextToken().trim());
                m_varGroupNames.addElement(key.substring(9));
                m_varGroups.put(key.substring(9), paths);
            } else if (key.startsWith("user.")) {
                int colon = value.lastIndexOf(':');
                addUser(newUser(key.substring(5), colon < 0 ? value : value.substring(0, colon),
                    colon < 0 ? 1 : Integer.parseInt(value.substring(colon + 1).trim())));
            } else if (key.startsWith("io.")) {
                m_ioModules.addElement(split(value, 3));
            } else if (key.startsWith("alarm.")) {
                m_alarms.addElement(split(value, 2));
            } else if (key.startsWith("catalog.")) {
                String[] typeValue = split(value, 2);
                m_catalogValues.addElement(new String[] { key.substring(8), typeValue[0], typeValue[1] });
            } else if (key.startsWith("pdp.")) {
                m_pdpProfiles.addElement(split(value, 4));
            } else if (key.startsWith("mic.") || key.startsWith("ap.")) {
                (key.startsWith("ap.") ? m_apProfiles : m_micProfiles).addElement(split(value, 4));
            } else if (key.startsWith("sio.")) {
                m_sios.addElement(split(value, 7));
            } else if (key.startsWith("bus.")) {
                m_buses.addElement(split(value, 3));
            } else if (key.startsWith("device.")) {
                m_devices.put(key.substring(7), split(value, 6));
            } else if (key.startsWith("firmware.")) {
                int dot = key.lastIndexOf('.');
                Vector firmware = (Vector) m_firmware.get(key.substring(9, dot));
                if (firmware == null)
                    m_firmware.put(key.substring(9, dot), firmware = new Vector());
                firmware.addElement(new String[] { key.substring(dot + 1), value.trim() });
            } else if (key.startsWith("mount.")) {
                m_mountDevices.addElement(new String[] { key.substring(6), value.trim() });
            }
        }
    }

    private static String[] split(String value, int count) {
        String[] parts = new String[count];
        int start = 0;
        for (int i = 0; i < count; i++) {
            int colon = i == count - 1 ? -1 : value.indexOf(':', start);
            parts[i] = (colon < 0 ? value.substring(start) : value.substring(start, colon)).trim();
            start = colon < 0 ? value.length() : colon + 1;
        }
        return parts;
    }

    /**
     * The variable at the path, made with the branches above it when it is new.
     */
    private Variable addVariable(String path) {
        Variable node = (Variable) m_paths.get(path);
        if (node != null)
            return node;
        int dot = path.lastIndexOf('.');
        Variable parent = addVariable(dot < 0 ? "" : path.substring(0, dot));
        node = new Variable(m_variables.size(), path, parent);
        m_variables.addElement(node);
        m_paths.put(path, node);
        parent.getChildren().addElement(node);
        return node;
    }

    static RPCUser_1 newUser(String name, String password, int level) {
        RPCUser_1 user = new RPCUser_1();
        user.name = name;
        user.password = password.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        user.localLevel = level;
        user.remoteLevel = level;
        user.deletable = level < 4;
        user.attrs = new RPCUserAttrs_1();
        user.attrs.locale = "en";
        user.attrs.unit = 0; // the unit mode as the clients read it: 0 ISO (KUnit.ISO), 1 imperial
        user.attrs.textPattern = "";
        user.attrs.selectedClasses = new boolean[0];
        return user;
    }

    public String getStation() {
        return m_station;
    }

    public File getFiles() {
        return m_files;
    }

    /**
     * The devices to mount on, String[] { local name, device type 1 drive or 2 printer }.
     */
    public Vector getMountDevices() {
        return m_mountDevices;
    }

    public int getShadowDate() {
        return m_shadowDate;
    }

    public void setShadowDate(int secSince1970) {
        m_shadowDate = secSince1970;
    }

    /**
     * The names of the resource bundles that configure the masks.
     */
    public Vector getCfgFiles() {
        return m_cfgFiles;
    }

    /**
     * The variable or branch at the dotted path ("" or "." is the root; a trailing dot is
     * dropped), or null.
     */
    public Variable getVariable(String path) {
        String p = path == null ? "" : path.trim();
        while (p.endsWith("."))
            p = p.substring(0, p.length() - 1);
        while (p.startsWith("."))
            p = p.substring(1);
        return (Variable) m_paths.get(p);
    }

    /**
     * The variable or branch with the index, or null.
     */
    public Variable getVariable(int index) {
        return index > 0 && index < m_variables.size() ? (Variable) m_variables.elementAt(index) : null;
    }

    /**
     * Sets the value of a variable when it has the variable's type; false otherwise.
     */
    public synchronized boolean writeValue(Variable variable, RPCIecValue value) {
        if (variable == null || variable.isBranch() || value == null || value.type.value != variable.getType())
            return false;
        variable.setValue(value, ++m_changeStamp);
        return true;
    }

    public synchronized long getChangeStamp() {
        return m_changeStamp;
    }

    /**
     * The text bundle of the variables' texts, "" if none.
     */
    public String getVarTexts() {
        return m_varTexts;
    }

    /**
     * { multiplier, divisor, text bundle } of the named unit, or null.
     */
    public String[] getUnit(String name) {
        return (String[]) m_units.get(name);
    }

    public Vector getVarGroupNames() {
        return m_varGroupNames;
    }

    /**
     * The paths of the named variable group, or null.
     */
    public Vector getVarGroup(String name) {
        return (Vector) m_varGroups.get(name);
    }

    public synchronized RPCUser_1 getUser(String name) {
        return (RPCUser_1) m_users.get(name);
    }

    public synchronized Vector getUserNames() {
        Vector names = new Vector(m_users.keySet());
        Collections.sort(names);
        return names;
    }

    public synchronized void addUser(RPCUser_1 user) {
        m_users.put(user.name, user);
    }

    public synchronized boolean removeUser(String name) {
        return m_users.remove(name) != null;
    }

    /**
     * { kind, name, channels } per IO module.
     */
    public Vector getIoModules() {
        return m_ioModules;
    }

    /**
     * The hardware information of the IO module (print number, function variant, serial number,
     * order number, hardware revision, device number), or null.
     */
    public String[] getDevice(String module) {
        return (String[]) m_devices.get(module);
    }

    /**
     * The firmware versions of the IO module, String[] { type, version }; empty when it has none.
     */
    public Vector getFirmware(String module) {
        Vector firmware = (Vector) m_firmware.get(module);
        return firmware == null ? new Vector() : firmware;
    }

    /**
     * { path of the BOOL variable, text } per alarm.
     */
    public Vector getAlarms() {
        return m_alarms;
    }

    /**
     * { path, type, value } per value node of the catalog.
     */
    public Vector getCatalogValues() {
        return m_catalogValues;
    }

    /**
     * { name, baud rate, data bits, stop bits, parity, variable path, wired interface } per serial
     * interface.
     */
    public Vector getSios() {
        return m_sios;
    }

    /**
     * { kind, name, values } per field bus.
     */
    public Vector getBuses() {
        return m_buses;
    }

    /**
     * { name, interval, measure time, paths } per micrograph profile.
     */
    public Vector getMicProfiles() {
        return m_micProfiles;
    }

    /**
     * { name, interval, measure time, x/y path pairs } per x/y profile.
     */
    public Vector getApProfiles() {
        return m_apProfiles;
    }

    /**
     * { name, interval, duration, paths } per process data point profile.
     */
    public Vector getPdpProfiles() {
        return m_pdpProfiles;
    }

    /**
     * The controller's clock in milliseconds.
     */
    public synchronized long currentTimeMillis() {
        return System.currentTimeMillis() + m_clockOffset;
    }

    public synchronized void setTimeMillis(long time) {
        m_clockOffset = time - System.currentTimeMillis();
        log("time", "time set to " + new java.util.Date(time));
    }

    public synchronized int getGlobalCounter() {
        return m_globalCounter;
    }

    public synchronized int incGlobalCounter() {
        return ++m_globalCounter;
    }

    /**
     * Adds an entry to the info log.
     */
    public synchronized void log(String kind, String text) {
        m_infoLog.addElement(new String[] { Long.toString(currentTimeMillis()), kind, text });
        CAT.info(kind + ": " + text);
    }

    /**
     * Adds an entry of another form (e.g. one a client wrote) to the info log.
     */
    public synchronized void addLogEntry(Object entry) {
        m_infoLog.addElement(entry);
    }

    /**
     * The entries of the info log, oldest first: { time in ms, kind, text } for those of log,
     * else as addLogEntry got them.
     */
    public synchronized Vector getInfoLog() {
        return (Vector) m_infoLog.clone();
    }
}

/*
 * Stand-in for the micrograph of the robot/machine controller (not rebuilt here): RPC program 3333
 * version 1, the counterpart of com.garravan.kemro.plc.network.rpc.RPCMicClient: its micrograph
 * procedures (100-196, HmiMicService, the y/t tube recorder) and its x/y procedures (200-296,
 * HmiApService, the x/y tube recorder).
 */
package stubs.controller;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.kemro.plc.network.rpc.RPCIecValue;
import com.garravan.kemro.plc.network.rpc.RPCMicApMeasStatus;
import com.garravan.kemro.plc.network.rpc.RPCMicApResult;
import com.garravan.kemro.plc.network.rpc.RPCString;
import com.garravan.kemro.plc.network.rpc.RPCSvId_1;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The profiles of the data file: {@code mic.<n>} sample their variables over time, {@code ap.<n>}
 * pairs of an x and a y variable. While a profile's curve group runs (from the start of the
 * stand-in, until a client stops it), each curve takes the values
 * of its variables every interval (in microseconds) for the measure time (in milliseconds); a
 * finished measurement goes to the curve's group (the last "max group curve count" curves) and the
 * next one starts. The ideal curves are set from the last curve or as the lowest and highest values
 * of the group; the limit curves are the ideal curves widened by the curve's limits. The x/y
 * procedures take the same arguments as the micrograph ones with an x and a y id in place of the
 * id, and their curves hold the x values before the y values. Check ranges are not held: their
 * procedures are unavailable.
 */
public class Micrograph extends RpcProgram {

    public static final int MIC_PROG = 3333;

    /** The change counters of a profile's parts, as the micrograph service compares them */
    static final int PART_CURVES = 0;
    static final int PART_IDEAL = 1;
    static final int PART_CALCULATION = 2;
    static final int PART_MEASURE = 3;
    static final int PART_DATA = 4;

    /** x/y procedure -> the micrograph procedure of the same job */
    private static final Hashtable AP_OPS = new Hashtable();
    static {
        int[] pairs = { 200, 100, 201, 101, 202, 102, 203, 103, 204, 104, 205, 105, 206, 106, 207, 107,
            208, 108, 209, 109, 210, 110, 211, 111, 212, 112, 213, 113, 214, 114, 215, 115, 216, 116,
            217, 117, 218, 118, 219, 119, 250, 130, 251, 131, 280, 132, 281, 133, 282, 134, 283, 139,
            284, 141, 285, 142, 286, 143, 287, 144, 254, 150, 255, 151, 256, 152, 257, 155, 258, 156,
            259, 157, 264, 158, 265, 159, 266, 160, 267, 162, 268, 163, 279, 167, 288, 168, 269, 138,
            289, 183, 290, 184, 291, 185, 292, 186, 270, 170, 271, 171, 272, 172, 273, 173, 274, 174,
            275, 175, 276, 176, 277, 177, 278, 178, 293, 180, 295, 195, 296, 196,
            // the x/y curves' own settings, numbered after the free micrograph numbers
            252, 191, 253, 192, 260, 193, 261, 194, 262, 197, 263, 198 };
        for (int i = 0; i < pairs.length; i += 2)
            AP_OPS.put(new Integer(pairs[i]), new Integer(pairs[i + 1]));
    }

    private ControllerData m_data;
    /** Profile by id - 1: the micrograph profiles and the x/y profiles */
    private Vector m_micProfiles = new Vector();
    private Vector m_apProfiles = new Vector();

    /**
     * A profile: its timing, its curves and the running measurement.
     */
    static class Profile {
        String name;
        int delay;
        int interval;
        int duration;
        int changeCount;
        int[] parts = new int[5];
        Vector curves = new Vector();
        boolean running;
        long start;
        int measurements;
    }

    /**
     * The curve of a variable (or of an x and a y variable): the values of the running measurement,
     * the group of finished ones and its tube settings. A curve is { x values, y values }.
     */
    static class Curve {
        Variable x;
        Variable y;
        /** double[] { x, y } per value of the running measurement */
        Vector values = new Vector();
        /** the finished measurements, oldest first */
        Vector group = new Vector();
        int maxGroup = 1;
        boolean grouped = true;
        double lowerLimit;
        double upperLimit;
        double lowerIntegral;
        double upperIntegral;
        int lowerDeltaX;
        int upperDeltaX;
        double deltaX;
        double minLowerLimit;
        double maxUpperLimit;
        double[][] lowerIdeal = empty();
        double[][] upperIdeal = empty();
        double[][] lowerLimitCurve = empty();
        double[][] upperLimitCurve = empty();
        boolean idealFromGroup;
    }

    /**
     * The profile and curve a call names, with the values that come with them.
     */
    static class Args {
        int id;
        Profile profile;
        Curve curve;
        int value;
        int count;
        double real;
        double lower;
        double upper;
        double[][] data;
    }

    public Micrograph(ControllerData data) {
        super(MIC_PROG, 1);
        m_data = data;
        addProfiles(data.getMicProfiles(), m_micProfiles, false);
        addProfiles(data.getApProfiles(), m_apProfiles, true);
    }

    private void addProfiles(Vector settings, Vector profiles, boolean xy) {
        for (int i = 0; i < settings.size(); i++) {
            String[] s = (String[]) settings.elementAt(i);
            Profile profile = new Profile();
            profile.name = s[0];
            profile.interval = Integer.parseInt(s[1]);
            profile.duration = Integer.parseInt(s[2]);
            profile.running = true;
            profile.start = m_data.currentTimeMillis();
            String[] paths = s[3].split(",");
            for (int j = 0; j < paths.length; j++) {
                int slash = paths[j].indexOf('/');
                addCurve(profile, xy ? m_data.getVariable(paths[j].substring(0, Math.max(0, slash))) : null,
                    m_data.getVariable(paths[j].substring(slash + 1)), xy);
            }
            profiles.addElement(profile);
        }
    }

    static double[][] empty() {
        return new double[][] { new double[0], new double[0] };
    }

    private static boolean addCurve(Profile profile, Variable x, Variable y, boolean xy) {
        if (y == null || y.isBranch() || xy && (x == null || x.isBranch()) || curve(profile, x, y) != null)
            return false;
        Curve curve = new Curve();
        curve.x = x;
        curve.y = y;
        profile.curves.addElement(curve);
        profile.parts[PART_CURVES]++;
        return true;
    }

    private static Curve curve(Profile profile, Variable x, Variable y) {
        for (int i = 0; profile != null && y != null && i < profile.curves.size(); i++) {
            Curve curve = (Curve) profile.curves.elementAt(i);
            if (curve.y == y && curve.x == x)
                return curve;
        }
        return null;
    }

    /**
     * Reads a profile id.
     */
    private Args readProfile(RPCInputStream in, boolean ap, Args args) throws RPCException, IOException {
        args.id = in.readInt();
        Vector profiles = ap ? m_apProfiles : m_micProfiles;
        args.profile = args.id > 0 && args.id <= profiles.size() ? (Profile) profiles.elementAt(args.id - 1) : null;
        sample(args.profile);
        return args;
    }

    /**
     * Reads a curve reference: the profile id, then the id (x and y id for ap).
     */
    private Args readVar(RPCInputStream in, boolean ap, Args args) throws RPCException, IOException {
        readProfile(in, ap, args);
        Variable x = ap ? variable(in) : null;
        args.curve = curve(args.profile, x, variable(in));
        return args;
    }

    /**
     * Reads the profile id of a parameter, then its curve reference (which names the profile
     * again).
     */
    private Args readParamVar(RPCInputStream in, boolean ap, Args args) throws RPCException, IOException {
        in.readInt();
        return readVar(in, ap, args);
    }

    private Variable variable(RPCInputStream in) throws RPCException, IOException {
        RPCSvId_1 id = (RPCSvId_1) read(new RPCSvId_1(), in);
        return m_data.getVariable(id.mainId.base);
    }

    private static double[] doubles(RPCInputStream in) throws RPCException, IOException {
        int n = in.readInt();
        if (n < 0)
            throw new IOException("invalid array length " + n);
        double[] values = new double[n];
        for (int i = 0; i < n; i++)
            values[i] = in.readDouble();
        return values;
    }

    private static void writeDoubles(RPCOutputStream out, double[] values) throws RPCException, IOException {
        out.writeInt(values.length);
        for (int i = 0; i < values.length; i++)
            out.writeDouble(values[i]);
    }

    /**
     * Writes a curve: the y values, for ap the x values first.
     */
    private static void writeCurve(RPCOutputStream out, double[][] curve, boolean ap) throws RPCException, IOException {
        if (ap)
            writeDoubles(out, curve[0]);
        writeDoubles(out, curve[1]);
    }

    private static void writeVar(RPCOutputStream out, int profile, Curve curve, boolean ap) throws RPCException, IOException {
        out.writeInt(profile);
        if (ap)
            curve.x.getId().write(out);
        curve.y.getId().write(out);
    }

    /**
     * Takes the samples that fell due since the last look: the variables' values now, one per
     * interval; a full measurement goes to the groups.
     */
    private void sample(Profile profile) {
        if (profile == null || !profile.running)
            return;
        long now = m_data.currentTimeMillis();
        long step = Math.max(1, profile.interval / 1000);
        int count = (int) Math.max(1, profile.duration / step);
        if (now - profile.start > 2L * count * step)
            profile.start = now - (now - profile.start) % (count * step);
        long due = (now - profile.start) / step + 1;
        while (due > 0 && !profile.curves.isEmpty()) {
            Curve first = (Curve) profile.curves.firstElement();
            if (first.values.size() == count) {
                for (int i = 0; i < profile.curves.size(); i++) {
                    Curve curve = (Curve) profile.curves.elementAt(i);
                    if (curve.grouped)
                        curve.group.addElement(values(curve.values, 0, count));
                    while (curve.group.size() > curve.maxGroup)
                        curve.group.removeElementAt(0);
                    curve.values.removeAllElements();
                }
                profile.start += count * step;
                due -= count;
                profile.measurements++;
                profile.parts[PART_DATA]++;
                continue;
            }
            if (first.values.size() >= due)
                break;
            for (int i = 0; i < profile.curves.size(); i++) {
                Curve curve = (Curve) profile.curves.elementAt(i);
                curve.values.addElement(new double[] { curve.x == null ? curve.values.size() : number(curve.x.getValue()),
                    number(curve.y.getValue()) });
            }
        }
    }

    /**
     * The value as a number: TRUE 1, FALSE 0, text that is no number 0.
     */
    static double number(RPCIecValue value) {
        String text = Variable.format(value);
        if (text.equals("TRUE") || text.equals("FALSE"))
            return text.equals("TRUE") ? 1 : 0;
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The curve of count values from the index on.
     */
    private static double[][] values(Vector values, int from, int count) {
        int n = Math.max(0, Math.min(count, values.size() - from));
        double[][] curve = { new double[n], new double[n] };
        for (int i = 0; i < n; i++) {
            double[] value = (double[]) values.elementAt(from + i);
            curve[0][i] = value[0];
            curve[1][i] = value[1];
        }
        return curve;
    }

    /**
     * The lowest (lower) or highest y values of the curves, point by point, over the shortest one,
     * at the x values of the first.
     */
    private static double[][] bound(Vector curves, boolean lower) {
        int n = Integer.MAX_VALUE;
        for (int i = 0; i < curves.size(); i++)
            n = Math.min(n, ((double[][]) curves.elementAt(i))[1].length);
        if (curves.isEmpty())
            return empty();
        double[][] bound = { new double[n], new double[n] };
        System.arraycopy(((double[][]) curves.firstElement())[0], 0, bound[0], 0, n);
        for (int j = 0; j < n; j++) {
            bound[1][j] = lower ? Double.MAX_VALUE : -Double.MAX_VALUE;
            for (int i = 0; i < curves.size(); i++) {
                double v = ((double[][]) curves.elementAt(i))[1][j];
                bound[1][j] = lower ? Math.min(bound[1][j], v) : Math.max(bound[1][j], v);
            }
        }
        return bound;
    }

    private static double[][] shifted(double[][] curve, double by) {
        double[][] shifted = { (double[]) curve[0].clone(), new double[curve[1].length] };
        for (int i = 0; i < shifted[1].length; i++)
            shifted[1][i] = curve[1][i] + by;
        return shifted;
    }

    /**
     * The integral of the y values over their index (the trapezoids between the points).
     */
    private static double integral(double[][] curve) {
        double sum = 0;
        for (int i = 1; i < curve[1].length; i++)
            sum += (curve[1][i - 1] + curve[1][i]) / 2;
        return sum;
    }

    /**
     * Counts a change of the part of the profile when the curve was found.
     */
    private static void changed(Args args, int part) {
        if (args.curve != null) {
            args.profile.parts[part]++;
            args.profile.changeCount++;
        }
    }

    /**
     * The result of a call on a curve: MIC_AP_VAR_UNKNOWN for a missing one.
     */
    private static int code(Args args) {
        return args.profile == null ? RPCMicApResult.MIC_AP_INVALID_PROFILE
            : args.curve == null ? RPCMicApResult.MIC_AP_VAR_UNKNOWN : RPCMicApResult.MIC_AP_OK;
    }

    public synchronized boolean call(int proc, RPCInputStream in, RPCOutputStream out) throws RPCException, IOException {
        boolean ap = proc >= 200 && proc < 300;
        Integer mic = ap ? (Integer) AP_OPS.get(new Integer(proc)) : new Integer(proc);
        // the x/y settings' own numbers are no micrograph procedures
        if (mic == null || !ap && (proc >= 191 && proc <= 194 || proc == 197 || proc == 198))
            return false;
        if (proc == 0 || proc == 999) // micApFinishSubComm
            return true;
        Args args = new Args();
        Vector profiles = ap ? m_apProfiles : m_micProfiles;
        switch (mic.intValue()) {
            case 100: { // getProfiles
                Vector names = new Vector();
                for (int i = 0; i < profiles.size(); i++)
                    names.addElement(((Profile) profiles.elementAt(i)).name);
                VariableServer.strings(RPCMicApResult.MIC_AP_OK, names).write(out);
                return true;
            }
            case 101: { // getProfileId
                String name = ((RPCString) read(new RPCString(), in)).name;
                int id = 0;
                for (int i = 0; i < profiles.size() && id == 0; i++)
                    id = ((Profile) profiles.elementAt(i)).name.equals(name) ? i + 1 : 0;
                out.writeInt(id == 0 ? RPCMicApResult.MIC_AP_INVALID_PROFILE : RPCMicApResult.MIC_AP_OK);
                out.writeInt(id);
                return true;
            }
            case 102: // getProfile
                readProfile(in, ap, args);
                out.writeInt(code(args) == RPCMicApResult.MIC_AP_INVALID_PROFILE ? code(args) : RPCMicApResult.MIC_AP_OK);
                writeProfile(out, args, ap);
                return true;
            case 103: { // setProfile: the timing and the curves
                readProfile(in, ap, args);
                int[] timing = { in.readInt(), in.readInt(), in.readInt(), in.readInt() };
                int n = in.readInt();
                for (int i = 0; i < n; i++) {
                    in.readInt();
                    Variable x = ap ? variable(in) : null;
                    Variable y = variable(in);
                    if (args.profile != null)
                        addCurve(args.profile, x, y, ap);
                }
                if (args.profile != null) {
                    args.profile.delay = timing[0];
                    args.profile.interval = timing[1];
                    args.profile.duration = timing[2];
                    args.profile.parts[PART_MEASURE]++;
                    args.profile.changeCount++;
                }
                out.writeInt(args.profile == null ? RPCMicApResult.MIC_AP_INVALID_PROFILE : RPCMicApResult.MIC_AP_OK);
                return true;
            }
            case 105: // addCurve
            case 106: { // removeCurve
                readProfile(in, ap, args);
                Variable x = ap ? variable(in) : null;
                Variable y = variable(in);
                out.writeInt(addOrRemove(args.profile, x, y, ap, mic.intValue() == 105));
                return true;
            }
            case 195: // addCurves
            case 196: { // removeCurves: the master result, then one per curve
                readProfile(in, ap, args);
                RPCSvId_1[] xs = ap ? ids(in) : null;
                RPCSvId_1[] ys = ids(in);
                out.writeInt(args.profile == null ? RPCMicApResult.MIC_AP_INVALID_PROFILE : RPCMicApResult.MIC_AP_OK);
                out.writeInt(ys.length);
                for (int i = 0; i < ys.length; i++)
                    out.writeInt(addOrRemove(args.profile, ap && i < xs.length ? m_data.getVariable(xs[i].mainId.base) : null,
                        m_data.getVariable(ys[i].mainId.base), ap, mic.intValue() == 195));
                return true;
            }
            case 108: // setStartDelay
            case 109: // setInterval
            case 110: { // setMeasureTime
                readProfile(in, ap, args);
                int value = in.readInt();
                if (args.profile != null && value >= 0) {
                    if (mic.intValue() == 108)
                        args.profile.delay = value;
                    else if (mic.intValue() == 109)
                        args.profile.interval = value;
                    else
                        args.profile.duration = value;
                    args.profile.parts[PART_MEASURE]++;
                    args.profile.changeCount++;
                }
                out.writeInt(args.profile == null || value < 0 ? RPCMicApResult.MIC_AP_INVALID_PROFILE : RPCMicApResult.MIC_AP_OK);
                return true;
            }
            case 119: // incChangeCount
                readProfile(in, ap, args);
                if (args.profile != null)
                    args.profile.changeCount++;
                out.writeInt(args.profile == null ? RPCMicApResult.MIC_AP_INVALID_PROFILE : RPCMicApResult.MIC_AP_OK);
                return true;
            case 182: { // micIncPartChangeCount
                readProfile(in, ap, args);
                int part = in.readInt();
                boolean valid = args.profile != null && part >= 0 && part < args.profile.parts.length;
                if (valid) {
                    args.profile.parts[part]++;
                    args.profile.changeCount++;
                }
                out.writeInt(valid ? RPCMicApResult.MIC_AP_OK : RPCMicApResult.MIC_AP_INVALID_VALUE);
                return true;
            }
            case 104: case 107: case 111: case 112: case 113: case 114: case 115: case 116: case 117: case 118:
            case 181:
                return profileCall(mic.intValue(), readProfile(in, ap, args), out, ap);
            default:
                return curveCall(mic.intValue(), in, out, ap, args);
        }
    }

    private static RPCSvId_1[] ids(RPCInputStream in) throws RPCException, IOException {
        int n = in.readInt();
        if (n < 0)
            throw new IOException("invalid array length " + n);
        RPCSvId_1[] ids = new RPCSvId_1[n];
        for (int i = 0; i < n; i++)
            ids[i] = (RPCSvId_1) read(new RPCSvId_1(), in);
        return ids;
    }

    private static int addOrRemove(Profile profile, Variable x, Variable y, boolean xy, boolean add) {
        Curve curve = curve(profile, x, y);
        boolean done = add ? profile != null && addCurve(profile, x, y, xy) : curve != null && profile.curves.removeElement(curve);
        if (done) {
            profile.parts[PART_CURVES]++;
            profile.changeCount++;
        }
        return done ? RPCMicApResult.MIC_AP_OK : profile == null ? RPCMicApResult.MIC_AP_INVALID_PROFILE
            : RPCMicApResult.MIC_AP_VAR_UNKNOWN;
    }

    private static void writeProfile(RPCOutputStream out, Args args, boolean ap) throws RPCException, IOException {
        Profile p = args.profile;
        out.writeInt(args.id);
        out.writeInt(p == null ? 0 : p.delay);
        out.writeInt(p == null ? 0 : p.interval);
        out.writeInt(p == null ? 0 : p.duration);
        out.writeInt(p == null ? 0 : p.changeCount);
        writeVars(out, args, ap, false);
    }

    /**
     * Writes the curves of the profile (only those of the group), as a counted array.
     */
    private static void writeVars(RPCOutputStream out, Args args, boolean ap, boolean grouped) throws RPCException, IOException {
        Vector curves = new Vector();
        for (int i = 0; args.profile != null && i < args.profile.curves.size(); i++) {
            Curve curve = (Curve) args.profile.curves.elementAt(i);
            if (!grouped || curve.grouped)
                curves.addElement(curve);
        }
        out.writeInt(curves.size());
        for (int i = 0; i < curves.size(); i++)
            writeVar(out, args.id, (Curve) curves.elementAt(i), ap);
    }

    /**
     * The procedures that take a profile id.
     */
    private boolean profileCall(int op, Args args, RPCOutputStream out, boolean ap) throws RPCException, IOException {
        Profile profile = args.profile;
        out.writeInt(profile == null ? RPCMicApResult.MIC_AP_INVALID_PROFILE : RPCMicApResult.MIC_AP_OK);
        switch (op) {
            case 107: // getCurveIds
            case 118: // getCurveGroupIds
                writeVars(out, args, ap, op == 118);
                return true;
            case 114: // getMeasStatus: status, ksStatus, startCount
                out.writeInt(profile != null && profile.running ? RPCMicApMeasStatus.MIC_AP_MEASURE_ACTIVE
                    : RPCMicApMeasStatus.MIC_AP_MEASURE_INACTIVE);
                out.writeInt(0);
                out.writeInt(profile == null ? 0 : profile.measurements);
                return true;
            case 181: { // micGetPartChangeCounts
                int[] parts = profile == null ? new int[0] : profile.parts;
                out.writeInt(parts.length);
                for (int i = 0; i < parts.length; i++)
                    out.writeInt(parts[i]);
                return true;
            }
            case 116: // startCurveGroup
            case 117: // stopCurveGroup
                if (profile != null && (op == 116) != profile.running) {
                    profile.running = op == 116;
                    profile.start = m_data.currentTimeMillis() + profile.delay;
                    for (int i = 0; i < profile.curves.size(); i++)
                        ((Curve) profile.curves.elementAt(i)).values.removeAllElements();
                    profile.parts[PART_MEASURE]++;
                }
                return true;
            default: // 104 getMaxValueCount, 111-113 delay, interval, measure time, 115 change count
                out.writeInt(profile == null ? 0 : op == 104 ? Math.max(1, profile.duration / Math.max(1, profile.interval / 1000))
                    : op == 111 ? profile.delay : op == 112 ? profile.interval : op == 113 ? profile.duration
                    : profile.changeCount);
                return true;
        }
    }

    /**
     * The procedures that take a curve, with a value or a curve before or after it.
     */
    private boolean curveCall(int op, RPCInputStream in, RPCOutputStream out, boolean ap, Args args)
        throws RPCException, IOException {
        switch (op) {
            case 130: // getCurveValues: index, count, profile, curve
                args.value = in.readInt();
                args.count = in.readInt();
                readParamVar(in, ap, args);
                out.writeInt(code(args));
                writeCurve(out, args.curve == null ? empty() : values(args.curve.values, args.value, args.count), ap);
                return true;
            case 150: case 151: case 153: case 154: case 191: case 193: case 194: { // a double, then the curve
                args.real = in.readDouble();
                Curve c = readParamVar(in, ap, args).curve;
                if (c != null && (op == 150 || op == 154))
                    c.lowerLimit = args.real;
                else if (c != null && (op == 151 || op == 153))
                    c.upperLimit = args.real;
                else if (c != null && op == 191)
                    c.deltaX = args.real;
                else if (c != null && op == 193)
                    c.maxUpperLimit = args.real;
                else if (c != null)
                    c.minLowerLimit = args.real;
                changed(args, PART_CURVES);
                out.writeInt(code(args));
                return true;
            }
            case 137: case 152: { // two doubles, then the curve: integrals, limits
                args.lower = in.readDouble();
                args.upper = in.readDouble();
                Curve c = readParamVar(in, ap, args).curve;
                if (c != null && op == 137) {
                    c.lowerIntegral = args.lower;
                    c.upperIntegral = args.upper;
                } else if (c != null) {
                    c.lowerLimit = args.lower;
                    c.upperLimit = args.upper;
                }
                changed(args, PART_CURVES);
                out.writeInt(code(args));
                return true;
            }
            case 173: case 180: case 187: case 189: { // an int, then the curve
                args.value = in.readInt();
                Curve c = readParamVar(in, ap, args).curve;
                int code = code(args);
                if (c != null && op == 180 && args.value > 0) {
                    c.maxGroup = args.value;
                    while (c.group.size() > c.maxGroup)
                        c.group.removeElementAt(0);
                } else if (c != null && op == 187) {
                    c.upperDeltaX = args.value;
                } else if (c != null && op == 189) {
                    c.lowerDeltaX = args.value;
                } else if (c != null && op == 173 && args.value >= 0 && args.value < c.group.size()) {
                    c.group.removeElementAt(args.value); // deleteBufferedCurve
                } else if (c != null) {
                    code = RPCMicApResult.MIC_AP_INVALID_VALUE;
                }
                changed(args, op == 173 ? PART_DATA : PART_CURVES);
                out.writeInt(code);
                return true;
            }
            case 141: case 143: case 167: case 168: { // the curve, then a curve: ideal and limit curves
                Curve c = readVar(in, ap, args).curve;
                double[][] data = { ap ? doubles(in) : null, doubles(in) };
                if (data[0] == null)
                    data[0] = new double[data[1].length];
                if (c != null && op == 141)
                    c.lowerIdeal = data;
                else if (c != null && op == 143)
                    c.upperIdeal = data;
                else if (c != null && op == 167)
                    c.lowerLimitCurve = data;
                else if (c != null)
                    c.upperLimitCurve = data;
                if (c != null && op < 160)
                    c.idealFromGroup = false;
                changed(args, op < 160 ? PART_IDEAL : PART_CALCULATION);
                out.writeInt(code(args));
                return true;
            }
            default:
                break;
        }
        Curve c = readVar(in, ap, args).curve;
        switch (op) {
            case 131: case 170: case 177: case 178: case 188: case 190: // an int
                out.writeInt(code(args));
                out.writeInt(c == null ? 0 : op == 170 ? c.maxGroup : op == 177 ? c.group.size()
                    : op == 178 ? args.profile.measurements - c.group.size() : op == 131 ? c.values.size()
                    : op == 188 ? c.upperDeltaX : c.lowerDeltaX);
                return true;
            case 138: case 157: case 179: // two doubles: integrals, limits, integrals of the ideal curves
                out.writeInt(code(args));
                out.writeDouble(c == null ? 0 : op == 138 ? c.lowerIntegral : op == 157 ? c.lowerLimit : integral(c.lowerIdeal));
                out.writeDouble(c == null ? 0 : op == 138 ? c.upperIntegral : op == 157 ? c.upperLimit : integral(c.upperIdeal));
                return true;
            case 140: case 155: case 156: case 192: case 197: case 198: // a double
                out.writeInt(code(args));
                out.writeDouble(c == null ? 0 : op == 155 ? c.lowerLimit : op == 156 ? c.upperLimit : op == 192 ? c.deltaX
                    : op == 197 ? c.maxUpperLimit : op == 198 ? c.minLowerLimit
                    : integral(c.group.isEmpty() ? empty() : (double[][]) c.group.lastElement()));
                return true;
            case 176: // isIdealCurveFromGroup
                out.writeInt(code(args));
                out.writeBool(c != null && c.idealFromGroup);
                return true;
            case 142: case 144: case 162: case 163: // a curve: ideal and limit curves
                out.writeInt(code(args));
                writeCurve(out, c == null ? empty() : op == 142 ? c.lowerIdeal : op == 144 ? c.upperIdeal
                    : op == 162 ? c.lowerLimitCurve : c.upperLimitCurve, ap);
                return true;
            case 161: case 174: { // curves: the limit curves, the group's curves
                Vector curves = c == null ? new Vector() : op == 174 ? c.group : new Vector();
                if (c != null && op == 161) {
                    curves.addElement(c.lowerLimitCurve);
                    curves.addElement(c.upperLimitCurve);
                }
                out.writeInt(code(args));
                out.writeInt(curves.size());
                for (int i = 0; i < curves.size(); i++)
                    writeCurve(out, (double[][]) curves.elementAt(i), ap);
                return true;
            }
            case 132: case 133: case 171: case 172: case 145: case 175: case 134: case 139:
            case 158: case 159: case 160: case 164: case 165: case 166: case 183: case 184: case 185: case 186:
                if (c != null)
                    act(op, c);
                changed(args, op == 134 || op == 139 || op == 175 ? PART_IDEAL : op == 145 ? PART_DATA
                    : op > 150 ? PART_CALCULATION : PART_CURVES);
                out.writeInt(code(args));
                return true;
            default:
                return false;
        }
    }

    /**
     * The procedures that take a curve and answer a result only.
     */
    private static void act(int op, Curve c) {
        switch (op) {
            case 132: // startCurveGroupForSv
            case 171: // addCurveToGroup
            case 133: // stopCurveGroupForSv
            case 172: // removeCurveFromGroup
                c.grouped = op == 132 || op == 171;
                break;
            case 145: // micDeleteCurveValues
                c.values.removeAllElements();
                c.group.removeAllElements();
                break;
            case 134: // setIdealCurve: the last curve of the group, else the running one
                c.lowerIdeal = c.group.isEmpty() ? values(c.values, 0, c.values.size()) : (double[][]) c.group.lastElement();
                c.upperIdeal = c.lowerIdeal;
                c.idealFromGroup = false;
                break;
            case 175: // setIdealCurveFromGroup: the lowest and highest values of the group
                c.lowerIdeal = bound(c.group, true);
                c.upperIdeal = bound(c.group, false);
                c.idealFromGroup = true;
                break;
            case 139: // deleteIdealCurve
                c.lowerIdeal = empty();
                c.upperIdeal = empty();
                c.idealFromGroup = false;
                break;
            case 158: // calcLimitCurves
            case 159: // calcLowerLimitCurve
            case 160: // calcUpperLimitCurve: the ideal curve widened by the limit
                if (op != 160)
                    c.lowerLimitCurve = shifted(c.lowerIdeal, -c.lowerLimit);
                if (op != 159)
                    c.upperLimitCurve = shifted(c.upperIdeal, c.upperLimit);
                break;
            case 164: // deleteLimitCurves
            case 165: // deleteLowerLimitCurve
            case 166: // deleteUpperLimitCurve
                if (op != 166)
                    c.lowerLimitCurve = empty();
                if (op != 165)
                    c.upperLimitCurve = empty();
                break;
            default: // the limit curve switches (183-186): the stand-in checks no limits
                break;
        }
    }
}

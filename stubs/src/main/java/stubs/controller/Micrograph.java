/*
 * Stand-in for the micrograph of the robot/machine controller (not rebuilt here): RPC program 3333
 * version 1, the counterpart of the micrograph procedures (100-196) of
 * com.garravan.kemro.plc.network.rpc.RPCMicClient, as HmiMicService and the tube recorder call them.
 */
package stubs.controller;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;
import com.garravan.jrpc.rpc.XDRInt;
import com.garravan.kemro.plc.network.rpc.RPCMicApBoolRet_1;
import com.garravan.kemro.plc.network.rpc.RPCMicApDouble2Ret_1;
import com.garravan.kemro.plc.network.rpc.RPCMicApDoubleRet_1;
import com.garravan.kemro.plc.network.rpc.RPCMicApIntRet_1;
import com.garravan.kemro.plc.network.rpc.RPCMicApInt_1;
import com.garravan.kemro.plc.network.rpc.RPCMicApIntsRet_1;
import com.garravan.kemro.plc.network.rpc.RPCMicApMeasStatus;
import com.garravan.kemro.plc.network.rpc.RPCMicApMeasStatusRet_1;
import com.garravan.kemro.plc.network.rpc.RPCMicApResult;
import com.garravan.kemro.plc.network.rpc.RPCMicCurveArrayRet_1;
import com.garravan.kemro.plc.network.rpc.RPCMicCurveRet_1;
import com.garravan.kemro.plc.network.rpc.RPCMicCurve_1;
import com.garravan.kemro.plc.network.rpc.RPCMicProfileRet_1;
import com.garravan.kemro.plc.network.rpc.RPCMicProfile_1;
import com.garravan.kemro.plc.network.rpc.RPCMicVarCurve_1;
import com.garravan.kemro.plc.network.rpc.RPCMicVarDouble2_1;
import com.garravan.kemro.plc.network.rpc.RPCMicVarDouble_1;
import com.garravan.kemro.plc.network.rpc.RPCMicVarInt2_1;
import com.garravan.kemro.plc.network.rpc.RPCMicVarInt_1;
import com.garravan.kemro.plc.network.rpc.RPCMicVar_1;
import com.garravan.kemro.plc.network.rpc.RPCMicVarsRet_1;
import com.garravan.kemro.plc.network.rpc.RPCString;
import com.garravan.kemro.plc.network.rpc.RPCSvId_1;

import java.io.IOException;
import java.util.Vector;

/**
 * The micrograph profiles of the data file ({@code mic.<n>}): each samples its variables every
 * interval (in microseconds) for its measure time (in milliseconds) while its curve group runs,
 * one curve per variable; a finished measurement goes to the curve's group (the last
 * "max group curve count" curves) and the next one starts. The ideal curves are set from the last
 * curve or as the lowest and highest values of the group; the limit curves are the ideal curves
 * widened by the curve's limits. Check ranges and the x/y variables of the process data are not
 * held: their procedures are unavailable.
 */
public class Micrograph extends RpcProgram {

    public static final int MIC_PROG = 3333;

    /** The change counters of a profile's parts, as the micrograph service compares them */
    static final int PART_CURVES = 0;
    static final int PART_IDEAL = 1;
    static final int PART_CALCULATION = 2;
    static final int PART_MEASURE = 3;
    static final int PART_DATA = 4;

    private ControllerData m_data;
    /** Profile by id - 1 */
    private Vector m_profiles = new Vector();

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
     * The curve of a variable: the values of the running measurement, the group of finished ones
     * and its tube settings.
     */
    static class Curve {
        Variable variable;
        Vector values = new Vector();
        /** double[] per finished measurement, oldest first */
        Vector group = new Vector();
        int maxGroup = 1;
        boolean grouped = true;
        double lowerLimit;
        double upperLimit;
        double lowerIntegral;
        double upperIntegral;
        int lowerDeltaX;
        int upperDeltaX;
        double[] lowerIdeal = new double[0];
        double[] upperIdeal = new double[0];
        double[] lowerLimitCurve = new double[0];
        double[] upperLimitCurve = new double[0];
        boolean idealFromGroup;
    }

    public Micrograph(ControllerData data) {
        super(MIC_PROG, 1);
        m_data = data;
        Vector profiles = data.getMicProfiles();
        for (int i = 0; i < profiles.size(); i++) {
            String[] settings = (String[]) profiles.elementAt(i);
            Profile profile = new Profile();
            profile.name = settings[0];
            profile.interval = Integer.parseInt(settings[1]);
            profile.duration = Integer.parseInt(settings[2]);
            String[] paths = settings[3].split(",");
            for (int j = 0; j < paths.length; j++)
                addCurve(profile, data.getVariable(paths[j]));
            m_profiles.addElement(profile);
        }
    }

    private static boolean addCurve(Profile profile, Variable variable) {
        if (variable == null || variable.isBranch() || curve(profile, variable.getIndex()) != null)
            return false;
        Curve curve = new Curve();
        curve.variable = variable;
        profile.curves.addElement(curve);
        profile.parts[PART_CURVES]++;
        return true;
    }

    private Profile profile(int id) {
        return id > 0 && id <= m_profiles.size() ? (Profile) m_profiles.elementAt(id - 1) : null;
    }

    private static Curve curve(Profile profile, int base) {
        for (int i = 0; profile != null && i < profile.curves.size(); i++) {
            Curve curve = (Curve) profile.curves.elementAt(i);
            if (curve.variable.getIndex() == base)
                return curve;
        }
        return null;
    }

    private Curve curve(RPCMicVar_1 var) {
        Profile profile = profile(var.profile);
        sample(profile);
        return curve(profile, var.id.mainId.base);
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
                curve.values.addElement(new Double(number(curve.variable)));
            }
        }
    }

    /**
     * The value of the variable as a number: TRUE 1, FALSE 0, text that is no number 0.
     */
    static double number(Variable variable) {
        String text = Variable.format(variable.getValue());
        if (text.equals("TRUE") || text.equals("FALSE"))
            return text.equals("TRUE") ? 1 : 0;
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double[] values(Vector values, int from, int count) {
        int n = Math.max(0, Math.min(count, values.size() - from));
        double[] array = new double[n];
        for (int i = 0; i < n; i++)
            array[i] = ((Double) values.elementAt(from + i)).doubleValue();
        return array;
    }

    private static RPCMicCurve_1 rpcCurve(double[] values) {
        RPCMicCurve_1 curve = new RPCMicCurve_1();
        curve.data = values;
        return curve;
    }

    private static RPCMicVar_1 var(int profile, Curve curve) {
        RPCMicVar_1 var = new RPCMicVar_1();
        var.profile = profile;
        var.id = curve.variable.getId();
        return var;
    }

    private static RPCMicApResult result(int code) {
        RPCMicApResult result = new RPCMicApResult();
        result.value = code;
        return result;
    }

    private static int code(Object found) {
        return found == null ? RPCMicApResult.MIC_AP_VAR_UNKNOWN : RPCMicApResult.MIC_AP_OK;
    }

    /**
     * The lowest (lower) or highest values of the curves, point by point, over the shortest one.
     */
    private static double[] bound(Vector curves, boolean lower) {
        int n = Integer.MAX_VALUE;
        for (int i = 0; i < curves.size(); i++)
            n = Math.min(n, ((double[]) curves.elementAt(i)).length);
        double[] bound = new double[curves.isEmpty() ? 0 : n];
        for (int j = 0; j < bound.length; j++) {
            bound[j] = lower ? Double.MAX_VALUE : -Double.MAX_VALUE;
            for (int i = 0; i < curves.size(); i++) {
                double v = ((double[]) curves.elementAt(i))[j];
                bound[j] = lower ? Math.min(bound[j], v) : Math.max(bound[j], v);
            }
        }
        return bound;
    }

    private static double[] shifted(double[] values, double by) {
        double[] shifted = new double[values.length];
        for (int i = 0; i < values.length; i++)
            shifted[i] = values[i] + by;
        return shifted;
    }

    /**
     * The integral of the values over their index (the trapezoids between the points).
     */
    private static double integral(double[] values) {
        double sum = 0;
        for (int i = 1; i < values.length; i++)
            sum += (values[i - 1] + values[i]) / 2;
        return sum;
    }

    public synchronized boolean call(int proc, RPCInputStream args, RPCOutputStream result) throws RPCException, IOException {
        switch (proc) {
            case 102: case 104: case 107: case 111: case 112: case 113: case 114: case 115: case 116: case 117:
            case 118: case 181:
                return profileCall(proc, ((XDRInt) read(new XDRInt(), args)).value, result);
            case 0:
            case 999: // micApFinishSubComm
                return true;
            case 100: // micGetProfiles
                Vector names = new Vector();
                for (int i = 0; i < m_profiles.size(); i++)
                    names.addElement(((Profile) m_profiles.elementAt(i)).name);
                VariableServer.strings(RPCMicApResult.MIC_AP_OK, names).write(result);
                return true;
            case 101: { // micGetProfileId
                String name = ((RPCString) read(new RPCString(), args)).name;
                RPCMicApIntRet_1 ret = new RPCMicApIntRet_1();
                for (int i = 0; i < m_profiles.size() && ret.val == 0; i++)
                    ret.val = ((Profile) m_profiles.elementAt(i)).name.equals(name) ? i + 1 : 0;
                ret.result = ret.val == 0 ? RPCMicApResult.MIC_AP_INVALID_PROFILE : RPCMicApResult.MIC_AP_OK;
                ret.write(result);
                return true;
            }
            case 103: { // micSetProfile: the timing and the curves
                RPCMicProfile_1 param = (RPCMicProfile_1) read(new RPCMicProfile_1(), args);
                Profile profile = profile(param.profileId);
                if (profile != null) {
                    profile.delay = param.delay;
                    profile.interval = param.interval;
                    profile.duration = param.duration;
                    for (int i = 0; i < param.vars.length; i++)
                        addCurve(profile, m_data.getVariable(param.vars[i].id.mainId.base));
                    profile.parts[PART_MEASURE]++;
                    profile.changeCount++;
                }
                result(profile == null ? RPCMicApResult.MIC_AP_INVALID_PROFILE : RPCMicApResult.MIC_AP_OK).write(result);
                return true;
            }
            case 105: // micAddCurve
            case 106: { // micRemoveCurve
                RPCMicVar_1 var = (RPCMicVar_1) read(new RPCMicVar_1(), args);
                Profile profile = profile(var.profile);
                Curve curve = curve(profile, var.id.mainId.base);
                boolean done = proc == 105 ? profile != null && addCurve(profile, m_data.getVariable(var.id.mainId.base))
                    : curve != null && profile.curves.removeElement(curve);
                if (done) {
                    profile.parts[PART_CURVES]++;
                    profile.changeCount++;
                }
                result(done ? RPCMicApResult.MIC_AP_OK : profile == null ? RPCMicApResult.MIC_AP_INVALID_PROFILE
                    : RPCMicApResult.MIC_AP_VAR_UNKNOWN).write(result);
                return true;
            }
            case 108: // micSetStartDelay
            case 109: // micSetInterval
            case 110: { // micSetMeasureTime
                RPCMicApInt_1 param = (RPCMicApInt_1) read(new RPCMicApInt_1(), args);
                Profile profile = profile(param.profile);
                if (profile != null) {
                    sample(profile);
                    if (proc == 108)
                        profile.delay = param.val;
                    else if (proc == 109)
                        profile.interval = param.val;
                    else
                        profile.duration = param.val;
                    profile.parts[PART_MEASURE]++;
                    profile.changeCount++;
                }
                result(profile == null || param.val < 0 ? RPCMicApResult.MIC_AP_INVALID_PROFILE : RPCMicApResult.MIC_AP_OK).write(result);
                return true;
            }
            case 119: { // micIncChangeCount
                Profile profile = profile(((XDRInt) read(new XDRInt(), args)).value);
                if (profile != null)
                    profile.changeCount++;
                result(profile == null ? RPCMicApResult.MIC_AP_INVALID_PROFILE : RPCMicApResult.MIC_AP_OK).write(result);
                return true;
            }
            case 182: { // micIncPartChangeCount
                RPCMicApInt_1 param = (RPCMicApInt_1) read(new RPCMicApInt_1(), args);
                Profile profile = profile(param.profile);
                boolean valid = profile != null && param.val >= 0 && param.val < profile.parts.length;
                if (valid) {
                    profile.parts[param.val]++;
                    profile.changeCount++;
                }
                result(valid ? RPCMicApResult.MIC_AP_OK : RPCMicApResult.MIC_AP_INVALID_VALUE).write(result);
                return true;
            }
            case 130: { // micGetCurveValues: count values of the running measurement from index
                RPCMicVarInt2_1 param = (RPCMicVarInt2_1) read(new RPCMicVarInt2_1(), args);
                Curve curve = curve(param.var);
                RPCMicCurveRet_1 ret = new RPCMicCurveRet_1();
                ret.result = code(curve);
                ret.data = rpcCurve(curve == null ? new double[0] : values(curve.values, param.index, param.count));
                ret.write(result);
                return true;
            }
            case 150: // micSetCurveLowerLimit
            case 151: // micSetCurveUpperLimit
            case 153: // micSetCurveUpperLimitValue
            case 154: { // micSetCurveLowerLimitValue
                RPCMicVarDouble_1 param = (RPCMicVarDouble_1) read(new RPCMicVarDouble_1(), args);
                Curve curve = curve(param.var);
                if (curve != null && (proc == 150 || proc == 154))
                    curve.lowerLimit = param.value;
                else if (curve != null)
                    curve.upperLimit = param.value;
                changed(param.var.profile, curve, PART_CURVES);
                result(code(curve)).write(result);
                return true;
            }
            case 137: // micSetCurveIntegrals
            case 152: { // micSetCurveLimits
                RPCMicVarDouble2_1 param = (RPCMicVarDouble2_1) read(new RPCMicVarDouble2_1(), args);
                Curve curve = curve(param.var);
                if (curve != null && proc == 137) {
                    curve.lowerIntegral = param.lower;
                    curve.upperIntegral = param.upper;
                } else if (curve != null) {
                    curve.lowerLimit = param.lower;
                    curve.upperLimit = param.upper;
                }
                changed(param.var.profile, curve, PART_CURVES);
                result(code(curve)).write(result);
                return true;
            }
            case 170: // micGetMaxGroupCurveCount
            case 177: // micGetCurveCount: the curves in the group
            case 178: // micGetStartID: the number of the oldest curve in the group
            case 131: // micGetCurveValueIndex: the values of the running measurement
            case 188: // micGetUpperDeltaX
            case 190: { // micGetLowerDeltaX
                RPCMicVar_1 var = (RPCMicVar_1) read(new RPCMicVar_1(), args);
                Curve curve = curve(var);
                RPCMicApIntRet_1 ret = new RPCMicApIntRet_1();
                ret.result = code(curve);
                if (curve != null)
                    ret.val = proc == 170 ? curve.maxGroup : proc == 177 ? curve.group.size()
                        : proc == 178 ? profile(var.profile).measurements - curve.group.size()
                        : proc == 131 ? curve.values.size() : proc == 188 ? curve.upperDeltaX : curve.lowerDeltaX;
                ret.write(result);
                return true;
            }
            case 180: // micSetMaxGroupCurveCount
            case 187: // micSetUpperDeltaX
            case 189: // micSetLowerDeltaX
            case 173: { // micDeleteBufferedCurve: the curve of the group at the index
                RPCMicVarInt_1 param = (RPCMicVarInt_1) read(new RPCMicVarInt_1(), args);
                Curve curve = curve(param.var);
                int code = code(curve);
                if (curve != null && proc == 180 && param.value > 0) {
                    curve.maxGroup = param.value;
                    while (curve.group.size() > curve.maxGroup)
                        curve.group.removeElementAt(0);
                } else if (curve != null && proc == 187) {
                    curve.upperDeltaX = param.value;
                } else if (curve != null && proc == 189) {
                    curve.lowerDeltaX = param.value;
                } else if (curve != null && proc == 173 && param.value >= 0 && param.value < curve.group.size()) {
                    curve.group.removeElementAt(param.value);
                } else if (curve != null) {
                    code = RPCMicApResult.MIC_AP_INVALID_VALUE;
                }
                changed(param.var.profile, curve, proc == 173 ? PART_DATA : PART_CURVES);
                result(code).write(result);
                return true;
            }
            case 138: // micGetCurveIntegrals
            case 157: // micGetCurveLimits
            case 179: { // micGetIdealCurveIntegral: of the lower and the upper ideal curve
                Curve curve = curve((RPCMicVar_1) read(new RPCMicVar_1(), args));
                RPCMicApDouble2Ret_1 ret = new RPCMicApDouble2Ret_1();
                ret.result = code(curve);
                if (curve != null) {
                    ret.lower = proc == 138 ? curve.lowerIntegral : proc == 157 ? curve.lowerLimit : integral(curve.lowerIdeal);
                    ret.upper = proc == 138 ? curve.upperIntegral : proc == 157 ? curve.upperLimit : integral(curve.upperIdeal);
                }
                ret.write(result);
                return true;
            }
            case 140: // micGetCurveIntegral: of the last curve of the group
            case 155: // micGetCurveLowerLimit
            case 156: { // micGetCurveUpperLimit
                Curve curve = curve((RPCMicVar_1) read(new RPCMicVar_1(), args));
                RPCMicApDoubleRet_1 ret = new RPCMicApDoubleRet_1();
                ret.result = code(curve);
                if (curve != null)
                    ret.val = proc == 155 ? curve.lowerLimit : proc == 156 ? curve.upperLimit
                        : integral(curve.group.isEmpty() ? new double[0] : (double[]) curve.group.lastElement());
                ret.write(result);
                return true;
            }
            case 176: { // micIsIdealCurveFromGroup
                Curve curve = curve((RPCMicVar_1) read(new RPCMicVar_1(), args));
                RPCMicApBoolRet_1 ret = new RPCMicApBoolRet_1();
                ret.result = code(curve);
                ret.val = curve != null && curve.idealFromGroup;
                ret.write(result);
                return true;
            }
            case 142: // micGetLowerIdealCurve
            case 144: // micGetUpperIdealCurve
            case 162: // micGetLowerLimitCurve
            case 163: { // micGetUpperLimitCurve
                Curve curve = curve((RPCMicVar_1) read(new RPCMicVar_1(), args));
                RPCMicCurveRet_1 ret = new RPCMicCurveRet_1();
                ret.result = code(curve);
                ret.data = rpcCurve(curve == null ? new double[0] : proc == 142 ? curve.lowerIdeal
                    : proc == 144 ? curve.upperIdeal : proc == 162 ? curve.lowerLimitCurve : curve.upperLimitCurve);
                ret.write(result);
                return true;
            }
            case 161: // micGetLimitCurves: lower and upper
            case 174: { // micGetCurveGroupValues
                Curve curve = curve((RPCMicVar_1) read(new RPCMicVar_1(), args));
                RPCMicCurveArrayRet_1 ret = new RPCMicCurveArrayRet_1();
                ret.result = code(curve);
                Vector curves = curve == null ? new Vector() : proc == 174 ? curve.group : new Vector();
                if (curve != null && proc == 161) {
                    curves.addElement(curve.lowerLimitCurve);
                    curves.addElement(curve.upperLimitCurve);
                }
                ret.data = new RPCMicCurve_1[curves.size()];
                for (int i = 0; i < ret.data.length; i++)
                    ret.data[i] = rpcCurve((double[]) curves.elementAt(i));
                ret.write(result);
                return true;
            }
            case 141: // micSetLowerIdealCurve
            case 143: // micSetUpperIdealCurve
            case 167: // micSetLowerLimitCurve
            case 168: { // micSetUpperLimitCurve
                RPCMicVarCurve_1 param = (RPCMicVarCurve_1) read(new RPCMicVarCurve_1(), args);
                Curve curve = curve(param.var);
                if (curve != null && proc == 141)
                    curve.lowerIdeal = param.curve.data;
                else if (curve != null && proc == 143)
                    curve.upperIdeal = param.curve.data;
                else if (curve != null && proc == 167)
                    curve.lowerLimitCurve = param.curve.data;
                else if (curve != null)
                    curve.upperLimitCurve = param.curve.data;
                if (curve != null && proc < 160)
                    curve.idealFromGroup = false;
                changed(param.var.profile, curve, proc < 160 ? PART_IDEAL : PART_CALCULATION);
                result(code(curve)).write(result);
                return true;
            }
            default:
                return curveCall(proc, args, result);
        }
    }

    /**
     * The procedures that take a curve and answer a result only.
     */
    private boolean curveCall(int proc, RPCInputStream args, RPCOutputStream result) throws RPCException, IOException {
        int part;
        switch (proc) {
            case 132: case 133: case 171: case 172: case 145: case 175: case 134: case 139:
                part = proc == 134 || proc == 139 || proc == 175 ? PART_IDEAL : proc == 145 ? PART_DATA : PART_CURVES;
                break;
            case 158: case 159: case 160: case 164: case 165: case 166: case 183: case 184: case 185: case 186:
                part = PART_CALCULATION;
                break;
            default:
                return false;
        }
        RPCMicVar_1 var = (RPCMicVar_1) read(new RPCMicVar_1(), args);
        Curve curve = curve(var);
        if (curve != null) {
            switch (proc) {
                case 132: // micStartCurveGroupForSv
                case 171: // micAddCurveToGroup
                case 133: // micStopCurveGroupForSv
                case 172: // micRemoveCurveFromGroup
                    curve.grouped = proc == 132 || proc == 171;
                    break;
                case 145: // micDeleteCurveValues
                    curve.values.removeAllElements();
                    curve.group.removeAllElements();
                    break;
                case 134: { // micSetIdealCurve: the last curve of the group
                    double[] last = curve.group.isEmpty() ? values(curve.values, 0, curve.values.size())
                        : (double[]) curve.group.lastElement();
                    curve.lowerIdeal = last;
                    curve.upperIdeal = last;
                    curve.idealFromGroup = false;
                    break;
                }
                case 175: // micSetIdealCurveFromGroup: the lowest and highest values of the group
                    curve.lowerIdeal = bound(curve.group, true);
                    curve.upperIdeal = bound(curve.group, false);
                    curve.idealFromGroup = true;
                    break;
                case 139: // micDeleteIdealCurve
                    curve.lowerIdeal = new double[0];
                    curve.upperIdeal = new double[0];
                    curve.idealFromGroup = false;
                    break;
                case 158: // micCalcLimitCurves
                case 159: // micCalcLowerLimitCurve
                case 160: // micCalcUpperLimitCurve: the ideal curve widened by the limit
                    if (proc != 160)
                        curve.lowerLimitCurve = shifted(curve.lowerIdeal, -curve.lowerLimit);
                    if (proc != 159)
                        curve.upperLimitCurve = shifted(curve.upperIdeal, curve.upperLimit);
                    break;
                case 164: // micDeleteLimitCurves
                case 165: // micDeleteLowerLimitCurve
                case 166: // micDeleteUpperLimitCurve
                    if (proc != 166)
                        curve.lowerLimitCurve = new double[0];
                    if (proc != 165)
                        curve.upperLimitCurve = new double[0];
                    break;
                default: // the limit curve switches (183-186): the stand-in checks no limits
                    break;
            }
        }
        changed(var.profile, curve, part);
        result(code(curve)).write(result);
        return true;
    }

    /**
     * Counts a change of the part of the profile when the curve was found.
     */
    private void changed(int id, Curve curve, int part) {
        Profile profile = profile(id);
        if (curve != null && profile != null) {
            profile.parts[part]++;
            profile.changeCount++;
        }
    }

    /**
     * The procedures that take a profile id.
     */
    private boolean profileCall(int proc, int id, RPCOutputStream result) throws RPCException, IOException {
        Profile profile = profile(id);
        sample(profile);
        int code = profile == null ? RPCMicApResult.MIC_AP_INVALID_PROFILE : RPCMicApResult.MIC_AP_OK;
        XDR ret;
        switch (proc) {
            case 102: { // micGetProfile
                RPCMicProfileRet_1 r = new RPCMicProfileRet_1();
                r.result = code;
                r.profile = new RPCMicProfile_1();
                r.profile.profileId = id;
                r.profile.vars = new RPCMicVar_1[profile == null ? 0 : profile.curves.size()];
                for (int i = 0; i < r.profile.vars.length; i++)
                    r.profile.vars[i] = var(id, (Curve) profile.curves.elementAt(i));
                if (profile != null) {
                    r.profile.delay = profile.delay;
                    r.profile.interval = profile.interval;
                    r.profile.duration = profile.duration;
                    r.profile.changeCount = profile.changeCount;
                }
                ret = r;
                break;
            }
            case 107: // micGetCurveIds
            case 118: { // micGetCurveGroupIds
                RPCMicVarsRet_1 r = new RPCMicVarsRet_1();
                r.result = code;
                Vector vars = new Vector();
                for (int i = 0; profile != null && i < profile.curves.size(); i++) {
                    Curve curve = (Curve) profile.curves.elementAt(i);
                    if (proc == 107 || curve.grouped)
                        vars.addElement(var(id, curve));
                }
                r.vars = new RPCMicVar_1[vars.size()];
                vars.copyInto(r.vars);
                ret = r;
                break;
            }
            case 114: { // micGetMeasStatus
                RPCMicApMeasStatusRet_1 r = new RPCMicApMeasStatusRet_1();
                r.result = code;
                r.status = profile != null && profile.running ? RPCMicApMeasStatus.MIC_AP_MEASURE_ACTIVE
                    : RPCMicApMeasStatus.MIC_AP_MEASURE_INACTIVE;
                r.startCount = profile == null ? 0 : profile.measurements;
                ret = r;
                break;
            }
            case 181: { // micGetPartChangeCounts
                RPCMicApIntsRet_1 r = new RPCMicApIntsRet_1();
                r.result = code;
                r.vals = profile == null ? new int[0] : (int[]) profile.parts.clone();
                ret = r;
                break;
            }
            case 116: // micStartCurveGroup
            case 117: // micStopCurveGroup
                if (profile != null && (proc == 116) != profile.running) {
                    profile.running = proc == 116;
                    profile.start = m_data.currentTimeMillis() + profile.delay;
                    for (int i = 0; i < profile.curves.size(); i++)
                        ((Curve) profile.curves.elementAt(i)).values.removeAllElements();
                    profile.parts[PART_MEASURE]++;
                }
                ret = result(code);
                break;
            default: { // 104 micGetMaxValueCount, 111-113 delay, interval, measure time, 115 change count
                RPCMicApIntRet_1 r = new RPCMicApIntRet_1();
                r.result = code;
                if (profile != null)
                    r.val = proc == 104 ? (int) Math.max(1, profile.duration / Math.max(1, profile.interval / 1000))
                        : proc == 111 ? profile.delay : proc == 112 ? profile.interval : proc == 113 ? profile.duration
                        : profile.changeCount;
                ret = r;
                break;
            }
        }
        ret.write(result);
        return true;
    }
}

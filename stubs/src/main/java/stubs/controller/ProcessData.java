/*
 * Stand-in for the process data of the robot/machine controller (not rebuilt here): RPC program
 * 5555 version 1, the counterpart of the process data point procedures of
 * com.garravan.kemro.plc.network.rpc.RPCPdpClient, as HmiPdpService calls them.
 */
package stubs.controller;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDRInt;
import com.garravan.kemro.plc.network.rpc.RPCIecValue;
import com.garravan.kemro.plc.network.rpc.RPCPdInt_1;
import com.garravan.kemro.plc.network.rpc.RPCPdMeasStatus;
import com.garravan.kemro.plc.network.rpc.RPCPdMeasType;
import com.garravan.kemro.plc.network.rpc.RPCPdMeasureParam_1;
import com.garravan.kemro.plc.network.rpc.RPCPdMeasure;
import com.garravan.kemro.plc.network.rpc.RPCPdProType;
import com.garravan.kemro.plc.network.rpc.RPCPdResult;
import com.garravan.kemro.plc.network.rpc.RPCPdStartParam_1;
import com.garravan.kemro.plc.network.rpc.RPCPdVarInt2Param_1;
import com.garravan.kemro.plc.network.rpc.RPCPdVarParam_1;
import com.garravan.kemro.plc.network.rpc.RPCPdVarsParam_1;
import com.garravan.kemro.plc.network.rpc.RPCPdpProfile_1;
import com.garravan.kemro.plc.network.rpc.RPCPdpVars_1;
import com.garravan.kemro.plc.network.rpc.RPCString;
import com.garravan.kemro.plc.network.rpc.RPCSvId_1;
import com.garravan.kemro.plc.network.rpc.RPCSvMainId_1;

import java.io.IOException;
import java.util.Vector;

/**
 * The process data point profiles of the data file ({@code pdp.<n>}): a measurement, started by a
 * client, takes the values of the profile's variables every interval (in milliseconds) until its
 * duration has passed, then the profile is inactive again with the values kept. Counter based
 * measurements, triggers and the group, mean value and chart profiles are not held: their
 * procedures are unavailable or answer an invalid type.
 */
public class ProcessData extends RpcProgram {

    public static final int PDP_PROG = 5555;

    /** The change counters of a profile's parts: curves, measure settings, visual settings */
    static final int PART_CURVES = 0;
    static final int PART_MEASURE = 1;

    private ControllerData m_data;
    /** Profile by id - 1 */
    private Vector m_profiles = new Vector();

    /**
     * A profile: its measure settings, its variables with their values, the running measurement.
     */
    static class Profile {
        String name;
        RPCPdMeasure measure = measure(0, 0);
        int[] parts = new int[3];
        /** Variable per curve */
        Vector variables = new Vector();
        /** Vector of RPCIecValue per curve */
        Vector values = new Vector();
        boolean running;
        long start;
        int measurements;
    }

    public ProcessData(ControllerData data) {
        super(PDP_PROG, 1);
        m_data = data;
        Vector profiles = data.getPdpProfiles();
        for (int i = 0; i < profiles.size(); i++) {
            String[] s = (String[]) profiles.elementAt(i);
            Profile profile = new Profile();
            profile.name = s[0];
            profile.measure = measure(Float.parseFloat(s[1]), Float.parseFloat(s[2]));
            String[] paths = s[3].split(",");
            for (int j = 0; j < paths.length; j++)
                addCurve(profile, data.getVariable(paths[j]));
            m_profiles.addElement(profile);
        }
    }

    /**
     * Time based measure settings of single values.
     */
    static RPCPdMeasure measure(float interval, float duration) {
        RPCPdMeasure measure = new RPCPdMeasure();
        measure.measureType = new RPCPdMeasType();
        measure.measureType.value = RPCPdMeasType.PD_SINGLE_MEASURE;
        measure.tInterval = interval;
        measure.tDuration = duration;
        measure.cCounter = new RPCSvId_1();
        measure.cCounter.mainId = new RPCSvMainId_1();
        measure.cCounter.derefOffset = RPCSvId_1.INT_NULLARRAY;
        return measure;
    }

    private static boolean addCurve(Profile profile, Variable variable) {
        if (variable == null || variable.isBranch() || profile.variables.contains(variable))
            return false;
        profile.variables.addElement(variable);
        profile.values.addElement(new Vector());
        profile.parts[PART_CURVES]++;
        return true;
    }

    private Profile profile(int id) {
        Profile profile = id > 0 && id <= m_profiles.size() ? (Profile) m_profiles.elementAt(id - 1) : null;
        sample(profile);
        return profile;
    }

    /**
     * The values of the variable in the profile, or null.
     */
    private Vector values(Profile profile, RPCSvId_1 id) {
        Variable variable = m_data.getVariable(id.mainId.base);
        int index = profile == null ? -1 : profile.variables.indexOf(variable);
        return index < 0 ? null : (Vector) profile.values.elementAt(index);
    }

    /**
     * Takes the values that fell due since the last look (the variables' values now), one per
     * interval; the measurement ends when its duration has passed.
     */
    private void sample(Profile profile) {
        if (profile == null || !profile.running)
            return;
        long step = Math.max(1, (long) profile.measure.tInterval);
        long end = profile.start + (long) profile.measure.tDuration;
        long now = Math.min(m_data.currentTimeMillis(), end);
        long due = (now - profile.start) / step + 1;
        for (int i = 0; i < profile.variables.size(); i++) {
            Vector values = (Vector) profile.values.elementAt(i);
            while (values.size() < due)
                values.addElement(((Variable) profile.variables.elementAt(i)).getValue());
        }
        if (m_data.currentTimeMillis() >= end)
            profile.running = false;
    }

    private static void result(RPCOutputStream out, int code) throws RPCException, IOException {
        out.writeInt(code);
    }

    private static int code(Object found) {
        return found == null ? RPCPdResult.PD_INVALID_VALUE : RPCPdResult.PD_OK;
    }

    public synchronized boolean call(int proc, RPCInputStream in, RPCOutputStream out) throws RPCException, IOException {
        switch (proc) {
            case 0:
            case 999: // pdpFinishSubComm
                return true;
            case 100: // getProfiles: all process data point profiles
                result(out, RPCPdResult.PD_OK);
                out.writeInt(m_profiles.size());
                for (int i = 0; i < m_profiles.size(); i++)
                    out.writeInt(RPCPdProType.PD_PDP_PROFILE);
                out.writeInt(m_profiles.size());
                for (int i = 0; i < m_profiles.size(); i++)
                    out.writeString(((Profile) m_profiles.elementAt(i)).name);
                return true;
            case 101: { // getProfileId
                String name = ((RPCString) read(new RPCString(), in)).name;
                int id = 0;
                for (int i = 0; i < m_profiles.size() && id == 0; i++)
                    id = ((Profile) m_profiles.elementAt(i)).name.equals(name) ? i + 1 : 0;
                result(out, id == 0 ? RPCPdResult.PD_INVALID_VALUE : RPCPdResult.PD_OK);
                out.writeInt(id);
                return true;
            }
            case 200: { // startPdMeasure: a fresh measurement with initMeasure
                RPCPdStartParam_1 param = (RPCPdStartParam_1) read(new RPCPdStartParam_1(), in);
                Profile profile = profile(param.profile);
                int code = profile == null ? RPCPdResult.PD_INVALID_VALUE
                    : profile.running ? RPCPdResult.PD_ALREADY_STARTED : RPCPdResult.PD_OK;
                if (code == RPCPdResult.PD_OK) {
                    for (int i = 0; i < profile.values.size(); i++)
                        ((Vector) profile.values.elementAt(i)).removeAllElements();
                    profile.running = true;
                    profile.start = m_data.currentTimeMillis() + (long) profile.measure.tDelay;
                    profile.measurements++;
                }
                result(out, code);
                return true;
            }
            case 201: { // stopPdMeasure
                Profile profile = profile(((XDRInt) read(new XDRInt(), in)).value);
                result(out, profile == null ? RPCPdResult.PD_INVALID_VALUE
                    : profile.running ? RPCPdResult.PD_OK : RPCPdResult.PD_NOT_STARTED);
                if (profile != null)
                    profile.running = false;
                return true;
            }
            case 202: { // getPdMeasStatus
                Profile profile = profile(((XDRInt) read(new XDRInt(), in)).value);
                result(out, code(profile));
                out.writeInt(profile != null && profile.running ? RPCPdMeasStatus.PD_MEASURE_ACTIVE
                    : RPCPdMeasStatus.PD_MEASURE_INACTIVE);
                out.writeInt(profile == null ? 0 : profile.measurements);
                return true;
            }
            case 203: { // incPdPartChangeCount
                RPCPdInt_1 param = (RPCPdInt_1) read(new RPCPdInt_1(), in);
                Profile profile = profile(param.profile);
                boolean valid = profile != null && param.val >= 0 && param.val < profile.parts.length;
                if (valid)
                    profile.parts[param.val]++;
                result(out, valid ? RPCPdResult.PD_OK : RPCPdResult.PD_INVALID_VALUE);
                return true;
            }
            case 204: { // getPdPartChangeCounts
                Profile profile = profile(((XDRInt) read(new XDRInt(), in)).value);
                result(out, code(profile));
                for (int i = 0; i < 3; i++)
                    out.writeInt(profile == null ? 0 : profile.parts[i]);
                return true;
            }
            case 205: { // setPdMeasure
                RPCPdMeasureParam_1 param = (RPCPdMeasureParam_1) read(new RPCPdMeasureParam_1(), in);
                Profile profile = profile(param.profile);
                if (profile != null) {
                    profile.measure = param.measure;
                    profile.parts[PART_MEASURE]++;
                }
                result(out, code(profile));
                return true;
            }
            case 206: { // getPdMeasure
                Profile profile = profile(((XDRInt) read(new XDRInt(), in)).value);
                result(out, code(profile));
                (profile == null ? measure(0, 0) : profile.measure).write(out);
                return true;
            }
            case 207: { // removePdCurves
                RPCPdVarsParam_1 param = (RPCPdVarsParam_1) read(new RPCPdVarsParam_1(), in);
                Profile profile = profile(param.profile);
                for (int i = 0; profile != null && i < param.vars.length; i++) {
                    int index = profile.variables.indexOf(m_data.getVariable(param.vars[i].mainId.base));
                    if (index >= 0) {
                        profile.variables.removeElementAt(index);
                        profile.values.removeElementAt(index);
                        profile.parts[PART_CURVES]++;
                    }
                }
                result(out, code(profile));
                return true;
            }
            case 208: { // getPdMaxValueCount: the values of a measurement
                Profile profile = profile(((XDRInt) read(new XDRInt(), in)).value);
                result(out, code(profile));
                out.writeInt(profile == null ? 0
                    : (int) ((long) profile.measure.tDuration / Math.max(1, (long) profile.measure.tInterval)) + 1);
                return true;
            }
            case 209: { // resetMeasureCount
                Profile profile = profile(((XDRInt) read(new XDRInt(), in)).value);
                if (profile != null)
                    profile.measurements = 0;
                result(out, code(profile));
                return true;
            }
            case 210: { // setPdpProfile: the measure settings and the curves
                RPCPdpProfile_1 param = (RPCPdpProfile_1) read(new RPCPdpProfile_1(), in);
                Profile profile = profile(param.profile);
                if (profile != null) {
                    profile.measure = param.measure;
                    for (int i = 0; i < param.vars.length; i++)
                        addCurve(profile, m_data.getVariable(param.vars[i].var.mainId.base));
                    profile.parts[PART_MEASURE]++;
                }
                result(out, code(profile));
                return true;
            }
            case 211: // getPdpProfile
            case 213: { // getPdpCurves
                int id = ((XDRInt) read(new XDRInt(), in)).value;
                Profile profile = profile(id);
                result(out, code(profile));
                if (proc == 211) {
                    out.writeInt(id);
                    for (int i = 0; i < 3; i++)
                        out.writeInt(profile == null ? 0 : profile.parts[i]);
                    (profile == null ? measure(0, 0) : profile.measure).write(out);
                }
                int n = profile == null ? 0 : profile.variables.size();
                out.writeInt(n);
                for (int i = 0; i < n; i++)
                    ((Variable) profile.variables.elementAt(i)).getId().write(out);
                return true;
            }
            case 212: { // addPdpCurves
                RPCPdpVars_1 param = (RPCPdpVars_1) read(new RPCPdpVars_1(), in);
                Profile profile = profile(param.profile);
                for (int i = 0; profile != null && i < param.vars.length; i++)
                    addCurve(profile, m_data.getVariable(param.vars[i].var.mainId.base));
                result(out, code(profile));
                return true;
            }
            case 300: { // getPdVarDataIndex: the values taken so far
                RPCPdVarParam_1 param = (RPCPdVarParam_1) read(new RPCPdVarParam_1(), in);
                Vector values = values(profile(param.profile), param.var);
                result(out, code(values));
                out.writeInt(values == null ? 0 : values.size());
                return true;
            }
            case 301: // getPdVarData
            case 303: { // getPdVarDataExt: with the standard deviation
                RPCPdVarInt2Param_1 param = (RPCPdVarInt2Param_1) read(new RPCPdVarInt2Param_1(), in);
                Profile profile = profile(param.profile);
                Vector values = values(profile, param.var);
                int from = Math.max(0, param.index);
                int n = values == null ? 0 : Math.max(0, Math.min(param.count, values.size() - from));
                result(out, code(values));
                out.writeInt(n);
                out.writeInt(n);
                double sum = 0;
                double squares = 0;
                for (int i = 0; i < n; i++) {
                    RPCIecValue value = (RPCIecValue) values.elementAt(from + i);
                    value.write(out);
                    double x = Micrograph.number(value);
                    sum += x;
                    squares += x * x;
                }
                for (int i = 0; i < 3; i++)
                    out.writeInt(profile == null ? 0 : profile.parts[i]);
                double mean = n == 0 ? 0 : sum / n;
                double deviation = n < 2 ? 0 : Math.sqrt(Math.max(0, (squares - n * mean * mean) / (n - 1)));
                out.writeBool(n > 0);
                out.writeDouble(mean);
                out.writeDouble(n == 0 ? 0 : squares / n);
                out.writeDouble(deviation);
                if (proc == 303)
                    out.writeDouble(deviation);
                return true;
            }
            case 302: { // deletePdVarData
                RPCPdVarParam_1 param = (RPCPdVarParam_1) read(new RPCPdVarParam_1(), in);
                Vector values = values(profile(param.profile), param.var);
                if (values != null)
                    values.removeAllElements();
                result(out, code(values));
                return true;
            }
            default:
                return false;
        }
    }
}

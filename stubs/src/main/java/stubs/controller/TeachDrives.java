/*
 * Stand-in for the drives of the robot/machine controller (not rebuilt here): the drive data of
 * the selected robot that the teach control (TeachControl) holds in _system, as the drives would
 * measure it while the robot moves.
 */
package stubs.controller;

import com.garravan.kemro.teach.network.TcStructuralNode;

import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

/**
 * Moves the drives of DRIVE_DATA back and forth, drive d (counted from 0) with the speed
 * 0.8 * nMax * sin(2 pi t / (4 s + 2 s * d)), nMax the top speed of its motor's continuous curve,
 * and the torque that accelerates it, 1.2 * T0 * cos(...) (T0 the continuous torque at
 * standstill), plus a friction of 0.1 * T0 against the motion. Each call writes one sample into
 * the ring buffers of each drive, at actBufferIndex (the newest): the set values, and the actual
 * ones 20 ms late and 2 % off; with them the mean speed and rms torque over the last
 * integrationPeriod_s seconds, and the motor and amplifier temperatures and loads that follow the
 * rms torque. wasReset written TRUE empties the buffers at once and is set back to FALSE.
 */
class TeachDrives {

    static final String DRIVE_DATA = "_system.gRcSelectedRobotData.driveData";

    private TeachControl m_control;
    private long m_start = System.currentTimeMillis();
    /** per drive: { |actual rpm|, actual torque^2, |set rpm|, set torque^2 } per sample since the reset, oldest first */
    private Vector m_history = new Vector();
    private Random m_noise = new Random(1);

    TeachDrives(TeachControl control) {
        m_control = control;
    }

    private Object value(String path) {
        TeachControl.Part p = m_control.part(path);
        return p == null ? null : p.get();
    }

    private double number(String path) {
        Object value = value(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    private void set(String path, Object value) {
        TeachControl.Part p = m_control.part(path);
        if (p != null)
            p.set(TeachNode.convert(p.m_type, value));
    }

    private TeachControl.Part drives() {
        TeachControl.Part drives = m_control.part(DRIVE_DATA + ".drive");
        return drives == null || drives.m_type.m_kind != TcStructuralNode.KIND_TYPE_ARRAY ? null : drives;
    }

    /**
     * Empties the buffers and the history of each drive when wasReset is TRUE, and sets it back.
     */
    void reset() {
        TeachControl.Part drives = drives();
        if (drives == null || !Boolean.TRUE.equals(value(DRIVE_DATA + ".wasReset")))
            return;
        for (int d = drives.m_type.m_lower; d <= drives.m_type.m_upper; d++) {
            clear(m_control.part(DRIVE_DATA + ".drive[" + d + "].actvals"));
            clear(m_control.part(DRIVE_DATA + ".drive[" + d + "].setvals"));
        }
        m_history.removeAllElements();
        set(DRIVE_DATA + ".wasReset", Boolean.FALSE);
    }

    /**
     * Takes the next sample of each drive (TeachControl.TICK ms after the last).
     */
    void move() {
        reset();
        TeachControl.Part drives = drives();
        if (drives == null)
            return;
        int window = (int) Math.max(1, number(DRIVE_DATA + ".integrationPeriod_s") * 1000 / TeachControl.TICK);
        int keep = (int) Math.max(window, number(DRIVE_DATA + ".maxIntegrationPeriod_s") * 1000 / TeachControl.TICK);
        double t = (System.currentTimeMillis() - m_start) / 1000.0;
        for (int d = 0; d <= drives.m_type.m_upper - drives.m_type.m_lower; d++) {
            String drive = DRIVE_DATA + ".drive[" + (drives.m_type.m_lower + d) + "]";
            TeachControl.Part act = m_control.part(drive + ".actvals");
            TeachControl.Part n = m_control.part(drive + ".motordata.continuous[0].N");
            if (act == null || n == null)
                continue;
            if (m_history.size() <= d)
                m_history.addElement(new Vector());
            Vector history = (Vector) m_history.elementAt(d);
            int size = act.m_type.m_upper - act.m_type.m_lower + 1;
            double nMax = number(drive + ".motordata.continuous[0].N[" + n.m_type.m_upper + "]");
            double t0 = number(drive + ".motordata.continuous[0].T[0]");
            double w = 2 * Math.PI / (4 + 2 * d);
            double nSet = 0.8 * nMax * Math.sin(w * t);
            double tSet = 1.2 * t0 * Math.cos(w * t) + 0.1 * t0 * Math.signum(nSet);
            double nAct = 0.8 * nMax * Math.sin(w * (t - 0.02)) * (1 + 0.02 * m_noise.nextGaussian());
            double tAct = (1.2 * t0 * Math.cos(w * (t - 0.02)) + 0.1 * t0 * Math.signum(nAct)) * (1 + 0.02 * m_noise.nextGaussian());
            int index = history.isEmpty() ? 0 : ((int) number(drive + ".actBufferIndex") + 1) % size;
            history.addElement(new double[] { Math.abs(nAct), tAct * tAct, Math.abs(nSet), tSet * tSet });
            while (history.size() > keep)
                history.removeElementAt(0);
            double[] sum = new double[4];
            int from = Math.max(0, history.size() - window);
            for (int i = from; i < history.size(); i++) {
                for (int j = 0; j < 4; j++)
                    sum[j] += ((double[]) history.elementAt(i))[j];
            }
            int count = history.size() - from;
            sample(drive + ".actvals[" + (act.m_type.m_lower + index) + "]", nAct, tAct, sum[0] / count, Math.sqrt(sum[1] / count));
            sample(drive + ".setvals[" + (act.m_type.m_lower + index) + "]", nSet, tSet, sum[2] / count, Math.sqrt(sum[3] / count));
            set(drive + ".actBufferIndex", new Long(index));
            double load = sum[1] / count / (t0 * t0);
            set(drive + ".motorTemperature", new Double(25 + 40 * load));
            set(drive + ".amplifierTemperature", new Double(30 + 20 * load));
            set(drive + ".thermalDriveLoad", new Double(100 * load));
            set(drive + ".brakingResistorLoad", new Double(30 * load));
        }
    }

    private void sample(String path, double rpm, double torque, double rpmMean, double torqueRms) {
        set(path + ".isValid", Boolean.TRUE);
        set(path + ".rpmAbs", new Double(Math.abs(rpm)));
        set(path + ".torqueAbs", new Double(Math.abs(torque)));
        set(path + ".rpmMean", new Double(rpmMean));
        set(path + ".torqueRms", new Double(torqueRms));
    }

    private static void clear(TeachControl.Part p) {
        if (p != null && p.m_var.m_value instanceof byte[])
            Arrays.fill((byte[]) p.m_var.m_value, p.m_offset, p.m_offset + p.m_type.m_memSize, (byte) 0);
    }
}

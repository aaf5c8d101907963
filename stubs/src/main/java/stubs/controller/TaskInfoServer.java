/*
 * Stand-in for the task information of the robot/machine controller (not rebuilt here): SDR
 * services 4401-4405 and 4450-4454, the counterpart of com.garravan.kemro.plc.network.sdr's
 * SysTaskInfoServer and ApplTaskInfoServer.
 */
package stubs.controller;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInt;
import com.garravan.kemro.plc.network.rpc.RPCTaskStatus;
import com.garravan.kemro.plc.network.sdr.TaskInfoTypes.TSdrApplTask;
import com.garravan.kemro.plc.network.sdr.TaskInfoTypes.TSdrApplTaskRet;
import com.garravan.kemro.plc.network.sdr.TaskInfoTypes.TSdrSessionId;
import com.garravan.kemro.plc.network.sdr.TaskInfoTypes.TSdrSystemTaskRet;
import com.garravan.kemro.plc.network.sdr.TaskInfoTypes.TSdrTaskInfo;
import com.garravan.kemro.plc.network.sdr.TaskInfoTypes.TSdrTaskIntRet;
import com.garravan.kemro.plc.network.sdr.TaskInfoTypes.TSdrTaskResult;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.Hashtable;

/**
 * The tasks of the stand-in are its own threads: each system task is a live thread with its
 * name, priority and state, and its runtime is its share of the time since the last reset in
 * hundredths of a percent. No PLC application runs on the stand-in, so it has no application
 * tasks. The cpu usage is the load of the stand-in's process in percent.
 */
public class TaskInfoServer extends SdrServer.Service {

    private ThreadMXBean m_threads = ManagementFactory.getThreadMXBean();
    /** thread id (Long) -> cpu time in ns at the last reset */
    private Hashtable m_resetCpu = new Hashtable();
    private long m_resetTime = System.nanoTime();

    public int[] getServices() {
        return new int[] { 4401, 4402, 4403, 4404, 4405, 4450, 4451, 4453, 4454 };
    }

    public SDR call(int service, byte[] body) throws SDRException, IOException {
        read(new TSdrSessionId(), body);
        switch (service) {
            case 4401: // getSystemTasks
                return systemTasks();
            case 4402: // resetSystemTasks
                reset();
                return new TSdrTaskResult();
            case 4403: { // getCpuUsage
                TSdrTaskIntRet ret = new TSdrTaskIntRet();
                double load = ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getProcessCpuLoad();
                ret.value = load < 0 ? 0 : (int) Math.round(load * 100);
                return ret;
            }
            case 4450: { // getApplicationTasks
                TSdrApplTaskRet ret = new TSdrApplTaskRet();
                ret.tasks = new TSdrApplTask[0];
                return ret;
            }
            case 4451: // resetApplicationTasks
                return new TSdrTaskResult();
            default: // connect and disconnect: result 0
                return new SDRInt(0);
        }
    }

    private synchronized TSdrSystemTaskRet systemTasks() {
        long elapsed = Math.max(1, System.nanoTime() - m_resetTime);
        Thread[] threads = new Thread[Thread.activeCount() + 8];
        int count = Thread.enumerate(threads);
        TSdrSystemTaskRet ret = new TSdrSystemTaskRet();
        ret.infos = new TSdrTaskInfo[count];
        for (int i = 0; i < count; i++) {
            TSdrTaskInfo info = new TSdrTaskInfo();
            info.name = new StringBuffer(threads[i].getName());
            info.priority = threads[i].getPriority();
            info.status = status(threads[i].getState());
            long cpu = m_threads.getThreadCpuTime(threads[i].getId());
            Long base = (Long) m_resetCpu.get(new Long(threads[i].getId()));
            if (cpu > 0)
                info.runtime = (int) ((cpu - (base == null ? 0 : base.longValue())) * 10000 / elapsed);
            ret.infos[i] = info;
        }
        ret.infos_count = count;
        return ret;
    }

    private synchronized void reset() {
        m_resetCpu.clear();
        long[] ids = m_threads.getAllThreadIds();
        for (int i = 0; i < ids.length; i++)
            m_resetCpu.put(new Long(ids[i]), new Long(m_threads.getThreadCpuTime(ids[i])));
        m_resetTime = System.nanoTime();
    }

    /**
     * The task state bits of SysTaskInfoServer for a thread state.
     */
    static int status(Thread.State state) {
        if (state == Thread.State.RUNNABLE)
            return RPCTaskStatus.TASK_READY;
        if (state == Thread.State.NEW)
            return RPCTaskStatus.TASK_SUSPEND;
        if (state == Thread.State.TIMED_WAITING)
            return RPCTaskStatus.TASK_DELAY;
        if (state == Thread.State.TERMINATED)
            return RPCTaskStatus.TASK_DEAD;
        return RPCTaskStatus.TASK_PEND; // blocked or waiting
    }
}

/*
 * Stand-in for the task monitor of the robot/machine controller (not rebuilt here): RPC program
 * 1234 version 1, the counterpart of com.garravan.kemro.plc.network.rpc.RPCTaskClient.
 */
package stubs.controller;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDRInt;
import com.garravan.kemro.plc.network.rpc.RPCApplTaskRet_1;
import com.garravan.kemro.plc.network.rpc.RPCApplTask_1;
import com.garravan.kemro.plc.network.rpc.RPCString;
import com.garravan.kemro.plc.network.rpc.RPCStringRet;
import com.garravan.kemro.plc.network.rpc.RPCSystemTaskRet_1;
import com.garravan.kemro.plc.network.rpc.RPCTaskInfo_1;
import com.garravan.kemro.plc.network.rpc.RPCTaskResult;
import com.garravan.kemro.plc.network.rpc.RPCTaskStatus;

import java.io.IOException;
import java.lang.management.ManagementFactory;

/**
 * The stand-in has one CPU, CPU 0 of its catalog, named after the CPU module of the data. It runs
 * no application tasks; its system tasks are the threads of the stand-in and its CPU usage the
 * load of its process. It keeps no run time statistics of its tasks, so the resets of the
 * application and system tasks only answer for the CPU asked.
 */
public class TaskMonitor extends RpcProgram {

    private ControllerData m_data;

    public TaskMonitor(ControllerData data) {
        super(1234, 1);
        m_data = data;
    }

    public boolean call(int proc, RPCInputStream args, RPCOutputStream result) throws RPCException, IOException {
        switch (proc) {
            case 0:
                return true;
            case 100: { // getApplicationTasks
                RPCApplTaskRet_1 ret = new RPCApplTaskRet_1();
                ret.result = checkCpu(args);
                ret.tasks = new RPCApplTask_1[0];
                ret.write(result);
                return true;
            }
            case 101: { // getSystemTasks: the threads of the stand-in
                RPCSystemTaskRet_1 ret = new RPCSystemTaskRet_1();
                ret.result = checkCpu(args);
                Thread[] threads = new Thread[Thread.activeCount() * 2];
                ret.infos = new RPCTaskInfo_1[ret.result == RPCTaskResult.TASK_OK ? Thread.enumerate(threads) : 0];
                for (int i = 0; i < ret.infos.length; i++) {
                    ret.infos[i] = new RPCTaskInfo_1();
                    ret.infos[i].priority = threads[i].getPriority();
                    ret.infos[i].status = threads[i].getState() == Thread.State.RUNNABLE ? RPCTaskStatus.TASK_READY
                        : threads[i].getState() == Thread.State.TIMED_WAITING ? RPCTaskStatus.TASK_DELAY : RPCTaskStatus.TASK_PEND;
                    ret.infos[i].name = new RPCString();
                    ret.infos[i].name.name = threads[i].getName();
                }
                ret.write(result);
                return true;
            }
            case 102: // resetApplicationTasks
            case 103: // resetSystemTasks
                result.writeInt(checkCpu(args));
                return true;
            case 104: { // getCpuUsage: the load of the stand-in's process in percent
                int res = checkCpu(args);
                result.writeInt(res);
                result.writeInt(res == RPCTaskResult.TASK_OK ? (int) Math.max(0, 100
                    * ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getProcessCpuLoad()) : 0);
                return true;
            }
            case 105: // getCpuCount
                result.writeInt(RPCTaskResult.TASK_OK);
                result.writeInt(1);
                return true;
            case 106: { // getCpuName
                RPCStringRet ret = new RPCStringRet();
                ret.result = checkCpu(args);
                ret.name = ret.result == RPCTaskResult.TASK_OK ? cpuName() : "";
                ret.write(result);
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Reads the CPU of the call: TASK_OK for CPU 0, else TASK_INVALID_CPU.
     */
    private static int checkCpu(RPCInputStream args) throws RPCException, IOException {
        return ((XDRInt) read(new XDRInt(), args)).value == 0 ? RPCTaskResult.TASK_OK : RPCTaskResult.TASK_INVALID_CPU;
    }

    private String cpuName() {
        for (int i = 0; i < m_data.getIoModules().size(); i++) {
            String[] module = (String[]) m_data.getIoModules().elementAt(i);
            if (module[0].equals("CPU"))
                return module[1];
        }
        return m_data.getStation();
    }
}

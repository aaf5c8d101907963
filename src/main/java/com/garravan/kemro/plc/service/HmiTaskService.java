package com.garravan.kemro.plc.service;

import com.garravan.kemro.plc.event.TaskChangeEvent;
import com.garravan.kemro.plc.event.TaskChangeListener;
import com.garravan.kemro.plc.network.KSystemTask;
import com.garravan.kemro.plc.network.NetworkClient;
import com.garravan.kemro.plc.network.NetworkClientFactory;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.TaskNetworkClient;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.Utilities;

import java.beans.Beans;
import java.io.IOException;

/**
 * Hmi Service class for the tasks of the cpus (performance monitor). Each refresh reads the tasks
 * of the selected cpu, application tasks (type 1) or system tasks (type 0), and its usage, and
 * hands them to the task listeners on the event thread.
 */
public class HmiTaskService extends HmiService
{
    /**
     * Lookup and creation happen under one lock, so two callers cannot both create a service for
     * the same host.
     */
    private static final Object LOCK = new Object();

    public static final int SYSTEM_TASKS = 0;
    public static final int APPLICATION_TASKS = 1;

    private static final int DEFAULT_CYCLE_TIME = 3000;

    protected TaskNetworkClient client;
    private int m_cpu = 0;
    private int m_taskType = SYSTEM_TASKS;

    protected HmiTaskService(int conType, String host)
    {
        super(HMI_TASK_SERVICE, host, DEFAULT_CYCLE_TIME, conType);
    }

    protected HmiTaskService() {}

    /**
     * Back to the start selection: cpu 0, system tasks.
     */
    public void setInit()
    {
        m_cpu = 0;
        m_taskType = SYSTEM_TASKS;
    }

    /** starts the refresh */
    public void start()
    {
        resume();
    }

    /** stops the refresh; start continues it */
    public void stop()
    {
        suspend();
    }

    /**
     * The refresh cycle in ms; Integer.MAX_VALUE refreshes only on wakeUp.
     */
    public void setCycleTime(int cycleTime)
    {
        setRefreshCycleTime(cycleTime);
        wakeUp();
    }

    public void setCpu(int cpu)
    {
        m_cpu = cpu;
    }

    public int getCpu()
    {
        return m_cpu;
    }

    /**
     * 1 application tasks, 0 system tasks
     */
    public void setTaskType(int taskType)
    {
        m_taskType = taskType;
    }

    public int getTaskType()
    {
        return m_taskType;
    }

    public int getCpuCount() throws NetworkException, IOException
    {
        return client.getCpuCount();
    }

    public String getCpuName(int cpu) throws NetworkException, IOException
    {
        return client.getCpuName(cpu);
    }

    /**
     * usage of the cpu in percent
     */
    public int getCpuUsage(int cpu) throws NetworkException, IOException
    {
        return client.getCpuTime(cpu);
    }

    /**
     * Resets the runtime figures of the tasks of the given type on the selected cpu.
     */
    public void resetTasks(int taskType) throws NetworkException, IOException
    {
        if (taskType == APPLICATION_TASKS)
        {
            client.resetApplTasks(m_cpu);
        }
        else
        {
            client.resetSystemTasks(m_cpu);
        }
    }

    public void addTaskListener(TaskChangeListener l)
    {
        addListener(TaskChangeListener.class, l);
    }

    public void removeTaskListener(TaskChangeListener l)
    {
        removeListener(TaskChangeListener.class, l);
    }

    public void languageChanged(LanguageChangedEvent e) {}

    protected NetworkClient createNetworkClient(NetworkClientFactory factory, String host) throws NetworkException
    {
        client = factory.createTaskNetworkClient();
        return client;
    }

    /**
     * The refresh runs only after start.
     */
    protected void onConnect() throws Exception {}

    protected void onClose() {}

    protected void doRefresh() throws Exception
    {
        int cpu = m_cpu;
        KSystemTask[] tasks;
        if (m_taskType == APPLICATION_TASKS)
        {
            tasks = client.getApplTasks(cpu);
        }
        else
        {
            tasks = client.getSystemTasks(cpu);
        }
        int usage = client.getCpuTime(cpu);
        final TaskChangeEvent event = new TaskChangeEvent(this, tasks, usage);
        Utilities.invokeLater(new Runnable()
        {
            public void run()
            {
                fireValueChanged(event, TaskChangeListener.class, "tasksChanged");
            }
        });
    }

    /**
     * get a singleton instance of the Hmi Task Service.
     * either allocate a new service
     * or return already allocated service instance.
     */
    public static HmiTaskService getService()
    {
        // At design time connection type 1 is used.
        if (Beans.isDesignTime())
            return getService(NetworkClientFactory.CONNECTION_DESIGN_TIME);
        else
            return getService(getConnectionType());
    }

    public static HmiTaskService getService(int conType)
    {
        return getService(conType, getDefaultHostName(conType));
    }

    public static HmiTaskService getService(String host)
    {
        return getService(getConnectionType(), host);
    }

    private static HmiTaskService getService(int conType, String host)
    {
        synchronized (LOCK)
        {
            HmiTaskService service = (HmiTaskService) ServiceRegistry.getRegistry().getService(HmiService.getServiceID(HMI_TASK_SERVICE, host));
            if (service == null)
            {
                service = new HmiTaskService(conType, host);
            }
            return service;
        }
    }
}

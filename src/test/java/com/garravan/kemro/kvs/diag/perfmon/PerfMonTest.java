package com.garravan.kemro.kvs.diag.perfmon;

import static org.junit.Assert.assertEquals;

import com.garravan.kemro.plc.network.TaskNetworkClient;

import org.junit.Test;

/**
 * The performance monitor (KVS runtime, PerfMon).
 */
public class PerfMonTest
{
  /**
   * The state column names the one state a task client set (suspend read "suspend + delayed",
   * delayed "suspend + pending + delayed").
   */
  @Test
  public void taskStateIsNamedAlone()
  {
    assertEquals( "suspend", PerfMon.taskstatusToString( TaskNetworkClient.TASK_SUSPEND ) );
    assertEquals( "pending", PerfMon.taskstatusToString( TaskNetworkClient.TASK_PEND ) );
    assertEquals( "delayed", PerfMon.taskstatusToString( TaskNetworkClient.TASK_DELAY ) );
  }
}

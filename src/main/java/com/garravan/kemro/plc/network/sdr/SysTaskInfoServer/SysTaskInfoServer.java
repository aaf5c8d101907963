/*
 * Wraps five numbered remote calls for task information on top of SDRClient. Each takes a
 * TSdrSessionId request and a caller-supplied reply object, passes both to call with a fixed
 * procedure number, and returns that same reply instance.
 */
package com.garravan.kemro.plc.network.sdr.SysTaskInfoServer;

import com.garravan.jsdr.sdr.SDRClient;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInt;
import com.garravan.jsdr.sdr.SdrConnection;
import com.garravan.kemro.plc.network.sdr.TaskInfoTypes.TSdrSessionId;
import com.garravan.kemro.plc.network.sdr.TaskInfoTypes.TSdrSystemTaskRet;
import com.garravan.kemro.plc.network.sdr.TaskInfoTypes.TSdrTaskIntRet;
import com.garravan.kemro.plc.network.sdr.TaskInfoTypes.TSdrTaskResult;

import java.io.IOException;

public class SysTaskInfoServer extends SDRClient
{
  //---- Contruction ----
  
  public SysTaskInfoServer(SdrConnection sdrConnection)
  {
    super(sdrConnection);
  }
  
  //---- Constant interface ----
  
  public static final int FALSE = 0;
  public static final int TRUE = 1;
  /**
   * The nonzero task states are distinct single bits, so they can be combined and tested with a
   * mask; for example, SUSPEND with DELAY gives 0x05. READY is zero and can only be tested by
   * equality.
   */
  public static final int cSdrTaskState_READY = 0x00;
  public static final int cSdrTaskState_SUSPEND = 0x01;
  public static final int cSdrTaskState_PEND = 0x02;
  public static final int cSdrTaskState_DELAY = 0x04;
  public static final int cSdrTaskState_DEAD = 0x08;
  
  //---- SdrClient interface ----
  
  public TSdrSystemTaskRet getSystemTasks(TSdrSessionId TSdrSessionId, TSdrSystemTaskRet TSdrSystemTaskRet) throws SDRException, IOException
  {
    // This is the only call in this class that passes true as the second argument to call.
    call(4401, true, TSdrSessionId, TSdrSystemTaskRet);
    return TSdrSystemTaskRet;
  }
  
  public TSdrTaskResult resetSystemTasks(TSdrSessionId TSdrSessionId, TSdrTaskResult TSdrTaskResult) throws SDRException, IOException
  {
    call(4402, false, TSdrSessionId, TSdrTaskResult);
    return TSdrTaskResult;
  }
  
  public TSdrTaskIntRet getCpuUsage(TSdrSessionId TSdrSessionId, TSdrTaskIntRet TSdrTaskIntRet) throws SDRException, IOException
  {
    call(4403, false, TSdrSessionId, TSdrTaskIntRet);
    return TSdrTaskIntRet;
  }
  
  /**
   * The reply is an SDRInt named sessionId, separate from the TSdrSessionId sent as the request.
   */
  public SDRInt connectTaskInfoService(TSdrSessionId TSdrSessionId, SDRInt sessionId) throws SDRException, IOException
  {
    call(4404, false, TSdrSessionId, sessionId);
    return sessionId;
  }
  
  public SDRInt disconnectTaskInfoService(TSdrSessionId TSdrSessionId, SDRInt ok) throws SDRException, IOException
  {
    call(4405, false, TSdrSessionId, ok);
    return ok;
  }
  
}

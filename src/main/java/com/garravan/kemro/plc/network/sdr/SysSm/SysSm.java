/*
 * Wraps four numbered remote calls of the system state machine on top of SDRClient. Each method
 * hands call a fixed procedure number, the flag false, a request object or null, and the
 * caller-supplied reply object, then returns that same reply instance, so a caller may reuse one
 * object across calls.
 */
package com.garravan.kemro.plc.network.sdr.SysSm;

import com.garravan.jsdr.sdr.SDRBool;
import com.garravan.jsdr.sdr.SDRClient;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SdrConnection;

import java.io.IOException;

public class SysSm extends SDRClient
{
  //---- Contruction ----
  
  public SysSm(SdrConnection sdrConnection)
  {
    super(sdrConnection);
  }
  
  //---- Constant interface ----
  
  public static final int FALSE = 0;
  public static final int TRUE = 1;
  
  //---- SdrClient interface ----
  
  public TSysSmSystemState SysSmGetSystemState(TSysSmSystemState SysSmSysStat) throws SDRException, IOException
  {
    call(61, false, null, SysSmSysStat);
    return SysSmSysStat;
  }
  
  /**
   * This is the only method here that sends a request object; the other three pass null.
   */
  public SDRBool SysSmSetSystemCmd(TSysSmSystemCmd SysSmSystemCmd, SDRBool ok) throws SDRException, IOException
  {
    call(62, false, SysSmSystemCmd, ok);
    return ok;
  }
  
  public TSysSmErrorInfo SysSmGetLastError(TSysSmErrorInfo info) throws SDRException, IOException
  {
    call(3302, false, null, info);
    return info;
  }
  
  public SDRBool SysSmResetLastError(SDRBool ok) throws SDRException, IOException
  {
    call(3303, false, null, ok);
    return ok;
  }
  
}

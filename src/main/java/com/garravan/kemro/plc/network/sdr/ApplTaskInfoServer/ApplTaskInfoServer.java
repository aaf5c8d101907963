/*
 * Client stub for five remote operations. Each is a single call to the inherited SDRClient.call
 * with a fixed request id from 4450 to 4454, the caller's TSdrSessionId as input and a
 * caller-supplied object as output. Every method returns that same out reference, so the caller
 * decides which instance receives the reply and may reuse it. Only getApplicationTasks passes true
 * as call's second argument; the other four pass false.
 */
package com.garravan.kemro.plc.network.sdr.ApplTaskInfoServer;

import com.garravan.jsdr.sdr.SDRClient;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInt;
import com.garravan.jsdr.sdr.SdrConnection;
import com.garravan.kemro.plc.network.sdr.TaskInfoTypes.TSdrApplTaskRet;
import com.garravan.kemro.plc.network.sdr.TaskInfoTypes.TSdrSessionId;
import com.garravan.kemro.plc.network.sdr.TaskInfoTypes.TSdrTaskIntRet;
import com.garravan.kemro.plc.network.sdr.TaskInfoTypes.TSdrTaskResult;

public class ApplTaskInfoServer extends SDRClient {

    /** Union definition for "boolean" */
    public static final int FALSE = 0;

    public static final int TRUE = 1;

    /** Union definition for "ApplTaskState" */
    public static final int cSdrTaskState_READY = 0; /* Task is running. */

    public static final int cSdrTaskState_SUSPEND = 1; /* Task is suspended by hswSuspendTask */

    public static final int cSdrTaskState_PEND = 2; /* Task is suspended, but not by hswSuspendTask */

    public static final int cSdrTaskState_DELAY = 4; /* Task is delayed working, via TestTask(DEAD) */

    /**
     * READY is 0, and the other four states take distinct single-bit values: 1, 2, 4 and 8.
     */
    public static final int cSdrTaskState_DEAD = 8;

    public ApplTaskInfoServer(SdrConnection con) {
        super(con);
    }

    /*****************************************************************************/
    public TSdrApplTaskRet getApplicationTasks(
            final TSdrSessionId in,
            TSdrApplTaskRet out)
            throws SDRException, java.io.IOException {
        // Request id 4450. It is the only method here whose reply type is TSdrApplTaskRet and the
        // only one passing true to call.
        call(4450, true, in, out);
        return out;
    }
    /*****************************************************************************/
    public TSdrTaskResult resetApplicationTasks(
            final TSdrSessionId in,
            TSdrTaskResult out)
            throws SDRException, java.io.IOException {
        call(4451, false, in, out);
        return out;
    }
    /*****************************************************************************/
    public TSdrTaskIntRet getApplTaskCpuUsage(
            final TSdrSessionId in,
            TSdrTaskIntRet out)
            throws SDRException, java.io.IOException {
        call(4452, false, in, out);
        return out;
    }
    /*****************************************************************************/
    public SDRInt connectApplTaskInfoService(
            final TSdrSessionId in,
            SDRInt out)
            throws SDRException, java.io.IOException {
        // 4453 and 4454 form a pair with identical TSdrSessionId input and SDRInt output,
        // differing only in request id.
        call(4453, false, in, out);
        return out;
    }
    /*****************************************************************************/
    public SDRInt disconnectApplTaskInfoService(
            final TSdrSessionId in,
            SDRInt out)
            throws SDRException, java.io.IOException {
        call(4454, false, in, out);
        return out;
    }

}

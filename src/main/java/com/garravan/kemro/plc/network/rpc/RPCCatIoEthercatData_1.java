/*
 * Carries a block of network counters and timing figures, five frame counters, a double cycleTime
 * and then six more ints, in one order shared by write and read.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class  RPCCatIoEthercatData_1 implements XDR {  
	
	public int	sentFrames;
    public int	rcvdFrames;
    public int	lostFrames;
    public int	sentEoEFrames;
    public int	rcvdEoEFrames;
    public double	cycleTime;
    public int	delay;
    public int	maxNegDeviation;
    public int	maxPosDeviation;
    public int	networkLoad;
    public int	cyclicLoad;
    public int	slaveCnt;
    

	public void write(RPCOutputStream os) throws RPCException,java.io.IOException {
		os.writeInt(sentFrames);
		os.writeInt(rcvdFrames);
		os.writeInt(lostFrames);
		os.writeInt(sentEoEFrames);
		os.writeInt(rcvdEoEFrames);
		// cycleTime is the only double here; it must use writeDouble and readDouble at this same
		// position, or every field after it is misread.
		os.writeDouble(cycleTime);
		os.writeInt(delay);
		os.writeInt(maxNegDeviation);
		os.writeInt(maxPosDeviation);
		os.writeInt(networkLoad);
		os.writeInt(cyclicLoad);
		os.writeInt(slaveCnt);
	}
	
	public void read(RPCInputStream is) throws RPCException,java.io.IOException {
		sentFrames = is.readInt();
		rcvdFrames = is.readInt();
		lostFrames = is.readInt();
		sentEoEFrames = is.readInt();
		rcvdEoEFrames = is.readInt();
		cycleTime = is.readDouble();
		delay = is.readInt();
		maxNegDeviation = is.readInt();
		maxPosDeviation = is.readInt();
		networkLoad = is.readInt();
		cyclicLoad = is.readInt();
		// read assigns every field, so a reused instance keeps nothing from an earlier reply.
		slaveCnt = is.readInt();
    }
}

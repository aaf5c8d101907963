/*
 * Moves an AS-i status block, 64 raw slave-state bytes and then an unsigned detected-slave count,
 * through the SDR streams in two resumable steps. mMemberDone tracks these steps for both read and
 * write.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatIoAsiDataExt_1 implements SDR {
    public byte[] slaveState;
		public int nrDetectedSlaves;

//
// Constructor
//

    public SDRCatIoAsiDataExt_1() {
        // The array matches the 64 bytes that read and write always transfer.
        slaveState = new byte[64];
    }

//
// Marshaller
//

    public void read(SDRInputStream in, SDRContext cur) throws SDRException, IOException {
        int idx = 0;

        if (mMemberDone == idx) {
            // The current array is passed in and the returned one kept, so slaveState refers to
            // whatever array readBytes returns.
            slaveState = in.readBytes(slaveState, 64, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
        if (mMemberDone == idx) {
            nrDetectedSlaves = in.readUInt(cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
    }
    
    public void write(SDROutputStream out, SDRContext cur) throws SDRException, IOException {
        int idx = 0;

        if (mMemberDone == idx) {
            out.writeBytes(slaveState, 64, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
        if (mMemberDone == idx) {
            out.writeUInt(nrDetectedSlaves, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
    }
    
    public int size() {
        int s = 0;
        // The byte part is slaveState.length, which is 64 for the array the constructor makes.
        s = slaveState.length;
        s += SDRUtil.sizeUInt(nrDetectedSlaves);
        return s;
    }
    
    public void reset() {
        mMemberDone = 0;
    }

    private int mMemberDone = 0;

}

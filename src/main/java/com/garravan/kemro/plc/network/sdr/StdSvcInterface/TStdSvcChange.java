/*
 * Carries two unsigned 32-bit numbers, a node and its change information, as a resumable SDR
 * value. Read and write process node and then changeInfo, keeping their progress in mMemberDone. A
 * call that stops on an incomplete field picks up at that field on the next call.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

	public class TStdSvcChange implements SDR {
		public int node; // UINT32
		public int changeInfo;
	    /**
	     * 0 before node, 1 after node, 2 once both are done; reset() sets it back to 0.
	     */
	    private int mMemberDone = 0;

		public void read(SDRInputStream is, SDRContext c) throws SDRException, IOException {
			int i = 0;

			if ( mMemberDone == i++ ) {
				node = is.readUInt(c);
				if ( !c.done ) return; mMemberDone++;
			}

			if ( mMemberDone == i++ ) {
				changeInfo = is.readUInt(c);
				if ( !c.done ) return; mMemberDone++;
			}
		}


		public void write(SDROutputStream os, SDRContext c) throws SDRException, IOException {
			int i = 0;

			if ( mMemberDone == i++ ) {
				os.writeUInt(node, c);
				if ( !c.done ) return; mMemberDone++;
			}

			if ( mMemberDone == i++ ) {
				os.writeUInt(changeInfo, c);
				if ( !c.done ) return; mMemberDone++;
			}
		}


		/**
		 * Computed from the current values, so it matches what write would send now.
		 */
		public int size() {
			int s = 0;
			s += SDRUtil.sizeUInt(node);
			s += SDRUtil.sizeUInt(changeInfo);
			return s;
		}


		public void reset() {
			mMemberDone = 0;
		}
}

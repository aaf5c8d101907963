/*
 * Wraps a single signed int, SDRVarSvr_Result_value, so it can be read, written and sized like the
 * other SDR structures; with one member, mMemberDone is 0 before and 1 after it is done, and reset
 * has to clear it before a second read or write of the same object.
 */
package com.garravan.kemro.plc.network.sdr.VarSvr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRVarSvr_Result implements SDR {
    public int SDRVarSvr_Result_value;

    private int mMemberDone = 0;

    public SDRVarSvr_Result() {
    }

    public void read(SDRInputStream SDRVarSvr_Result_is, SDRContext SDRVarSvr_Result_ctx) throws SDRException, IOException {
        int memberNo = 0;

        if (this.mMemberDone == memberNo) {
            // If the context reports the int unfinished, the counter stays 0 and the next call
            // reads it again.
            this.SDRVarSvr_Result_value = SDRVarSvr_Result_is.readInt(SDRVarSvr_Result_ctx);
            if (!SDRVarSvr_Result_ctx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++memberNo;
    }

    public void write(SDROutputStream SDRVarSvr_Result_os, SDRContext SDRVarSvr_Result_ctx) throws SDRException, IOException {
        int memberNo = 0;

        if (this.mMemberDone == memberNo) {
            SDRVarSvr_Result_os.writeInt(this.SDRVarSvr_Result_value, SDRVarSvr_Result_ctx);
            if (!SDRVarSvr_Result_ctx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++memberNo;
    }

    /**
     * Size of the encoded int alone.
     */
    public int size() {
        int __sizeof__ = SDRUtil.sizeInt(this.SDRVarSvr_Result_value);

        return __sizeof__;
    }

    public void reset() {
        this.mMemberDone = 0;
    }
}

package com.garravan.kemro.plc.network.sdr.RepSys;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 * Kind of one message parameter, sent as one int: 0 int, 1 float, 2 offset of a text in the string buffer of the parameter list, 3 to 7 further integer-backed kinds.
 */
public class TRepSysMsgParamKind implements SDR {
    public static final int eRepSysParamKind_int = 0;
    public static final int eRepSysParamKind_float = 1;
    public static final int eRepSysParamKind_string = 2;

    public int value;

    public TRepSysMsgParamKind() {
    }

    public void read(SDRInputStream input, SDRContext context) throws SDRException, IOException {
        if (mMemberDone == 0) {
            value = input.readInt(context);
            if (!context.done)
                return;
            mMemberDone++;
        }
    }

    public void write(SDROutputStream output, SDRContext context) throws SDRException, IOException {
        if (mMemberDone == 0) {
            output.writeInt(value, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
    }

    public int size() {
        return SDRUtil.sizeInt(value);
    }

    public void reset() {
        this.mMemberDone = 0;
    }

    private int mMemberDone = 0;
} // TRepSysMsgParamKind

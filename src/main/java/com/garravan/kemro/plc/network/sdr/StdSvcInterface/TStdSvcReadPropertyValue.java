/*
 * Serializes one property read result: a result byte followed by a nested TStdSvcBasicValue.
 * mMemberDone (0, 1 or 2) records which of the two is complete, so a paused read or write resumes
 * at the right member.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;
import com.garravan.kemro.plc.network.sdr.StdSvcTypes.TStdSvcBasicValue;

import java.io.IOException;

public class TStdSvcReadPropertyValue implements SDR {
  public byte result;
  public TStdSvcBasicValue value;

  private int mMemberDone = 0;

  /**
   * value exists from construction, so read can fill it in place and size() can measure it.
   */
  public TStdSvcReadPropertyValue() {
    value = new TStdSvcBasicValue();
  }

  @Override
  public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException {
    int m = 0;
    if(mMemberDone == m) {
      result = in.readByte(ctx);
      if(!ctx.done) {
        return;
      }
      mMemberDone++;
    }
    ++m;
    if(mMemberDone == m) {
      value.read(in, ctx);
      if(!ctx.done) {
        return;
      }
      mMemberDone++;
    }
    ++m;
  }
  @Override
  public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException {
    int m = 0;
    if(mMemberDone == m) {
      out.writeByte(result, ctx);
      if(!ctx.done) {
        return;
      }
      mMemberDone++;
    }
    ++m;
    if(mMemberDone == m) {
      value.write(out, ctx);
      if(!ctx.done) {
        return;
      }
      mMemberDone++;
      // Clears the nested value's progress once it is fully written, so its counter starts from 0
      // on the next write.
      value.reset();
    }
    ++m;
  }
  @Override
  public int size() {
    int s = 0;
    s += SDRUtil.sizeByte(result);
    s += value.size();
    return s;
  }
  @Override
  public void reset() {
    mMemberDone = 0;
    // Resets the nested value too, because its counter is left at its end after a read.
    value.reset();
  }
}

/*
 * Holds a reset command made of uniqueBootId, sent as an unsigned long, and delay, sent as an
 * unsigned int. Both are moved through the SDR streams in that order, and a call that stops with
 * ctx.done false resumes at the unfinished field.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcReset implements SDR {
  public long uniqueBootId;
  public int delay;

  /**
   * Is 0 before uniqueBootId, 1 before delay and 2 once both are done; only reset() returns it to
   * 0.
   */
  private int mMemberDone = 0;

  @Override
  public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException {
    int m = 0;
    if(mMemberDone == m) {
      uniqueBootId = in.readULong(ctx);
      if(!ctx.done) {
        return;
      }
      mMemberDone++;
    }
    ++m;
    if(mMemberDone == m) {
      delay = in.readUInt(ctx);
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
      out.writeULong(uniqueBootId, ctx);
      if(!ctx.done) {
        return;
      }
      mMemberDone++;
    }
    ++m;
    if(mMemberDone == m) {
      out.writeUInt(delay, ctx);
      if(!ctx.done) {
        return;
      }
      mMemberDone++;
    }
    ++m;
  }
  @Override
  public int size() {
    int s = 0;
    // The codecs used here must match those in read and write, or the computed size drifts from
    // the bytes actually sent.
    s += SDRUtil.sizeULong(uniqueBootId);
    s += SDRUtil.sizeUInt(delay);
    return s;
  }
  @Override
  public void reset() {
    // There are no nested members, so clearing the counter is all a new pass needs.
    mMemberDone = 0;
  }
}

/*
 * Holds a response made of a signed error code followed by an unsigned revision number. The two
 * are read or written in that order, and a call that stops with ctx.done false picks up at the
 * unfinished one.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcRevNumberResp implements SDR {
  public int errCode;
  public int revNumber;

  private int mMemberDone = 0;

  @Override
  public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException {
    int m = 0;
    if(mMemberDone == m) {
      // errCode uses the signed int codec and revNumber the unsigned one. size() mirrors the same
      // choice, so all three methods must change together.
      errCode = in.readInt(ctx);
      if(!ctx.done) {
        return;
      }
      mMemberDone++;
    }
    ++m;
    if(mMemberDone == m) {
      revNumber = in.readUInt(ctx);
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
      out.writeInt(errCode, ctx);
      if(!ctx.done) {
        return;
      }
      mMemberDone++;
    }
    ++m;
    if(mMemberDone == m) {
      out.writeUInt(revNumber, ctx);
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
    s += SDRUtil.sizeInt(errCode);
    s += SDRUtil.sizeUInt(revNumber);
    return s;
  }
  @Override
  public void reset() {
    // Must run before the object is read or written a second time. Otherwise mMemberDone stays at
    // 2 and both methods skip every field.
    mMemberDone = 0;
  }
}

/*
 * Holds a response made of a signed error code followed by a text payload. Both are moved through
 * the SDR streams in that order, and a call that stops with ctx.done false resumes at the
 * unfinished member.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcStringResp implements SDR {
  public int errCode;
  public StringBuffer data;

  private int mMemberDone = 0;

  /**
   * data starts as an empty buffer, so a response with no text can still be written and sized.
   */
  public TStdSvcStringResp() {
    data = new StringBuffer();
  }

  @Override
  public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException {
    int m = 0;
    if(mMemberDone == m) {
      errCode = in.readInt(ctx);
      if(!ctx.done) {
        return;
      }
      mMemberDone++;
    }
    ++m;
    if(mMemberDone == m) {
      data = in.readString(data, ctx);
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
      // Allows at most 256 characters. The check runs when data's step starts, after errCode may
      // already have been written, and a longer payload throws IllegalArgumentException.
      if(data.length() > 256) {
        throw new IllegalArgumentException();
      }
      out.writeString(data, ctx);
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
    s += SDRUtil.sizeString(data);
    return s;
  }
  @Override
  public void reset() {
    mMemberDone = 0;
  }
}

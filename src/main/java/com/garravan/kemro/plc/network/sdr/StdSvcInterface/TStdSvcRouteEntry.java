/*
 * Serializes one route entry as three single bytes, recvStation, nextStation and interfaceIndex,
 * followed by channel as an unsigned int. Each read or write call walks the four fields in that
 * fixed order. It skips those that mMemberDone already counts as finished and returns as soon as
 * ctx.done is false, so a message split across several stream calls is handled field by field.
 * size() adds up the same four encodings, so it must change together with read and write.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcRouteEntry implements SDR {
  public byte recvStation;
  public byte nextStation;
  public byte interfaceIndex;
  public int channel;

  /**
   * Runs from 0 to 4. At 4, read and write do nothing until reset().
   */
  private int mMemberDone = 0;

  @Override
  public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException {
    int m = 0;
    if(mMemberDone == m) {
      recvStation = in.readByte(ctx);
      if(!ctx.done) {
        return;
      }
      mMemberDone++;
    }
    ++m;
    if(mMemberDone == m) {
      nextStation = in.readByte(ctx);
      if(!ctx.done) {
        return;
      }
      mMemberDone++;
    }
    ++m;
    if(mMemberDone == m) {
      interfaceIndex = in.readByte(ctx);
      if(!ctx.done) {
        return;
      }
      mMemberDone++;
    }
    ++m;
    if(mMemberDone == m) {
      // Resuming example: if the first call read the three bytes but ran out during channel,
      // mMemberDone is 3 and the next call goes straight to this read.
      channel = in.readUInt(ctx);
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
      out.writeByte(recvStation, ctx);
      if(!ctx.done) {
        return;
      }
      mMemberDone++;
    }
    ++m;
    if(mMemberDone == m) {
      out.writeByte(nextStation, ctx);
      if(!ctx.done) {
        return;
      }
      mMemberDone++;
    }
    ++m;
    if(mMemberDone == m) {
      out.writeByte(interfaceIndex, ctx);
      if(!ctx.done) {
        return;
      }
      mMemberDone++;
    }
    ++m;
    if(mMemberDone == m) {
      out.writeUInt(channel, ctx);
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
    s += SDRUtil.sizeByte(recvStation);
    s += SDRUtil.sizeByte(nextStation);
    s += SDRUtil.sizeByte(interfaceIndex);
    s += SDRUtil.sizeUInt(channel);
    return s;
  }
  @Override
  public void reset() {
    mMemberDone = 0;
  }
}

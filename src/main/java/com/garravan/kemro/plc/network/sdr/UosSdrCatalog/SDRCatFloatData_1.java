package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatFloatData_1 implements SDR {

  public float value;
  public float forceValue;
  public byte forceAction;
  public byte errorState;
  public byte unit;
  public byte scale;

  public void read(SDRInputStream in, SDRContext ctx)
  throws SDRException, IOException {
    int _$member = 0;
    if (mMemberDone == _$member++) {
      value = in.readFloat(ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    if (mMemberDone == _$member++) {
      forceValue = in.readFloat(ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    if (mMemberDone == _$member++) {
      forceAction = in.readUByte(ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    if (mMemberDone == _$member++) {
      errorState = in.readUByte(ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    if (mMemberDone == _$member++) {
      unit = in.readUByte(ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    if (mMemberDone == _$member++) {
      scale = in.readByte(ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

  }

  public void write(SDROutputStream out, SDRContext ctx)
  throws SDRException, IOException {
    int _$member = 0;
    if (mMemberDone == _$member++) {
      out.writeFloat(value, ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    if (mMemberDone == _$member++) {
      out.writeFloat(forceValue, ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    if (mMemberDone == _$member++) {
      out.writeUByte(forceAction, ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    if (mMemberDone == _$member++) {
      out.writeUByte(errorState, ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    if (mMemberDone == _$member++) {
      out.writeUByte(unit, ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    if (mMemberDone == _$member++) {
      out.writeByte(scale, ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

  }

  @Override
  public int size() {
    int size = 0;
    size += SDRUtil.sizeFloat(value);
    size += SDRUtil.sizeFloat(forceValue);
    size += SDRUtil.sizeUByte(forceAction);
    size += SDRUtil.sizeUByte(errorState);
    size += SDRUtil.sizeUByte(unit);
    size += SDRUtil.sizeByte(scale);
    return size;
  }
  private int mMemberDone = 0;

  @Override
  public void reset() {
    mMemberDone = 0;
  }

}

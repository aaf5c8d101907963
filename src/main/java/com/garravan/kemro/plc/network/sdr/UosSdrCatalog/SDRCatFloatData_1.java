/*
 * Holds one floating-point reading with a forced value and four single-byte attributes, serialized
 * in field order: value, forceValue, forceAction, errorState, unit, scale. Each member is a step
 * of its own; when a stream call leaves ctx.done false the method returns without advancing
 * mMemberDone, so the next call retries that same member. Read and write share mMemberDone, so
 * reset is needed between a completed read and a write of the same instance.
 */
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
    int memberNo = 0;
    if (mMemberDone == memberNo++) {
      value = in.readFloat(ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    if (mMemberDone == memberNo++) {
      forceValue = in.readFloat(ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    if (mMemberDone == memberNo++) {
      // forceAction, errorState and unit use the unsigned byte calls while scale uses the signed
      // one; write and size keep the same pairing.
      forceAction = in.readUByte(ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    if (mMemberDone == memberNo++) {
      errorState = in.readUByte(ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    if (mMemberDone == memberNo++) {
      unit = in.readUByte(ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    if (mMemberDone == memberNo++) {
      scale = in.readByte(ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

  }

  public void write(SDROutputStream out, SDRContext ctx)
  throws SDRException, IOException {
    int memberNo = 0;
    if (mMemberDone == memberNo++) {
      out.writeFloat(value, ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    if (mMemberDone == memberNo++) {
      out.writeFloat(forceValue, ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    if (mMemberDone == memberNo++) {
      out.writeUByte(forceAction, ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    if (mMemberDone == memberNo++) {
      out.writeUByte(errorState, ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    if (mMemberDone == memberNo++) {
      out.writeUByte(unit, ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    if (mMemberDone == memberNo++) {
      out.writeByte(scale, ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

  }

  @Override
  public int size() {
    int size = 0;
    // Each member's size comes from the SDRUtil call for its wire type, matching the calls used in
    // read and write.
    size += SDRUtil.sizeFloat(value);
    size += SDRUtil.sizeFloat(forceValue);
    size += SDRUtil.sizeUByte(forceAction);
    size += SDRUtil.sizeUByte(errorState);
    size += SDRUtil.sizeUByte(unit);
    size += SDRUtil.sizeByte(scale);
    return size;
  }
  /**
   * Members finished so far, from 0 to 6; at 6 both read and write do nothing until reset.
   */
  private int mMemberDone = 0;

  @Override
  public void reset() {
    mMemberDone = 0;
  }

}

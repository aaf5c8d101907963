/*
 * Carries a position int followed by a counted list of at most 128 ints, transferred member by
 * member so that a call can stop when ctx.done is false and pick up later where it left off.
 * mMemberDone counts finished members: 0 for pos, 1 for the count, then one per list element.
 * reset is needed before a fresh transfer.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatFilterTypesParam_1 implements SDR {

  public int pos;
  /**
   * Upper bound on types_count, checked on both read and write.
   */
  public static final int cMaxLen_types = 128;
  public int[] types;
  public int types_count;

  public void read(SDRInputStream in, SDRContext ctx)
  throws SDRException, IOException {
    int memberNo = 0;
    if (mMemberDone == memberNo++) {
      pos = in.readInt(ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    if (mMemberDone == memberNo++) {
      types_count = in.readUInt(ctx);
      // A negative count or one above 128 is rejected with IOException, but only once the count
      // has been fully read.
      if (ctx.done && (types_count < 0 || types_count > cMaxLen_types)) {
        throw new IOException("invalid types count: " + types_count);
      }
      // The array is allocated only after the count is complete, sized exactly to it.
      if (ctx.done) types = new int[types_count];
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    {
      // Maps mMemberDone back to an element index: with types_count 5 and mMemberDone 4,
      // elemMemberNo is 4 - 2 = 2, so the loop resumes at types[2]; once all are read mMemberDone
      // is 7, elemMemberNo 5 is not below 5, and the loop is skipped.
      int elemNo = 0, elemCount = types_count, elemStart, elemMemberNo;
      elemMemberNo = mMemberDone - memberNo++;
      elemStart = ((elemCount != 0) ?  elemMemberNo % elemCount : 0);
      if (elemMemberNo >= elemCount) elemStart = elemCount;
      elemMemberNo = mMemberDone;
      for (elemNo = elemStart; elemNo < elemCount; ++elemNo) {
        if (mMemberDone == elemMemberNo++) {
          types[elemNo] = in.readInt(ctx);
          if (ctx.done == false) return;
          ++mMemberDone;
        }
      }
    }

  }

  public void write(SDROutputStream out, SDRContext ctx)
  throws SDRException, IOException {
    int memberNo = 0;
    if (mMemberDone == memberNo++) {
      out.writeInt(pos, ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    if (mMemberDone == memberNo++) {
      // Before the count is sent, checks that the array exists and is long enough for types_count
      // and that the count is at most 128; otherwise it throws IllegalArgumentException.
      if (types == null && types_count > 0 || types != null && types.length < types_count
        || types_count > cMaxLen_types) {
        throw new IllegalArgumentException();
      }
      out.writeUInt(types_count, ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    {
      int elemNo = 0, elemCount = types_count, elemStart, elemMemberNo;
      elemMemberNo = mMemberDone - memberNo++;
      elemStart = ((elemCount != 0) ?  elemMemberNo % elemCount : 0);
      if (elemMemberNo >= elemCount) elemStart = elemCount;
      elemMemberNo = mMemberDone;
      for (elemNo = elemStart; elemNo < elemCount; ++elemNo) {
        if (mMemberDone == elemMemberNo++) {
          out.writeInt(types[elemNo], ctx);
          if (ctx.done == false) return;
          ++mMemberDone;
        }
      }
    }

  }

  @Override
  public int size() {
    int size = 0;
    size += SDRUtil.sizeInt(pos);
    size += SDRUtil.sizeUInt(types_count);
    // Indexes types for every counted entry, so types must hold at least types_count elements.
    for (int i=0; i<types_count; ++i) {
      size += SDRUtil.sizeInt(types[i]);
    }
    return size;
  }
  private int mMemberDone = 0;

  @Override
  public void reset() {
    mMemberDone = 0;
  }

}

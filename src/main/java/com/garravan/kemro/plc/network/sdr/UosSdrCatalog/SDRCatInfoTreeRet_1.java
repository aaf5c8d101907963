/*
 * Represents a tree node: a result and an info record followed by a counted list of child nodes of
 * the same type, so reading, writing, sizing and resetting all recurse through the whole subtree.
 * Each step can be resumed: mMemberDone counts 0 for res, 1 for info, 2 for the child count, then
 * one per child, and an unfinished child keeps its own counter so the next call continues inside
 * it. The child count is checked only for being negative.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatInfoTreeRet_1 implements SDR {

  public SDRCatResult res;
  public SDRCatInfo_1 info;
  /**
   * Sized exactly to children_count on read; on write it may be longer than the count, and only
   * the first children_count entries are used.
   */
  public SDRCatInfoTreeRet_1[] children;
  public int children_count;

  public SDRCatInfoTreeRet_1() {
    res = new SDRCatResult();
    info = new SDRCatInfo_1();
  }

  public void read(SDRInputStream in, SDRContext ctx)
  throws SDRException, IOException {
    int memberNo = 0;
    if (mMemberDone == memberNo++) {
      res.read(in, ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    if (mMemberDone == memberNo++) {
      info.read(in, ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    if (mMemberDone == memberNo++) {
      children_count = in.readUInt(ctx);
      // Only a negative count is rejected; there is no upper limit, so the array size follows the
      // stream.
      if (ctx.done && children_count < 0) {
        throw new IOException("invalid children count: " + children_count);
      }
      if (ctx.done) children = new SDRCatInfoTreeRet_1[children_count];
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    {
      int elemNo = 0, elemCount = children_count, elemStart, elemMemberNo;
      // Recovers the element index from the counter: with 3 children and mMemberDone 4,
      // elemMemberNo is 4 - 3 = 1, so reading resumes at children[1].
      elemMemberNo = mMemberDone - memberNo++;
      elemStart = ((elemCount != 0) ?  elemMemberNo % elemCount : 0);
      if (elemMemberNo >= elemCount) elemStart = elemCount;
      elemMemberNo = mMemberDone;
      for (elemNo = elemStart; elemNo < elemCount; ++elemNo) {
        if (mMemberDone == elemMemberNo++) {
          // A child left from an interrupted call is reused so its partial state is kept; after a
          // fresh count every slot is null and gets a new node.
          if (children[elemNo] == null) {
            children[elemNo] = new SDRCatInfoTreeRet_1();
          }
          children[elemNo].read(in, ctx);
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
      res.write(out, ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
      res.reset();
    }

    if (mMemberDone == memberNo++) {
      info.write(out, ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
      info.reset();
    }

    if (mMemberDone == memberNo++) {
      // Requires the array to hold at least children_count nodes, and each of those must be
      // non-null, because they are written and sized without a check.
      if (children.length < children_count) {
        throw new IllegalArgumentException();
      }
      out.writeUInt(children_count, ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    {
      int elemNo = 0, elemCount = children_count, elemStart, elemMemberNo;
      elemMemberNo = mMemberDone - memberNo++;
      elemStart = ((elemCount != 0) ?  elemMemberNo % elemCount : 0);
      if (elemMemberNo >= elemCount) elemStart = elemCount;
      elemMemberNo = mMemberDone;
      for (elemNo = elemStart; elemNo < elemCount; ++elemNo) {
        if (mMemberDone == elemMemberNo++) {
          children[elemNo].write(out, ctx);
          if (ctx.done == false) return;
          ++mMemberDone;
          // Each child is reset as soon as it is fully written, so its whole subtree is ready for
          // another write.
          children[elemNo].reset();
        }
      }
    }

  }

  @Override
  public int size() {
    int size = 0;
    size += res.size();
    size += info.size();
    size += SDRUtil.sizeUInt(children_count);
    for (int i=0; i<children_count; ++i) {
      // Recurses into every counted child, so the cost grows with the size of the subtree.
      size += children[i].size();
    }
    return size;
  }
  private int mMemberDone = 0;

  @Override
  public void reset() {
    mMemberDone = 0;
    res.reset();
    info.reset();
    for (int i=0; i<children_count; ++i) {
      children[i].reset();
    }
  }

}

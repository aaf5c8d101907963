/*
 * Bundles two int positions and a nested SDRCatFwuOperation, transferred in that order as
 * resumable steps counted by mMemberDone. The nested object keeps its own counter, so an
 * interrupted nested read or write continues inside it on the next call.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatFwuOperation_1 implements SDR {

  public int ioHdlPos;
  public int referenceHdlPos;
  public SDRCatFwuOperation fwuOperation;

  public SDRCatFwuOperation_1() {
    fwuOperation = new SDRCatFwuOperation();
  }

  public void read(SDRInputStream in, SDRContext ctx)
  throws SDRException, IOException {
    int memberNo = 0;
    if (mMemberDone == memberNo++) {
      ioHdlPos = in.readInt(ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    if (mMemberDone == memberNo++) {
      referenceHdlPos = in.readInt(ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    if (mMemberDone == memberNo++) {
      // Unlike write, read leaves the nested counter in its completed state; only reset clears it.
      fwuOperation.read(in, ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

  }

  public void write(SDROutputStream out, SDRContext ctx)
  throws SDRException, IOException {
    int memberNo = 0;
    if (mMemberDone == memberNo++) {
      out.writeInt(ioHdlPos, ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    if (mMemberDone == memberNo++) {
      out.writeInt(referenceHdlPos, ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    if (mMemberDone == memberNo++) {
      fwuOperation.write(out, ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
      // Rearms the nested operation's counter as soon as it is fully written.
      fwuOperation.reset();
    }

  }

  @Override
  public int size() {
    int size = 0;
    size += SDRUtil.sizeInt(ioHdlPos);
    size += SDRUtil.sizeInt(referenceHdlPos);
    size += fwuOperation.size();
    return size;
  }
  private int mMemberDone = 0;

  @Override
  public void reset() {
    mMemberDone = 0;
    // Resets the nested operation too, since its counter would otherwise keep it from being read
    // or written again.
    fwuOperation.reset();
  }

}

/*
 * Pairs a SDRCatResult with a SDRCatInfo_1 and transfers them in that order, each through its own
 * resumable read or write, with mMemberDone recording which of the two is finished. reset clears
 * this counter and both nested ones before reuse.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;

import java.io.IOException;

public class SDRCatInfoRet_1 implements SDR {

  public SDRCatResult result;
  public SDRCatInfo_1 info;

  public SDRCatInfoRet_1() {
    result = new SDRCatResult();
    info = new SDRCatInfo_1();
  }

  public void read(SDRInputStream in, SDRContext ctx)
  throws SDRException, IOException {
    int memberNo = 0;
    if (mMemberDone == memberNo++) {
      result.read(in, ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

    if (mMemberDone == memberNo++) {
      info.read(in, ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
    }

  }

  public void write(SDROutputStream out, SDRContext ctx)
  throws SDRException, IOException {
    int memberNo = 0;
    if (mMemberDone == memberNo++) {
      result.write(out, ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
      // Each nested object's counter is cleared right after it is fully written; read leaves them
      // set until reset.
      result.reset();
    }

    if (mMemberDone == memberNo++) {
      info.write(out, ctx);
      if (ctx.done == false) return;
      ++mMemberDone;
      info.reset();
    }

  }

  @Override
  public int size() {
    int size = 0;
    // The size is just the two nested sizes added, with nothing of its own.
    size += result.size();
    size += info.size();
    return size;
  }
  private int mMemberDone = 0;

  @Override
  public void reset() {
    mMemberDone = 0;
    result.reset();
    info.reset();
  }

}

/*
 * Encodes a service list response: mCount, then mpServices_count, then that many unsigned ints in
 * mpServices. mMemberDone counts finished members, with 0 for mCount, 1 for the length and 2 + i
 * for element i. Either direction can therefore stop when ctx.done is false and resume later at
 * the same element.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcServiceListResp implements SDR {
  /**
   * Read and written as a value of its own; the array's length comes only from mpServices_count.
   */
  public int mCount;
  public int mpServices_count;
  public int[] mpServices;

  private int mMemberDone = 0;

  @Override
  public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException {
    int m = 0;
    if(mMemberDone == m) {
      mCount = in.readUInt(ctx);
      if(!ctx.done) {
        return;
      }
      mMemberDone++;
    }
    ++m;
    if(mMemberDone == m) {
      mpServices_count = in.readUInt(ctx);
      if(ctx.done) {
        // Allocated only once the length is complete and sized exactly to it, so later calls fill
        // it in place.
        mpServices = new int[mpServices_count];
      }
      if(!ctx.done) {
        return;
      }
      mMemberDone++;
    }
    ++m;
    int a = mMemberDone - m;
    // For example, with mpServices_count 4 and mMemberDone 4 (mCount, the length and two elements
    // done), m is 2, a is 2 and reading resumes at index 2.
    int i = mpServices_count != 0 ? a % mpServices_count : 0;
    if(a>=mpServices_count) i=mpServices_count;
    for(a = mMemberDone; i < mpServices_count; ++i) {
      if(mMemberDone == a) {
        mpServices[i] = in.readUInt(ctx);
        if(!ctx.done) {
          return;
        }
        mMemberDone++;
      }
      ++a;
    }
    a = i = 0;
  }
  @Override
  public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException {
    int m = 0;
    if(mMemberDone == m) {
      out.writeUInt(mCount, ctx);
      if(!ctx.done) {
        return;
      }
      mMemberDone++;
    }
    ++m;
    if(mMemberDone == m) {
      // The array may be longer than mpServices_count, and only the first mpServices_count entries
      // are sent. A shorter array throws IllegalArgumentException before the length is written.
      if(mpServices.length < mpServices_count) {
        throw new IllegalArgumentException();
      }
      out.writeUInt(mpServices_count, ctx);
      if(!ctx.done) {
        return;
      }
      mMemberDone++;
    }
    ++m;
    int a = mMemberDone - m;
    int i = mpServices_count != 0 ? a % mpServices_count : 0;
    if(a>=mpServices_count) i=mpServices_count;
    for(a = mMemberDone; i < mpServices_count; ++i) {
      if(mMemberDone == a) {
        out.writeUInt(mpServices[i], ctx);
        if(!ctx.done) {
          return;
        }
        mMemberDone++;
      }
      ++a;
    }
    a = i = 0;
  }
  @Override
  public int size() {
    int s = 0;
    s += SDRUtil.sizeUInt(mCount);
    s += SDRUtil.sizeUInt(mpServices_count);
    for(int i = 0; i < mpServices_count; ++i) {
      s += SDRUtil.sizeUInt(mpServices[i]);
    }
    return s;
  }
  @Override
  public void reset() {
    // Only the counter needs clearing, since the elements are plain ints.
    mMemberDone = 0;
  }
}

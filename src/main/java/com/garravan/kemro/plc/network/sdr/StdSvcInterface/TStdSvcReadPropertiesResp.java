/*
 * Encodes and decodes a counted list of at most 85 TStdSvcReadPropertyValue entries through the
 * SDR streams, and can stop in the middle of a message. Whenever ctx.done comes back false, read
 * or write returns, and the next call resumes at the same member. mMemberDone is the progress
 * counter: 0 stands for the count and 1 + i for element i. Read and write share this counter, so
 * reset() must run between a finished pass and the next one.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcReadPropertiesResp implements SDR {
  public static final int cMaxLen_values = 85;

  public int values_count;
  public TStdSvcReadPropertyValue[] values;

  /**
   * Stays at 1 + values_count after a complete pass, so later read or write calls do nothing until
   * reset() sets it back to 0.
   */
  private int mMemberDone = 0;

  @Override
  public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException {
    int m = 0;
    if(mMemberDone == m) {
      values_count = in.readUInt(ctx);
      if(ctx.done) {
        if(values_count < 0 || values_count > cMaxLen_values) {
          throw new IllegalArgumentException();
        }
        // Allocated once, only after the count has been fully read and range-checked. Resumed
        // calls skip this step, so elements built on earlier calls stay in place.
        values = new TStdSvcReadPropertyValue[values_count];
      }
      if(!ctx.done) {
        return;
      }
      mMemberDone++;
    }
    ++m;
    int a = mMemberDone - m;
    // Works out where to resume. For example, with values_count 3 and mMemberDone 2 (count and
    // element 0 done), a is 1 and i starts at 1. The loop's a then starts at 2, so element 1 is
    // read next.
    int i = values_count != 0 ? a % values_count : 0;
    if(a>=values_count) i=values_count;
    for(a = mMemberDone; i < values_count; ++i) {
      if(mMemberDone == a) {
        // An element created on an earlier, paused call is kept, so its own partial progress
        // carries on.
        if(values[i] == null) {
          values[i] = new TStdSvcReadPropertyValue();
        }
        values[i].read(in, ctx);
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
      // Checked only on the first call, before anything is written. A null array with a positive
      // count, an array shorter than the count, or a count over 85 throws
      // IllegalArgumentException.
      if(values == null && values_count > 0 || values != null && values.length < values_count
       || values_count > cMaxLen_values) {
        throw new IllegalArgumentException();
      }
      out.writeUInt(values_count, ctx);
      if(!ctx.done) {
        return;
      }
      mMemberDone++;
    }
    ++m;
    int a = mMemberDone - m;
    int i = values_count != 0 ? a % values_count : 0;
    if(a>=values_count) i=values_count;
    for(a = mMemberDone; i < values_count; ++i) {
      if(mMemberDone == a) {
        values[i].write(out, ctx);
        if(!ctx.done) {
          return;
        }
        mMemberDone++;
        // Puts the written element's own counter back to 0 as soon as it is complete.
        values[i].reset();
      }
      ++a;
    }
    a = i = 0;
  }
  @Override
  public int size() {
    int s = 0;
    s += SDRUtil.sizeUInt(values_count);
    for(int i = 0; i < values_count; ++i) {
      s += values[i].size();
    }
    return s;
  }
  @Override
  public void reset() {
    mMemberDone = 0;
    for(int i = 0; i < values_count; ++i) {
      values[i].reset();
    }
  }
}

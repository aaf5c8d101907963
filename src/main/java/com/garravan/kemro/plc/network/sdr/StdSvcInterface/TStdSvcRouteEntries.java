/*
 * Moves a routing table, a count of at most 127 followed by that many TStdSvcRouteEntry records,
 * through the SDR streams. One call may finish only part of the table. Each call returns when
 * ctx.done is false, and mMemberDone lets the next call continue at the count or at the first
 * unfinished entry. The counter is shared by both directions and ends at 1 + entries_count, so
 * reset() is needed before the object is reused.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcRouteEntries implements SDR {
  public static final int cMaxLen_entries = 127;

  public int entries_count;
  public TStdSvcRouteEntry[] entries;

  /**
   * Is 0 before the count and 1 + i before entry i.
   */
  private int mMemberDone = 0;

  @Override
  public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException {
    int m = 0;
    if(mMemberDone == m) {
      entries_count = in.readUInt(ctx);
      if(ctx.done) {
        if(entries_count < 0 || entries_count > cMaxLen_entries) {
          throw new IllegalArgumentException();
        }
        // Sized exactly to the received count, and created only once the count is complete and
        // within 0 to 127; otherwise IllegalArgumentException is thrown.
        entries = new TStdSvcRouteEntry[entries_count];
      }
      if(!ctx.done) {
        return;
      }
      mMemberDone++;
    }
    ++m;
    int a = mMemberDone - m;
    // For example, with entries_count 5 and mMemberDone 4, m is 1 and a is 3, so entry 3 is next.
    // Once a reaches entries_count, i is set past the end and the loop is skipped.
    int i = entries_count != 0 ? a % entries_count : 0;
    if(a>=entries_count) i=entries_count;
    for(a = mMemberDone; i < entries_count; ++i) {
      if(mMemberDone == a) {
        // Reusing an existing entry keeps the progress it made before an earlier call paused.
        if(entries[i] == null) {
          entries[i] = new TStdSvcRouteEntry();
        }
        entries[i].read(in, ctx);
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
      // Checked once, before the count is written: a missing or too short array, or more than 127
      // entries, throws IllegalArgumentException.
      if(entries == null && entries_count > 0 || entries != null && entries.length < entries_count
       || entries_count > cMaxLen_entries) {
        throw new IllegalArgumentException();
      }
      out.writeUInt(entries_count, ctx);
      if(!ctx.done) {
        return;
      }
      mMemberDone++;
    }
    ++m;
    int a = mMemberDone - m;
    int i = entries_count != 0 ? a % entries_count : 0;
    if(a>=entries_count) i=entries_count;
    for(a = mMemberDone; i < entries_count; ++i) {
      if(mMemberDone == a) {
        entries[i].write(out, ctx);
        if(!ctx.done) {
          return;
        }
        mMemberDone++;
        // Clears the finished entry's counter so it can be written again later.
        entries[i].reset();
      }
      ++a;
    }
    a = i = 0;
  }
  @Override
  public int size() {
    int s = 0;
    s += SDRUtil.sizeUInt(entries_count);
    for(int i = 0; i < entries_count; ++i) {
      // Every entry up to entries_count must be present, since each one is asked for its size.
      s += entries[i].size();
    }
    return s;
  }
  @Override
  public void reset() {
    mMemberDone = 0;
    for(int i = 0; i < entries_count; ++i) {
      entries[i].reset();
    }
  }
}

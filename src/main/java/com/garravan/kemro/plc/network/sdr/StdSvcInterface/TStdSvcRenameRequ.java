/*
 * Carries a rename request as two strings, path then newName, read and written in that order.
 * mMemberDone counts the finished strings, so a call that stops with ctx.done false resumes at the
 * unfinished one.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcRenameRequ implements SDR {
  public StringBuffer path;
  public StringBuffer newName;

  private int mMemberDone = 0;

  /**
   * Both buffers start empty, so read has a buffer to pass in and write and size() never meet
   * null.
   */
  public TStdSvcRenameRequ() {
    path = new StringBuffer();
    newName = new StringBuffer();
  }

  @Override
  public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException {
    int m = 0;
    if(mMemberDone == m) {
      // The buffer that readString returns replaces the field.
      path = in.readString(path, ctx);
      if(!ctx.done) {
        return;
      }
      mMemberDone++;
    }
    ++m;
    if(mMemberDone == m) {
      newName = in.readString(newName, ctx);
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
      // Checked only when path's step starts. A path longer than 502 characters throws
      // IllegalArgumentException before any of it is written. newName gets the same check at its
      // own step, so path may already have been sent when newName fails.
      if(path.length() > 502) {
        throw new IllegalArgumentException();
      }
      out.writeString(path, ctx);
      if(!ctx.done) {
        return;
      }
      mMemberDone++;
    }
    ++m;
    if(mMemberDone == m) {
      if(newName.length() > 502) {
        throw new IllegalArgumentException();
      }
      out.writeString(newName, ctx);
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
    s += SDRUtil.sizeString(path);
    s += SDRUtil.sizeString(newName);
    return s;
  }
  @Override
  public void reset() {
    mMemberDone = 0;
  }
}

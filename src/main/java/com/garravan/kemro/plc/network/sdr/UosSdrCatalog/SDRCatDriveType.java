/*
 * Wraps a single int discriminant with named values 0, 1 and 10, and reads or writes it as one
 * step that can be resumed.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatDriveType implements SDR {
  public static final int CAT_DRIVE_Type_None = 0;
  public static final int CAT_DRIVE_Type_Sercos = 1;
  public static final int CAT_DRIVE_Type_Movi = 10;

  public int value;

  public void read(SDRInputStream in, SDRContext ctx)
  throws SDRException, IOException {
    // Once the int is complete the counter blocks further reads until reset, so a repeated call
    // leaves value untouched.
    if (mMemberDone == 0) {
      value = in.readInt(ctx);
      if (ctx.done) ++mMemberDone;
    }
  }

  public void write(SDROutputStream out, SDRContext ctx)
  throws SDRException, IOException {
    if (mMemberDone == 0) {
      out.writeInt(value, ctx);
      if (ctx.done) ++mMemberDone;
    }
  }

  @Override
  public int size() {
    int size = 0;
    // sizeInt is given the value itself, so the size is only right once value is final.
    size += SDRUtil.sizeInt(value);
    return size;
  }
  private int mMemberDone = 0;

  @Override
  public void reset() {
    mMemberDone = 0;
  }

}

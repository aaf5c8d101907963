/*
 * Encodes and decodes a login ID followed by a nested SDRUser_1. The second member's read, write,
 * size and reset are delegated to the nested object, so its own partial progress carries over
 * between calls.
 */
package com.garravan.kemro.plc.network.sdr.AadSdr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 * SDR structure SDRIdUser
 */
public class SDRIdUser_1 implements SDR
{

  // members

  public int loginID;
  public SDRUser_1 user;
  private int mMemberDone = 0;

  // SDR implementation

  public SDRIdUser_1()
  {
    // The nested user is created up front, so read, write, size and reset can call it without a
    // null check.
    user = new SDRUser_1();
  }

  public void read(SDRInputStream in, SDRContext context) throws SDRException, IOException
  {
    int index = 0;
    if (mMemberDone == index) {
      loginID = in.readInt(context);
      if (!context.done)
        return;
      mMemberDone++;
    }
    index++;
    if (mMemberDone == index) {
      user.read(in, context);
      if (!context.done)
        return;
      mMemberDone++;
    }
    index++;
  }

  public void write(SDROutputStream out, SDRContext context) throws SDRException, IOException
  {
    int index = 0;
    if (mMemberDone == index) {
      out.writeInt(loginID, context);
      if (!context.done)
        return;
      mMemberDone++;
    }
    index++;
    if (mMemberDone == index) {
      user.write(out, context);
      if (!context.done)
        return;
      mMemberDone++;
      // Once fully written, the nested user is rewound, so a later write of this object sends it
      // from its start.
      user.reset();
    }
    index++;
  }

  public int size()
  {
    int sizeVal = 0;
    sizeVal += SDRUtil.sizeInt(loginID);
    sizeVal += user.size();
    return sizeVal;
  }

  public void reset()
  {
    mMemberDone = 0;
    // Resets the nested user as well, so a user left partly read or partly written starts over
    // along with loginID.
    user.reset();
  }
}

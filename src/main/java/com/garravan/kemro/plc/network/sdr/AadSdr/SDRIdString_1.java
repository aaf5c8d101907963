/*
 * Encodes and decodes a login ID followed by a string. As in the other structures here,
 * mMemberDone lets repeated read or write calls resume at the first member not yet finished.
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
 * SDR structure SDRIdString
 */
public class SDRIdString_1 implements SDR
{

  // members

  public int loginID;
  public StringBuffer name;
  private int mMemberDone = 0;

  // SDR implementation

  public SDRIdString_1()
  {
    // Starts with an empty buffer, so read has a target to pass to readString and a freshly built
    // object writes an empty name.
    name = new StringBuffer();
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
      name = in.readString(name, context);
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
      // write enforces the AadSdr.cSDRAadUserLen limit of 32 characters. A 33-character name
      // throws here after loginID has gone out but before the string is written. read performs no
      // such check itself.
      if (name.length() > AadSdr.cSDRAadUserLen)
        throw new IllegalArgumentException();
      out.writeString(name, context);
      if (!context.done)
        return;
      mMemberDone++;
    }
    index++;
  }

  public int size()
  {
    int sizeVal = 0;
    sizeVal += SDRUtil.sizeInt(loginID);
    sizeVal += SDRUtil.sizeString(name);
    return sizeVal;
  }

  public void reset()
  {
    // Rewinds to the first member, so the next read or write starts again at loginID.
    mMemberDone = 0;
  }
}

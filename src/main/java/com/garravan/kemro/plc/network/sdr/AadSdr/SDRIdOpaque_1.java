/*
 * Encodes and decodes a login ID followed by a counted byte array of at most 32 bytes, in that
 * order. read and write can be called repeatedly on the same stream: mMemberDone records how many
 * leading members have finished, so a call that stops while the context is not done resumes at the
 * first unfinished member. reset must be called before the object serves a new read or write.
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
 * SDR structure SDRIdOpaque
 */
public class SDRIdOpaque_1 implements SDR
{

  // members

  public int loginID;
  public static final int cMaxLen_password = 32;
  public byte password[]; // max. length: 32
  public int password_count;
  /**
   * Count of members fully transferred: 0 means start at loginID, 1 means the count is still
   * pending, and 2 means only the bytes remain.
   */
  private int mMemberDone = 0;

  // SDR implementation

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
      password_count = in.readUInt(context);
      if (context.done) {
        // A count outside 0..32 throws before any array is allocated. For example, 40 fails here,
        // while 5 allocates a five-byte buffer for readBytes.
        if (password_count < 0 || password_count > cMaxLen_password)
          throw new IOException("password_count out of range");
        password = new byte[password_count];
      }
      if (!context.done)
        return;
      mMemberDone++;
    }
    index++;
    password = in.readBytes(password, password_count, context);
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
      // Rejects a null array with a nonzero count, an array shorter than the count, or a count
      // above 32, so writeBytes is never asked for more bytes than the array holds.
      if ((password == null ? password_count > 0 : password.length < password_count)
          || (password_count > cMaxLen_password))
        throw new IllegalArgumentException();
      out.writeUInt(password_count, context);
      if (!context.done)
        return;
      mMemberDone++;
    }
    index++;
    out.writeBytes(password, password_count, context);
  }

  public int size()
  {
    int sizeVal = 0;
    sizeVal += SDRUtil.sizeInt(loginID);
    sizeVal += SDRUtil.sizeUInt(password_count);
    // Adds password_count, the number of bytes write() sends, so spare array capacity is excluded.
    sizeVal += password_count;
    return sizeVal;
  }

  public void reset()
  {
    mMemberDone = 0;
  }
}

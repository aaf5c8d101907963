/*
 * Encodes and decodes a reply that carries a nested result, a name, a handle and a count, in that
 * order, as a resumable SDR structure. mMemberDone records how many of the four members are
 * finished. When read or write is called again after pContext.done was false, it resumes at the
 * first unfinished member. size sums the encoded sizes of all four.
 */
package com.garravan.kemro.plc.network.sdr.AadSdr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRUserNameByPosRet_1 implements SDR
{

  public SDRUserResult result;
  public StringBuffer name;
  public int handle;
  public int cnt;
  
  public SDRUserNameByPosRet_1()
  {
    super();
    this.result = new SDRUserResult();
    this.name = new StringBuffer();
  }
  
  // number of members already transferred, so an incomplete read or write can resume
  private int mMemberDone = 0;

  public void read( SDRInputStream din, SDRContext pContext ) throws SDRException, IOException
  {
    // Only the block whose index equals mMemberDone transfers anything; with mMemberDone at 2, the
    // result and name are skipped and reading starts at the handle.
    int lMember = 0;
  
    if ( mMemberDone == (lMember + 0))
    {
      this.result.read(din, pContext);
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      this.name = din.readString(this.name, pContext);
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      this.handle = din.readInt(pContext);
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      this.cnt = din.readInt(pContext);
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
  }

  public void write( SDROutputStream out, SDRContext pContext ) throws SDRException, IOException
  {
    int lMember = 0;
  
    if ( mMemberDone == (lMember + 0))
    {
      this.result.write(out, pContext);
      if (!pContext.done) return; else mMemberDone++;
      this.result.reset();
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      // A name longer than 256 characters is refused with IllegalArgumentException before any of
      // it is written, and mMemberDone stays at 1.
      if ( name.length() > 256 )
      {
        throw new IllegalArgumentException();
      }
      out.writeString(this.name, pContext);
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      out.writeInt(this.handle, pContext);
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      out.writeInt(this.cnt, pContext);
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
  }

  public int size()
  {
    int lResult = 0;

    lResult += result.size();
    lResult += SDRUtil.sizeString( this.name );
    lResult += SDRUtil.sizeInt( this.handle );
    lResult += SDRUtil.sizeInt( this.cnt );

    return lResult;
  }

  public void reset()
  {
    mMemberDone = 0;
    result.reset();
  }

}

/*
 * Encodes and decodes a reply made of a nested result code followed by five int session limits, in
 * that fixed order, as an SDR structure. read and write handle the members one at a time and use
 * mMemberDone to skip those already transferred. A call that stops because pContext.done is false
 * can therefore be repeated on the same stream to finish the rest. size adds up the encoded sizes
 * of the same six members, and reset rewinds both this counter and the result's counter.
 */
package com.garravan.kemro.plc.network.sdr.AadSdr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRUserConfigRet_1 implements SDR
{

  public SDRUserResult result;
  public int maxLocalWriteSessions;
  public int maxRemoteWriteSessions;
  public int maxSessions;
  public int maxLocalSessions;
  public int maxRemoteSessions;
  
  public SDRUserConfigRet_1()
  {
    super();
    this.result = new SDRUserResult();
  }
  
  // number of members already transferred, so an incomplete read or write can resume
  private int mMemberDone = 0;

  public void read( SDRInputStream din, SDRContext pContext ) throws SDRException, IOException
  {
    // A block runs only when its member index equals mMemberDone; result is index 0 and
    // maxRemoteSessions is index 5. After a full transfer mMemberDone is 6, and further calls do
    // nothing until reset.
    int lMember = 0;
  
    if ( mMemberDone == (lMember + 0))
    {
      this.result.read(din, pContext);
      // Returning here keeps mMemberDone at 0, so the next read asks the nested result to continue
      // from its own saved position.
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      this.maxLocalWriteSessions = din.readInt(pContext);
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      this.maxRemoteWriteSessions = din.readInt(pContext);
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      this.maxSessions = din.readInt(pContext);
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      this.maxLocalSessions = din.readInt(pContext);
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      this.maxRemoteSessions = din.readInt(pContext);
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
      // The result is reset only after it has been fully written, so writing the reply again
      // starts the result from its first member.
      this.result.reset();
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      out.writeInt(this.maxLocalWriteSessions, pContext);
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      out.writeInt(this.maxRemoteWriteSessions, pContext);
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      out.writeInt(this.maxSessions, pContext);
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      out.writeInt(this.maxLocalSessions, pContext);
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      out.writeInt(this.maxRemoteSessions, pContext);
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
  }

  public int size()
  {
    int lResult = 0;

    // Every member that write emits has its size added here, so the total matches the written
    // length member for member.
    lResult += result.size();
    lResult += SDRUtil.sizeInt( this.maxLocalWriteSessions );
    lResult += SDRUtil.sizeInt( this.maxRemoteWriteSessions );
    lResult += SDRUtil.sizeInt( this.maxSessions );
    lResult += SDRUtil.sizeInt( this.maxLocalSessions );
    lResult += SDRUtil.sizeInt( this.maxRemoteSessions );

    return lResult;
  }

  public void reset()
  {
    mMemberDone = 0;
    result.reset();
  }

}

/*
 * Encodes and decodes a reply listing user names: a nested result, a flag for further users, and a
 * count followed by up to 30 SDRUserName_1 entries. Each entry counts as its own member after the
 * first three, so mMemberDone tracks both the fixed members and how far into the list a transfer
 * got. A partly transferred entry keeps its own position and is continued on the next call. reset
 * rewinds this object, the result and each of the first field_count entries.
 */
package com.garravan.kemro.plc.network.sdr.AadSdr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRUserNameArrRet_1 implements SDR
{

  public SDRUserResult result;
  public boolean moreUsers;
  public static final int cMaxLen_field = 30; 
  public SDRUserName_1 field[];
  public int field_count;
  
  public SDRUserNameArrRet_1()
  {
    super();
    this.result = new SDRUserResult();
  }
  
  // number of members already transferred, so an incomplete read or write can resume
  private int mMemberDone = 0;

  public void read( SDRInputStream din, SDRContext pContext ) throws SDRException, IOException
  {
    int lMember = 0;
  
    if ( mMemberDone == (lMember + 0))
    {
      this.result.read(din, pContext);
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      this.moreUsers = din.readBool(pContext);
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      this.field_count = din.readUInt( pContext );
      // A fully read count above 30 ends decoding with an IOException; otherwise the array is
      // created with that length and all its entries start as null.
      if ( pContext.done && ( this.field_count < 0 || this.field_count > cMaxLen_field ) )
        throw new IOException();
      if ( pContext.done )
        this.field = new SDRUserName_1[this.field_count];
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    {
      int lSkip = mMemberDone - (lMember + 0);

      // With 4 entries and mMemberDone at 5, lSkip is 2 and the loop resumes at entry 2; once all
      // entries are done, lSkip equals the count and the loop is skipped.
      int lFrom =  0 != this.field_count ? lSkip % this.field_count : 0;
      if ( lSkip >= this.field_count )
        lFrom = this.field_count;
      
      for ( int i = lFrom; i < this.field_count; i++)    if ( mMemberDone == (lMember + i) )
      {
        // Entries are created only when missing, so a resumed call keeps the partly read entry
        // instead of replacing it.
        if (this.field[i] == null)
          this.field[i] = new SDRUserName_1();
        this.field[i].read(din, pContext);
        if (!pContext.done) return; else mMemberDone++;
      }
    }

    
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
      out.writeBool(this.moreUsers, pContext);
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      if (( this.field == null && this.field_count > 0) || (this.field != null && this.field.length < this.field_count) ||this.field_count > cMaxLen_field )
        throw new IllegalArgumentException ();
      out.writeUInt( this.field_count, pContext );
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    {
      int lSkip = mMemberDone - (lMember + 0);

      int lFrom =  0 != this.field_count ? lSkip % this.field_count : 0;
      if ( lSkip >= this.field_count )
        lFrom = this.field_count;
      
      for ( int i = lFrom; i < this.field_count; i++)    if ( mMemberDone == (lMember + i) )
      {
        this.field[i].write(out, pContext);
        if (!pContext.done) return; else mMemberDone++;
        // Each entry's counter is cleared once the entry is fully written, so the same list can be
        // written again.
        this.field[i].reset();
      }
    }

    
  }

  public int size()
  {
    int lResult = 0;

    lResult += result.size();
    lResult += SDRUtil.sizeBool( this.moreUsers );
    lResult += SDRUtil.sizeUInt( this.field_count );
    for ( int i = 0; i < this.field_count; i++)
      lResult += this.field[i].size();

    return lResult;
  }

  public void reset()
  {
    mMemberDone = 0;
    result.reset();
    for ( int i = 0; i < this.field_count; i++)
      this.field[i].reset();
    
  }

}

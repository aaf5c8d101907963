/*
 * Encodes and decodes a user-attribute record as an SDR structure: a locale, a nested unit, a
 * function mask, a text pattern, two long dates, and a boolean array of at most 32 entries. read
 * and write go through the members in the same fixed order. Each array element counts as one more
 * member, so mMemberDone can reach 7 plus the element count. When a call stops because
 * pContext.done is false, mMemberDone stays on the unfinished member and the next call continues
 * there. size sums the encoded lengths of the same members, and reset rewinds the counter so the
 * record can be transferred again.
 */
package com.garravan.kemro.plc.network.sdr.AadSdr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRUserAttrs_1 implements SDR
{

  public StringBuffer locale;
  public SDRUserUnit unit;
  public int functionMask;
  public StringBuffer textPattern;
  public long beginDate;
  public long endDate;
  public static final int cMaxLen_selectedClasses = 32; 
  public boolean selectedClasses[];
  public int selectedClasses_count;
  
  public SDRUserAttrs_1()
  {
    super();
    this.locale = new StringBuffer();
    this.unit = new SDRUserUnit();
    this.textPattern = new StringBuffer();
  }
  
  // number of members already transferred, so an incomplete read or write can resume
  private int mMemberDone = 0;

  public void read( SDRInputStream din, SDRContext pContext ) throws SDRException, IOException
  {
    // lMember is the index of the member being tested, and a block runs only when it equals
    // mMemberDone, so a resumed call skips every member already finished.
    int lMember = 0;
  
    if ( mMemberDone == (lMember + 0))
    {
      this.locale = din.readString(this.locale, pContext);
      // If the stream could not finish this member, the method returns with mMemberDone unchanged
      // and the same member is retried on the next call; later members are never handled out of
      // order.
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      this.unit.read(din, pContext);
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      this.functionMask = din.readInt(pContext);
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      this.textPattern = din.readString(this.textPattern, pContext);
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      this.beginDate = din.readLong(pContext);
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      this.endDate = din.readLong(pContext);
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      this.selectedClasses_count = din.readUInt( pContext );
      // The count is checked only once it has been read in full; a value outside 0 to 32 ends
      // decoding with an IOException before any array is allocated.
      if ( pContext.done && ( this.selectedClasses_count < 0 || this.selectedClasses_count > cMaxLen_selectedClasses ) )
        throw new IOException();
      if ( pContext.done )
        this.selectedClasses = new boolean[this.selectedClasses_count];
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    {
      // Elements start at member index 7, and lSkip counts the elements already done; with 5
      // elements and mMemberDone at 9, lSkip is 2 and reading resumes at element 2.
      int lSkip = mMemberDone - (lMember + 0);

      int lFrom =  0 != this.selectedClasses_count ? lSkip % this.selectedClasses_count : 0;
      // Once every element is done, lFrom is set past the end and the loop does nothing; a count
      // of 0 also gives an empty loop and avoids a modulo by zero.
      if ( lSkip >= this.selectedClasses_count )
        lFrom = this.selectedClasses_count;
      
      for ( int i = lFrom; i < this.selectedClasses_count; i++)    if ( mMemberDone == (lMember + i) )
      {
        this.selectedClasses[i] = din.readBool(pContext);
        if (!pContext.done) return; else mMemberDone++;
      }
    }

    
  }

  public void write( SDROutputStream out, SDRContext pContext ) throws SDRException, IOException
  {
    int lMember = 0;
  
    if ( mMemberDone == (lMember + 0))
    {
      out.writeString(this.locale, pContext);
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      this.unit.write(out, pContext);
      if (!pContext.done) return; else mMemberDone++;
      // The unit's own counter is cleared only after the unit is fully written, so the next write
      // of this record starts the unit from its first member.
      this.unit.reset();
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      out.writeInt(this.functionMask, pContext);
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      out.writeString(this.textPattern, pContext);
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      out.writeLong(this.beginDate, pContext);
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      out.writeLong(this.endDate, pContext);
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      // The array must hold at least selectedClasses_count entries and the count must not exceed
      // 32; otherwise IllegalArgumentException is thrown before the count is written.
      if (( this.selectedClasses == null && this.selectedClasses_count > 0) || (this.selectedClasses != null && this.selectedClasses.length < this.selectedClasses_count) ||this.selectedClasses_count > cMaxLen_selectedClasses )
        throw new IllegalArgumentException ();
      out.writeUInt( this.selectedClasses_count, pContext );
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    {
      int lSkip = mMemberDone - (lMember + 0);

      int lFrom =  0 != this.selectedClasses_count ? lSkip % this.selectedClasses_count : 0;
      if ( lSkip >= this.selectedClasses_count )
        lFrom = this.selectedClasses_count;
      
      for ( int i = lFrom; i < this.selectedClasses_count; i++)    if ( mMemberDone == (lMember + i) )
      {
        out.writeBool(this.selectedClasses[i], pContext);
        if (!pContext.done) return; else mMemberDone++;
      }
    }

    
  }

  public int size()
  {
    int lResult = 0;

    lResult += SDRUtil.sizeString( this.locale );
    lResult += unit.size();
    lResult += SDRUtil.sizeInt( this.functionMask );
    lResult += SDRUtil.sizeString( this.textPattern );
    lResult += SDRUtil.sizeLong( this.beginDate );
    lResult += SDRUtil.sizeLong( this.endDate );
    lResult += SDRUtil.sizeUInt( this.selectedClasses_count );
    // Only the first selectedClasses_count entries are encoded, so only those add a boolean size.
    for ( int i = 0; i < this.selectedClasses_count; i++)
      lResult += SDRUtil.sizeBool( this.selectedClasses[i] );

    
    return lResult;
  }

  public void reset()
  {
    mMemberDone = 0;
    // Resetting the unit as well stops a partly transferred unit from carrying its position into
    // the next transfer.
    unit.reset();
  }

}

/*
 * Holds a variable-length list of TStdSvcChange entries followed by newRequestTime and result, and
 * sends them as a count, then the entries one by one, then the two trailing fields. Every member,
 * each entry included, takes one step of mMemberDone, so with n entries step 0 is the count, steps
 * 1 to n are the entries, and n+1 and n+2 are the trailing fields. The entry loop works out where
 * to resume from that counter, which lets read and write stop inside the list and continue later.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcViewChangesResp implements SDR {
   
   /**
    * Upper bound on changes_count, enforced when reading; write checks the same bound with the
    * literal 100.
    */
   public static final int cMaxLen_changes = 100;
  
   public int changes_count;
   public TStdSvcChange[] changes;
   public long newRequestTime;
   public byte result; 
  
   public TStdSvcViewChangesResp() {
   }
  
   private int mMemberDone = 0;
   public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException  {
      int memberDone = 0;
      if(mMemberDone == memberDone++){
        changes_count = in.readUInt( ctx);
        // A count above 100 or below 0 is set to 0 before the exception, so the loops in size and
        // reset then do nothing.
        if(ctx.done && (changes_count < 0 || changes_count > cMaxLen_changes)) {
            changes_count = 0;
            throw new IllegalArgumentException();
        }
        // A fresh array sized to the count replaces any earlier one; the loop below creates each
        // entry when it first reaches it.
        if(ctx.done) changes = new TStdSvcChange[changes_count];
        if(! ctx.done) return;
        mMemberDone++;     
      }
      // resume with the first entry not yet transferred
      int firstEntry;
      {
        // Example: 5 entries and mMemberDone 3 give entriesDone 2, so firstEntry is 2 and
        // memberDone becomes 3, matching changes[2]; with all 5 done, mMemberDone is 6,
        // entriesDone is 5 and the loop is skipped.
        int entriesDone = mMemberDone - memberDone;
        firstEntry = 0 !=  changes_count ? entriesDone %  changes_count : 0;
        if(entriesDone >=  changes_count) firstEntry =  changes_count;
        memberDone = mMemberDone;
      }
      for(int i = firstEntry; i < changes_count; i++){
        if(mMemberDone == memberDone++){
          if(changes[i] == null) changes[i] = new TStdSvcChange();
          changes[i].read( in,ctx);
          if(! ctx.done) return;
          mMemberDone++;     
        }
      }
      if(mMemberDone == memberDone++){
        newRequestTime = in.readULong( ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
      if(mMemberDone == memberDone++){
        result = in.readByte( ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
  
   }
   public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException {
      int memberDone = 0;
      if(mMemberDone == memberDone++){
        if((changes == null && changes_count>0) || (changes != null && changes.length < changes_count) || changes_count > 100) 
            throw new IllegalArgumentException();
        
        out.writeUInt(changes_count, ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
      // resume with the first entry not yet transferred
      int firstEntry;
      {
        int entriesDone = mMemberDone - memberDone;
        firstEntry = 0 !=  changes_count ? entriesDone %  changes_count : 0;
        if(entriesDone >=  changes_count) firstEntry =  changes_count;
        memberDone = mMemberDone;
      }
      for(int i = firstEntry; i < changes_count; i++){
        if(mMemberDone == memberDone++){
          changes[i].write( out,ctx);
          if(! ctx.done) return;
          mMemberDone++;     
          // Each written entry has its own counter cleared so it can be written again later.
          changes[i].reset();
        }
      }
      if(mMemberDone == memberDone++){
        out.writeULong(newRequestTime, ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
      if(mMemberDone == memberDone++){
        out.writeByte(result, ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
   }
   public int size()  {
      int nSize = 0
               + SDRUtil.sizeUInt( changes_count);
      for(int i=0; i <  changes_count; i++){
        nSize += changes[i].size();
      }
      return nSize
               + SDRUtil.sizeULong( newRequestTime)
               + SDRUtil.sizeByte( result)
         ;
   }
   public void reset()  {
      mMemberDone = 0;
     
      for(int i=0; i <  changes_count; i++){
        changes[i].reset();
      }
   }
}

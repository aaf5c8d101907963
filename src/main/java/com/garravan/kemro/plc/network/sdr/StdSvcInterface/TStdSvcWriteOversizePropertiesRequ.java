/*
 * Carries a user id and a list of at most 48 TStdSvcWriteOversizePropertyValue entries,
 * transferred as user, then the entry count, then each entry in index order. Each member and each
 * entry is one step of mMemberDone, so with n entries steps 0 and 1 are user and count and steps 2
 * to n+1 are the entries; the entry loop derives its resume index from this counter. The entries
 * keep their own progress, so an entry cut short continues inside itself on the next call.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcWriteOversizePropertiesRequ implements SDR {
   
   public static final int cMaxLen_properties = 48;
  
   public int user;
   public int properties_count;
   public TStdSvcWriteOversizePropertyValue[] properties; 
  
   public TStdSvcWriteOversizePropertiesRequ() {
   }
  
   private int mMemberDone = 0;
   public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException  {
      int memberDone = 0;
      if(mMemberDone == memberDone++){
        user = in.readUInt( ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
      if(mMemberDone == memberDone++){
        properties_count = in.readUInt( ctx);
        // Counts above 48 or below 0 are set to 0 before throwing, which keeps the loops in size
        // and reset from indexing the array.
        if(ctx.done && (properties_count < 0 || properties_count > cMaxLen_properties)) {
            properties_count = 0;
            throw new IllegalArgumentException();
        }
        if(ctx.done) properties = new TStdSvcWriteOversizePropertyValue[properties_count];
        if(! ctx.done) return;
        mMemberDone++;     
      }
      // resume with the first entry not yet transferred
      int firstEntry;
      {
        // memberDone is 2 here, so entriesDone counts finished entries; for example, with 4
        // entries and mMemberDone 3, entriesDone is 1, firstEntry is 1 and properties[1] is next.
        int entriesDone = mMemberDone - memberDone;
        firstEntry = 0 !=  properties_count ? entriesDone %  properties_count : 0;
        if(entriesDone >=  properties_count) firstEntry =  properties_count;
        memberDone = mMemberDone;
      }
      for(int i = firstEntry; i < properties_count; i++){
        if(mMemberDone == memberDone++){
          if(properties[i] == null) properties[i] = new TStdSvcWriteOversizePropertyValue();
          properties[i].read( in,ctx);
          if(! ctx.done) return;
          mMemberDone++;     
        }
      }
  
   }
   public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException {
      int memberDone = 0;
      if(mMemberDone == memberDone++){
        out.writeUInt(user, ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
      if(mMemberDone == memberDone++){
        // The count and the array are checked only when the count is about to be written, after
        // user has already gone out; the array must exist and hold at least properties_count
        // entries.
        if((properties == null && properties_count>0) || (properties != null && properties.length < properties_count) || properties_count > 48) 
            throw new IllegalArgumentException();
        
        out.writeUInt(properties_count, ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
      // resume with the first entry not yet transferred
      int firstEntry;
      {
        int entriesDone = mMemberDone - memberDone;
        firstEntry = 0 !=  properties_count ? entriesDone %  properties_count : 0;
        if(entriesDone >=  properties_count) firstEntry =  properties_count;
        memberDone = mMemberDone;
      }
      for(int i = firstEntry; i < properties_count; i++){
        if(mMemberDone == memberDone++){
          properties[i].write( out,ctx);
          if(! ctx.done) return;
          mMemberDone++;     
          properties[i].reset();
        }
      }
   }
   public int size()  {
      int nSize = 0
               + SDRUtil.sizeUInt( user)
               + SDRUtil.sizeUInt( properties_count);
      // Every entry below properties_count must be non-null here.
      for(int i=0; i <  properties_count; i++){
        nSize += properties[i].size();
      }
      return nSize
         ;
   }
   public void reset()  {
      mMemberDone = 0;
     
      for(int i=0; i <  properties_count; i++){
        properties[i].reset();
      }
   }
}

/*
 * Builds or parses a request of five members, uniqueBootId, user, view, knownTime and requestTime,
 * sent through the SDR stream in exactly that order; the long fields use the unsigned-long calls
 * and user and view the unsigned-int calls. Each read or write call advances mMemberDone once per
 * finished member and returns as soon as ctx.done is false, so the caller repeats the call until
 * the whole message has passed.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcViewChangesRequ implements SDR {
   
  
   public long uniqueBootId;
   public int user;
   public int view;
   public long knownTime;
   public long requestTime; 
  
   public TStdSvcViewChangesRequ() {
   }
  
   /**
    * Counts finished members from 0 to 5; for example, once uniqueBootId and user are done it is 2
    * and the next call starts at view.
    */
   private int mMemberDone = 0;
   public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException  {
      int memberDone = 0;
      if(mMemberDone == memberDone++){
        uniqueBootId = in.readULong( ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
      if(mMemberDone == memberDone++){
        user = in.readUInt( ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
      if(mMemberDone == memberDone++){
        view = in.readUInt( ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
      if(mMemberDone == memberDone++){
        knownTime = in.readULong( ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
      if(mMemberDone == memberDone++){
        requestTime = in.readULong( ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
  
   }
   public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException {
      int memberDone = 0;
      if(mMemberDone == memberDone++){
        out.writeULong(uniqueBootId, ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
      if(mMemberDone == memberDone++){
        out.writeUInt(user, ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
      if(mMemberDone == memberDone++){
        out.writeUInt(view, ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
      if(mMemberDone == memberDone++){
        out.writeULong(knownTime, ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
      if(mMemberDone == memberDone++){
        out.writeULong(requestTime, ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
   }
   /**
    * Adds the library's size for each member from its current value; it ignores mMemberDone, so it
    * gives the size of the whole message even in the middle of a transfer.
    */
   public int size()  {
      return 0
      + SDRUtil.sizeULong( uniqueBootId)
      + SDRUtil.sizeUInt( user)
      + SDRUtil.sizeUInt( view)
      + SDRUtil.sizeULong( knownTime)
      + SDRUtil.sizeULong( requestTime)
         ;
   }
   public void reset()  {
      mMemberDone = 0;
     
   }
}

/*
 * Reads and writes a catalog reply made of a result record, a counted list of SDRCatInfo_1 entries
 * and a moreAvail flag, in that order, over calls that can stop and resume. mMemberDone counts
 * finished steps: step 0 is the result, step 1 the count, then one step per entry, then the flag.
 * On read, empty entry slots are filled from SDRCatInfo_1Pool. On write, each nested object is
 * reset once it is fully written.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatInfosRet_1 implements SDR {
    public SDRCatResult result;
    /**
     * infos_count, not infos.length, says how many array slots hold valid entries.
     */
    public static final int cMaxLen_infos = 3; public SDRCatInfo_1 infos[];
    public int infos_count;

    public boolean moreAvail;

//
// Constructor
//

    public SDRCatInfosRet_1() {
        result = new SDRCatResult();
    }

//
// Marshaller
//

    public void read(SDRInputStream in, SDRContext cur) throws SDRException, IOException {
        int idx = 0;

        if (mMemberDone == idx) {
            result.read(in, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;

        if (mMemberDone == idx) {
            int count = in.readUInt(cur);
            // Only a completed count is checked; a negative count or one above cMaxLen_infos ends
            // the read with an IOException.
            if (cur.done && (count < 0 || count > cMaxLen_infos)) throw new IOException("invalid infos count: " + count);
            // The array is created only once the count is complete, so a resumed call does not
            // recreate it partway.
            infos_count = count; if (cur.done) infos = new SDRCatInfo_1[infos_count];
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;

      {
        // mMemberDone-idx is the number of entries already finished, so the loop resumes at that
        // entry; with infos_count 3 and mMemberDone 4 at idx 2, two entries are done and startIdx
        // is 2. When all three are done the modulo gives 0, which the next line replaces with 3.
        int startIdx = (infos_count != 0) ? (mMemberDone-idx) % infos_count : 0;
        if (mMemberDone-idx >= infos_count) startIdx = infos_count;
        // continue counting from the element where a previous partial read stopped
        idx = mMemberDone;
        for (int i = startIdx; i < infos_count; i++) {
            if (mMemberDone == idx) {
                // A slot is filled from the pool only when empty, so a resumed read continues the
                // partly read entry.
                if (infos[i] == null) infos[i] = SDRCatInfo_1Pool.getSDRCatInfo_1Obj();
                infos[i].read(in, cur);
                if (!cur.done) return; 
                mMemberDone++;
          }
          idx++;
        }
      }

        if (mMemberDone == idx) {
            moreAvail = in.readBool(cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
    }
    
    public void write(SDROutputStream out, SDRContext cur) throws SDRException, IOException {
        int idx = 0;
        
        if (mMemberDone == idx) {
            result.write(out, cur);
            if (!cur.done) return; 
            mMemberDone++;
            result.reset();
        }
        idx++;
        
        if (mMemberDone == idx) {
            // Rejects a count above cMaxLen_infos or one the array cannot cover, before the count
            // itself is written.
            if ((infos == null && infos_count > 0) || (infos != null && infos.length < infos_count)
                || infos_count > cMaxLen_infos) throw new IllegalArgumentException();
            out.writeUInt(infos_count, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
        
      {
        int startIdx = (infos_count != 0) ?
          (mMemberDone-idx) % infos_count : 0;
        if (mMemberDone-idx >= infos_count) startIdx = infos_count;
        // continue counting from the element where a previous partial write stopped
        idx = mMemberDone;
        for (int i = startIdx; i < infos_count; i++) {
            if (mMemberDone == idx) {
                infos[i].write(out, cur);
                if (!cur.done) return; 
                mMemberDone++;
                infos[i].reset();
            }
            idx++;
        }
      }
        
        if (mMemberDone == idx) {
            out.writeBool(moreAvail, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
    }
    
    /**
     * The first infos_count slots must be non-null here and in reset().
     */
    public int size() {
        int s = 0;
        s += result.size();
        s += SDRUtil.sizeUInt(infos_count);
        for (int i = 0; i < infos_count; i++) {
            s += infos[i].size();
        }
        s += SDRUtil.sizeBool(moreAvail);
        return s;
    }
    
    public void reset() {
        mMemberDone = 0;
        result.reset();
        for (int i = 0; i < infos_count; i++) {
            infos[i].reset();
        }
    }

    private int mMemberDone = 0;



}

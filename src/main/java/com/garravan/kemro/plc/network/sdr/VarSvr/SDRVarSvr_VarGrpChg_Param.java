/*
 * Describes a change to a variable group: a session id, the group's node id, an options word, two
 * flag words and a counted list of node ids, all sent over SDR in that order. The count is a
 * member of its own, and each array element counts as one more member. mMemberDone therefore runs
 * from 0 up to 6 plus nodeIds_count, and read or write can resume in the middle of the list after
 * context.done comes back false. On read the array starts empty and grows by grownLength as
 * elements arrive. On write the caller must supply an array at least nodeIds_count long.
 */
package com.garravan.kemro.plc.network.sdr.VarSvr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;
import java.util.Arrays;

public class SDRVarSvr_VarGrpChg_Param implements SDR {
    public int sessionId;
    public SDRVarSvr_NodeId groupId;
    public int options;
    public int flags1;
    public int flags2;
    public SDRVarSvr_NodeId[] nodeIds;
    public int nodeIds_count;
    // number of members already transferred, so a partial read/write can resume
    private int mMemberDone = 0;

    public SDRVarSvr_VarGrpChg_Param() {
        this.groupId = new SDRVarSvr_NodeId();
    }

    public void read(SDRInputStream stream, SDRContext context) throws SDRException, IOException {
        int index = 0;
        if(this.mMemberDone == index) {
            this.sessionId = stream.readUInt(context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
        if(this.mMemberDone == index) {
            this.groupId.read(stream, context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
        if(this.mMemberDone == index) {
            this.options = stream.readUInt(context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
        if(this.mMemberDone == index) {
            this.flags1 = stream.readUInt(context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
        if(this.mMemberDone == index) {
            this.flags2 = stream.readUInt(context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
        if(this.mMemberDone == index) {
            this.nodeIds_count = stream.readUInt(context);
            if(context.done) {
                // A negative count is refused with an IOException before any array is made. A zero
                // count leaves an empty array, and the element loop below does nothing.
                if(this.nodeIds_count < 0) {
                    throw new IOException("invalid element count: " + this.nodeIds_count);
                }
                // the array grows while elements arrive, up to nodeIds_count
                this.nodeIds = new SDRVarSvr_NodeId[0];
            }

            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
        // first array element not yet transferred
        int offset = this.mMemberDone - index;
        // Maps the counter back to an array position. With six fixed members, mMemberDone 8 and a
        // count of 5 give offset 2 and start 2, so element 2 is read next. The zero test keeps the
        // modulo from dividing by zero. Once offset reaches the count, start becomes the count and
        // the loop is skipped.
        int start = this.nodeIds_count != 0?offset % this.nodeIds_count:0;
        start = offset < this.nodeIds_count?start:this.nodeIds_count;
        int memberIndex = this.mMemberDone;

        for(int element = start; element < this.nodeIds_count; ++memberIndex) {
            if(this.mMemberDone == memberIndex) {
                // The array doubles from its current length, starting at one, but never grows past
                // the count. For a count of 5 the lengths go 0, 1, 2, 4, 5.
                if(element >= this.nodeIds.length) {
                    this.nodeIds = Arrays.copyOf(this.nodeIds, grownLength(this.nodeIds.length, this.nodeIds_count));
                }

                // An element created on an earlier, interrupted call is kept, so its partial read
                // continues instead of starting over.
                if(this.nodeIds[element] == null) {
                    this.nodeIds[element] = new SDRVarSvr_NodeId();
                }

                this.nodeIds[element].read(stream, context);
                if(!context.done) return;
                ++this.mMemberDone;
            }

            ++element;
        }
    }

    public void write(SDROutputStream stream, SDRContext context) throws SDRException, IOException {
        int index = 0;
        if(this.mMemberDone == index) {
            stream.writeUInt(this.sessionId, context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
        if(this.mMemberDone == index) {
            this.groupId.write(stream, context);
            if(!context.done) return;
            ++this.mMemberDone;
            this.groupId.reset();
        }

        ++index;
        if(this.mMemberDone == index) {
            stream.writeUInt(this.options, context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
        if(this.mMemberDone == index) {
            stream.writeUInt(this.flags1, context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
        if(this.mMemberDone == index) {
            stream.writeUInt(this.flags2, context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
        if(this.mMemberDone == index) {
            // The length test runs before the count goes out. A short array is therefore refused
            // with IllegalArgumentException, and nothing of the list is sent.
            if(this.nodeIds.length < this.nodeIds_count) {
                throw new IllegalArgumentException();
            }

            stream.writeUInt(this.nodeIds_count, context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
        // first array element not yet transferred
        int offset = this.mMemberDone - index;
        int start = this.nodeIds_count != 0?offset % this.nodeIds_count:0;
        start = offset < this.nodeIds_count?start:this.nodeIds_count;
        int memberIndex = this.mMemberDone;

        for(int element = start; element < this.nodeIds_count; ++memberIndex) {
            if(this.mMemberDone == memberIndex) {
                this.nodeIds[element].write(stream, context);
                if(!context.done) return;
                ++this.mMemberDone;
                // Each element is rewound right after it is sent, so the same array can be written
                // again once this object is reset.
                this.nodeIds[element].reset();
            }

            ++element;
        }
    }

    public int size() {
        int size = 0;
        size += SDRUtil.sizeUInt(this.sessionId);
        size += this.groupId.size();
        size += SDRUtil.sizeUInt(this.options);
        size += SDRUtil.sizeUInt(this.flags1);
        size += SDRUtil.sizeUInt(this.flags2);
        size += SDRUtil.sizeUInt(this.nodeIds_count);

        // Every one of the first nodeIds_count entries must be present, because each is asked for
        // its own size.
        for(int i = 0; i < this.nodeIds_count; ++i) {
            size += this.nodeIds[i].size();
        }

        return size;
    }

    private static int grownLength(int length, int count) {
        // The doubling is done in long so that 2 * length cannot overflow int before the minimum
        // with count brings it back into range.
        return (int)Math.min((long)count, Math.max(1L, 2L * length));
    }

    public void reset() {
        this.mMemberDone = 0;
        this.groupId.reset();

        // Resets those of the first nodeIds_count elements that have been created so far.
        for(int i = 0; i < this.nodeIds_count && i < this.nodeIds.length; ++i) {
            if(this.nodeIds[i] != null) {
                this.nodeIds[i].reset();
            }
        }

    }
}

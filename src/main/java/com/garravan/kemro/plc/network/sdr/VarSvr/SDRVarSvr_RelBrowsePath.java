/*
 * Encodes and decodes an embedded SDRVarSvr_NodeId followed by two strings, relativePath and
 * options. The nested node keeps its own progress, so a call interrupted inside it resumes there;
 * mMemberDone here only counts the three members. Writing limits relativePath to 256 and options
 * to 64 characters.
 */
package com.garravan.kemro.plc.network.sdr.VarSvr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRVarSvr_RelBrowsePath implements SDR {
    public SDRVarSvr_NodeId startingNode;
    public StringBuffer relativePath;
    public StringBuffer options;

    private int mMemberDone = 0;

    /**
     * All three members exist from construction because read passes them to the node and the
     * stream instead of allocating them.
     */
    public SDRVarSvr_RelBrowsePath() {
        this.startingNode = new SDRVarSvr_NodeId();
        this.relativePath = new StringBuffer();
        this.options = new StringBuffer();
    }

    public void read(SDRInputStream sdrIS, SDRContext sdrCtx) throws SDRException, IOException {
        int memberNo = 0;

        if (this.mMemberDone == memberNo) {
            // Advances past the node only when the node reports done, since its own read may need
            // several calls.
            this.startingNode.read(sdrIS, sdrCtx);
            if (!sdrCtx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++memberNo;

        if (this.mMemberDone == memberNo) {
            // The current buffer is passed in and the returned one stored, so whatever the stream
            // returns replaces the field.
            this.relativePath = sdrIS.readString(this.relativePath, sdrCtx);
            if (!sdrCtx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++memberNo;

        if (this.mMemberDone == memberNo) {
            this.options = sdrIS.readString(this.options, sdrCtx);
            if (!sdrCtx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++memberNo;
    }

    public void write(SDROutputStream sdrOS, SDRContext sdrCtx) throws SDRException, IOException {
        int memberNo = 0;

        if (this.mMemberDone == memberNo) {
            this.startingNode.write(sdrOS, sdrCtx);
            if (!sdrCtx.done) {
                return;
            }
            this.mMemberDone++;
            // The node is reset after a complete write so it can be written again later.
            this.startingNode.reset();
        }
        ++memberNo;

        if (this.mMemberDone == memberNo) {
            // Lengths are checked before anything of that string is written; 256 passes, 257
            // throws.
            if (this.relativePath.length() > 256) {
                throw new IllegalArgumentException();
            }
            sdrOS.writeString(this.relativePath, sdrCtx);
            if (!sdrCtx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++memberNo;

        if (this.mMemberDone == memberNo) {
            if (this.options.length() > 64) {
                throw new IllegalArgumentException();
            }
            sdrOS.writeString(this.options, sdrCtx);
            if (!sdrCtx.done) {
                return;
            }
            this.mMemberDone++;
        }
        ++memberNo;
    }

    public int size() {
        int __sizeof__ = this.startingNode.size();

        __sizeof__ += SDRUtil.sizeString(this.relativePath);

        __sizeof__ += SDRUtil.sizeString(this.options);

        return __sizeof__;
    }

    /**
     * The strings carry no progress, so only this counter and the node's need clearing.
     */
    public void reset() {
        this.mMemberDone = 0;
        this.startingNode.reset();
    }
}

/*
 * Decodes and encodes a response made of a textFormat value followed by a counted byte array of at
 * most cMaxLen_text bytes. Progress is kept in mMemberDone across calls: index 0 is textFormat,
 * index 1 is the count, and each array element adds one more. A read or write cut short by
 * context.done being false resumes at the exact member or byte where it stopped. size follows the
 * same layout, and reset rewinds the counter for the next message.
 */
package com.garravan.kemro.plc.network.sdr.RepSys;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TRepSysMsgTextResp implements SDR {
    /* Response to TRepSysMsgTextRequ */

    public TRepSysKLinkTextFormat textFormat;
    /**
     * Upper bound on text_count, checked both when a count is read and when one is written.
     */
    public static final int cMaxLen_text = 250;
    public byte text[];
    public int text_count;


    public TRepSysMsgTextResp() {
        this.textFormat = new com.garravan.kemro.plc.network.sdr.RepSys.TRepSysKLinkTextFormat();
    }
    

    public void read(SDRInputStream input, SDRContext context) throws SDRException, IOException {
        int last = 0;
        if (mMemberDone == last) {
            textFormat.read(input, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
        if (mMemberDone == last) {
            text_count = input.readUInt(context);
            if (context.done) {
                // The bound is checked only once the count is complete, so a count outside 0 to
                // 250 is rejected before any array is allocated. A zero count gives an empty
                // array, and the element loop below is skipped.
                if ((text_count < 0) || (text_count > cMaxLen_text))
                    throw new IOException("invalid text length: " + text_count);
                // count is complete, allocate the element array
                text = new byte[text_count];
            }
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
        {
            // resume at the first element not yet read
            int done = mMemberDone - last;
            // done counts the bytes already read. Example: text_count 5 and mMemberDone 4 give
            // done 2, so i starts at 2, done_i at 4, and text[2] is read next. With mMemberDone 7,
            // done is 5, i becomes 5 and the loop is skipped.
            int i = (text_count != 0 ? done % text_count : 0);
            if (done >= text_count)
                i = text_count;
            int done_i = mMemberDone;
            while (i < text_count) {
                // done_i is the member index of text[i]. Only the element whose index matches
                // mMemberDone is read, and each success advances both together.
                if (mMemberDone == done_i) {
                    text[i] = input.readUByte(context);
                    if (!context.done)
                        return;
                    mMemberDone++;
                }
                done_i++;
                i++;
            }
            i = 0;
        }
    }

    public void write(SDROutputStream output, SDRContext context) throws SDRException, IOException {
        int last = 0;
        if (mMemberDone == last) {
            textFormat.write(output, context);
            if (!context.done)
                return;
            mMemberDone++;
            textFormat.reset();
        }
        last++;
        if (mMemberDone == last) {
            // Checked before the count goes out. An IllegalArgumentException is thrown for a
            // missing array with a positive count, an array shorter than text_count, or a count
            // above 250. Only the first text_count bytes are sent.
            if(((text == null) && (text_count>0)) || ((text != null) && (text.length<text_count)) || (text_count>250))
                throw new IllegalArgumentException();
            output.writeUInt(text_count, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
        {
            // resume at the first element not yet written
            int done = mMemberDone - last;
            // Same resume arithmetic as in read, so a write that was cut short restarts at the
            // first byte not yet written.
            int i = (text_count != 0 ? done % text_count : 0);
            if (done >= text_count)
                i = text_count;
            int done_i = mMemberDone;
            while (i < text_count) {
                if (mMemberDone == done_i) {
                    output.writeUByte(text[i], context);
                    if (!context.done)
                        return;
                    mMemberDone++;
                }
                done_i++;
                i++;
            }
            i = 0;
        }
    }

    public int size() {
        // Adds the textFormat size, the encoded count and one sizeUByte for each byte sent. text
        // must hold at least text_count bytes whenever the count is positive.
        int _size = 0
            + textFormat.size()
            + SDRUtil.sizeUInt(text_count)
            ;
        {
            int _i = 0;
            while(_i < text_count) {
                _size += ( SDRUtil.sizeUByte(text[_i])
                    );
                _i++;
            }
        }
        return _size;
    }

    /**
     * Only the counter and textFormat are reset; text and text_count keep their values.
     */
    public void reset() {
        this.mMemberDone = 0;
        this.textFormat.reset();
    }

    private int mMemberDone = 0;
} // TRepSysMsgTextResp

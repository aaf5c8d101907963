/*
 * Represents a counted list of at most 35 log entries as a resumable SDR value, with the count
 * first and then each entry in order. mMemberDone counts finished items: 1 for the count and then
 * 1 per entry. An interrupted read or write uses it to find the first unfinished entry and
 * continues there. Each entry also keeps its own progress, so a partly transferred entry carries
 * on inside itself.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcCommLog  implements SDR {
	public static final int cMaxLen_entries = 35;

	public TStdSvcCommLogEntry[] entries;
	public int entries_count;

	private int mMemberDone = 0;

	public void read(SDRInputStream is, SDRContext c) throws SDRException, IOException {
		int i = 0;
		int offset;

		if ( mMemberDone == i++ ) {
			entries_count = is.readUInt(c);

			if ( c.done ) {
				if (entries_count < 0 || entries_count > TStdSvcCommLog.cMaxLen_entries)
					throw new IOException("invalid entries count: " + entries_count);
				// Validation and allocation run only once the count is complete; a count outside 0
				// to 35 throws IOException.
				entries = new TStdSvcCommLogEntry[entries_count];
			}

			if ( !c.done ) return; mMemberDone++;
		}

		// resume with the first entry not yet completely read
		offset = mMemberDone - i++;
		int start = entries_count != 0 ? offset % entries_count : 0;
		if (offset >= entries_count)
			start = entries_count;

		int expected = mMemberDone;
		for (i=start; i<entries_count; i++){
			if ( mMemberDone == expected ) {
				// A slot that is not null holds an entry left partly read by an earlier call. It
				// is kept so that the entry's own counter resumes.
				if (entries[i] == null) {
					entries[i] = new TStdSvcCommLogEntry();
				}
				entries[i].read(is, c);

				if ( !c.done )
					return;
				mMemberDone++;
			}
			expected++;
		}
	}


	public void write(SDROutputStream os, SDRContext c) throws SDRException, IOException {
		int i = 0;
		int offset;

		if ( mMemberDone == i++ ) {
			// Requires entries to hold at least entries_count elements and the count to be at most
			// 35; otherwise IllegalArgumentException is thrown before anything is written.
			if ((entries == null && entries_count > 0) || (entries != null && entries.length < entries_count) || (entries_count > TStdSvcCommLog.cMaxLen_entries))
				throw new IllegalArgumentException();

			os.writeUInt(entries_count, c);
			if ( !c.done ) return; mMemberDone++;
		}

		// resume with the first entry not yet completely written
		offset = mMemberDone - i++;
		int start = entries_count != 0 ? offset % entries_count : 0;
		if (offset >= entries_count)
			start = entries_count;

		int expected = mMemberDone;
		for (i=start; i<entries_count; i++){
			if ( mMemberDone == expected ) {
				entries[i].write(os, c);
				if ( !c.done ) return; mMemberDone++;
				// Each entry is reset right after it is written, so it can be written again later.
				entries[i].reset();
			}
			expected++;
		}
	}


	public int size() {
		int s = 0;

		s += SDRUtil.sizeUInt(entries_count);
		// Requires the first entries_count slots to be non-null.
		for (int i = 0; i < entries_count; i++) {
			s += entries[i].size();
		}

		return s;
	}


	public void reset() {
		mMemberDone = 0;
		// Skips null slots, so reset() also works after a read that stopped before every entry was
		// allocated.
		for (int i = 0; entries != null && i < entries_count; i++) {
			if (entries[i] != null)
				entries[i].reset();
		}
	}
}

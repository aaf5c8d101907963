/*
 * Carries a device description made of text fields, an address switch value, nested hardware and
 * memory records, and a boot id, and moves it through SDR streams member by member. read and write
 * walk the nine members in the same order. Both use mMemberDone to resume at the member left
 * unfinished when the context reports it is not done. The nested records run their own read, write
 * and size, and this class adds their sizes to its own. write checks each string's length before
 * writing it.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcDeviceInfo implements SDR
{
	public StringBuffer cpuType; /* TStdSvcCpuType */
	public StringBuffer deviceType; /* TStdSvcDeviceType */
	/**
	 * actual state of the DIP address switch
	 */
	public int addrSwitch; /* TStdSvcAddressSwitch */
	public TStdSvcHwInfo hardware; /* TStdSvcHwInfo */
	/**
	 * BIOS version
	 */
	public StringBuffer biosVersion; /* TStdSvcBIOSVersion */
	/**
	 * bootsystem version
	 */
	public StringBuffer bootSysVersion; /* TStdSvcBootSystemVersion */
	/**
	 * firmware version
	 */
	public StringBuffer firmwareVersion; /* TStdSvcFirmwareVersion */
	/**
	 * memory information data
	 */
	public TStdSvcMemInfo memory; /* TStdSvcMemInfo */
	/**
	 * boot id which is unique for all controllers
	 */
	public long uniqueBootId; /* TStdSvcUID */

	/**
	 * Index of the next member to process, from 0 for cpuType up to 9 once uniqueBootId is
	 * finished. The nested hardware and memory records each count as one step here, however long
	 * their own transfer takes.
	 */
	private int mMemberDone = 0;

	/**
	 * Creates every reference member, so read can pass the buffers in and write and size find no
	 * null field on a fresh object.
	 */
	public TStdSvcDeviceInfo()
	{
		cpuType = new StringBuffer();
		deviceType = new StringBuffer();
		hardware = new TStdSvcHwInfo();
		biosVersion = new StringBuffer();
		bootSysVersion = new StringBuffer();
		firmwareVersion = new StringBuffer();
		memory = new TStdSvcMemInfo();
	}

	public void read(SDRInputStream in, SDRContext sc) throws SDRException, IOException
	{
		int done = 0;

		if(mMemberDone == done) {
			cpuType = in.readString(cpuType, sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
			}
		}
		done++;

		if(mMemberDone == done) {
			deviceType = in.readString(deviceType, sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
			}
		}
		done++;

		if(mMemberDone == done) {
			addrSwitch = in.readUInt(sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
			}
		}
		done++;

		if(mMemberDone == done) {
			// mMemberDone stays at 3 while this nested read is unfinished, so each later call goes
			// back into hardware.read until the context reports done.
			hardware.read(in, sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
			}
		}
		done++;

		if(mMemberDone == done) {
			biosVersion = in.readString(biosVersion, sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
			}
		}
		done++;

		if(mMemberDone == done) {
			bootSysVersion = in.readString(bootSysVersion, sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
			}
		}
		done++;

		if(mMemberDone == done) {
			firmwareVersion = in.readString(firmwareVersion, sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
			}
		}
		done++;

		if(mMemberDone == done) {
			memory.read(in, sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
			}
		}
		done++;

		if(mMemberDone == done) {
			uniqueBootId = in.readULong(sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
			}
		}
		done++;
	}

	public void write(SDROutputStream out, SDRContext sc) throws SDRException, IOException
	{
		int done = 0;

		if(mMemberDone == done) {
			// A string over 256 characters is refused with IllegalArgumentException before this
			// member is written. The check runs again on each resumed call of this step.
			if(cpuType.length() > 256) throw new IllegalArgumentException();
			out.writeString(cpuType, sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
			}
		}
		done++;

		if(mMemberDone == done) {
			if(deviceType.length() > 256) throw new IllegalArgumentException();
			out.writeString(deviceType, sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
			}
		}
		done++;

		if(mMemberDone == done) {
			out.writeUInt(addrSwitch, sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
			}
		}
		done++;

		if(mMemberDone == done) {
			hardware.write(out, sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
				// hardware is reset only after its write has finished, so an unfinished nested
				// write is left to resume on the next call.
				hardware.reset();
			}
		}
		done++;

		if(mMemberDone == done) {
			// The three version strings are capped at 64 characters, tighter than the 256 limit on
			// the type strings.
			if(biosVersion.length() > 64) throw new IllegalArgumentException();
			out.writeString(biosVersion, sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
			}
		}
		done++;

		if(mMemberDone == done) {
			if(bootSysVersion.length() > 64) throw new IllegalArgumentException();
			out.writeString(bootSysVersion, sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
			}
		}
		done++;

		if(mMemberDone == done) {
			if(firmwareVersion.length() > 64) throw new IllegalArgumentException();
			out.writeString(firmwareVersion, sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
			}
		}
		done++;

		if(mMemberDone == done) {
			memory.write(out, sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
				memory.reset();
			}
		}
		done++;

		if(mMemberDone == done) {
			out.writeULong(uniqueBootId, sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
			}
		}
		done++;
	}

	/**
	 * Adds the encoded size of each member in write order, taking the nested records' sizes from
	 * their own size methods; the result does not depend on mMemberDone.
	 */
	public int size()
	{
		int size = 0;

		// ---- cpuType ----
		size += SDRUtil.sizeString(cpuType);

		// ---- deviceType ----
		size += SDRUtil.sizeString(deviceType);

		// ---- addrSwitch ----
		size += SDRUtil.sizeUInt(addrSwitch);

		// ---- hardware ----
		size += hardware.size();

		// ---- biosVersion ----
		size += SDRUtil.sizeString(biosVersion);

		// ---- bootSysVersion ----
		size += SDRUtil.sizeString(bootSysVersion);

		// ---- firmwareVersion ----
		size += SDRUtil.sizeString(firmwareVersion);

		// ---- memory ----
		size += memory.size();

		// ---- uniqueBootId ----
		size += SDRUtil.sizeULong(uniqueBootId);

		return size;
	}

	/**
	 * Also calls reset on hardware and memory, so a restarted pass does not leave them at their
	 * earlier progress.
	 */
	public void reset()
	{
		mMemberDone = 0;
		hardware.reset();
		memory.reset();
	}
}

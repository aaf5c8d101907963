package com.garravan.kemro.kvs.diag.sysinfo;

import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatGroup;
import com.garravan.kemro.plc.fwu.FirmwareUpdateController;

import java.util.Vector;

public class SysInfoFwUpdateController extends FirmwareUpdateController {
	protected void initController() {

	}

	/**
	 * Adds all catalog objects of the given groups as hardware.
	 * 
	 * @param group
	 *            the group array of catalog objects
	 */
	public void setGroups(KCatGroup[] group) {
		// Passes every element of every group to addHW, in array order. Each element must be a
		// KCatBaseObj.
		int ii = 0;

		for (ii = 0; ii < group.length; ii++) {
			Vector groupMember = group[ii].getGroupElements();
			int size = groupMember.size();
			for (int kk = 0; kk < size; kk++) {
				addHW((KCatBaseObj) groupMember.elementAt(kk));
			}
		}
	}
}

/*
 * Shows baud rate, bus state and sent-frame error count of a KCatPbDpMDataObj in three rows.
 * initDialog lays out captions with "-" placeholders and a unit label next to the baud rate.
 * updateDialog replaces the placeholders and repaints.
 */
package com.garravan.kemro.kvs.diag.base.iodialogs;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatIOBaseObj;
import com.garravan.kemro.plc.catalog.KCatPbDpMDataObj;
import com.garravan.util.MultiResourceBundle;

import java.awt.Dimension;

/**
 * This is the PROFIBUS MASTER CLASS 1, VM store dialog.<br>
 * 
 */

public class IoPbMasterDialog extends IoBusDialog {

	/**
	 * Value labels that updateDialog overwrites; they hold "-" until then.
	 */
	private KvLabel baudrate;
	private KvLabel busState;
	private KvLabel errorCnt;

	/**
	 * Fixed English texts for bus states 0 to 3, not taken from the resource.
	 */
	private static final String OFFLINE_STATE = "Offline";
	private static final String STOP_STATE = "Stop";
	private static final String CLEAR_STATE = "Clear";
	private static final String OPERATE_STATE = "Operate";

	private static final String[] keys = { "lblBaudrate", "lblBusState", "lblSentErrors", };

	/**
	 * standard constructor
	 * 
	 * @param title
	 * @param ob
	 * @param bEditAllowed
	 * @param resource
	 * 
	 */
	public IoPbMasterDialog(String title, KCatIOBaseObj ob, boolean bEditAllowed, String resource) {
		// Uses a 450 by 200 size.
		super(title, ob, bEditAllowed, resource, new Dimension(450, 200));
	}

	protected void initDialog(KCatBaseObj o) {

		String[] bundles = MultiResourceBundle.getStringArray(m_resource, keys);
		String[] unitBundles = MultiResourceBundle.getStringArray(m_resource, UNIT_KEYS);

		KvsLabel lblBaudrate = new KvsLabel(bundles[0]);
		lblBaudrate.setJustification(0);

		addElement(lblBaudrate, "0;0;1");

		baudrate = new KvsLabel("-");
		baudrate.setJustification(0);

		addElement(baudrate, "0;1;1");

		// The unit caption sits in column 2 with justification 1, unlike the other labels.
		KvsLabel lblBaudrateUnit = new KvsLabel(unitBundles[0]);
		lblBaudrateUnit.setJustification(1);

		addElement(lblBaudrateUnit, "0;2;1");

		KvsLabel lblBusState = new KvsLabel(bundles[1]);
		lblBusState.setJustification(0);

		addElement(lblBusState, "1;0;1");

		busState = new KvsLabel("-");
		busState.setJustification(0);

		addElement(busState, "1;1;1");

		KvsLabel lblErrorCnt = new KvsLabel(bundles[2]);
		lblErrorCnt.setJustification(0);

		addElement(lblErrorCnt, "2;0;1");

		errorCnt = new KvsLabel("-");
		errorCnt.setJustification(0);

		addElement(errorCnt, "2;1;1");

	}

	protected void updateDialog(KCatBaseObj o) {

		// The baud rate is cast to int, which drops any fraction: 1500.7 shows as "1500".
		baudrate.setText(String.valueOf((int) ((KCatPbDpMDataObj) o).getBaudrate()));

		// States outside 0..3 leave the previous text, which is "-" on the first update.
		switch (((KCatPbDpMDataObj) o).getBusState()) {
		case 0:
			busState.setText(OFFLINE_STATE);
			break;
		case 1:
			busState.setText(STOP_STATE);
			break;
		case 2:
			busState.setText(CLEAR_STATE);
			break;
		case 3:
			busState.setText(OPERATE_STATE);
			break;
		default:
			break;
		}
		errorCnt.setText(String.valueOf(((KCatPbDpMDataObj) o).getSentFrameErrCnt()));

		// Repaints once after all three labels have changed.
		repaint();
	}

}

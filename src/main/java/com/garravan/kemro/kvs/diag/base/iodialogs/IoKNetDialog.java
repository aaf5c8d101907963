/*
 * Shows eight diagnostic counters of a KCatKnetObj as read-only caption/value rows. initDialog
 * creates one row per entry of keys, in the same order. updateDialog writes the current counter
 * values into the value labels as decimal text. Rows are independent of one another, so adding a
 * counter means a new key, a new label pair, a new row index and a new setText.
 */
package com.garravan.kemro.kvs.diag.base.iodialogs;

import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatKnetObj;
import com.garravan.util.MultiResourceBundle;

import java.awt.Dimension;

/**
 * This is the KeMRoBus dialog.<br>
 * 
 */
public class IoKNetDialog extends IoBaseDialog {

	/**
	 * Captions in row order: keys[i] labels row i, and initDialog reads indices 0..7, so the array
	 * must keep at least eight entries.
	 */
	private static final String[] keys = { "lblDefCharsP1", "lblDefCharsP2", "lblRepFrames", "lblOverflowCnt", "lblFastFrameSendCnt",
			"lblFastFrameRcvCnt", "lblSlowFrameSendCnt", "lblSlowFrameRcvCnt" };

	/**
	 * Each caption label is paired with a value label in the same grid row.
	 */
	private KvsLabel m_lblDefCharsP1;
	private KvsLabel m_fldDefCharsP1;
	private KvsLabel m_lblDefCharsP2;
	private KvsLabel m_fldDefCharsP2;

	private KvsLabel m_lblRepFrames;
	private KvsLabel m_fldRepFrames;

	private KvsLabel m_lblOverflowCnt;
	private KvsLabel m_fldOverflowCnt;

	private KvsLabel m_lblFastFrameSendCnt;
	private KvsLabel m_fldFastFrameSendCnt;

	private KvsLabel m_lblFastFrameRcvCnt;
	private KvsLabel m_fldFastFrameRcvCnt;

	private KvsLabel m_lblSlowFrameSendCnt;
	private KvsLabel m_fldSlowFrameSendCnt;

	private KvsLabel m_lblSlowFrameRcvCnt;
	private KvsLabel m_fldSlowFrameRcvCnt;

	/**
	 * standard constructor
	 * 
	 * @param title
	 * @param ob
	 * @param bEditAllowed
	 * @param resource
	 * 
	 */
	public IoKNetDialog(String title, KCatKnetObj ob, boolean bEditAllowed, String resource) {
		// Uses the same 450 by 340 size as the Ethernet dialog.
		super(title, ob, bEditAllowed, resource, new Dimension(450, 340));
	}

	protected void initDialog(KCatBaseObj o) {

		// Resolved captions, where index i goes to row i.
		String[] bundles = MultiResourceBundle.getStringArray(m_resource, keys);

		// defect chars P1
		m_lblDefCharsP1 = new KvsLabel(bundles[0]);
		m_fldDefCharsP1 = new KvsLabel();

		// The first number of each constraint string is the row; the caption sits in column 0 and
		// the value starts in column 1.
		addElement(m_lblDefCharsP1, "0;0;1");
		addElement(m_fldDefCharsP1, "0;1;2");

		// defect chars P2
		m_lblDefCharsP2 = new KvsLabel(bundles[1]);
		m_fldDefCharsP2 = new KvsLabel();

		addElement(m_lblDefCharsP2, "1;0;1");
		addElement(m_fldDefCharsP2, "1;1;2");

		// repeated frames
		m_lblRepFrames = new KvsLabel(bundles[2]);
		m_fldRepFrames = new KvsLabel();

		addElement(m_lblRepFrames, "2;0;1");
		addElement(m_fldRepFrames, "2;1;2");

		// overflow counter
		m_lblOverflowCnt = new KvsLabel(bundles[3]);
		m_fldOverflowCnt = new KvsLabel();

		addElement(m_lblOverflowCnt, "3;0;1");
		addElement(m_fldOverflowCnt, "3;1;2");

		// fast frame send count
		m_lblFastFrameSendCnt = new KvsLabel(bundles[4]);
		m_fldFastFrameSendCnt = new KvsLabel();

		addElement(m_lblFastFrameSendCnt, "4;0;1");
		addElement(m_fldFastFrameSendCnt, "4;1;2");

		// fast frame receive count
		m_lblFastFrameRcvCnt = new KvsLabel(bundles[5]);
		m_fldFastFrameRcvCnt = new KvsLabel();

		addElement(m_lblFastFrameRcvCnt, "5;0;1");
		addElement(m_fldFastFrameRcvCnt, "5;1;2");

		// slow frame send count
		m_lblSlowFrameSendCnt = new KvsLabel(bundles[6]);
		m_fldSlowFrameSendCnt = new KvsLabel();

		addElement(m_lblSlowFrameSendCnt, "6;0;1");
		addElement(m_fldSlowFrameSendCnt, "6;1;2");

		// slow frame receive count
		m_lblSlowFrameRcvCnt = new KvsLabel(bundles[7]);
		m_fldSlowFrameRcvCnt = new KvsLabel();

		addElement(m_lblSlowFrameRcvCnt, "7;0;1");
		addElement(m_fldSlowFrameRcvCnt, "7;1;2");

		// Justification is set after all sixteen labels are added, on captions and values alike.
		m_lblDefCharsP1.setJustification(0);
		m_fldDefCharsP1.setJustification(0);
		m_lblDefCharsP2.setJustification(0);
		m_fldDefCharsP2.setJustification(0);
		m_lblRepFrames.setJustification(0);
		m_fldRepFrames.setJustification(0);
		m_lblOverflowCnt.setJustification(0);
		m_fldOverflowCnt.setJustification(0);
		m_lblFastFrameSendCnt.setJustification(0);
		m_fldFastFrameSendCnt.setJustification(0);
		m_lblFastFrameRcvCnt.setJustification(0);
		m_fldFastFrameRcvCnt.setJustification(0);
		m_lblSlowFrameSendCnt.setJustification(0);
		m_fldSlowFrameSendCnt.setJustification(0);
		m_lblSlowFrameRcvCnt.setJustification(0);
		m_fldSlowFrameRcvCnt.setJustification(0);
	}

	/**
	 * The value labels must exist, so initDialog has to have run first; the cast matches the
	 * KCatKnetObj type the constructor takes.
	 */
	protected void updateDialog(KCatBaseObj o) {

		KCatKnetObj ob = (KCatKnetObj) o;

		// defect chars P1
		m_fldDefCharsP1.setText(String.valueOf(ob.getDefectCharsAtP1()));
		// defect chars P2
		m_fldDefCharsP2.setText(String.valueOf(ob.getDefectCharsAtP2()));

		// repeated frames
		m_fldRepFrames.setText(String.valueOf(ob.getRepeatedServiceFrames()));
		// overflow counter
		m_fldOverflowCnt.setText(String.valueOf(ob.getOverflowCounter()));

		// fast frame send
		m_fldFastFrameSendCnt.setText(String.valueOf(ob.getFastFrameSendCnt()));
		// fast frame receive
		m_fldFastFrameRcvCnt.setText(String.valueOf(ob.getFastFrameRecvCnt()));

		// slow frame send
		m_fldSlowFrameSendCnt.setText(String.valueOf(ob.getSlowFrameSendCnt()));
		// slow frame receive
		m_fldSlowFrameRcvCnt.setText(String.valueOf(ob.getSlowFrameRecvCnt()));
	}
}

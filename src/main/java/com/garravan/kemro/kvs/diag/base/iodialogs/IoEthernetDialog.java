/*
 * Shows Ethernet counters and link settings of a KCatIpObj as a read-only grid of caption/value
 * rows. initDialog builds six rows once from the resolved keys. updateDialog then fills the value
 * labels from the object's getters. Link state and mode numbers become localized captions when
 * they fall inside their key tables, and are shown as raw numbers otherwise.
 */
package com.garravan.kemro.kvs.diag.base.iodialogs;

import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatIpObj;
import com.garravan.util.MultiResourceBundle;

import java.awt.Dimension;

/**
 * This is the Ethernet VM store dialog.<br>
 * 
 * @see com.garravan.kemro.kvs.diag.base.iodialogs.IoBaseDialog
 */

public class IoEthernetDialog extends IoBaseDialog {

	/**
	 * Captions in display order: initDialog reads the resolved array by index, so entry i labels
	 * row i and reordering here moves captions between rows.
	 */
	private static final String[] keys = { "lblSendPkg", "lblRcvPkg", "lblDefSendPkg", "lblDefRcvPkg", "lblLinkState", "lblMode", };

	/**
	 * Indexed by the numeric mode from the object: mode 0 shows the first entry and mode 4 the
	 * last.
	 */
	private static final String[] modeKeys = { "lblModeAuto", "lblMode10MbHalf", "lblMode10MbFull", "lblMode100MbHalf", "lblMode100MbFull", };

	/**
	 * Indexed by link state: 0 and 1 are the only values shown as text.
	 */
	private static final String[] linkKeys = { "lblNoLink", "lblLink", };

	private KvsLabel m_lblSentPkg;
	private KvsLabel m_fldSentPkg;

	private KvsLabel m_lblRcvPkg;
	private KvsLabel m_fldRcvPkg;

	private KvsLabel m_lblDefSentPkg;
	private KvsLabel m_fldDefSentPkg;

	private KvsLabel m_lblDefRcvPkg;
	private KvsLabel m_fldDefRcvPkg;

	private KvsLabel m_lblLinkState;
	private KvsLabel m_fldLinkState;

	private KvsLabel m_lblMode;
	private KvsLabel m_fldMode;

	/**
	 * standard constructor
	 * 
	 * @param title
	 * @param ob
	 * @param bEditAllowed
	 * @param resource
	 * 
	 */
	public IoEthernetDialog(String title, KCatIpObj ob, boolean bEditAllowed, String resource) {
		// Fixed 450 by 340 size handed to the base dialog.
		super(title, ob, bEditAllowed, resource, new Dimension(450, 340));
	}

	protected void initDialog(KCatBaseObj o) {

		// Resolved once per build, and bundles[i] captions row i; the first number in each
		// constraint string below is that row index.
		String[] bundles = MultiResourceBundle.getStringArray(m_resource, keys);

		// sent packages
		m_lblSentPkg = new KvsLabel(bundles[0]);
		m_fldSentPkg = new KvsLabel();

		addElement(m_lblSentPkg, "0;0;1");
		addElement(m_fldSentPkg, "0;1;2");

		// receive packages
		m_lblRcvPkg = new KvsLabel(bundles[1]);
		m_fldRcvPkg = new KvsLabel();

		addElement(m_lblRcvPkg, "1;0;1");
		addElement(m_fldRcvPkg, "1;1;2");

		// defect send packages
		m_lblDefSentPkg = new KvsLabel(bundles[2]);
		m_fldDefSentPkg = new KvsLabel();

		addElement(m_lblDefSentPkg, "2;0;1");
		addElement(m_fldDefSentPkg, "2;1;2");

		// defect receive package
		m_lblDefRcvPkg = new KvsLabel(bundles[3]);
		m_fldDefRcvPkg = new KvsLabel();

		addElement(m_lblDefRcvPkg, "3;0;1");
		addElement(m_fldDefRcvPkg, "3;1;2");

		// link state
		m_lblLinkState = new KvsLabel(bundles[4]);
		m_fldLinkState = new KvsLabel();

		addElement(m_lblLinkState, "4;0;1");
		addElement(m_fldLinkState, "4;1;2");

		// mode
		m_lblMode = new KvsLabel(bundles[5]);
		m_fldMode = new KvsLabel();

		addElement(m_lblMode, "5;0;1");
		addElement(m_fldMode, "5;1;2");

		m_lblSentPkg.setJustification(0);
		m_fldSentPkg.setJustification(0);
		m_lblRcvPkg.setJustification(0);
		m_fldRcvPkg.setJustification(0);
		m_lblDefSentPkg.setJustification(0);
		m_fldDefSentPkg.setJustification(0);
		m_lblDefRcvPkg.setJustification(0);
		m_fldDefRcvPkg.setJustification(0);
		m_lblLinkState.setJustification(0);
		m_fldLinkState.setJustification(0);
		m_lblMode.setJustification(0);
		m_fldMode.setJustification(0);
	}

	/**
	 * Only overwrites value labels, so initDialog must have created them first; the cast matches
	 * the KCatIpObj type the constructor takes.
	 */
	protected void updateDialog(KCatBaseObj o) {

		KCatIpObj ob = (KCatIpObj) o;

		// sent packages
		m_fldSentPkg.setText(String.valueOf(ob.getSentPackages()));
		// receive packages
		m_fldRcvPkg.setText(String.valueOf(ob.getReceivedPackages()));

		// defect send packages
		m_fldDefSentPkg.setText(String.valueOf(ob.getDefectSendPackages()));
		// defect receive packages
		m_fldDefRcvPkg.setText(String.valueOf(ob.getDefectReceivedPackages()));

		// link state
		m_fldLinkState.setText(getLinkStateText(ob.getLinkState()));
		// mode
		m_fldMode.setText(getModeText(ob.getMode()));
	}

	/**
	 * Resolves the captions again on every call. A mode inside 0..4 selects its caption, while
	 * anything else, for example -1 or 5, is shown as the number itself.
	 */
	private String getModeText(int mode) {
		String[] modeTxts = MultiResourceBundle.getStringArray(m_resource, modeKeys);
		if (mode >= 0 && mode < modeTxts.length)
			return modeTxts[mode];
		else
			return String.valueOf(mode);
	}

	/**
	 * Same scheme as getModeText: state 1 gives the second caption, and state 2 falls back to the
	 * text "2".
	 */
	private String getLinkStateText(int state) {
		String[] stateTxts = MultiResourceBundle.getStringArray(m_resource, linkKeys);
		if (state >= 0 && state < stateTxts.length)
			return stateTxts[state];
		else
			return String.valueOf(state);
	}
}

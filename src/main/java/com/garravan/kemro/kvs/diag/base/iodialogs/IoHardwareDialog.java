/*
 * Shows a hardware object's identity data, its error entries and its firmware versions in a grid
 * whose rows are built once when the dialog opens. initDialog fetches the device info and the
 * error list from HmiIOService and lays out eight rows per hardware block, then one row per error,
 * and then the firmware rows sorted by type. A field becomes an input bound to a setter name on
 * its source object only when the device info marks it writable and the user's level reaches the
 * edit level. onClose hands the device info back to the service.
 */
package com.garravan.kemro.kvs.diag.base.iodialogs;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.kemro.plc.catalog.AbstractDeviceInfo;
import com.garravan.kemro.plc.catalog.ErrorEntry;
import com.garravan.kemro.plc.catalog.FWInfo;
import com.garravan.kemro.plc.catalog.HWInfo;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatHardwareObj;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.util.AbstractTreeSort;
import com.garravan.util.LanguageManager;
import com.garravan.util.MultiResourceBundle;
import com.garravan.util.UserManager;

import java.awt.Dimension;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

public class IoHardwareDialog extends IoBaseDialog {

	/**
	 * Captions by position: 0..7 label each hardware block's rows, and 8 is used only in the
	 * placeholder layout when no hardware info exists.
	 */
	private static final String[] keys = { "lblPrintNumber", "lblFunctionVariant", "lblSerialNumber", //
			"lblMaterialNumber", "lblHwRevision", "lblDeviceNumber", "lblIBN", "lblBSZ", "lblErrors", };

	/**
	 * Firmware captions indexed by firmware type; the last entry serves type 99.
	 */
	private static final String[] lblFirmware = { "lblFirmware", "lblBios", "lblBootsys", "lblAnalogFirmware", "lblManufacturer",
			"lblComFpga", "lblIOBoardFPGA", "lblPanelController", "lblFpga", "lblUserInfo" };

	/**
	 * Fetched in initDialog and sent back in onClose. It is null when the fetch failed, which
	 * switches both sections to placeholder rows.
	 */
	private AbstractDeviceInfo m_info;

	private boolean m_editingAllowed;

	/**
	 * standard constructor
	 * 
	 * @param title
	 * @param ob
	 * @param bEditAllowed
	 * @param resource
	 * @param editLevel
	 * 
	 */
	public IoHardwareDialog(String title, KCatHardwareObj ob, boolean bEditAllowed, String resource, int editLevel) {
		super(title, ob, bEditAllowed, resource, editLevel, new Dimension(450, 340));
	}

	@Override
	protected void initDialog(KCatBaseObj o) {

		// Must be set before any row is added, because addEditableEntry and the date branch read
		// it to choose between input fields and plain labels.
		m_editingAllowed = UserManager.getSharedInstance().getCurrentUser().getUserLevel() >= m_editLevel;
		m_info = null;
		try {
			m_info = HmiIOService.getService().getDeviceInfo((KCatHardwareObj) o);
		} catch (NetworkException e) {
			CAT_BASE_DIALOG.kebaDebug("", e);
		} catch (IOException e) {
			CAT_BASE_DIALOG.kebaDebug("", e);
		}
		// Fetched outside the try block, so errors are requested even when device info is missing.
		ErrorEntry[] errorEntries = HmiIOService.getService().getErrorEntry((KCatHardwareObj) o);
		int element = addHardwareInfo(m_info, errorEntries);
		// In the hardware branch the returned row is already the first free one, so this skips one
		// row index. In the placeholder branch row 8 is occupied, so firmware starts at 9.
		element++;
		addFirmwareInfo(m_info, element);
	}

	/**
	 * Returns the row index from which initDialog derives the start of the firmware section.
	 */
	private int addHardwareInfo(AbstractDeviceInfo info, ErrorEntry[] errors) {
		final int numOfRows = 7;
		HWInfo[] hwInfos = info != null ? info.getHwInfo() : null;

		String[] bundles = MultiResourceBundle.getStringArray(m_resource, keys);
		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, LanguageManager.sharedInstance()
				.getDateLanguage().getLocale());
		int row;
		if (hwInfos != null) {
			HWInfo hwInfo = null;
			for (int i = 0, length = hwInfos.length; i < length; ++i) {
				hwInfo = hwInfos[i];
				if (hwInfo != null) {
					String printNumber = hwInfo.getPrintNumberString();
					// Each hardware block takes rows i*8 to i*8+7, so block 1 starts at row 8.
					// Each isWritableField argument is a single distinct bit, one per field.
					addEditableEntry(i * 8 + 0, hwInfo, "setPrintNumber", bundles[0], printNumber, info.isWritableField(1));
					String functionVariant = hwInfo.getFunctionVariantString();
					addEditableEntry(i * 8 + 1, hwInfo, "setFunctionVariant", bundles[1], functionVariant, info
							.isWritableField(2));
					String serial = hwInfo.getSerialNumberString();
					addEditableEntry(i * 8 + 2, hwInfo, "setSerialNumber", bundles[2], serial, info.isWritableField(4));

					String orderNumber = hwInfo.getOrderNumberString();
					addEditableEntry(i * 8 + 3, hwInfo, "setOrderNumber", bundles[3], orderNumber, info
							.isWritableField(8));
					String revision = hwInfo.getRevisionString();
					addEditableEntry(i * 8 + 4, hwInfo, "setRevision", bundles[4], revision, info.isWritableField(16));
					String deviceNumber = hwInfo.getDeviceNumberString();
					addEditableEntry(i * 8 + 5, hwInfo, "setDeviceNumber", bundles[5], deviceNumber, info
							.isWritableField(32));
					// The raw value is scaled by a long factor so the product is computed in long
					// arithmetic. A raw 0 gives time 0 and therefore the text "-".
					Date ibnTime = new Date(hwInfo.getIbnTime() * 1000L);
					String ibnText;
					if (ibnTime.getTime() != 0)
						ibnText = dateFormat.format(ibnTime);
					else
						ibnText = "-";
					// The date input is used only when the device allows writing and the user's
					// level allows editing; otherwise the row is read-only.
					if (info.isWritableField(64) && m_editingAllowed) {
						addEditableDate(i * 8 + 6, hwInfo, "setIbnTime", bundles[6], ibnText);
					} else {
						addEditableEntry(i * 8 + 6, hwInfo, "setIbnTime", bundles[6], ibnText, false);
					}
					String runtime = hwInfo.getRunTimeString();
					// Run time is always read-only.
					addEditableEntry(i * 8 + 7, hwInfo, "setRunTime", bundles[7], runtime, false);
				}
			}
			// For one HWInfo block, (7+1)*1 = 8, the row right after rows 0..7.
			row = (numOfRows + 1) * hwInfos.length;
			// Error rows have no caption and no target. With one block and two errors they fill
			// rows 8 and 9, and row ends at 10.
			if (errors != null && errors.length > 0) {
				addEditableEntry(row, null, null, "", getErrorTxt(errors[0]), false);
				for (int i = 1; i < errors.length; ++i) {
					addEditableEntry(row + i, null, null, "", getErrorTxt(errors[i]), false);
				}
				row += errors.length;
			}
		} else {
			// Without hardware info, all nine captions are shown with "-" on rows 0..8.
			String ph = "-";
			addEditableEntry(0, null, null, bundles[0], ph, false);
			addEditableEntry(1, null, null, bundles[1], ph, false);
			addEditableEntry(2, null, null, bundles[2], ph, false);
			addEditableEntry(3, null, null, bundles[3], ph, false);
			addEditableEntry(4, null, null, bundles[4], ph, false);
			addEditableEntry(5, null, null, bundles[5], ph, false);
			addEditableEntry(6, null, null, bundles[6], ph, false);
			addEditableEntry(7, null, null, bundles[7], ph, false);
			addEditableEntry(8, null, null, bundles[8], ph, false);

			row = 8;
		}
		return row;
	}

	private void addEntry(String txt, String constraint) {
		KvsLabel lbl = new KvsLabel(txt);
		lbl.setJustification(0);
		addElement(lbl, constraint);
	}

	/**
	 * Uses the same caption layout as addEditableEntry, but always creates a DateInputField bound
	 * to src and methodName; callers check edit rights before calling it.
	 */
	private void addEditableDate(int row, HWInfo src, String methodName, String text, String dateText) {
		KvLabel lblText = new KvLabel();
		lblText.setText(text);
		lblText.setJustification(0);
		addElement(lblText, String.valueOf(row) + ";0;1");
		DateInputField fldText = new DateInputField();
		fldText.setText(dateText);
		fldText.setTarget(src, methodName);
		addElement(fldText, String.valueOf(row) + ";1;2");
	}

	/**
	 * booleanText is the displayed value of any kind, and null or empty becomes "-". The caption
	 * goes in column 0 of the row and the value in column 1.
	 */
	private void addEditableEntry(int row, Object src, String methodName, String text, String booleanText, boolean isEditable) {

		KvLabel lblText = new KvLabel();
		lblText.setText(text);
		lblText.setJustification(0);
		addElement(lblText, String.valueOf(row) + ";0;1");
		if (booleanText == null)
			booleanText = "-";
		else {
			if (booleanText.length() == 0)
				booleanText = "-";
		}
		// Only the input field is bound to src and the setter name, which is why placeholder and
		// error rows can pass null for both.
		if (isEditable && m_editingAllowed) {
			TextInputField fldText = new TextInputField();
			fldText.setText(booleanText);
			fldText.setTarget(src, methodName);
			addElement(fldText, String.valueOf(row) + ";1;2");
		} else {
			KvLabel lblBooleanText = new KvLabel();
			lblBooleanText.setText(booleanText);
			lblBooleanText.setJustification(0);
			addElement(lblBooleanText, String.valueOf(row) + ";1;2");
		}
	}

	private int addFirmwareInfo(final AbstractDeviceInfo info, int idx) {
		String[] bundles = MultiResourceBundle.getStringArray(m_resource, lblFirmware);
		final int newIdx;
		// Firmware rows start at idx, one per entry after sorting by type. With no firmware info,
		// a single firmware caption with "-" takes one row.
		if (info != null && info.getFwInfo() != null) {
			FWInfo[] fwInfos = info.getFwInfo();
			(new FirmwareSort()).sort(fwInfos);

			for (int i = 0; i < fwInfos.length; ++i) {
				final int type = fwInfos[i].getType();
				final String lbl;
				// type 99 is the user info, shown with the last label
				if (type == 99)
					lbl = lblFirmware[lblFirmware.length - 1];
				else
					lbl = lblFirmware[type];
				// Types other than 99 index the key array directly, so they must lie within 0..9;
				// each caption is resolved per entry.
				addEditableEntry(idx + i, fwInfos[i], "setInfo", MultiResourceBundle.getStringResource(m_resource, lbl), fwInfos[i]
						.getInfo(), isFwEntryEditable(type, info));
			}
			newIdx = idx + fwInfos.length;
		} else {
			addEntry(bundles[0], (idx) + ";0;1");
			addEntry("-", (idx) + ";1;2");
			newIdx = idx + 1;

		}
		return newIdx;
	}

	/**
	 * Maps each firmware type to its writable bit. Types without a case, 5..8 included, are always
	 * read-only.
	 */
	private boolean isFwEntryEditable(int type, AbstractDeviceInfo info) {
		switch (type) {
		case 0:
			return info.isWritableField(512);
		case 1:
			return info.isWritableField(128);
		case 2:
			return info.isWritableField(256);
		case 3:
			return info.isWritableField(1024);
		case 4:
			return info.isWritableField(2048);
		case 99:
			return info.isWritableField(4096);
		default:
			return false;
		}
	}

	private final class FirmwareSort extends AbstractTreeSort {

		/**
		 * @see com.garravan.util.AbstractTreeSort#compare(java.lang.Object, java.lang.Object)
		 */
		@Override
		protected boolean compare(Object obj1, Object obj2) {
			boolean left = false;
			FWInfo type1 = (FWInfo) obj1;
			FWInfo type2 = (FWInfo) obj2;
			// Orders entries by ascending type, so type 99 sorts after the others.
			left = type1.getType() < type2.getType();
			return left;
		}
	}

	/**
	 * With no firmware info the result is 2 + 7 = 9; with three firmware entries it is 3 + 1 + 7 =
	 * 11.
	 */
	protected int getRowCount() {
		int hwRows = 2;
		return (m_info == null || m_info.getFwInfo() == null ? hwRows : m_info.getFwInfo().length + 1) + 7;
	}

	/**
	 * Empty: every value is set once in initDialog and is not refreshed afterwards.
	 */
	@Override
	protected void updateDialog(KCatBaseObj o) {
	}

	@Override
	protected void onClose() {
		// The base close runs first, then m_info, which may be null, goes to the service.
		// IOException and NetworkException are caught with no further action.
		super.onClose();
		try {
			HmiIOService.getService().setDeviceInfo((KCatHardwareObj) m_obj, m_info);
		} catch (IOException e) {
		} catch (NetworkException e) {
		}
	}

	private String getErrorTxt(ErrorEntry e) {
		String ret = "";
		if (e != null) {
			// Text is the error, then "  -  ", then the numeric time of its date; a null entry
			// yields an empty string.
			ret = new StringBuffer().append(e.getError()).append("  -  ").append(e.getDate().getTime()).toString();
		}
		return ret;
	}
}

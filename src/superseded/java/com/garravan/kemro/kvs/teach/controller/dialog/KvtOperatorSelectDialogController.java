/*
 * Shows a dialog of operator buttons and reports the operator picked to a listener. The mode given
 * at construction decides in createVisModel which buttons are enabled. Picking a button reaches
 * setData, which sends the translated text of that button's key to the listener. If the listener
 * returns true, the dialog closes; otherwise the value goes on to the base class. Cancel sends
 * "CANCEL" and closes.
 */
package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;

/**
 * This controller is used to show the operator select window for the data types.
 *
 */
public class KvtOperatorSelectDialogController extends KvtAbstractXmlDialogController {

	/**
	 * Receives either "CANCEL" or a translated operator label, and its boolean reply decides in
	 * setData whether the dialog closes.
	 */
	private KvtControllerResponseListener m_listener;

	private int m_mode;

	/**
	 * TYPE_ALL enables every button, while TYPE_ALL_NOTOGGLES enables all but NOT and plus-minus.
	 */
	public static final int TYPE_ARITHMETIC = 1;
	public static final int TYPE_LOGICAL = 2;
	public static final int TYPE_ALL = 3;
	public static final int TYPE_ALL_NOTOGGLES = 6;
	public static final int TYPE_COMPARISON = 7;

	/**
	 * These keys name the vis items in the base model, and setData translates the chosen item's
	 * key into the text sent to the listener.
	 */
	private static final String ITEM_PLUS = "OperatorSelectDialog.label.plus";
	private static final String ITEM_MINUS = "OperatorSelectDialog.label.minus";
	private static final String ITEM_MULTIPLY = "OperatorSelectDialog.label.multiply";
	private static final String ITEM_DIVIDE = "OperatorSelectDialog.label.divide";
	private static final String ITEM_AND = "OperatorSelectDialog.label.and";
	private static final String ITEM_OR = "OperatorSelectDialog.label.or";
	private static final String ITEM_XOR = "OperatorSelectDialog.label.xor";
	private static final String ITEM_NOT = "OperatorSelectDialog.label.not";

	/**
	 * Comparison group, enabled for TYPE_COMPARISON, TYPE_ALL and TYPE_ALL_NOTOGGLES.
	 */
	private static final String ITEM_LESSER = "OperatorSelectDialog.label.lesser";
	private static final String ITEM_LESSER_EQUALS = "OperatorSelectDialog.label.lesserEquals";
	private static final String ITEM_GREATER_EQUALS = "OperatorSelectDialog.label.greaterEquals";
	private static final String ITEM_GREATER = "OperatorSelectDialog.label.greater";
	private static final String ITEM_EQUALS = "OperatorSelectDialog.label.equals";
	private static final String ITEM_NOT_EQUALS = "OperatorSelectDialog.label.notEquals";
	private static final String ITEM_PLUS_MINUS = "OperatorSelectDialog.label.plusMinus";

	/**
	 * @param client		the client to send the response to
	 * @param mode			one of the TYPE_ constants
	 */
	public KvtOperatorSelectDialogController(KvtControllerResponseListener client, int mode) {
		// The mode is kept as given. createVisModel compares it only against TYPE_ARITHMETIC,
		// TYPE_LOGICAL, TYPE_COMPARISON, TYPE_ALL and TYPE_ALL_NOTOGGLES, so any other value
		// leaves every operator button disabled.
		super();
		m_listener = client;
		m_mode = mode;
	}

	/**
	 * Sets the visibility of the operator buttons.
	 */
	protected KvtVisModel createVisModel() {
		// The base model supplies the items, and this method only changes their enabled flags. For
		// example, m_mode 7 enables just the six comparison buttons.
		KvtVisModel model = super.createVisModel();
		// enable / disable arithmetic operators if necessary
		model.getVisItem(ITEM_PLUS).setEnabled(m_mode == TYPE_ARITHMETIC || m_mode == TYPE_ALL || m_mode == TYPE_ALL_NOTOGGLES);
		model.getVisItem(ITEM_MINUS).setEnabled(m_mode == TYPE_ARITHMETIC || m_mode == TYPE_ALL || m_mode == TYPE_ALL_NOTOGGLES);
		model.getVisItem(ITEM_MULTIPLY).setEnabled(m_mode == TYPE_ARITHMETIC || m_mode == TYPE_ALL || m_mode == TYPE_ALL_NOTOGGLES);
		model.getVisItem(ITEM_DIVIDE).setEnabled(m_mode == TYPE_ARITHMETIC || m_mode == TYPE_ALL || m_mode == TYPE_ALL_NOTOGGLES);
		// enable / disable logical operators if necessary
		model.getVisItem(ITEM_AND).setEnabled(m_mode == TYPE_LOGICAL || m_mode == TYPE_ALL || m_mode == TYPE_ALL_NOTOGGLES);
		model.getVisItem(ITEM_OR).setEnabled(m_mode == TYPE_LOGICAL || m_mode == TYPE_ALL || m_mode == TYPE_ALL_NOTOGGLES);
		model.getVisItem(ITEM_XOR).setEnabled(m_mode == TYPE_LOGICAL || m_mode == TYPE_ALL || m_mode == TYPE_ALL_NOTOGGLES);
		// NOT is enabled only under TYPE_ALL, so TYPE_LOGICAL (2) enables AND, OR and XOR but
		// leaves NOT disabled.
		model.getVisItem(ITEM_NOT).setEnabled(m_mode == TYPE_ALL);
		// enable / disable comparison operators if necessary
		model.getVisItem(ITEM_LESSER).setEnabled(m_mode == TYPE_COMPARISON || m_mode == TYPE_ALL || m_mode == TYPE_ALL_NOTOGGLES);
		model.getVisItem(ITEM_LESSER_EQUALS).setEnabled(m_mode == TYPE_COMPARISON || m_mode == TYPE_ALL || m_mode == TYPE_ALL_NOTOGGLES);
		model.getVisItem(ITEM_GREATER_EQUALS).setEnabled(m_mode == TYPE_COMPARISON || m_mode == TYPE_ALL || m_mode == TYPE_ALL_NOTOGGLES);
		model.getVisItem(ITEM_GREATER).setEnabled(m_mode == TYPE_COMPARISON || m_mode == TYPE_ALL || m_mode == TYPE_ALL_NOTOGGLES);
		model.getVisItem(ITEM_EQUALS).setEnabled(m_mode == TYPE_COMPARISON || m_mode == TYPE_ALL || m_mode == TYPE_ALL_NOTOGGLES);
		model.getVisItem(ITEM_NOT_EQUALS).setEnabled(m_mode == TYPE_COMPARISON || m_mode == TYPE_ALL || m_mode == TYPE_ALL_NOTOGGLES);
		// Plus-minus, like NOT, is enabled only under TYPE_ALL.
		model.getVisItem(ITEM_PLUS_MINUS).setEnabled(m_mode == TYPE_ALL);
		return model;
	}

	/**
	 * Executes the given command.
	 */
	public void executeCommand(String key) {
		// Cancel is handled here before the base class sees it, so the listener gets "CANCEL"
		// ahead of the close.
		if (key.equals("General.menu.cancel")) {
			m_listener.respond(this, "CANCEL");
			fireCloseController(this);
		} else {
			// Any other command key keeps the base class behaviour.
			super.executeCommand(key);
		}
	}

	/**
	 * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController#setData(KvtVisItem, Object)
	 */
	public void setData(KvtVisItem dataKey, Object value) {
		// The listener's reply is the only close condition. If it returns true, the dialog closes
		// and super.setData is skipped. If it returns false, the dialog stays open and the value
		// goes on to the base class.
		if (m_listener.respond(this, getTranslationText(dataKey.getKey().toString()))) {
			fireCloseController(this);
		} else {
			super.setData(dataKey, value);
		}
	}
}

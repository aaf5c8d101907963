package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;

/**
  * Dialog to select an operator.
  */
public class KvtOperatorSelectDialogController extends KvtAbstractXmlDialogController {

	/**
	  * listener which will be informed after the operator was selected
	  */
	private KvtControllerResponseListener m_listener;
	/**
	 * Displays all arithmetical operators: "+", "-", "&#42;", "/" 
	 */
	public static final int TYPE_ARITHMETIC = 1;

	/**
	 * Displays all logical operators: "AND", "OR" and "XOR"
	 */
	public static final int TYPE_LOGICAL = 2;
	
	/**
	 * Displays all operators
	 */
	public static final int TYPE_ALL = 3;

	/**
	 * Displays all operators except the toggles NOT and "+/-"
	 */
	public static final int TYPE_ALL_NOTOGGLES = 6;

	/**
	 * Displays all comparison operators
	 */
	public static final int TYPE_COMPARISON = 7;

	/**
	 * Read in createVisModel to decide which operator items are enabled.
	 */
	private int m_mode;

	// items
	private static final String ITEM_PLUS = "OperatorSelectDialog.label.plus";
	private static final String ITEM_MINUS = "OperatorSelectDialog.label.minus";
	private static final String ITEM_MULTIPLY = "OperatorSelectDialog.label.multiply";
	private static final String ITEM_DIVIDE = "OperatorSelectDialog.label.divide";
	private static final String ITEM_AND  = "OperatorSelectDialog.label.and";
	private static final String ITEM_OR = "OperatorSelectDialog.label.or";
	private static final String ITEM_XOR = "OperatorSelectDialog.label.xor";
	private static final String ITEM_NOT = "OperatorSelectDialog.label.not";
	private static final String ITEM_MOD = "OperatorSelectDialog.label.mod";
	private static final String ITEM_LESSER = "OperatorSelectDialog.label.lesser";
	private static final String ITEM_LESSER_EQUALS = "OperatorSelectDialog.label.lesserEquals";
	private static final String ITEM_GREATER_EQUALS = "OperatorSelectDialog.label.greaterEquals";
	private static final String ITEM_GREATER = "OperatorSelectDialog.label.greater";
	private static final String ITEM_EQUALS = "OperatorSelectDialog.label.equals";
	private static final String ITEM_NOT_EQUALS = "OperatorSelectDialog.label.notEquals";
	private static final String ITEM_PLUS_MINUS = "OperatorSelectDialog.label.plusMinus";

	/**
	  * @param listener - informed after user selection was made
	  * @param mode - one of the TYPE_XXX constants to define the type of this dialog. 
	  */
	public KvtOperatorSelectDialogController(KvtControllerResponseListener listener, int mode) {
		m_listener = listener;
		m_mode = mode;
	}


	/**
	 * Creates the visualisation model of the controller. As we do grey out some of the possible
	 * selection the vismodel is overriden to enabled or to disable the model.
	 * 
	 * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController#createVisModel()
	 */
	protected KvtVisModel createVisModel() {
		KvtVisModel v = super.createVisModel();
		// Each operator group is enabled by its own mode, by TYPE_ALL or by TYPE_ALL_NOTOGGLES.
		boolean all = m_mode==TYPE_ALL || m_mode==TYPE_ALL_NOTOGGLES;
		v.getVisItem(ITEM_PLUS).setEnabled(m_mode==TYPE_ARITHMETIC || all);
		v.getVisItem(ITEM_MINUS).setEnabled(m_mode==TYPE_ARITHMETIC || all);
		v.getVisItem(ITEM_MULTIPLY).setEnabled(m_mode==TYPE_ARITHMETIC || all);
		v.getVisItem(ITEM_DIVIDE).setEnabled(m_mode==TYPE_ARITHMETIC || all);
		v.getVisItem(ITEM_AND).setEnabled(m_mode==TYPE_LOGICAL || all);
		v.getVisItem(ITEM_OR).setEnabled(m_mode==TYPE_LOGICAL || all);
		v.getVisItem(ITEM_XOR).setEnabled(m_mode==TYPE_LOGICAL || all);
		// NOT and plus/minus are offered only in TYPE_ALL, MOD also in TYPE_ALL_NOTOGGLES.
		v.getVisItem(ITEM_NOT).setEnabled(m_mode==TYPE_ALL);
		v.getVisItem(ITEM_MOD).setEnabled(all);
		v.getVisItem(ITEM_LESSER).setEnabled(m_mode==TYPE_COMPARISON || all);
		v.getVisItem(ITEM_LESSER_EQUALS).setEnabled(m_mode==TYPE_COMPARISON || all);
		v.getVisItem(ITEM_GREATER_EQUALS).setEnabled(m_mode==TYPE_COMPARISON || all);
		v.getVisItem(ITEM_GREATER).setEnabled(m_mode==TYPE_COMPARISON || all);
		v.getVisItem(ITEM_EQUALS).setEnabled(m_mode==TYPE_COMPARISON || all);
		v.getVisItem(ITEM_NOT_EQUALS).setEnabled(m_mode==TYPE_COMPARISON || all);
		v.getVisItem(ITEM_PLUS_MINUS).setEnabled(m_mode==TYPE_ALL);
		return v;
	}
	

	public void executeCommand(String commandKey) {
		if (commandKey.equals("General.menu.cancel")) {
			// The listener must be non-null here. It is answered before the dialog closes.
			m_listener.respond(this, "CANCEL");
			fireCloseController(this);
			return;
		}			
		super.executeCommand(commandKey);
	}


	/**
	  * put data of sender through the KvtControllerResponseListener and close this controller
	  */
	public void setData(KvtVisItem item, Object data) {
		// The listener receives the translated label text, not the item key. The dialog closes
		// only when the listener accepts; otherwise the item is passed to the superclass.
		if (m_listener.respond(this,
				getTranslationText(item.getKey().toString()))) {
			fireCloseController(this);
			return;
		}
		super.setData(item, data);	
	}	

}

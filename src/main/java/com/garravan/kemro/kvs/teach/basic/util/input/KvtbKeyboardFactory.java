/*
 * Supplies the teach-basic on-screen keyboards. Each create method builds its controller on the
 * first call, keeps it in a field and wraps it in a new KvtbKeyBoardDialog on every call. Dialogs
 * of one kind therefore share one controller, while the dialog objects are new each time. The
 * controllers differ only in the field type string passed in, except the date/time one, which uses
 * its own controller class. closeActivePanels closes the inherited keyboard dialogs before the
 * teach-basic ones.
 */
package com.garravan.kemro.kvs.teach.basic.util.input;

import com.garravan.kemro.kv.input.KvExtendedKeyboardInterface;
import com.garravan.kemro.kv.input.KvKeyboardInterface;
import com.garravan.kemro.kv.input.touch.KvKeybDialog;
import com.garravan.kemro.kv.input.touch.KvKeyboardFactory;

import rentaria.awt.ERootPanel;

public class KvtbKeyboardFactory extends KvKeyboardFactory {

	/**
	 * Controllers created lazily, one per keyboard kind. Each stays null until its create method
	 * first runs, and none is reset in this class.
	 */
	private KvtbKeyBoardDialogController singleLineAlfaKeyboardDiag;
	/**
	 * Kept apart from the plain single-line controller although both use the same field type, so
	 * the two keyboards keep independent controller state.
	 */
	private KvtbKeyBoardDialogController singleLineAlfaKeyboardExtDiag;
	private KvtbKeyBoardDialogController singleLineAlfaKeyboardDiagEncrypted;
	private KvtbKeyBoardDialogController multiLineAlfaKeyboardDiag;
	private KvtbKeyBoardDialogController dateKeyboardDiag;
	private KvtbKeyBoardDialogController numKeyboardDiag;
	private KvtbKeyBoardDialogController booleanKeyboardDiag;

	/**
	 * Creates a new KvtbKeyboardFactory instance.
	 */
	public KvtbKeyboardFactory(ERootPanel root) {
		super(root);
	}

	public KvKeyboardInterface createSingleLineAlfanumKeyboard() {
		if (singleLineAlfaKeyboardDiag == null) {
			singleLineAlfaKeyboardDiag = new KvtbKeyBoardDialogController(
					"TextField");
		}

		return new KvtbKeyBoardDialog(singleLineAlfaKeyboardDiag);
	}

	public KvExtendedKeyboardInterface createSingleLineAlfanumExtKeyboard() {
		if (singleLineAlfaKeyboardExtDiag == null) {
			singleLineAlfaKeyboardExtDiag = new KvtbKeyBoardDialogController(
					"TextField");
		}

		return new KvtbKeyBoardDialog(singleLineAlfaKeyboardExtDiag);
	}

	public KvKeyboardInterface createSingleLineAlfanumKeyboardEncrypted() {
		if (singleLineAlfaKeyboardDiagEncrypted == null) {
			// Built the same way as the single-line text keyboard, but with the password field
			// type.
			singleLineAlfaKeyboardDiagEncrypted = new KvtbKeyBoardDialogController(
					"PassField");
		}

		return new KvtbKeyBoardDialog(singleLineAlfaKeyboardDiagEncrypted);
	}

	public KvKeyboardInterface createMultiLineAlfanumKeyboard() {
		if (multiLineAlfaKeyboardDiag == null) {
			multiLineAlfaKeyboardDiag = new KvtbKeyBoardDialogController(
					"TextArea");
		}

		return new KvtbKeyBoardDialog(multiLineAlfaKeyboardDiag);
	}

	public KvKeyboardInterface createDateTimeChooser() {
		if (dateKeyboardDiag == null) {
			dateKeyboardDiag = new KvtbKeyBoardDateDialogController();
		}

		return new KvtbKeyBoardDialog(dateKeyboardDiag);
	}

	public KvKeyboardInterface createNumKeyboard() {
		if (numKeyboardDiag == null) {
			numKeyboardDiag = new KvtbKeyBoardDialogController(
					"NumField");
		}

		return new KvtbKeyBoardDialog(numKeyboardDiag);
	}

	public KvKeyboardInterface createBooleanKeyboard() {
		if (booleanKeyboardDiag == null) {
			booleanKeyboardDiag = new KvtbKeyBoardDialogController(
					"BoolField");
		}

		return new KvtbKeyBoardDialog(booleanKeyboardDiag);
	}

	public void closeActivePanels() {
		// invoke inherited method first to close java-keyboard dialogs
		super.closeActivePanels();
		// Now close any active teachbasic dialog
		KvtbKeyBoardDialog.closeActivePanels();
	}

	public void addKvKeybDialog(KvKeybDialog p_dialog) {
		super.addKvKeybDialog(p_dialog);
	}
}

package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.program.KvtVarManager;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.dialog.KvtProjectChangedErrorDialog;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.util.KvtErrMsgAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.edit.KEditKW;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;

/**
 * The controller class of the rename variable dialog.
 *
 *
 */
public class KvtRenameVarDialogController extends KvtAbstractXmlDialogController {

	private static final String  ITEM_OLD_NAME = "RenameVarDialogOldName";
	private static final String ITEM_NEW_NAME = "RenameVarDialogNewName";
	private static final String  MENU_CANCEL = "General.menu.cancel";
	private static final String  MENU_OK = "General.menu.ok";

	/** Callback class to return results. */
	protected KvtControllerResponseListener m_listener;
	
	/** The scope to which the variable belongs to. */
	private final KStructNode m_scope;

	/** The renamed variable. */
	private final KStructVar m_variable;
	
	/** The entered name of the variable. */
	private String m_newName = "";

	/**
	 * Default constructor.
	 * @param variable is the variable to rename
	 * @param scope is the scope in which the rename operation is available
	 * @param listener is the class to which the result (variable) is returned
	 */
	public KvtRenameVarDialogController(KStructVar variable, KStructNode scope, KvtControllerResponseListener listener) {
		m_scope = scope;
		m_listener = listener;
		m_variable = variable;
	}
	public Object getData(KvtVisItem item) {
		if (item.getKey().equals(ITEM_OLD_NAME)) {
			// The old name shown is the variable's structure key.
			return ((KStructNode)m_variable).getKey();
		} else if (item.getKey().equals(ITEM_NEW_NAME)) {
			return m_newName;
		}
		return super.getData(item);
	}
	public void setData(KvtVisItem item, Object value) {
		if (item.getKey().equals(ITEM_NEW_NAME)) {
			// Upper-casing happens before validation, so the check and the stored name agree.
			if (KvtSystem.VARIABLES_TO_UPPER_CASE) {
				value = ((String)value).toUpperCase();
			}
			// The name is checked after trimming but stored untrimmed; a rejected name keeps the
			// previous name and OK state.
			if (checkName(((String)value).trim())) {
				m_newName = (String)value;
				getCommandModel().setCommandEnabled(MENU_OK, !m_newName.trim().equals(""));
			}
			fireVisItemChanged(ITEM_NEW_NAME, KvtChangedEvent.VALUE);
		}
		super.setData(item, value);
	}
	/*
	 * (non-Javadoc)
	 *
	 * @see com.garravan.kemro.kvs.teach.dialog.KvtAbstractDialogController#executeCommand(java.lang.String)
	 */
	public void executeCommand(String commandkey) {
		if (commandkey.equals(MENU_OK)) {
			if (okPressed()) {
				fireCloseController(this);
			}
		} else if (commandkey.equals(MENU_CANCEL)) {
			fireCloseController(this);
			// On cancel the listener gets the string "CANCEL" instead of a variable.
			if (m_listener != null) m_listener.respond(this, "CANCEL");
		}
	}
	private boolean okPressed() {
		KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
		if (dfl != null) {			
			// The rename returns null on failure; only a non-null result is written back and
			// reported to the listener.
			final KStructVar newVar = dfl.structure.renameVariableInc(m_variable,m_newName.trim());
			if (newVar != null) {
				KStructVarWrapper newVarWrapper = dfl.variable.createKStructVarWrapper(newVar);
				if (newVarWrapper != null) {
					KvtVarManager.writeBackValue(this, newVarWrapper, m_scope.getKStructProject());
				}
				if (m_listener != null) {
					m_listener.respond(this, newVar);
				}
				return true;
			}
			dfl.error.checkIncCompilerError();
			if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
				KStructNode correctParent = m_scope;
				// Walks up from the scope to the enclosing project node, whose key names the
				// project to reload.
				while (correctParent != null && !(correctParent instanceof KStructProject)) {
					correctParent = correctParent.getParent();
				}
				if (correctParent != null) {
					KvtProject project = KvtProjectAdministrator.getProject(correctParent.getKey());
					if (project != null) {
						new KvtProjectChangedErrorDialog(this, project);
						fireCloseController(this);
						// The controller is already closed here, so false keeps executeCommand
						// from closing it a second time.
						return false;
					}
				}
			}
		}
			
		// some error occured	
		String title = getTranslationText("NewVarDialog.msg.titleError");
		String text = getTranslationText("NewVarDialog.msg.contentCreateVarError");
		fireOpenDialog(new KvtMessageDialogController(null, title, text, KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
		return false;	
	}

	/**
	 * checks the name for invalid characters, reserved words and names
	 * already used in the scope. When found it shows an error dialog.
	 *
	 * @param text
	 *            the txt to check
	 * @return true if the name is valid
	 */
	private boolean checkName(String text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Unlike project names, a variable name must start with a letter; '_' is only allowed
			// after the first character.
			if (i == 0 && (c < 'A' || c > 'z' || (c > 'Z' && c < 'a'))) {
				showErrorDialog(new StringBuffer().append("").append(c).toString(), 0);
				return false;
			}
			if ((c < '0' || c > 'z' || (c > 'Z' && c < 'a') || (c > '9'
					&& c < 'A'))
					&& c != '_') {
				showErrorDialog(new StringBuffer().append("").append(c).toString(), 0);
				return false;
			}
		}
		if (KEditKW.isReserved(text, false)) {
			// reserved word found
			showErrorDialog(text, 1);
			return false;
		}

		// A name already visible in the scope is rejected.
		if (KvtStatementAdministrator.checkInScope(text, m_scope, true, true)) {
			// name already in use
			showErrorDialog(text, 2);
			return false;
		}

		return true;
	}

	/**
	 * shows an error dialog depending on type of the error.
	 *
	 * @param wrongValue
	 * @param error
	 */
	private void showErrorDialog(String wrongValue, int error) {
		String title = getTranslationText("NewVarDialog.msg.titleError");
		String text = new StringBuffer().append(getTranslationText("NewVarDialog.msg.contentError" + error)).append(" ").append(wrongValue).toString();
		fireOpenDialog(new KvtMessageDialogController(null, title, text, KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
	}
}

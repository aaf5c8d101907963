/*
 * Serves dialog requests that the controller raises through the _system.gRcDataDialog structure,
 * using a single instance created by init. On connect it creates a variable group, listens for
 * structure changes and, once a scope node is reported, wraps the members of the structure; only
 * ctrlRequest and viewResponse join the group, so only they call changed(). While a request stays
 * pending, a WaitThread polls each second until no dialog frame is open and write access exists,
 * then may show a message or input dialog and clear ctrlRequest. respond later writes viewRetVal
 * and sets viewResponse TRUE, ending the handshake; disconnect releases the group and the
 * wrappers.
 */
package com.garravan.kemro.kvs.teach.data.program;

import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtApplicationDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.util.KvtControlConfig;
import com.garravan.kemro.kvs.teach.util.KvtPropertyResourceBundle;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructAdministratorListener;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructScope;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeDInt;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeReal;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.kemro.teach.dfl.value.KVariableGroup;
import com.garravan.kemro.teach.dfl.value.KVariableGroupListener;

import rentaria.awt.EInternalFrame;
import rentaria.awt.EInternalWindow;
import rentaria.awt.ERootPanel;

import java.awt.Component;
import java.awt.Container;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class KvtApplicationDialogAdministrator implements KVariableGroupListener, KvtControllerResponseListener,
		KStructAdministratorListener {
	private static final String VARIABLE_LINE_NUMBER = "lineNr";
	private static final String VARIABlE_PROGRAM_NAME = "programName";
	private static final String VARIABLE_PROJECT_NAME = "projectName";
	private static final String VARIABLE_LIMIT_REAL = "limitREAL";
	private static final String VARIABLE_LIMIT_DINT = "limitDINT";
	private static final String VARIABLE_TEXT = "text";
	private static final String VARIABLE_TEXT_NR = "textNr";
	private static final String VARIABLE_VAR_NAME = "varName";
	private static final String VARIABLE_VIEW_RESPONSE = "viewResponse";
	private static final String VARIABLE_CONTROL_REQUEST = "ctrlRequest";
	private static final String VARIABLE_VIEW_RETURNVALUE = "viewRetVal";

	private static final String CONTROL_VARIABLE_NAME = "_system.gRcDataDialog";
	private static final String VARGROUP_NAME = "ApplicationDialog";

	private KVariableGroup m_dialogGroup;
	/**
	 * Wrapper of the variable named by varName; it is handed to the input dialog and chooses the
	 * limit type, and it is null when no name is given or the name could not be resolved.
	 */
	private KStructVarWrapper m_applicationVariable;

	private static final String DIALOG_TEXTS = "ttDialogTx";

	/**
	 * Maps member names such as "limitDINT[0]" to wrappers of
	 * "_system.gRcDataDialog.limitDINT[0]"; members whose wrapper could not be created are absent,
	 * so lookups on them yield null.
	 */
	private final Hashtable m_controlVariables = new Hashtable();

	private static KvtApplicationDialogAdministrator m_instance;
	private KTcDfl dfl;

	public static void init() {
		m_instance = new KvtApplicationDialogAdministrator();
		KvtSystemCommunicator.addConnectionListener(new KvtTeachviewConnectionListener() {
			public void teachviewConnected() {
				m_instance.dfl = KvtSystemCommunicator.getTcDfl();
				// Setup runs under the DFL lock; treeChanged on the root then builds the wrappers
				// at once if the root is a scope.
				synchronized (m_instance.dfl.getLockObject()) {
					m_instance.createVariableGoups();
					m_instance.dfl.structure.addStructAdministratorListener(m_instance);
					m_instance.treeChanged(m_instance.dfl.structure.getRoot());
				}
			}

			public void teachviewDisconnected() {
				synchronized (m_instance.dfl.getLockObject()) {
					m_instance.dfl.structure.removeStructAdministratorListener(m_instance);
					m_instance.removeVariables();
					m_instance.dfl = null;
					m_instance.m_dialogGroup = null;

				}
			}
		});
	}

	public static KvtApplicationDialogAdministrator getInstance() {
		return m_instance;
	}

	/**
	 * Writes through the cached wrapper; an unknown ident is silently ignored.
	 */
	private void setControlVariable(String ident, Object value) {
		KStructVarWrapper w = (KStructVarWrapper) m_controlVariables.get(ident);
		if (w != null)
			w.setActualValue(value);
	}

	private Object getControlVariable(String ident) {
		KStructVarWrapper w = (KStructVarWrapper) m_controlVariables.get(ident);
		if (w != null)
			return w.getActualValue();
		return null;
	}

	/**
	 * Reads through readActualValue; every read outside changed() uses this variant.
	 */
	private Object getControlVariableDirect(String ident) {
		KStructVarWrapper w = (KStructVarWrapper) m_controlVariables.get(ident);
		if (w != null)
			return w.readActualValue(null);
		return null;
	}

	/**
	 * Pending means ctrlRequest is present and not "FALSE" while viewResponse is present and
	 * "FALSE", compared as text case-insensitively. E.g. TRUE/FALSE is pending, but once
	 * openApplicationDialog writes ctrlRequest FALSE it is not.
	 */
	private boolean isRequestPending() {
		Object ctrlRequest = getControlVariableDirect(VARIABLE_CONTROL_REQUEST);
		Object viewResponse = getControlVariableDirect(VARIABLE_VIEW_RESPONSE);
		return ctrlRequest != null && !ctrlRequest.toString().equalsIgnoreCase("FALSE") && viewResponse != null
				&& viewResponse.toString().equalsIgnoreCase("FALSE");
	}

	private KvtApplicationDialogAdministrator() {
	}

	private void createVariableGoups() {
		KTcDfl d = dfl;

		if (d != null) {
			// The group is activated only after createVariables has filled it.
			m_dialogGroup = d.variable.createVariableGroup(VARGROUP_NAME);
			m_dialogGroup.addListener(this);
		}
	}

	private void removeVariables() {
		m_dialogGroup.release();
		m_controlVariables.clear();
		m_applicationVariable = null;
	}

	private void createVariables() {
		KTcDfl d = dfl;

		if (d != null) {
			// This wrapper only tests that the structure exists; members are added only when it
			// resolves.
			KStructVarWrapper w = d.variable.createKStructVarWrapper(CONTROL_VARIABLE_NAME);
			if (w != null) {
				// Only these two are grouped, so only changes to them reach changed(); the rest
				// are read on demand.
				addVariable(d, VARIABLE_CONTROL_REQUEST, true);
				addVariable(d, VARIABLE_VIEW_RESPONSE, true);
				addVariable(d, VARIABLE_VIEW_RETURNVALUE, false);
				addVariable(d, VARIABLE_LIMIT_DINT + "[0]", false);
				addVariable(d, VARIABLE_LIMIT_DINT + "[1]", false);
				addVariable(d, VARIABLE_LIMIT_REAL + "[0]", false);
				addVariable(d, VARIABLE_LIMIT_REAL + "[1]", false);
				addVariable(d, VARIABLE_LINE_NUMBER, false);
				addVariable(d, VARIABLE_TEXT, false);
				addVariable(d, VARIABLE_TEXT_NR, false);
				addVariable(d, VARIABLE_PROJECT_NAME, false);
				addVariable(d, VARIABLE_VAR_NAME, false);
				addVariable(d, VARIABlE_PROGRAM_NAME, false);
				// Each WaitThread refreshes this wrapper when the current varName is non-blank.
				String varName = (String) getControlVariableDirect(VARIABLE_VAR_NAME);
				if (varName != null)
					m_applicationVariable = d.variable.createKStructVarWrapper(varName);
				m_dialogGroup.activate();
			}
		}
	}

	private void addVariable(KTcDfl d, String ident, boolean addToGroup) {
		KStructVarWrapper w = d.variable.createKStructVarWrapper(CONTROL_VARIABLE_NAME + "." + ident);
		if (w != null) {
			m_controlVariables.put(ident, w);
			if (addToGroup)
				m_dialogGroup.add(w);
		}
	}

	// Struktur ---------------------------------------------------------------
	public void treeChanged(KStructNode parent) {
		refreshControlStructure(parent);
	}

	public void nodeInserted(KStructNode parent, KStructNode node) {
		refreshControlStructure(node);
	}

	private void refreshControlStructure(KStructNode node) {
		// Any inserted, removed or changed scope node triggers a full rebuild of the wrappers,
		// whichever scope it is.
		if (node instanceof KStructScope) {
			removeVariables();
			createVariables();
			m_dialogGroup.activate();
		}
	}

	public void nodeRemoved(KStructNode parent, KStructNode node) {
		refreshControlStructure(node);
	}

	public void allActualValuesUpdated() {
	}

	/**
	 * Inspects the container two parents above the root panel's content. Without forcing, the
	 * first EInternalFrame returns true. With forcing, every EInternalWindow is closed, frames are
	 * left alone, and the result says whether either kind was seen. An exception from one
	 * component skips only that component.
	 */
	public static boolean isDialogOpen(boolean forceClosePopups) {
		Container modalContainer = null;
		if (modalContainer == null) {
			ERootPanel p = KvToolkit.getRoot();
			Container c = p.getContent();
			if (c != null) {
				Container c1 = c.getParent();
				if (c1 != null) {
					modalContainer = c1.getParent();
				}
			}
		}

		if (modalContainer != null) {
			boolean found = false;
			for (int i = 0; i < modalContainer.getComponentCount(); i++) {
				try {
					Component c = modalContainer.getComponent(i);
					if (c instanceof EInternalFrame) {
						if (!forceClosePopups)
							return true;
						found = true;
					} else if (c instanceof EInternalWindow) {
						if (forceClosePopups)
							((EInternalWindow) c).close();
						found = true;
					}
				} catch (Exception e) {
				}
			}
			return found;
		}
		return false;
	}

	// Variablen ---------------------------------------------------------
	public void changed(KStructVarWrapper variable) {
		// Reacts only to ctrlRequest or viewResponse, and only while a request is raised and not
		// yet answered; each such change starts its own WaitThread.
		if(variable.getKey().equalsIgnoreCase(VARIABLE_CONTROL_REQUEST)||variable.getKey().equalsIgnoreCase(VARIABLE_VIEW_RESPONSE)){
		Object ctrlRequest = this.getControlVariable(VARIABLE_CONTROL_REQUEST);
		Object viewResponse = getControlVariable(VARIABLE_VIEW_RESPONSE);
		if (ctrlRequest == null)
		return;
		if (ctrlRequest.toString().equalsIgnoreCase("FALSE")) {
			return;
		}
		if (viewResponse != null && getControlVariable(VARIABLE_VIEW_RESPONSE).toString().equalsIgnoreCase("FALSE")) {
		
			new WaitThread(this).start();
		}
		}
	}

	//----------------------------------------------------------------------------------

	private static class WaitThread extends Thread {
		private final KvtApplicationDialogAdministrator owner;

		private WaitThread(KvtApplicationDialogAdministrator administrator) {
			super();
			owner = administrator;
		}

		public void run() {

			// Resolves the target for the current request; a blank name keeps the previous
			// wrapper.
			String varName = (String) owner.getControlVariableDirect(VARIABLE_VAR_NAME);
			if ((varName != null) && !varName.trim().equals("")) {
				KTcDfl d = owner.dfl;
				if (d != null)
					owner.m_applicationVariable = d.variable.createKStructVarWrapper(varName);
			}
			// Holding the owner's monitor during the check and the open lets only one of several
			// threads open the dialog; the others then find the request cleared and stop. Sleeping
			// happens outside the monitor.
			while (true) {
				synchronized (owner) {
					if (!owner.isRequestPending())
						break;
				    if (!KvtApplicationDialogAdministrator.isDialogOpen(false) && KvtSystem.hasWriteAccess()) {
						owner.openApplicationDialog();
						break;
					}
				}
				try {
					sleep (1000);
				} catch (InterruptedException ie) {
				}
			}
		}
	}

	/**
	 * Looks up "Application.msg." plus the number, so 3 gives "Application.msg.3". It tries the
	 * configured ttDialogTx values first, then the ttDialogTx resource bundle; a missing bundle or
	 * key ends in an empty string through MissingResourceException.
	 */
	private String getDialogText(int textNr) {
		try {
			KvtPropertyResourceBundle bundle = KvtControlConfig.getTextValues(DIALOG_TEXTS);
			if (bundle != null) {
				String result = bundle.getString("Application.msg." + textNr);
				if (result != null)
					return result;
			}
			ResourceBundle res = ResourceBundle.getBundle(DIALOG_TEXTS);
			if (res == null)
				return "";
			String result = res.getString("Application.msg." + textNr);
			if (result == null)
				return "";
			return result;
		} catch (MissingResourceException me) {
			return "";
		}
	}

	/**
	 * Does nothing when varName is null. A non-blank name that could not be resolved is answered
	 * at once with viewRetVal -1 and viewResponse TRUE, without any dialog.
	 */
	private void openApplicationDialog() {
		String varName = (String) getControlVariableDirect(VARIABLE_VAR_NAME);
		if (varName != null) {
			if (!varName.trim().equals("") && m_applicationVariable == null) {
				setControlVariable(VARIABLE_VIEW_RETURNVALUE, new Integer(-1));
				setControlVariable(VARIABLE_VIEW_RESPONSE, Boolean.TRUE);
				return;
			}

			// A missing textNr defaults to text 1; textNr 0 shows the literal text member instead
			// of a resource text.
			int textNr = 0;
			Object o = getControlVariableDirect(VARIABLE_TEXT_NR);
			if (o != null) {
				textNr =  ((Integer)getControlVariableDirect(VARIABLE_TEXT_NR)).intValue();
			} else textNr = 1;
			String text = null;
			if (textNr != 0)
				text = getDialogText(textNr);
			else
				text = getControlVariableDirect(VARIABLE_TEXT).toString();
			// Limits come from the DINT or REAL pair that matches the target's type; for any other
			// type, or no target, both stay null.
			Object lowerLimit = null;
			Object upperLimit = null;
			if ((m_applicationVariable != null) && (m_applicationVariable.getKStructType() instanceof KStructTypeDInt)) {
				lowerLimit = getControlVariableDirect(VARIABLE_LIMIT_DINT + "[0]");
				upperLimit = getControlVariableDirect(VARIABLE_LIMIT_DINT + "[1]");
			}
			if ((m_applicationVariable != null) && (m_applicationVariable.getKStructType() instanceof KStructTypeReal)) {
				lowerLimit = getControlVariableDirect(VARIABLE_LIMIT_REAL + "[0]");
				upperLimit = getControlVariableDirect(VARIABLE_LIMIT_REAL + "[1]");
			}
			String projectName = getControlVariableDirect(VARIABLE_PROJECT_NAME).toString();
			String programName = getControlVariableDirect(VARIABlE_PROGRAM_NAME).toString();
			int line = ((Integer) getControlVariableDirect(VARIABLE_LINE_NUMBER)).intValue();
			// The plain info message is used only when project and program are empty, line is
			// negative and there are no limits, e.g. "", "", -1 and no limits; otherwise the input
			// dialog gets all of them.
			if (projectName.length() <= 0 && programName.length() <= 0 && line < 0 && lowerLimit == null
					&& upperLimit == null) {
				KvtDialogFactory.openDialog(new KvtMessageDialogController(this, KvtTranslation.getTranslationText("ApplicationDialog.msg.title"), text, null,
						KvtMessageDialogController.MESSAGE_INFO, KvtMessageDialogController.OK));
			} else {
				KvtDialogFactory.openDialog(new KvtApplicationDialogController(this, KvtTranslation.getTranslationText("ApplicationDialog.msg.title"), projectName,
						programName, text, line, m_applicationVariable, lowerLimit, upperLimit));
			}
			// Clearing the request here marks it as taken; the answer comes later through respond.
			setControlVariable(VARIABLE_CONTROL_REQUEST, Boolean.FALSE);
		}
	}

	/**
	 * A value equal to "CANCEL" yields viewRetVal 0, and anything else, null included, yields 1.
	 * viewResponse TRUE then tells the controller the answer is ready, and the target wrapper is
	 * dropped so the next request resolves its own.
	 */
	public boolean respond(Object chooser, Object value) {
		if (!"CANCEL".equals(value))
			setControlVariable(VARIABLE_VIEW_RETURNVALUE, new Integer(1));
		else
			setControlVariable(VARIABLE_VIEW_RETURNVALUE, new Integer(0));
		setControlVariable(VARIABLE_VIEW_RESPONSE, Boolean.TRUE);
		m_applicationVariable = null;
		return true;
	}

}

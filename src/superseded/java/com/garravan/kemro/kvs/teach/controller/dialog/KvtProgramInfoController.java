package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;

import java.util.Hashtable;

/**
 * This controller controls the program info dialog.
 */
public class KvtProgramInfoController extends KvtAbstractXmlDialogController implements KvtProjectAdministratorListener {

	private static final String ITEM_PROGRAM_NAME = "ProgramInfoDialogProgramNameData";
	private static final String ITEM_CREATION_DATE = "ProgramInfoDialogCreationDateData";
	private static final String ITEM_CHANGE_DATE = "ProgramInfoDialogChangeDateData";
	private static final String ITEM_AUTOSTART = "ProgramInfoDialogAutoStartCheckbox";
	private static final String ITEM_STARTABLE = "ProgramInfoDialogStartableCheckbox";

	private String m_program;
	private String m_project;
	// holds the values of the attributes "auto" and "no_manual"
	private Hashtable attributes = new Hashtable();
	private boolean changed = false;

	/**
	* Sets the program the controller is working for.
	* @param newProgram	holds the project and program
	*/
	public void setProgram(KvtProgram newProgram) {
		// Names are compared case-insensitively. A program with the same name in the same project
		// is treated as already set and is not re-read.
		if ((m_program != null) && (m_program.equalsIgnoreCase(newProgram.getName()))
				&& (m_project != null) && (m_project.equals(newProgram.getParent().getName()))) {
			// program already set
			return;
		}
		// The map and the changed flag are reset before reading, so values from the previous
		// program never leak into this one.
		attributes = new Hashtable();
		changed = false;
		readAttributes(newProgram.getStructProgram());
		// On the first call createVisModel has returned null until now, so the whole model must be
		// rebuilt. Later calls only refresh the values.
		if (m_program == null) {
			// just called
			m_program = newProgram.getName();
			m_project = newProgram.getParent().getName();
			fireVisModelChanged();
		} else {
			m_program = newProgram.getName();
			m_project = newProgram.getParent().getName();
			fireVisItemChanged(KvtChangedEvent.VALUE);
		}
	}

	/**
	 * Reads all attributes from the given program.
	 */
	private void readAttributes(KStructProgram program) {
		// If the program is null, the map stays empty and getData falls back to auto = FALSE and
		// startable = TRUE.
		if (program != null) {
			if (((KStructNode)program).containsAttribute("auto")) {
				attributes.put("auto", Boolean.TRUE);
			} else {
				attributes.put("auto", Boolean.FALSE);
			}
			if (((KStructNode)program).containsAttribute("no_manual")) {
				attributes.put("no_manual", Boolean.FALSE);
			} else {
				attributes.put("no_manual", Boolean.TRUE);
			}
		}
	}

	/**
	 * Saves all the attributes back to the given program.
	 */
	private void saveAttributes(KStructProgram program) {
		// Nothing is written unless setData has changed a value. Both map values must then be
		// Booleans, or the casts below fail.
		if (changed && program != null) {
			// put attribute "auto" to program if necessary
			if (((Boolean)(attributes.get("auto"))).booleanValue()) {
				if (!((KStructNode)program).containsAttribute("auto")) {
					((KStructNode)program).setAttribute("auto", null);
				}
			} else {
				if (((KStructNode)program).containsAttribute("auto")) {
					((KStructNode)program).removeAttribute("auto");
				}
			}
			// put attribute "no_manual" to program if necessary
			if (((Boolean)(attributes.get("no_manual"))).booleanValue()) {
				// == true => startable !
				if (((KStructNode)program).containsAttribute("no_manual")) {
					((KStructNode)program).removeAttribute("no_manual");
				}
			} else {
				if (!((KStructNode)program).containsAttribute("no_manual")) {
					((KStructNode)program).setAttribute("no_manual", null);
				}
			}
			((KStructNode)program).saveAttributes();
		}
	}

	/**
	 * Creates the initial vis model only if a program is known.
	 * @return	a visualisation model; <code>null</code> if model is not created yet.
	 */
	protected KvtVisModel createVisModel() {
		// Returning null defers building the model until setProgram has supplied a program name.
		if (m_program == null) {
			return null;
		}
		return super.createVisModel();
	}

	/**
	 * Gets the data from the given vis item.
	 */
	public Object getData(KvtVisItem dataKey) {
		if (dataKey.getKey().equals(ITEM_PROGRAM_NAME)) {
			// This assumes setProgram has been called; after OK, Cancel or projectListChanged,
			// m_program is null again.
			return (m_program.toString());
		} else if (dataKey.getKey().equals(ITEM_AUTOSTART)) {
			Object obj = attributes.get("auto");
			if (obj instanceof Boolean) {
				return obj;
			}
			return Boolean.FALSE;
		} else if (dataKey.getKey().equals(ITEM_STARTABLE)) {
			Object obj = attributes.get("no_manual");
			if (obj instanceof Boolean) {
				return obj;
			}
			return Boolean.TRUE;
		} else if (dataKey.getKey().equals(ITEM_CREATION_DATE)) {
			// The program is looked up again by its stored project and program names, so the dates
			// reflect the current project state. If either name is no longer found, the result is
			// null.
			KvtProject tempProj = KvtProjectAdministrator.getProject(m_project);
			KvtProgram tempProg = null;
			if (tempProj != null) {
				tempProg = tempProj.getProgram(m_program);
			}
			if (tempProg != null) {
				return tempProg.getProgramCreationDate();
			}
			return null;
		} else if (dataKey.getKey().equals(ITEM_CHANGE_DATE)) {
			KvtProject tempProj = KvtProjectAdministrator.getProject(m_project);
			KvtProgram tempProg = null;
			if (tempProj != null) {
				tempProg = tempProj.getProgram(m_program);
			}
			if (tempProg != null) {
				return tempProg.getProgramModificationDate();
			}
			return null;
		}
		return (super.getData(dataKey));
	}

	/**
	 * Sets the data from the given vis item.
	 */
	public void setData(KvtVisItem dataKey, Object value) {
		// Values are only cached here. They reach the program in saveAttributes when OK is
		// pressed.
		if (dataKey.getKey().equals(ITEM_AUTOSTART)) {
			attributes.put("auto", value);
			changed = true;
		} else if (dataKey.getKey().equals(ITEM_STARTABLE)) {
			attributes.put("no_manual", value);
			changed = true;
		}
	}

	/**
	 * Returns no data model.
	 */
	public Object getDataModel(KvtVisItem dataKey) {
		return null;
	}

	public void executeCommand(String commandKey) {
		if (commandKey.equals("ProgramInfoDialog.menu.ok") || commandKey.equals("General.menu.ok")) {
			if (m_program != null) {
				// If the program can no longer be found, nothing is saved, but the state is still
				// cleared and the dialog closes.
				KvtProject tempProj = KvtProjectAdministrator.getProject(m_project);
				KvtProgram tempProg = null;
				if (tempProj != null) {
					tempProg = tempProj.getProgram(m_program);
				}
				if (tempProg != null) {
					saveAttributes(tempProg.getStructProgram());
					KvtProjectAdministrator.fireProgramStateChanged(tempProg);
				}
				m_program = null;
				attributes = null;
				changed = false;
			}
		} else if (commandKey.equals("General.menu.cancel")) {
			m_program = null;
			attributes = null;
			changed = false;
		}
		// Every command closes the dialog, including keys that are neither OK nor Cancel.
		fireCloseController(this);
	}

	public void projectStateChanged(KvtProject prj) {
	}

	public void programStateChanged(KvtProgram prog) {
	}

	public void projectListChanged() {
		// close this dialog
		m_program = null;
		attributes = null;
		changed = false;
		fireCloseController(this);
	}
}

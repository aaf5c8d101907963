/*
 * Edits three flags of one program: auto start, startable and externally visible. The program is
 * identified by its name and its project's name. setProgram copies the flags from the program's
 * structural node into a table. The checkboxes read and write that table through getData and
 * setData, which also mark it changed. OK looks the program up again, writes any changes back and
 * notifies listeners. OK, cancel and a project-list change all clear the state and close the
 * dialog.
 */
package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.util.Config;

import java.util.Hashtable;

public class KvtProgramInfoController extends KvtAbstractXmlDialogController 
    implements KvtProjectAdministratorListener

{
	
	private static final String ITEM_PROGRAM_NAME = "ProgramInfoDialogProgramNameData";
	private static final String ITEM_CREATION_DATE = "ProgramInfoDialogCreationDateData";
	private static final String ITEM_CHANGE_DATE = "ProgramInfoDialogChangeDateData";
	private static final String ITEM_AUTOSTART = "ProgramInfoDialogAutoStartCheckbox";
	private static final String ITEM_STARTABLE = "ProgramInfoDialogStartableCheckbox";
	private static final String ITEM_EXTERNAL = "ProgramInfoDialogExternalCheckbox";
	
	  private String m_program;
	  private String m_project;
	  /**
	   * Maps each attribute name to a Boolean. For "no_manual" the stored value is the inverse of
	   * the attribute's presence, meaning "startable". The table is set to null on close until
	   * setProgram replaces it.
	   */
	  private Hashtable attributes = new Hashtable();
	  private boolean changed = false;
      /**
       * Read once when the class loads. It selects which vis model key the constructor uses.
       */
      public static final boolean SHOW_EXTERNAL_FLAG = Config.getBooleanProperty("ShowExternalProgramFlag", true);
	  
	  public KvtProgramInfoController() {
		if (SHOW_EXTERNAL_FLAG)
		  setVisModelKey("KvtProgramInfoExternalController");
		else
  		  setVisModelKey("KvtProgramInfoController");
	  }
	  
  /**
   * Reopening the same program name, ignoring case, of the same project keeps the pending edits;
   * any other program discards them.
   */
  public void setProgram(KvtProgram newProgram) {
    // newProgram and its parent must be non-null. The program name is compared ignoring case, but
    // the project name exactly. A match returns early and keeps the pending table and changed
    // flag.
    if (m_program != null && m_program.equalsIgnoreCase(newProgram.getName())
        && m_project != null && m_project.equals(newProgram.getParent().getName()))
      return;
      
    attributes = new Hashtable();
    changed = false;
    
    readAttributes(newProgram.getStructProgram());
    // While m_program is null, createVisModel returns null. So the first program after a close
    // fires a full model change, whereas a switch between programs only needs a value change.
    if (m_program == null) {
      m_program = newProgram.getName();
      m_project = newProgram.getParent().getName();
      fireVisModelChanged();
    }
    else {
      m_program = newProgram.getName();
	    m_project = newProgram.getParent().getName();
		fireVisItemChanged(KvtChangedEvent.VALUE);
    }
  }
  
  /**
   * A null structural program leaves the table empty, and getData then falls back to its defaults.
   */
  private void readAttributes(KStructProgram program) {
    if (program != null) {
       if (((KStructNode) program).containsAttribute("auto"))
         attributes.put("auto", Boolean.TRUE);
       else
         attributes.put("auto", Boolean.FALSE);
       // Inverted: the presence of "no_manual" stores FALSE, meaning not startable.
       if (((KStructNode) program).containsAttribute("no_manual"))
         attributes.put("no_manual", Boolean.FALSE);
       else
         attributes.put("no_manual", Boolean.TRUE);
       if (((KStructNode) program).containsAttribute("externally_visible"))
         attributes.put("externally_visible", Boolean.TRUE);
       else
         attributes.put("externally_visible", Boolean.FALSE);
    }
  }	  
  
  private void saveAttributes(KStructProgram program) {
    // Nothing is written unless a checkbox was set since the last load.
    if (changed && program != null) {
      KStructNode node = (KStructNode) program;
      // An attribute is only added or removed when its presence differs from the table, so
      // unchanged flags leave the node untouched.
      if (((Boolean)attributes.get("auto")).booleanValue()) {
        if (!node.containsAttribute("auto"))
  	      node.setAttribute("auto", null);
      }
      else {
        if (node.containsAttribute("auto"))
          node.removeAttribute("auto");
      }
      // TRUE here means startable, so the "no_manual" attribute must be absent.
      if (((Boolean)attributes.get("no_manual")).booleanValue()) {
        if (node.containsAttribute("no_manual"))
          node.removeAttribute("no_manual");
      }
      else {
        if (!node.containsAttribute("no_manual"))
          node.setAttribute("no_manual", null);
      }
      // Set only when visibility really flips, not merely because the flag was touched.
      boolean extChanged = false;

      if (((Boolean)attributes.get("externally_visible")).booleanValue()) {
        if (!node.containsAttribute("externally_visible")) {
          node.setAttribute("externally_visible", null);
          extChanged = true;
        }
      }
      else {
        if (node.containsAttribute("externally_visible")) {
          node.removeAttribute("externally_visible");
          extChanged = true;
        }
      }
      // Persists all three attribute edits at once, before any counter update.
      node.saveAttributes();
      if (extChanged) {
        // bump the change counter so the controller notices the changed external visibility
        try {
          // Reads the controller counter and treats a non-number as 0, then writes the value plus
          // one; for example, 4 becomes 5. Exceptions are swallowed, so the attributes already
          // saved stay saved.
          KStructVarWrapper wrappi = KvtSystemCommunicator.getTcDfl().variable.createKStructVarWrapper("gRcData.extProgChgCnt");
          if (wrappi != null) {
        	Object obj = wrappi.readActualValue(null);
            int val = 0;
            if (obj instanceof Number) {
              val = ((Number)obj).intValue();
            }
            wrappi.setActualValue(new Integer(val+1), null);
          }
        }
        catch (Exception ex) {
        }
      }
    }
  }
	  
  protected KvtVisModel createVisModel() {
	if (m_program == null)
		return null;
	return super.createVisModel();
  }

	public Object getData(KvtVisItem dataKey) {
		if (dataKey.getKey().equals(ITEM_PROGRAM_NAME)) {
			return m_program.toString();
		} 
		else if (dataKey.getKey().equals(ITEM_AUTOSTART)) {
			// Defaults for a missing or non-Boolean entry are auto FALSE, external FALSE and
			// startable TRUE. These equal the values that absent attributes would produce.
			Object value = attributes.get("auto");
			if (value instanceof Boolean)
			  return value;
			return Boolean.FALSE;
		} 
		else if (dataKey.getKey().equals(ITEM_EXTERNAL)) {
			Object value = attributes.get("externally_visible");
			if (value instanceof Boolean)
			  return value;
			return Boolean.FALSE;
		} 
		else if (dataKey.getKey().equals(ITEM_STARTABLE)) {
			Object value = attributes.get("no_manual");
			if (value instanceof Boolean)
			  return value;
			return Boolean.TRUE;
		} 
		 else if (dataKey.getKey().equals(ITEM_CREATION_DATE)) {
			 KvtProgram tempProg;
			 KvtProject tempProj;
			 // Dates are looked up fresh on every read by project and program name. The result is
			 // null if either no longer exists.
			 tempProj = KvtProjectAdministrator.getProject(m_project);
			 tempProg = tempProj != null? tempProj.getProgram(m_program) : null; 
			 return tempProg != null? tempProg.getProgramCreationDate() : null;
		 }
		 else if (dataKey.getKey().equals(ITEM_CHANGE_DATE)) {
			 KvtProgram tempProg;
			 KvtProject tempProj;
			 tempProj = KvtProjectAdministrator.getProject(m_project);
			 tempProg = tempProj != null? tempProj.getProgram(m_program) : null; 
			 return tempProg != null? tempProg.getProgramModificationDate() : null;
		 }
		 return super.getData(dataKey);
	}
	
	
	/**
	 * Values are stored as given, and keys other than the three checkboxes are ignored without
	 * calling the superclass.
	 */
	public void setData(KvtVisItem dataKey, Object value) {
	  if (dataKey.getKey().equals(ITEM_AUTOSTART)) {
        attributes.put("auto", value);
        changed = true;
	  } 
	  else if (dataKey.getKey().equals(ITEM_STARTABLE)) {
        attributes.put("no_manual", value);
        changed = true;
	  } 
	  else if (dataKey.getKey().equals(ITEM_EXTERNAL)) {
        attributes.put("externally_visible", value);
        changed = true;
	  }
	}
	
	public Object getDataModel(KvtVisItem dataKey) {
		return null;
	}
	
	public void executeCommand(String commandKey) {
		// Two OK keys are accepted. Without a loaded program, OK only closes the dialog.
		if ( commandKey.equals("ProgramInfoDialog.menu.ok") || commandKey.equals("General.menu.ok") ) {
			if (m_program != null) {
				KvtProgram tempProg	;
				KvtProject tempProj;
				tempProj = KvtProjectAdministrator.getProject(m_project);
				tempProg = tempProj != null? tempProj.getProgram(m_program) : null; 
				// If the program was removed after the dialog opened, nothing is saved but the
				// state is still cleared.
				if (tempProg != null) {
				  //attributen schreiben
          			saveAttributes(tempProg.getStructProgram());
          			KvtProjectAdministrator.fireProgramStateChanged(tempProg);
				}
				m_program = null;
				attributes = null;
				changed = false;
			}
		} 
		else if ( commandKey.equals("General.menu.cancel")) {
  		    m_program = null;
			attributes = null;
			changed = false;
		}
		// Every command, including unrecognised ones, closes the dialog.
		fireCloseController(this);
	}
	
	/**
	 * Pending edits are discarded without saving, because the remembered program may no longer
	 * exist.
	 */
	public void projectListChanged() {
		m_program = null;
		attributes = null;
		changed = false;
		fireCloseController(this);
	}
	
	public void projectStateChanged(KvtProject prj) {
	}
	
	public void programStateChanged(KvtProgram prog) {
	}
}

/*
 * Collects a project name and a program name for a new project and hands both to a listener. Each
 * edit passes through setData, which stores a name only when checkValue accepts it. It then
 * enables OK only while both names are non-blank. OK sends the names with the inherited isExternal
 * flag, and both OK and Cancel close without reaching the parent's command handling.
 */
package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtTextVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.teach.dfl.dir.KDirEntry;

public class KvtNewProjectDialogController extends KvtProjectEditDialogController {

    private String m_programname = "";
    private String m_projectname = "";
    private static final String ITEM_PROJECT_NAME = "NewProjectDialogProject";
    private static final String ITEM_PROGRAM_NAME = "NewProjectDialogProgram";


    public KvtNewProjectDialogController(KvtNewPrjPrgListener l) {
    	super(l, (KDirEntry)null,null, 0);
        setVisModelKey("KvtNewProjectDialogController");
    }
    
	public String getDialogTitle() {
		return getTranslationText("ProjectEditDialog.msg.titleProject");
	}

    protected KvtVisModel createVisModel(){
    	KvtVisModel model = super.createVisModel();
		if (model != null) {
			KvtVisItem item;
			// limit the input length of project and program names
		    item = getVisItem(ITEM_PROJECT_NAME);
		    if (item instanceof KvtTextVisItem) {
		   		((KvtTextVisItem)item).setMaxInput(32);
		   	}
		   	item = getVisItem(ITEM_PROGRAM_NAME);
		    if (item instanceof KvtTextVisItem) {
		   		((KvtTextVisItem)item).setMaxInput(32);
		   	}	    	
		}
		return model;
    }
    
    public Object getData(KvtVisItem item){
        if (item.getKey().equals(ITEM_PROJECT_NAME)) {
            return m_projectname;
        }
        else if (item.getKey().equals(ITEM_PROGRAM_NAME)){
            return m_programname;
        }
        else
        	return super.getData(item);
    }
    
    public void setData(KvtVisItem item, Object value) {
        if (item.getKey().equals("NewProjectDialogProgram")) {
			// When the system flag is set, the input is lowercased before checking. A null from
			// checkValue rejects the value and keeps the previous name.
			if (KvtSystem.VARIABLES_TO_UPPER_CASE)
				value = ((String)value).toLowerCase();			
	    	if (checkValue((String)value, false) != null)
	    		m_programname = (String)value;
            // The change event is fired whether or not the value was accepted.
            fireVisItemChanged("NewProjectDialogProgram", KvtChangedEvent.VALUE);
        }
        else if(item.getKey().equals("NewProjectDialogProject")) {
			if (KvtSystem.VARIABLES_TO_UPPER_CASE)
				value = ((String)value).toLowerCase();			
	    	// The project name follows the same rule as the program name, but checkValue is passed
	    	// true here.
	    	if (checkValue((String)value, true) != null)
				m_projectname = (String)value;
			
            fireVisItemChanged("NewProjectDialogProject", KvtChangedEvent.VALUE);
        }
        
        // checkMenu runs after every edit, including edits to items of the parent dialog, and
        // before the parent also receives the value.
        checkMenu();
        super.setData(item, value);
    }
    
    protected void checkMenu() {
        // OK is enabled only when both trimmed names are non-empty, so project "demo" with a
        // program of two spaces leaves it disabled.
        getCommandModel().setCommandEnabled("General.menu.ok", !(m_programname.trim().equals("") || m_projectname.trim().equals("")));
    }



    public void executeCommand(String commandKey) {
        
        // OK passes both names and the inherited isExternal flag. The returns keep OK and Cancel
        // from reaching the parent's executeCommand.
        if(commandKey.equals("General.menu.ok")){
            m_listener.newNamesEntered(m_projectname, m_programname, isExternal);
            fireCloseController(this);
            return;
        }
        else if(commandKey.equals("General.menu.cancel")){
            fireCloseController(this);
            return;
        }   
        
        super.executeCommand(commandKey);
    }
}

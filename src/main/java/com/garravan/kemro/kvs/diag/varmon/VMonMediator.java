/*
 * Runs the variable-monitor view: a combo box of variable-group names, a table showing the
 * selected group's variables, and the group files handled through VMonGroupList. checkVarGroups
 * reads the group names, drops invalid ones, and fills the combo sorted without regard to case;
 * selectGroup then restores the earlier selection. Combo events reach actionPerformed, which
 * handles unsaved changes, deactivates the old group, reloads the table and activates the new
 * group. selectedGroup and m_inputAllowed are shared by every method, and each table rebuild calls
 * disableItems again when input is off. setComboBox must be called before any method that reads
 * m_groupSelection.
 */
package com.garravan.kemro.kvs.diag.varmon;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.KvComboListBox;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kvs.control.KvsListViewTableModel;
import com.garravan.kemro.plc.network.FileInfo;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.AbstractTreeSort;
import com.garravan.util.Config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

public class VMonMediator implements ActionListener
{
    /**
     * Column keys for the table model, in display order: name, value, unit.
     */
    private static final String[] headerKeys =
    {
        "name",
        "value",
        "unit"
    };
    
    private KvDefaultListModel comboModel;
    private VMonTableModel tableModel;
    
    private VMonGroupList groupList;
    private VMonGroup selectedGroup;
    
    private Category CAT = Category.getInstance(VMonMediator.class.getName());
    private KvComboListBox m_groupSelection;
    
    private VMonTable m_table;
    
    private boolean m_inputAllowed;

    /**
     * The table is built on the same model that getTableModel returns. The combo model is only
     * exposed through getComboModel, for the view to attach.
     */
    public VMonMediator()
    {
        comboModel = new KvDefaultListModel();
        tableModel = new VMonTableModel(headerKeys);
        groupList = new VMonGroupList();
        
        m_table = new VMonTable(getTableModel());
    }

    
    /**
     * Clears the contents of each model and list before dropping the reference to it. After this,
     * only the fields are null; nothing rebuilds them.
     */
    public void connectionLost()
    {
        comboModel.removeAll();
        comboModel = null;
        tableModel.removeAll();
        groupList.removeAllGroups();
        groupList = null;
        if (selectedGroup != null) // none before a group is chosen
            selectedGroup.removeAll();
        selectedGroup = null;
        
        m_groupSelection = null;
        m_table.removeAll();
        m_table = null;
    }
    
    

    //
    // variable groups verwalten
    //

    /**
     * Gruppennamen lesen und anzeigen.
     */  
    void checkVarGroups() 
    {
      // Stays null until the first invalid name, so the error dialog only appears when at least
      // one name is rejected.
      StringBuffer invalidGroups = null;

      try 
      {
        groupList.createGroupDir();
      }
      catch (Exception e)
      {
        // A failure to create the group directory is only logged at debug level, and reading the
        // list still goes ahead.
        CAT.debug(null, e);
      }
      
      try 
      {
        // A failed read is shown to the user, but the combo is still rebuilt from whatever names
        // getGroupNames returns.
        groupList.readGroupList();

      }
      catch (Exception e)
      {
        CAT.error(null, e);
        KvMessageDialog.showException(e, true, null);
      }
      
      if (selectedGroup != null)
        selectedGroup.hasChanged();

      Vector v = groupList.getGroupNames();
      if (v != null) 
        {
    	// The current selection is saved before the combo is cleared, so selectGroup can restore
    	// it or fall back to the first entry if that group is gone.
    	String selection =(String) m_groupSelection.getSelectedItem();
        // writeBegin/writeFinish bracket the whole rebuild, and the finally block closes the
        // bracket even if sorting or adding throws.
        comboModel.writeBegin();
        try 
        {
          comboModel.removeAll();
          new GroupSort().sort(v);
          Enumeration en = v.elements();
          while (en.hasMoreElements()) 
          {
            String name = (String) en.nextElement();
            
            if (checkGroupName(name)) {
                comboModel.addData(name);
              }
              else {
                if (invalidGroups == null)
                  invalidGroups = new StringBuffer();
                // Each rejected name is listed on its own line as a file name, for example "2axis"
                // becomes "2axis.XML".
                invalidGroups.append(name);
                invalidGroups.append(".XML\n");
              }
            }  
        }
        finally
        {
          comboModel.writeFinish();
        }
        
        if (invalidGroups != null) 
        {
	      String errorMsg = VarMon.getString("hdrInvalidGroupNames");
	                         
	      VMonErrorDialog errorDialog = new VMonErrorDialog (errorMsg,invalidGroups.toString());
		  errorDialog.showDialog();
        }
        
        selectGroup(selection);
      }
    }

    
    /**
     * Read variable-group contents and fill table
     */
    private void activateVarGroup(String groupName)
    {
      try 
      {
        // The group becomes selectedGroup even if reading its variables then throws. The error
        // message names the group's file path from getPath.
        selectedGroup = groupList.getVarGroup(groupName);
        if (selectedGroup != null)
        {
          Vector g = selectedGroup.getAllVars();
          if (g != null) 
          {
            // The -1 is passed unchanged to the table model with the group's variables.
            tableModel.addGroup(g, -1);
            if(!m_inputAllowed)
            	tableModel.disableItems();
          }
        }
      }
      catch (Exception e)
      {
        CAT.error(null, e);
        
        String errorMessage = VarMon.getString("msgErrorReadingGroup") + " ";
        String errorTitle = VarMon.getString("hdrErrorReadingGroup");
        KvMessageDialog.showInfoMessage(errorMessage+groupList.getPath(groupName), errorTitle, true, null);
      }                  
    }

    
    /**
     * Add a 'new' group.
     */  
    void addGroup(String groupName) {
      // The group is created in the list first, so the sorted names below already contain
      // groupName and indexOf finds it.
      groupList.createGroup(groupName);
      activateVarGroup(groupName);

      // position in list and select
      Vector v = groupList.getGroupNames();
      if (v != null) 
      {
        // sort group names
        new GroupSort().sort(v);
      }
      // idx is the position among the valid names of the sorted list: at or past the combo size
      // the name is appended, otherwise it is inserted at idx.
      int idx = 0;
      // Example: sorted names [alpha, Beta, 9x, gamma] and new "gamma" give pos 3. Only alpha and
      // Beta pass checkGroupName, so idx is 2. The combo holds [alpha, Beta], size 2, so gamma is
      // appended. With [alpha, gamma, zeta] and combo [alpha, zeta], idx 1 inserts gamma between
      // them.
      for (int i = 0, pos = v.indexOf(groupName); i < pos; i++)
        if (checkGroupName((String) v.elementAt(i)))
          idx++;
      if (idx >= comboModel.getSize()) 
      {
        comboModel.writeBegin();
        try 
        {
          comboModel.addData(groupName);
        }
        finally
        {
          comboModel.writeFinish();
        }
      }
      else 
      {
        comboModel.writeBegin();
        try 
        {
          comboModel.addData(groupName, idx);
        }
        finally
        {
          comboModel.writeFinish();
        }
      }
    }
    
    
    /**
     * Add a single variable. 
     */
    void addVar(KVariable var)
    {
      Vector v = new Vector();
      v.addElement(var);
      addVariables(v);
    }
    
    /**
     * Adds a group of variables. 
     */
    void addVariables(Vector vars) 
    {
        // create group, if none exists
    	Vector names = groupList.getGroupNames();    	
        
        
        // With no groups at all, the new-group dialog opens first. If no group is selected
        // afterwards, the variables are not added.
        if (names == null ||  names.size() == 0 )
	        createNewGroup();
        
        if (selectedGroup != null) 
        {    	
          // stop selected group
          selectedGroup.deactivate();
          // The group is deactivated before its contents change. This method does not reactivate
          // it.
          selectedGroup.addVars(vars);
          
          // also add to tableModel
          tableModel.writeBegin();
          try 
          {
            // The table is rebuilt from the whole group rather than just the added variables, so
            // rows follow the group's own order.
            tableModel.removeAll();
            tableModel.addGroup(selectedGroup.getAllVars(), -1);
            if(!m_inputAllowed)
            	tableModel.disableItems();
          }
          finally
          {
            tableModel.writeFinish();
          }
          // Rows are deselected because their indices no longer match after the rebuild.
          m_table.deselectAllRows();
        }    
    }
    
    /**
     *  Dialog to create a new group.
     */
    void createNewGroup() 
    {
      KvDialog diskDialog = new VMonDiskDialog (this);
      diskDialog.startInterrupted(true);
      diskDialog.showDialog();
    }
    
    
    /*
     *  remove a single variable.
     */
    void removeVariable(KVariable variable) {
      // Requires a selected group. The group is stopped while the variable is removed from both
      // the group and the table, then restarted. disableItems is reapplied after the refresh.
      selectedGroup.deactivate();
      selectedGroup.removeVariable(variable);
      tableModel.removeVariable(variable);
      selectedGroup.activate();
      tableModel.refresh();
      if(!m_inputAllowed)
          tableModel.disableItems();
    }
    
    void removeAll() {
      if (selectedGroup != null) {
        selectedGroup.deactivate();
        selectedGroup.removeAll();
      }
      tableModel.removeAll();
      m_table.deselectAllRows();
    }    
    
    void removeAllGroups() 
    {
      // Only clears the temporary variables held by HmiVariableService; the group list and combo
      // are not touched.
      HmiVariableService.getService().clearTempVariables();
    }    
    
    void selectGroup(String groupName) {
    	
        // With an empty combo nothing is selected. A null name means the combo's current item, or
        // the first entry if none is selected. A name not in the combo also falls back to the
        // first entry.
        if (comboModel.getSize() > 0){
        	if (groupName == null){
//        	get actual name
        	groupName = (String) m_groupSelection.getSelectedItem();
//      	if no name was selected
        	if (groupName == null)
        		groupName = (String)comboModel.getElementAt(0);
      		}
        	else {
//      		if there is no group with this name
        		if (comboModel.getIndexOf(groupName) < 0){
//        			select first group as default
        			groupName = (String)comboModel.getElementAt(0);
        		}
        	}

        m_groupSelection.setSelectedItem(groupName);

    	}     	  
    }
    
    /**
     * Requires a selected group, because the flag is set on it before the switch.
     */
    void selectGroup(String s, boolean neueGroup) {
    	// Marks the current group as new according to the flag, so a later checkGroupChanged
    	// saves a new group without asking.
    	selectedGroup.setNewGroup(neueGroup);
    	selectGroup(s);     	  
    }
    boolean isGroupAvailable(String Name){
    	// Exact, case-sensitive match against the group list's names, not the filtered combo
    	// contents.
    	if(groupList.getGroupNames().indexOf(Name)>=0)
    		return true;
    	else
    		return false;
    }
    
    /**
     * ComboBox listener
     */  
    public void actionPerformed(ActionEvent e) 
    {
      Object item = ((KvComboListBox) e.getSource()).getSelectedItem();
      if (item == null) 
    	  return;
      
      String selection = item.toString();
      // check for changed group
      checkGroupChanged();
      if (selection != null) 
      {
        // clean up old group
        if (    (selectedGroup == null) ||
                (selection.compareTo(selectedGroup.getName()) != 0)  ) 
        {
            if (selectedGroup != null)
        	selectedGroup.deactivate();
        }
      }

      tableModel.removeAll();
      m_table.deselectAllRows();
        
      if (selection != null) 
      {
        activateVarGroup(selection);
        // The chosen name is saved under the property key "VMonGroup".
        Config.writeProperty("VMonGroup",selection);
          
        tableModel.refresh();
        m_table.invalidate();
 

        if(!m_inputAllowed)
          tableModel.disableItems();
        // Activation comes last, after the table is filled and disabled as needed.
        selectedGroup.activate();
      } 
    }

    
    /*
     *  check for changed group
     */
    void checkGroupChanged() 
    {
      // check for changed group
      if (    (selectedGroup != null) &&
              (selectedGroup.hasChanged())  ) 
      {
        // A new group has no file yet, so it is written without asking. The flag is then cleared
        // so later changes prompt.
        if (selectedGroup.isNewGroup()){
        	// save new group
        	writeSelectedGroup();
        	selectedGroup.setNewGroup(false);
        }else{
        	// previously read group
        	String msg = VarMon.getString("hdrErrorGroupNotSaved");
        	// Option 0 writes the group. Any other choice re-reads it from its file, discarding
        	// the edits; refreshSelectedGroup removes the group entirely if that read fails.
        	KvMessageDialog.showConfirmDialog(
  		      VarMon.getString("msgErrorGroupNotSaved"), 
  		      msg, 
  		      3, 
  		      true, 
  		      new KvDialogInfoInterface(){
  		    	public boolean getPressedOption(int option){
  		    		if (option == 0)
  			  			writeSelectedGroup();
  			    	else
  			    		refreshSelectedGroup();
  		    		return true;
  		    	}  		      
  		      });
        }
      }
    }

    
    /**
     * Accepts ASCII names only: "_motor.v2" passes, while "2axis" (leading digit) and "a b"
     * (space) fail. Letters outside A–Z/a–z are rejected. checkVarGroups and addGroup use it to
     * decide which names appear in the combo.
     */
    boolean checkGroupName(String name) 
    {
      // must have at least one character
      if (name.length() <= 0)
        return false;
        
      // first char must be letter or underline
      char c = name.charAt(0);
      if (    (c >= 'A') && (c <= 'Z') ||
              (c >= 'a') && (c <= 'z') ||
              (c == '_')   ) 
      {
      }
      else {
        return false;
      }
      
      // following char must be alphanumeric or '-', '.' or '_'
      for (int i = 1; i < name.length(); i++) 
      {
        c = name.charAt(i);
        if (    ((c >= '0') && (c <= '9')) ||
                ((c >= 'A') && (c <= 'Z')) ||
                ((c >= 'a') && (c <= 'z')) ||
                (c == '-') || (c == '.') || (c == '_')  ) 
        {
        }
        else {
          return false;
        }
      }
      
      return true;
    }
    
    
    /**
     * Activate / Deactivate variable group.
     */  
    void activate() {
      if (selectedGroup != null) 
      {
        selectedGroup.activate();       
      }
    }
    void deactivate() {
      if (selectedGroup != null) 
      {
        selectedGroup.deactivate();
      }
    }
    /**
     * Resource get methods.
     */  
    KvListModelInterface getComboModel() 
    {
        return comboModel;
    }
    KvsListViewTableModel getTableModel() 
    {
       return tableModel;
    }



    
    //------------------------------------------------------------
    // read and write files
    //------------------------------------------------------------
    

    void writeSelectedGroup() 
    {
      if (selectedGroup != null) 
      {
        try 
        {
        // A write failure is logged and shown together with the group's file path; the group stays
        // selected and keeps its changed state.
        groupList.writeGroup(selectedGroup);
        }
        catch (Exception e)
        {
          String errorMessage = VarMon.getString("msgErrorWritingGroup") + " ";
    	    String errorTitle = VarMon.getString("hdrErrorWritingGroup");
    	    CAT.error(null, e);
    	    KvMessageDialog.showInfoMessage(errorMessage+groupList.getPath(selectedGroup.getName()),errorTitle, true, null);
        }
      }
    }
    
    
    void readSelectedGroup() 
    {
      if (selectedGroup != null) 
      {
        try 
        {
          	groupList.readGroup(selectedGroup);
			}
        catch (Exception e)
        {
          String errorMessage = VarMon.getString("msgErrorReadingGroup") + " ";
    	    String errorTitle = VarMon.getString("hdrErrorReadingGroup");
    	    CAT.error(null, e);
    	    KvMessageDialog.showInfoMessage(errorMessage+groupList.getPath(selectedGroup.getName()),errorTitle, true, null);
        }
      }
    }
    	
    void refreshSelectedGroup(){
        if (selectedGroup != null) 
        {
          try 
          {
          	// Unlike readSelectedGroup, a failure is only logged at debug level and the group is
          	// removed rather than reported.
          	groupList.readGroup(selectedGroup);
			}
          catch (Exception e)
          {
      	    CAT.debug(null, e);
      	    removeSelectedGroup();
          }
        }
    }
    
    void removeSelectedGroup() 
    {
    if (selectedGroup != null) 
    {
      // The steps run in this order: stop the group, delete it, clear the table, capture the name
      // before selectedGroup is nulled, then remove the name from the list and combo and delete
      // its file. A failure in the final file deletion is only logged.
      selectedGroup.deactivate();
      selectedGroup.deleteGroup();

      tableModel.writeBegin();
      try 
      {
        tableModel.removeAll();
      }
      finally 
      {
        tableModel.writeFinish();
      }
      
      m_table.deselectAllRows();

      String name = selectedGroup.getName();
      selectedGroup = null;
      groupList.removeGroup(name);
      comboModel.writeBegin();
      try  {
        comboModel.removeData(name);
      }
      finally  {
        comboModel.writeFinish();
      }
      // delete selected group;
      try    {
      	  groupList.deleteGroup(name);
        }
        catch (Exception e)
        {
      	  CAT.error(null, e);
        }
      }
    }    



	/**
	 * Must be called before checkVarGroups, selectGroup or getSelectedGroup, which all read this
	 * combo.
	 */
	public void setComboBox(KvComboListBox m_groupSelection) {
		this.m_groupSelection = m_groupSelection;
	}
	public String getSelectedGroup() {
		// Expects the combo to have a selected item.
		return m_groupSelection.getSelectedItem().toString();
	}

	public static void main(String[] args) {
		
	}
	
	public void storeCurrentDirInfo(){
		
	}

    /**
     * Collects FileInfo entries in four separate lists (new, deleted, modified, recent). The
     * getters return the live vectors themselves, not copies.
     */
    final class DirCompResult {
		private Vector newFiles = new Vector();
		private Vector delFiles = new Vector();
		private Vector modifiedFiles = new Vector();
		private Vector recentFiles = new Vector();

		public void addNewFile(FileInfo newFile) {
			newFiles.addElement(newFile);
		}

		public void addDelFile(FileInfo delFile) {
			delFiles.addElement(delFile);
		}

		public void addModifiedFile(FileInfo modifiedFile) {
			modifiedFiles.addElement(modifiedFile);
		}

		public void addRecentFile(FileInfo recentFile) {
			recentFiles.addElement(recentFile);
		}

		public Vector getDelFiles() {
			return delFiles;
		}

		public Vector getModifiedFiles() {
			return modifiedFiles;
		}

		public Vector getNewFiles() {
			return newFiles;
		}

		public Vector getRecentFiles() {
			return recentFiles;
		}
	}
    
    public VMonTable getTable()
    {
    	return m_table;
    }
    

	public void setInputAllowed(boolean b) 
	{
		// Turning input off disables the current rows at once. Turning it on only stops later
		// rebuilds from disabling rows.
		this.m_inputAllowed = b;
		
		if(!m_inputAllowed)
      	   tableModel.disableItems();
	}

    //------------------------------------------------------------
    // class GroupSort (alphabetisch sortieren, ohne Gross-Klein)
    //------------------------------------------------------------


    private final class GroupSort extends AbstractTreeSort {
      /**
       * Returns true only when lo sorts strictly before hi after lower-casing both. For example,
       * "alpha" comes before "Beta" because "alpha" < "beta".
       */
      protected boolean compare(Object lo, Object hi) {
        return ((String) lo).toLowerCase()
          .compareTo(((String) hi).toLowerCase()) < 0;
      }

      private AbstractTreeSort createInstance() {
        return new GroupSort();
      }
    }
	
}

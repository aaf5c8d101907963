/*
 * Collects a variable name, a type from a filtered list and a destination scope (program, project
 * or global), then creates that variable in the structure tree. The constructor builds the type
 * list with getTypes, preselects a type and fixes the starting destination, which is either taken
 * from the static lastVarDestination or derived from the scope node. getData and getDataModel feed
 * the view; setData checks each typed name through checkName, checkInScope and the check helpers,
 * and records the type and scope picks. On OK, okPressed walks up from m_scope to the target node,
 * checks the name against it again, adds the variable, writes its value back and answers the
 * listener. lastVarDestination is shared by every instance; it is seeded from configuration and
 * updated only after a variable is created.
 */
package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.program.KvtUserTypeAdministrator;
import com.garravan.kemro.kvs.teach.data.program.KvtVarManager;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.dialog.KvtProjectChangedErrorDialog;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelection;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.util.KvtErrMsgAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.edit.KEditKW;
import com.garravan.kemro.teach.dfl.structural.KStructGlobal;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructNodeVector;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeUnit;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.util.Config;

import java.util.Enumeration;
import java.util.Vector;

/**
  * Dialog for creating a new variable
  */
public class KvtNewVarDialogController extends KvtAbstractXmlDialogController {

	// destination scope
	/**
	  * The variable is a program variable
	  */
	public static final int DEST_PROGRAM = 1;
	/**
	  * The variable is a project variable
	  */
	public static final int DEST_PROJECT = 2;
	/**
	  * The variable is a global variable
	  */
	public static final int DEST_GLOBAL = 3;	 
		 
	// items
	private static final String ITEM_NAME = "NewVarDialogName";
	private static final String ITEM_TYPE = "NewVarDialogType";
	private static final String ITEM_SCOPE = "NewVarDialogScope";
	// menu
	protected static final String MENU_OK = "General.menu.ok";
	private static final String MENU_CANCEL = "General.menu.cancel";
	/**
	 * Enabled only while the selected type has a prefix from
	 * KvtUserTypeAdministrator.getPrefixFor, because proposing a name needs that type.
	 */
	private static final String MENU_PROPOSE = "NewVarDialog.menu.propose";
	/**
	 * Shared by all dialogs; it gives the starting destination when allowShowChecks is true and is
	 * overwritten only by a successful okPressed.
	 */
	private static int lastVarDestination;
		
	static {
		// Only the value program, trimmed and compared ignoring case, selects DEST_PROGRAM; every
		// other value, including global, gives DEST_PROJECT.
		String varDestination = Config.getStringProperty("defaultVarScope","project");
		varDestination = varDestination.trim();
		if (varDestination==null || varDestination.equalsIgnoreCase("program"))
			lastVarDestination = DEST_PROGRAM;
		else	
			lastVarDestination = DEST_PROJECT;
	}
	
	// valid variable type
	private final KStructType [] m_types;
	/**
	 * Node the dialog was opened on; okPressed, findType and checkInScope all start their upward
	 * walks from here.
	 */
	private final KStructNode m_scope;
	/**
	 * Type names shown in the type list; m_selectedIndex is an index into this vector.
	 */
	private final Vector m_varTypes;
	// selected variable destination
	private int m_varDestination;
	/**
	  * name of the variable
	  */
	protected String m_name;
	/**
	 * Name of the selected type, resolved to a node by findType when needed; it stays null when
	 * m_varTypes is empty.
	 */
	private String m_type;
	private Integer m_selectedIndex;
	private final KvtControllerResponseListener m_listener;
	
	/**
	  * @param typeList - the variable has to be supported by this structtype list
	  * @param scope - the node in which the variable is created
	  * @param keyPrefix - the translation key prefix of this dialog within the configured language files
	  */
	public KvtNewVarDialogController(KStructType [] typeList, KStructNode scope, boolean allowShowChecks, String keyPrefix, KvtControllerResponseListener response) {
		setVisModelKey(keyPrefix);
		setCommandModelKey(keyPrefix);
		m_listener = response;
		m_types = typeList;
		m_scope = scope;
		m_varTypes = getTypes(m_types, m_scope);
		KStructType t = null;
		m_selectedIndex = new Integer( 0 );
		// With no types, m_type and t stay null, so the propose command is left as the command
		// model has it.
		if (m_varTypes.size()>0) {
		  int i = 0;
		  // For a single unit-type filter, the first listed type whose node carries the default
		  // attribute is preselected, e.g. for [A, B, C] where only B has it: i=0 clears A, i=1
		  // sets index 1 and the loop stops because t is set.
		  if(typeList != null && typeList.length == 1 && typeList[0] instanceof KStructTypeUnit) {
		  	do {
				m_type = (String)m_varTypes.elementAt(i);
				t = findType(m_type);
				if(t == null || !((KStructNode) t).containsAttribute("default")) {
					m_type = null;
					t = null;
				}
				else {
					m_selectedIndex = new Integer( i );
				}
				++i;
			} while(i < m_varTypes.size() && t == null);
		  }
		  // Fallback to the first entry; m_selectedIndex is still 0 here because it is only
		  // changed when a default type is found.
		  if(t == null) {
			m_type = (String)m_varTypes.elementAt(0);
			t = findType(m_type);
		}
		}
		
		KvtCommandModel cmdModel = getCommandModel();
		if (cmdModel!=null && t!=null)
			cmdModel.setCommandEnabled(MENU_PROPOSE,KvtUserTypeAdministrator.getPrefixFor(t)!=null);		
		// With allowShowChecks the user may pick the scope, starting from the last used one;
		// otherwise the scope follows the node class and the scope list is locked. A routine or
		// any other node falls to DEST_PROGRAM.
		if (allowShowChecks)
			m_varDestination = lastVarDestination;
		else {
			if (scope instanceof KStructGlobal) 
				m_varDestination = DEST_GLOBAL;
			else
			if (scope instanceof KStructProject)
				m_varDestination = DEST_PROJECT;
			else
				m_varDestination = DEST_PROGRAM;
			getVisModel().getVisItem(ITEM_SCOPE).setEnabled(false);
		}			
	}
	
	/**
	  * get the variable type names that are either in the scope or extented with any struct type.
	  * @param scope - the variable has to be supported by this structtype list
	  */
	private Vector getTypes(KStructType [] filterList, KStructNode scope ) {
	  // A null filter lists all new-variable user types and ignores scope; otherwise the lists for
	  // each filter type are merged in first-seen order, and contains drops entries equal to one
	  // already added.
	  Vector allTypes;
	  if(filterList == null) {
	  	allTypes = KvtUserTypeAdministrator.getNewVarUserTypes(false);
	  }
	  else {
		allTypes = new Vector();
  		for(int i = 0; i < filterList.length; ++i) {
  			final Vector filterTypes = KvtUserTypeAdministrator.getNewVarUserTypes(filterList[i], scope);
			for(Enumeration e = filterTypes.elements(); e.hasMoreElements();) {
				final Object newElement = e.nextElement();
				if(!allTypes.contains(newElement)) {
					allTypes.addElement(newElement);
				}
			}
		}
	  }
	  return allTypes;	  
	}

	/**
	  * Get the data for the given item.<br>
	  * <ul>
	  *   <li>ITEM_TYPE: data = KvtSelection with the index of the variable type</li>
	  * </ul>
	  */
	public Object getData(KvtVisItem item) {
		// The scope list index is the destination minus one, so DEST_PROGRAM 1 shows as row 0,
		// matching the row order built in getDataModel.
		if (item.getKey().equals(ITEM_SCOPE))
			return new KvtSelection(new Integer(m_varDestination-1));
		if (item.getKey().equals(ITEM_NAME))
			return m_name;
		else if (item.getKey().equals(ITEM_TYPE))
			return new KvtSelection(m_selectedIndex);
		return super.getData(item);
	}

	/**
	  * Get the data model for the given item.<br>
	  * <ul>
	  *   <li>ITEM_TYPE: data model = Vector with all types in the current module</li>
	  * </ul>
	  */
	public Object getDataModel(KvtVisItem item) {
		if (item.getKey().equals(ITEM_TYPE))
			return new KvDefaultListModel(m_varTypes);
		else if (item.getKey().equals(ITEM_SCOPE)) {
			// Row order must stay program, project, global so that row index plus one equals the
			// DEST_ constants.
			Vector v = new Vector(3);
			v.addElement(getTranslationText("NewVarDialog.label.programVariable"));
			v.addElement(getTranslationText("NewVarDialog.label.projectVariable"));
			v.addElement(getTranslationText("NewVarDialog.label.globalVariable"));
			return new KvDefaultListModel(v);
		}
		return super.getDataModel(item);
	}
	
	/**
	  * Method which informs the controller, that the data of an item had been changed.<br>
	  * <ul>
	  *   <li>ITEM_NAME: data = String with the variable name</li>
	  *   <li>ITEM_TYPE: data = KvtSelection with the index of the variable type</li>
	  * </ul>
	  */
	public void setData(KvtVisItem item, Object data) {
		// The name is uppercased first when configured, and the trimmed text is checked. A
		// rejected name leaves m_name as it was, and the change event still fires so the view
		// shows the kept value. OK is enabled only for a non-blank name.
		if (item.getKey().equals(ITEM_NAME)) {
			// check the state of data
			if(KvtSystem.VARIABLES_TO_UPPER_CASE) {
				data = ((String)data).toUpperCase();
			}
			if (checkName(((String)data).trim())) {
				m_name = (String) data;
				getCommandModel().setCommandEnabled(MENU_OK, !(m_name.trim().equals("")));
			}
			fireVisItemChanged(ITEM_NAME, KvtChangedEvent.VALUE);
		}	
		else if (item.getKey().equals(ITEM_TYPE)) {
			// Keeps the index and the name in step; the propose command is enabled again only if
			// the newly chosen type has a prefix.
			m_selectedIndex = ((KvtSelection) data).getSelection();
			m_type = (String)m_varTypes.elementAt((m_selectedIndex).intValue());
			final KStructType t = findType(m_type);
			final boolean prefixAvalilable = KvtUserTypeAdministrator.getPrefixFor(t)!=null;
			getCommandModel().setCommandEnabled(MENU_PROPOSE, prefixAvalilable);				
		}
		else if (item.getKey().equals(ITEM_SCOPE)) {
			// Converts the row back to a DEST_ constant by adding one; data of any other class is
			// ignored here.
			if (data instanceof KvtSelection)
				m_varDestination = ((KvtSelection)data).getSel()+1;
		}	
		super.setData(item, data);	
	}

	/**
	 * Executes the command with the given command key
	 * <ul>
	 *   <li>MENU_PROPOSE: proposes a name for the selected type</li>
	 *   <li>MENU_CANCEL: closes the dialog</li>
	 *   <li>MENU_OK: creates the variable and closes the dialog</li>
	 * </ul>
	 */
	public void executeCommand(String commandKey) {

		// The proposal is the base name from createNameFor followed by the next sequence number in
		// m_scope; a base pos with next number 3 gives pos3. It skips checkName and enables OK
		// directly.
		if (commandKey.equals(MENU_PROPOSE)) {
			
			KStructType t = findType(m_type);
			
			if (t!=null) {
				String n = KvtStatementAdministrator.createNameFor(t);
				m_name = n + KvtStatementAdministrator.getNextVarSequenceNumber(n, m_scope);
				if(KvtSystem.VARIABLES_TO_UPPER_CASE) {
					m_name = m_name.toUpperCase();
				}
				getCommandModel().setCommandEnabled(MENU_OK, true);			
				fireVisItemChanged(ITEM_NAME, KvtChangedEvent.VALUE);
			}
			
		}
		else if (commandKey.equals(MENU_CANCEL)) {
			// The dialog closes before the listener receives CANCEL.
			fireCloseController(this);
			if (m_listener!=null)
				m_listener.respond(this, "CANCEL");
		}
		else if (commandKey.equals(MENU_OK)) {
			// okPressed runs first, and the controller is closed whatever it returns;
			// super.executeCommand is reached for every key.
			okPressed();
			fireCloseController(this);
		}
		super.executeCommand(commandKey);
	}

	/**
	 * Returns true only when a variable was created and the listener was told. It returns false
	 * after every error message, and also without any message when no ancestor of the needed class
	 * exists.
	 */
	private boolean okPressed() {
		boolean glob = false, ok = true;

		KStructNode n = m_scope;

		// Project and global variables are both added with the global flag set.
		if (m_varDestination == DEST_GLOBAL || m_varDestination == DEST_PROJECT)
			glob = true;

		// Each walk stops at m_scope itself or its nearest ancestor of the destination class, or
		// at null if there is none.
		if (m_varDestination == DEST_GLOBAL)
			while (!(n instanceof KStructGlobal) && n != null) n=n.getParent();
		else if (m_varDestination == DEST_PROJECT)
			while (!(n instanceof KStructProject) && n != null) n=n.getParent();
		else if (m_varDestination == DEST_PROGRAM)
			while (!(n instanceof KStructProgram) && n != null) n=n.getParent();
		if (n == null) {
			ok = false;
		}

		if (ok && (n!=null)) {
			KStructType t = findType(m_type);
			if (t!=null) {
				String name = m_name.trim();
				// The name is checked again here because the chosen destination node can differ
				// from m_scope, the node checkName searched while typing.
				boolean used = KvtStatementAdministrator.checkInScope(name, n, true, true);
				if (n!=null && used) {
					String caption = getTranslationText("NewVarDialog.msg.titleError");
					String text = getTranslationText("NewVarDialog.msg.variableNameExist");
					this.fireOpenDialog(new KvtMessageDialogController(null, caption, text, KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
					return false;
				}
				else {
			        KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
			        
			        if (dfl != null) {
			            KStructVar var = null;
			            if (n!=null && !used) {
			                // After adding, the compiler error state is polled; if a
			                // project-changed error is active, the project of n is looked up, its
			                // error dialog is shown and this dialog closes without answering the
			                // listener.
			                var = KvtStatementAdministrator.addVariable(name,t,n, glob, false);
			                // check TC message
			                dfl.error.checkIncCompilerError();
			                if(KvtErrMsgAdministrator.projectChangedErrorActive()) {
			                    KStructNode node = n;
			                    while(node != null && !(node instanceof KStructProject)) {
			                        node = node.getParent();
			                    }
			                    
			                    if(node != null) {
			                        KvtProject project = KvtProjectAdministrator.getProject(node.getKey());
			                        if(project != null) {
			                            new KvtProjectChangedErrorDialog(this, project);
			                            fireCloseController(this);
			                            return false;
			                        }
			                    }
			                    
			                }
			            }
			            // A null var falls through to the create-error message below; on success
			            // the destination is remembered for later dialogs and the new value is
			            // written back using m_scope's project.
			            if (null!=var) {
			                lastVarDestination = m_varDestination;
			                final KStructVarWrapper variable = dfl.variable.createKStructVarWrapper(var);
			                if(variable != null) {
			                    KvtVarManager.writeBackValue(this, variable, m_scope.getKStructProject());
			                }
			                if (m_listener!=null) {
			                    m_listener.respond(this, var);
			                }
			                return true;
			            }
			        }
					String caption = getTranslationText("NewVarDialog.msg.titleError");
					String text = getTranslationText("NewVarDialog.msg.contentCreateVarError");
					this.fireOpenDialog(new KvtMessageDialogController(null, caption, text, KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
				}
			}
			else {
				// The unresolved type name is appended to the message after a space.
				String caption = getTranslationText("NewVarDialog.msg.titleError");
				String text = getTranslationText("NewVarDialog.msg.contentUnknownType");
				this.fireOpenDialog(new KvtMessageDialogController(null, caption, text + " " + m_type, KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
			}
		}
		return false;
	}
	
	/**
	 * Program scope searches the program's own types first, then its parent project; project and
	 * routine scopes start at a project. Each project searches types, then units, then moves to
	 * its parent. Any other scope returns null. The first match wins, and names are compared
	 * ignoring case.
	 */
	private KStructType findType(String typeName) {
		KStructProject prj = null;
		KStructType t = null;
		if (m_scope instanceof KStructProgram) {
			// type in program?	
			KStructNodeVector types = ((KStructProgram) m_scope).types;
			t = findTypeInVector(typeName, types);
			if (t!=null) return t;
			// type in project?
			prj = (KStructProject) ((KStructProgram) m_scope).getParent();
		}	
		else if (m_scope instanceof KStructProject) {
			prj = (KStructProject) m_scope; 
		}
		else if (m_scope instanceof KStructRoutine) {
			prj = ((KStructRoutine) m_scope).getKStructProject();
		}	
		while (prj!=null) {
			t = findTypeInVector(typeName, prj.types);
			if (t!=null) return t;
			t = findTypeInVector(typeName, prj.units);
			if (t!=null) return t;
			prj = (KStructProject) prj.getParent();			
		}
		return null;
	}

	/**
	 * Returns the first child whose key equals typeName ignoring case, or null when none does.
	 */
	private KStructType findTypeInVector( String typeName, KStructNodeVector v) {
		for (int i=0; i< v.getChildCount(); i++) {
			KStructType t = (KStructType) v.getChild(i);
			if (((KStructNode)t).getKey().equalsIgnoreCase(typeName)) return t;				
		}
		return null;
	}	
	
	 /**
	  * check the name for validitiy by using the character check and the current defined <br> 
	  * variable names
	  */
	private boolean checkName(String text){
		// The first character must lie in A-Z or a-z, so 1abc or _abc fails at index 0. Later
		// characters may also be digits or underscore, so a-b fails at the hyphen. Reserved words
		// and names already in scope are rejected next, each with its own message number.
		int i = 0;
		char ch =' ';
		boolean inUse;
		while(true) {
			if (i>=text.length())
				break;
			else {
				ch = text.charAt(i);
				if(i==0) { // first character
					if ( (ch<'A')||(ch>'z')||((ch>'Z')&&(ch<'a')) ) {
						showErrorDialog( ""+ch, 0);
		         		return false;
					}	
				}
				if ( ((ch>'z')||((ch>'Z')&&(ch<'a')||((ch>'9')&&(ch<'A')))||(ch<'0')) 
					&& !(ch=='_') ) {
					 // invalid character
					showErrorDialog( ""+ch, 0);
	         		return false;
				}
			}			
			i++;
		}
		if (KEditKW.isReserved(text,false)) {
			showErrorDialog( text, 1);
			return false;
		}
		if (checkInScope(text)) {
			showErrorDialog( text, 2);
			return false;
		}

		return true;
	}
	
	  /**
	  * check if the name of the variable is unique in it's current context.
	  */
	private boolean checkInScope(String name) {
		KStructNode n = m_scope;
		// check LOC
		if (n instanceof KStructRoutine) {
			// allCases is true, so routine members match only by exact case.
			if (checkInChildren(((KStructRoutine) n).variables, name, true, false)) 
				return true;	
			if (checkInChildren(((KStructRoutine) n).parameters, name, true, false)) 
				return true;	
			n = n.getParent();				
		}
		// check progam
		if (n instanceof KStructProgram) { 
			// checkOnlyGlobals is false, so non-global program members count as clashes too.
			if (checkProgramOrUnit(n,name, false))
				return true;	
			n = n.getParent();				
		}
		// check project
		if (n instanceof KStructProject) {
			if (checkProject(n, name)) 
				return true;		
			n = n.getParent();				
		}
		// check global			
		if (n instanceof KStructGlobal) {
			 if (checkProject(n, name)) 
				return true;		 
			n = n.getParent();				
		}
		return false;	
	}


	/**
	 * Only members flagged global are compared, with exact case, across the project's variables,
	 * routines, types and constants; after them come each program's and unit's own name and their
	 * global members.
	 */
	private boolean checkProject(KStructNode prj, String key) {
		if (prj instanceof KStructProject) {
			//  variables of actual project
			if (checkInChildren(((KStructProject) prj).variables, key, true, true))
				return true;	
			//  routines of actual project
			if (checkInChildren(((KStructProject) prj).routines, key, true, true))
				return true;	
			//  types of actual project
			if (checkInChildren(((KStructProject) prj).types, key, true, true)) 
				return true;	
			//  consts of actual project
			if (checkInChildren(((KStructProject) prj).constants, key, true, true))		
				return true;
			// check program	
			KStructNodeVector programs= ((KStructProject) prj).programs;
			if (programs!=null)	{
	 			for (int k=0; k < programs.getChildCount(); k++) {
	 				KStructNode actPrg = programs.getChild(k);
		 			if (checkProgramOrUnit( actPrg, key, true)) 
						return true;	
					
				}
			}
	 		KStructNodeVector units = ((KStructProject) prj).units;
	 		if (units!=null)	{
	 			for (int k=0; k < units.getChildCount(); k++) {
	 				KStructNode actUnit = units.getChild(k);
	 				if (checkProgramOrUnit(actUnit, key,true)) 
						return true;	
				}
			}		 		
		}
		return false;
	}


	/**
	 * With uppercase variables the keys must match exactly; otherwise case is ignored.
	 */
	private boolean checkName(KStructNode node, String key) {
		if(KvtSystem.VARIABLES_TO_UPPER_CASE)
			return ( key.equals(node.getKey()));
		else
			return ( key.equalsIgnoreCase(node.getKey()));
	}
	
	/**
	 * The node's own name is always compared; members are searched only when the node is a
	 * KStructProgram, so a unit is matched by its name alone.
	 */
	private boolean checkProgramOrUnit( KStructNode prg, String key, boolean checkOnlyGlobals) {
		if (checkName(prg, key) ) 
			return true;	
		if (prg instanceof KStructProgram)	{
			if ((checkInChildren(((KStructProgram) prg).variables, key, true, checkOnlyGlobals)) 
			|| (checkInChildren(((KStructProgram) prg).routines, key,true,checkOnlyGlobals)))
				return true;
			if ((checkInChildren(((KStructProgram) prg).types, key, true, checkOnlyGlobals))
			|| (checkInChildren(((KStructProgram) prg).constants, key, true, checkOnlyGlobals)))
				return true;
		}
		return false;	
	} 	

	/**
	 * A null vector yields false. When checkOnlyGlobals is set, non-global children are skipped;
	 * with allCases true the comparison is exact equals, otherwise it uses checkName.
	 */
	private boolean checkInChildren(KStructNodeVector v,String key, boolean allCases, boolean checkOnlyGlobals) {
		if (v != null)  {
			for (int i=0; i <v.getChildCount(); i++) {
				KStructNode child = v.getChild(i);
				if(!checkOnlyGlobals || child.isGlobal()) {
					if (allCases) { //case sensitiv compare
						if (key.equals(child.getKey()))
							return true;
					}
					else if (checkName(child, key)) 
						return true;
				}
			}
		}	
		return false;
	}

	/**
	 * type selects the message key suffix: 0 for a bad character, 1 for a reserved word, 2 for a
	 * name already in use. The offending text follows after a space.
	 */
	private void showErrorDialog(String key, int type) {		
		String caption = getTranslationText("NewVarDialog.msg.titleError");
		String text = getTranslationText("NewVarDialog.msg.contentError"+type)+" "+key;
		this.fireOpenDialog(new KvtMessageDialogController(null, caption, text, KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
	}

}

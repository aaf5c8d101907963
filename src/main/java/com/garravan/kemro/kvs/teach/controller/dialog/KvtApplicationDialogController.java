/*
 * Shows a prompt for one program line (project, program, line number and text) and can let the
 * user edit one variable. The variable's struct type chooses the mask (Bool, Number, String, Enum
 * or Empty) and, in getCommandModel, the menu (Teach, OK/Cancel or OK only). The edited value
 * lives in m_actVal. It is converted between enum values and list indices and written back on OK.
 * Each closing command reports to the listener and then closes the controller.
 */
package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kvs.teach.data.program.KvtVarManager;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.command.KvtXmlCommandModelFactory;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtNumVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelection;
import com.garravan.kemro.kvs.teach.framework.model.KvtTextVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskFactory;
import com.garravan.kemro.kvs.teach.model.KvtEnumTypeModel;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeBool;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeDInt;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeEnum;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeReal;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeString;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeUnit;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;

public class KvtApplicationDialogController extends KvtAbstractXmlDialogController {

 	/** A reference to the calling Listener. */
 	KvtControllerResponseListener m_listener;

 	private String m_project;
 	private String m_program;
 	private String m_text;
 	private int    m_lineNr;
 	private KStructVarWrapper m_varWrapper;
 	/**
 	 * Limits take effect only when both are Integer or both are Float and they are not both zero;
 	 * see createVisModel.
 	 */
 	private Object m_lowerLimit;
 	private Object m_upperLimit;
 	private KvtEnumTypeModel m_enumList;
 	/**
 	 * Value shown and edited by the dialog. For enum variables it holds the list index, not the
 	 * enum value; for unit teach variables it holds the variable key.
 	 */
 	private Object m_actVal;
 	private String m_title;
 	
 	private static final String MENU_OK     = "General.menu.ok";
 	private static final String MENU_CANCEL = "General.menu.cancel";
 	private static final String MENU_TEACH  = "General.menu.teach";
	
 	private static final String ITEM_PROJECT     = "ApplicationDialogProject";
  	private static final String ITEM_PROGRAM     = "ApplicationDialogProgram";
  	private static final String ITEM_DESCRIPTION = "ApplicationDialogDescription";
  	private static final String ITEM_VAR_BOOL    = "ApplicationDialogVarBool";
 	private static final String ITEM_VAR_NUMBER  = "ApplicationDialogVarNumber";
 	private static final String ITEM_VAR_STRING  = "ApplicationDialogVarString";
 	private static final String ITEM_VAR_ENUM    = "ApplicationDialogVarEnum";
 	
 	/**
 	 * Adds a suffix to the base name. DInt and Real share the Number mask. A unit type gets the
 	 * String mask only if it is a teach variable. Any other type, or a null wrapper, gets Empty; a
 	 * Real variable, for example, yields "KvtApplicationDialogControllerNumber".
 	 */
 	private static String getMaskKey(KStructVarWrapper wrap) {
 		if( wrap != null ) {
 			KStructType t  = wrap.getKStructType();
 			
 			String visModelName = "KvtApplicationDialogController";
 			if( t instanceof KStructTypeBool )
 				visModelName += "Bool";
 			else if( t instanceof KStructTypeDInt )
 				visModelName += "Number";
 			else if( t instanceof KStructTypeReal )
 				visModelName += "Number";
 			else if( t instanceof KStructTypeString )
 				visModelName += "String";
 			else if( t instanceof KStructTypeEnum )
 				visModelName += "Enum";
 			else if( t instanceof KStructTypeUnit&&  wrap.isTeachVariable() ){
 				visModelName += "String";
 			}
 			else
 				visModelName += "Empty";
 			
 			return visModelName;
 		}
 		
 		return "KvtApplicationDialogControllerEmpty";
	}
 	
 	public String getDialogTitle() {
 		return m_title;
 	}

	public KvtApplicationDialogController( KvtControllerResponseListener l, String title, String proj, String prog, String text, int lineNr, KStructVarWrapper wrap, Object lowerLimit, Object upperLimit ) {
		// The mask key depends only on the wrapper, so it can be chosen before any field is
		// assigned.
		setVisModelKey( getMaskKey( wrap ) );
		m_listener      = l;
	    m_project       = proj;
	    m_program       = prog;
	    m_text          = text;
	    m_lineNr        = lineNr;
	    m_varWrapper    = wrap;
	    m_lowerLimit    = lowerLimit;
	    m_upperLimit    = upperLimit;
	    m_title		    = title;
	    
	    if( wrap != null )
	    	m_actVal = wrap.readActualValue( null );
	    
	    // An Integer enum value is turned into its index in m_enumList; any other value falls back
	    // to index 0.
	    if( wrap != null && wrap.getKStructType() instanceof KStructTypeEnum ) {
	    	m_enumList = new KvtEnumTypeModel( (KStructTypeEnum)( wrap.getKStructType() ) );
	    	Object o = wrap.readActualValue( null );
	    	if( o instanceof Integer )
	    		m_actVal = m_enumList.getEnumIndexForValue( (Integer)o );
	    	else
	    		m_actVal = new Integer( 0 );
	    }
	  
	    // only accept this value since this value will be shown
	    if(m_varWrapper != null && 
	    		m_varWrapper.getKStructType() instanceof KStructTypeUnit &&
	    		m_varWrapper.isTeachVariable()){
	    	// This replaces the value read above, matching the String field that createVisModel
	    	// disables.
	    	m_actVal = m_varWrapper.getKey();
	    }
	   
	}
	
	/**
	 * Get the prom associated to this controller.
	 * 
	 * @return KvtCommandModel The command model to be used for the prompt.
	 * 
	 */
	public KvtCommandModel getCommandModel() {
		// Built once and cached. A teach variable gets the Teach menu, a non-teach variable of a
		// non-unit type gets OK/Cancel, and a null wrapper or a non-teach unit variable gets OK
		// only. Without a mask definition the result stays null.
		if( m_commandModel == null ) {
			KvtXmlMaskFactory.MaskDef m = getMaskDef();
			if( m != null ) {
				if(m_varWrapper != null && m_varWrapper.isTeachVariable()){
					m_commandModel = KvtXmlCommandModelFactory.createCommandModel( this, "KvtApplicationDialogControllerTeach", m.xmlDef.menuResource, "default" );
				}
				else if( m_varWrapper != null  
						&& (( !(m_varWrapper.getKStructType() instanceof KStructTypeUnit)) 
								|| m_varWrapper.isTeachVariable()) ) {
					m_commandModel = KvtXmlCommandModelFactory.createCommandModel( this, "KvtApplicationDialogControllerOkCancel", m.xmlDef.menuResource, "default" );
				}
				else {
					 m_commandModel = KvtXmlCommandModelFactory.createCommandModel( this, "KvtApplicationDialogControllerOk", m.xmlDef.menuResource, "default" );
				}
			}
		}
		return m_commandModel;
	}

 	/**
 	 * Create the VisModel.
 	 * 
 	 * @return VisModel The created model.
 	 * 
 	 */
 	protected KvtVisModel createVisModel() {
 		KvtVisModel temp = super.createVisModel();

		// A range is set only when the variable type matches; for example, Integer limits 1 and 10
		// on a DInt variable bound the number field to 1..10. A 0/0 pair sets no range.
		if( m_lowerLimit instanceof Integer && m_upperLimit instanceof Integer )
 				if( ( (Integer)m_lowerLimit ).intValue() != 0 || ( (Integer)m_upperLimit ).intValue() != 0 ) {
		 			KStructType t = m_varWrapper.getKStructType();
		 			if( t instanceof KStructTypeDInt ) {
			 			( (KvtNumVisItem) temp.getVisItem( ITEM_VAR_NUMBER ) ).setMinRange( (Integer) m_lowerLimit );
						( (KvtNumVisItem) temp.getVisItem( ITEM_VAR_NUMBER ) ).setMaxRange( (Integer) m_upperLimit );
		 			}
 				}

 		// The same rule holds for Float limits on a Real variable; mixed Integer and Float limits
 		// match neither branch.
 		if( m_lowerLimit instanceof Float && m_upperLimit instanceof Float )
 			if( ( (Float)m_lowerLimit ).floatValue() != 0 || ( (Float)m_upperLimit ).floatValue() != 0 ) {
	 			KStructType t = m_varWrapper.getKStructType();
	 			if( t instanceof KStructTypeReal ) {
					( (KvtNumVisItem) temp.getVisItem( ITEM_VAR_NUMBER ) ).setMinRange( (Float) m_lowerLimit );
					( (KvtNumVisItem) temp.getVisItem( ITEM_VAR_NUMBER ) ).setMaxRange( (Float) m_upperLimit );
	 			}
 			}
  
 		// string visModelItem will be set not enable if newly teach varible.
  		if(m_varWrapper != null && 
	    		m_varWrapper.getKStructType() instanceof KStructTypeUnit &&
	    		m_varWrapper.isTeachVariable()){
  			( (KvtTextVisItem) temp.getVisItem( ITEM_VAR_STRING)).setEnabled( false );
  		}  
		return temp;
 	}
 
 	/**
 	 * Get dialog data for given visualisation item.
 	 * 
 	 * @param VisItem item The visualisation item for the requested data.
 	 * 
 	 * @return Object Data requested for the visualisation item.
 	 * 
 	 */
 	public Object getData( KvtVisItem item ) {
 		if( item.getKey().equals( ITEM_DESCRIPTION) )
 			return m_text;
 		if( item.getKey().equals( ITEM_PROJECT) )
 			return m_project != null ? m_project : "";
 		if( item.getKey().equals( ITEM_PROGRAM) )
 			return ( m_program != null ? m_program : "" ) + " (" + getTranslationText( "ApplicationDialog.label.line" ) + ": " + m_lineNr + ")";
 		if( item.getKey().equals( ITEM_VAR_BOOL ) )
 			return m_actVal;
 		if( item.getKey().equals( ITEM_VAR_NUMBER ) )
 			return m_actVal;
 		if( item.getKey().equals( ITEM_VAR_STRING ) )
 			return m_actVal;
 		if( item.getKey().equals( ITEM_VAR_ENUM ) )
 			return new KvtSelection( (Integer)m_actVal );
 			
        return super.getData( item );
    }
 	
 	/**
 	 * Store data from given visualisation item.
 	 * 
 	 * @param VisItem item The visualisation item for the dialog data.
 	 * @param Object data Data to be stored for the visualisation item.
 	 * 
 	 */
 	public void setData( KvtVisItem item, Object value ) {
 		// Every item writes the same m_actVal because the dialog edits a single variable. A
 		// KvtSelection is unwrapped to its index only for an enum wrapper.
 		m_actVal = value;
 		
 		if( item.getKey().equals( ITEM_VAR_ENUM ) && m_varWrapper != null && m_varWrapper.getKStructType() instanceof KStructTypeEnum ) {
 			m_actVal = ( (KvtSelection)value ).getSelection();
 		}
 		
    	super.setData( item, value );
 	}

 	/**
 	 * Process the command with the given key.
 	 * 
 	 * @param String commandKey The command key. 
 	 * 
 	 */
	public void executeCommand( String commandKey ) {
 		// OK writes m_actVal back, mapping an enum index to its enum value, then answers the
 		// listener with null. Cancel answers "CANCEL" without writing anything. Each key also
 		// reaches the superclass.
 		if( commandKey.equals( MENU_OK ) ) {
 			if( m_varWrapper != null ) {
 				if( m_varWrapper.getKStructType() instanceof KStructTypeEnum )
 					m_varWrapper.setActualValue( m_enumList.getEnumValueForIndex( (Integer)m_actVal )  );
 				else
 					m_varWrapper.setActualValue( m_actVal );
 			}
 			
 			if( m_listener != null )
 	 			m_listener.respond( this, null );
 			
 			fireCloseController( this );
 		}
 		
 		if( commandKey.equals( MENU_CANCEL ) ) {
 			if( m_listener != null )
 	 			m_listener.respond( this, "CANCEL" );
 			
 			fireCloseController( this );
 		}
 		
 		if( commandKey.equals( MENU_TEACH ) ) {
 			// Teach passes project and program as parameters together with the variable key, and
 			// requires a non-null wrapper.
 			Object param[] = new Object[ 2 ];
 	 		param[ 0 ] = m_project;
 	 		param[ 1 ] = m_program;
 	 		KvtVarManager.teach(this, m_varWrapper, param, m_varWrapper.getKey(), false);
 	 		if( m_listener != null )
 	 			m_listener.respond( this, null );
 	 			
 			fireCloseController( this );
 		}
 		
		super.executeCommand( commandKey );
	}

	/**
 	 * Get a DataModel.
 	 * 
 	 * @param VisItem item The visualisation item for the dialog data.
 	 * @param Object data Data to be stored for the visualisation item.	 	 
 	 * 
 	 */
 	public Object getDataModel( KvtVisItem item ) {
 		// m_enumList is built only for enum variables and stays null otherwise.
 		if( item.getKey().equals( ITEM_VAR_ENUM ) )
 			return m_enumList;
 		else
 			return super.getDataModel( item );
 	}
}

package com.garravan.kemro.kvs.diag.varmon;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;
import com.garravan.kemro.kv.widgets.tree.KvTree;
import com.garravan.kemro.plc.network.SvItem;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.ImageLoader;

import java.awt.Image;
import java.util.Vector;

/**
 * A tree object that represents a variable.
 */
public class VMonBrowserObjectVariable extends VMonBrowserObject {
	
	private static final Category CAT = Category.getInstance(VMonBrowserObjectVariable.class
            .getName());
	
	/**
	 * The item this node represents.
	 */
	private SvItem item;
	
	/**
	 * Graphic representation for this container.
	 */
	private static final Image icon =
                ImageLoader.loadStdIcon("iconVar.gif");
	
    /**
     * True, if the longtext is wanted
     */
    private boolean variableLongtextMode;
    
	/**
	 * Contains the longtext for this VMonObject
	 */
    private String varLongtext = null;
	
    /**
     * Variable name.
     */
    private String varName;    
    
    /**
     * Creates a node for the given item. If the model is in longtext mode,
     * the longtext of the variable is displayed.
     * 
     * @param treeModel the model to create the node for.
     * @param item the item to create the node from.
     */
    public VMonBrowserObjectVariable(KvDefaultTreeDataModel treeModel, SvItem item) {
        super(treeModel, item.getName(), icon);
        this.item=item;
        // The model must be a VarMonTreeModel, otherwise the cast throws.
        variableLongtextMode = ((VarMonTreeModel) treeModel).isVariableLongtextMode();
        if (variableLongtextMode) {
        // If the longtext cannot be resolved, only a warning is logged and the node keeps the name
        // passed to super.
        try {
            HmiVariableService variableService = HmiVariableService.getService();
            String itemPath = variableService.getNetworkClient().getItemName(item.getId());
            KVariable variable = variableService.getVariable(itemPath, item);
            varLongtext = variable.getLangText();
            // The longtext is cached, so setNameMode can switch back to it without another lookup.
            m_data=varLongtext;
            }catch(Exception e){CAT.warn("Couldn't resolve the variable's longtext.");}
        }
    }

	/**
	 * Adds nothing when no variable is found.
	 */
	public void getVariables(HmiVariableService variableService,
	        Vector appendVector) throws Exception {
		KVariable var = getVariable(variableService);
		if (var != null)
			appendVector.addElement(var);
	}
	
	
	public KVariable getVariable(HmiVariableService variableService) throws Exception {
		KVariable var = null;
		
		// The path is resolved from the item id on every call; nothing is cached here.
		String itemPath = variableService.getNetworkClient().getItemName(item.getId());
		var  = variableService.getVariable(itemPath, item);
		return var;
	}
	
	
    /**
     * A variable is always selectable.
     * @see com.garravan.kemro.kvs.diag.varmon.VMonBrowserObject#isSelectable()
     */
    public boolean isSelectable(KvTree tree) {
        return true;
    }
    
    /**
     * Sets the name mode of this tree object.
     * @param nameMode The name mode.
     */
    public void setNameMode(boolean nameMode) {
    	
        // True shows the longtext and false shows the item name. The longtext is fetched once and
        // cached. If fetching fails, the name is shown and varLongtext stays null, so the next
        // switch tries again.
        variableLongtextMode = nameMode;
        if (variableLongtextMode) { 
            if( varLongtext==null ) {
                try {
                    varLongtext =getVariable(HmiVariableService.
                            getService()).getLangText();
                    m_data=varLongtext;
                }catch(Exception e){m_data = item.getName();
                                    CAT.warn("Couldn't resolve the variable's longtext.");}
            }else{m_data=varLongtext;}
        }else{m_data=item.getName();}
        
    }
    
    public void languageChanged(){
        // Refetches the longtext even in name mode, so a later switch shows the new language. If
        // this fails, the previous longtext is kept and is still shown in longtext mode.
        try {
            varLongtext =getVariable(HmiVariableService.
                    getService()).getLangText();
        }catch(Exception e){m_data = item.getName();
                            CAT.warn("Couldn't resolve the variable's longtext.");}
		if (variableLongtextMode) {
                m_data=varLongtext;
            }
    } 

}

package com.garravan.kemro.kvs.diag.iomon;

import com.garravan.kemro.kv.widgets.treetable.KvTreeTable;
import com.garravan.kemro.plc.catalog.KCatBaseObj;

import rentaria.awt.item.Item;

import java.awt.AWTEvent;

public class IOMonHwTreeTable extends KvTreeTable {
	

    /**
     * Any edit request on a row toggles the selection of the selected node instead of editing a
     * cell.
     */
    @Override
    public void editCellAt(int row, Item rowData, AWTEvent e) {
    	//there is no cell editing, use this hook to select/deselect nodes.
    	IOMonBaseNode currentNode = (IOMonBaseNode)getSelectedNode();
    	if(currentNode!=null){
    		boolean newValue = !currentNode.isNodeSelected();
	    	currentNode.selectNode(newValue);
	    	
	    	KCatBaseObj object = currentNode.getUserObject();
	    	if(object!=null){
		    	// The name comparison ignores case, so any spelling of "onboard" leaves the
		    	// children unchanged.
		    	String name = object.getName().toLowerCase();
		    	//if the current node isn't a leaf and not onboard, recursively select all
		    	//children nodes (onboard variables can just be decoupled by deselection of 
		    	//the relevant childnode
		        if(!currentNode.isLeaf() && !name.equals("onboard") )
		        	selectChildren(currentNode, newValue);
	    	}
    				
    		
    	}
    }
    
    /**
     * Sets every descendant depth-first. Nodes already in that state are not notified again,
     * because selectNode ignores unchanged values.
     */
    protected void selectChildren(IOMonBaseNode node, boolean value){
    	int cnt = node.getChildCount();
    	
    	for(int i =0 ; i<cnt; i++){
    		IOMonBaseNode childNode = (IOMonBaseNode)(node.getChildAt(i));
    		childNode.selectNode(value);
    		
    		if(!childNode.isLeaf())
    			selectChildren(childNode, value);
    	}
    }
}

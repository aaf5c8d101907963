package com.garravan.kemro.kvs.diag.varmon;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;
import com.garravan.kemro.kv.widgets.tree.KvTree;
import com.garravan.kemro.kv.widgets.tree.KvTreePath;
import com.garravan.kemro.plc.network.SvItem;
import com.garravan.kemro.plc.network.SvRefTo;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.util.ImageLoader;

import rentaria.datasource.tree.TreeNode;

import java.awt.Image;

/**
 * Node for a reference variable, shown with a trailing "^". Its single child is the referenced
 * item, resolved anew on every expansion.
 */
public class VMonBrowserObjectRefto extends VMonBrowserObject {

	private static final Image icon = ImageLoader.loadStdIcon("iconFu.gif");
	
	private SvItem item;
	
	/**
	 * Creates a VMonRefto tree node for the given item.
	 * 
	 * @param model The model to create the object for.
	 * @param item The item to create the object from.  
	 */
	public VMonBrowserObjectRefto(KvDefaultTreeDataModel model, SvItem item) {
		// Throws ClassCastException if the item is not an SvRefTo.
		super(model, ((SvRefTo) item).getName() + "^", icon);
		this.item = item;
		addDummyNode();
	}

	public void expandNode(KvTreePath path, HmiVariableService service,
                KvTree tree) throws Exception {
		Object[] values = null;
		String varLongText = "";
		VMonBrowserObject childObject;

		/**
		 * remove all children.
		 */
		for (int i=getChildCount()-1; i >= 0; i--)
			remove((TreeNode)getChildAt(i), treeModel);

		// If the read fails, values stays null and only a placeholder child is shown.
		try {
			values = service.getNetworkClient().readValue(item.getId());
		} catch (Exception e) {
			Category.getInstance(
				VMonBrowserObjectRefto.class.getName()).debug(null, e);
		}
		
		/**
		 * if a  variable value is available, then try to create
		 * an item for this variable.
		 * if the value is null, then add a dummy node (we don't know
		 * anything about the real node behind the reference).
		 */
		if (values != null) {
			// Element 3 of the read value holds the referenced item's path. The path is looked up
			// and also used as the child's name.
			String itemName = (String)values[3];
			SvItem refItem = service.getNetworkClient().getItem(itemName);
			if (refItem != null) {
				refItem.setName(itemName);
				childObject = addBranch(refItem, tree);
				if (childObject == null)
					addLeaf(refItem);
			} else {
				addDummyNode();
			}
		} else {
			addDummyNode();
		}
		treeModel.fireContentsChanged();
		treeModel.fireContentsChanged();
	}
	
	/* (non-Javadoc)
	 * @see com.garravan.kemro.kvs.diag.varmon.VMonBrowserObject#appendItemPathText(java.lang.StringBuffer)
	 */
	protected void appendItemPathText(StringBuffer sb) {
		// Discards the path built so far, because the child's name already is the full path of the
		// referenced item.
		sb.setLength(0);
	}
	
	/**
	 * The tree path uses the displayed text, including "^", followed by '.'.
	 */
	protected void appendTreePathText(StringBuffer sb) {
		sb.append((String)getData());
		sb.append('.');
	}
	
    /**
     * Expands the node and returns true only if the referenced node
     * is a VMonBrowserObjectVariable.
     *
	 * @see com.garravan.kemro.kvs.diag.varmon.VMonBrowserObject#isSelectable()
	 */
	public boolean isSelectable(KvTree tree) throws Exception {

		// Expands on every call. This reads the reference from the controller again and rebuilds
		// the children.
		expandNode(null, HmiVariableService.getService(),tree); 

		if (getFirstChild() instanceof VMonBrowserObjectVariable)
			return true;
		else
			return false;
	}
}

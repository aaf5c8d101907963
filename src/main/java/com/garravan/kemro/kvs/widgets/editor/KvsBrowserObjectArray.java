/*
 * Tree node for an array item, labelled with the bounds of each dimension. Expanding it walks
 * every index combination from the lower to the upper bounds. The first element decides how all
 * elements are treated. A non-variable element becomes a child node and is also looked up as a
 * variable with that item. A variable element is looked up by name, gets '^' appended and is read.
 */
package com.garravan.kemro.kvs.widgets.editor;

import com.garravan.kemro.plc.network.SvArray;
import com.garravan.kemro.plc.network.SvItem;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;

import javax.swing.tree.TreePath;

public class KvsBrowserObjectArray extends KvsBrowserObject {

	private int[] lowerBound;
	private int[] upperBound;
	private int dimension;
	private String arrayName;

	public KvsBrowserObjectArray(SvItem item) {
		super(item.getName(), "iconArray.gif");
		arrayName = item.getName();
		// Only an SvArray sets bounds: dimension 2 with 0..1 and 0..2 labels the node
		// "arr[0..1][0..2]".
		if (item instanceof SvArray) {
			this.dimension = ((SvArray)item).getDimension();
			StringBuffer sb = new StringBuffer(arrayName);
			lowerBound = ((SvArray)item).getLowerBound();
			upperBound = ((SvArray)item).getUpperBound();
			for (int i = 0; i < dimension; i++) {
				sb.append('[');
				sb.append(lowerBound[i]);
				sb.append("..");
				sb.append(upperBound[i]);
				sb.append(']');
			}
			setName(sb.toString());
		}
	}
    /**
     * lädt den subtree unterhalb eines nodes
     *
     * @return true, wenn noch etwas geladen werden musste
     */
    public boolean expandNode( TreePath path, boolean recursive,HmiVariableService variableService, IKvsBrowseProgress progress ) throws CloneNotSupportedException {
        if (leafsLoaded)
            return false;
        leafsLoaded = true;
		int[] index = (int[]) (lowerBound.clone());
        String upperItemName = buildItemPath( path );        
		System.out.println("expand itempa: "+upperItemName);
		try {
			SvItem item = variableService.getNetworkClient().getItem(upperItemName+toArrayString(index));
			System.out.println("expand item: "+upperItemName+toArrayString(index));
			System.out.println(item);
			if (item != null) {
				// Typ 4 = Variable
				if (item.getItemType() != 4) {
					// The shared item is renamed to its index, e.g. "[0,1]", before each
					// addBranch, so each child gets that label. The loop ends after the last index
					// or when addBranch returns null.
					do {
						item.setName(toArrayString(index));
					} while (addBranch(item,upperItemName,variableService) != null && incrementArrayIndex(index));
				}
			    
				// The loop above can stop at any index, so the walk starts again from the lower
				// bounds.
				index = (int[]) (lowerBound.clone());
				System.out.println("expand array");
				do {
					try {
						String subUpperItemName = upperItemName+toArrayString(index);
						System.out.println("name of subarrayelem "+subUpperItemName);
						if (item.getItemType()!= 4) {
							System.out.println("add variable");
							addVariable(variableService.getVariable(subUpperItemName,item));
						}
						else {
							KVariable var = variableService.getVariable(subUpperItemName,null);
							addVariable(var);
							var.setName(subUpperItemName + '^');
							variableService.readValue(var);
						}
					}
					catch (Exception e) {
						e.printStackTrace(System.out);
						CAT.debug(null, e);
					}
				} while (incrementArrayIndex(index));
			}
		}
		catch (Exception e) {
			e.printStackTrace(System.out);
			CAT.debug(null,e);
		}

        return true;
    }

	private String toArrayString(int[] index) {

		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; i < dimension; i++) {
			sb.append(index[i]);
			if (i < dimension-1)
				sb.append(',');
		}
		sb.append(']');
		return sb.toString();
	}
	/**
	 * Steps like an odometer with the last dimension fastest: with bounds 0..1 and 0..2, [0,2]
	 * becomes [1,0]. After [1,2] every digit wraps to its lower bound and false is returned.
	 */
	private boolean incrementArrayIndex(int[] index) {
		for (int i = dimension-1; i >= 0; i--) {
			index[i]++;
			if (index[i] <= upperBound[i])
				return true;
			index[i] = lowerBound[i];
		}
		return false;
	}
	
    /**
     * No dot follows, so an element child's "[0,1]." joins directly, giving paths like
     * "Fu.arr[0,1].x".
     */
    protected void appendItemPathText( StringBuffer sb ) {
		sb.append(arrayName);
        
	}

}

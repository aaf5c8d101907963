package com.garravan.kemro.kvs.diag.varmon;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;
import com.garravan.kemro.kv.widgets.tree.KvTree;
import com.garravan.kemro.kv.widgets.tree.KvTreePath;
import com.garravan.kemro.plc.network.SvArray;
import com.garravan.kemro.plc.network.SvItem;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.util.ImageLoader;

import java.awt.Image;

/**
 * A tree object that represents a variable of array type. Since SV handles
 * arrays in its objects, this tree object is only necessary to display to
 * the user the fact that the variable is an array.
 */
public class VMonBrowserObjectArray extends VMonBrowserObject {

	private static final Image icon =
                ImageLoader.loadStdIcon("iconArray.gif");
	private int[] lowerBound, upperBound;
	private int dimension;
	private String arrayName;

	/**
	 * Creates a node for the given array item. If <val>item</val> is a
	 * SV array, the displayed name is extended by its index ranges.
	 */
	public VMonBrowserObjectArray(KvDefaultTreeDataModel model, SvItem item) {
		super(model, item.getName(), icon);
		arrayName = item.getName();
		
		if (item instanceof SvArray) {
			dimension = ((SvArray) item).getDimension();
			StringBuffer name = new StringBuffer(arrayName);
			lowerBound = ((SvArray) item).getLowerBound();
			upperBound = ((SvArray) item).getUpperBound();
			for (int i=0; i < dimension; i++) {
				name.append('[');
				name.append(lowerBound[i]);
				name.append("..");
				name.append(upperBound[i]);
				name.append(']');
			}
			// Shows the name followed by one range per dimension, for example "a[1..3][0..2]".
			// getName still returns the plain "a".
			setData(name.toString(), model);
		} 
		addDummyNode();
	}
	
	public String getName() {
		return arrayName;
	}

	/**
	 * Formats one index tuple, for example {2,0} gives "[2,0]". It is used both as the child's
	 * name and as the suffix of the lookup path.
	 */
	private String toArrayString(int[] indices) {
		StringBuffer s = new StringBuffer("[");
		for (int i=0; i < dimension; i++) {
			s.append(indices[i]);
			if (i < dimension-1) 
				s.append(',');
		}
		s.append(']');
		return s.toString();
	}

	public void expandNode(KvTreePath treePath, 
			HmiVariableService variableService,
			KvTree tree) throws CloneNotSupportedException {
		if( !nodeIsExpanded() ) {
			// Removes the placeholder child added in the constructor before the real elements are
			// added.
			remove( getFirstChild(), treeModel );
			if (lowerBound == null) {
				treeModel.fireContentsChanged();
				return;
			}
			// Clone so that incrementing the indices leaves lowerBound unchanged.
			int[] indices = lowerBound.clone();
			String basename = buildItemPath(treePath.getPath());
			try {
				// Visits every index tuple exactly once, from the lower to the upper bounds. A
				// tuple with no item is skipped.
				do {
					String arrString = toArrayString(indices);
					SvItem arrItem = variableService.getNetworkClient().getItem(
					        basename + arrString);
					if (arrItem != null) {
					    arrItem.setName(arrString);
					    VMonBrowserObject node = addBranch(arrItem, tree);
					    if (node == null)
					    	addLeaf(arrItem);
					    }
				} while (incrementArrayIndex(indices));
			} catch (Exception e) {
				Category.getInstance(VMonBrowserObjectArray.class.getName()).debug(null, e);
			}
			treeModel.fireContentsChanged();
		}
	}

	/**
	 * Counts like an odometer: the last index runs fastest, and an overflow resets it to its lower
	 * bound and carries left. For [1..2][0..1] the order is [1,0], [1,1], [2,0], [2,1], then
	 * false.
	 */
	private boolean incrementArrayIndex(int[] index) {
		for (int i=dimension-1; i >= 0; i--) {
			index[i]++;;
			if (index[i] <= upperBound[i]) {
				return true;
			} else {
				index[i] = lowerBound[i];
			}
		}
		return false;
	}

	protected void appendItemPathText(StringBuffer sb) {
		sb.append(arrayName);
	}
}

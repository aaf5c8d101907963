/*
 * Tree node contract with selection, error and selectability state, group membership, leaf access,
 * a key and attached data.
 */
package com.garravan.kemro.kvs.base.controlls;

import com.garravan.kemro.kv.widgets.tree.KvTreeNodeInterface;

public interface ITreeNode extends KvTreeNodeInterface{

	boolean isSelected();
	
	boolean isError();
	
	boolean isSelectable();

	void setSelected(boolean b);

	ITreeNode[] getLeafs();
	
	boolean isGroupElement();

	String getKey();

	Object getData();

}

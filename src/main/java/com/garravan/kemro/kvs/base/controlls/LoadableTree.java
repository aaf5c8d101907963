/*
 * Tree widget that also records collapse state on MarkableTreeNode nodes.
 */
package com.garravan.kemro.kvs.base.controlls;

import com.garravan.kemro.kv.widgets.tree.KvTree;
import com.garravan.kemro.kvs.base.controlls.xml.MarkableTreeNode;

import rentaria.datasource.tree.TreeNode;

public class LoadableTree extends KvTree {

	public LoadableTree(){
		super();
	}

	/**
	 * The node must be a MarkableTreeNode, or the cast throws.
	 */
	public void setCollapsed(TreeNode node, boolean collapsed) {
		((MarkableTreeNode)node).collapseNode(collapsed);
		super.setCollapsed(node, collapsed);
	}

	/**
	 * Adds each node at most once, and does nothing while the inherited m_collapsed set is null.
	 */
	public void collapseNodeWithoutNotify(TreeNode node) {
		if (null == m_collapsed) {
			return;
		}

		if (!m_collapsed.contains(node)) {
			m_collapsed.add(node);
		}
	}

}

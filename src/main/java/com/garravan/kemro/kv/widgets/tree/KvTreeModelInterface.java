package com.garravan.kemro.kv.widgets.tree;

import rentaria.datasource.tree.TreeDataSource;

/**
 * Data source of a KvTree: a tree data source whose nodes are KvTreeNodeInterface nodes.
 */
public interface KvTreeModelInterface extends TreeDataSource
{
}

/*
 * Builds a tree data source from a nested array. Element 0 is a node's data, and each later
 * element describes one child in the same way.
 */
package rentaria.helpers.datasource;

import rentaria.datasource.tree.DefaultTreeDataSource;
import rentaria.datasource.tree.DefaultTreeNode;

/**
 * Class for instantiating a DefaultTreeDataSource
 * from an argument array.
 *
 */
public class DefaultTreeDataSourceHelper extends DefaultTreeDataSource {

    /**
     * Constructs a <code>DefaultTreeDataSourceHelper</code>.
     *
     * @param args arguments needed to construct object.
     */
    public DefaultTreeDataSourceHelper(Object[] args) {
        super(new DefaultTreeNode());
        // A one-element array sets no root data.
        if (args != null && args.length > 1) {
            DefaultTreeNode root = (DefaultTreeNode)getRoot();
            constructTreeDataSource(root, args);
        }
        postWriteFinish();
    }

    /**
     * For example, {"r", {"a"}, {"b", {"c"}}} gives r with children a and b, and c under b.
     */
    private void constructTreeDataSource(DefaultTreeNode node, Object[] vals) {
        node.setData(vals[0], this);
        for (int i=1; i<vals.length; i++) {
            DefaultTreeNode newnode = new DefaultTreeNode();
            node.add(newnode, this);
            constructTreeDataSource(newnode, (Object[])vals[i]);
        }
    }
}

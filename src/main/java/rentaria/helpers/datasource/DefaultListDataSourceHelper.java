package rentaria.helpers.datasource;

import rentaria.datasource.list.DefaultListDataSource;

/**
 * Class for instantiating a DefaultListDataSource
 * from an argument array.
 *
 */
public class DefaultListDataSourceHelper extends DefaultListDataSource {

    /**
     * Constructs a <code>DefaultListDataSourceHelper</code>.
     *
     * @param args arguments needed to construct object.
     */
    public DefaultListDataSourceHelper(Object[] args) {
        super();
        // Items are added in array order; an empty array gives an empty list, and a null array
        // throws.
        for (int i=0; i<args.length; i++) {
            addData(args[i]);
        }
        // Runs once, after every item is added, not after each addData.
        postWriteFinish();
    }
}

package rentaria.helpers.datasource;

import rentaria.datasource.table.DefaultTableDataSource;
import rentaria.datasource.table.MutableTableColumn;

/**
 * Class for instantiating a DefaultTableDataSource
 * from an argument array.
 *
 */
public class DefaultTableDataSourceHelper extends DefaultTableDataSource {

    /**
     * Constructs a <code>DefaultTableDataSourceHelper</code>.
     *
     * @param args arguments needed to construct object.
     */
    public DefaultTableDataSourceHelper(Object[] args) {
        // args[0] is the column array. Each later entry is one row as an Object array, added in
        // order.
        super((MutableTableColumn[]) args[0]);
        for (int i=1; i<args.length; i++) {
            addRow((Object[]) args[i]);
        }
        // Runs once, after all rows are added.
        postWriteFinish();
    }
}

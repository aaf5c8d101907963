/*
 * Builds a table column from an argument array: the header and max width are required, while the
 * min width and resizable flag are optional.
 */
package rentaria.helpers.datasource;

import rentaria.datasource.table.DefaultTableColumn;

/**
 * Class for instantiating a DefaultTableColumn
 * from an argument array.
 *
 */
public class DefaultTableColumnHelper extends DefaultTableColumn {
    public DefaultTableColumnHelper(Object[] args) {
        super();
        if (args != null) {
            setHeader(args[0]);
            setMaxWidth(((Integer)args[1]).intValue());
            // Trailing entries may be absent or null, and then min width and resizability keep the
            // superclass defaults.
            if (args.length > 2 && args[2] != null) {
                setMinWidth(((Integer)args[2]).intValue());
            }
            if (args.length > 3 && args[3] != null) {
                setResizable(((Boolean)args[3]).booleanValue());
            }
        }
    }
}

/*
 * Adds per-column pre-comma and post-comma counts to a table row.
 */
package com.garravan.kemro.kvs.teach.framework.model.table;

public interface KvtFormatTableRowInterface extends KvtTableRowInterface {

    public int getPreComma(int columnIndex);
    public int getPostComma(int columnIndex);

}

package com.garravan.kemro.kvs.diag.iomon.util;

/**
 * Implemented by shown I/O objects; IOMonUpdater calls update once per cycle in which the object
 * was added.
 */
public interface IOMonUpdateable
{
    /**
     * method is called by Updater for updateProcess
     */
    public void update();
}

package com.garravan.kemro.plc.fwu;

import com.garravan.kemro.plc.catalog.KCatHardwareObj;
import com.garravan.kemro.plc.network.NetworkException;

import java.io.IOException;

/**
 * AbstractRefVersionEntry is used to group all reference version implementations.
 */
public abstract class AbstractRefVersionEntry
{
    /**
     * Returns 0 on success; a non-zero result stops the remaining entries of the element and is
     * reported to listeners.
     */
    abstract int processUpdate( KCatHardwareObj obj ) throws NetworkException, IOException;

    public abstract String getValue();
}

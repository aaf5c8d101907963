/*
 * Client for two backup operations; each method sends a request structure through the inherited
 * call and hands back the response object the caller supplied.
 */
package com.garravan.kemro.plc.network.sdr.SBackup;

import com.garravan.jsdr.sdr.SDRClient;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SdrConnection;

import java.io.IOException;

public class SBackup extends SDRClient {
    public static final int FALSE = 0;
    public static final int TRUE = 1;
    public static final int cSBackupPathNameSize = 502;

    public SBackup(SdrConnection conn) {
        super(conn);
    }

    /**
     * Uses identifier 4000 and returns the very output instance it was given, not a new one.
     */
    public TSBackupStoreResponse SBackupStore(TSBackupStoreRequ input, TSBackupStoreResponse output) throws SDRException, IOException {
        super.call(4000, true, input, output);
        return output;
    }

    /**
     * Same pattern with identifier 4001.
     */
    public TSBackupRestoreResponse SBackupRestore(TSBackupRestoreRequ input, TSBackupRestoreResponse output) throws SDRException, IOException {
        super.call(4001, true, input, output);
        return output;
    }
}

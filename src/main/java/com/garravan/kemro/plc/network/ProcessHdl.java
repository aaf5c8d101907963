package com.garravan.kemro.plc.network;

/**
 * Handle of a backup or restore running on the controller.
 */
public interface ProcessHdl {
    boolean isFinished();
    String getFileName();
    int getErrorId();
}

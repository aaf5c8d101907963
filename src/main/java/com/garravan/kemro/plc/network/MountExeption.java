package com.garravan.kemro.plc.network;

/**
 * The controller refused to mount or dismount a drive or device. The reason tells why: 0 another
 * mount is in progress, 1 already mounted, 2 invalid mount configuration, 3 mount failed, 4 invalid
 * local name, 5 not mounted, 6 internal or parameter error, 10 out of memory.
 */
public class MountExeption extends NetworkException {

    public MountExeption(int reason, String detail) {
        super(reason, detail);
    }
}

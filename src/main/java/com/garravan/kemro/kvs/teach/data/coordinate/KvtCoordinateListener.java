/*
 * Single no-argument callback signalling changed coordinate systems; listeners get no details.
 */
package com.garravan.kemro.kvs.teach.data.coordinate;

public interface KvtCoordinateListener {
    void coordinateSystemsChanged();
}

/*
 * Callback that KvtAboutAdministrator fires on each teach-view connect or disconnect.
 */
package com.garravan.kemro.kvs.teach.data.about;

public interface KvtAboutAdministratorListener {
    void versionChanged();
}

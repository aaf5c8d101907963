/*
 * Receives the start and the end of a backup or restore as BackupRestoreEvent.
 */
package com.garravan.kemro.plc.event;

import java.util.EventListener;

public interface BackupRestoreListener extends EventListener {
	public void processStarted(BackupRestoreEvent evt);

	public void processFinished(BackupRestoreEvent evt);
}

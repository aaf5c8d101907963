/*
 * Runs an HMI log export on its own thread: after the assistant's HMI export preparation succeeds,
 * it opens a copy-wait dialog unless one already exists, then transfers the log; otherwise it
 * cleans up.
 */
package com.garravan.kemro.kvs.teach.controller.assistant;

import com.garravan.kemro.kvs.teach.controller.dialog.KvtCopyWaitDialogController;

class KvtExportHmiLogThread extends Thread {
	private final KvtTransferAssistant assistant;

	KvtExportHmiLogThread(KvtTransferAssistant assistant, String name) {
		super(name);
		this.assistant = assistant;
	}

	public void run() {
		if( assistant.exportHmiInit() ) {
		if( assistant.m_dialogController == null ) {
				assistant.m_dialogController = new KvtCopyWaitDialogController( "" );
				assistant.m_controller.fireOpenDialog( assistant.m_dialogController );
			}

			assistant.transferHmiLog();
		}
		else
			assistant.cleanup();
	}
}

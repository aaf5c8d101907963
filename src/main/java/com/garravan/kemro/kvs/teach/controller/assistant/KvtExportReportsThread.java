/*
 * Runs a report export on its own thread: if the assistant's report export preparation succeeds,
 * it opens a copy-wait dialog unless one exists and transfers the given report names; otherwise it
 * cleans the assistant up.
 */
package com.garravan.kemro.kvs.teach.controller.assistant;

import com.garravan.kemro.kvs.teach.controller.dialog.KvtCopyWaitDialogController;

import java.util.Vector;

class KvtExportReportsThread extends Thread {
	private final Vector names;
	private final KvtTransferAssistant assistant;

	KvtExportReportsThread(KvtTransferAssistant assistant, String name, Vector names) {
		super(name);
		this.assistant = assistant;

		this.names = names;
	}

	public void run() {
		if( assistant.exportReportInit() ) {
		if( assistant.m_dialogController == null ) {
			assistant.m_dialogController = new KvtCopyWaitDialogController( "" );
			assistant.m_controller.fireOpenDialog( assistant.m_dialogController );
		}

		assistant.transferReports( names );
		}
		else
			assistant.cleanup();
	}
}

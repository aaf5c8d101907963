/*
 * Starts a program or project import on its own thread. The assistant's import preparation gets a
 * translated title and the multi-kin flag. On success a selection dialog opens over the
 * assistant's reading path and local flag; on failure the assistant is cleaned up.
 */
package com.garravan.kemro.kvs.teach.controller.assistant;

import com.garravan.kemro.kvs.teach.controller.dialog.KvtSelectDialogController;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;

class KvtImportDataThread extends Thread {
	private final boolean isMultiKinSystem;
	private final KvtTransferAssistant assistant;

	KvtImportDataThread(KvtTransferAssistant assistant, String name, boolean isMultiKinSystem) {
		super(name);
		this.assistant = assistant;

		this.isMultiKinSystem = isMultiKinSystem;
	}

	public void run() {
		if( assistant.importInit( KvtTranslation.getTranslationText( "KvtExportDialogController.title.import_prog_prj" ), isMultiKinSystem ) ) {
			assistant.m_controller.fireOpenDialog( new KvtSelectDialogController( assistant, assistant.readingPath, assistant.readingLocal ) );
		}
		else
			assistant.cleanup();
	}
}

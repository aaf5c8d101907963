/*
 * Starts an image import on its own thread. It runs the assistant's import preparation with a
 * translated title and the multi-kin flag set to false, then builds an image selection dialog over
 * the assistant's reading path and local flag. Failed preparation ends in cleanup.
 */
package com.garravan.kemro.kvs.teach.controller.assistant;

import com.garravan.kemro.kvs.teach.controller.dialog.KvtImageSelectDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;

class KvtImportImageThread extends Thread {
	private final KvtTransferAssistant assistant;

	KvtImportImageThread(KvtTransferAssistant assistant, String name) {
		super(name);
		this.assistant = assistant;
	}

	public void run() {
		if( assistant.importInit( KvtTranslation.getTranslationText( "KvtExportDialogController.title.import_image" ), false ) ) {
			KvtImageSelectDialogController cntrol = new KvtImageSelectDialogController( assistant, assistant.readingPath, assistant.readingLocal );
			// With no images found, an information message with only an OK button opens in place
			// of an empty selection dialog.
			if( cntrol.imageCount() > 0 ) {
				assistant.m_controller.fireOpenDialog( cntrol );
			}
			else {
				String title = assistant.m_controller.getTranslationText( "ImageSelector.msg.title" );
				String txt   = assistant.m_controller.getTranslationText( "ImageSelector.msg.texterr" );
				KvtMessageDialogController contr = new KvtMessageDialogController( null, title, txt, KvtMessageDialogController.MESSAGE_INFO, KvtMessageDialogController.OK );
				assistant.m_controller.fireOpenDialog( contr );
			}
		}
		else
			assistant.cleanup();
	}
}

/*
 * Exports named reports on its own thread. After the HMI export preparation succeeds and a
 * copy-wait dialog exists, it sets the assistant's readingPath to the directory part of the
 * canonical form of fn. It then switches the assistant to local reading and transfers the reports.
 * Failed preparation, an IOException, or a path with no usable separator each end in cleanup.
 */
package com.garravan.kemro.kvs.teach.controller.assistant;

import com.garravan.kemro.kvs.teach.controller.dialog.KvtCopyWaitDialogController;
import com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

class KvtExportHmiReportThread extends Thread {
	private final String fn;
	private final Vector names;
	private final KvtTransferAssistant assistant;

	KvtExportHmiReportThread(KvtTransferAssistant assistant, String name, String fn, Vector names) {
		super(name);
		this.assistant = assistant;

		this.fn = fn;
		this.names = names;
	}

	public void run() {
		KvtLogger.info( this, "Preparing export..." );
		if( assistant.exportHmiInit() ) {
			KvtLogger.info( this, "...successful." );
			if( assistant.m_dialogController == null ) {
				assistant.m_dialogController = new KvtCopyWaitDialogController( "" );
				assistant.m_controller.fireOpenDialog( assistant.m_dialogController );
			}

			try {
				File file;
				String sepp;
				// The separator is chosen by readingLocal as it stands here, before it is set to
				// true further down.
				sepp = KvtFileAccessFactory.getImplementation().getFileSeparator( assistant.readingLocal );
				
				file = new File( fn );
				assistant.readingPath = file.getCanonicalPath();
				int ix = assistant.readingPath.lastIndexOf( sepp );
				// An index of -1 (no separator) or 0 (separator only at the start, as in "/x")
				// leaves no directory to cut off, so the export stops.
				if (ix <= 0) {
					assistant.cleanup();
					return;
				}
				assistant.readingPath = assistant.readingPath.substring( 0, ix );

				assistant.m_dialogController.setFileName( fn );
			} catch( IOException e ) {
				assistant.cleanup();
				return;
			}
			
			assistant.readingLocal = true;
			KvtLogger.info( this, "Starting transfer..." );

			assistant.transferReports( names );
		}
		else
			assistant.cleanup();
	}
}

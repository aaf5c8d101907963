/*
 * Runs an export on its own thread. It first lets the shared assistant prepare the export, then
 * reads the selected tree node and either transfers a whole project or a single program. Before
 * starting the transfer it records the source and destination names and a transfer type on the
 * assistant. If preparation fails the assistant is cleaned up, and a selection of any other kind
 * shows an error.
 */
package com.garravan.kemro.kvs.teach.controller.assistant;

import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;

class KvtExportDataThread extends Thread {
	private final boolean isMultiKinSystem;
	private final KvtTransferAssistant assistant;

	KvtExportDataThread(KvtTransferAssistant assistant, String name, boolean isMultiKinSystem) {
		super(name);
		this.assistant = assistant;

		this.isMultiKinSystem = isMultiKinSystem;
	}

	public void run() {
		if( assistant.exportInit( isMultiKinSystem ) ) {
			KvtLogger.info( this, "begin copying..." );
			Object selectedType = assistant.selectedNode.getElement();

			if( selectedType instanceof KvtProject ) {
				assistant.transferType = 1;
				KvtProject project = (KvtProject)selectedType;
				assistant.srcProject = project.getName();
				assistant.destProject = assistant.srcProject;

				assistant.transferProject( assistant.srcProject );
			}
			else if( selectedType instanceof KvtProgram ) { // copy single program
				((KvtProgram) selectedType).getParent();
				assistant.transferType = 2;
				KvtProgram program = (KvtProgram) selectedType;
				assistant.srcProgram = program.getName();
				// A single program goes back into its own parent project, so the source and
				// destination project names are the same.
				assistant.destProject = program.getParent().getName();
				assistant.srcProject = assistant.destProject;

				assistant.transferProgram( assistant.srcProject, assistant.srcProgram, assistant.destProject );
			}
			else
				assistant.showSelectedNodeError();
		}
		else
			assistant.cleanup();
	}
}

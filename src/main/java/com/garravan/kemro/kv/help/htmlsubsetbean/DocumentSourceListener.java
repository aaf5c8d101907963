/*
 * Callbacks a DocumentSource makes on successful document or image requests, on missing names and
 * on errors; AbstractDocumentSource passes them on to its listeners.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean;

public interface DocumentSourceListener {
	void documentRequested(DocumentSource documentSource, String documentName);

	void imageRequested(DocumentSource documentSource, String imageName);

	void documentNotFound(DocumentSource documentSource, String documentName);

	void imageNotFound(DocumentSource documentSource, String imageName);

	void errorOccured(DocumentSource documentSource, Exception e);
}

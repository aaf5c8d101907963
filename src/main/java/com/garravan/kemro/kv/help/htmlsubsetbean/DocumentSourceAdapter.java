package com.garravan.kemro.kv.help.htmlsubsetbean;

/**
 * Forwards events from an inner source to an AbstractDocumentSource, which re-fires them unchanged
 * to its own listeners, including the originating source argument.
 */
public class DocumentSourceAdapter implements DocumentSourceListener {
/*
 * A reference to the abstract document source to delegate events to.
 */
private AbstractDocumentSource abstractDocumentSource;
/**
 * C'tor. Constructs the adapter without an <code>AbstractDocumentSource</code>; events are then ignored.
 */
public DocumentSourceAdapter() {
	this(null);
}
/**
 * C'tor. Constructs the adapter.
 * @param abstractDocumentSource A reference to the <code>AbstractDocumentSource</code> to receive notifications, or <code>null</code>.
 */
public DocumentSourceAdapter(AbstractDocumentSource abstractDocumentSource) {
	this.abstractDocumentSource = abstractDocumentSource;
}
/**
 * @see DocumentSourceListener#documentRequested(DocumentSource, String)
 */
public void documentRequested(DocumentSource documentSource, String documentName) {
	// A null target makes every callback a no-op.
	if (abstractDocumentSource != null) {
		abstractDocumentSource.fireDocumentRequested(documentSource, documentName);
	}
}

/**
 * @see DocumentSourceListener#imageRequested(DocumentSource, String)
 */
public void imageRequested(DocumentSource documentSource, String imageName) {
	if (abstractDocumentSource != null) {
		abstractDocumentSource.fireImageRequested(documentSource, imageName);
	}
}

/**
 * @see DocumentSourceListener#documentNotFound(DocumentSource, String)
 */
public void documentNotFound(DocumentSource documentSource, String documentName) {
	if (abstractDocumentSource != null) {
		abstractDocumentSource.fireDocumentNotFound(documentSource, documentName);
	}
}

/**
 * @see DocumentSourceListener#imageNotFound(DocumentSource, String)
 */
public void imageNotFound(DocumentSource documentSource, String imageName) {
	if (abstractDocumentSource != null) {
		abstractDocumentSource.fireImageNotFound(documentSource, imageName);
	}
}

/**
 * @see DocumentSourceListener#errorOccured(DocumentSource, Exception)
 */
public void errorOccured(DocumentSource documentSource, Exception exception) {
	if (abstractDocumentSource != null) {
		abstractDocumentSource.fireErrorOccured(documentSource, exception);
	}
}

}

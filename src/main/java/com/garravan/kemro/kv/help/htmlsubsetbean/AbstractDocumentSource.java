package com.garravan.kemro.kv.help.htmlsubsetbean;

import java.awt.Image;
import java.util.Vector;

/**
 * This class provides default implementations for a <code>DocumentSource</code>. This class implements the administration
 * of listeners interested in events thrown by the <code>AbstractDocumentSource</code>.
 *
 * @see com.garravan.kemro.kv.help.htmlsubsetbean.DocumentSource
 * @see com.garravan.kemro.kv.help.htmlsubsetbean.DocumentSourceListener
 */
public abstract class AbstractDocumentSource implements DocumentSource {
    /*
     * A reference to the DocumentSource that usually delivers the document and images.
     */
    private DocumentSource documentSource;

    /*
     * The listeners interested in events thrown by this document source
     */
    private Vector documentSourceListeners = new Vector();

    private DocumentSourceAdapter documentSourceAdapter;

    /**
     * the user must call {@link #setDocumentSource setDocumentSource} later on.
     */
    protected AbstractDocumentSource() {
        this(null);
    }

    /**
     * @param documentSource A reference to the <code>DocumentSource</code> that will provide the documents and images.
     */
    protected AbstractDocumentSource(DocumentSource documentSource) {
        this.documentSource = documentSource;
        if (documentSource != null) {
            documentSource.addDocumentSourceListener(getDocumentSourceAdapter());
        }
    }

    /**
     * Created lazily and reused, so the same adapter object that was added to a source can later
     * be removed from it.
     */
    private DocumentSourceAdapter getDocumentSourceAdapter() {
        if (documentSourceAdapter == null) {
            documentSourceAdapter = new DocumentSourceAdapter(this);
        }

        return documentSourceAdapter;
    }

    /**
     * @param documentSource A reference to the <code>DocumentSource</code> to be set.
     */
    public void setDocumentSource(DocumentSource documentSource) {
        // Comparing by identity avoids removing and re-adding the adapter when the same source is
        // set again.
        if (documentSource != this.documentSource) {
            // Detach from the old source before attaching to the new one, so only the current
            // source forwards its events here.
            if (this.documentSource != null) {
                this.documentSource.removeDocumentSourceListener(getDocumentSourceAdapter());
            }

            this.documentSource = documentSource;
            if (this.documentSource != null) {
                this.documentSource.addDocumentSourceListener(getDocumentSourceAdapter());
            }
        }
    }

    /**
     * @return The registered uderlying <code>DocumentSource</code>.
     */
    public DocumentSource getDocumentSource() {
        return documentSource;
    }

    /**
     * @see DocumentSource#addDocumentSourceListener(DocumentSourceListener)
     * @param listener The <code>DocumentSourceListener</code> to be notified. May not be <code>null</code>
     */
    public void addDocumentSourceListener(DocumentSourceListener listener) {
        documentSourceListeners.addElement(listener);
    }

    /**
     * @see DocumentSource#removeDocumentSourceListener(DocumentSourceListener)
     */
    public void removeDocumentSourceListener(DocumentSourceListener listener) {
        documentSourceListeners.removeElement(listener);
    }

    /**
     * Listeners are called in registration order. The documentSource argument is passed through as
     * given, so events forwarded from a chained source keep naming the inner source that raised
     * them.
     */
    protected void fireDocumentRequested(DocumentSource documentSource, String documentName) {
        for (int i = 0; i < documentSourceListeners.size(); i++) {
            ((DocumentSourceListener) documentSourceListeners.elementAt(i)).documentRequested(documentSource, documentName);
        }
    }

    protected void fireImageRequested(DocumentSource documentSource, String imageName) {
        for (int i = 0; i < documentSourceListeners.size(); i++) {
            ((DocumentSourceListener) documentSourceListeners.elementAt(i)).imageRequested(documentSource, imageName);
        }
    }

    protected void fireDocumentNotFound(DocumentSource documentSource, String documentName) {
        for (int i = 0; i < documentSourceListeners.size(); i++) {
            ((DocumentSourceListener) documentSourceListeners.elementAt(i)).documentNotFound(documentSource, documentName);
        }
    }

    protected void fireImageNotFound(DocumentSource documentSource, String imageName) {
        for (int i = 0; i < documentSourceListeners.size(); i++) {
            ((DocumentSourceListener) documentSourceListeners.elementAt(i)).imageNotFound(documentSource, imageName);
        }
    }

    protected void fireErrorOccured(DocumentSource documentSource, Exception exception) {
        for (int i = 0; i < documentSourceListeners.size(); i++) {
            ((DocumentSourceListener) documentSourceListeners.elementAt(i)).errorOccured(documentSource, exception);
        }
    }

    /**
     * A -1 for both sizes returns the image as it is. With one side -1, AWT keeps the aspect
     * ratio. For example, width 50 and height -1 on a 100x200 image gives 50x100.
     */
    public Image checkForScaledImage(Image image, int width, int height) {
        if ((image != null) && ((width != -1) || (height != -1))) {
            image = image.getScaledInstance(width, height, Image.SCALE_FAST);
        }

        return image;
    }

    /**
     * @see DocumentSource#getImage(String, int, int)
     */
    public abstract Image getImage(String imageName, int width, int height);

    /**
     * @see DocumentSource#getDocument(String)
     */
    public abstract String getDocument(String documentName);
}

package com.garravan.kemro.kv.help.htmlsubsetbean;

import java.awt.Image;

/**
 * The <code>DocumentSource</code> interface is the interface through which any client accesses the <code>HTMLSubsetComponent</code>'s documents and images. <code>DocumentSource</code>' can be chained together to provide high level functionality, like buffering etc.
 * 
 * @see HTMLSubsetComponent
 */
public interface DocumentSource {
	/**
	 * Listeners receive request, not-found and error events. Chained sources forward these through
	 * a DocumentSourceAdapter.
	 */
	void addDocumentSourceListener(DocumentSourceListener listener);

	/**
	 * Must be passed the same listener object that was added.
	 */
	void removeDocumentSourceListener(DocumentSourceListener listener);

	/**
	 * Returns the document with the <code>documentName</code> given from the document source or an empty string if the document canot be provided.
	 * 
	 * @param documentName The name of the document.
	 * 
	 * @return The string of the textual document or "" if nothing could be provided.
	 */
	String getDocument(String documentName);

	/**
	 * Returns the <code>java.awt.Image</code> with the <code>imageName</code> given from the document source.
	 * 
	 * It has to be guaranteed that
	 * <pre>getImage(imageName, width, height).getWidth(null) == width &&
	 * getImage(imageName, width, height).getHeight(null) == height</pre>
	 * 
	 * @param imageName The name of the image
	 * @param width The desired width or -1 for the normal width
	 * @param height The desired Height or -1 for the normal Height
	 * 
	 * @return The <code>java.awt.Image</code> object.
	 */
	Image getImage(String imageName, int width, int height);
}

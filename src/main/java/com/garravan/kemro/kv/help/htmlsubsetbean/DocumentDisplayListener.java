package com.garravan.kemro.kv.help.htmlsubsetbean;

/**
 * Called after a document is displayed, with its name and bookmark.
 */
public interface DocumentDisplayListener {
	void documentDisplayed(String documentName, String bookmark);
}

package com.garravan.kemro.kv.help.htmlsubsetbean;

/**
 * Called after a document is displayed, with its name and contents.
 */
public interface DocumentDisplayListener {
	void documentDisplayed(String documentName, String documentContents);
}

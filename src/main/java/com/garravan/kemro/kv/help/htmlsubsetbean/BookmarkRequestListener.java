/*
 * Single-method callback that is handed a bookmark string when notified.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean;

public interface BookmarkRequestListener {
	void firstBookmarkRequested(String bookmark);
}

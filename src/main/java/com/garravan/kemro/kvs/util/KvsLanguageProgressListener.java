package com.garravan.kemro.kvs.util;

import java.util.EventListener;

/**
 * KvsLanguageProgressListener
 */
public interface KvsLanguageProgressListener extends EventListener{
	/**
	 * Called when language progress changes.
	 * @param event KvsLanguageProgressEvent
	 */
	public void languageProgressChanged(KvsLanguageProgressEvent event);
}

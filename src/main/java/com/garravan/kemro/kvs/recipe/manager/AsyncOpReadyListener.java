/*
 * Callback invoked once a started asynchronous recipe load or save has ended.
 */
package com.garravan.kemro.kvs.recipe.manager;

import java.util.EventListener;

public interface AsyncOpReadyListener extends EventListener
{
	public void asyncOpReady(AsyncOpReadyEvent event);
}

package com.garravan.kemro.plc.event;

import java.util.EventListener;

public interface ResourceListener extends EventListener {
	/**
	 * the resource requested was lost
	 */
	public void resourceLost(ResourceEvent evt);
}

package com.garravan.kemro.plc.event;

import java.util.EventObject;

/**
 * A resource of the controller; the source is its name.
 */
public class ResourceEvent extends EventObject {

	public ResourceEvent(String resourceName) {
		super(resourceName);
	}
}

/*
 * Methods for taking, releasing, querying and checking the disabled state of a component's focus
 * management.
 */
package com.garravan.kemro.kv.control;

public interface KvFocusManagedInterface {

	public boolean assignFocusManagement();

	public boolean releaseFocusManagement();

	public boolean hasFocusManagement();

	public boolean isFocusManagementDisabled();
}

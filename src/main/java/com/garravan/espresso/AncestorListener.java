/*
 * Listener with one callback each for an ancestor being added, removed or moved.
 */
package com.garravan.espresso;

import java.util.EventListener;

public interface AncestorListener extends EventListener
{
	public void ancestorAdded(AncestorEvent kvinputevent);

	public void ancestorRemoved(AncestorEvent kvinputevent);

	public void ancestorMoved(AncestorEvent kvinputevent);
}

package rentaria.util;

import java.util.EventObject;

/**
 * An interface through which to communicate <em>asynchronous</em>
 * events within the specified components. This is particularly useful
 * when listening to events on components that are not necessarily
 * on the same thread as the object implementing the interface.
 */

public interface AsynchEventHandler
{
    /**
     * Called on the processor's daemon thread, not on the thread that posted the event.
     */
    public void processAsynchEvent(EventObject event);
}

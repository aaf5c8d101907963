package rentaria.util;

import java.util.EventObject;

/**
 * Since events can be long running, it is often the case that it is
 * desirable to queue up events into a separate thread for asynchronous
 * processing. This event allows the wrapping of the specified event
 * with additional information, if any.
 *
 * @see rentaria.util.AsynchEventHandler
 * @see rentaria.util.AsynchEventProcessor
 */

public class EventObjectWrapper extends EventObject
{
    EventObject m_origev;

    public EventObjectWrapper(AsynchEventHandler handler, EventObject origev)
    {
        // The handler becomes the event source, which is what AsynchEventProcessor dispatches on.
        // The original event is kept for the handler to unwrap.
        super(handler);

        m_origev = origev;
    }

    public EventObject getEventObject()
    {
        return(m_origev);
    }
}

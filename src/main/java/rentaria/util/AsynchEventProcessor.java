/*
 * Runs one daemon thread, started when the class loads, that delivers posted events in posting
 * order to their sources. An event is delivered only if its source is an AsynchEventHandler; other
 * events are dropped. Posting appends to the queue under the processor's lock and wakes the
 * thread.
 */
package rentaria.util;

import java.util.EventObject;

public class AsynchEventProcessor extends Thread
{
    static AsynchEventProcessor AEP;

    NSVector m_queue;

    static
    {
        AEP = new AsynchEventProcessor();
        AEP.start();
    }

    private AsynchEventProcessor()
    {
        m_queue = new NSVector();
        setDaemon(true);
    }

    public final static void postEvent(EventObject event)
    {
        AEP.postEventImpl(event);
    }

    /*package*/ synchronized void postEventImpl(EventObject event)
    {
        m_queue.addElement(event);

        notify();
    }

    public void run()
    {
        Object[]        eobjs;
        NSVector        oldvec = new NSVector();
        NSVector        tempvec;
        EventObject     evnt;
        int             n;

        while(true)
        {
            synchronized(this)
            {
                if(m_queue.isEmpty())
                {
                    // After a spurious wakeup with an empty queue, the swap below yields an empty
                    // batch and the loop waits again.
                    try { wait(); } catch(Exception e) {}
                }

                // Swaps in the spare empty vector, so posters can keep adding while this batch is
                // handled outside the lock.
                tempvec = m_queue;
                m_queue = oldvec;
            }

            n = tempvec.size();

            for(int i = 0; i < n; i++)
            {
                evnt = (EventObject) tempvec.elementAt(i);
                Object o = evnt.getSource();

                if(o instanceof AsynchEventHandler)
                {
                    try { ((AsynchEventHandler) o).processAsynchEvent(evnt); }
                    catch(RuntimeException e) { e.printStackTrace(); }
                }

                Thread.yield();
            }

            tempvec.removeAllElements();
            oldvec = tempvec;

            eobjs = null;
        }
    }
}

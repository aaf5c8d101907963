package com.garravan.kemro.serviceclient.alarm;

import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * A refresh of a report buffer tells its listeners which messages came, went and changed, in the
 * order the alarm table takes them: new, removed, changed.
 */
public class KMessageBufferTest
{
    /** a message as the controller reports it: ids, time and state */
    static class Msg extends KMessage
    {
        long time;
        int state;

        Msg(KMessageBuffer buffer, int nr, long time, int state)
        {
            super(buffer, 4, 10, 1, nr);
            this.time = time;
            this.state = state;
        }

        public int getMsgIndex() { return m_Nr; }
        public int getParamCount() { return 0; }
        public int getParamKind(int pIdx) { return 0; }
        public Object getParamValue(int pIdx) { return null; }
        public int getState() { return state; }
        public long getTimeMSec() { return time; }
        protected long getTimeUSec() { return time * 1000; }

        protected boolean update(KMessage pMsg)
        {
            Msg m = (Msg)pMsg;
            boolean changed = m.time != time || m.state != state;
            time = m.time;
            state = m.state;
            return changed;
        }
    }

    /** a buffer whose controller content the test sets */
    static class Buffer extends KMessageBuffer
    {
        Vector content = new Vector();
        int next;

        Buffer()
        {
            super(null, "MSGBUFFER.test", 4, true, true, 0);
        }

        protected void resetIteration() { next = 0; }
        protected int getLastMessageId() { return 0; }

        protected KMessage getNextMessage()
        {
            return next < content.size() ? (KMessage)content.elementAt(next++) : null;
        }
    }

    static class Listener implements KMessageChangeListener
    {
        Vector added, removed, changed;

        public void messagesChanged(String bufferName, Vector newMessages, Vector removedMessages,
                                    Vector changedMessages)
        {
            added = newMessages;
            removed = removedMessages;
            changed = changedMessages;
        }

        public void allMessagesRemoved(String bufferName) {}
    }

    @Test
    public void refreshReportsNewRemovedAndChangedMessages()
    {
        Buffer buffer = new Buffer();
        Msg first = new Msg(buffer, 1, 100, 1);
        Msg second = new Msg(buffer, 2, 200, 1);
        buffer.content.addElement(first);
        buffer.content.addElement(second);
        Listener l = new Listener();
        buffer.addChangeListener(l);

        buffer.doRefresh();
        assertEquals(2, l.added.size());
        assertEquals(0, l.removed.size());

        // the first message is confirmed, the second gone, a third came
        buffer.content.removeAllElements();
        buffer.content.addElement(new Msg(buffer, 1, 100, 0x10));
        Msg third = new Msg(buffer, 3, 300, 1);
        buffer.content.addElement(third);
        buffer.doRefresh();

        assertEquals(1, l.added.size());
        assertSame(third, l.added.elementAt(0));
        assertEquals(1, l.removed.size());
        assertSame(second, l.removed.elementAt(0));
        assertEquals(1, l.changed.size());
        // the known message object stays and takes the new state
        assertSame(first, l.changed.elementAt(0));
        assertEquals(0x10, first.getState());
        assertEquals(2, buffer.getMessages().size());
    }
}

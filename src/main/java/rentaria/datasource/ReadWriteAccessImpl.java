package rentaria.datasource;

import java.io.Serializable;
import java.util.Vector;

public abstract class ReadWriteAccessImpl implements ReadWriteAccess, Serializable {

	private int 		m_readerCount;
	protected Thread 	m_writerThread;
	private int			m_extraWriters;
	private boolean		m_inWriteFinish;	
	protected Vector 	m_readers;

	/**
	 * Re-entrant for the writing thread: each nested call adds to m_extraWriters and needs its own
	 * writeFinish.
	 */
	public synchronized final void writeBegin() {
		Thread thisThread = Thread.currentThread();
		boolean interrupted = false;
		if (thisThread == m_writerThread) {
			// you should carry on
			m_extraWriters++;
		} else {
			// Waits for no readers, no writer and no writeFinish in progress; a thread holding
			// read access must call readFinish first or it waits on itself.
			while (m_inWriteFinish || m_readerCount > 0 || m_writerThread != null)
				try {
					wait();
				} catch (InterruptedException ie) {
					// An interrupt does not end the wait: write access is taken first, and the
					// interrupt is kept for the caller.
					interrupted = true;
				}

			m_writerThread = thisThread;
		}
		if (interrupted)
			thisThread.interrupt();
	}

	public final void writeFinish() {
		synchronized (this) {
			if (m_writerThread == null)
				throw new AccessViolationException ("writeFinish: BAD STATE");
			if (m_extraWriters == 0)
				m_writerThread = null;
			else
				m_extraWriters--;
			// postWriteFinish runs outside the lock on every writeFinish, nested or outermost;
			// this flag keeps new writers out meanwhile.
			m_inWriteFinish = true;
		}

		//-------------------------------------------------- 
		// We are still in "write" at this point
		//-------------------------------------------------- 
		try {
			postWriteFinish();
		} finally {
		
		//-------------------------------------------------- 
		// Let other threads know that we really are done
		//-------------------------------------------------- 
		Thread.yield();
		synchronized (this) {
			m_inWriteFinish = false;
			// Wakes the waiters (readers and writers alike) once the outermost finish has released
			// the writer slot.
			if (m_writerThread == null)
				notifyAll();
			else {
/* If someone else was waiting in writeBegin, then we'll have
 * let them know we were done, but in fact we're still writing.
 * yield() gives them a chance to detect that we're still in 
 * writeBegin, and that they should wait some more. */
				Thread.yield();
			}
		}
		}
	}

	//-------------------------------------------------- 
	// Readers
	//-------------------------------------------------- 
	public synchronized final void readBegin() {
		boolean interrupted = false;
		// The writing thread may also read, so a writer calling readBegin does not block.
		while (m_writerThread != Thread.currentThread() && m_writerThread != null)
			try {
				wait();
			} catch (InterruptedException ie) {
				// An interrupt does not end the wait: read access is taken first, and the
				// interrupt is kept for the caller.
				interrupted = true;
			}
		m_readerCount++;
		if (m_readers == null)
			m_readers = new Vector();
		m_readers.addElement(Thread.currentThread());
		if (interrupted)
			Thread.currentThread().interrupt();
	}
	
	public synchronized final void readFinish() {
		if (m_readerCount <= 0)
			throw new AccessViolationException ("readFinish: BAD STATE");
		m_readerCount--;
		if (m_readers != null)
			m_readers.removeElement(Thread.currentThread());
		if (m_readerCount == 0)
			notifyAll();
		else
			Thread.yield();
	}
	
	/**
	 * Determines if thread is in writer mode. 
	 * @return true if in writer mode, false otherwise.
	 */
	public final boolean isWritable() {
		if (m_writerThread != Thread.currentThread())
			return false;
		return true;
	}

	/**
	 * Determines if thread is in reader mode.
	 * @return true if in reader mode, false otherwise.
	 */	
	public final boolean isReadable() {
		synchronized (this) {
			if (m_writerThread != Thread.currentThread()
					&& (m_readers == null || !m_readers.contains(Thread.currentThread())))
				return false;
			return true;
		}
	}
	
	protected void postWriteFinish() {}
}

/*
 * Runs doUpdate over and over on its own thread, blocking on this object's monitor while the
 * suspended flag is set. startThread launches it already suspended, so nothing runs until
 * resumeThread is called; suspendThread and resumeThread flip the flag and wake the waiter.
 * stopThread ends the loop and leaves no thread behind, so startThread must not be called again
 * afterwards.
 */
package com.garravan.kemro.kvs.teach.controller.robot;

import com.ibm.log4j.Category;

/**
 * Abstrakter Thread der suspendiert werden kann.
 * Implementierende Klassen muessen die doUpdate()-Methode implementieren
 */
public abstract class KvtSuspendabeThread implements Runnable {
    protected Category		logCategory;
    protected Thread		m_thread;
    protected volatile boolean		m_running			= false;
    protected volatile boolean		m_suspended			= false;

    protected KvtSuspendabeThread(String name) {
        logCategory = Category.getInstance(this.getClass().getName());
        m_thread = new Thread(this, name);
    }

    /**
     * Suspension is checked only between doUpdate calls, which follow each other with no pause of
     * their own; an interrupt just sends control back to the loop test.
     */
    public final void run() {
        while ( m_running ) {
            try {
                synchronized (this) {
                    while ( m_suspended )
                        wait();
                }
                doUpdate();
            } catch ( InterruptedException ex ) {}
        }
    }
    
    /**
     * Implementierende Klassen rufen diese Methode _nie_ direkt auf sondern nur ueber
     * Thread durch die run()-Methode
     */
    protected abstract void doUpdate();

    public void startThread() {
        if ( m_thread.isAlive() )
            return;
        m_running = true;
        m_suspended = true;
        m_thread.start();
    }

    public void stopThread() {
        if ( (m_thread != null) && m_thread.isAlive() ) {
            m_running = false;
            m_suspended = false;
            synchronized (this) {
                notifyAll();
            }
            // A thread woken by stopThread may still finish one doUpdate; the interrupt repeats
            // every second until the thread exits.
            while ( m_thread.isAlive() ) {
                m_thread.interrupt();
                try {
                    m_thread.join(1000);
                } catch ( InterruptedException ex ) {}
            }
        }
        m_thread = null;
    }

    public void suspendThread() {
        m_suspended = true;
        synchronized (this) {
            notifyAll();
        }
    }

    public void resumeThread() {
        m_suspended = false;
        synchronized (this) {
            notifyAll();
        }
    }

    public boolean isSuspended() {
        return m_suspended;
    }
}

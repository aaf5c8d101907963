/*
 * An AWT event queue that passes every event it dispatches to each registered
 * RecorderEventListener before the standard dispatch runs. One instance is created lazily and
 * shared through getInstance. Listeners are kept in a Vector in the order they were added.
 */
package com.garravan.kemro.kvs.diag.clickrecorder;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.util.MemoryErrorLogger;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class ClickEventQueue extends EventQueue{
	
	protected static final Category CAT = Category.getInstance(KvDialog.class
			.getName());

	private Vector m_listener = new Vector();
	private EventQueue m_ClickEventQueue;
	private EventQueue m_awtEventQueue;
	
	private static ClickEventQueue m_instance;
	
	/**
	 * Creates the single instance on the first call. On OutOfMemoryError it drops
	 * MemoryErrorLogger's reserve buffer and asks for a collection before logging the thread name.
	 * It then returns m_instance, which stays null if construction failed.
	 */
	public static ClickEventQueue getInstance() {
		try {
			if (m_instance == null) {
				m_instance = new ClickEventQueue();
			}
		} catch (OutOfMemoryError oome) {
			MemoryErrorLogger.memBuffer = null;		
			System.gc();
			MemoryErrorLogger.logMemError(Thread.currentThread().getName());
		} catch (Throwable e) {
		}
		return m_instance;
	}
	
	private ClickEventQueue() {
	}

	public void startCapture() {
	}
	
	public void stopCapture() {
	}
	
	public void addRecorderEventListener(RecorderEventListener l){
		m_listener.addElement(l);
	}
	
	public void removeRecorderEventListener(RecorderEventListener l){
		m_listener.removeElement(l);
	}

	/**
	 * Calls listeners in the order they were added, on the dispatching thread. A listener that
	 * throws stops the later listeners and also skips super.dispatchEvent.
	 */
	private void fireRecorderEvent(AWTEvent e) {
		for (int i = 0; i < m_listener.size(); i++) {
			RecorderEventListener l = (RecorderEventListener) m_listener
					.elementAt(i);
			l.eventDispatched(e);
		}
	}

	protected void dispatchEvent(AWTEvent event) {
		if ((event instanceof MouseEvent)) {
			MouseEvent me = (MouseEvent)event;
			if (me.getID() == java.awt.event.MouseEvent.MOUSE_PRESSED){
				Component c = RecorderUtils.getSourceComponent(event);
			}
		}
		if (event.getID() == java.awt.event.KeyEvent.KEY_PRESSED) {
		}
		Object source = event.getSource();
		// Listeners see each event before components receive it from super.dispatchEvent.
		fireRecorderEvent(event);
		super.dispatchEvent(event);
	}
	
}

package com.garravan.kemro.kvs.teach.xmlmask;

import com.garravan.kemro.kvs.teach.controller.KvtTeachViewController;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandMenu;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The <code>KvtMaskPreLoader</code>-class.
 * <p/>
 * The <code>KvtMaskPreLoader</code> is a background thread which pre-loads
 * queued XML masks.
 *
 * @see com.garravan.kemro.kvs.teach.xmlmask.KvtUserXmlController
 */
public class KvtMaskPreLoader implements Runnable, KvtTeachviewConnectionListener {

	/**
	 * the pre loader.
	 */
	private static KvtMaskPreLoader loader;

	/**
	 * the thread for pre loader.
	 */
	private static Thread thread;

	/**
	 * the accumulated time of the masks load.
	 */
	private static long time = 0;

	/**
	 * A vector with the masks.
	 */
	private static Vector masks = new Vector();

	/**
	 * A hashtable with the priorities.
	 */
	private static Hashtable priority;

	/**
	 * The high priority mask to pre-load.
	 */
	private static KvtUserXmlController positionController;


	/**
	 * The table is built only once per connection. It stays null while no teach view controller
	 * exists, so each addController call tries again. Items of the menu at index 5 get TRUE and
	 * all others FALSE; for a name that appears twice, the later menu wins.
	 */
	private static void initPriorities() {
		if (priority == null) {
			KvtTeachViewController controller = KvtTeachViewController.getController();
			if (controller != null) {
				priority = new Hashtable();
				KvtCommandModel model = controller.getCommandModel();
				for (int i = 0; i < model.getCommandMenuCount(); i++) {
					KvtCommandMenu menu = model.getCommandMenuAt(i);
					for (int y = 0; y < menu.getCommandItemCount(); y++){
						KvtCommandItem item = menu.getCommandItemAt(y);
						Boolean value;
						if (i == 5) {
							// commands in 'Position'-menu
							value = Boolean.TRUE;
						} else {
							value = Boolean.FALSE;
						}
						priority.put(item.getName(), value);
					}
				}
			}
		}
	}

	/**
	 * Start pre loader thread.
	 */
	public static void startPreloading() {
		// Only one background thread runs at a time. run clears thread when it ends, so a later
		// call can start a new one.
		if (thread == null) {
			// This call runs on the caller's thread and finishes before the background thread
			// starts.
			KvtUserXmlController position;
			synchronized (KvtMaskPreLoader.class) {
				position = positionController;
				positionController = null; // ... since this is used only once
			}
			if (position != null) {
				// preload Position mask immediately, .. as long as there still is one
				preloadController(position);
			}
			if(loader == null) {
				loader = new KvtMaskPreLoader();
			}
			// this is the background loading thread
			thread = new Thread(loader);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}
	}

	/**
	 * Creates an XML Mask pre loader.
	 */
	private KvtMaskPreLoader() {
		// register at the controller for connection events
		KvtSystemCommunicator.addConnectionListener(this);
	}

	/**
	 * Adds a <code>KvtUserXmlController</code> to the queue.
	 *
	 * @param control The <code>KvtUserXmlController</code> to add.
	 */
	public static synchronized void addController(KvtUserXmlController control){
		// A TRUE entry replaces positionController instead of being queued, so only the last one
		// is kept. A known FALSE entry goes to the front of a non-empty queue. Unknown keys, or an
		// empty queue, append. Any exception is swallowed, and the mask is then not queued.
		try {
			initPriorities();
			Boolean hasprio = null;
			if (priority != null) {
				hasprio = (Boolean) priority.get(((KvtAbstractController)control).getControllerKey());
			}
			if ((hasprio != null) && hasprio.booleanValue()){
				positionController = control;
			} else if ((hasprio != null) && !hasprio.booleanValue() && masks.size() > 0) {
	            masks.insertElementAt(control, 0);
			} else {
				masks.addElement(control);
			}
		} catch(Exception e){}
	}

	/**
	 * Removes a <code>KvtUserXmlController</code> from the queue.
	 * @param control The <code>KvtUserXmlController</code> to remove.
	 */
	public static synchronized void removeController(KvtUserXmlController control){
		try {
			masks.removeElement(control);
		} catch(Exception e){}
	}

	/**
	 * Empties the queue.
	 */
	public static synchronized void removeAll(){
		try {
			masks.removeAllElements();
		} catch(Exception e){}
	}

	/**
	 * Takes the first <code>KvtUserXmlController</code> out of the queue.
	 *
	 * @return The <code>KvtUserXmlController</code> or <code>null</code> if the queue is empty.
	 */
	public static synchronized KvtUserXmlController getController(){
		// The queue is taken from the front, so masks added by addController with priority are
		// loaded first.
		if(masks.size() > 0){
			KvtUserXmlController control = (KvtUserXmlController)masks.elementAt(0);
			masks.removeElement(control);
			return control;
		}
		return null;
	}

	/**
	 * Initialises a new xml mask with the current controller and loads the vis model
	 * and commands into memory.
	 *
	 *
	 * @param control the <code>KvtUserXmlController</code> to load
	 */
	private static void preloadController(KvtUserXmlController control) {

		long start = System.currentTimeMillis();
		// Visible masks are skipped, but their elapsed time is still added to time. The sequence
		// leaves a loaded mask in its hidden state.
		if (!control.isVisible()) {
			control.beforeFirstShow();
			control.getVisModel();
			control.getCommandModel();
			control.onHideMask();
		}
		long elapsed = System.currentTimeMillis() - start;
		time += elapsed;
	}

	/*
	 * (non Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		try {
			KvtUserXmlController control = getController();
			// The loop ends when the queue is empty. Masks added after that wait for the next
			// startPreloading.
			while(control != null && thread != null) {
				preloadController(control);
				control = getController();
				// The short sleep yields to other threads. An interrupt from teachviewDisconnected
				// ends the loop through the exception.
				Thread.sleep(1);
			}
		} catch(Exception e) {
			return;
		} finally {
			thread = null;
		}
	}


	/* (non-Javadoc)
	 * @see com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener#teachviewConnected()
	 */
	public void teachviewConnected() {
	}


	/* (non-Javadoc)
	 * @see com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener#teachviewDisconnected()
	 */
	public void teachviewDisconnected() {
		// The priorities are dropped so that the next connection rebuilds them from its own
		// command model.
		removeAll();
		priority = null;
		try {
			if (thread != null) {
				thread.interrupt();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	}

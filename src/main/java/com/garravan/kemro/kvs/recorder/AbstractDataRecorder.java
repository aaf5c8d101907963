/*
 * Base class for data recorders: it holds the recorder name, the recorder and recorded-data
 * configurations, and typed listener lists, while subclasses supply the recording work through
 * abstract hooks. Each config setter compares the new config with the stored one, calls a subclass
 * hook, then queues a RecorderConfigEvent. Queued events go to one NotifyThread shared by all
 * recorders, which later calls the named listener method by reflection on its own thread. Newly
 * added config and state listeners are instead called at once on the caller's thread with the
 * current state.
 */
package com.garravan.kemro.kvs.recorder;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.recorder.event.IRecorderConfigListener;
import com.garravan.kemro.kvs.recorder.event.IRecorderDataListener;
import com.garravan.kemro.kvs.recorder.event.IRecorderStateListener;
import com.garravan.kemro.kvs.recorder.event.RecorderConfigEvent;
import com.garravan.kemro.kvs.recorder.event.RecorderStateChangedEvent;
import com.garravan.util.EventListenerList;
import com.garravan.util.MemoryErrorLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Vector;

/**
 * a abstract recorder
 *
 */
public abstract class AbstractDataRecorder implements IDataRecorder {
	/**
	 * list of event listeners
	 */
	protected EventListenerList m_listeners;
	/**
	 * name of the recorder
	 */
	protected String m_recorderName;
	/**
	 * current recorder config
	 */
	protected IRecorderConfig m_recorderConfig;
	/**
	 * current recorded data config
	 */
	protected RecordedDataConfig m_recordedDataConfig;
	/**
	 * last exception
	 */
	protected Throwable m_lastException;
	/**
	 * defines if data is imported
	 */
	protected boolean m_import;
	/**
	 * current import recorder config
	 */
	protected IRecorderConfig m_importConfig;
	/**
	 * logger
	 */
	protected Category m_logger = Category.getInstance(getClass().getName());
	/**
	 * event notify thread
	 */
	private NotifyThread m_notifier = NotifyThread.getInstance();
	
	/**
	 * 
	 * instantiate a recorder with given name
	 * @param recorderName recorders name
	 * @throws RecorderNotFoundException recorder not created
	 */
	protected AbstractDataRecorder(String recorderName) throws RecorderNotFoundException{
		// Delegating to the no-arg constructor runs the field initializers, so m_logger and
		// m_notifier exist before initRecorder is called.
		this();
		m_recorderName = recorderName;
		// Because this runs inside the superclass constructor, initRecorder executes before the
		// subclass's own field initializers and constructor body; it can rely on m_recorderName
		// but not on subclass state.
		initRecorder();
	}

	/**
	 * creates an uninitialized recorder for subclasses
	 */
	protected AbstractDataRecorder() {
	}
	/**
	 * 
	 * @param listener
	 */
	public void addRecorderDataListener(IRecorderDataListener listener){
		addListener(
            IRecorderDataListener.class,listener);
	}
	/**
	 * 
	 * @param listener
	 */
	public void removeRecorderDataListener(IRecorderDataListener listener){
		removeListener(
			IRecorderDataListener.class,listener);
	}
	protected abstract void initRecorder() throws RecorderNotFoundException;
	/**
	 * 
	 * @param config
	 * @return 
	 */
	public RecordedDataConfig getRecordedDataConfig(RecordedDataConfig config){
		// A null argument returns a new clone; a non-null one is filled in place and returned, so
		// callers can reuse an object. If cloning fails, the failure is logged and null is
		// returned.
		if(config == null){
			try {
				config = (RecordedDataConfig)m_recordedDataConfig.clone();
			} catch (CloneNotSupportedException e) {
				m_logger.debug(m_recorderName+" -  getRecordedDataConfig failed",e);	
			}
		} else {
			config.assignDataFrom(m_recordedDataConfig);
		}
		return config;
	}
	/**
	 * 
	 * @param config
	 * @return 
	 */
	public IRecorderConfig getRecorderConfig(IRecorderConfig config){
		// While m_import is true, both the clone and the copy paths report the import config
		// instead of the live one.
		IRecorderConfig used = (m_import ? m_importConfig :m_recorderConfig);
		if(config == null){
			try {
				config = (IRecorderConfig)used.clone();
			} catch (CloneNotSupportedException e) {
				m_logger.debug(m_recorderName+" -  getRecorderConfig failed",e);	
			}
		} else {
			config.assignData(used);
		}
		return config;
	}
	/**
	 * 
	 * @param config
	 */
	public void setRecordedDataConfig(RecordedDataConfig config){
		// Diffs the stored and new element sets by id. Example: stored [A,B], new [B,A] leaves
		// both lists empty but sets changed, because B's index goes from 1 to 0. Stored [A,B], new
		// [A,B,C] puts C in tobeadded. Once changed is true, the remaining shared elements are no
		// longer compared.
		boolean changed = false;
		Vector tobeadded = new Vector();
		Vector toberemoved = new Vector();
		//check removed elements
		Enumeration enm = m_recordedDataConfig.elements();
		while (enm.hasMoreElements()) {
			IRecorderElemConfig el = (IRecorderElemConfig) enm.nextElement();
			IRecorderElemConfig n_el = config.get(el.getId());
			if(n_el == null){
				toberemoved.addElement(el);
				changed = true;
			}
		}
		//check added elements
		enm = config.elements();
		while (enm.hasMoreElements()) {
			IRecorderElemConfig el = (IRecorderElemConfig) enm.nextElement();
			IRecorderElemConfig n_el = m_recordedDataConfig.get(el.getId());
			if(n_el == null){ //added element
				tobeadded.addElement(el);
				changed = true;
				continue; 
			}else if(!changed){//check for order
				// The order check comes first, so a moved element counts as a change even if its
				// contents are equal.
				if(config.indexOf(el.getId()) != m_recordedDataConfig.indexOf(el.getId())){
					changed = true; 
					continue;
				}else 
					changed = !el.equals(m_recordedDataConfig.get(el.getId()));
			}
		}

		// The subclass hook is called even when changed is false and both lists are empty.
		setRecordedDataConfigInternal(tobeadded,toberemoved,config,changed);
	}

    /**
     * @param tobeadded
     * @param toberemoved
     * @param config
     * @param changed
     */
    protected abstract void setRecordedDataConfigInternal(Vector tobeadded, Vector toberemoved,RecordedDataConfig config, boolean changed);
	/**
	 * 
	 * @param config
	 */
	public void setRecorderConfig(IRecorderConfig config){
		// writeConfig receives the new config before m_recorderConfig is overwritten, so the
		// subclass can still read the old values. Nothing happens when equals reports no
		// difference.
		if(!m_recorderConfig.equals(config)){
			writeConfig(config);			
			m_recorderConfig.assignData(config);
			RecorderConfigEvent e = new RecorderConfigEvent(this);
			// This is the same type code that notifyConfigListener sends to a newly added
			// listener.
			e.setType(2);
			fireValueChanged(e,
				IRecorderConfigListener.class, "configChanged",
					   RecorderConfigEvent.class);

		}
	}

    /**
     * @param config
     */
    protected abstract void writeConfig(IRecorderConfig config);
	/**
	 * 
	 * @param config
	 */
	public void updateRecordedDataElemConfig(IRecorderElemConfig config){
		// An id that is not in the recorded-data config throws a RuntimeException. The stored
		// element is updated in place before the subclass hook and the type-1 event, which carries
		// the element id.
		IRecorderElemConfig n_config = m_recordedDataConfig.get(config.getId());
		if(n_config == null) {
			throw new RuntimeException("Element doesnt exist");
		}
		if(!n_config.equals(config)){
			n_config.assignDataFrom(config);
			updateElementConfigInternal(config);
			RecorderConfigEvent e = new RecorderConfigEvent(this);
			e.setElement(config.getId());
			e.setType(1);
			fireValueChanged(e,
					IRecorderConfigListener.class, "configChanged",
						   RecorderConfigEvent.class);
		}
	}
    /**
     * @param config
     */
    protected abstract void updateElementConfigInternal(IRecorderElemConfig config);
	/**
	 * add configlistener 
	 * @param listener
	 */
	public void addRecorderConfigListener(IRecorderConfigListener listener){
		// The new listener is called synchronously: first one type-2 event, then one type-5 event
		// per element in the recorded-data config, each carrying that element's id. Other
		// listeners are not notified.
		addListener(IRecorderConfigListener.class
			,listener);
		//notify listener
		notifyConfigListener(listener);
		//notify listener about existing elements
		Enumeration enm = m_recordedDataConfig.elements();
		while (enm.hasMoreElements()) {
			IRecorderElemConfig config = null; 
			try {
				config = (IRecorderElemConfig)((IRecorderElemConfig) enm.nextElement()).clone();
			} catch (CloneNotSupportedException e) {
				m_logger.debug(m_recorderName+" - clone config failed", e);
			}
			RecorderConfigEvent e = new RecorderConfigEvent(this);
			e.setElement(config.getId());
			e.setType(5); 
			listener.configChanged(e);
		}
	}

	/**
     * @param listener
     */
    protected void notifyConfigListener(IRecorderConfigListener listener) {
        //notifiy listeners
        RecorderConfigEvent e = new RecorderConfigEvent(this);
        e.setType(2);
        listener.configChanged(e);
    }
    /**
	 * add state listener
	 * @param listener
	 */
	public void addRecorderStateListener(IRecorderStateListener listener){
		addListener(IRecorderStateListener.class,
		listener);
		//notify immediately after adding
		int state = getRecorderState();
		// The current state is delivered on the caller's thread, before any queued events reach
		// this listener.
		listener.recorderStateChanged(new RecorderStateChangedEvent(this,state));
	}
	/**
	 * remove config listener
	 * @param listener
	 */
	public void removeRecorderConfigListener(IRecorderConfigListener listener){
		removeListener(IRecorderConfigListener.class,
		listener);
	}
	/**
	 * remove state listener
	 * @param listener
	 */
	public void removeRecorderStateListener(IRecorderStateListener listener){
		removeListener(IRecorderStateListener.class,
		listener);
	}

	/**
	 * 
	 * @param listenerClass
	 * @param listener
	 */
	protected void addListener(Class listenerClass,
			EventListener listener) {
		// The list is created on first add; removeListener tolerates a list that was never
		// created.
		if (m_listeners == null) {
			m_listeners = new EventListenerList();
		}
		m_listeners.add(listenerClass,
				listener);
	}
	/**
	 * 
	 * @param listenerClass
	 * @param listener
	 */
	protected void removeListener(Class listenerClass,
			EventListener listener) {
		if (m_listeners != null) {
			m_listeners.remove(listenerClass,
					listener);
		}
	}

	/**
	 * 
	 * @param e
	 * @param listenerClass
	 * @param method
	 * @param argClass
	 */
	protected void fireValueChanged(EventObject e,Class listenerClass,String method,Class argClass ){
		// This only enqueues the event; delivery happens later on the RecorderNotify thread, after
		// this method returns.
		m_notifier.pushEvent(this,e,listenerClass,method,argClass);
	}
	/**
	 * 
	 * @param e
	 * @param listenerClass
	 * @param method
	 * @param argClass
	 */
	private void fireInternal(EventObject e,Class listenerClass,String method,Class argClass ){
		// Finds the listener method by name and single argument type on the listener interface.
		// The listener array is read as (class, listener) pairs from the end, and only entries
		// registered under listenerClass are invoked. An exception thrown by one listener is
		// logged, and the remaining listeners are still called.
		if (m_listeners == null) return;
		Object[] args = { e };
		Class[] argClasses = { argClass };
		try {
			Method me = listenerClass.getMethod(
					method, argClasses);
			Object[] listeners = m_listeners.getListenerList();

			for (int i = listeners.length - 2; i >= 0; i -= 2) {
                try {
                    if (listeners[i] == listenerClass) {
                        try {
                            me.invoke(listeners[i + 1], args);
                        } catch (IllegalAccessException e1) {
                            m_logger.debug(m_recorderName+" -  fireValueChanged failed", e1);
                        }
                    }
                } catch (InvocationTargetException e1) {
                    m_logger.debug(
                            m_recorderName+" -  fireValueChanged failed"+" - listener "+listeners[i+1],
                            e1.getTargetException());
                }

			}

		} catch (NoSuchMethodException e1) {
			m_logger.debug(m_recorderName+" -  fireValueChanged failed",e1);
		}
	}

	/**
	 * Uses the same null-or-fill pattern as getRecorderConfig, for a single element looked up by
	 * id.
	 */
	public IRecorderElemConfig getRecorderElemConfig(IRecorderElemId id,IRecorderElemConfig config){
		if(config == null){
			try {
				config = (IRecorderElemConfig)m_recordedDataConfig.get(id).clone();
			} catch (CloneNotSupportedException e) {
				m_logger.kebaDebug("could not clone object",e);
			}
		} else {
			config.assignDataFrom(m_recordedDataConfig.get(id));
		}
		return config;
	}

	/** (non-Javadoc)
	 * @see com.garravan.kemro.kvs.recorder.IDataRecorder#getName()
	 */
	public String getName() {
		return m_recorderName;
	}
	

    public abstract void prepareImport();
    public abstract void restore();
    public abstract void importData(InputStream input,int contentLength,int format, String binaryPath);
    public abstract void exportData(OutputStream os, int format, String binaryPath) throws  IOException ;
    public abstract int getRecorderState() ;
    public abstract IRecordedData getRecordedData(IRecorderElemId id);
    public abstract int getRecorderSize();
    public abstract boolean stopRecorder();
    public abstract boolean startRecorder();
	/**
	 * Holds one queued dispatch: the recorder whose listeners are called, the event, and the
	 * reflective method description that fireInternal needs.
	 */
	static class ChangeEventObject {
		private EventObject m_e;
		private Class m_listenerClass;
		private String m_method;
		private Class m_argClass;
		private AbstractDataRecorder m_target;
        
		public ChangeEventObject(AbstractDataRecorder target,EventObject e, Class listenerClass, String method, Class argClass){
			m_target = target;
			m_e = e;
			m_listenerClass = listenerClass;
			m_method = method;
			m_argClass = argClass;
		}
		
		protected EventObject getEvent(){
			return m_e;
		}
		
		protected Class getListenerClass(){
			return m_listenerClass;
		}
		
		protected String getMethod(){
			return m_method;
		}
		
		protected Class getArgClass(){
			return m_argClass;
		}
		
		protected AbstractDataRecorder getTarget(){
			return m_target;
		}
	}
	
	/**
	 * A single worker thread shared by every recorder. It is started on the first getInstance
	 * call. m_instanceCnt counts getInstance calls, and releaseInstance stops the thread when that
	 * count falls back to zero.
	 */
	private static class NotifyThread extends Thread{
		Vector eventList = new Vector();
	    Vector runnableList = new Vector();

		static NotifyThread m_instance;
        static Object syncObj = new Object();
        private static int m_instanceCnt;

		protected NotifyThread(){
			super("RecorderNotify");
            // The count is reset here, and getInstance increments it right after construction, so
            // the first caller leaves it at 1.
            m_instanceCnt = 0;
		}

		public static NotifyThread getInstance() {
            synchronized(syncObj){
                if(m_instance == null){
                    m_instance = new NotifyThread();
                    m_instance.start();
                }
                m_instanceCnt++;
            }
			return m_instance;
		}
		public void run(){
			while(true){
				try {
					synchronized (this) {
						// The emptiness check and the wait share the monitor that pushEvent's
						// notifyAll needs, so an event pushed between the check and the wait still
						// wakes the thread.
						if (eventList.isEmpty()) {
							wait();
						}
					}
					// deliver all queued events
					while(true){
						ChangeEventObject cto = null;
						synchronized(eventList){
							if(eventList.size() > 0){
								cto = (ChangeEventObject)eventList.elementAt(0);
								eventList.removeElementAt(0);
							}else break;
						}
						if (cto != null) {
							try {
								cto.getTarget().fireInternal(cto.getEvent(),cto.getListenerClass(),cto.getMethod(),cto.getArgClass());
							}catch (Exception e) { }
						}
					}
					// then run all queued runnables
					while(true){
                        Runnable r = null;
                        synchronized(runnableList){
                            if(runnableList.size() > 0){
                                r = (Runnable)runnableList.elementAt(0);
                                runnableList.removeElementAt(0);
                            } else break;
                        }
                        if(r != null){
                            try {
                                r.run();
                            }catch (Exception e) { }
                        }
					}
				}catch (InterruptedException e1) {
                    // An interrupt, as sent by releaseInstance, ends the thread. Any other
                    // exception is ignored, and the loop continues.
                    return;
            	}catch (Exception e2) { }
				catch (OutOfMemoryError ome) {
					// Clears MemoryErrorLogger.memBuffer and requests garbage collection before
					// logging the error, then keeps serving the queue.
					MemoryErrorLogger.memBuffer = null;
					System.gc();
					MemoryErrorLogger.logMemError(Thread.currentThread().getName());
				}
			}
		}
		/**
		 * Adds the event at the tail, so events are delivered in the order they were pushed across
		 * all recorders.
		 */
		public void pushEvent(AbstractDataRecorder target,EventObject e,Class listenerClass,String method,Class argClass){
			try {
				synchronized (eventList) {
					eventList.addElement(new ChangeEventObject(target,e,listenerClass,method,argClass));
				}
				synchronized (this) {
					this.notifyAll();
				}
			} catch (Exception e2) { }
		}
        public void pushRunnable(Runnable r){
            try {
                synchronized(runnableList){
                    runnableList.addElement(r);
                }
            } catch(Exception e) { }
        }
        /**
         * When the count reaches zero, the thread is interrupted and joined for up to one second
         * at a time until it has died. It is then dropped, so the next getInstance starts a fresh
         * thread.
         */
        public static void releaseInstance() {
            synchronized(syncObj){
                m_instanceCnt--;
                if(m_instanceCnt == 0){
                    while (m_instance.isAlive()) {
                        try {
                            m_instance.interrupt();
                            m_instance.join(1000);
                        } catch (InterruptedException ex2) { }
                    }
                    m_instance = null;
                }

            }
        }
	}

}

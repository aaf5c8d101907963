package com.garravan.kemro.kvs.teach.controller.robot;

import com.garravan.kemro.jni.NativeSystem;

/**
 * The KvtRobotNetPing checks whether the IP address is reachable
 * in the network.
 */
public class KvtRobotNetPing extends KvtSuspendabeThread {
	
	protected String	m_ip;
	private boolean	m_available;
	protected long		m_startTime;
	protected long          m_time;	
	private boolean 	m_timeOut = false;
	private boolean  	m_timeOutActive = false;
	private boolean 	m_markedForGC;

	/**
	 * Milliseconds, counted from setStartTime.
	 */
	private static long TIMEOUT = 15000;
	
	
	public KvtRobotNetPing() {
		super("NetPing");
		// Runs one step above the lowest priority.
		m_thread.setPriority(Thread.MIN_PRIORITY+1);
	}
	
	
	public void setPriority(int prior) {
		m_thread.setPriority(prior);
		
	}
	/**
	 * Sets the IP to ping and names the thread after it.
	 */
	public void setIp(String ip) {
		m_ip = ip;
		m_thread.setName("Ping "+m_ip);
	}
	
	/**
	 * Rechecks every 500 ms, swallowing interrupts, until hasFinished is true.
	 */
	public void waitUntilFinished() {
		if ( m_thread == null) return;
		while(!hasFinished()){
			try {
				synchronized(this) {
					wait(500) ;
				}
			}catch(InterruptedException ex) { 
			}
		}
		logCategory.debug("Ping waitUntilFinished finished "+toString());
	}
	protected long getStartTime(){
		return m_startTime;
	}
	protected void setStartTime() {
		m_startTime=System.currentTimeMillis();
		m_timeOutActive = true;
	}
	/**
	 * A null or dead thread, a suspended one, or one past TIMEOUT while the timeout is active all
	 * count as finished.
	 */
	public boolean hasFinished() {
		boolean result = false;
		if ( m_thread == null) return true;
		// check if we are running here for longer than TIMEOUT
		m_time = System.currentTimeMillis();
		if (!m_thread.isAlive() || isSuspended()) {
			result = true;
			// The timeout flag is also refreshed when the thread ends, so a slow but completed
			// ping still reports a timeout.
			if(m_timeOutActive)m_timeOut = (m_time-getStartTime()) > TIMEOUT;
			logCategory.debug("Ping waitUntilFinished finished "+toString());
		} else if(m_timeOutActive) {
			m_timeOut = (m_time-getStartTime()) > TIMEOUT;
			result = isTimeout();
		}
		return result;
	}
	/**
	 * Resuming a suspended ping clears the old result; the timeout stays off until setStartTime
	 * runs again.
	 */
	public void resumeThread() {
		if(isSuspended()) {
			m_available = false;
			m_timeOut = false;
			m_timeOutActive = false;
		}
		super.resumeThread();
	}
	public boolean isAvailable() {
		return m_available;
	}
	
	public boolean isTimeout() {
		return m_timeOut;
	}	
	public String getIp() {
		return m_ip;
	}
	public String  toString(){
		return "Netping: "+m_ip+" available: "+m_available;
	}
	/**
	 * The run method of the NetPing - do NOT use this method directly
	 */
	protected void doUpdate() {
		logCategory.debug("Ping doUpdate "+toString());
		// Reset first so a ping that throws reports unavailable.
		m_available = false;
		try {
			ping();
		} catch (Exception ex) {
			logCategory.error("exception in doupdate: "+ m_ip);
			logCategory.debug(toString(), ex);
			m_available = false;
		} finally {
			logCategory.debug("in finally of ping");
		}
		// A ping marked for GC stops its loop after this round.
		if(m_markedForGC) {
			m_running=false;
		}
		// Suspending makes hasFinished report done.
		m_suspended = true;		
		logCategory.debug("Ping doUpdate finished "+toString());
	}

	/**
	 * Ping this ip if it will be reachable in the network.
	 * If the ip is pingable the status will be true.
	 */
	protected void ping() {
		m_available =  ping(m_ip);
	}
	public void markForGC() {
		m_markedForGC = true;
	}	
	public static boolean ping(String ip) {
		boolean result = false;
		// A null IP counts as unreachable without the native call.
		if(ip!=null){
			result =  NativeSystem.ping(ip);
		}
		return result;
	}

}

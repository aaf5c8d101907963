/*
 * Tracks the KVC device state and tells registered listeners when it changes. One shared
 * administrator holds the listener list. Adding the first listener starts a background thread that
 * polls every 100 ms, and removing the last listener interrupts it. On a terminal, the state comes
 * from the "detected" and "active" flags of a hardware catalog object, found by probing IO paths;
 * otherwise it comes from NativeKVC.getKVCState(). isKVCConfigured() and the polling thread share
 * the isKVCConfigured flag and the cached hwPath.
 */
package com.garravan.kemro.jni;

import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatHardwareObj;
import com.garravan.kemro.plc.service.HmiIOService;

import java.util.Vector;

public class KVCStateAdministrator
{
	private Vector m_listeners = new Vector();

	private static KVCStateAdministrator m_instance = null;

	private KVCTimer m_timer;
	
	private boolean isKVCConfigured;
	
	private String hwPath;
	
	private boolean errorPosted;

	private KVCStateAdministrator()
	{
	}

	public static KVCStateAdministrator getKVCStateAdministrator()
	{
		if (m_instance == null)
			m_instance = new KVCStateAdministrator();
		return m_instance;
	}

	public void addKvcStateListener(KVCStateListener l)
	{
		m_listeners.addElement(l);
		// Notifications fire only on change, so a later listener is handed the last polled state
		// straight away.
		if (m_listeners.size() == 1)
		{
			m_timer = new KVCTimer(this);
			m_timer.start();
		}
		else
			l.kvcStateChanged(m_timer.oldState);
	}

	public void removeKvcStateListner(KVCStateListener l)
	{
		m_listeners.removeElement(l);
		if (m_listeners.size() == 0)
			m_timer.interrupt();
	}

	private void fireKvcStateChanged(int newState)
	{
		// Copying to an array lets a listener add or remove listeners during notification without
		// disturbing this loop.
		Object[] listeners = m_listeners.toArray();
		for (int i = 0; i < listeners.length; i++)
			((KVCStateListener) listeners[i])
					.kvcStateChanged(newState);
	}
	
	public boolean isKVCConfigured()
	{
		// Refreshing the shared flag here decides whether checkState next reads "active" or
		// re-probes "detected".
		if(KvtSystem.isTerminal())
			isKVCConfigured = readUOSEntry("detected") == 1;
		else
			isKVCConfigured = NativeKVC.getKVCState() != NativeKVC.KVC_NOT_CONFIGURED;

		return isKVCConfigured;
	}

	private static class KVCTimer extends Thread
	{
		private static final int TIME_SLEEP = 100;

		private int oldState;
		
		private final KVCStateAdministrator administrator;

		private KVCTimer(KVCStateAdministrator administrator)
		{
			super("KVCTimer");
			this.administrator = administrator;
			oldState = NativeKVC.KVC_NOT_CONFIGURED;
		}

		public void run()
		{
			while (true)
			{
				try
				{
					// An interrupt arriving during the sleep ends the loop, which stops polling.
					Thread.sleep(TIME_SLEEP);
					checkState();
				}
				catch (InterruptedException e)
				{
					break;
				}
			}
		}

		private void checkState()
		{
			// For example, a configured terminal reading "active" as 0 gives KVC_NOT_CONNECTED; a
			// -1 result clears the configured flag, so the next tick probes "detected" again.
			int newState = oldState;
			
			if (KvtSystem.isTerminal())
			{
				if(administrator.isKVCConfigured)
				{
					int value = administrator.readUOSEntry("active");
					
					if(value == 1)
					{
						newState = NativeKVC.KVC_CONNECTED;
					}
					else if(value == 0)
					{
						newState = NativeKVC.KVC_NOT_CONNECTED;
					}
					else
					{
						newState = NativeKVC.KVC_NOT_CONFIGURED;
						administrator.isKVCConfigured = false;
					}
				}
				else
				{
					administrator.isKVCConfigured = administrator.readUOSEntry("detected") == 1;
					newState = administrator.isKVCConfigured ? 
							NativeKVC.KVC_NOT_CONNECTED : NativeKVC.KVC_NOT_CONFIGURED;
				}
			}
			else
			{
				newState = NativeKVC.getKVCState();
			}
			
			// oldState starts as KVC_NOT_CONFIGURED, so a device that stays unconfigured produces
			// no event.
			if (newState != oldState)
			{
				oldState = newState;
				administrator.fireKvcStateChanged(newState);
			}
		}
	}
	
	// Returns 1 or 0 for the requested hardware flag, -1 if it cannot be read
	private int readUOSEntry(String key)
	{
		try
		{			
			// The path is searched for once and cached; a failed lookup below clears it so that
			// the search runs again.
			if(hwPath == null)
			{
				hwPath = getHwPath();
			}
			
			if(hwPath == null)
			{
				return -1;
			}
			
			try
			{	
				KCatBaseObj variable = HmiIOService.getService().getIOItem(0, hwPath);
				
				if(!(variable instanceof KCatHardwareObj))
				{
					return -1;
				}
				
				if(key.equals("active"))
				{
					return ((KCatHardwareObj)variable).isActive() ? 1 : 0;
				}
				else if(key.equals("detected"))
				{
					return ((KCatHardwareObj)variable).isAvailable() ? 1 : 0;
				}
				else
				{
					return -1;
				}
			}
			catch (Exception ex)
			{
				hwPath = null;
				return -1;
			}
		}
		catch (Exception ex)
		{
			// Only the first unexpected failure is printed, so repeated polls do not flood the
			// log.
			if(!errorPosted)
			{
				errorPosted = true;
				ex.printStackTrace();
			}
			return -1;
		}
	}
	
	private String getHwPath()
	{
		// Tries indices 0 to 9 in two forms each; for example, i=0 checks
		// "IO.ONBOARD.ETHERNET:0.HTKVC:0" and then "IO.ONBOARD.ETHERNET.HTKVC.HT:0".
		for(int i = 0; i < 10; i++)
		{			
			String hwPath = "IO.ONBOARD.ETHERNET:" + i + ".HTKVC:0";
			
			if(isHwPathValid(hwPath))
			{
				return hwPath;
			}
			else
			{
				hwPath = "IO.ONBOARD.ETHERNET.HTKVC.HT:" + i;
				
				if(isHwPathValid(hwPath))
				{
					return hwPath;
				}
			}
		}
		
		return null;
	}
	
	private boolean isHwPathValid(String hwPath)
	{
		try
		{
			KCatBaseObj variable = HmiIOService.getService().getIOItem(0, hwPath);
			
			return variable instanceof KCatHardwareObj;
		}
		catch (Exception ex)
		{
			return false;
		}
	}
}

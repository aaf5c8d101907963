/*
 * Watches two project counters on the controller and restarts the application when the download
 * counter changes. On a KEMOTION system, waitUntilReady retries reading both variables and storing
 * their start values until the configured timeout. Once the reads succeed, it starts a thread that
 * executes run(); if they never succeed, it shows an info dialog. run() re-reads both variables
 * every two seconds. A change in the online counter is only logged, while a change in the download
 * counter triggers shutdown and restart. shutDown clears the running flag, so the loop ends after
 * its current pass.
 */
package com.garravan.util.kesystems;

import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.dialog.KvProgressMonitor;
import com.garravan.kemro.kvs.control.KvsShutDownManager;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.mask.KvtMainTeachView;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.util.Config;
import com.garravan.util.ITargedStateCallback;
import com.garravan.util.ITargetStateManager;
import com.garravan.util.MultiResourceBundle;
import com.garravan.util.ShutDownListener;
import com.garravan.util.TargetStateManager;

import java.io.IOException;

public class TargetStateManagerImpl implements ITargetStateManager,
		Runnable
{

	private Thread m_pollThread;
	
	private KVariable m_onlineVariable;
	
	private KVariable m_downloadVariable;
	
	private int m_onlineInitValue;
	
	private int m_downloadInitValue;
	
	private ITargedStateCallback m_callback;
	
	/**
	 * Volatile so the poll thread sees the false written by shutDown without taking a lock.
	 */
	private volatile boolean m_running;
	
	/**
	 * Becomes true only after both variables were read and the poll thread started; checked after
	 * the retry loop to decide whether to show the not-ready dialog.
	 */
	private boolean m_valid = false;
	
	public void waitUntilReady()
	{
		if (KvtSystem.IS_KEMOTION)
		{
			KvProgressMonitor monitor = new KvProgressMonitor("", MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "waitUntilReady"));
			monitor.hideCancelButton();
			monitor.setMillisToDecideToPopup(1000);
			monitor.setMillisToPopup(1000);
			
			int timeout = Config.getIntProperty("SystemInitTimeout", 10000);
			int sleepTime = 500;
			// With the default 10000 ms this gives 10000 / 500 = 20 attempts, so roughly ten
			// seconds of waiting plus the time the reads take.
			int numSteps = timeout / sleepTime;
			
			// retry until the project variables can be read, then start polling
			for (int i = 0; i < numSteps; i++)
			{
				try
				{
					m_onlineVariable = HmiVariableService.getService().getVariable("IEC:%.Project.Onlinechanges");
					m_onlineInitValue = m_onlineVariable.getIntValue();
					m_downloadVariable = HmiVariableService.getService().getVariable("IEC:%.Project.Downloads");
					m_downloadInitValue = m_downloadVariable.getIntValue();
					// Set before starting the thread so its while check does not see false and
					// exit at once.
					m_running = true;
					m_pollThread = new Thread(this, "TargetStatePollTask");
					m_pollThread.start();
					m_valid = true;
					break;
				}
				catch (VartypeException e)
				{
				}
				catch (VarNotExistException e)
				{
				}
				catch (IOException e)
				{
				}
				catch (NetworkException e)
				{
				}

				// wait needs the monitor of this, otherwise it throws
				// IllegalMonitorStateException.
				synchronized (this)
				{
					try
					{
						// Serves as a 500 ms pause between attempts; an interrupt just ends the
						// pause early.
						this.wait(sleepTime);
					}
					catch (InterruptedException e)
					{
					}
				}
			}
			monitor.close();

			if (m_valid == false)
			{
				String msg = MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "systemNotReadyMsg");
				String title = MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "systemNotReadyTitle");
				KvMessageDialog.showInfoMessage(msg, title, false, null);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public void run()
	{
		HmiVariableService service = HmiVariableService.getService();

		// Read failures are swallowed, so the comparison below then uses whatever values the
		// variables last held.
		while (m_running)
		{
			try
			{
				service
						.readValue(m_onlineVariable);
				service
						.readValue(m_downloadVariable);
			}
			catch (NetworkException e)
			{

			}
			catch (IOException e)
			{
			}

			try
			{
				if (m_onlineVariable.getIntValue() != m_onlineInitValue)
				{
					KvtLogger.info(this.getClass(), "PLC Online change detected -- no action will be taken");
					// Moves the baseline so each online change is logged once instead of every two
					// seconds.
					m_onlineInitValue = m_onlineVariable.getIntValue();
				}

				if (m_downloadVariable.getIntValue() != m_downloadInitValue)
				{
					// The baseline is updated before the restart calls, so the same download is
					// not acted on again if the loop keeps running.
					m_downloadInitValue = m_downloadVariable.getIntValue();
					((ShutDownListener) KvtMainTeachView.getMainTeachViewInstance()).shutDownAndRestart();
					KvsShutDownManager.getInstance().shutDown();
					TargetStateManager.getInstance().shutDownAndRestart();
				}
			}
			catch (VartypeException e)
			{
				e.printStackTrace();
			}

			synchronized (this)
			{
				try
				{
					this.wait(2000);
				}
				catch (InterruptedException e)
				{
				}
			}

		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.garravan.util.ITargetStateManager#setCallback(com.garravan.util.ITargedStateCallback)
	 */
	public void setCallback(ITargedStateCallback callback)
	{
		m_callback = callback;
	}

	public void shutDown()
	{
		m_running = false;
		// Dropping the reference does not stop the thread; it ends when it next checks m_running,
		// up to about two seconds later.
		m_pollThread = null;
	}

}

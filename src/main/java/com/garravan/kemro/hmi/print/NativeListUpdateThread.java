/*
 * Runs one background thread shared by all registered NativeListObserver instances. Each cycle
 * locks every observer, calls doUpdate on each, unlocks them all and then sleeps for the pause.
 * The thread starts when the first observer registers. It is interrupted and joined when the last
 * one unregisters. Interrupt is also used to cut a sleep short.
 */
package com.garravan.kemro.hmi.print;

import com.ibm.log4j.Category;

import java.util.Vector;

/**
 * Thread responsible to poll NativeObject-List <p>
 * any number of Update-Handlers are maintained <br>
 * belonging to this static class object
 */
class NativeListUpdateThread implements Runnable
{
	Category CAT = Category.getInstance(NativeListUpdateThread.class.getName());

	private Thread updater;
	// objects to update 
	private Vector lists = new Vector();
	private boolean shouldBeRunning;

	// pause in millisecs
	private int pause;

	static final int DEFAULT_PAUSE = 1000;
	static final int priority = Thread.NORM_PRIORITY;

	NativeListUpdateThread()
	{
		pause = DEFAULT_PAUSE;
	}

	NativeListUpdateThread(int pause)
	{
		this.pause = pause;
	}

	public void refreshLists()
	{
		synchronized(this)
		{
			if(updater != null)
				updater.interrupt();
		}
	}

	public void setPause(int pause)
	{
		this.pause = pause;
		// Interrupting the sleeping thread wakes it at once, so it polls immediately and then
		// waits with the new pause.
		refreshLists();
	}

	public void register(NativeListObserver el)
	{
		synchronized(lists)
		{
			if(!lists.contains(el))
			{
				// Only the first registration into an empty list starts a thread. Later observers
				// just join the list, and an observer that is already listed is ignored.
				if(lists.size() == 0)
				{
					shouldBeRunning = true;
					synchronized(this)
					{
						updater = new Thread(this, "HmiPrinterSpooler");
						updater.setPriority(priority);
						updater.start();
					}
				}
				lists.addElement(el);
			}
		}
	}

	public void unregister(NativeListObserver el)
	{
		Thread stopped = null;
		synchronized(lists)
		{
			lists.removeElement(el);
			if(lists.size() == 0)
			{
				shouldBeRunning = false;
				synchronized(this)
				{
					stopped = updater;
				}
			}
		}
		// Joined outside the lists lock so the thread can finish a cycle it is waiting for.
		if(stopped != null)
		{
			while(stopped.isAlive())
			{
				try
				{
					stopped.interrupt();
					stopped.join();
				}
				catch(InterruptedException e)
				{
					CAT.kebaDebug("", e);
				}
			}
		}
	}

	public void run()
	{
		CAT.info("ListUpdateThread started");
		while(shouldBeRunning)
		{
			synchronized(lists)
			{
				// A thread that has been superseded by a newer one, after an unregister and
				// register pair, exits here instead of polling alongside it.
				if(!shouldBeRunning || Thread.currentThread() != updater)
					break;
				for(int i = lists.size() - 1; i >= 0; i--)
				{
					((NativeListObserver)lists.elementAt(i)).lock();
				}
				// Every observer stays locked until all updates have run. A doUpdate that throws
				// is logged, and the remaining observers are still updated and unlocked.
				for(int i = lists.size() - 1; i >= 0; i--)
				{
					try
					{
						((NativeListObserver)lists.elementAt(i)).doUpdate();
					}
					catch(Exception e)
					{
						CAT.error("Cannot poll Native-List-Entries", e);
					}
				}
				for(int i = lists.size() - 1; i >= 0; i--)
				{
					((NativeListObserver)lists.elementAt(i)).unlock();
				}
			}
			try // Pause
			{
				Thread.sleep(pause);
			}
			catch(InterruptedException e)
			{
				CAT.kebaDebug("", e);
			}
		} // while Running
		CAT.debug("NativeListUpdateThread stopped");
	}

}

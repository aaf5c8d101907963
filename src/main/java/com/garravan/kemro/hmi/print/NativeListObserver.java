package com.garravan.kemro.hmi.print;

import com.ibm.log4j.Category;
import com.garravan.util.Utilities;

import java.util.BitSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * base class for Lists with native Object-Backend<br>
 * Subclasses contain additional ListListeners (Callbacks)
 * 
 * @see NativeListUpdateThread
 */
public abstract class NativeListObserver
{
	private Category CAT = Category.getInstance(NativeListObserver.class.getName());

	private boolean polled = false;

	/** only one updateThread for all NativeListObservers */
	private static NativeListUpdateThread updater = new NativeListUpdateThread();

	/**
	* start pinter-updates
	*/
	protected void startUpdating()
	{
		// All observers share the one static updater thread, which starts with the first
		// registration.
		updater.register(this);
	}

	/**
	* stop pinter-updates
	*/
	public void stopUpdating()
	{
		updater.unregister(this);
		CAT.debug("List-Observer " + this + " unregistered");
	}

	/* list-content */
	protected Vector elements = new Vector();
	/**
	 * Maps the native pointer (as Long) to the list object itself; filled by initList and by new
	 * objects in doUpdate.
	 */
	protected Hashtable ptrToObject = new Hashtable(10);

	/**
	 * Posted through Utilities.invokeLater so listener callbacks run later, outside this
	 * observer's lock.
	 */
	private class NewObjWorker implements Runnable
	{
		StatefulNativeObject[] newObjs;
		int[] indxIns = null;

		private NewObjWorker(int[] indxIns, StatefulNativeObject[] newObjs)
		{
			this.indxIns = indxIns;
			this.newObjs = newObjs;
		}

		public void run()
		{
			try
			{
				fireNewObjects(newObjs, indxIns);
			}
			catch(Exception e)
			{
				CAT.error("Error wile updating List", e);
			}
		}

		public String toString()
		{
			return getClass().getName() + "  invoker: " + NativeListObserver.this.getClass().getName() + ".doUpdate()  ";
		}
	}

	private class DelObjWorker implements Runnable
	{
		StatefulNativeObject[] objs;
		int[] indx;

		private DelObjWorker(int[] indx, StatefulNativeObject[] objs)
		{
			this.indx = indx;
			this.objs = objs;
		}

		public void run()
		{
			try
			{
				fireDeletedObjects(objs, indx);
			}
			catch(Exception e)
			{
				CAT.error("Error wile updating List", e);
			}
		}

		public String toString()
		{
			return getClass().getName() + "  invoker: " + NativeListObserver.this.getClass().getName() + ".doUpdate()  ";
		}
	}

	private class UpdateObjWorker implements Runnable
	{
		StatefulNativeObject[] objs;
		int[] indx;

		private UpdateObjWorker(int[] indx, StatefulNativeObject[] objs)
		{
			this.indx = indx;
			this.objs = objs;
		}

		public void run()
		{
			try
			{
				fireObjectsStateChanged(objs, indx);
			}
			catch(Exception e)
			{
				CAT.error("Error wile updating List", e);
			}
		}

		public String toString()
		{
			return getClass().getName() + "  invoker: " + NativeListObserver.this.getClass().getName() + ".doUpdate()  ";
		}
	}

	/** refresh List and fire Event(s) if necessary 
	*/
	protected final void doUpdate()
	{
		// Objects are matched by Vector.indexOf, i.e. equals(). Insert and change indexes refer to
		// the list before removals; delete indexes refer to positions in the old list.
		int indx = -1;
		StatefulNativeObject[] objs;
		// size is the index the next appended object gets; new objects always land at index >=
		// oldSize.
		int oldSize = elements.size(), size = elements.size();
		int nOld;
		int nChanged = 0, nNew = 0, nRemoved = 0, nFound = 0;
		int[] changedIndx = null, delIndx = null, insertIndx = null;
		boolean fireUpdate = false, fireDel = false, fireInsert = false;
		StatefulNativeObject[] changedObjs = null, delObjs = null, insertObjs = null;

		/** used to indicate, if element fount again after polling */
		BitSet objVisited = new BitSet(elements.size());
		BitSet objChanged = new BitSet(elements.size());
		BitSet objNew = new BitSet(elements.size());

		synchronized(this)
		{
			/*****************************************************************
			Poll List
			*****************************************************************/
			objs = poll();
			for(int j = 0; j < objs.length; j++)
			{
				if((indx = (elements.indexOf(objs[j]))) != -1)
				{
					/****** object already in List ******/
					nFound++;
					objVisited.set(indx);
					if(((StatefulNativeObject)elements.elementAt(indx)).stateChanged(objs[j]))
					{
						((StatefulNativeObject)elements.elementAt(indx)).newState(objs[j]);
						objChanged.set(indx);
						nChanged++;
					}
				}
				else
				{
					/****** new Object found ******/
					objNew.set(size++);
					elements.addElement(objs[j]);
				}
			}

			/*****************************************************************
			update state
			*****************************************************************/
			if(nChanged > 0)
			{
				int indexChanged = 0;
				changedObjs = new StatefulNativeObject[nChanged];
				changedIndx = new int[nChanged];
				// Only old positions can be marked changed, so scanning up to oldSize is enough.
				for(int j = 0; j < oldSize; j++)
				{
					if(objChanged.get(j))
					{
						changedObjs[indexChanged] = (StatefulNativeObject)elements.elementAt(j);
						changedIndx[indexChanged++] = j;
					}
				}
				fireUpdate = true;
			}

			/*****************************************************************
			write new Elements
			*****************************************************************/
			nNew = elements.size() - oldSize;
			if(nNew > 0)
			{
				int indexNew = 0;
				insertObjs = new StatefulNativeObject[nNew];
				insertIndx = new int[nNew];
				for(int j = 0; j < elements.size(); j++)
				{
					if(objNew.get(j))
					{
						insertObjs[indexNew] = (StatefulNativeObject)elements.elementAt(j);
						insertIndx[indexNew] = j;
						// indexNew is incremented only after put() has used it.
						ptrToObject.put(new Long(insertObjs[indexNew].getNativePtr()), insertObjs[indexNew++]);
					}
				}
				fireInsert = true;
			}

			/*****************************************************************
			remove old Objects
			*****************************************************************/
			nRemoved = oldSize - nFound;
			if(nRemoved > 0)
			{
				nOld = nRemoved - 1;
				delObjs = new StatefulNativeObject[nRemoved];
				delIndx = new int[nRemoved];
				// Walks from high to low so removeElementAt never shifts an index still to be
				// checked; delObjs is filled from the end, so both arrays come out ascending.
				for(int j = oldSize - 1; j >= 0; j--)
				{
					if(!objVisited.get(j) && !objNew.get(j))
					{
						delObjs[nOld] = (StatefulNativeObject)elements.elementAt(j);
						delIndx[nOld--] = j;
						// nOld has already been decremented, so nOld + 1 is the slot just written.
						ptrToObject.remove(new Long(delObjs[nOld + 1].getNativePtr()));
						elements.removeElementAt(j);
					}
				}
				fireDel = true;
			}

			// Wakes threads waiting on this object for the first poll; later updates skip this.
			if(!polled)
			{
				polled = true;
				notifyAll();
			}
		} // synchronized

		// fire Events outside the synchronized block, using the index lists created above
		if(fireInsert)
			Utilities.invokeLater(new NewObjWorker(insertIndx, insertObjs));

		// Events are queued in the order insert, update, delete. Example: old list [A,B,C], poll
		// [A,C,D] gives insert D at 3, then delete B at 1.
		if(fireUpdate)
			Utilities.invokeLater(new UpdateObjWorker(changedIndx, changedObjs));

		if(fireDel)
			Utilities.invokeLater(new DelObjWorker(delIndx, delObjs));
	}

	/**
    * fill List initally
    */
	protected void initList()
	{
		synchronized(this)
		{
			// Fills the list without firing any events and marks it polled, so doUpdate does not
			// notify again.
			StatefulNativeObject[] list = poll();
			for(int i = 0; i < list.length; i++)
			{
				elements.addElement(list[i]);
				ptrToObject.put(new Long(list[i].getNativePtr()), list[i]);
			}
			polled = true;
		}
	}

	/**
	* fill List initially by polling it once
	*/
	public synchronized void waitForInit()
	{
		if(!polled)
			initList();
	}

	/**
	* manually add a new Object
	*/
	public synchronized StatefulNativeObject registerObject(StatefulNativeObject obj)
	{
		int indx;
		// An equal object already in the list is returned instead, so callers share one instance.
		if((indx = elements.indexOf(obj)) != -1)
		{
			return (StatefulNativeObject)elements.elementAt(indx);
		}
		else
		{
			elements.addElement(obj);
			// The new object was appended, so its insert index is size-1.
			Utilities.invokeLater(new NewObjWorker(new int[] { elements.size()-1}, new StatefulNativeObject[] { obj})
			{
				public String toString()
				{
					return getClass().getName() + "  invoker: " + NativeListObserver.this.getClass().getName() + ".registerObject()  ";
				}

			});
		}
		return obj;
	}

	/**
    * set Update-Interval
    * @param pause in milli-secs
    */
	public static void setPause(int pause)
	{
		updater.setPause(pause);
	}

	/**
	* fires each Object whose state has changed
	*/
	protected abstract void fireObjectsStateChanged(StatefulNativeObject[] objs, int[] indxs);

	/**
	* fires each new element
	* @param indxInsert objects will be placed at these Positions
	*/
	protected abstract void fireNewObjects(StatefulNativeObject newObjs[], int[] indxInsert);

	/**
    * fires each Object, which has been removed
    */
	protected abstract void fireDeletedObjects(StatefulNativeObject[] deletedObjs, int[] indxs);

	/**
    * poll List from Native
    */
	protected abstract StatefulNativeObject[] poll();

	/** called immediatelly before doupdate lists is called<br>
    * may contain any locking code
    */
	protected abstract void lock();

	/** called immediately after doupdate lists is called<br>
    * may contain any unlocking code
    */
	protected abstract void unlock();

	protected synchronized StatefulNativeObject getObjectByPtr(long nativePtr)
	{
		return (StatefulNativeObject)ptrToObject.get(new Long(nativePtr));
	}
}

package com.garravan.kemro.plc.service;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.event.CurveDataChangedListener;
import com.garravan.kemro.plc.event.MeasureStateChangedEvent;
import com.garravan.kemro.plc.event.MeasureStateChangedListener;
import com.garravan.kemro.plc.event.MicChangedEvent;
import com.garravan.kemro.plc.event.MicProfileChangedListener;
import com.garravan.kemro.plc.event.ProfileChangedListener;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.util.EventListenerList;
import com.garravan.util.MemoryErrorLogger;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.EventObject;

/**
 * Polls one profile of the mic or the ap service. Each round it compares the profile's change
 * count with dataCounter and lets the subclass resync (checkChanges), tells the measure state
 * listeners of a new measure state and reads the new values of every curve up to the controller's
 * data index. The subclass knows what a curve id is (SvId for mic, the pair SvId[2] {x, y} for
 * ap) and reads through its service.
 */
public abstract class ServiceThread implements Runnable
{
  protected static Category CAT = Category.getInstance(ServiceThread.class.getName());

  /** polling bounds in ms */
  private static final int MIN_POLL_TIME = 200;
  private static final int MAX_POLL_TIME = 1000;

  protected HmiMicApServiceInterface hmiService;
  /** profile id */
  protected int pid;
  /** curve ids of the profile */
  protected Object[] svIds = new Object[0];
  /** read position of each curve; a profile holds at most eight curves */
  protected int[] oldReadIndex = new int[8];
  /** last seen part change counters of the profile (mic) */
  protected int[] partDataCount = new int[5];
  /** last seen change count of the profile */
  protected int dataCounter;
  /** number of the current measurement, stamped on curves that could not be read */
  protected int measureNumber;
  /** set when the curve list changed; the next round reports the curves even without new values */
  protected boolean m_initNew;
  /** set while the subclass rebuilds svIds and the read positions */
  protected boolean stopUpdate;

  private int m_interval;
  private int m_measureState = -1;
  private boolean m_activated;
  private boolean m_started;
  private boolean m_suspended;
  private boolean m_stop;
  private Thread m_thread;
  private EventListenerList m_listeners = new EventListenerList();

  protected ServiceThread(HmiMicApServiceInterface hmiService)
  {
    this.hmiService = hmiService;
  }

  protected ServiceThread(HmiMicApServiceInterface hmiService, Object profile)
  {
    this(hmiService);
    setProfile(profile);
  }

  //--------------------------------------------------------------------------
  // the profile specific part
  //--------------------------------------------------------------------------

  /** reads the curve ids again and carries the read positions of the remaining curves over */
  protected abstract void initNew() throws NetworkException, IOException;

  protected abstract int getChangeCnt(int pid) throws NetworkException, IOException;

  /** the controller's data index of the curve */
  protected abstract int getReadIndex(Object id) throws NetworkException, IOException;

  protected abstract Object readCurveData(Object id, int start, int count) throws NetworkException, IOException;

  /** an empty curve of the id, for a curve without new values */
  protected abstract Object createFailCurve(Object id);

  protected abstract Object[] createCurveArray(int length);

  /** called when the change count of the profile moved */
  protected abstract void checkChanges();

  public abstract void setIds(Object[] ids);

  public abstract void setProfile(Object profile);

  //--------------------------------------------------------------------------
  // state
  //--------------------------------------------------------------------------

  public int getId()
  {
    return pid;
  }

  public int getDataCounter()
  {
    return dataCounter;
  }

  public void setCounter(int counter)
  {
    dataCounter = counter;
  }

  /**
   * The measure interval of the profile in microseconds; the thread polls at the same pace,
   * bounded to 200..1000 ms.
   */
  public void setInterval(int interval)
  {
    m_interval = interval;
  }

  protected int getPollTime()
  {
    int time = m_interval / 1000;
    if (time < MIN_POLL_TIME)
    {
      return MIN_POLL_TIME;
    }
    if (time > MAX_POLL_TIME)
    {
      return MAX_POLL_TIME;
    }
    return time;
  }

  public boolean isActivated()
  {
    return m_activated;
  }

  public void setActivated(boolean activated)
  {
    m_activated = activated;
  }

  public boolean isStarted()
  {
    return m_started;
  }

  public void setStarted(boolean started)
  {
    m_started = started;
  }

  public boolean isSuspended()
  {
    return m_suspended;
  }

  //--------------------------------------------------------------------------
  // thread control
  //--------------------------------------------------------------------------

  public synchronized void start()
  {
    m_stop = false;
    m_suspended = false;
    m_thread = new Thread(this, "ServiceThread " + pid);
    m_thread.setPriority(Thread.MIN_PRIORITY);
    m_thread.start();
  }

  /**
   * Ends the thread and waits until it has ended.
   */
  public void stop()
  {
    synchronized (this)
    {
      m_stop = true;
      notifyAll();
    }
    if (m_thread == null || m_thread == Thread.currentThread())
    {
      return;
    }
    while (m_thread.isAlive())
    {
      try
      {
        m_thread.interrupt();
        m_thread.join(1000);
      } catch (InterruptedException e)
      {
      }
    }
  }

  public synchronized void suspend()
  {
    m_suspended = true;
  }

  public synchronized void resume()
  {
    m_suspended = false;
    notifyAll();
  }

  /**
   * An IOException ends the thread (the service is told); any other failure only skips the round.
   */
  public void run()
  {
    try
    {
      while (!m_stop)
      {
        synchronized (this)
        {
          while (m_suspended && !m_stop)
          {
            wait();
          }
          if (m_stop)
          {
            break;
          }
          wait(getPollTime());
        }
        if (m_suspended || stopUpdate)
        {
          continue;
        }
        try
        {
          doUpdate();
        } catch (IOException e)
        {
          hmiService.showError("ServiceThread terminates cause of IO-Exception", e);
          break;
        } catch (NetworkException e)
        {
          CAT.kebaDebug("error in ServiceThread.run", e);
        } catch (OutOfMemoryError e)
        {
          MemoryErrorLogger.memBuffer = null;
          System.gc();
          MemoryErrorLogger.logMemError(Thread.currentThread().getName());
        } catch (Exception e)
        {
          CAT.kebaDebug("error in ServiceThread.run", e);
        }
      }
    } catch (InterruptedException e)
    {
    }
  }

  protected void doUpdate() throws NetworkException, IOException
  {
    int changeCnt = getChangeCnt(pid);
    if (changeCnt != dataCounter)
    {
      dataCounter = changeCnt;
      checkChanges();
    }
    if (m_listeners.getListenerCount(MeasureStateChangedListener.class) > 0)
    {
      readMeasureState();
    }
    readCurves();
  }

  private void readMeasureState() throws NetworkException, IOException
  {
    int[] state = hmiService.getMeasureState(pid);
    if (state == null || state[1] == m_measureState)
    {
      return;
    }
    m_measureState = state[1];
    fire(new MeasureStateChangedEvent(this, m_measureState), MeasureStateChangedListener.class, "measureStateChanged");
  }

  /**
   * Reads every curve from its read position up to the controller's data index. A data index
   * below the read position means a new measurement: the curve is read from 0. The listeners get
   * one entry per curve, an empty one for a curve without new values or whose read failed.
   * Example: read position 40, data index 100 reads 60 values from 40; then the position is 100.
   */
  private void readCurves() throws NetworkException, IOException
  {
    Object[] ids = svIds;
    boolean newData = m_initNew;
    m_initNew = false;
    if (ids == null || ids.length == 0)
    {
      return;
    }
    Object[] curves = createCurveArray(ids.length);
    for (int i = 0; i < ids.length; i++)
    {
      curves[i] = createFailCurve(ids[i]);
      int index = getReadIndex(ids[i]);
      if (index < oldReadIndex[i])
      {
        oldReadIndex[i] = 0;
        measureNumber++;
      }
      if (index == oldReadIndex[i])
      {
        continue;
      }
      try
      {
        curves[i] = readCurveData(ids[i], oldReadIndex[i], index - oldReadIndex[i]);
        oldReadIndex[i] = index;
        newData = true;
      } catch (NetworkException e)
      {
        CAT.kebaDebug("error reading curve " + ids[i], e);
      }
    }
    if (stopUpdate || ids != svIds)
    {
      // the curve list was replaced meanwhile
      return;
    }
    if (newData)
    {
      fire(new MicChangedEvent(curves), CurveDataChangedListener.class, "curveDataChanged");
    }
  }

  private void fire(EventObject evObj, Class listenerClass, String methodName)
  {
    try
    {
      fireValueChanged(evObj, listenerClass, methodName);
    } catch (InvocationTargetException e)
    {
      CAT.kebaDebug("error in " + methodName, e.getTargetException());
    } catch (Exception e)
    {
      CAT.kebaDebug("error in " + methodName, e);
    }
  }

  //--------------------------------------------------------------------------
  // listeners
  //--------------------------------------------------------------------------

  public void addProfileListener(MicProfileChangedListener l)
  {
    m_listeners.add(MicProfileChangedListener.class, l);
  }

  public void addProfileListener(ProfileChangedListener l)
  {
    m_listeners.add(ProfileChangedListener.class, l);
  }

  public void removeProfileListener(MicProfileChangedListener l)
  {
    m_listeners.remove(MicProfileChangedListener.class, l);
  }

  public void removeProfileListener(ProfileChangedListener l)
  {
    m_listeners.remove(ProfileChangedListener.class, l);
  }

  public void addCurveDataListener(CurveDataChangedListener l)
  {
    m_listeners.add(CurveDataChangedListener.class, l);
  }

  public void removeCurveDataListener(CurveDataChangedListener l)
  {
    m_listeners.remove(CurveDataChangedListener.class, l);
  }

  public void addMeasureStateListener(MeasureStateChangedListener l)
  {
    m_listeners.add(MeasureStateChangedListener.class, l);
  }

  /**
   * Calls methodName of every listener registered for listenerClass, in this thread, last added
   * first. The method is the one of that name whose parameter takes the event. A listener failure
   * ends the call with the InvocationTargetException.
   */
  protected void fireValueChanged(EventObject evObj, Class listenerClass, String methodName)
    throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
  {
    Method method = null;
    Method[] methods = listenerClass.getMethods();
    for (int i = 0; i < methods.length && method == null; i++)
    {
      Class[] types = methods[i].getParameterTypes();
      if (methods[i].getName().equals(methodName) && types.length == 1 && types[0].isInstance(evObj))
      {
        method = methods[i];
      }
    }
    if (method == null)
    {
      throw new NoSuchMethodException(listenerClass.getName() + "." + methodName);
    }
    Object[] args = { evObj };
    Object[] listeners = m_listeners.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2)
    {
      if (listeners[i] == listenerClass)
      {
        method.invoke(listeners[i + 1], args);
      }
    }
  }
}

package com.garravan.kemro.teach.dfl.value;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.ibm.log4j.Category;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A group of variables whose values are read again and again while the group is active, every
 * poll interval, all in one request per connection. The listeners hear of each value that
 * changed and, after each refresh, that all values are read.
 */
public class KVariableGroup implements Runnable
{
  protected static final Category CAT = Category.getInstance(KVariableGroup.class.getName());

  public static final int DEFAULT_POLL_INTERVAL = 200;

  private final String m_name;
  private final Vector m_variables = new Vector();
  private final Vector m_listeners = new Vector();
  private int          m_pollInterval = DEFAULT_POLL_INTERVAL;
  private Thread       m_thread;

  public KVariableGroup(String name)
  {
    m_name = name;
  }

  public String getName()
  {
    return m_name;
  }

  public void add(KStructVarWrapper variable)
  {
    if (variable != null && !m_variables.contains(variable))
      m_variables.addElement(variable);
  }

  public void remove(KStructVarWrapper variable)
  {
    m_variables.removeElement(variable);
  }

  public void removeAll()
  {
    m_variables.removeAllElements();
  }

  /** The variables of the group. */
  public Vector getVariables()
  {
    return m_variables;
  }

  public void addListener(KVariableGroupListener l)
  {
    if (l != null && !m_listeners.contains(l))
      m_listeners.addElement(l);
  }

  public void removeListener(KVariableGroupListener l)
  {
    m_listeners.removeElement(l);
  }

  /** Time between two refreshes in milliseconds. */
  public void setPollInterval(int ms)
  {
    m_pollInterval = Math.max(ms, 10);
  }

  /** Starts the cyclic refresh. */
  public synchronized void activate()
  {
    if (m_thread == null) {
      m_thread = new Thread(this, "KVariableGroup " + m_name);
      m_thread.setDaemon(true);
      m_thread.start();
    }
  }

  /** Stops the cyclic refresh. */
  public synchronized void deactivate()
  {
    if (m_thread != null) {
      m_thread.interrupt();
      m_thread = null;
    }
  }

  /** Stops the refresh and lets go of the variables; the listeners stay for a refill and activate. */
  public void release()
  {
    deactivate();
    removeAll();
  }

  /** Lets go of the variables, keeping the listeners and the refresh. */
  public void reset()
  {
    removeAll();
  }

  /** Tells the listeners of every variable as if it had changed. */
  public void forceNotify()
  {
    Object[] v = m_variables.toArray();
    for (int i = 0; i < v.length; i++)
      fireChanged((KStructVarWrapper) v[i]);
    fireAllUpdated();
  }

  public void run()
  {
    Thread me = Thread.currentThread();
    while (true) {
      synchronized (this) {
        if (m_thread != me)
          return;
      }
      try {
        refresh();
      } catch (RuntimeException e) {
        CAT.error("refresh of " + m_name + " failed", e);
      }
      try {
        Thread.sleep(m_pollInterval);
      } catch (InterruptedException e) {
        return;
      }
    }
  }

  /** Reads all values once and tells the listeners. */
  void refresh()
  {
    Object[] v = m_variables.toArray();
    // one request for the variables of each connection
    Hashtable byDfl = new Hashtable();
    for (int i = 0; i < v.length; i++) {
      KStructVarWrapper w = (KStructVarWrapper) v[i];
      if (w.isWriteOnly())
        continue;
      KTcDfl d = w.getDfl();
      Vector same = (Vector) byDfl.get(d);
      if (same == null)
        byDfl.put(d, same = new Vector());
      same.addElement(w);
    }
    for (java.util.Enumeration e = byDfl.keys(); e.hasMoreElements();) {
      KTcDfl d = (KTcDfl) e.nextElement();
      Vector same = (Vector) byDfl.get(d);
      read(d, same);
    }
    fireAllUpdated();
  }

  /** Reads the values of the variables of one connection. */
  protected void read(KTcDfl dfl, Vector variables)
  {
    String[] paths = new String[variables.size()];
    for (int i = 0; i < paths.length; i++)
      paths[i] = ((KStructVarWrapper) variables.elementAt(i)).getRootPathString();
    String[] values = dfl.client.execution.readValues(paths);
    for (int i = 0; i < paths.length; i++)
      ((KStructVarWrapper) variables.elementAt(i)).takeValue(values != null && i < values.length ? values[i] : null, this);
  }

  void fireChanged(KStructVarWrapper variable)
  {
    Object[] l = m_listeners.toArray();
    for (int i = 0; i < l.length; i++)
      ((KVariableGroupListener) l[i]).changed(variable);
  }

  private void fireAllUpdated()
  {
    Object[] l = m_listeners.toArray();
    for (int i = 0; i < l.length; i++)
      ((KVariableGroupListener) l[i]).allActualValuesUpdated();
  }
}

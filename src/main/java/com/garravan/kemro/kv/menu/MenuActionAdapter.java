/*
 * Binds menu events to a public method named by a string, taking one ActionEvent, on a target
 * object found by reflection at construction. Each event is wrapped in an Invoker and handed to
 * Utilities.invokeLater, which calls the method with that event.
 */
package com.garravan.kemro.kv.menu;

import com.garravan.util.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;

class MenuActionAdapter
      implements ActionListener
{
  private Method m_method;
  private Object m_target;

  MenuActionAdapter(Object target, String action)
  {
    m_target = target;
    try
    {
      // A failed lookup is logged as an error. m_method then stays null, and the menu item does
      // nothing when clicked.
      m_method = m_target.getClass().getMethod(action, new Class[] {ActionEvent.class});
    }
    catch (Throwable t)
    {
      MenuController.CAT.error("MenuActionAdapter: no public method " + action + "(ActionEvent) on " + m_target.getClass().getName(), t);
    }

  }

  public void actionPerformed(ActionEvent e)
  {
    // The event is captured in the Invoker, so the deferred call receives this event even if
    // others follow.
    Utilities.invokeLater(new Invoker(m_method, m_target, e));
  }

  class Invoker implements Runnable
  {
    private Method method;
    private Object target;
    private ActionEvent m_ev;

    Invoker(Method m, Object t, ActionEvent e)
    {
      method = m;
      target = t;
      m_ev = e;
    }

    public void run()
    {
      try
      {
        method.invoke(target, new Object[]{m_ev});
      }
      catch (Throwable t)
      {
        // Exceptions from the target method arrive wrapped by Method.invoke; they are logged at
        // debug level and not rethrown.
        MenuController.CAT.debug("MenuActionAdapter - actionPerformed ", t);
      }
    }

    public String toString()
    {
      return "  " + "invoker: " + MenuActionAdapter.this.getClass().getName() + ".actionPerformed(...)  ";
    }
  }
}

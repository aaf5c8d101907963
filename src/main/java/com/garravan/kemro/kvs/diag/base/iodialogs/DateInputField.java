/*
 * A date-time field that reports each entered date to a method looked up by name on a chosen
 * target, passing whole seconds since the epoch as an int. Nothing is sent until setTarget has
 * supplied both the target and the method name.
 */
package com.garravan.kemro.kvs.diag.base.iodialogs;

import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;
import com.garravan.kemro.kv.widgets.std.KvDateTimeFieldStd;
import com.garravan.util.KChangeEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

public class DateInputField
        extends KvDateTimeFieldStd
        implements KvVirtualKeyboardListener
{
  /**
   * The target method must be public and take exactly one int parameter.
   */
  private static Class[] PARAM = {Integer.TYPE};
  private Object m_target;
  private String m_methodName;
  
  public DateInputField()
  {
    super();
    addVirtualKeyboardListener(this);
  }
  
  public void setTarget(final Object target, final String methodName)
  {
    m_target = target;
    m_methodName = methodName;
  }
  
  // passes the entered date in seconds to the target method
  public void stateChanged(final KChangeEvent event)
  {
    if (m_target == null || m_methodName == null) {
      return;
    }
    final Class targetClass = m_target.getClass();
    Method m = null;
    try {
      // The method is looked up on every event; a missing method, a security refusal or an
      // exception thrown by the call is swallowed without notice.
      m = targetClass.getMethod(m_methodName, PARAM);
      try {
        // The event source is cast to Date; dividing milliseconds by 1000 drops the fraction, e.g.
        // 1500 ms gives 1 s.
        final long seconds = ((Date) event.getSource()).getTime() / 1000;
        // Dates whose seconds do not fit in an int are not passed on.
        if (seconds > Integer.MAX_VALUE || seconds < Integer.MIN_VALUE) {
          return;
        }
        m.invoke(m_target, new Object[] {
                new Integer((int) seconds)
        });
      } catch (IllegalArgumentException e) {
      } catch (IllegalAccessException e) {
      } catch (InvocationTargetException e) {
      }
    } catch (SecurityException e) {} catch (NoSuchMethodException e) {}
  }
  
}

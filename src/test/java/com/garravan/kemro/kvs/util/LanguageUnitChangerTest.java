package com.garravan.kemro.kvs.util;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.garravan.util.AbstractLanguageUnitChanger;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.util.EventObject;

import org.junit.Assume;
import org.junit.Test;

/**
 * A language or unit change that starts while another still runs (a login changes both) gets a
 * changer of its own, so each closes its own progress display; the shared changer is free again
 * once its change has finished. Needs a display (DISPLAY).
 */
public class LanguageUnitChangerTest
{
  @Test
  public void aChangeStartedWhileAnotherRunsGetsItsOwnChanger() throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    AbstractLanguageUnitChanger first = KvsLanguageUnitChanger.getSharedInstance();
    first.initChanger("language", new EventObject(this), new Object[0]);
    AbstractLanguageUnitChanger second = AbstractLanguageUnitChanger.getInstance();
    assertNotSame(first, second);
    assertSame(first.getClass(), second.getClass());

    first.finished();
    EventQueue.invokeAndWait(new Runnable()
    {
      public void run()
      {
      }
    });
    assertSame(first, AbstractLanguageUnitChanger.getInstance());
  }
}

package com.garravan.kemro.kvs.teach.dialog;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvProgressBar;
import com.garravan.kemro.kvs.teach.mask.KvtAbstractTeachView;

import rentaria.awt.EComponent;
import rentaria.awt.EContainer;
import rentaria.awt.EInternalFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridLayout;

/**
 * is used for CPU intensive operations in order to notify the user that the
 * system has not a fault. Displays a ProgressMonitor until it is closed or its
 * timeout has elapsed.
 */
public class KvtProgressMonitor extends KvDialog implements Runnable
{
  /**
   * Only one animation thread exists at a time; setting this to null is the signal that stops its
   * loop.
   */
  private static Thread running;
  private KvProgressBar mon = new KvProgressBar();
  private static KvtProgressMonitor dialog;
  private KvLabel label = new KvLabel();
  private int delay;
  private int timeout;
  private static boolean ignoreCommands = false;

  /**
   * shows a ProgressMonitor
   * 
   * @param title the title of the dialog
   * @param text the text beneath the dialog
   * @param delay delay in milliseconds before monitor will be shown
   * @param timeout time for waiting until dialog will be automatically closed (in ms)
   */
  public static synchronized void showProgressMonitor(String title, String text, int delay, int timeout)
  {
    // A second show call adds its timeout to the open monitor, e.g. 15000 + 15000 = 30000 ms, and
    // replaces title and text; its delay is ignored.
    if (dialog != null)
    {
      dialog.timeout += timeout;
      dialog.setTitle(title);
      dialog.label.setText(text);
    }
    else if (!ignoreCommands)
    {
      // While commands are ignored no new monitor is created, but an already open one is still
      // updated above.
      dialog = new KvtProgressMonitor(title, text, delay, timeout);
    }
  }

  /**
   * if set to 'true', all incoming commands to show or hide like
   * {@link #showProgressMonitor(String, String, int, int)},
   * {@link #closeProgressMonitor()} are ignored
   */
  public static synchronized void ignoreComands(boolean ignore)
  {
    ignoreCommands = ignore;
  }

  /**
   * closes the ProgressMonitor dialog
   */
  public static synchronized void closeProgressMonitor()
  {
    // Ignoring commands also blocks closing, so an open monitor then stays until its timeout.
    if (!ignoreCommands)
    {
      if (dialog != null)
      {
        dialog.close();
        dialog = null;
      }
      try
      {
        // Exceptions are swallowed so that a failing cleanup step does not keep the following one
        // from running.
        KvToolkit.getRoot().closePopup();
      }
      catch (Exception e)
      {
      }

      // Also closes a monitor on top of the dialog stack that is not the static instance.
      KvDialog d = KvtAbstractTeachView.getTopDialog();
      if (d instanceof KvtProgressMonitor)
      {
        ((KvtProgressMonitor) d).closeDialog();
      }
    }
  }

  /**
   * Constructor
   * 
   * @param delayTime delay in milliseconds before monitor will be shown
   * @param timeoutTime time for waiting until dialog will be automatically closed (in ms)
   */
  KvtProgressMonitor(String title, String text, int delayTime, int timeoutTime)
  {
    super(0, title, true);
    delay = delayTime;
    timeout = timeoutTime;

    KvPanel content = getContent();
    if (text == null)
      content.setLayout(new GridLayout(1, 1));
    else
    {
      label.setText(text);
      content.setLayout(new GridLayout(2, 1));
      content.add(label);
    }
    content.add(mon);
    getOkButton().setVisible(false);
    pack();
    // The thread starts at once, but the dialog becomes visible only after the delay.
    running = new Thread(this, "MaskChangeProgress");
    running.start();
  }

  /**
   * close dialog
   */
  public void close()
  {
    // Hidden by super.close() on the event thread, after its showing there: hidden from the
    // login's thread while being shown, the frame stayed open, modal and empty.
    try
    {
      if (running != null)
      {
        running.interrupt();
        running = null;
      }
    }
    catch (Exception e)
    {
    }
    try
    {
      super.close();
    }
    catch (Exception e)
    {
    }
    killFrame();
  }

  private void killFrame()
  {
  }

  public int getMaxCharactersPerLineCount()
  {
    return 190;
  }

  public void run()
  {
    try
    {
      Thread.sleep(delay);
      // If close ran during the delay, running is null and the dialog is never shown.
      if (running != null)
      {
        showDialog();
        setVisible(true);
        Graphics g = getGraphics();
        if (g != null)
          paint(g);

        int cnt = 0;
        EInternalFrame frame = null;
        while (running != null)
        {
          // Advances by 10 and wraps to 0 once the maximum is reached.
          if (mon.getValue() >= mon.getMax())
            mon.setValue(0);
          else
            mon.setValue(mon.getValue() + 10);

          g = mon.getGraphics();
          if (g != null)
          {
            mon.paint(g);
            if (frame == null)
            {
              // The enclosing internal frame is looked up once and repainted on each step.
              Component c = getParent();
              while (c != null && !(c instanceof EInternalFrame))
                c = c.getParent();
              if (c instanceof EInternalFrame)
                frame = (EInternalFrame) c;
            }
            if (frame != null)
            {
              g = frame.getGraphics();
              if (g != null)
                frame.paint(g);
            }
          }
          Thread.sleep(150);
          cnt += 150;
          // Only sleep time is counted, so real time exceeds the timeout; 15000 ms ends after 101
          // steps (15150 > 15000).
          if (cnt > timeout)
          {
            synchronized (KvtProgressMonitor.class)
            {
              if (dialog == this)
                dialog = null;
            }
            running = null;
            close();
            return;
          }
        }
      }
    }
    catch (Exception e)
    {
    }
    // An interrupt from close ends here too; close runs again only while this thread is still the
    // running one.
    if (running == Thread.currentThread())
    {
      running = null;
      close();
    }
  }

  @Override
  public String toString()
  {
    return "  invoker: " + getClass().getName() + "";
  }
}

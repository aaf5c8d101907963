/*
 * Shows a dialog whose text item is a row of '>' characters that grows every 333 ms and starts
 * over when full. onShowMask resets the count and starts a background TimerThread; each tick
 * advances pos and tells the view to refetch the text, and getData returns the first pos
 * characters. The thread stops when the dialog is no longer visible or when onHideMask interrupts
 * it.
 */
package com.garravan.kemro.kvs.teach.basic.controller.dialog;

import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;

public class KvtbProgressBarDialogController extends KvtAbstractXmlDialogController
{

  /**
   * The running timer thread, or null when none is running; both onHideMask and the thread itself
   * clear it.
   */
  private TimerThread m_timer;

  private static final String ITEM_TEXT = "ProgressBarDialogText";

  private String m_title;

  /**
   * Number of characters shown, from 0 up to the full bar length.
   */
  private int pos;

  private static final String m_progressBar = ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>";

  /**
   * Constructor for KvtbProgressBarDialogController.
   */
  public KvtbProgressBarDialogController(String title)
  {
    super();

    m_title = title;
  }

  public String getDialogTitle()
  {
    return m_title;
  }

  private void timerEvent()
  {
    // pos takes every value from 0 to the bar length inclusive and then wraps to 0, so
    // substring(0, pos) stays in range: at full length it shows the whole bar, the next tick shows
    // nothing.
    int next = pos + 1;
    if (next > m_progressBar.length())
    {
      next = 0;
    }
    pos = next;

    fireVisItemChanged(ITEM_TEXT, KvtChangedEvent.VALUE);
  }

  /**
   * @see com.garravan.kemro.kvs.teach.framework.controller.KvtXmlDialogController#getData(KvtVisItem)
   */
  public Object getData(KvtVisItem item)
  {
    if (item.getKey().equals(ITEM_TEXT))
    {
      return m_progressBar.substring(0, pos);
    }
    else
    {
      return super.getData(item);
    }
  }

  /**
   * @see com.garravan.kemro.kvs.teach.framework.controller.KvtDialogController#onShowMask()
   */
  public void onShowMask()
  {
    super.onShowMask();

    pos = 0;

    // A new thread is created only if none is running; the TimerThread constructor starts it at
    // once.
    if (m_timer == null) m_timer = new TimerThread(this);
  }

  /**
   * @see com.garravan.kemro.kvs.teach.framework.controller.KvtDialogController#onHideMask()
   */
  public void onHideMask()
  {
    if (m_timer != null)
    {
      // Interrupting ends the sleep. The thread then leaves through the catch and clears m_timer
      // if it still refers to that thread.
      m_timer.interrupt();
    }
    m_timer = null;
    super.onHideMask();
  }

  private static class TimerThread extends Thread
  {
    private KvtbProgressBarDialogController m_parent;

    private TimerThread(KvtbProgressBarDialogController parent)
    {
      super("KvtbProgressBarDialog.Timer");
      m_parent = parent;
      start();
    }

    public void run()
    {
      try
      {
        // Ticks about three times a second for as long as the dialog reports itself visible.
        while (m_parent.isVisible())
        {
          Thread.sleep(333);
          m_parent.timerEvent();
        }
      }
      catch (Exception e)
      {
      }
      // Thread stopped
      if (m_parent.m_timer == this) m_parent.m_timer = null;
    }

  }
}

package com.garravan.kemro.kv.dialog;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvProgressBar;
import com.garravan.util.KTimer;
import com.garravan.util.Utilities;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * KvProgressMonitor is a progress monitor dialog. It can be set visible (and
 * modal) when some process is starting and meanwhile updated on the process
 * progress until the process is done and the dialog is closed. The option pane
 * offers a cancel button unless it has been hidden.
 * The dialog only pops up when the estimated total time of the process reaches
 * a specified time.
 * 
 * @see javax.swing.ProgressMonitor
 */
public class KvProgressMonitor implements ActionListener, KvDialogInfoInterface
{
  protected static final Category CAT = Category.getInstance(KvProgressMonitor.class.getName());
  /**
   * This is set by getPressedOption and reported by isCanceled. Any option pressed on the pane
   * counts as a cancel.
   */
  private boolean m_progressClosed=false;
  
  //<editor-fold defaultstate="collapsed" desc="Fields...">
  /** your option pane. */
  private ProgressOptionPane pane;
  /** your progressbar. */
  private KvProgressBar myBar;
  /** note goes here. */
  private KvLabel noteLabel;
  /** note icon. */
  private Image noteIcon;
  /** Note text message. */
  private String note;
  /** Message to display in addition to the bar. */
  private String progressString;
  /** Specifies if the progress string should be painted.*/
  @SuppressWarnings("unused")
  private boolean showProgressString;
  /** Specifies if the cancel button should be painted.  */
  private boolean showCancelButton = true;
  private Object[] cancelOption = null;
  /** Nice title. */
  private String title;
  /** Start time. */
  private long T0;
  /** Time to decide to popup. */
  private int millisToDecideToPopup = 500;
  /** Time to wait before popping up. */
  private int millisToPopup = 2000;
  /** Mimimum value. */
  private int min;
  /** Maximum value. */
  private int max;
  /** Current value.  */
  private int v;
  /** Last displayed value. */
  private int lastDisp;
  /** Value difference before the display is updated again. */
  private int reportDelta;
  /** Counter.  */
  private int cnt;
  /** Timer driving the dummy updates of an infinite progress bar. */
  private KTimer timer;
  private boolean modal;
  private Color bg;
  private boolean closeCalled;
  
  //</editor-fold>
  
  //<editor-fold defaultstate="collapsed" desc="Constructors...">
  /**
   * Construcs a simple infinite progress bar that can be canceled.
   */
  public KvProgressMonitor(String title)
  {
    this(title, null);
  }
  
  /**
   * Construcs a simple infinite progress bar with specified message.
   */
  public KvProgressMonitor(String title, String note)
  {
    this(title, note, null);
  }
  
  /**
   * Construcs an infinite progress bar that can be canceled, the bar will have the specified note
   * and icon, it pops up immediately.
   */
  public KvProgressMonitor(String title, String note, Image noteIcon)
  {
    // The indeterminate bar runs over 0..50 and both popup delays are zero, so it appears on the
    // second timer tick. The timer then feeds dummy values every 300 ms until close stops it.
    this(title, note, noteIcon, 0, 50);
    millisToDecideToPopup = 0;
    millisToPopup = 0;
    timer = new KTimer(300, this);
    timer.start();
  }
  
  /**
   * Construcs a bounded progress bar that can be canceled.
   */
  public KvProgressMonitor(final Object titleObject, String note, final int min, final int max)
  {
    this(titleObject, note, null, min, max);
  }
  
  /**
   * Construcs a bounded progress bar that can be canceled.
   */
  public KvProgressMonitor(final Object titleObject, final String note, final Image noteIcon, final int min, final int max)
  {
    this.noteIcon = noteIcon;
    this.min = min;
    this.max = max;
    // reportDelta is the display step, about one percent of the range and never below 1. For
    // example, 0..1000 gives 10, while 0..50 gives 0 and is raised to 1.
    reportDelta = (max - min) / 100;
    if (reportDelta < 1)
    {
      reportDelta = 1;
    }
    v = min;
    if (titleObject != null)
    {
      title = titleObject.toString();
    }
    this.note = note;
    T0 = System.currentTimeMillis();
  }
  
  //</editor-fold>
  /**************************************************************************/
  /*                   ooooooooooooooooooooooooooooooooooooo                */
  /*                  o     P U B L I C   M E T H O D S     o               */
  /*                 o     ooooooooooooooooooooooooooooooo     o              */
  /*                o___________________________________________o             */
  /**************************************************************************/
  //<editor-fold defaultstate="collapsed" desc="Public methods...">
  /**
   * Sets whether the dialog should be modal or not.
   */
  public void setModal(final boolean modal)
  {
    this.modal = modal;
  }
  
  /**
   * Hides the button for cancelling an operation.
   */
  public void hideCancelButton()
  {
    showCancelButton = false;
  }
  
  /**
   * Specifies is the progress string should be painted or not.
   */
  public void setShowProgressString(boolean showProgressString)
  {
    this.showProgressString = showProgressString;
  }
  
  /**
   * Advances the progress a number of steps, ie. units in current progress units.
   */
  public void advance(final int n)
  {
    setProgress(v + n);
  }
  
  /**
   * Notifies the progress monitor that the progress has currently reached the desired value.
   */
  public synchronized void setProgress(final int progress)
  {
    // Once close has been called, all later progress is dropped. A late update therefore cannot
    // build a new pane after the old one is gone.
    if (closeCalled)
    {
      return;
    }
    v = progress;
    // Reaching or passing max closes the monitor for good. No path shows it again.
    if (v >= max)
    {
      close();
    }
    else if (v >= (lastDisp + reportDelta))
    {
      lastDisp = v;
      if (myBar != null)
      {
        myBar.setValue(v);
        if (bg != null)
        {
          myBar.setBackground(bg);
        }
      }
      else
      {
        final long dt = (int) (System.currentTimeMillis() - T0);
        if (dt >= millisToDecideToPopup)
        {
          final int estimatedTotalTime;
          if (v > min)
          {
            // The bar pops up only if the projected total time reaches millisToPopup. For example,
            // 600 ms elapsed with min 0, max 1000 and v 200 gives 600 * 1000 / 200 = 3000, which
            // is at least the default 2000. dt is a long, so the product is formed in long
            // arithmetic.
            estimatedTotalTime = (int) (dt * (max - min) / (v - min));
          }
          else
          {
            // With no progress beyond min there is nothing to project from, so the estimate is set
            // to millisToPopup. The bar then appears as soon as the decide time has passed.
            estimatedTotalTime = millisToPopup;
          }
          // The bar is created at most once. After this, myBar is non-null and later calls only
          // update its value.
          if (estimatedTotalTime >= millisToPopup)
          {
            // show bar 
            myBar = new KvProgressBar();
            myBar.setMin(min);
            myBar.setMax(max);
            myBar.setValue(v);
            if (bg != null)
            {
              myBar.setBackground(bg);
            }
            
            if ((note != null) || (noteIcon != null))
            {
              // A label is made only when there is a note or an icon. Without one, setNote and
              // setNoteIcon just store the value.
              noteLabel = new KvLabel(note, noteIcon, 7);
            }
            // This monitor is passed as the dialog info interface, so presses on the pane arrive
            // at getPressedOption.
            pane = new ProgressOptionPane(this, myBar, noteLabel, title, modal, this);
          }
        }
      }
    }
  }
  
  /**
   * Sets the optional message displayed along with the progress bar.
   * Set it to null to not show any message.
   */
  public void setProgressString(final String string)
  {
    progressString = string;
  }
  
  /**
   * Closes the option pane.
   * This can be called from any thread.
   */
  public synchronized void close()
  {
    // This flag is set before closeProgress is posted, so setProgress calls arriving in between
    // are already ignored.
    closeCalled = true;
    if (timer != null)
    {
      timer.stop();
    }
    timer = null;
    
    // protect swing elements from eventhandling thread
    Utilities.invokeLater(new Runnable()
    {
      @Override
      public void run()
      {
        closeProgress();
      }
      
      @Override
      public String toString()
      {
        final StringBuffer sb = new StringBuffer();
        sb.append("  invoker: ");
        sb.append(KvProgressMonitor.this.getClass().getName());
        sb.append(".close()  ");
        return sb.toString();
      }
    });
  }
  
  private void closeProgress()
  {
    if (pane != null)
    {
      try
      {
        // pane is null if the bar never popped up. If close throws, the exception is only logged
        // and the references are kept.
        pane.close();
        pane = null;
        myBar = null;
      }
      catch (Exception ex)
      {
        CAT.debug(null,ex);
      }
    }
  }
  
  /**
   * Returns the minimum value -- the lower end of the progress bar.
   */
  public int getMinimum()
  {
    return min;
  }
  
  /**
   * Sets the minimum value -- the lower end of the progress bar.
   */
  public void setMinimum(final int min)
  {
    // reportDelta and an already shown bar keep the range given to the constructor.
    this.min = min;
  }
  
  /**
   * Returns the maximum value -- the higher end of the progress bar
   */
  public int getMaximum()
  {
    return max;
  }
  
  /**
   * Sets the maximum value -- the higher end of the progress bar
   */
  public void setMaximum(final int max)
  {
    this.max = max;
  }
  
  /**
   * Returns true if the operation was canceled.
   */
  public boolean isCanceled()
  {
    return m_progressClosed;
  }
  
  /**
   * Specifies the amount of time to wait before deciding whether or not to
   * popup a progress monitor
   */
  public void setMillisToDecideToPopup(final int millisToDecideToPopup)
  {
    // This is consulted only while the bar has not yet popped up.
    this.millisToDecideToPopup = millisToDecideToPopup;
  }
  
  /**
   * Get the amount of time this ProgressMonitor will wait before deciding
   * whether or not to pop up a progress monitor.
   */
  public int getMillisToDecideToPopup()
  {
    return millisToDecideToPopup;
  }
  
  /**
   * Specifies the amount of time it will take for the popup to appear
   * (if popup appears).
   */
  public void setMillisToPopup(final int millisToPopup)
  {
    this.millisToPopup = millisToPopup;
  }
  
  /**
   * Get the amount of time the ProgressMonitor will wait for the popup
   * to appear.
   */
  public int getMillisToPopup()
  {
    return millisToPopup;
  }
  
  /**
   * Method for setting the note text message.
   */
  public void setNote(final String note)
  {
    this.note = note;
    
    if (noteLabel != null)
    {
      noteLabel.setText(note);
      noteLabel.invalidate();
      noteLabel.repaint();
    }
  }
  
  /**
   * Method for setting the note icon.
   */
  public void setNoteIcon(final Image icon)
  {
    noteIcon = icon;
    
    if (noteLabel != null)
    {
      noteLabel.setIcon(icon);
      noteLabel.invalidate();
    }
  }
  
  public void pack()
  {
    // This does nothing before the bar has popped up.
    if (pane != null)
    {
      pane.invalidate();
      pane.pack();
    }
  }
  
  /**
   * Sets the background of the progress bar (the inner rectangle).
   */
  public void setBackground(final Color c)
  {
    // The colour is applied to the bar on its next displayed update or when the bar is created.
    bg = c;
  }
  
  /**
   * Returns whatever background was set by setBackground, or if no explicit
   * background has been set, null.
   */
  public Color getBackground()
  {
    return bg;
  }
  
  /**
   * Gets the currently set note text message. May return null.
   */
  public String getNote()
  {
    return note;
  }
  
  //</editor-fold>
  /**************************************************************************/
  /*                   ooooooooooooooooooooooooooooooooooooo                */
  /*                  o      A C T I O N   M E T H O D S    o               */
  /*                 o    ooooooooooooooooooooooooooooooooo     o             */
  /*                o_______________________________________________o         */
  /**************************************************************************/
  //<editor-fold defaultstate="collapsed" desc="Action methods...">
  /**
   * Invoked by the timer, to update the progress.
   */
  @Override
  public void actionPerformed(final ActionEvent evt)
  {
    // create a dummy update
    if (cnt == max)
    {
      // The dummy value must never reach max, because setProgress would then close the monitor.
      // With max 50 and a step of 10, the values are 0, 10 ... 40, 49, and then the cycle starts
      // again.
      cnt--;
    }
    else if (cnt > max)
    {
      cnt = 0;
      // After wrapping to 0, lastDisp is pushed far down so that 0 passes the reportDelta check
      // and the bar is shown restarting.
      lastDisp = -1000;
    }
    setProgress(cnt);
    cnt = cnt + 10;
  }
  
  //</editor-fold>
  /**************************************************************************/
  /*                   ooooooooooooooooooooooooooooooooooooo                */
  /*                  o       H E L P E R   C L A S S E S   o               */
  /*                 o    ooooooooooooooooooooooooooooooooo     o             */
  /*                o_______________________________________________o         */
  /**************************************************************************/
  //<editor-fold defaultstate="collapsed" desc="Helper classes...">
  /**
   * Helper class
   */
  public static class ProgressOptionPane extends KvDialog implements Runnable
  {
    private final KvProgressMonitor progressMonitor;
    
    ProgressOptionPane(KvProgressMonitor progressMonitor, KvProgressBar progressBar, KvLabel label, String title, boolean isModal, KvDialogInfoInterface progressDialogInfoInterface)
    {
      super(1, title, isModal);
      this.progressMonitor = progressMonitor;
      setDialogInfoInterface(progressDialogInfoInterface);
      // Add message and progress bar
      final Container contentPanel = getContent();
      final int rows = (label == null) ? 1 : 2;
      contentPanel.setLayout(new GridLayout(rows,1));
      if (label != null)
      {
        contentPanel.add(label);
      }
      contentPanel.add(progressBar);
      
      // Only the cancel button can remain, and even that is hidden when hideCancelButton was
      // called.
      getOkButton().setVisible(false);
      
      if ( ! progressMonitor.showCancelButton )
      {
        getCancelButton().setVisible( false );
      }
      
      pack();
      // A modal dialog is shown later through Utilities.invokeLater, not inside the constructor. A
      // non-modal one is shown at once.
      if (isModal)
      {
        Utilities.invokeLater(this);
      }
      else
      {
        run();
      }
    }
    
    public int getMaxCharactersPerLineCount()
    {
      return 190;
    }
    
    /**
     * displays the dialog
     */
    @Override
    public void run()
    {
      showDialog();
    }
    
    @Override
    public String toString()
    {
      final StringBuffer sb = new StringBuffer();
      sb.append("  invoker: ");
      sb.append(getClass().getName());
      sb.append("");
      return sb.toString();
    }
  }
  
  
  @Override
  public boolean getPressedOption( final int option )
  {
    // Any pressed option marks the operation canceled, and true is always returned.
    m_progressClosed=true;
    return true;
  }
  
  //</editor-fold>
}
/*************************************************************************/
/*                    ##################################                 */
/*                     P R O G R E S S   M O N I T O R                   */
/*                    ##################################                 */
/*************************************************************************/

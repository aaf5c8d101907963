/*
 * Records user actions into a script that Player replays: after registering itself as the dialog
 * recorder and as a listener on RecorderEventQueue, it receives every captured event in
 * eventDispatched. Left mouse presses become click lines through logEvent, and key presses in this
 * application become commands such as screenshots, checks at the last mouse position, measure
 * starts or '#' markers. Each click line carries the time since the previous recorded action, kept
 * by getTimeStamp in static state that setRecordPause adjusts so paused time is left out.
 * stopRecord removes the listener, stops capture and clears the registration.
 */
package com.garravan.kemro.kvs.diag.clickrecorder;

import com.garravan.kemro.kv.dialog.KvDialogRecorderInterface;
import com.garravan.kemro.kv.widgets.KvPanel;

import rentaria.awt.ETabSelector;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * KvDialogRecorder interface implementation.
 *
 */
public class Recorder extends KvDialogRecorderInterface implements RecorderEventListener, TimerListener
{
    /**
     * Last mouse event seen; the 's', 'c' and 't' keys check at its position, and logEvent writes
     * nothing while it is still null.
     */
    private MouseEvent mousePosition;
    /**
     * Time of the previous getTimeStamp call; 0 until the first call.
     */
    private static long time;

    /**
     * Static, so addComment and getRecorderLogger reach the logger of the most recently created
     * Recorder.
     */
    private static RecorderLogger logger;

    /**
     * Check kinds passed to logEvent; each one except DEFAULT adds its own suffix to the click
     * line.
     */
    private static final int DEFAULT = 0;
    private static final int STATE = 1;
    private static final int COLOR = 2;
    private static final int TEXT = 3;


    private RecorderTimer timer;

    private static boolean paused=false;
    private static long pauseTime;

    /**
     * Fixed interval written instead of the measured one when above 0; -1 keeps the measured
     * value.
     */
    private static int intervall=-1;

	public static RecorderLogger getRecorderLogger()
	{
		return logger;
	}

    /**
     * getTimeStamp is called first so that the first recorded action is measured from construction
     * rather than getting the start value 100. A failure while starting capture is only printed;
     * the recorder stays registered.
     */
    public Recorder(String filename, RecorderOutput progress)
    {
        getTimeStamp();
        logger = RecorderLogger.createLogger(filename,progress, false);

        logger.info("-------------------------");
        logger.info("  ");
        logger.info("'t' ... Check text at mouse position");
        logger.info("'s' ... Check state at mouse position");
        logger.info("'a' ... screenshot of application");
        logger.info("'f' ... screenshot of frame");
        logger.info("'c' ... color at position");
        logger.info("'m' ... Start time measurement. Stops at maskChanged, userChanged, languageChanged");
        logger.info("'#' ... Insert comment/block in file");
        logger.info("  ");
        logger.info("-------------------------");

        setRecorder();

        try
        {
            RecorderEventQueue.getInstance().addRecorderEventListener(this);
            RecorderEventQueue.getInstance().startCapture();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Registers this KvDialogRecorderInterface as the recorder.
     */
    protected void setRecorder()
    {
        KvDialogRecorderInterface.m_instance = this;
    }

    public void recordEvent(AWTEvent event)
    {
        eventDispatched(event);
    }


    public void stopRecord()
    {
        RecorderEventQueue.getInstance().removeRecorderEventListener(this);
        RecorderEventQueue.getInstance().stopCapture();
        KvDialogRecorderInterface.m_instance = null;
    }

    public static void setFixIntervall(int i)
    {
        intervall=i;
    }


    private RecorderTimer getTimer()
    {
        if(timer==null)
            timer = new RecorderTimer();
        return timer;
    }

    public static void addComment(String comment)
    {
        if(logger!=null)
            logger.logln(comment);
    }

    public static boolean isRecordingPaused()
    {
        return paused;
    }

    /**
     * Pausing stores the interval run up so far; resuming moves time back by it, so the next
     * interval leaves out the pause. Example: last action at 1000 ms, pause at 1400 stores 400;
     * resume at 9000 sets time to 8600, and a click at 9100 is logged with 500.
     */
    public static void setRecordPause(boolean pause)
    {
        if(pause)
        {
            pauseTime=getTimeStamp();
        }
        else
        {
            time = System.currentTimeMillis()-pauseTime;
        }
        paused=pause;
    }

    /**
     * Returns the ms since the previous call, at least 1, and restarts the count: a call 350 ms
     * after the previous one returns 350.
     */
    private static long getTimeStamp()
    {
        long elapsed = System.currentTimeMillis()-time;
        //beim ersten Aufruf (time==0) wird mit 100 gestartet.
        elapsed = Math.max(elapsed,1);
        if(time==0) elapsed = 100;
        time = System.currentTimeMillis();

        return elapsed;
    }


    /**
     * Skipped entirely while paused, so even the mouse position is not updated.
     */
    public void eventDispatched(AWTEvent event)
    {
        if(!paused)
        {
            int eventTypeID = event.getID();
            if(event instanceof MouseEvent)
            {
                mousePosition=(MouseEvent) event;
            }

            // A key is consumed only when it belongs to this application, so command keys do not
            // reach the UI.
            if(eventTypeID==KeyEvent.KEY_PRESSED) //KeyPressed
            {
                if(RecorderUtils.isSameApplication(((KeyEvent) event).getComponent()))
                {
                   char c = ((KeyEvent) event).getKeyChar();
                   String screenShot="";
                   if(c=='a')
                   {
                        screenShot=RecorderUtils.makeScreenShot(false,logger);
                        if(screenShot!=null)
                            logger.logln("ScreenShotApplication "+screenShot);
                   }
                   else if(c=='f')
                   {
                        screenShot=RecorderUtils.makeScreenShot(true,logger);
                        if(screenShot!=null)
                            logger.logln("ScreenShotFrame "+screenShot);
                   }
                   else if(c=='s')
                   {
                        logEvent(mousePosition,DEFAULT+STATE);
                   }

                   // A second if chain after the one for 'a', 'f' and 's'; each key matches at
                   // most one branch in either chain.
                   if(c=='c')
                   {
                       logEvent(mousePosition,DEFAULT+COLOR);
                   }
                   else if(c=='t')
                   {
                       logEvent(mousePosition,DEFAULT+TEXT);
                   }
                   else if(c=='m')
                   {
                       // The timer reports back through timerEvent, which writes the matching
                       // MeasureEnd line.
                       getTimer().startTimer(this);
                       // The number after MeasureStart is the time since the last action, which
                       // Player waits before starting its own timer.
                       logger.logln("MeasureStart  "+getTimeStamp());

                   }

                   else if(c=='#')
                   {
                       logger.logln("#");
                   }

                    ((KeyEvent)event).consume();
                }
           }

           // Only left-button presses become click lines.
           if(eventTypeID==MouseEvent.MOUSE_PRESSED && (((MouseEvent)event).getModifiers() & MouseEvent.BUTTON1_MASK)!=0)//Left Button pressed
           {
                logEvent((MouseEvent)event,DEFAULT);
           }
       }
    }



  /**
   * Writes one line "x|y|xrel|yrel|modifiers|interval|className" plus an optional check suffix,
   * the format that Player.generateEvents parses.
   */
  private void logEvent(MouseEvent mouseEvent, int check)
  {

        Point pos = mouseEvent == null ? null : RecorderUtils.getPositionOfEvent(mouseEvent);
       if(pos==null)
       {
           return;
       }
       Component c0 = RecorderUtils.getComponentAt(pos.x,pos.y);

       //Logging is only done for components of this application
       if(RecorderUtils.isSameApplication(c0))
       {
           // A click on an invalid component or a modal popup filler is written as a ClosePopups
           // command instead of a click line.
           if(!RecorderUtils.isValidComponent(c0) || c0.getClass().getName().indexOf("ModalPopupFiller")>0)
           {
               logger.logln("ClosePopups");
               return;
           }

           pos = RecorderUtils.getPositionOfEvent(mouseEvent);
           Component c=null;
           if(pos!=null)
           {
               c = RecorderUtils.getComponentAt(pos.x, pos.y);
           }
           else
           {
               return;
           }
           //Log for tab selectors and panels the component at that position
           if(c0 instanceof ETabSelector || c instanceof KvPanel)
           {
               c0=c;
           }

           // The player hands the click to c0 at this position: the event's own is in its source
           // window.
           Point rel = SwingUtilities.convertPoint(mouseEvent.getComponent(), mouseEvent.getPoint(), c0);
           String addText="";
           // getTimeStamp runs even when a fixed interval is set, so the measured clock keeps
           // moving.
           long logintervall = getTimeStamp();
           if(intervall>0)
           {
                logintervall = intervall;
           }

           String tmp = pos.x+"|"+pos.y+"|"+rel.x+"|"+rel.y+"|"+mouseEvent.getModifiers()+"|"+
                               logintervall+"|"+ RecorderUtils.getClassName(c0);

           if(check==DEFAULT)
           {
               addText="";
           }
           else if(check==DEFAULT+COLOR)
           {
               addText="|color_"+RecorderUtils.getColorAt(pos.x,pos.y);
           }
           else if(check==DEFAULT+STATE)
           {
               addText="|"+RecorderUtils.getState(c0,pos.x,pos.y);
           }
           else if(check==DEFAULT+TEXT)
           {
                // A text check with no text at the position writes no line at all.
                String text = RecorderUtils.getText(c0,rel.x,rel.y);
                if(text!=null)
                {
                    addText="|text_"+text;
                }
                else
                {
                    addText=null;
                }
           }

           if(addText!=null)
           {
               logger.logln(tmp+addText);
            }

       }
  }

  /**
   * time is the measured duration; Player reads it as the expected time of its MeasureEnd check.
   */
  public void timerEvent(long time, long expectedTime)
  {
        logger.logln("MeasureEnd  "+time);
  }



}

/*
 * Replays a recorded script on its own thread: the constructor derives a test name from the script
 * path, creates a logger and starts the thread, whose run reads the script lines and passes them
 * to processList. processList sends each line to a screenshot, timing, file-existence or popup
 * command, or else to generateEvents, which finds the component at the recorded position, checks
 * it and posts a synthetic click through MyEvent. errorFound, needRestart, errorCount and
 * warningCount are shared by these steps and by the timer callback timerEvent. After a failure the
 * remaining action lines are skipped until the next '#' line, and the outcome ends up in result as
 * one of the RESULT_ codes.
 */
package com.garravan.kemro.kvs.diag.clickrecorder;

import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvTabPanel;
import com.garravan.util.Utilities;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class replays the steps recorded using the Recorder.
 *
 */
public class Player extends Thread implements TimerListener
{
    /**
     * Command prefixes for script lines: CHECK_FILE_EXISTS is followed by a path that has to
     * exist, CHECK_FILE_NOT_EXISTS by one that must not.
     */
    private static String CHECK_FILE_EXISTS="checkFileExists";
    private static String CHECK_FILE_NOT_EXISTS="checkFileNotExists";

    /**
     * Created in the constructor; if creating it throws, start() is never reached and result holds
     * RESULT_ERROR_CREATING_FILE.
     */
    private RecorderLogger logger;
    private String filename;
    /**
     * Script file name without directory and extension, handed to
     * ClickRecorderEdeSwingApp.setTestfile at the end of a run outside a sequence.
     */
    private String testfilename;
    private String fnameDirectory;
    /**
     * Created by getTimer on the first MeasureStart or MeasureEnd line.
     */
    private RecorderTimer timer;

    /**
     * True after a failed step; while set, processList skips every non-comment line, and the next
     * line starting with '#' clears it. MyEvent also sets it when dispatching fails.
     */
    private boolean errorFound;
    /**
     * Set by error() and by a failed dispatch in MyEvent, cleared by each check in generateEvents
     * that passes; its value at the end decides between the two error result codes.
     */
    private boolean needRestart=false;

    /**
     * Length arguments passed to logger.log for the wait message, the component class name and the
     * measurement message.
     */
    private int MSG_LENGTH=27;
    private int COMP_LENGHT=37;
    private int MEASURE_LENGHT=57;


    protected boolean finished;
    /**
     * One of the RESULT_ codes, set by processList at the end of the run or by the constructor
     * when the logger cannot be created.
     */
    protected int result=0;
    protected int errorCount;
    protected int warningCount;
    /**
     * May be null; every progress report is guarded by a null check.
     */
    protected RecorderOutput progress;
    
    // wenn true, werden setTestfile() und ClickRecorderEdeSwingApp.exit() am Ende nicht aufgerufen
    protected boolean runningInSequence = false;

    /**
     * Precedence in processList: errors (with or without restart) first, then an unreadable file,
     * then warnings, then none.
     */
    protected static final int RESULT_NO_ERRORS                         =0;
    protected static final int RESULT_WARNINGS                          =1;
    protected static final int RESULT_ERROR_CREATING_FILE               =2;
    protected static final int RESULT_CONTAINS_ERRORS                   =3;
    protected static final int RESULT_ERROR_READING_FILE                =4;
    protected static final int RESULT_CONTAINS_ERRORS_RESTART_NEEDED    =5;



    /**
     * Runs outside a sequence and passes -1, which selects the logger overload without an index.
     */
    public Player(String filename, RecorderOutput progress)
    {
        this(filename,progress,false,-1);
    }


    /**
     * A value of i of 0 or more is passed to createLoggerFromInputFilename as an index; a negative
     * one selects the overload taking false instead. The thread is started at the end, so run can
     * begin before the constructor has returned.
     */
    public Player(String filename, RecorderOutput progress, boolean runningInSequence, int i)
    {
        this.runningInSequence = runningInSequence;

        // elemEnde is the first '.' after elemStart; elemStart is the later of the last '/' and
        // last '\'. Example: "tests/run1.txt" gives elemEnde 10 and elemStart 5, so testfilename
        // is "run1".
        int elemEnde=filename.indexOf('.');
        int elemStart=filename.lastIndexOf('/');
        int p2=filename.lastIndexOf('\\');
        if(p2>elemStart)
        {
            elemStart=p2;
        }
        // A separator at index 0 is treated as none, so the name then starts at index 0.
        if(elemStart<=0) elemStart=-1;
        elemEnde=filename.indexOf('.',elemStart+1);
        // Without a dot after the name, the name runs to the end of the path.
        if(elemEnde<0) elemEnde=filename.length();


        testfilename=filename.substring(elemStart+1,elemEnde);

        try
        {
            this.progress=progress;
            this.finished=false;

            if(i>=0)
                logger = RecorderLogger.createLoggerFromInputFilename(filename,progress,i);
            else
                logger = RecorderLogger.createLoggerFromInputFilename(filename,progress,false);
            this.filename = filename;

            // Started only after logger and filename are set, because run uses both at once.
            start();
        }
        catch(Exception e)
        {
            result=RESULT_ERROR_CREATING_FILE;
            e.printStackTrace();
            finished=true;
        }

    }

    /**
     * Creates the timer on first use, so scripts without measurements never create one.
     */
    private RecorderTimer getTimer()
    {
        if(timer==null)
            timer = new RecorderTimer();
        return timer;
    }

    /**
     * The wait cursor stays set for the whole replay and is restored after processList returns,
     * also when the file could not be read.
     */
    public void run()
    {
        KvToolkit.setCursor(Frame.WAIT_CURSOR);
        logger.info("Start playing of "+filename);
        errorCount=0;
        warningCount=0;
        errorFound=false;

        ClickRecorderEdeSwingApp.incrementFileCounter();

        // A null list still goes to processList, so the result code, the final progress report and
        // the exit handling happen as for a read file.
        Vector list = RecorderUtils.readFile(filename);
        if(list==null)
        {
            logger.logln("Error reading File "+filename);
        }
        processList(list);

        KvToolkit.setCursor(Frame.DEFAULT_CURSOR);
    }

    /**
     * Can also be handed a list directly. A null list skips the loop and yields
     * RESULT_ERROR_READING_FILE unless errorCount is above 0. Each exception from a line,
     * including a parse failure inside generateEvents, is logged and counted through error(), so
     * one bad line does not stop the loop.
     */
    public void processList(Vector list)
    {
         ClickRecorderEdeSwingApp.start();
        if(list!=null)
        {
            // i is the 1-based line number given to the logger; counter drives the percentage and
            // maxCount is its divisor.
            int i=0;
            Enumeration e = list.elements();
            int counter=0;
            int maxCount = list.size();

            while (e.hasMoreElements())
            {
                try{
                    String line=(String) e.nextElement();
                    counter++;
                    if(progress!=null)
                        progress.progress((counter*100/maxCount),errorCount,warningCount);

                    line = line.trim();
                    i++;
                    // Blank and '#' lines are logged and counted as test-case boundaries. Only a
                    // '#' line ends the skipping after an error, closing modal dialogs left open
                    // by the failed block; a blank line does not.
                    if(line.startsWith("#") || line.length()<=0) {
                        ClickRecorderEdeSwingApp.incrementTestCaseCounter();
                        if (errorFound) { // if running is already stopped
                            if (line.startsWith("#")) {
                                errorFound = false;
                                RecorderUtils.closeOpenModalKvDialogs();
                            }
                        }
                        logger.logln(line);
                        continue;
                    } else if (errorFound) { // if running is already stopped
                        logger.logln(i,"ERROR Skipping line " + line);
                        continue;
                    }
                    // From here on the line is an action and counts as a click.
                    ClickRecorderEdeSwingApp.incrementClickCounter();
                
                    if(line.startsWith("ScreenShotApplication"))
                    {
                        String param = line.substring("ScreenShotApplication".length()).trim();
                        if(RecorderUtils.makeScreenShot(false,logger,param))
                        {
                            logger.log(i,"AppScreenShot "+param,MSG_LENGTH);
                        }
                        else
                        {
                            logger.log(i,"Unable to take AppScreenShot "+param,MSG_LENGTH);
                        }
                    }
                    else if(line.startsWith("ScreenShotFrame"))
                    {
                        String param = line.substring("ScreenShotFrame".length()).trim();
                        if(RecorderUtils.makeScreenShot(true,logger,param))
                        {
                            logger.log(i,"FrameScreenShot "+param,MSG_LENGTH);
                        }
                        else
                        {
                            logger.log(i,"Unable to take FrameScreenShot "+param,MSG_LENGTH);
                        }
                    }
                    else if(line.startsWith("MeasureStart"))
                    {
                        line=line.trim();
                        // The number after MeasureStart is a delay in ms waited before the timer
                        // starts, e.g. "MeasureStart 200" sleeps 200 ms first; a non-numeric value
                        // throws and is counted as an error by the catch below.
                        int time = Integer.parseInt(line.substring("MeasureStart".length()).trim());
                        logger.log(i,"wait "+time+" ms",MSG_LENGTH);
                        logger.logln("Start Measure");
                        try
                        {
                            Thread.sleep(time);
                        }
                        catch(Exception ex)
                        {
                        }
                        getTimer().startTimer(this);
                    }
                    else if(line.startsWith("MeasureEnd"))
                    {
                        // The number after MeasureEnd is the expected duration in ms; the timer
                        // compares it with the measured time and reports through timerEvent.
                        int time = Integer.parseInt(line.trim().substring("MeasureEnd".length()).trim());
                        logger.log(i,"");
                        getTimer().measureTime(this,time);
                    }
                    else if(line.startsWith(CHECK_FILE_EXISTS))
                    {
                        String param = line.substring(CHECK_FILE_EXISTS.length()).trim();
                        if(new File(param).exists())
                        {
                            logger.logln("OK File "+param+"Exists");
                        }
                        else
                        {
                            error();
                            logger.logln(i,"ERROR "+param+" does not exist");
                        }
                    }
                    else if(line.startsWith(CHECK_FILE_NOT_EXISTS))
                    {
                        String param = line.substring(CHECK_FILE_NOT_EXISTS.length()).trim();
                        if(new File(param).exists())
                        {
                            error();
                            logger.logln(i,"ERROR "+param+"Exists");
                        }
                        else
                        {
                            logger.logln("OK File "+param+" does not exist");
                        }
                    }
                    else if(line.startsWith("ClosePopups"))
                    {
                        logger.logln("Close Popups");
                        closePopups();
                    }
                    else
                    {
                        // Any other line is a recorded click; false means both attempts failed.
                        if(!generateEvents(line,i))
                        {
                            error();
                        }
                    }
                }
                catch(Exception ex)
                {
                    logger.logln(ex.toString());
                    error();
                }
            }
        }

        // needRestart reflects the latest of error(), a failed dispatch or a passing check: if a
        // check passed after the last error, the result is RESULT_CONTAINS_ERRORS instead of the
        // restart code.
        if(errorCount>0)
        {
            if(needRestart)
                result=RESULT_CONTAINS_ERRORS_RESTART_NEEDED;
            else
                result=RESULT_CONTAINS_ERRORS;
            logger.logln("Finished with "+errorCount+" Errors.");
        }
        else if(list==null)
        {
            result=RESULT_ERROR_READING_FILE;
        }
        else if(warningCount>0)
        {
            result=RESULT_WARNINGS;
        }
        else
        {
            result=RESULT_NO_ERRORS;
        }

        // 101 is sent after the loop and lies above the 100 the loop can report.
        if(progress!=null)
            progress.progress(101,errorCount,warningCount);

        finished=true;
        
        //nur ausserhalb einer Sequenz: Testfile setzen und ClickRecorderEdeSwingApp.exit() aufrufen
        if(!runningInSequence) {
            ClickRecorderEdeSwingApp.setTestfile(testfilename);
            ClickRecorderEdeSwingApp.exit();
        }
    }

    private void closePopups()
    {
        KvToolkit.closePopup();
        KvToolkit.closePopupMenu();
    }

    /**
     * Parses a click line "x|y|xrel|yrel|modifiers|delay|className" with an optional check field,
     * e.g. "120|45|10|5|16|300|Name" waits the adjusted 300 ms and clicks the component at 120,45
     * at offset 10,5 if its class name is Name. A missing or non-numeric field throws to
     * processList, where it counts as an error.
     */
    private boolean generateEvents(String line,int i)
    {
       StringTokenizer tokenizer = new StringTokenizer(line,"|");
       int xpos = Integer.parseInt((String) tokenizer.nextElement());
       int ypos = Integer.parseInt((String) tokenizer.nextElement());
       int xrel = Integer.parseInt((String) tokenizer.nextElement());
       int yrel = Integer.parseInt((String) tokenizer.nextElement());
       int modifiers = Integer.parseInt((String) tokenizer.nextElement());
       int t=Integer.parseInt((String) tokenizer.nextElement());
       // 0 = component check, 1 = state check, 3 = text check, 4 = color check
       int type=0;
       // calcSpeed turns the recorded delay into the delay actually slept.
       t=RecorderUtils.calcSpeed(t);

       String name=(String) tokenizer.nextElement();
       String checkString = null;
       int color = 0;
       // The check field decides the kind: a DISABLED/ENABLED prefix compares the state, text_
       // compares the text at the relative position with the prefix removed, and color_ compares
       // the color at the absolute position. Without a check field only the class name is checked
       // and the click is sent.
       if(tokenizer.hasMoreElements())
       {
           checkString = ((String) tokenizer.nextElement()).trim();
           if(checkString.startsWith("DISABLED") || checkString.startsWith("ENABLED"))
           {
               type=1;
           }
           else if(checkString.startsWith("text_"))
           {
               checkString=checkString.substring("text_".length());
               type=3;
           }
           else if(checkString.startsWith("color_"))
           {
               try
               {
                   color=Integer.parseInt(checkString.substring("color_".length()).trim());
               }
               catch(Exception e)
               {
               }
               // An unparsable color value leaves color at 0 and still selects the color check.
               type=4;
           }
       }

        //muss zweimal ablaufen damit bei Fehlversuch das erste mal sofort der zweite Versuch startet.
        int maxLoops=2;

        // The first failed attempt is logged with the warning prefix; msg switches to ERROR before
        // the second, so only the final failure is logged as an error.
        String msg = WARNING;

        for(int l=0;l<maxLoops;l++)
        {
            // Each attempt starts clear, so errorFound after the loop reflects only the second
            // attempt.
            errorFound=false;

            try
            {
                logger.log(i,"wait "+t+" ms",MSG_LENGTH);
                if(l>1)   logger.log(" ("+(l+1)+") ");

                // Each attempt, the retry included, waits the full delay before looking at the
                // screen.
                Thread.sleep(t);
            }
            catch(Exception e)
            {
            }

            if((type==4))
            {
               int currentColor = RecorderUtils.getColorAt(xpos,ypos);
               logger.log(name,COMP_LENGHT);
               if(color==currentColor)
               {
                   logger.logln("OK: Color");
               }
               else
               {
                   errorFound=true;
                   logger.logln(msg+"Color was "+currentColor+" but should be "+color);
               }
            }
            else
            {
                Component c = RecorderUtils.getComponentAt(xpos,ypos);
                if(c!=null)
                {
                   String realName = RecorderUtils.getClassName(c);
                   // A modal popup filler covers the target, so popups are closed and the
                   // component is looked up again at the same position.
                   if(realName.indexOf("ModalPopupFiller")>=0)
                   {
                       closePopups();
                       logger.log("Popups closed ");
                       c = RecorderUtils.getComponentAt(xpos,ypos);
                   }

                   //Inhalt loggen f.d. Überprüfung
                   logger.log(RecorderUtils.getClassName(c),COMP_LENGHT);

                   if(type==1)
                   {
                       String state= RecorderUtils.getState(c,xpos,ypos);
                       // checkString is not null here, because types 1 and 3 are only set when a
                       // check field exists.
                       if(checkString.equals(state))
                       {
                            needRestart=false;
                            logger.logln("OK "+state);
                       }
                       else
                       {
                           errorFound=true;
                           logger.logln(msg+state+" but should be "+checkString);
                       }
                   }
                   else if(type==3)
                   {
                       String text=RecorderUtils.getText(c,xrel,yrel);
                       if(checkString.equals(text))
                       {
                            needRestart=false;
                            logger.logln("OK: Text "+checkString);
                       }
                       else
                       {
                            errorFound=true;
                            logger.logln(msg+"Text is '"+text+"' should be '"+checkString+"'" );
                       }
                   }
                   else
                   {
                       // The click is only sent when the class at the position matches the
                       // recorded name, so a changed layout is reported instead of clicking a
                       // different component.
                       if(!RecorderUtils.getClassName(c).equals(name))
                       {
                            errorFound=true;
                            logger.logln(msg+"Was "+RecorderUtils.getClassName(c)+" but should be "+name);
                       }
                       else
                       {
                            needRestart=false;
                            logger.logln("");

                            // selectedPane (selected tab) is dispatched as the event receiver
                            if (c instanceof KvTabPanel) {
                                KvTabPanel kvPanel = (KvTabPanel) c;
                                // getComponentAt may yield null here; dispatching in MyEvent then
                                // throws and sets errorFound and needRestart.
                                c = kvPanel.getComponentAt(new Point(xrel, yrel));
                            }
                            // The click is posted for later execution and generateEvents returns
                            // true at once; a failure during dispatch shows up only through
                            // errorFound for the following lines.
                            Utilities.invokeLater(new MyEvent(c,modifiers,xrel,yrel));
                       }
                   }
                }
                else
                {
                   errorFound=true;
                   logger.logln(i,"No component found ! ("+name+")");
                }
            }

            if(!errorFound)
            {
                return true;
            }
            msg=ERROR;

        }

        // Reached only when both attempts failed, so this returns false.
        return !errorFound;
   }


    /**
     * Waits 5 s before recording the failure, then sets both flags and counts it here and in the
     * application's counter; processList then skips action lines until the next '#'.
     */
    private void error()
    {
        try
        {
            Thread.sleep(5000);
        }
        catch(Exception e)
        {
        }

        needRestart=true;
        errorFound=true;
        errorCount++;
        ClickRecorderEdeSwingApp.incrementErrorCounter();
    }

    /**
     * Called only from timerEvent, for a deviation above 15 and up to 25 percent.
     */
    private void warning()
    {

        warningCount++;
        ClickRecorderEdeSwingApp.incrementWarningCounter();
    }
    private static String WARNING="WARNING ! ";
    private static String ERROR="ERROR  ! ";


    /**
     * Compares a measured interval with the expected one in percentage points: 1300 against 1000
     * ms gives 130 percent, a diff of 30 and an error; 1180 gives a diff of 18 and a warning; 900
     * gives 90, "Faster", a diff of 10 and OK.
     */
    public void timerEvent(long interval,long expectedTime)
    {
        int percent = (int)Math.round((interval*100.0)/expectedTime);
        int diff = Math.abs(100-percent);
        String diffMsg="Slower";
        if(percent>100) {
            diffMsg="Slower";
        }
        else
        {
            diffMsg="Faster";
        }
        logger.log(diffMsg+" than "+diff+"% : was "+interval+"ms should be appr. "+expectedTime+"ms   ",MEASURE_LENGHT);
        if(diff>25)
        {
            logger.logln("ERROR !");
            error();
        }
        else
        if(diff>15)
        {
            logger.logln("WARNING !");
            warning();
        }
        else
        {
            logger.logln("OK.");
        }
    }

    /**
     * Replays one click on comp as the sequence entered, pressed, released, clicked, exited, 10 ms
     * apart, all at the relative position with click count 1 and the popup-trigger flag set.
     */
    private class MyEvent implements Runnable
     {
         private Component comp;

         private int modifiers;
         private int xrel;
         private int yrel;

         MyEvent(Component c, int modifiers, int xrel, int yrel)
         {
             comp=c;
             this.modifiers=modifiers;
             this.xrel=xrel;
             this.yrel=yrel;
         }

        public void run()
        {
            try
            {
                comp.dispatchEvent(new java.awt.event.MouseEvent(comp,java.awt.event.MouseEvent.MOUSE_ENTERED,System.currentTimeMillis(),modifiers, xrel, yrel,1,true));
                Thread.sleep(10);
                comp.dispatchEvent(new java.awt.event.MouseEvent(comp,java.awt.event.MouseEvent.MOUSE_PRESSED,System.currentTimeMillis(),modifiers, xrel, yrel,1,true));
                Thread.sleep(10);
                comp.dispatchEvent(new java.awt.event.MouseEvent(comp,java.awt.event.MouseEvent.MOUSE_RELEASED,System.currentTimeMillis(),modifiers, xrel, yrel,1,true));
                Thread.sleep(10);
                comp.dispatchEvent(new java.awt.event.MouseEvent(comp,java.awt.event.MouseEvent.MOUSE_CLICKED,System.currentTimeMillis(),modifiers, xrel, yrel,1,true));
                Thread.sleep(10);
                comp.dispatchEvent(new java.awt.event.MouseEvent(comp,java.awt.event.MouseEvent.MOUSE_EXITED,System.currentTimeMillis(),modifiers, xrel, yrel,1,true));
                Thread.sleep(10);
            }
            catch(Exception e)
            {

                // A null comp or any other exception marks the step failed through errorFound and
                // needRestart without calling error(), so errorCount does not change.
                errorFound=true;
                needRestart=true;
                logger.logln("Error Event Dispatching !!!! " + e.toString());
                e.printStackTrace();
            }
        }
     }

}

package com.garravan.kemro.kvs.teach.util;

import com.garravan.util.Config;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.MessageFormat;

/**
 * Stopwatch for measuring times in the teachviewer.<br>
 *
 * Config:<br>
 *  EnableStopwatch (bool): if false, the watch has no output<br>
 *
 */
public class KvtStopwatch
{
    /**
     * logStream is static, so setStream changes the output of every stopwatch.
     */
    private static PrintStream  logStream;
    private static Object       printLock = new Object();
    private static int          padSize = 30;

    //internal vars
    private long m_start; // currentTimeInMillis
    private boolean m_isRunning = false;
    private long m_stop; //currentTimeInMillis
    private long m_intermediate;
    private String m_name;


    //config
    private static boolean ENABLE = false;

    /**
     * Read once when the class loads; output goes to stopwatch.log, or System.out if the file
     * cannot be opened. When disabled, logStream stays null, and log never touches it.
     */
    static
    {
        try
        {
            ENABLE = Config.getBooleanProperty("EnableStopwatch", false);
            System.out.println("Stopwatches are " + (ENABLE ? "enabled" : "disabled"));
            if(ENABLE)
            {
                // The file is overwritten, not appended, each time the class loads.
                logStream = new PrintStream(new FileOutputStream("stopwatch.log"));
            }
        }
        catch (FileNotFoundException _e)
        {
            _e.printStackTrace();
            logStream = System.out;
        }

    }


    /**
     * Creates a simple named stopwatch
     *
     * @param _name Stopwatch name, a name can be given for Identification.
     */
    public KvtStopwatch(String _name, boolean _log)
    {
        m_name = _name;
        if (_log)
        {
        	log("Stopwatch \"" + _name + "\" created");
        }
    }

    /**
     * Creates a simple named stopwatch
     *
     * @param _name Stopwatch name, a name can be given for Identification.
     */
    public KvtStopwatch(String _name)
    {
        log("Stopwatch \"" + _name + "\" created");
        m_name = _name;
    }


    /**
     * Helper method for logging to the file.
     * @param _logString String
     */
    private void log(String _logString)
    {
        if (ENABLE)
        {
	        synchronized (printLock)
	        {
	            logStream.println(_logString);
	            logStream.flush();
	        }
        }
    }

    /**
     * Start the stopwatch.<br>
     * This method logs the start of the stopwatch.
     */
    public void start()
    {
        start(true);
    }

    /**
     * Start the stopwatch.
     *
     * @param _log boolean whether to log the action or not
     */
    public void start(boolean _log)
    {
        m_start = System.currentTimeMillis();
        m_isRunning = true;
        if (_log)
        {
            log("Stopwatch \"" + m_name + "\" started!");
        }
    }

    /** Resets the stopwatch. */
    public void reset()
    {
        // While running the watch restarts from now; when stopped the start becomes 0, so
        // getElapsed then returns the raw stop time.
        if(m_isRunning)
        {
            m_start = System.currentTimeMillis();
        }
        else
        {
            m_start = 0;
        }

        m_intermediate = 0;
    }

    /**
     * Stop the stopwatch and log the action.
     */
    public void stop()
    {
        stop(true);
    }

    /**
     * Stop the stopwatch
     *
     * @param _log boolean whether to log the action or not
     */
    public void stop(boolean _log)
    {
        m_stop = System.currentTimeMillis();
        m_isRunning = false;

        if (_log)
        {
            log("Stopwatch \"" + m_name + "\" stopped!");
        }
    }

    /**
     * Gets elapsed time in milliseconds.<br>
     * Call this method after you stopped the stopwatch!
     *
     * @return long
     */
    public long getElapsed()
    {
    	// Valid only after stop(); while running it uses the previous stop time and may be
    	// negative.
    	return m_stop - m_start;
	}

    /** Starts intermediate measurement. */
    public void measure()
    {
        m_intermediate = System.currentTimeMillis();
    }

    /**
     * Log the elapsed time with a message.<br>
     * If intermediate measurement was started, the log value
     * is the time since measure() was called.<br>
     * Otherwise it is the time since the stopwatch was started.
     *
     * @param _message Message for the logs.
     */
    public void lap(String _message)
    {
        String ts;
        long abs, rel;

		// The lap is still logged when the watch is not running.
		if (!m_isRunning)
		{
			log("Stopwatch :: not running!");
		}

        //get the current time
        abs = System.currentTimeMillis();

        // Without measure(), laps alternate, e.g. lap 1 logs "[120 ms]", lap 2 logs "[30/150 ms]",
        // and lap 3 is absolute again.
        if (m_intermediate > 0) //intermediate
        {
            //calculate diff since measure()
            rel = System.currentTimeMillis() - m_intermediate;
		    ts = MessageFormat.format("[{0}/{1} ms]", String.valueOf(rel), String.valueOf(abs - m_start));
		    // Trailing spaces up to 30 characters keep the log columns aligned.
		    ts = pad(ts,padSize," ");
            log(MessageFormat.format("{0} \t\t [{1}]: {2}", ts, m_name, _message));
            //reset intermediate measurement
		    m_intermediate = 0;
        }
        else
        {
            //absolute
            ts = MessageFormat.format("[{0} ms]", String.valueOf(abs - m_start));
		    ts = pad(ts,padSize," ");
            log(MessageFormat.format("{0} \t\t [{1}]: {2}", ts, m_name, _message));
            //start intermediate measurement
		    m_intermediate = System.currentTimeMillis();
		}
     }

	 /**
	  * Strings already at least the target length are returned unchanged.
	  */
	 private String pad(String _s, int _targetLen, String _padChar)
	 {
        String ns = _s;
        while(ns.length() < _targetLen)
        {
            ns += _padChar;
        }
        return ns;
    }


    /**
     * Set the stream to write to.
     *
     * @param _out PrintStream
     */
    public void setStream(PrintStream _out)
    {
        logStream = _out;
    }

}
